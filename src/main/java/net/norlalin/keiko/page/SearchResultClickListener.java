/*
 * Opens the detail page for a tapped search result and fills it from data stored on the result
 * view. navigateTo must succeed first, and app.currentPage is then taken to be the BookDetailPage.
 * That page is marked as opened from search before setBookInfo receives the id, the title text and
 * three tags.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.TextView;

import net.norlalin.keiko.R;

class SearchResultClickListener implements View.OnClickListener {
    final BookSearchPage owner;
    SearchResultClickListener(BookSearchPage o) {this.owner = o;}
    @Override
    public void onClick(View view) {
        // The view must be a TextView whose id is the book id, with cover, author and about tags. A
        // missing tag throws NullPointerException.
        if (owner.app.navigateTo(BookDetailPage.class)) {
            (((BookDetailPage)owner.app.currentPage))
                    .markOpenedFromSearch();
            // The popup, once built, is hidden before the detail page is filled.
            if (owner.app.shelfManager.shown) owner.app.shelfManager.dismissDialog();
            (((BookDetailPage)owner.app.currentPage))
                    .setBookInfo(view.getId(),
                                 ((TextView)view).getText().toString(),
                                 view.getTag(R.id.TaskText).toString(),
                                 view.getTag(R.id.TargetView).toString(),
                                 view.getTag(R.id.ShowView).toString());
        }
    }
}
