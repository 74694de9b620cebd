package net.norlalin.keiko.page;

import android.view.View;

/**
 * Popup menu handler for the download page; the popup's content depends on the sheet state, and it
 * is then anchored at the clicked view.
 */
class AnimatedClickListener implements View.OnClickListener {
    final DownloadPage page;

    AnimatedClickListener(DownloadPage parent) {
        page=parent;
    }
    // show the popup menu next to the clicked view
    @Override
    public void onClick(View v) {
        if (page.app.sheet.expanded) {
            page.app.popups.show(page.expandedView, page.pivotX, page.pivotY);
        } else {
            page.app.popups.show(page.collapsedView, page.pivotX, page.pivotY);
        }

        page.app.popups.show(v, "tr", page.offsetX, page.offsetX, page.offsetY);
    }
}
