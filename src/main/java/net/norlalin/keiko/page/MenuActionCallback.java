package net.norlalin.keiko.page;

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
        // Indices match menuLabels keys. 1 opens externalPath, 2 opens defaultPath, and 3 asks for
        // a path prefilled with currentPath.
        switch (index) {
            case 1:
                page.navigateTo(page.app.store.paths.externalPath);
                break;

            case 2:
                page.navigateTo(page.app.store.paths.defaultPath);
                break;

            // -1 is the separator row

            case 3:
                // The entered text goes to openPathAction, which opens it only if it is an
                // existing directory.
                page.app.input.prepare(15f,false);
                page.app.input.showInput(page.menuButton, page.app.context
                                .getResources().getString(R.string.menu_select),
                        page.app.context.getResources().getString(R.string.picker_enter),
                        page.currentPath,page.openPathAction);
                break;

            default:
                break;
        }
    }
}
