/*
 * Process-wide registry that loads channel adapters by reflection from the comma-separated code
 * string returned by YSdkUtils.getSdkCode. initChannelAdapters must run before getChannelAdapter
 * or getAllChannelAdapter can return anything. Each call to it clears the map and rebuilds it from
 * scratch. Every entry in the string is appended to a fixed class-name prefix, then loaded and
 * instantiated. The adapter is stored under the code it reports itself, not under the text of the
 * entry.
 */
package com.drateno.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;

import java.util.HashMap;
import java.util.Map;

public class ChannelAdapterFactory {
    private static ChannelAdapterFactory instance;
    /**
     * Each channel code is concatenated directly onto this prefix to form the class name.
     */
    private final String adapterClassPrefix = "com.drateno.sdk.channel.ChannelAdapter";
    private final Map<String, ChannelAdapterBase> channelAdapters = new HashMap<>();

    private ChannelAdapterFactory() {

    }

    public static ChannelAdapterFactory getInstance() {
        if (instance == null)
            instance = new ChannelAdapterFactory();

        return instance;
    }

    public ChannelAdapterBase getChannelAdapter(String channelCode) {
        // Returns null for an unknown code, or before initChannelAdapters has run.
        return channelAdapters.get(channelCode);
    }

    public Map<String, ChannelAdapterBase> getAllChannelAdapter() {
        // Returns the live internal map, so a later initChannelAdapters call changes what holders
        // of this reference see.
        return channelAdapters;
    }

    public void initChannelAdapters(Context context) {

        //sdk_code
        String code = YSdkUtils.getSdkCode(context);
        // 动态获取渠道code
        YLog.i("ChannelAdapterFactory", "sdk_code串为：" + code);

        // The map is cleared before the empty check, so an empty code string also removes adapters
        // loaded by an earlier call.
        channelAdapters.clear();
        if (TextUtils.isEmpty(code))
            return;
            // For example, "A,B" loads com.drateno.sdk.channel.ChannelAdapterA and then
            // ChannelAdapterB. Entries are not trimmed.
            String[] channelCodeArr = code.split(",");
            for(int i = 0; i < channelCodeArr.length; i++) {
                try {
                    String adapterClassName = adapterClassPrefix + channelCodeArr[i];

                    YLog.i("ChannelAdapterFactory", "准备实例化：" + adapterClassName);

                    Class<?> clz = Class.forName(adapterClassName);
                    // The returned class is discarded; the call acts only as a check that throws
                    // ClassCastException for a non-adapter class, which the catch below handles.
                    clz.asSubclass(ChannelAdapterBase.class);
                    ChannelAdapterBase channelAdapter = (ChannelAdapterBase) clz.newInstance();
                    // If two adapters report the same channel code, the later one replaces the
                    // earlier one.
                    this.channelAdapters.put(channelAdapter.getChannelCode(), channelAdapter);

                    String version = channelAdapter.getSDKVersion();
                    YLog.e("ChannelAdapterFactory", "adapter地址=" + adapterClassName + ",实例化渠道SDK" + channelCodeArr[i] + ",版本=" + version);
                } catch (Exception e) {
                    // A failed entry is logged and skipped; the loop goes on with the remaining
                    // codes.
                    YLog.e("ChannelAdapterFactory", "实例化Channel库Exception,找不到：" + channelCodeArr[i]);
                }
            }
    }
}
