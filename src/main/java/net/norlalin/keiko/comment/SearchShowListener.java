/*
 * Once the search dialog is visible, focuses its input and asks the input method manager to show
 * the keyboard. Focus comes first so the keyboard is shown for that field.
 */
package net.norlalin.keiko.comment;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class SearchShowListener implements DialogInterface.OnShowListener {
    final SearchBookshelfDialog owner;

    SearchShowListener(SearchBookshelfDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface d) {
        this.owner.searchInput.requestFocus();
        this.owner.app.inputMethodManager.showSoftInput(this.owner.searchInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
