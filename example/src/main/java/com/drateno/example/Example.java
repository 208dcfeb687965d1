/*
 * Runs the example game as a JUnit test launched from main, and exits with 0 only when it passes.
 * The test installs the Play Store and Play services packages and fills the store from the shipped
 * product file. It then starts ExampleActivity and runs the main looper until the activity sets
 * done or a minute passes.
 */
package com.drateno.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStoreStandIn;
import com.drateno.android.sdk.helper.Yodo1ProductFactory;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;

/**
 * Runs the example game under Robolectric, Android's host here, on a device that has the Play
 * Store and Play services, whose store sells the products of the shipped product file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class Example {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Example.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void run() throws Exception {
        install(PlayStoreStandIn.PLAY_STORE_PACKAGE);
        install(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE);
        PlayStoreStandIn store = PlayStoreStandIn.of(RuntimeEnvironment.getApplication());
        for (Element product : Yodo1ProductFactory.getInstance().getAllProduct()) {
            // Each product's fidGooglePlay becomes its store id, and isRepeated "2" marks a
            // subscription while any other value marks an in-app item. The price is turned into
            // micros and rounded, so "1.29" gives 1290000 even if the floating-point product lands
            // just off it.
            store.addProduct(product.getAttribute("fidGooglePlay"),
                    "2".equals(product.getAttribute("isRepeated")) ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP,
                    product.getAttribute("productName"), product.getAttribute("productDesc"),
                    Math.round(Double.parseDouble(product.getAttribute("productPrice")) * 1_000_000),
                    product.getAttribute("currency"));
        }

        ActivityController<ExampleActivity> game = Robolectric.buildActivity(ExampleActivity.class).setup();
        // The activity drives its own chain of calls, and this loop only runs the main looper so
        // their posted callbacks execute.
        long end = System.currentTimeMillis() + 60_000;
        while (!ExampleActivity.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The activity is taken down before the check, so the channels' pause, stop and destroy
        // hooks run even on a timeout.
        game.pause().stop().destroy();
        if (!ExampleActivity.done) {
            throw new AssertionError("the example did not finish within a minute");
        }
    }
}
