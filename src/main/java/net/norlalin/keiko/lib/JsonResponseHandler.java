/*
 * Handles an asynchronous HTTP response by parsing the body as JSON, translating it first when
 * settings ask for that. It then intercepts a fixed set of built-in codes before passing the
 * result to overridable callbacks. onSuccess picks a parse path from the app settings and the
 * three flags. It handles codes 9007, 9300, 9510, -1000, 1001 and -4000 itself, returning without
 * a callback, and otherwise calls onRawResponse or onResponse depending on rawMode. Failures and
 * bodies that cannot be parsed become short toasts through showToast, which needs setContext
 * first. The flags can only be switched on, so set them before the response arrives.
 */
package net.norlalin.keiko.lib;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.R;
import net.norlalin.keiko.display.ReplacementDictionary;

public class JsonResponseHandler extends AsyncHttpResponseHandler {
    /**
     * When set and translation is on, the body is parsed as it is instead of being translated.
     */
    private boolean skipDecrypt = false;
    /**
     * When set on the translated path, the untranslated body is also parsed and stored in the JSON
     * under "__ori__".
     */
    private boolean keepOriginal = false;
    /**
     * Chooses onRawResponse over onResponse; onSuccess also switches it on for good when settings
     * are null.
     */
    private boolean rawMode = false;

    /**
     * Used for translation and toasts; while it is null, showToast does nothing.
     */
    private Context context = null;

    public void setContext(Context ctx) {
        context = ctx;
    }

    public void enableRawMode() {
        rawMode = true;
    }

    public void disableDecryption() {
        skipDecrypt = true;
    }

    public void keepOriginalBody() {
        keepOriginal = true;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // new String(byte[]) decodes with the platform default charset.
        String originText = new String(responseBody);

        try {
            JSONObject json;

            // Without settings there is no translation preference, so the body is parsed directly
            // and rawMode stays on for this and every later response of this handler.
            if (AppController.getInstance().settings == null) {
                json = new JSONObject(originText);
                rawMode = true;
            }
            else if (AppController.getInstance().settings.prefs.translateText) {
                if (skipDecrypt)
                    json = new JSONObject(originText);
                else {
                    // Unicode escapes are decoded first, then the text goes through
                    // ReplacementDictionary.translateFor with argument 0, and that result is what
                    // gets parsed.
                    json = new JSONObject(ReplacementDictionary.translateFor(context, ReplacementDictionary.decodeUnicodeEscapes(originText), 0));

                    if (keepOriginal)
                        json.put("__ori__", new JSONObject(originText));
                }
            } else {
                json = new JSONObject(originText);
            }

            //pre-process builtin codes
            if (json.has("code")) {
                // getInt sits outside the inner try, so a non-numeric "code" reaches the outer
                // catch and shows the invalid-response toast.
                int echoCode = json.getInt("code");

                try
                {
                    // Each built-in code handled below returns early, so neither response callback
                    // runs for it.
                    if (echoCode == 9007) {
                        int serverTime = json.getJSONObject("extra_vars").getInt("remote-time");
                        // The offset is server seconds minus local seconds: remote-time 1000 with
                        // a local clock of 990400 ms gives (int)990.4 = 990, so the offset is 10.
                        int offset = serverTime - (int)(System.currentTimeMillis() * 0.001);

                        // The one offset (AppPreferences.timeOffset), also before settings exist.
                        ApiClient.setTimeOffset(offset);
                        showToast(R.id.sys_time_mismatch);
                        return;
                    }
                    else if (echoCode == 9300) {
                        AppController.getInstance().syncManager.showFromJson(json);
                        showToast(R.id.sys_update_required);
                        return;
                    }
                    else if (echoCode == 9510) {
                        AppController.getInstance().webNavigator.handleOpenAction(json);
                        showToast(-1);
                        return;
                    }
                    else if (echoCode == -1000 || echoCode == 1001) {
                        AppController.getInstance().openHomePage();
                        showToast(R.id.net_reset_session);
                        return;
                    }
                    else if (echoCode == -4000) {
                        // Same offset rule as 9007 but read from extra_vars timestamp, and no
                        // toast is shown.
                        int offset = json.getJSONObject("extra_vars").getInt("timestamp") - (int)(System.currentTimeMillis() * 0.001);

                        ApiClient.setTimeOffset(offset);
                        return;
                    }
                }
                catch(Exception ex) {
                    // A missing extra_vars field or a failing handler is only logged; control then
                    // falls through to the normal callback with the same json.
                    ex.printStackTrace();
                }
            }

            if(rawMode)
                onRawResponse(json, originText);
            else
                onResponse(json);
        }
        catch(Exception ex)
        {
            // Reached on any parse or translation failure, and also when onResponse or
            // onRawResponse throws.
            showToast(R.id.sys_invalid_response);
        }
    }



    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        error.printStackTrace();

        // Only a status equal to the net_data_link_error id gives that message; every other
        // failure shows the cannot-connect toast.
        if (statusCode != R.id.net_data_link_error) {
            showToast(R.id.net_cannot_connect);
        }
        else {
            showToast(R.id.net_data_link_error);
        }
    }

    /**
     * Does nothing without a context. Ids that are neither listed below nor a string, such as -1,
     * show nothing.
     */
    public void showToast(int res) {
        if(context == null)
            return;

        String textBuffer;

        switch (res)
        {
            case R.id.net_cannot_connect:
                textBuffer = context.getResources().getString(R.string.net_cannot_connect);
                Toast.makeText(context, textBuffer, Toast.LENGTH_SHORT).show();
                break;

            // These five error ids all share the invalid-response text.
            case R.id.error_unknown:
            case R.id.load_error:
            case R.id.msg_server_error:
            case R.id.error:
            case R.id.sys_invalid_response:
                textBuffer = context.getResources().getString(R.string.sys_invalid_response);
                Toast.makeText(context, textBuffer, Toast.LENGTH_SHORT).show();
                break;

            case R.id.net_data_link_error:
                textBuffer = context.getResources().getString(R.string.net_data_link_error);
                Toast.makeText(context, textBuffer, Toast.LENGTH_SHORT).show();
                break;

            case R.id.sys_time_mismatch:
                textBuffer = context.getResources().getString(R.string.sys_time_mismatch);
                Toast.makeText(context, textBuffer, Toast.LENGTH_SHORT).show();
                break;

            case R.id.sys_update_required:
                textBuffer = context.getResources().getString(R.string.sys_update_required);
                Toast.makeText(context, textBuffer, Toast.LENGTH_SHORT).show();
                break;

            case R.id.net_reset_session:
                textBuffer = context.getResources().getString(R.string.net_reset_session);
                Toast.makeText(context, textBuffer, Toast.LENGTH_SHORT).show();
                break;

            default:
                // A string id is shown as it is; other ids show nothing.
                try {
                    Toast.makeText(context, context.getString(res), Toast.LENGTH_SHORT).show();
                } catch (Exception e) { }
        }
    }

    /**
     * Called with the parsed JSON when rawMode is off and no built-in code was intercepted; it is
     * empty here.
     */
    public void onResponse(JSONObject responseJson) {

    }

    /**
     * Raw-mode counterpart that also receives the response text as it was before any translation.
     */
    public void onRawResponse(JSONObject responseJson, String responseText) {

    }
}
