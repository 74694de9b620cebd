/*
 * Acts in two ways depending on the suggestion panel. While it is visible, a tap clears non-empty
 * input, and a tap on empty input calls handleBack. While it is hidden, a tap calls
 * requestTagList.
 */
package net.norlalin.keiko.page;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {
    final BookSearchPage owner;
    SearchClearClickListener(BookSearchPage o) {this.owner = o;}
    @Override
    public void onClick(View view) {
        if ((owner.suggestPanel.getVisibility()) == (View.VISIBLE)) {
             if ((owner.searchInput.getText().length()) == 0) {
                 owner.handleBack();
             } else {
                 owner.searchInput.setText("");
             }
        } else {
            owner.requestTagList();
        }
    }
}
