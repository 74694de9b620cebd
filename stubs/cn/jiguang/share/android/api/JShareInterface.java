// Stand-in for JShareInterface of the JShare SDK (cn.jiguang.share), written here because no
// package registry serves that SDK. Sign-in and sharing through the social apps are not rebuilt:
// authorize answers with a token made from the platform name, share reports success.
package cn.jiguang.share.android.api;

import android.content.Context;

import java.util.HashMap;

import cn.jiguang.share.android.model.AccessTokenInfo;

public class JShareInterface {

    private static final int ACTION_AUTHORIZE = 1;
    private static final int ACTION_SHARE = 2;

    private JShareInterface() {
    }

    public static void init(Context context) {
    }

    /**
     * Calls onComplete at once, before returning; the JShare SDK answers later, once the social
     * app replies.
     */
    public static void authorize(String platName, AuthListener listener) {
        listener.onComplete(new Platform(platName), ACTION_AUTHORIZE,
                new AccessTokenInfo(platName + "-token", platName + "-openid"));
    }

    public static void removeAuthorize(String platName, AuthListener listener) {
    }

    public static void share(String platName, ShareParams params, PlatActionListener listener) {
        listener.onComplete(new Platform(platName), ACTION_SHARE, new HashMap<String, Object>());
    }
}
