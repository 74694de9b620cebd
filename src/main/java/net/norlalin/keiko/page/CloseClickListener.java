/*
 * Delegates to owner.hideSortPanel, the same call FilterTabClickListener makes when a tapped tab's
 * panel is already open.
 */
package net.norlalin.keiko.page;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final BookSearchPage owner;
    CloseClickListener(BookSearchPage o) {this.owner = o;}
    @Override
    public void onClick(View view) {
        owner.hideSortPanel();
    }
}
