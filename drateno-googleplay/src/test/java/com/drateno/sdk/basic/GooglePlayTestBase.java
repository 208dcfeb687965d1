/*
 * Before each test, builds a Robolectric device with the Play Store and Play services installed
 * and an order server at the configured base URL. It adds a three-product store catalogue and
 * takes the GooglePlay channel through application and activity creation. Subclasses reach the
 * app, activity, channel and store through protected fields, and use idle and await to run work
 * posted to the main looper.
 */
package com.drateno.sdk.basic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStoreStandIn;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.standin.OrderServer;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** A game with the GooglePlay channel: the device, the store's catalogue, the order server, the lifecycle. */
public abstract class GooglePlayTestBase {
    protected Application app;
    protected ActivityController<Activity> controller;
    protected Activity activity;
    protected ChannelAdapterBase channel;
    protected PlayStoreStandIn store;

    /**
     * Registers a package with the shadow package manager so availability checks find it, and
     * tests remove it again to make it missing.
     */
    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Before
    public void startGame() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GooglePlayConfig.playerId = ""; // each test is a new process, with no player loaded yet
        install(PlayStoreStandIn.PLAY_STORE_PACKAGE);
        install(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE);
        // Starts the order server at the base URL the SDK reads as ops_base_url.
        OrderServer.start(YPropertiesUtils.getInstance().getBasicConfigValue("ops_base_url"));
        store = PlayStoreStandIn.of(app);
        // Prices are in micros: 1_290_000 is 1.29 USD, 3_300_000_000 is 3300 KRW and 4_990_000 is
        // 4.99 USD.
        store.addProduct("drateno.gems.100", BillingClient.ProductType.INAPP, "100 Gems", "A pouch of gems", 1_290_000, "USD");
        store.addProduct("drateno.noads", BillingClient.ProductType.INAPP, "No Ads", "Removes the ads", 3_300_000_000L, "KRW");
        store.addProduct("drateno.vip.month", BillingClient.ProductType.SUBS, "VIP Month", "A month of VIP", 4_990_000, "USD");

        // The SDK is initialised before the channel adapters, and the packages and catalogue are
        // in place before either of them.
        Yodo1Builder.getInstance().init(app);
        ChannelAdapterFactory.getInstance().initChannelAdapters(app);
        channel = ChannelAdapterFactory.getInstance().getChannelAdapter("GooglePlay");
        channel.getBasicAdapter().onApplicationCreate(app);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        channel.getBasicAdapter().onActivityCreate(activity);
        // Drains posted work, such as the billing connection, so each test starts from a settled
        // state.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until done holds, for 20 seconds at the most. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms. The last idle and check after the loop let a condition met right at
        // the deadline still pass.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
