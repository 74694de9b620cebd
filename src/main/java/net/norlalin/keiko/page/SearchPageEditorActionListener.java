/*
 * Submits the search when the keyboard sends Done or Search; blank input is ignored by
 * submitSearch.
 */
package net.norlalin.keiko.page;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchPageEditorActionListener implements TextView.OnEditorActionListener {
    final SearchPage page;

    SearchPageEditorActionListener(SearchPage _page) {
        page = _page;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEARCH ) {
            page.submitSearch();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
