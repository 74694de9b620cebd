/*
 * Click listener on a recommended book. It opens another BookDetailPage and fills it through
 * setBookInfo.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


class RecommendClickListener implements View.OnClickListener {

    /**
     * Only this page's app is used; the page that gets filled is reached through currentPage after
     * navigateTo.
     */
    final BookDetailPage page;

    RecommendClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Expects a LinearLayout whose second child is the title TextView and which has image,
        // description and info tags. The view id is used as the book id.
        if (page.app.navigateTo(BookDetailPage.class))
            ((BookDetailPage) page.app.currentPage).setBookInfo(v.getId(), ((TextView) ((LinearLayout) v).getChildAt(1)).getText().toString(),
                    v.getTag(2131034381).toString(), v.getTag(2131034380).toString(),
                    v.getTag(2131034379).toString());
    }
}
