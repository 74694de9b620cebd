/*
 * On click, opens BookSearchPage. If navigation succeeds, it passes source id 2131034414 with the
 * clicked text as both the second and third arguments.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.TextView;

class ThirdTextClickListener implements View.OnClickListener {

    final BookDetailPage page;

    ThirdTextClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        TextView causer = (TextView) v;

        if (page.app.navigateTo(BookSearchPage.class))
            ((BookSearchPage) page.app.currentPage).setSource(2131034414, causer.getText().toString(),
                    causer.getText().toString());
    }
}
