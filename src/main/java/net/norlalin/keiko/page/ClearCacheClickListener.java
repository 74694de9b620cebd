/*
 * Handles the clear-cache button by showing a confirmation through pageManager, anchored at the
 * tapped view, with downloadClickListener as its handler; that handler deletes the cached copies
 * of the selected chapters.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class ClearCacheClickListener implements View.OnClickListener {
    final FileActionHandler owner;

    ClearCacheClickListener(FileActionHandler host) {
        owner = host;
    }

    @Override
    public void onClick(View v) {
        owner.app.pageManager.show(
            v,
            owner.app.activity.getString(R.string.action_show_cache_clear_confirm_bubble),
            owner.app.activity.getString(R.string.action_show_cache_clear_confirm_bubble),
            owner.app.activity.getString(R.string.action_show_cache_clear_picker),
            owner.downloadClickListener
        );
    }
}
