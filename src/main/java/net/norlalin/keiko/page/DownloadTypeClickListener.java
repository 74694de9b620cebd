/*
 * Handles the submit button: fills the picker with typeOptions, preselecting the saved download
 * type, and opens it with confirmDownloadCallback, which reads the chosen key and queues the
 * selected chapters.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class DownloadTypeClickListener implements View.OnClickListener {
    final FileActionHandler owner;

    DownloadTypeClickListener(FileActionHandler host) {
        owner = host;
    }

    @Override
    public void onClick(View v) {
        owner.app.pageCache.populate(owner.typeOptions, "" + owner.app.settings.settings.downloadType, null);
        owner.app.pageCache.openWithSelection(v, owner.app.activity.getResources().getString(R.string.action_confirm_download), owner.app.activity.getResources().getString(R.string.prompt_select_text_format), owner.confirmDownloadCallback);
    }
}
