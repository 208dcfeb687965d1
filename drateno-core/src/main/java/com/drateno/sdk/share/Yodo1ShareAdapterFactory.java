/*
 * Builds and holds one registry of share adapters, keyed by the share code each adapter reports.
 * initShareAdapters reads share_code from config, optionally appends the channel code, and always
 * appends "Drateno". It then loads the class ShareAdapter<alias> for each alias by reflection and
 * stores the first adapter seen for each code. getShareAdapter and getAllShareAdapter only read
 * what initShareAdapters has already stored, so they return nothing useful until it has run.
 */
package com.drateno.sdk.share;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSdkUtils;

import java.util.HashMap;
import java.util.Map;

public class Yodo1ShareAdapterFactory {
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static Yodo1ShareAdapterFactory instance;

    /**
     * Keys are the codes returned by getShareCode(), not the aliases used to build class names.
     */
    private final Map<String, ShareAdapterBase> shareAdapters;

    private Yodo1ShareAdapterFactory() {
        shareAdapters = new HashMap<>();
    }

    public static Yodo1ShareAdapterFactory getInstance() {
        if (null == instance) {
            instance = new Yodo1ShareAdapterFactory();
        }
        return instance;
    }

    public ShareAdapterBase getShareAdapter(String shareCode) {
        return shareAdapters.get(shareCode);
    }

    public Map<String, ShareAdapterBase> getAllShareAdapter() {
        // Returns the live internal map, not a copy, so changes made through it affect the
        // registry.
        return shareAdapters;
    }

    public void initShareAdapters(Context context) {
        // If this value is null, string concatenation turns it into "null", and the class
        // ShareAdapternull is tried and fails into the catch block.
        String shareCodeStr = YPropertiesUtils.getInstance().getBasicConfigValue("share_code");
        // The channel code is added only when it is non-empty and not "Drateno". "Drateno" is always
        // appended last, once.
        String channelCode = YSdkUtils.getChannelCode(context);
        if (!TextUtils.isEmpty(channelCode) && !channelCode.equals("Drateno")) {
            shareCodeStr = shareCodeStr + "," + channelCode;
        }

        // With share_code "QQ,WECHAT" and channel "X", this gives "QQ,WECHAT,X,Drateno". The loop
        // then tries ShareAdapterQQ, ShareAdapterWECHAT, ShareAdapterX and ShareAdapterDrateno.
        String classStr = shareCodeStr + "," + "Drateno";
        YLog.i("ShareAdapterFactory", "classStr = " + classStr);
        if (!TextUtils.isEmpty(classStr)) {
            // Aliases are not trimmed, so "QQ, WECHAT" yields " WECHAT" and the lookup for
            // "ShareAdapter WECHAT" fails.
            String[] shareCodeArr = classStr.split(",");
            int len = shareCodeArr.length;
            for (int i = 0; i < len; i++) {
                String classNameAlias = shareCodeArr[i];
                String classNamePrefix = "com.drateno.sdk.share.ShareAdapter";
                String className = classNamePrefix + classNameAlias;
                try {
                    Class<?> shareClass = Class.forName(className);
                    // asSubclass throws ClassCastException for a class that is not a
                    // ShareAdapterBase; the catch block below handles it like a missing class.
                    Class<? extends ShareAdapterBase> shareClassT = shareClass.asSubclass(ShareAdapterBase.class);
                    // Requires a public no-argument constructor on the adapter class.
                    ShareAdapterBase shareAdapter = shareClassT.newInstance();
                    String shareCode = shareAdapter.getShareCode();
                    String log;
                    // An adapter is kept only if its code is non-empty and not already stored. If
                    // ShareAdapterX and ShareAdapterDrateno both report "X", the earlier entry in
                    // the list is kept. A second call to initShareAdapters keeps the existing
                    // entries.
                    if (!TextUtils.isEmpty(shareCode) && !shareAdapters.containsKey(shareCode)) {
                        shareAdapters.put(shareCode, shareAdapter);
                        log = "ShareAdapterFactory --- 实例化分享SDK" + className + ", 地址 = " + shareAdapter;
                    } else {
                        log = "ShareAdapterFactory --- 已经实例化分享SDK" + className + ", 地址 = " + shareAdapter;
                    }
                    YLog.e(log);
                } catch (Exception e) {
                    // A failure for one alias is logged and the loop moves on to the next alias.
                    YLog.e("Yodo1ShareAdapterFactory ", "实例化分享库Exception,找不到：" + classNameAlias);
                }
            }
        }
    }
}
