/*
 * Posted one second after a finished download, so that UpdateDialog then opens the package
 * installer.
 */
package net.norlalin.keiko.comment;

class InstallRunnable implements Runnable {
    final UpdateDialog owner;

    InstallRunnable(UpdateDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void run() {
        owner.installApk();
    }
}
