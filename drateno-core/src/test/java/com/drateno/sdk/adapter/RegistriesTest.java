/*
 * Tests the registries that build channel adapters, account plugins and share adapters from the
 * comma-separated codes in the settings, plus the default function adapters of a channel. Tests
 * change the loaded settings through setting, which reaches the shared YPropertiesUtils instance
 * by reflection, and restoreSettings puts the values back after each test, so the order the tests
 * run in does not matter.
 */
package com.drateno.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.plugin.account.channel.Yodo1AccountPluginCore;
import com.drateno.sdk.account.AccountPluginFactory;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.channel.ChannelAdapterCore;
import com.drateno.sdk.share.ShareAdapterCore;
import com.drateno.sdk.share.ShareAdapterDrateno;
import com.drateno.sdk.share.Yodo1ShareAdapterFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class RegistriesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Original values of the keys changed in this test; JUnit makes a new instance for each test,
     * so it starts empty each time.
     */
    private final Map<String, String> changed = new HashMap<>();

    /** Sets a key of the shipped settings for this test alone. */
    private void setting(String key, String value) throws Exception {
        Field field = YPropertiesUtils.class.getDeclaredField("basicConfig");
        field.setAccessible(true);
        Properties settings = (Properties) field.get(YPropertiesUtils.getInstance());
        // putIfAbsent keeps the first value seen, so a key set twice, as sdk_code is below, is
        // restored to its value from before the test.
        changed.putIfAbsent(key, settings.getProperty(key));
        settings.setProperty(key, value);
    }

    @After
    public void restoreSettings() throws Exception {
        for (Map.Entry<String, String> entry : changed.entrySet()) {
            // A key that was absent comes back with an empty value instead of being removed.
            setting(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
    }

    @Test
    public void shippedSettingsNameBothChannels() {
        assertEquals("GooglePlay,ALIPAY", YPropertiesUtils.getInstance().getBasicConfigValue("sdk_code"));
    }

    @Test
    public void channelRegistryLoadsByCodeSkipsUnknownAndStartsAfresh() throws Exception {
        ChannelAdapterFactory factory = ChannelAdapterFactory.getInstance();
        // Core yields ChannelAdapterCore, filed under its own code core-channel, while Missing
        // yields nothing and is skipped, so one adapter remains.
        setting("sdk_code", "Core,Missing");
        factory.initChannelAdapters(context);
        assertEquals(1, factory.getAllChannelAdapter().size());
        assertTrue(factory.getChannelAdapter("core-channel") instanceof ChannelAdapterCore);

        setting("sdk_code", "Missing");
        // A second init with only an unknown code leaves nothing, so init drops the adapters of
        // the first.
        factory.initChannelAdapters(context);
        assertTrue(factory.getAllChannelAdapter().isEmpty());
    }

    @Test
    public void functionAdaptersComeFromTheChannelOrTheBaseAndAreCached() {
        ChannelAdapterCore channel = new ChannelAdapterCore();
        assertSame(ChannelAdapterCore.PayAdapterCore.class, channel.getPayAdapter().getClass());
        // Getting the same object on each call shows the adapter is made once per channel.
        assertSame(channel.getPayAdapter(), channel.getPayAdapter());
        assertSame(AccountAdapterBase.class, channel.getAccountAdapter().getClass());
        assertSame(channel.getCommunityAdapter(), channel.getCommunityAdapter());
        assertNull("a class without a no-arg constructor", channel.getUIAdapter());

        // A one-element array lets the lambda record the status.
        int[] logout = new int[1];
        assertFalse(channel.getAccountAdapter().logout(null, (status, code, msg) -> logout[0] = status));
        assertEquals("the default logout reports success", 1, logout[0]);
        assertFalse(channel.getPayAdapter().requestProductInfo(null, null, null));
    }

    @Test
    public void accountPluginsLoadFromAccountCode() throws Exception {
        // The unknown code comes first to show that it does not stop the codes after it.
        setting("account_code", "Missing,Core");
        AccountPluginFactory.getInstance().initAccountPlugin(context);
        assertTrue(AccountPluginFactory.getInstance().getPlugin("core-account") instanceof Yodo1AccountPluginCore);
        assertEquals(1, AccountPluginFactory.getInstance().getAllPlugins().size());
    }

    @Test
    public void shareAdaptersLoadFromShareCodeTheChannelAndDrateno() throws Exception {
        setting("share_code", "Core");
        setting("channel_code", "Core");
        Yodo1ShareAdapterFactory factory = Yodo1ShareAdapterFactory.getInstance();
        factory.initShareAdapters(context);
        // Two adapters: the one for share_code Core, and one under Drateno while channel_code is
        // also Core.
        assertEquals(2, factory.getAllShareAdapter().size());
        assertSame(ShareAdapterCore.class, factory.getShareAdapter("core-share").getClass());
        assertTrue(factory.getShareAdapter("Drateno") instanceof ShareAdapterDrateno);
    }
}
