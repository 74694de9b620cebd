/*
 * Scrolls the volume list so the selected chapter row sits a fifth of the screen height below the
 * top. populateVolumes posts it to volumeContainer, so it runs after the rows are added.
 */
package net.norlalin.keiko.page;

class ScrollToSelectedRunnable implements Runnable {
    final VolumeListFragment fragment;

    ScrollToSelectedRunnable(VolumeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.selectedId != 0) {
            // With heightPixels 2000 the offset is 400: a row at top 1000 scrolls to 600, and a
            // row at top 300 gives max(0, -100) = 0.
            int targetY = Math.max(0, fragment.volumeContainer.findViewById(fragment.selectedId).getTop() - (int)((float)fragment.app.displayMetrics.heightPixels * 0.2f));
            fragment.scrollView.scrollTo(0, targetY);
        }
    }
}
