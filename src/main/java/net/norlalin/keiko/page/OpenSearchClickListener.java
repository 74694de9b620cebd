/*
 * Only calls owner.requestTagList, the same call SearchClearClickListener makes when the
 * suggestion panel is hidden.
 */
package net.norlalin.keiko.page;

import android.view.View;

class OpenSearchClickListener implements View.OnClickListener {
    final BookSearchPage owner;
    OpenSearchClickListener(BookSearchPage o) {this.owner = o;}
    @Override
    public void onClick(View v) {
        owner.requestTagList();
    }
}
