/*
 * Receives a view id as an Integer and long-presses the matching bookGrid child. Unlike
 * ClickViewCallback, a missing view or a wrong type throws.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.Callback;

class LongClickViewCallback extends Callback {
    final BookSearchPage owner;
    LongClickViewCallback(BookSearchPage o) {this.owner = o;}
    @Override
    public void onResult(Object result) {
        (owner.bookGrid.findViewById(((Integer)result)))
                .performLongClick();

    }
}
