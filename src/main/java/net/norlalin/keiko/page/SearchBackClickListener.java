/*
 * Sends the search page's on-screen back button to BookSearchPage.handleBack; it keeps nothing but
 * the owner reference.
 */
package net.norlalin.keiko.page;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {
    final BookSearchPage owner;
    SearchBackClickListener(BookSearchPage o) {this.owner = o;}
    @Override
    public void onClick(View v) {
        // Same as the back key: closes an open panel, else leaves the page.
        owner.handleBack();
    }
}
