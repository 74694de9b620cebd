/*
 * Wraps one call to buildChapterList so it can be posted as a Runnable; it reads handler.owner
 * only when run.
 */
package net.norlalin.keiko.page;

/**
 * Posted to the owner's root view, so buildChapterList() runs on the UI thread after parsing has finished.
 */
class BuildChapterListRunnable implements Runnable {

    final ImageListHandler handler;

    BuildChapterListRunnable(ImageListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.owner.buildChapterList();
    }
}
