/*
 * Forwards item clicks to the grid's click listener, passing the tag stored on the clicked view
 * under the grid's tag key.
 */
package net.norlalin.keiko.lib;

import android.view.View;

import net.norlalin.keiko.R;

class ItemClickForwarder implements View.OnClickListener {
    final HorizontalImageGrid owner;
    ItemClickForwarder(HorizontalImageGrid o) {
        this.owner = o;
    }
    @Override
    public void onClick(final View view) {
        if (owner.clickListener != null) owner.clickListener.onResult(view.getTag(R.id.image_grid_tag_key));
    }
}
