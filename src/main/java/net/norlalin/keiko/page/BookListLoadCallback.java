/*
 * Receives the keyword-filtered list from the filter thread that FavoritePage.loadLocalBooks
 * starts. It sorts the list by the __up__ key, as the unfiltered path does, re-reads the view mode
 * and renders the list.
 */
package net.norlalin.keiko.page;

import java.util.ArrayList;
import java.util.Collections;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.EventSink;
import net.norlalin.keiko.lib.JsonKeyComparator;

class BookListLoadCallback extends EventSink {
    final FavoritePage p;

    BookListLoadCallback(FavoritePage p) {
        this.p = p;
    }

    @Override
    public void onEventWithData(int what, Object result) {
        // Only event 1 carries a list; any other code is ignored.
        switch (what) {
            case 1:
                ArrayList resultList = (ArrayList) result;
                // sort filter result
                Collections.sort(resultList, new JsonKeyComparator(
                        "__up__"));
                // get view mode
                p.viewMode = p.app.settings.getInt(R.id.favorite_sel, 1);
                p.renderBooks(resultList);
                break;
        }

    }

}
