/*
 * Runnable that NetworkStateCallback runs on the UI thread to ask the controller to show the
 * update dialog.
 */
package net.norlalin.keiko;

class RefreshTask implements Runnable {
    final NetworkStateCallback callback;

    RefreshTask(NetworkStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.controller.showUpdateDialog();
    }
}
