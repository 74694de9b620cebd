/*
 * Receives a result code, clears the about page's loading flag and shows that code's result. Code
 * 1 also stores the JSON result as update info, reads its build number into remoteBuild and opens
 * the update dialog. Any other code only clears the flag.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.EventSink;

import org.json.JSONObject;

class ResultCallback extends EventSink {
    final AboutPage owner;

    ResultCallback(AboutPage owner) {
        this.owner = owner;
    }

    @Override
    public void onEventWithData(int what, Object result) {
        owner.loading = false;
        switch (what) {
            case -1:
                owner.showResult(-1);
                break;
            case 0:
                owner.showResult(0);
                break;
            case 1:
                owner.showResult(1);
                // Only code 1 carries version data. If build is missing, remoteBuild keeps its old
                // value and showUpdateDialog still runs.
                owner.app.updateInfo = (JSONObject) result;
                try {
                    owner.app.remoteBuild = owner.app.updateInfo.getLong("build");
                } catch (Exception ignored) {
                }
                owner.app.showUpdateDialog();
                break;
        }
    }
}
