/*
 * On click, opens BookSearchPage. If navigation succeeds, it passes source id 2131034413, the
 * clicked text and the view's id as a string.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.TextView;

class SecondTextClickListener implements View.OnClickListener {

    final BookDetailPage page;

    SecondTextClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        TextView causer = (TextView) v;

        if (page.app.navigateTo(BookSearchPage.class))
            ((BookSearchPage) page.app.currentPage).setSource(2131034413, causer.getText().toString(),
                    causer.getId() + "");
    }
}
