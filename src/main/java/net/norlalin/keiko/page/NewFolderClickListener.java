/*
 * New-folder button handler: opens an empty text prompt anchored at the menu button, and
 * createFolderAction handles its confirmation by creating the folder.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class NewFolderClickListener implements View.OnClickListener {
    final SettingsSubPage page;

    NewFolderClickListener(SettingsSubPage parent) {
        page=parent;
    }
    // add new folder
    @Override
    public void onClick(View v) {
        page.app.downloadManager.setFontSize(15f,false);
        page.app.downloadManager.show(page.menuButton,page.app.activity
                .getResources().getString(R.string.menu_new),
                page.app.activity.getResources().getString(R.string.picker_create),
                "",page.createFolderAction);
    }
}
