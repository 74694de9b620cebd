/*
 * Opens the detail page for a tapped book card and builds its arguments from the card itself. The
 * view id is the book id. Two texts come from the card's first child LinearLayout, at indices 0
 * and 2, and two come from view tags. navigateTo must succeed first, because currentPage is then
 * cast to BookDetailPage.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norlalin.keiko.R;

class CardClickListener implements View.OnClickListener {
    final BookSearchPage owner;
    CardClickListener(BookSearchPage o) {this.owner = o;}
    @Override
    public void onClick(View v) {
        if (owner.app.navigateTo(BookDetailPage.class)) {
            // The casts assume a RelativeLayout whose child 0 is a LinearLayout holding TextViews
            // at indices 0 and 2. Any other layout throws ClassCastException.
            RelativeLayout card = (RelativeLayout)v;
            (((BookDetailPage)owner.app.currentPage))
                    .markOpenedFromSearch();
            // The popup, once built, is hidden before the detail page is filled.
            if (owner.app.shelfManager.shown) owner.app.shelfManager.dismissDialog();
            (((BookDetailPage)owner.app.currentPage))
                    .setBookInfo(v.getId(),
                                 ((TextView)(((LinearLayout)card.getChildAt(0))
                                    .getChildAt(0))).getText().toString(),
                                 v.getTag(R.id.TaskText).toString(),
                                 v.getTag(R.id.TargetView).toString(),
                                 ((TextView)(((LinearLayout)card.getChildAt(0))
                                    .getChildAt(2))).getText().toString());

        }
    }
}
