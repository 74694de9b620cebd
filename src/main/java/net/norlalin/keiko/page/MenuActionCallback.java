/*
 * Acts on the folder menu. Index 1 opens the external storage root, 2 opens the configured default
 * folder, and 3 opens a path prompt prefilled with currentPath whose confirmation goes to
 * openPathAction. Any other index does nothing, including the separator's -1.
 */
package net.norlalin.keiko.page;

import android.os.Environment;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.ItemSelectCallback;

class MenuActionCallback extends ItemSelectCallback {
    final SettingsSubPage page;

    MenuActionCallback(SettingsSubPage parent) {
        page=parent;
    }
    // menu actions
    @Override
    public void onItemSelected(int index) {
        switch (index) {
            case 1:
                page.navigateTo(Environment.getExternalStorageDirectory().getPath());
                break;

            case 2:
                page.navigateTo(page.app.settings.state.setting06Value);
                break;

            // -1 is the separator row

            case 3:
                // The prompt's font is set to 15 before it is shown, anchored at the menu button.
                page.app.downloadManager.setFontSize(15f,false);
                page.app.downloadManager.show(page.menuButton, page.app.activity
                                .getResources().getString(R.string.menu_select),
                        page.app.activity.getResources().getString(R.string.picker_enter),
                        page.currentPath,page.openPathAction);
                break;

            default:
                break;
        }
    }
}
