/*
 * Payment outcomes reach the game through onResult as a status, an error code and a message. The
 * status values 0 to 2 and the error codes 3 and above never overlap.
 */
package com.drateno.sdk.adapter.callback;

/**
 * Description：支付回调
 *
 */
public interface ChannelSDKPayCallback {
    //支付状态及错误码
    public static final int STATUS_FAILED = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_CANCEL = 2;
    public static final int ERROR_FAIELD_VERIFY = 3;
    public static final int ERROR_LOGIN_NETWORK = 102;
    public static final int ERROR_LOGIN_ACCOUNT = 103;
    public static final int ERROR_PAY_NETWORK = 202;
    public static final int ERROR_PAY_MISSORDER = 203;
    public static final int ERROR_PAY_OWN = 208;
    public static final int ERROR_NOT_PERMISSSIONS = 209;

    public void onResult(int status, int errCode, String errMsg);
}
