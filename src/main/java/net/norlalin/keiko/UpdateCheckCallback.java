/*
 * Handles the update-check result. Every event first clears updateChecking so that checkUpdate can
 * run again. On event 1 it keeps the JSON and its build, stops when the build equals the installed
 * versionCode, and otherwise shows the dialog or starts a silent download.
 */
package net.norlalin.keiko;

import net.norlalin.keiko.sync.DownloadThread;
import net.norlalin.keiko.lib.EventSink;

import org.json.JSONObject;

class UpdateCheckCallback extends EventSink {
    final AppController controller;

    UpdateCheckCallback(AppController controller) {
        this.controller = controller;
    }

    @Override
    public void onEventWithData(int event, Object data) {
        controller.updateChecking = false;

        switch (event) {
            case 1:
                controller.updateInfo = (JSONObject) data;
                try {
                    controller.remoteBuild = controller.updateInfo.getLong("build");
                } catch (Exception ignored) {}

                // If build is missing, remoteBuild keeps its earlier value (0 at first), and that
                // value is the one compared.
                if (controller.remoteBuild == controller.settings.versionCode) return;

                // Shows the dialog unless auto-update is on, the network type is 1 and the dialog
                // is not downloading; otherwise the APK is downloaded silently, at most one download
                // at a time.
                if (!controller.settings.settings.autoUpdate || controller.networkStatus.getNetworkType() != 1 || controller.updateDialog.downloading) {
                    controller.showUpdateDialog();
                } else if (!controller.updating && controller.lastCheckedBuild != controller.remoteBuild) {
                    try {
                        controller.apkDownloader.cancel();
                    } catch (Exception ignored) {}

                    // updating is set before the thread starts, so a second result cannot start
                    // another download. NetworkStateCallback clears it.
                    controller.updating = true;
                    try {
                        controller.apkDownloader = new DownloadThread(
                                controller.updateInfo.getString("url"), controller.downloadCallback, controller.remoteBuild);
                        controller.apkDownloader.start();
                    } catch (Exception ignored) {}
                }
                break;
        }
    }
}
