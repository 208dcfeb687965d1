/*
 * Lists share platforms, each with a fixed integer code from 0 for Unkown to 8, read through
 * getValue.
 */
package com.drateno.sdk.share.constants;

/**
 * 分享平台
 *
 */
public enum ShareType {

	Unkown(0),

	Sina(1),

	Wechat(2),

	WechatMoment(3),


    //腾讯
    TXWX(4),
	TXWX_QQ(5),
    TXWX_Qzone(6),
    TXWX_Wechat(7),
    TXWX_WechatMoment(8),

    ;
	
	private int value;
	
	private ShareType(int type) {
		value = type;
	}
	
	public int getValue() {
		return value;
	}
}
