/*
 * Holds the Alipay channel's code, its log tag and the SDK version set at runtime.
 */
package com.drateno.sdk.basic;

public class SdkConfigAlipay {
	public final static String CHANNEL_CODE = "ALIPAY";
	public final static String TAG          = "ChannelAdapterALIPAY";
	public static String       SDK_Version  = "";
}
