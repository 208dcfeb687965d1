package com.drateno.android.sdk.kit;

import android.content.Context;

public class YSdkUtils {
    /**
     * The channels the game is built with, comma-separated: the settings' sdk_code.
     */
    public static String getSdkCode(Context context) {
        return YPropertiesUtils.getInstance().getBasicConfigValue("sdk_code");
    }

    /**
     * The channel the game is published on: the settings' channel_code.
     */
    public static String getChannelCode(Context context) {
        return YPropertiesUtils.getInstance().getBasicConfigValue("channel_code");
    }
}
