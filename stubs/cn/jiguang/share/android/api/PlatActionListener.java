// Stand-in for PlatActionListener of the JShare SDK (cn.jiguang.share), written here because no
// package registry serves that SDK.
package cn.jiguang.share.android.api;

import java.util.HashMap;

public interface PlatActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, int errorCode, Throwable error);

    void onCancel(Platform platform, int action);
}
