/*
 * Keeps a process-wide registry of account plugins keyed by channel code. initAccountPlugin reads
 * a comma-separated list from the basic config entry account_code and appends each entry to a
 * fixed class-name prefix. It then loads and instantiates that class by reflection and stores it
 * under the code the plugin itself reports. getPlugin and getAllPlugins only read that map, so
 * they find nothing until init has run.
 */
package com.drateno.sdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;

import java.util.HashMap;
import java.util.Map;

public class AccountPluginFactory {

    private final static String ACCOUNT_CODE = "account_code";

    private static final String PACKAGE_NAME = "com.drateno.plugin.account.channel.Yodo1AccountPlugin";

    private static AccountPluginFactory instance;

    /**
     * Becomes true once any one plugin loads, and later calls then skip init entirely. If none
     * load, the next call retries the whole list.
     */
    private boolean accountInit = false;
    private Map<String, Yodo1AccountPluginBase> _plugins;
    private AccountPluginFactory() {
        _plugins = new HashMap<>();

    }

    public static AccountPluginFactory getInstance() {
        if (instance == null) {
            instance = new AccountPluginFactory();
        }
        return instance;
    }

    public Yodo1AccountPluginBase getPlugin(String channelCode) {
        return _plugins.get(channelCode);
    }

    public Map<String, Yodo1AccountPluginBase> getAllPlugins() {
        // Returns the map field itself, so changes made by a caller change the registry.
        return _plugins;
    }

    public void initAccountPlugin(Context context) {
        if (accountInit==false) {
            String classStr =  YPropertiesUtils.getInstance().getBasicConfigValue(ACCOUNT_CODE);
            if (!TextUtils.isEmpty(classStr)) {
                String[] classArray = classStr.split(",");
                for (int i=0; i<classArray.length; i++) {
                    try {
                        // Entries are not trimmed, so a space after a comma becomes part of the
                        // class name and that lookup fails.
                        String pluginName = PACKAGE_NAME + classArray[i];
                        Class<?> pluginClass = Class.forName(pluginName);
                        if (pluginClass != null) {
                            pluginClass.asSubclass(Yodo1AccountPluginBase.class);
                            Yodo1AccountPluginBase plugin = (Yodo1AccountPluginBase) pluginClass.newInstance();
                            // A plugin reporting the same channel code as an earlier one replaces
                            // it.
                            _plugins.put(plugin.getChannelCode(), plugin);
                            accountInit = true;

                            YLog.e("AccountPluginFactory", " 实例化账号库  "  + pluginName + ", 地址 = " + plugin);
                        }

                    } catch (Exception e) {

                        // A class that is missing, cannot be cast or cannot be built is logged and
                        // skipped, and the loop goes on with the next entry.
                        YLog.e("AccountPluginFactory", "实例化账号库Exception,找不到：" + classArray[i]);
                    }
                }
            }

        }

    }
}
