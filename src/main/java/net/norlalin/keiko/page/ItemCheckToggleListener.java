package net.norlalin.keiko.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norlalin.keiko.R;

/**
 * Toggles a volume row between checked (state 1) and unchecked (state 0). State 2 is treated like
 * unchecked, and any other state leaves the row unchanged. The owner is told the new state for
 * volume tag_collapse_target_id.
 */
class ItemCheckToggleListener implements View.OnClickListener {

    final FileActionHandler owner;

    ItemCheckToggleListener(FileActionHandler handler) {
        owner = handler;
    }

    @Override
    public void onClick(View v) {
        // Tags are read through toString(), so an Integer or a numeric String tag both parse. A
        // missing tag throws.
        int vol = Integer.valueOf(v.getTag(R.id.tag_collapse_target_id).toString());
        int oriVolState = Integer.valueOf(v.getTag(R.id.tag_selected_state).toString());
        if (oriVolState == 0 || oriVolState == 2) {
            v.setTag(R.id.tag_selected_state, 1);
            ((TextView)((LinearLayout)v).getChildAt(1)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle, 0);
            owner.updateVolumeIcons(vol, 1);
        } else if (oriVolState == 1) {
            v.setTag(R.id.tag_selected_state, 0);
            ((TextView)((LinearLayout)v).getChildAt(1)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkbox_blank_circle, 0);
            owner.updateVolumeIcons(vol, 0);
        }
    }
}
