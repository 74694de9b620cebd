/*
 * Moves the highlight in SelectorDialog to the tapped row. It first gives the previously selected
 * row, found by selectedId, its normal color, regular typeface and transparent background, then
 * highlights and records the tapped row through selectItem.
 */
package net.norlalin.keiko.comment;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import net.norlalin.keiko.R;

class SelectorItemClickListener implements View.OnClickListener {
    final SelectorDialog owner;

    SelectorItemClickListener(SelectorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // -1 means no row is selected yet, so there is nothing to restore.
        if (this.owner.selectedId > -1) {
            this.owner.previousSelected = (TextView) this.owner.itemContainer.findViewById(this.owner.selectedId);
            this.owner.previousSelected.setTextColor(ContextCompat.getColor(this.owner.app.activity, R.color.itemColor));
            this.owner.previousSelected.setTypeface(Typeface.DEFAULT);
            this.owner.previousSelected.setBackgroundColor(0);
        }
        this.owner.selectItem((TextView) v);
    }
}
