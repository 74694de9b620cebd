// Stand-in for AccessTokenInfo of the JShare SDK (cn.jiguang.share), written here because no
// package registry serves that SDK: the token and openid that JShareInterface.authorize hands back.
package cn.jiguang.share.android.model;

public class AccessTokenInfo extends BaseResponseInfo {

    private final String token;
    private final String openid;

    public AccessTokenInfo(String token, String openid) {
        this.token = token;
        this.openid = openid;
    }

    public String getToken() {
        return token;
    }

    public String getOpenid() {
        return openid;
    }
}
