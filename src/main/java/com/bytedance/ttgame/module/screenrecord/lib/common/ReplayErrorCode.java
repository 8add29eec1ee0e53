/*
 * Negative error codes for network request failures, numbered consecutively from -122001 by cause:
 * parameters, client, server, then login information.
 */
package com.bytedance.ttgame.module.screenrecord.lib.common;

public class ReplayErrorCode {
    /**
     * 网络请求传参错误 <br/>
     */
    public static final int CODE_NET_PARAM_ERROR = -122001;

    /**
     * 网络请求客户端错误
     */
    public static final int CODE_NET_CLIENT_ERROR = -122002;

    /**
     * 网络请求服务端错误
     */
    public static final int CODE_NET_SERVER_ERROR = -122003;

    /**
     * 网络请求登录信息错误
     */
    public static final int CODE_NET_LOGIN_INFO_ERROR = -122004;
}
