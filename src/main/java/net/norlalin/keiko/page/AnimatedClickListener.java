package net.norlalin.keiko.page;

import android.view.View;

/**
 * Edit button of the download page: shows or hides the select bar.
 */
class AnimatedClickListener implements View.OnClickListener {
    final DownloadPage page;

    AnimatedClickListener(DownloadPage parent) {
        page=parent;
    }
    @Override
    public void onClick(View v) {
        page.showSelectBar();
    }
}
