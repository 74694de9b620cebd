// Stand-in for the QQ platform of the JShare SDK (cn.jiguang.share), written here because no
// package registry serves that SDK: only the platform name that JShareInterface is given.
package cn.jiguang.share.qqmodel;

public final class QQ {

    public static final String Name = "QQ";

    private QQ() {
    }
}
