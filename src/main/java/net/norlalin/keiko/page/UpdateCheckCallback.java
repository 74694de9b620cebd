/*
 * Receives the result of an update check and passes it to SettingsPage. It first clears the page's
 * checking flag and then shows the matching message. For type 1 it also stores the data as the
 * app's update info, reads its build number and opens the update dialog.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.EventSink;
import org.json.JSONObject;

class UpdateCheckCallback extends EventSink {
    final SettingsPage page;

    UpdateCheckCallback(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onEventWithData(final int type, final Object data) {
        this.page.checking = false;

        switch (type) {
            case -1:
                this.page.showCheckResult(-1);
                break;
            case 0:
                this.page.showCheckResult(0);
                break;
            case 1:
                this.page.showCheckResult(1);
                this.page.app.updateInfo = (JSONObject) data;
                try {
                    // If the "build" key is missing or not a number, getLong throws and the empty
                    // catch skips it. remoteBuild then keeps its earlier value, and the dialog
                    // still opens.
                    this.page.app.remoteBuild = this.page.app.updateInfo.getLong("build");
                } catch (final Exception ex) {
                }
                this.page.app.showUpdateDialog();
                break;
            default:
                break;
        }
    }
}
