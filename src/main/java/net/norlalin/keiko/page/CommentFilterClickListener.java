/*
 * Opens CommentFragment's comment filter menu, anchored to the tapped view, with the current
 * selection already marked.
 */
package net.norlalin.keiko.page;

import android.view.View;

class CommentFilterClickListener implements View.OnClickListener {
    final CommentFragment owner;

    CommentFilterClickListener(CommentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The list is rebuilt on every open. Index 1 is marked only while reviewOnly is on,
        // matching the toggle in ToggleListener.
        owner.selectedItems.clear();

        if (owner.reviewOnly)
            owner.selectedItems.add(1);

        // The menu gets the fragment's tabTitles as its items and loadCallback as its selection
        // handler; it is filled first, and showAtCorner then positions it.
        owner.app.stateHelper.showMenuWithSelected(owner.tabTitles, owner.selectedItems, owner.loadCallback);
        // Anchored at "tr" and offset by spacing + tinySpacing on both axes, with a width of twice
        // actionWidth.
        owner.app.stateHelper.showAtCorner(v, "tr", owner.spacing + owner.tinySpacing, owner.spacing + owner.tinySpacing, owner.actionWidth + owner.actionWidth);
    }
}
