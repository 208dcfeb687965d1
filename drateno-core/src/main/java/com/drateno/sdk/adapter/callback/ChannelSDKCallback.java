package com.drateno.sdk.adapter.callback;

/**
 * SDK 回调接口
 */
public interface ChannelSDKCallback {

    /**
     * Same numbers as the AccountPluginCallback STATE values.
     */
    int STATUS_FAILED = 0;

    int STATUS_SUCCESS = 1;

    int STATUS_CANCEL = 2;


    /**
     * Login errors use 1xx codes and pay errors use 2xx. ERROR_LOGIN and ERROR_PAY are both 0, so
     * the code alone cannot tell them apart.
     */
    int ERROR_LOGIN = 0;
    int ERROR_LOGIN_NETWORK = 102;
    int ERROR_LOGIN_ACCOUNT = 103;
    int ERROR_LOGIN_PLUGIN = 104;



    int ERROR_PAY = 0;
    /**
     * 网络错误
     */
    int ERROR_PAY_NETWORK = 202;
    /**
     * 没有订单信息
     */
    int ERROR_PAY_MISSORDER = 203;
    /**
     * 支付插件错误（渠道支付SDK反馈的错误）
     */
    int ERROR_PAY_PLUGIN = 204;
    /**
     * 账号未绑定（购买需进行账号登录，有些渠道没有账号登录，如 支付宝，微信等）
     */
    int ERROR_PAY_ACCOUNT = 205;
    /**
     * 拥有（不能购买，如有些渠道购买一次，就只能购买一次或在一定的天数）
     */
    int ERROR_PAY_OWN = 208;
    /**
     * 因网络问题，后台验证不通过
     */
    int ERROR_PAY_VERIFY = 209;

    /**
     * 购买失败，运营商变更
     */
    int ERROR_PAY_CHANGE_CARRIERS = 301;

    /**
     * 购买失败，渠道变更
     */
    int ERROR_PAY_CHANGE_CHANNEL = 302;

    /**
     * 切换到微信安装，取消
     */
    int ERROR_PAY_CHANGE_WECHAT = 303;

    /**
     * 切换到支付宝安装，取消
     */
    int ERROR_PAY_CHANGE_ALIPAY = 304;


    /*回调
     * @param status 成功与失败
     * @param code success表示成功，否则都是失败(包含，失败，取消，?)
     * @param msg  回调， 数据：
     */
    void onResult(int status, final int code, String msg);
}
