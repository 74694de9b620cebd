/*
 * Forwards the data tag of a tapped image view to the owning list's click callback, and does
 * nothing when no callback is set.
 */
package net.norlalin.keiko.lib;

import android.view.View;

import net.norlalin.keiko.R;

class ClickForwarder implements View.OnClickListener {
    final LazyImageList owner;

    ClickForwarder(LazyImageList owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.clickListener != null) this.owner.clickListener.onResult(view.getTag(R.id.keiko_data_tag));
    }
}
