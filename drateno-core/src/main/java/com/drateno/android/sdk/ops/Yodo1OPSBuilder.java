package com.drateno.android.sdk.ops;

import com.drateno.android.sdk.kit.YPropertiesUtils;

/**
 * The order server's addresses, on the base address that the settings' ops_base_url names.
 */
public class Yodo1OPSBuilder {
    private static final Yodo1OPSBuilder instance = new Yodo1OPSBuilder();

    public static Yodo1OPSBuilder getInstance() {
        return instance;
    }

    private String address(String path) {
        String base = YPropertiesUtils.getInstance().getBasicConfigValue("ops_base_url");
        return (base.endsWith("/") ? base : base + "/") + path;
    }

    /** Verifies an in-app order and tells whether its goods may be delivered. */
    public String syncOrderInfo() {
        return address("payment/syncOrderInfo");
    }

    /** Verifies a subscription order. */
    public String syncOrderSubscriptions() {
        return address("payment/syncOrderSubscriptions");
    }

    /** A subscription's start and end times. */
    public String querySubscriptionsInfo() {
        return address("payment/querySubscriptionsInfo");
    }
}
