/*
 * Turns the device-config reply into a result code for an AgreementThread: 1 with the "data"
 * object when "code" is 0, 0 for any other code, -2 when "code" is missing, -3 when parsing
 * throws, and -4 through showToast.
 */
package net.norlalin.keiko.sync;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class ConfigCallback extends JsonResponseHandler {
    /**
     * the thread that receives the result
     */
    final AgreementThread thread;

    /**
     * constructor
     *
     * @param call the thread that receives the result
     */
    ConfigCallback(AgreementThread call) {
        thread = call;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.has("code")) {
                if (response.getInt("code") == 0) {
                    thread.sendResult(1, response.getJSONObject("data"));
                } else {
                    thread.sendResult(0);
                }
            } else {
                thread.sendResult(-2);
            }
        } catch (Exception e) {
            thread.sendResult(-3);
        }
    }

    @Override
    public void showToast(int id) {
        // The error path only forwards -4; no toast is shown.
        thread.sendResult(-4);
    }
}
