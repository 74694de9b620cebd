/*
 * Handles the button beside the search input: with the panel open, blank input closes the search
 * and typed input is cleared, which switches the icons; otherwise it starts a QR scan.
 */
package net.norlalin.keiko.page;

import android.view.View;

class SearchPageClearButtonListener implements View.OnClickListener {
    final SearchPage page;
    SearchPageClearButtonListener(SearchPage _page) {
        page = _page;
    }

    @Override
    public void onClick(View view) {
        if (page.searchPanel.getVisibility() == View.VISIBLE) {
            if (page.searchInput.getText().length() == 0) {
                page.hideSearch();
            } else {
                page.searchInput.setText("");
            }
        } else {
            page.app.startQrScan();
        }

    }
}
