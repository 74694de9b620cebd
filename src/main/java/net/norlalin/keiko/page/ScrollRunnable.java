/*
 * Scrolls the path bar right by its full content width, bringing the last segment into view.
 */
package net.norlalin.keiko.page;

class ScrollRunnable implements Runnable {
    final SettingsSubPage page;

    ScrollRunnable(SettingsSubPage parent) {
        page=parent;
    }
    @Override
    public void run() {
        page.pathScroll.scrollBy(page.pathLayout.getWidth(),0);
    }
}
