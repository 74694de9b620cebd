/*
 * Receives a view id as an Integer and taps the matching bookGrid child. A wrong type, a missing
 * view or any thrown exception is ignored.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.Callback;

class ClickViewCallback extends Callback {
    final BookSearchPage owner;
    ClickViewCallback(BookSearchPage o) {this.owner = o;}
    @Override
    public void onResult(Object result) {
        try {
            owner.bookGrid.findViewById(((Integer)result)).performClick();
        } catch (Exception e) {}
    }
}
