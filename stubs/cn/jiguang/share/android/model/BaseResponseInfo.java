// Stand-in for BaseResponseInfo of the JShare SDK (cn.jiguang.share), written here because no
// package registry serves that SDK.
package cn.jiguang.share.android.model;

public class BaseResponseInfo {
}
