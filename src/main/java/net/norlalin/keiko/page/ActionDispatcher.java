/*
 * Maps a menu choice to an action on owner.selectedBookId, which must already be set. The value is
 * parsed from its string form, so an Integer or a numeric String both work. Values other than 1, 2
 * and 3 do nothing.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;

/**
 * Handles action menu choices for selectedBookId: 1 opens it, 2 calls cancelFavorite, 3 calls
 * loadBookInfo.
 */
class ActionDispatcher extends DefaultHandler {
    final BookSearchPage owner;
    ActionDispatcher(BookSearchPage o) {this.owner = o;}
    @Override
    public void handle(Object value) {
        switch (Integer.valueOf(value.toString())) {
            case 1:
                // Option 1 looks the card up by id in bookGrid when viewMode is 1 and in
                // listLayout otherwise, then taps it. A missing view or any other exception is
                // ignored.
                try {
                    (owner.viewMode == 1 ?
                        owner.bookGrid.findViewById(owner.selectedBookId) :
                        owner.listLayout.findViewById(owner.selectedBookId))
                                .performClick();
                } catch (Exception e) {}

                return;
            case 2:
                owner.cancelFavorite(owner.selectedBookId);
                return;
            case 3:
                owner.loadBookInfo(owner.selectedBookId);
        }
    }
}
