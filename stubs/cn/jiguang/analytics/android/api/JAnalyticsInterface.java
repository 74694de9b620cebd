// Stand-in for JAnalyticsInterface of the JAnalytics SDK (cn.jiguang.analytics), written here
// because no package registry serves that SDK. Page statistics are not rebuilt: both calls do
// nothing.
package cn.jiguang.analytics.android.api;

import android.content.Context;

public class JAnalyticsInterface {

    private JAnalyticsInterface() {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
