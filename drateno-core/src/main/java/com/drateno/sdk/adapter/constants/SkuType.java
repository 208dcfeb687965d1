/*
 * Lists product kinds, each pairing a label with an int code that getEntry maps back to its
 * constant.
 */
package com.drateno.sdk.adapter.constants;

public enum SkuType {

    NonConsumables("非消耗型商品", 0),
    Consumables("消耗型商品", 1),
    Auto_Subscription("自动订阅商品", 2),
    None_Auto_Subscription("非自动订阅商品", 3);
    private final int value;
    private final String name;

    private SkuType(String name, int value){
        this.name = name;
        this.value = value;
    }

    public static SkuType getEntry(int value){
        for(SkuType skuType : SkuType.values()) {
            if(value == skuType.val()) {
                return skuType;
            }
        }
        // Unknown codes fall back to Consumables, so getEntry(7) returns Consumables rather than
        // null.
        return Consumables;
    }

    public int val() {
        return value;
    }

    public String getName() {
        return name;
    }

}
