/*
 * Runs a search for a tapped keyword. The search panel is hidden first, then the view's text
 * becomes owner.keyword, and reloadList runs after the keyword is set.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.TextView;

class KeywordClickListener implements View.OnClickListener {
    final BookSearchPage owner;
    KeywordClickListener(BookSearchPage o) {this.owner = o;}
    @Override
    public void onClick(View view) {
        String keyword = ((TextView)view).getText().toString();
        owner.hideSearchPanel();
        owner.keyword = keyword;
        owner.reloadList();
    }
}
