/*
 * Runnable that only syncs favorites from the server, without loading local books first.
 */
package net.norlalin.keiko.page;

class UpdateRunnable implements Runnable {
    final FavoritePage owner;

    UpdateRunnable(FavoritePage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadFromServer();
    }
}
