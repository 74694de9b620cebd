/*
 * Forwards the data tag of a long-pressed view to the owner's long-click callback, and returns
 * false so the long press is not reported as consumed.
 */
package net.norlalin.keiko.lib;

import android.view.View;

import net.norlalin.keiko.R;

class LongClickForwarder implements View.OnLongClickListener {
    final LazyImageList owner;

    LongClickForwarder(LazyImageList owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        if (this.owner.longClickListener != null) this.owner.longClickListener.onResult(view.getTag(R.id.keiko_data_tag));
        return false;
    }
}
