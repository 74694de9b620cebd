/*
 * Opens VolumeListFragment for the book when it has at least one volume. It passes the id, name,
 * volume array, chapter data and a starting index of 0.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * The volume list title: the list of volumes and chapters.
 */
class VolumeTitleClickListener implements View.OnClickListener {
    final BookDetailPage page;

    VolumeTitleClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        try {
            // The length check comes first, so a book with no volumes never navigates. A null
            // volumesArray throws NullPointerException, which the empty catch swallows along with
            // any cast failure.
            if (page.volumesArray.length() > 0 && page.app.navigateTo(VolumeListFragment.class)) {
                ((VolumeListFragment) page.app.currentPage).setData(page.bookId,
                        page.bookName, page.volumesArray, page.volumeChapters, 0);
            }
        } catch (Exception e) {
        }
    }
}
