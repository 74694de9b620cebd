// Stand-in for Platform of the JShare SDK (cn.jiguang.share), written here because no package
// registry serves that SDK: it only carries the platform name given to JShareInterface.
package cn.jiguang.share.android.api;

public class Platform {

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
