/*
 * Defines the single callback through which account plugins report results: a state, an error code
 * and a message, plus key names for the uid, token and extra values.
 */
package com.drateno.sdk.account;

public interface AccountPluginCallback {

    public static final int STATE_FAILED = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_CANCEL = 2;

    /**
     * 参数
     */
    public static final String PARAM_UID = "uid";
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_EXTRA = "extra";

    /**
     * 默认错误
     */
    public static final int ERROR_CODE_FAILED = 0;

    /**
     * 账号库填充错误
     */
    public static final int ERROR_CODE_ACCOUNT_ERROR = 2;
    /**
     * 渠道 SDK错误
     */
    public static final int ERROR_CODE_PLUGIN_ERROR = 3;
    /**
     * 网络错误
     */
    public static final int ERROR_CODE_NETWORK_ERROR = 4;


    /**
     * state takes a STATE_ constant and code an ERROR_CODE_ constant; STATE_FAILED and
     * ERROR_CODE_FAILED are both 0.
     */
    public void onResult(int state, final int code, String msg);
}
