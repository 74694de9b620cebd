/*
 * Handles the favorites option menu. Positions 1 and 2 pick a view mode, saved under favorite_sel,
 * and reload the page only when the mode changes. Position 3 opens book search to add a book.
 * Other positions do nothing.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.ItemSelectCallback;

class TabSelectListener extends ItemSelectCallback {
    final FavoritePage owner;

    TabSelectListener(FavoritePage owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case 1:
                // Choosing the current mode again skips both the save and the reload.
                if (owner.viewMode != 1) {
                    owner.viewMode = 1;
                    owner.app.settings.setListViewType(R.id.favorite_sel, 1);
                    owner.reload();
                }
                break;
            case 2:
                if (owner.viewMode != 2) {
                    owner.viewMode = 2;
                    owner.app.settings.setListViewType(R.id.favorite_sel, 2);
                    owner.reload();
                }
                break;
            // Seeds search with the add-book label as the title and an empty keyword.
            case 3:
                // The cast happens only after navigateTo succeeds.
                if (owner.app.navigateTo(BookSearchPage.class)) {
                   ((BookSearchPage) owner.app.currentPage).setSource(2131034410, owner.app.activity.getString(R.string.options_add_book), "");
                }
                break;
        }
    }
}
