/*
 * Expands or collapses one volume's chapter list when its arrow row is tapped. The row's
 * collapse-target tag holds the volume id, which buildChapterList also set as the list's view id,
 * and the arrow text is swapped to match the new visibility.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.TextView;

import net.norlalin.keiko.R;

class ToggleVolumeClickListener implements View.OnClickListener {
    final FileActionHandler owner;

    ToggleVolumeClickListener(FileActionHandler host) {
        owner = host;
    }

    @Override
    public void onClick(View v) {
        int targetVolumeId = Integer.valueOf(v.getTag(R.id.tag_collapse_target_id).toString());
        View targetVolume = owner.chapterContainer.findViewById(targetVolumeId);
        if (targetVolume.getVisibility() == View.VISIBLE) {
            targetVolume.setVisibility(View.GONE);
            ((TextView) v).setText(owner.app.activity.getString(R.string.indicator_arrow_down));
        } else {
            targetVolume.setVisibility(View.VISIBLE);
            ((TextView) v).setText(owner.app.activity.getString(R.string.indicator_arrow_up));
        }
    }
}
