/*
 * Reloads the panel when run, discarding any exception the reload throws.
 */
package net.norlalin.keiko.comment;

class ReloadTask implements Runnable {
    final CommentList panel;
    ReloadTask(CommentList panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        try {
            panel.reload();
        } catch (Exception ignored) {

        }
    }
}
