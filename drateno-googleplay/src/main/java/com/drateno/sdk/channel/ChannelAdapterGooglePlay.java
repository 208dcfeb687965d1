/*
 * Describes the Google Play channel to ChannelAdapterBase with a channel code, the Class objects
 * of its account, basic and pay adapters, and an SDK version string.
 */
package com.drateno.sdk.channel;

import com.google.android.gms.common.GoogleApiAvailability;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.basic.GooglePlayAccountAdapter;
import com.drateno.sdk.basic.GooglePlayBasicAdapter;
import com.drateno.sdk.basic.GooglePlayPayAdapter;

public class ChannelAdapterGooglePlay extends ChannelAdapterBase {
    @Override
    public String getChannelCode() {
        return "GooglePlay";
    }

    @Override
    public Class<?> getAccountAdapterClass() {
        return GooglePlayAccountAdapter.class;
    }

    @Override
    public Class<?> getBasicAdapterClass() {
        return GooglePlayBasicAdapter.class;
    }

    @Override
    public Class<?> getPayAdapterClass() {
        return GooglePlayPayAdapter.class;
    }

    @Override
    public String getSDKVersion() {
        // Logs the Play services version code built into the client library, then returns a fixed
        // version string that does not depend on it.
        YLog.i("ChannelAdapterGooglePlay", "GOOGLE_PLAY_SERVICES_VERSION:" + GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        return "20.0.0.8";
    }
}
