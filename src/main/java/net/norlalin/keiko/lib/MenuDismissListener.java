/*
 * Forwards each dismissal of the menu's dialog to MenuDialog.onItemDismissed, which notifies the
 * current callback if one is set.
 */
package net.norlalin.keiko.lib;

import android.content.DialogInterface;

class MenuDismissListener implements DialogInterface.OnDismissListener {
    final MenuDialog menu;

    MenuDismissListener(MenuDialog menu) {
        this.menu = menu;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        menu.onItemDismissed();
    }
}
