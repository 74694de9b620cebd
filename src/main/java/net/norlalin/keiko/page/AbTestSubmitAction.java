/*
 * Sends the trimmed text of page.app.downloadManager as the "code" field of an "abTest" request,
 * with page.bannerController as the handler, and shows a "loading..." toast. Empty text only shows
 * "FAIL". Errors while building or sending the request are swallowed, and the loading toast still
 * appears.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.DefaultHandler;

import org.json.JSONObject;

class AbTestSubmitAction extends DefaultHandler {

    final AboutPage page;

    AbTestSubmitAction(AboutPage page) {
        this.page = page;
    }

    @Override
    public boolean isBusy() {
        String code = page.app.downloadManager.getText().trim();

        if (!code.equals("")) {
            try {
                page.requestParams = new JSONObject();
                page.requestParams.put("code", code);
                page.api.requestByName("abTest", page.requestParams.toString(), page.bannerController);
            } catch (Exception ignored) {

            }

            Toast.makeText(page.app.activity, "loading...", Toast.LENGTH_SHORT).show();
            // After a submit the result comes from super.isBusy(); the empty-text path falls
            // through and returns true.
            return super.isBusy();
        } else
            Toast.makeText(page.app.activity, "FAIL", Toast.LENGTH_SHORT).show();

        return true;
    }
}
