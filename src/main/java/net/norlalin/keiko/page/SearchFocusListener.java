/*
 * On gaining focus it requests suggestions, shows suggestPanel, switches the clear button to the
 * delete icon and shows the saved history. Losing focus calls hideSearchPanel.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class SearchFocusListener implements View.OnFocusChangeListener {
    final BookSearchPage owner;
    SearchFocusListener(BookSearchPage o) {this.owner = o;}
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            owner.requestSuggestions();
            owner.suggestPanel.setVisibility(View.VISIBLE);
            owner.clearButton.setImageResource(R.drawable.ic_delete);
            owner.showSearchHistory();
        } else {
            owner.hideSearchPanel();
        }
    }
}
