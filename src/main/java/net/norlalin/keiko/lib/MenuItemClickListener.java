/*
 * Row click handler. It passes the clicked view's id, which is the row's map key, to the menu's
 * callback and then dismisses the menu. With no callback the click does nothing and the menu stays
 * open.
 */
package net.norlalin.keiko.lib;

import android.view.View;

class MenuItemClickListener implements View.OnClickListener {
    final MenuDialog menu;

    MenuItemClickListener(MenuDialog menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        if (menu.callback != null) {
            menu.callback.onItemSelected(v.getId());
            menu.dismissMenu();
        }
    }
}
