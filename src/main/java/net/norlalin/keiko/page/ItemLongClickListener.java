/*
 * Vibrates for 50 ms and then shows shelfManager for the pressed view, passing its GroupText,
 * TaskView and TaskText tags as strings. Unlike CardLongClickListener, it sets no selectedBookId
 * and shows no userSession menu.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class ItemLongClickListener implements View.OnLongClickListener {
    final BookSearchPage owner;
    ItemLongClickListener(BookSearchPage o) {this.owner = o;}
    @Override
    public boolean onLongClick(View view) {
        owner.vibrator.vibrate(50L);
        // the parsed tag values are not used
        if (view.getTag(R.id.ActionView) != null) {
            Integer.parseInt((view.getTag(R.id.ActionView).toString()));
        }
        if (view.getTag(R.id.TabView) != null) {
            Integer.parseInt((view.getTag(R.id.TabView).toString()));
        }
        owner.app.shelfManager.setArgs(view.getTag(R.id.GroupText).toString(),
                        view.getTag(R.id.TaskView).toString(),
                        (view.getTag(R.id.TaskText).toString()));
        owner.app.shelfManager.showView((view));

        // Returning false reports the long press as not consumed.
        return false;
    }
}
