/*
 * On click, opens BookSearchPage. If navigation succeeds, it passes source id 2131034410, the
 * clicked text and the view's numeric id as a string to setSource.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.TextView;

class FirstTextClickListener implements View.OnClickListener {

    final BookDetailPage page;

    FirstTextClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        TextView causer = (TextView) v;

        if (page.app.navigateTo(BookSearchPage.class))
            ((BookSearchPage) page.app.currentPage).setSource(2131034410, causer.getText().toString(),
                    causer.getId() + "");
    }
}
