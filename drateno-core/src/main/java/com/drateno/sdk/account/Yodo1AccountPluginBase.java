/*
 * Abstract base that every channel account plugin extends. It adds login, logout, leaderboards,
 * achievements, cloud save and screen recording to the lifecycle hooks. All of these stay
 * abstract, and hasSupport is the only method with a body. Results of login, logout, achievement
 * steps and cloud loads come back through AccountPluginCallback.
 */
package com.drateno.sdk.account;

import android.app.Activity;
import android.content.Context;

public abstract class Yodo1AccountPluginBase implements AccountLifecycle{

    /**
     * The factory registers the plugin under this value, so if two plugins return the same code,
     * the one loaded later replaces the other.
     */
    public abstract String getChannelCode();

    //返回是否支持该方法,一般都为true，部分支持后期在填充
    public boolean hasSupport() {
        return true;
    }

    //登录 isAutoLogin=true, 表示是自动登录，否则用户手动登录
    public abstract void login(Activity activity, boolean isAutoLogin, String extra, AccountPluginCallback callback);

    //登出
    public abstract void logout(Activity activity, AccountPluginCallback callback);
    //登录状态
    public abstract boolean isLogin(Context context);

    //排行榜
    public abstract void openLeaderboards(Activity activity);
    public abstract void openAssignLeaderboards(Activity activity, String leaderboardId);
    //分数提交为long型
    public abstract void updateScore(  final Activity activity, final String leaderboardId, final long score);

    //成就百分比目前是int型
    public abstract void achievementsUnlock(Activity activity, final String eventID, final int percentComplete);
    //成就
    public abstract void achievementsOpen(Activity activity);
    public abstract void getAchievementSteps(Activity activity, AccountPluginCallback callback);

    //云存储
    public abstract void saveToCloud(Context context, final String key, final String data);
    public abstract void loadToCloud(Context context, final String key, AccountPluginCallback callback);

    //是否支持录屏
    public abstract void showVideo(Activity activity);
    public abstract boolean isCaptureSupported(Activity activity);


}
