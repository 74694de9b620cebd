/*
 * Shows a one-field search dialog. openSearch clears the input and shows the dialog, and
 * SearchShowListener then focuses the field and raises the keyboard. The keyboard's search or done
 * action makes SearchEditorActionListener call submitSearch, which passes the typed text to the
 * handler and dismisses.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.widget.EditText;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.DefaultHandler;

public class SearchBookshelfDialog extends BaseDialog {

    EditText searchInput;

    private DefaultHandler callback;

    public SearchBookshelfDialog() {
        super(R.layout.searchbookshelf, "dSearchBookshelf");
    }

    @Override
    public void onCreated() {
        this.searchInput = (EditText) this.contentView.findViewById(R.id.searchInput);
        this.searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        this.dialog.setOnShowListener(new SearchShowListener(this));
    }

    public void openSearch(View anchor, DefaultHandler handler) {
        if (!this.shown) {
            this.show2();
        }

        this.callback = handler;

        // The soft-input mode is set on the window before show(), so it applies to this showing.
        this.dialog.getWindow().setSoftInputMode(16);
        this.dialog.show();

        this.trackPageStart();

        // The field is cleared on every open, so an earlier query is not submitted again.
        this.searchInput.setText("");
    }

    public void submitSearch() {
        this.callback.handle(this.searchInput.getText());

        this.dismissDialog();
    }
}
