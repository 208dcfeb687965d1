/*
 * Defines the callback that reports a real-name or age check as a status, an error code and an
 * IndentifyUserInfo holding age, name and ID values.
 */
package com.drateno.sdk.adapter.callback;

/**
 * Description：实名制回调、年龄验证回调
 *
 */
public interface ChannelSDKIndentifyUserCallback {

    //提交状态
    public static final int STATUS_FAILED = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_CANCEL = 2;

    //验证失败类型
    //停止游戏
    public static final int FAIL_TYPE_VERIFIED_FAIELD_STOP_GAME = 0;
    //继续当前游戏
    public static final int FAIL_TYPE_VERIFIED_FAIELD_RESUME_GAME = 1;

    /**
     * status is one of the STATUS_ values.
     */
    public void onResult(int status, int errcode, IndentifyUserInfo userInfo);

    public static class IndentifyUserInfo {
        //年龄
        public int age = -1;
        public boolean isGrew = false;
        public String arg1;
        public String arg2;
        //真实姓名
        public String realName;
        //身份证
        public String realId;

        public IndentifyUserInfo(int age) {
            this.age = age;
        }

        public IndentifyUserInfo() {
        }
    }
}
