/*
 * Shows the update dialog from updateInfo on the UI thread unless the dialog is already
 * downloading. The ignoreable field decides whether it can be dismissed, and ver, build, text and
 * url go to showUpdate. A missing field or a null updateInfo throws, and then no dialog is shown.
 */
package net.norlalin.keiko;

class UpdateDialogTask implements Runnable {
    final AppController controller;

    UpdateDialogTask(AppController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            if (controller.updateDialog.downloading) return;
            controller.updateDialog.setDismissible(controller.updateInfo.getBoolean("ignoreable"));
            controller.updateDialog.showUpdate(
                    controller.container,
                    controller.updateInfo.getString("ver"),
                    controller.updateInfo.getLong("build"),
                    controller.updateInfo.getString("text"),
                    controller.updateInfo.getString("url"));
        } catch (Exception ignored) {}
    }
}
