package com.drateno.sdk.channel;

import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;

/** A channel of the test's own, as a channel part brings one. */
public class ChannelAdapterCore extends ChannelAdapterBase {
    public static class PayAdapterCore extends PayAdapterBase {
    }

    /** Has no no-arg constructor, so it cannot be created. */
    public static class BrokenUIAdapter extends com.drateno.sdk.adapter.function.UIAdapterBase {
        public BrokenUIAdapter(String unused) {
        }
    }

    @Override
    public String getChannelCode() {
        return "core-channel";
    }

    @Override
    public Class<?> getPayAdapterClass() {
        return PayAdapterCore.class;
    }

    @Override
    public Class<?> getUIAdapterClass() {
        return BrokenUIAdapter.class;
    }
}
