/*
 * Sends JSON POST requests to the app's backend, mapping a short request name to a path under the
 * configured API base URL and attaching device, token and signature headers. The constructor loads
 * preferences from the given context and sets the fixed device headers. requestByName then
 * refreshes the token and signing headers on every call before it posts. Settings come from
 * AppController's shared settings once those exist, otherwise from the preferences this client
 * loaded itself. The signing clock offset is a static value in AppPreferences, so setTimeOffset
 * changes it for every client at once.
 */
package net.norlalin.keiko.lib;

import android.content.Context;
import android.util.Log;

import cz.msebera.android.httpclient.entity.StringEntity;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import net.norlalin.keiko.AppController;

public class ApiClient extends com.loopj.android.http.AsyncHttpClient {
    private boolean initialized = false;
    /**
     * Captured once at construction. settings() reads app.settings through it on each call, so
     * shared settings that appear later are picked up.
     */
    private AppController app = AppController.getInstance();

    /**
     * Preferences loaded from this client's own context. They are the fallback settings, and they
     * are always the source of the channel in X-APP-REV.
     */
    public AppPreferences channelInfo;

    private Context context;

    public ApiClient() {
        // Takes whatever activity AppController holds at the moment of construction as the
        // context.
        this(AppController.getInstance().activity);
    }

    /**
     * Also works before AppController.init (the splash screen): the settings then come from the
     * context's preferences.
     */
    public ApiClient(Context context) {
        this.context = context;
        init();
    }

    /**
     * The app's settings once AppController.init has run, else this client's own.
     */
    private AppPreferences settings() {
        // Example: on the splash screen app.settings is still null, so the serial and version code
        // come from channelInfo.
        return app.settings != null ? app.settings : channelInfo;
    }

    /**
     * Sets the server clock offset in seconds that every signed request adds to its time.
     */
    public static void setTimeOffset(int seconds) {
        // The offset is static, so it applies to every ApiClient, including ones already built.
        // requestByName reads it fresh on each call.
        AppPreferences.timeOffset = seconds;
    }


    private void init() {
        // Must be loaded before the headers below, because settings() can fall back to channelInfo
        // and X-APP-REV always reads its channel.
        channelInfo = new AppPreferences(context);

        if (initialized)
            return;

        initialized = true;
        // These device headers stay fixed for the client's lifetime; only the token and signing
        // headers are changed per request.
        addHeader("X-JSON-PAYLOAD", "1");
        addHeader("X-DEVICE", "1");
        addHeader("X-DEVICE-ID", settings().serial);
        // Example: versionCode 120 and channel "store" give the header value "120 store".
        addHeader("X-APP-REV", settings().versionCode + " " + channelInfo.channel);
        Log.i("channel", settings().versionCode + " " + channelInfo.channel);
    }


