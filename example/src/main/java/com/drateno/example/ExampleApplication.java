package com.drateno.example;

import android.app.Application;
import android.content.Context;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.standin.OrderServer;

import java.util.function.Consumer;

/** The game's Application: it starts the SDK's channels and forwards its lifecycle to them. */
public class ExampleApplication extends Application {
    /** Runs action on the basic adapter of each channel the settings name. */
    static void eachChannel(Consumer<BasicAdapterBase> action) {
        for (ChannelAdapterBase channel : ChannelAdapterFactory.getInstance().getAllChannelAdapter().values()) {
            action.accept(channel.getBasicAdapter());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // The game's order server; here, its stand-in on loopback.
            OrderServer.start(YPropertiesUtils.getInstance().getBasicConfigValue("ops_base_url"));
        } catch (Exception e) {
            throw new IllegalStateException("order server", e);
        }
        ChannelAdapterFactory.getInstance().initChannelAdapters(base);
        System.out.println("channels: " + ChannelAdapterFactory.getInstance().getAllChannelAdapter().keySet());
        eachChannel(basic -> basic.onApplicationAttach(this, base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Yodo1Builder.getInstance().init(this);
        eachChannel(basic -> basic.onApplicationCreate(this));
    }
}
