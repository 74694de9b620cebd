/*
 * Posted after the dialog shows when emoji input was requested; it opens the emoji panel and then
 * clears the request.
 */
package net.norlalin.keiko.comment;

class ShowPanelRunnable implements Runnable{
    final PanelShowListener listener;
    ShowPanelRunnable(PanelShowListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.showEmojiPanel();
        listener.owner.pendingFocus = false;
    }
}
