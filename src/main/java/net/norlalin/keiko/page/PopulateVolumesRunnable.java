/*
 * Runnable wrapper so VolumeListFragment.populateVolumes can be posted to run later instead of
 * being called directly.
 */
package net.norlalin.keiko.page;

// Rebuilds the volumes list UI from the stored data
class PopulateVolumesRunnable implements Runnable {
    final VolumeListFragment fragment;

    PopulateVolumesRunnable(VolumeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Posted from trackPageStart, so it runs only after that method has returned.
        fragment.populateVolumes();
    }
}
