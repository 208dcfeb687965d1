/*
 * Connects the GooglePlay channel to the SDK's application and activity lifecycle callbacks. When
 * the application is created, it reads the publish key into shared static config and looks up the
 * channel adapter registered under the GooglePlay code. It keeps that adapter's pay and account
 * adapters when they are the Google Play types, then initializes Play Games. Later activity
 * callbacks forward to those cached adapters, so onApplicationCreate must run first or the
 * forwards are skipped.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.google.android.gms.games.PlayGamesSdk;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.sdk.account.AccountAdapterGooglePlay;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.pay.PayAdapterGooglePlay;

public class BasicAdapterGooglePlay extends BasicAdapterBase {
    private PayAdapterGooglePlay payAdapter;
    private AccountAdapterGooglePlay accountAdapter;

    public BasicAdapterGooglePlay() {

    }

    @Override
    public void onApplicationAttach(Application application, Context context) {

    }

    @Override
    public void onApplicationCreate(Application application) {
        // The key goes into a static field of SdkConfigGoogle, so other code reads it from there
        // rather than from this adapter.
        SdkConfigGoogle.GOOGLE_PUBLISH_KEY = YPropertiesUtils.getInstance().getBasicConfigValue(SdkConfigGoogle.KEY_GOOGLE_PUBLISH_KEY);
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(
                SdkConfigGoogle.CHANNEL_CODE);
        // instanceof is false for null too, so a missing pay adapter or one of another type leaves
        // payAdapter null and is only logged.
        if (channelAdapter.getPayAdapter() instanceof PayAdapterGooglePlay) {
            YLog.i("ChannelAdapterGooglePlayGoogle getPayAdapter");
            payAdapter = (PayAdapterGooglePlay) channelAdapter.getPayAdapter();
        } else {
            YLog.i("ChannelAdapterGooglePlayGoogle no payAdapter.");
        }

        // The account adapter gets the same check, separately, so either adapter can be present
        // without the other.
        if (channelAdapter.getAccountAdapter() instanceof AccountAdapterGooglePlay) {
            YLog.i("ChannelAdapterGooglePlayGoogle getAccountAdapter");
            accountAdapter = (AccountAdapterGooglePlay) channelAdapter.getAccountAdapter();
        } else {
            YLog.i("ChannelAdapterGooglePlayGoogle no accountAdapter.");
        }

        // Play Games is initialized whether or not either adapter was found.
        PlayGamesSdk.initialize(application);
    }

    @Override
    public void onApplicationLowMemory(Application application) {

    }

    @Override
    public void onApplicationTrimMemory(Application application, int level) {

    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration configuration) {

    }

    @Override
    public void onActivityCreate(Activity activity) {
        // payAdapter is null when onApplicationCreate found no Google Play pay adapter; the second
        // init argument is always null here.
        if (payAdapter != null) {
            payAdapter.init(activity, null);
        }
    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity)
    {
    }

    @Override
    public void onActivityPause(Activity activity)
    {
    }

    @Override
    public void onActivityRestart(Activity activity)
    {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Pairs with the init call in onActivityCreate, using the same null guard.
        if (payAdapter != null) {
            payAdapter.destroy(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the account adapter receives activity results; the pay adapter is not forwarded
        // them.
        if (null != accountAdapter) {
            accountAdapter.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults)
    {
    }

    @Override
    public void onActivityBackPressed(Activity activity)
    {
    }
}
