/*
 * Forwards long presses to the grid's long-click listener, passing the view's tag under the grid
 * tag key.
 */
package net.norlalin.keiko.lib;

import android.view.View;

import net.norlalin.keiko.R;

class ItemLongClickForwarder implements View.OnLongClickListener {
    final HorizontalImageGrid owner;
    ItemLongClickForwarder(HorizontalImageGrid o) {
        this.owner = o;
    }
    @Override
    public boolean onLongClick(View view) {
        if (owner.longClickListener != null) owner.longClickListener.onResult(view.getTag(R.id.image_grid_tag_key));
        // Returning false leaves the long press unconsumed, so the view's normal click handling
        // may still follow.
        return false;
    }
}
