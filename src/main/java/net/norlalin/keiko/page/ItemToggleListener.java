package net.norlalin.keiko.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norlalin.keiko.R;

/**
 * Flips a row's tag_selected_state: 0 becomes 1, and every other value becomes 0. Afterwards the
 * owner recomputes state from the parent row group.
 */
class ItemToggleListener implements View.OnClickListener {

    final FileActionHandler owner;

    ItemToggleListener(FileActionHandler handler) {
        owner = handler;
    }

    @Override
    public void onClick(View v) {
        if (Integer.valueOf(v.getTag(R.id.tag_selected_state).toString()) == 0) {
            v.setTag(R.id.tag_selected_state, 1);
            ((TextView)((LinearLayout)v).getChildAt(1)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle, 0);
        } else {
            v.setTag(R.id.tag_selected_state, 0);
            ((TextView)((LinearLayout)v).getChildAt(1)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkbox_blank_circle, 0);
        }

        // The parent must be a LinearLayout holding the sibling rows.
        owner.refreshVolumeState((LinearLayout)v.getParent());
    }
}
