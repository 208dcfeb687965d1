package com.drateno.sdk.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.google.android.gms.games.PlayGamesSdk;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.function.BasicAdapterBase;

/**
 * Forwards lifecycle events to the Play account and pay adapters. Only application create,
 * activity create, destroy and result do any work.
 */
public class GooglePlayBasicAdapter extends BasicAdapterBase {

    @Override
    public void onApplicationAttach(Application application, Context base) {

    }

    @Override
    public void onApplicationCreate(Application application) {
        // The publish key is read before the SDK is initialized. This must run at application
        // create, before any PlayGames client is used.
        GooglePlayConfig.publishKey = YPropertiesUtils.getInstance().getBasicConfigValue(GooglePlayConfig.publishKeyName);
        PlayGamesSdk.initialize(application);
    }

    @Override
    public void onApplicationLowMemory(Application application) {

    }

    @Override
    public void onApplicationTrimMemory(Application application, int level) {

    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

        // The "GooglePlay" channel must be registered before activity callbacks arrive. The
        // returned adapter is used directly.
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter("GooglePlay");

        // The pay adapter is cast to GooglePlayPayAdapter, so this channel must supply that type.
        if (channelAdapterBase.getPayAdapter() != null) {
            YLog.i("ChannelAdapterGooglePlay", "Google getPayAdapter init");
            ((GooglePlayPayAdapter) channelAdapterBase.getPayAdapter()).initBillingClient(activity, new Yodo1ResultCallback() {
                @Override
                public void onResult(ResultCode code, String msg) {
                    // The init result is only logged and not passed on.
                    YLog.i("ChannelAdapterGooglePlay", "onActivityCreate result:" + code);
                }
            });
        }


    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityRestart(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter("GooglePlay");

        // Releases the billing client set up in onActivityCreate for the same activity.
        if (channelAdapterBase.getPayAdapter() != null) {
            YLog.i("ChannelAdapterGooglePlay", "Google getPayAdapter destroy");
            ((GooglePlayPayAdapter) channelAdapterBase.getPayAdapter()).releaseBillingClient(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter("GooglePlay");
        // Every activity result is forwarded. handleActivityResult filters by request code.
        if (channelAdapterBase.getAccountAdapter() != null) {
            YLog.i("ChannelAdapterGooglePlay", "Google getAccountAdapter onActivityResult");
            ((GooglePlayAccountAdapter) channelAdapterBase.getAccountAdapter()).handleActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityBackPressed(Activity activity) {

    }
}
