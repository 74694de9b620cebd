/*
 * Wipes the stored search history on tap; the history is stored as empty before the suggestion
 * area is redrawn.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final BookSearchPage owner;
    ClearSearchClickListener(BookSearchPage o) {this.owner = o;}
    @Override
    public void onClick(View view) {
        // Stores an empty history, then redraws through showSuggestions(null).
        owner.app.settings.setSearchHistory("");
        owner.showSuggestions(null);
    }
}
