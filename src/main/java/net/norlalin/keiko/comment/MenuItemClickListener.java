/*
 * Passes a tapped menu row's view id, which is its category id, to the menu's listener and then
 * dismisses the menu.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.view.View.OnClickListener;

class MenuItemClickListener implements OnClickListener {
    final MenuDialog owner;
    MenuItemClickListener(MenuDialog owner) { this.owner = owner; }


    @Override
    public void onClick(View v) {
        owner.listener.handle(v.getId());
        owner.dismissDialog();
    }
}
