/*
 * A do-nothing account plugin for the tests: RegistriesTest lists Core in account_code and expects
 * the factory to hold this class under the key that getChannelCode returns. Every hook is empty
 * and both boolean queries return false, so loading it has no side effect.
 */
package com.drateno.plugin.account.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.drateno.sdk.account.AccountPluginCallback;
import com.drateno.sdk.account.Yodo1AccountPluginBase;

/** An account plugin that a game brings. */
public class Yodo1AccountPluginCore extends Yodo1AccountPluginBase {
    /**
     * RegistriesTest looks the plugin up by this exact key.
     */
    public String getChannelCode() {
        return "core-account";
    }

    /**
     * The callback is never called, so a caller waiting on this login gets no answer.
     */
    public void login(Activity activity, boolean isAutoLogin, String extra, AccountPluginCallback callback) {
    }

    public void logout(Activity activity, AccountPluginCallback callback) {
    }

    public boolean isLogin(Context context) {
        return false;
    }

    public void openLeaderboards(Activity activity) {
    }

    public void openAssignLeaderboards(Activity activity, String leaderboardId) {
    }

    public void updateScore(Activity activity, String s, long percentComplete) {
    }

    public void achievementsUnlock(Activity activity, String eventID, int percentComplete) {
    }

    public void achievementsOpen(Activity activity) {
    }

    public void getAchievementSteps(Activity activity, AccountPluginCallback callback) {
    }

    public void saveToCloud(Context context, String key, String data) {
    }

    /**
     * No data is loaded, and the callback is never called.
     */
    public void loadToCloud(Context context, String key, AccountPluginCallback callback) {
    }

    public void showVideo(Activity activity) {
    }

    public boolean isCaptureSupported(Activity activity) {
        return false;
    }

    /**
     * The lifecycle hooks from here down are empty, so the plugin keeps no state whatever order
     * they come in.
     */
    public void onApplicationCreate(Application application) {
    }

    public void onActivityCreate(Activity activity) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityRestart(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
    }
}
