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
        // Index 1 keeps an expanded sheet expanded and collapses it otherwise, 2 goes up, and any
        // other index does nothing.
        switch (index) {
            case 1:
                if (page.app.sheet.expanded) page.app.sheet.setExpanded(true);
                else page.app.sheet.collapse();
                break;

            case 2:
                page.goUp();
                break;

            default:
                break;
        }
    }
}
