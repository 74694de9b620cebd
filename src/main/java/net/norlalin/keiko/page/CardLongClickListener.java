/*
 * Handles a long press on a book card. It records the card id as selectedBookId, the same field
 * ActionDispatcher acts on, then fills and shows the userSession menu and vibrates. Last, it
 * passes three tag strings to shelfManager and shows it anchored on the card.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.RelativeLayout;

import net.norlalin.keiko.R;

class CardLongClickListener implements View.OnLongClickListener {
    final BookSearchPage owner;
    CardLongClickListener(BookSearchPage o) {this.owner = o;}
    @Override
    public boolean onLongClick(View v) {
        // The view id is the book id. A book already on the shelf gets statusItems; any other
        // book gets sortItems.
        owner.selectedBookId = v.getId();
        if (owner.app.settings.favorites.isActive(owner.selectedBookId)) {
            owner.app.userSession.setItems((owner.statusItems));
        } else {
            owner.app.userSession.setItems((owner.sortItems));
        }
        owner.app.userSession.show(v, owner.coverLoadListener);
        // Vibrates for 50 milliseconds as press feedback.
        owner.vibrator.vibrate(50L);
        RelativeLayout card = (RelativeLayout)v;
        // the parsed tag values are not used
        if ((v.getTag(R.id.ActionView).toString()) != null &&
                !(v.getTag(R.id.ActionView).toString()).equals("")) {
            Integer.parseInt((v.getTag(R.id.ActionView).toString()));
        }
        if ((v.getTag(R.id.TabView).toString()) != null &&
                !(v.getTag(R.id.TabView).toString()).equals("")) {
            Integer.parseInt((v.getTag(R.id.TabView).toString()));
        }
        // The GroupText, TaskView and TaskText tags must all be set, since toString is called on
        // each directly. A missing tag throws NullPointerException.
        owner.app.shelfManager.setArgs(v.getTag(R.id.GroupText).toString(),
                        v.getTag(R.id.TaskView).toString(),
                        (v.getTag(R.id.TaskText).toString()));
        owner.app.shelfManager.showView((v));

        // Returning false reports the long press as not consumed.
        return false;
    }
}
