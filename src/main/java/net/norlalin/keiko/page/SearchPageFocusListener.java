/*
 * Opens the search panel when the input gains focus and closes it when focus leaves. On focus it
 * first loads suggestions or history for the current text, then shows the panel and sets the clear
 * and cancel icons, with cancel wired to hideSearch.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class SearchPageFocusListener implements View.OnFocusChangeListener {
    final SearchPage page;

    SearchPageFocusListener(SearchPage _page) {
        page = _page;
    }

    @Override
    public void onFocusChange(View view, boolean gotFocus) {
        if (gotFocus) {
            page.requestSuggestions();
            page.searchPanel.setVisibility(View.VISIBLE);
            page.modeButton.setImageResource(R.drawable.ic_clear_36dp);
            page.actionButton.setImageResource(R.drawable.ic_cancel_36dp);
            page.actionButton.setOnClickListener(page.hideClickListener);
            page.actionButton.setClickable(true);
        } else {
            page.hideSearch();
        }
    }
}
