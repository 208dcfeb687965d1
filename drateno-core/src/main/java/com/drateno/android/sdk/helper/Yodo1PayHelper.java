package com.drateno.android.sdk.helper;

import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.kit.YLog;

/**
 * Revenue tracking. The analytics back end is not part of this project: each event goes to the
 * log.
 */
public class Yodo1PayHelper {
    private static final Yodo1PayHelper instance = new Yodo1PayHelper();

    public static Yodo1PayHelper getInstance() {
        return instance;
    }

    public void trackInAppRevenue(ProductData productData, String channel) {
        YLog.i("Yodo1PayHelper", "in-app revenue, channel " + channel + ": " + productData);
    }
}
