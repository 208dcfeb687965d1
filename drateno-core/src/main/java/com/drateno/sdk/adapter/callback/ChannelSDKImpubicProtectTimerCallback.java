/*
 * Defines the callback through which play-time limit notices reach the game. Int codes say how a
 * notice is shown, whether its dialog may be closed, and which rule triggered it. Each notice
 * travels in one AnitRet object.
 */
package com.drateno.sdk.adapter.callback;

/**
 * Description：IMPUBLIC防沉迷离开游戏回调
 *
 */
public interface ChannelSDKImpubicProtectTimerCallback {

    //提示方式
    public static final int TYPE_LIMIT_PLAYTIME = 1;
    public static final int TYPE_GAME_END = 2;
    public static final int TYPE_WEBVIEW = 3;

    //弹框是否允许关闭
    public static final int MODAL_ALLOW_CLOSE = 0;
    public static final int MODAL_NOT_ALLOW_CLOSE = 1;

    //限制规则码
    public static final int RULE_TIMEOVER_UPPER_LIMIT = 2101;
    public static final int RULE_TIMEOVER_GUEST_END = 2444;
    public static final int RULE_TIMEOVER_NOGAMES_HOURS = 3101;
    public static final int RULE_TIPS_UPPER_LIMIT = 201;
    public static final int RULE_TIPS_NOGAMES_HOURS = 202;
    public static final int RULE_TIPS_GUEST_LIMIT = 203;

    /**
     * Each notice arrives as one ret whose fields are plain public values, so any field the sender
     * leaves unset keeps its default.
     */
    public void onTimeLimitNotify(AnitRet ret);


    public static class AnitRet {
        /**
         * The default 0 matches no TYPE_ constant, so an unset prompt mode can be told apart from
         * a real one.
         */
        public int type = 0;//提示方式
        public String title = "";//提示文案标题
        public String content = "";//提示文案
        public int modal = MODAL_ALLOW_CLOSE;//模态弹框
        public int rule = 0;// 具体错误码
        public String url = "";
    }

}
