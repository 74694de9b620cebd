/*
 * Click listener for the menu's cancel view. It dismisses the menu's dialog, which in turn
 * triggers the dismiss callback.
 */
package net.norlalin.keiko.lib;

import android.view.View;

class MenuCloseClickListener implements View.OnClickListener {
    final MenuDialog menu;

    MenuCloseClickListener(MenuDialog menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.dialog.dismiss();
    }
}
