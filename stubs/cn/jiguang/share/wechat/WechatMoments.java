// Stand-in for the WechatMoments platform of the JShare SDK (cn.jiguang.share), written here because no
// package registry serves that SDK: only the platform name that JShareInterface is given.
package cn.jiguang.share.wechat;

public final class WechatMoments {

    public static final String Name = "WechatMoments";

    private WechatMoments() {
    }
}
