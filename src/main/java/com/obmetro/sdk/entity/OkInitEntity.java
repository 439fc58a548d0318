/*
 * Init options: a debug switch, and a gift-notify URL that starts empty and has no setter.
 */
package com.obmetro.sdk.entity;

/**
 * 初始化参数
 */
public class OkInitEntity {

    private boolean debug;
    private String giftNotifyUrl = "";//礼包发放通知地址

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getGiftNotifyUrl() {
        return giftNotifyUrl;
    }
}
