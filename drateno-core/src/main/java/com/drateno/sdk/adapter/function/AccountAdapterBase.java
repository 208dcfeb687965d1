/*
 * Provides the account-side defaults for a channel adapter: login, identity check, user
 * submission, leaderboards, achievements, screen recording and cloud saves. Every boolean method
 * here returns false and does nothing else, except logout, which also reports a result through its
 * callback. submitUser is an empty method. Callers therefore get false or nothing from this class
 * unless a channel supplies its own behaviour for the method.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.content.Context;

import com.drateno.sdk.adapter.callback.ChannelSDKIndentifyUserCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.entity.User;

public class AccountAdapterBase {
    /****************************************************
     * Whether the channel has login function
     */
    public boolean hasSupport() {
        // Returning false here reports that no channel login is available.
        return false;
    }

    /****************************************************
     * Login callback
     */
    public boolean loginCallback(Activity activity, boolean needLogin, String clientId, int loginMode, String loginExtras) {
        // The default does not act on needLogin, clientId, loginMode or loginExtras; it returns
        // false.
        return false;
    }

    /****************************************************
     * Indentify user callback
     */
    public boolean indentifyUser(Activity activity, String clientId, ChannelSDKIndentifyUserCallback callback) {
        // The callback is never invoked here, so a caller waiting on it gets no result from this
        // default.
        return false;
    }

    /****************************************************
     * Whether the user has been logged in
     */
    public boolean isLoggin(Context context) {
        return false;
    }

    /****************************************************
     * Log in
     */
    public boolean login(Activity activity, boolean newAccount, String loginExtras, final ChannelSDKLoginCallback callback) {
        // The login callback is not invoked by this default, so the only signal of failure is the
        // false return value.
        return false;
    }

    /****************************************************
     * Logout
     */
    public boolean logout(Activity activity, final ChannelSDKPayCallback callback) {
        if(callback != null) {
            // A null callback is skipped. Otherwise the callback gets result code 1 with 0 and a
            // message saying the channel has no logout and success is assumed. The method still
            // returns false afterwards.
            callback.onResult(1, 0, "渠道没有实现登出方法, 默认成功");
        }
        return false;
    }

    /****************************************************
     * Add user info
     */
    public void submitUser(Activity activity, User user) {

    }

    /****************************************************
     * Save login user info
     */
    public boolean saveLoginUserInfo(Activity activity, User user, String loginExtras){
        return false;
    }

    /****************************************************
     * Leaderboard:Open Assign Leaderboards
     */
    public boolean openAssignLeaderboards(Activity activity, String leaderboardId){
        return false;
    }

    /****************************************************
     * Leaderboard：Open Leaderboards
     */
    public boolean openLeaderboards(Activity activity) {
        return false;
    }

    /****************************************************
     * Leaderboard：Update Score
     */
    public boolean updateScore(Activity activity, String leaderboardId, long score){
        return false;
    }

    /****************************************************
     * Leaderboard：Achievements Unlock
     */
    public boolean achievementsUnlock(Activity activity, String achievementId, int steps){
        // The steps value is ignored by this default.
        return false;
    }

    /****************************************************
     * Leaderboard：Achievements Open
     */
    public boolean achievementsOpen(Activity activity) {
        return false;
    }

    /****************************************************
     * Get Achievements steps
     */
    public boolean getAchievementSteps(Activity activity, final ChannelSDKPayCallback callback) {
        // The callback is not called, so a caller waiting on it for step data gets nothing.
        return false;
    }


    /****************************************************
     * Flexible required function
     * Screen recording function
     */
    public boolean screenRecording(Activity activity) {
        return false;
    }

    /****************************************************
     * Flexible required function
     * save To Cloud
     */
    public boolean saveToCloud(Context context, String fileName, String gamerInfo) {
        // Neither the file name nor the gamer info is stored by this default; it returns false.
        return false;
    }
    /****************************************************
     * Flexible required function
     * load To Cloud
     */
    public boolean loadToCloud(Context context, String fileName, final ChannelSDKPayCallback callback) {
        // The callback is not called, so no cloud data is delivered by this default.
        return false;
    }
}
