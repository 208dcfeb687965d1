/*
 * Lists the share targets, each with an int value and a string code.
 */
package com.drateno.sdk.share.constants;

public enum Yodo1SNSType {
    /**
     * None is -1 and All is 0. The named networks use distinct powers of two from 1 to 256.
     */
    Yodo1SNSTypeNone(-1, "none"),
    Yodo1SNSTypeAll(0, "AndroidSystem"),
    Yodo1SNSTypeTencentQQ(1, "QQ"),
    /**
     * Both Weixin entries share the code "WECHAT", so only getValue tells them apart.
     */
    Yodo1SNSTypeWeixinMoments(2, "WECHAT"),
    Yodo1SNSTypeWeixinContacts(4, "WECHAT"),
    Yodo1SNSTypeSinaWeibo(8, "SINA"),
    Yodo1SNSTypeFacebook(16, "Facebook"),
    Yodo1SNSTypeTwitter(32, "Twitter"),
    Yodo1SNSTypeInstagram(64, "Instagram"),
    Yodo1SNSTypeMessager(128, "Messenger"),
    Yodo1SNSTypeDouyin(256, "chaoshendy");


    private final int value;
    private final String code;

    Yodo1SNSType(int value, String code) {
        this.value = value;
        this.code = code;
    }

    public int getValue() {
        return this.value;
    }

    public String getCode() {
        return this.code;
    }
}
