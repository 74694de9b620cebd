package net.norlalin.keiko.page;

/**
 * Runs the local load first, then the server sync, always in that order.
 */
class RefreshAndUpdateRunnable implements Runnable {
    final FavoritePage owner;

    RefreshAndUpdateRunnable(FavoritePage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // display books from local storage
        owner.loadLocalBooks();
        // sync books from server
        owner.loadFromServer();
    }
}
