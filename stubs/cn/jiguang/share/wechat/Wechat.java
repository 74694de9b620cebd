// Stand-in for the Wechat platform of the JShare SDK (cn.jiguang.share), written here because no
// package registry serves that SDK: only the platform name that JShareInterface is given.
package cn.jiguang.share.wechat;

public final class Wechat {

    public static final String Name = "Wechat";

    private Wechat() {
    }
}
