/*
 * Watches the search box text and acts only once each edit has been applied. The two other
 * callbacks are required by TextWatcher and do nothing.
 */
package net.norlalin.keiko.page;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Asks for new suggestions whenever the search box text changes.
 */
class SearchTextWatcher implements TextWatcher {
    final BookSearchPage page;

    SearchTextWatcher(BookSearchPage page) {
        this.page = page;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs on every change, including deletions and programmatic setText calls.
        page.requestSuggestions();
    }
}
