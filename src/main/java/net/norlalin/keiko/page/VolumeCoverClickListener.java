/*
 * Calls showImages with null on the detail page; the clicked view is not passed on.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * A volume cover: the gallery of volume covers.
 */
class VolumeCoverClickListener implements View.OnClickListener {
    final BookDetailPage page;

    VolumeCoverClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.showImages(null);
    }
}
