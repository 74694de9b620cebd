/*
 * Runnable form of FavoritePage.reload, for code that schedules a reload.
 */
package net.norlalin.keiko.page;

class RedrawRunnable implements Runnable {
    final FavoritePage owner;

    RedrawRunnable(FavoritePage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.reload();
    }
}
