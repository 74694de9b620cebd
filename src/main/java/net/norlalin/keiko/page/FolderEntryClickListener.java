/*
 * Opens a subfolder when its row is tapped: the row's label plus a slash is appended to
 * currentPath, then the page re-lists it.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.TextView;

class FolderEntryClickListener implements View.OnClickListener {
    final SettingsSubPage page;

    FolderEntryClickListener(SettingsSubPage parent) {
        page=parent;
    }
    // folder item click
    @Override
    public void onClick(View v) {
        page.currentPath+=((TextView)v).getText()+"/";
        page.navigateTo(page.currentPath);
    }
}
