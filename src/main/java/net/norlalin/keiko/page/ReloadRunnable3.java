package net.norlalin.keiko.page;

class ReloadRunnable3 implements Runnable{
    final BookSearchPage owner;
    ReloadRunnable3(BookSearchPage o) {this.owner = o;}
    @Override
    public void run() {
        // Renders pendingIds through the same renderBooks used for fresh responses.
        owner.renderBooks(owner.pendingIds);
    }

}
