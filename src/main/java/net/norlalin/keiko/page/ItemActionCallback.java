package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.ItemSelectCallback;

class ItemActionCallback extends ItemSelectCallback {
    final DownloadPage page;

    ItemActionCallback(DownloadPage parent) {
        page=parent;
    }
    // the popup menu
    @Override
    public void onItemSelected(int index) {
        // Index 1 shows or hides the select bar, 2 leaves the page, and any other index does
        // nothing.
        switch (index) {
            case 1:
                page.showSelectBar();
                break;
            case 2:
                page.app.goBack();
                break;
            default:
                break;
        }
    }
}
