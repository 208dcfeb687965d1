/*
 * Tests the Alipay channel through the channel registry: setUp loads the adapters for a fresh
 * activity and takes the one filed under "ALIPAY", and each test drives that channel's basic and
 * pay adapters. The pay test runs payments in a row against PayTask, sets the next outcome with
 * nextPaymentEndsIn, and waits for each callback by running the main looper.
 */
package com.drateno.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.basic.BasicAdapterAlipay;
import com.drateno.sdk.channel.ChannelAdapterALIPAY;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlipayChannelTest {
    /**
     * An order response as pay reads it: a JSON object whose payString field holds the order
     * parameters.
     */
    private static final String ORDER = "{\"payString\":\"app_id=1&biz_content=%7B%22out_trade_no%22%3A%22T-7%22%2C%22total_amount%22%3A%226.0%22%7D\"}";

    private Activity activity;
    private ChannelAdapterBase channel;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Re-initialising the shared factory in every setUp gives each test adapters built for its
        // own activity.
        ChannelAdapterFactory.getInstance().initChannelAdapters(activity);
        channel = ChannelAdapterFactory.getInstance().getChannelAdapter("ALIPAY");
    }

    @Test
    public void registryHoldsTheAlipayChannelAndItsVersion() {
        assertTrue(channel instanceof ChannelAdapterALIPAY);
        assertSame(BasicAdapterAlipay.class, channel.getBasicAdapter().getClass());
        assertSame(PayAdapterAlipay.class, channel.getPayAdapter().getClass());
        // The version is compared only after the basic adapter has seen onActivityCreate.
        channel.getBasicAdapter().onActivityCreate(activity);
        assertEquals(PayTask.VERSION, channel.getSDKVersion());
    }

    @Test
    public void createOrderExtraJoinsTheOrder() {
        ChannelPayInfo info = new ChannelPayInfo();
        info.setProductId("gem_10");
        info.setProductName("Gems");
        info.setProductDesc("Ten gems");
        info.setProductPrice(6.0);
        // The expected string joins body, productCode, subject and amount as key=value pairs with
        // &, in that order, with the price written as the double 6.0.
        assertEquals("body=Ten gems&productCode=gem_10&subject=Gems&amount=6.0",
                channel.getPayAdapter().createOrderExtra(info, null));
    }

    /** Pays an order whose response is given, and returns status, code, message and whether on the main thread. */
    private List<Object> pay(String response) {
        ChannelPayInfo info = new ChannelPayInfo();
        info.setOrderId("T-7");
        info.setResponse(response);
        List<Object> result = new ArrayList<>();
        channel.getPayAdapter().pay(activity, info, null, null, null, (status, code, msg) -> {
            result.add(status);
            result.add(code);
            result.add(msg);
            result.add(Looper.myLooper() == Looper.getMainLooper());
        });
        // The callback comes on the main thread, so the loop runs the main looper and yields to
        // the paying thread until a result lands or five seconds pass; on a timeout the list comes
        // back empty and the caller's assertions fail.
        long end = System.currentTimeMillis() + 5000;
        while (result.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return result;
    }

    @Test
    public void payReportsEachAlipayOutcomeOnTheMainThread() {
        PayTask.nextPaymentEndsIn("9000");
        assertEquals(List.of(1, 9000, "", true), pay(ORDER));

        // No outcome is set here, and the test expects the payment to end in 6001, reported as
        // status 2 with a message that names the order id.
        List<Object> unpaid = pay(ORDER);
        assertEquals(List.of(2, 6001), unpaid.subList(0, 2));
        assertTrue(((String) unpaid.get(2)).contains("T-7"));
        assertEquals(true, unpaid.get(3));

        PayTask.nextPaymentEndsIn("6002");
        assertEquals(List.of(0, 6002), pay(ORDER).subList(0, 2));

        // This 9000 has to survive the two bad responses for the last call to pass, which shows
        // that a bad response is rejected before PayTask runs; each bad case reports status 0 and
        // code 0.
        PayTask.nextPaymentEndsIn("9000");
        assertEquals("an error in the order response", List.of(0, 0, "", true), pay("{\"error\":\"no stock\"}"));
        assertEquals("a malformed order response", List.of(0, 0, "", true), pay("not json"));
        assertEquals("Alipay was not called", List.of(1, 9000), pay(ORDER).subList(0, 2));
    }
}
