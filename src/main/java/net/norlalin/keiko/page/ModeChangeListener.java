/*
 * Reacts to a display menu choice. Values 1 and 2 switch the view mode, save it per tabId through
 * setListViewType and reload the list. Value 11 calls settings.toggle and reloads. Other values
 * are ignored.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.ItemSelectCallback;

class ModeChangeListener extends ItemSelectCallback {
    final BookSearchPage owner;
    ModeChangeListener(BookSearchPage o) {this.owner = o;}
    @Override
    public void onItemSelected(int value) {
        switch (value) {
            case 1:
                // Choosing the mode already in use skips both the save and the reload.
                if ((owner.viewMode) != (1)) {
                    owner.viewMode = 1;
                    owner.app.settings.setListViewType(owner.tabId, 1);
                    owner.reloadList();
                }
                return;
            case 2:
                if ((owner.viewMode) != (2)) {
                    owner.viewMode = 2;
                    owner.app.settings.setListViewType(owner.tabId, 2);
                    owner.reloadList();
                }
                return;
            // Option 11 reloads on every selection, with no check of the current state.
            case 11:
                owner.app.settings.toggle();
                owner.reloadList();
                return;
        }
    }
}
