/*
 * Calls FavoritePage.reload when run, the same as RedrawRunnable.
 */
package net.norlalin.keiko.page;

class ReloadRunnable implements Runnable {
    final FavoritePage owner;

    ReloadRunnable(FavoritePage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.reload();
    }
}
