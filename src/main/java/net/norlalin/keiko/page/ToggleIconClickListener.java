/*
 * Toggles a selection icon on tap: the view's tag holds "0" or "1", and the image switches between
 * a check circle and an empty ring in step with it.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.ImageView;

import net.norlalin.keiko.R;

class ToggleIconClickListener implements View.OnClickListener {
    final DownloadPage page;

    ToggleIconClickListener(DownloadPage parent) {
        page=parent;
    }

    @Override
    public void onClick(View v) {
        ImageView icon=(ImageView)v;
        // the tag toggles between "0" and "1"
        if (v.getTag().toString().equals("0")) {
            icon.setImageResource(R.drawable.ic_check_circle);
            v.setTag("1");
        } else {
            icon.setImageResource(R.drawable.outline_radio_button_unchecked_white_18);
            v.setTag("0");
        }
    }
}
