/*
 * Defines the login callback: onLogin carries player ID, token and extra on success, and onFailed
 * carries a channel code, an ERROR_CODE_ value and a message.
 */
package com.drateno.sdk.adapter.callback;

/**
 * Description：登录回调
 *
 */
public interface ChannelSDKLoginCallback {

    public static final int ERROR_CODE_FAILED = 0;//登录出异常

    public static final int ERROR_CODE_CANCEL = 1;//登录取消

    public static final int ERROR_CODE_NETWORK_ERROR = 4;//网络错误

    public static final int ERROR_CODE_NEED_REALNAME = 5;// 需要实名认证

    /**
     * Description：登录成功回调
     */
    public void onLogin(String playerId, String token, String extra);

    public void onFailed(int channelCode, int errorCode, String errMsg);
}
