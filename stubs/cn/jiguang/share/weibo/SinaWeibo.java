// Stand-in for the SinaWeibo platform of the JShare SDK (cn.jiguang.share), written here because no
// package registry serves that SDK: only the platform name that JShareInterface is given.
package cn.jiguang.share.weibo;

public final class SinaWeibo {

    public static final String Name = "SinaWeibo";

    private SinaWeibo() {
    }
}
