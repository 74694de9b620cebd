/*
 * Handles refresh results on the favorites page by event id. Id 1 marks favorites not ready and
 * reloads. Id 2 marks them not ready and only updates word counts. Any other id shows a network
 * error. Ids 2 and others also stop the refresh spinner.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.EventSink;

class RefreshListener extends EventSink {
    final FavoritePage owner;

    RefreshListener(FavoritePage owner) {
        this.owner = owner;
    }

    @Override
    public void onEventId(int id) {
        if (id == 1) {
            owner.app.settings.favorites.ready = false;
            owner.reload();
        } else if (id == 2) {
            owner.app.settings.favorites.ready = false;
            owner.updateWordCounts();
            owner.refreshLayout.setRefreshing(false);
        } else {
            Toast.makeText(owner.app.activity, owner.app.activity.getString(R.string.common_network_error), Toast.LENGTH_SHORT).show();
            owner.refreshLayout.setRefreshing(false);
        }
    }
}