    /**
     * Maps api to its path, then posts args as a UTF-8 JSON body to settings().apiUrl plus that
     * path, and returns the handle of the async request. The response arrives through
     * resultHandler. An unrecognised name leaves apiPath empty, so the post goes to apiUrl itself.
     */
    public RequestHandle requestByName(String api, String args, ResponseHandlerInterface resultHandler) {
        String apiPath = "";

        switch (api) {
            case "sign":            apiPath = "v1/my/sign";                     break;
            case "ticket":          apiPath = "v1/my/getMonthlyTicket";         break;

            case "agreement":       apiPath = "v3/my/agreement";                break;
            case "acceptAgreement": apiPath = "v3/my/acceptAgreement";          break;

            case "myInfos":         apiPath = "v3/my/info";                     break;
            case "updateProfile":   apiPath = "v3/my/updateProfile";            break;
            case "bindPhoneMsg":    apiPath = "v3/send/bindPhoneMsg";           break;
            case "bindPhone":       apiPath = "v3/my/bindPhone";                break;
            case "unbindPhoneMsg":  apiPath = "v3/send/unbindPhoneMsg";         break;
            case "bindEmailMsg":    apiPath = "v3/send/bindEmailMsg";           break;
            case "bindEmail":       apiPath = "v3/my/bindEmail";                break;
            case "unbindEmailMsg":  apiPath = "v3/send/unbindEmailMsg";         break;
            case "unbindEmail":     apiPath = "v3/my/unbindEmail";              break;

            case "listCollections": apiPath = "v3/list/collections";            break;
            case "listBooks":       apiPath = "v3/list/books";                  break;
            case "listSearchBooks": apiPath = "v3/list/searchBooks";            break;
            case "listBooksByCollection": apiPath = "v3/list/booksByCollection";break;
            case "searchSuggest":   apiPath = "v3/list/searchSuggest";          break;
            case "favorite":        apiPath = "v1/my/allFavoriteBooks";         break;
            case "bookImages":      apiPath = "v1/book/images";                 break;
            case "suggestBooks":    apiPath = "v1/recommend/suggestBooks";      break;
            case "rewardUsers":     apiPath = "v1/top/rewardUsers";             break;

            case "bookInfo":        apiPath = "v3/book/info";                   break;
            case "commentItems":    apiPath = "v3/comment/items";               break;
            case "commentGetByParent": apiPath = "v3/comment/getByParent";      break;
            case "commentLike":     apiPath = "v3/comment/like";                break;
            case "commentUnlike":   apiPath = "v3/comment/unlike";              break;
            case "commentDelete":   apiPath = "v3/comment/delete";              break;
            case "commentSetTop":   apiPath = "v3/comment/setTop";              break;
            case "commentCancelTop": apiPath = "v3/comment/cancelTop";          break;
            case "commentCreate":   apiPath = "v3/comment/create";              break;
            case "reward":          apiPath = "v1/book/reward";                 break;
            case "lastRewardBooks": apiPath = "v3/list/lastRewardBooks";        break;
            case "batchBookFavorite": apiPath = "v1/my/batchBookFavorite";      break;
            case "bookFavorite":    apiPath = "v1/book/favorite";               break;
            case "bookCancelFavorite": apiPath = "v1/book/cancelFavorite";      break;
            case "read":            apiPath = "v3/book/read";                   break;

            case "update":          apiPath = "v1/device/upgrade";              break;

            case "myComment":       apiPath = "v3/my/comments";                 break;
            case "myNotice":        apiPath = "v1/my/notify";                   break;

            case "userInfo":        apiPath = "v1/user/info";                   break;
            case "userFollowee":    apiPath = "v1/user/followee";               break;
            case "userFollower":    apiPath = "v1/user/follower";               break;
            case "userFollow":      apiPath = "v1/user/follow";                 break;
            case "userUnFollow":    apiPath = "v1/user/unfollow";               break;
            case "writtenBooks":    apiPath = "v1/user/writtenBooks";           break;

            case "article":         apiPath = "v1/article/list";                break;

            case "crashLog":        apiPath = "v1/device/crashLog";             break;

            case "loginByThirdParty": apiPath = "v3/auth/loginByThirdParty";    break;
            case "bindAccountBySNS": apiPath = "v3/auth/bindAccountBySNS";      break;
            case "loginPhoneMsg":   apiPath = "v3/send/loginPhoneMsg";          break;
            case "login":           apiPath = "v3/auth/login";                  break;
            case "register":        apiPath = "v3/auth/register";               break;
            case "registerEmailMsg": apiPath = "v3/send/registerEmailMsg";      break;
            case "forgetPwdPhoneMsg": apiPath = "v3/send/forgetPwdPhoneMsg";    break;
            case "forgetPwdEmailMsg": apiPath = "v3/send/forgetPwdEmailMsg";    break;
            case "resetPasswordByPhone": apiPath = "v3/auth/resetPasswordByPhone"; break;
            case "resetPasswordByEmail": apiPath = "v3/auth/resetPasswordByEmail"; break;
            case "updatePassword":  apiPath = "v3/my/updatePassword";           break;

            case "sendSecondPhoneCode": apiPath = "v1/verify/sendSecondPhoneCode"; break;
            case "sendSecondEmailCode": apiPath = "v1/verify/sendSecondEmailCode"; break;
            case "completeSecondAuth": apiPath = "v1/verify/completeSecondAuth";    break;

            case "reportComment":   apiPath = "v1/report/comment";              break;
            case "reportBook":      apiPath = "v1/report/book";                 break;

            case "abTest":          apiPath = "v3/device/abTest";               break;
            case "lastCreditRecord": apiPath = "v3/my/lastCreditRecord";        break;
            case "home":            apiPath = "v3/device/home";                 break;
            case "topBooks":        apiPath = "v3/list/topBooks";               break;
            case "setMedal":        apiPath = "v3/my/setMedal";                 break;
            case "myMedals":        apiPath = "v3/my/medals";                   break;
            case "allMedals":       apiPath = "v3/my/allMedals";                break;

            case "profile":         apiPath = "v3/my/profile";                  break;
        }

        // Set on every call so that the user token current at call time is sent, not the one
        // present when the client was built.
        addHeader("X-TOKEN", settings().user.token);
        // Milliseconds are scaled to whole seconds, so 1234567890123 ms becomes 1234567890.
        int now = (int)(System.currentTimeMillis() * 0.001);
        // timeOffset moves the signed time forward by that many seconds. With timeOffset 3, the
        // example above becomes 1234567893.
        now = now + AppPreferences.timeOffset;
        // Both signing headers are cleared first so that no value from an earlier request carries
        // over, even when md5 fails below.
        removeHeader("X-SIGN-TIME");
        removeHeader("X-SIGN");
        addHeader("X-SIGN-TIME", "" + now);

        try {
            // The signature is the MD5 of the body, a fixed string and the same time value sent in
            // X-SIGN-TIME, so the body, that header and this one must stay in step. If md5 throws,
            // the exception is swallowed and the request goes out with no X-SIGN header.
            addHeader("X-SIGN", AppUtils.md5(args + "YOUR_SIGN_SECRET" + now));
        }
        catch (Exception ex) { }

        // The body is the same args string that was signed, sent as UTF-8 with content type
        // application/json.
        return post(null, settings().apiUrl + apiPath, new StringEntity(args, "utf-8"), "application/json", resultHandler);
    }
}
