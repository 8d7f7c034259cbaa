/* Stand-in for the channel SDK's pay order (a sign-in and billing service, not rebuilt here). */
package com.sqsdk.sdk.bean;

public class SqPayParams {
    private int amount;
    private int count;
    private String itemName;
    private int ratio;
    private String customParam;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setCustomParam(String customParam) {
        this.customParam = customParam;
    }
}
