/*
 * Describes the Alipay channel to the adapter framework. Its code and SDK version come from
 * SdkConfigAlipay, and it names the lifecycle and payment adapter classes the framework should
 * use.
 */
package com.drateno.sdk.channel;

import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.basic.BasicAdapterAlipay;
import com.drateno.sdk.basic.SdkConfigAlipay;
import com.drateno.sdk.pay.PayAdapterAlipay;

public class ChannelAdapterALIPAY extends ChannelAdapterBase {
    @Override
    public String getChannelCode() {
        return SdkConfigAlipay.CHANNEL_CODE;
    }

    @Override
    public String getSDKVersion() {
        return SdkConfigAlipay.SDK_Version;
    }

    @Override
    public Class<?> getBasicAdapterClass() {
        return BasicAdapterAlipay.class;
    }

    @Override
    public Class<?> getPayAdapterClass() {
        return PayAdapterAlipay.class;
    }

}
