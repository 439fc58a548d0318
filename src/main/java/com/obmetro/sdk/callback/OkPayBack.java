/*
 * A single callback, invoked when the user comes back from the pay page.
 */
package com.obmetro.sdk.callback;

/**
 * 支付页面返回回调
 */
public interface OkPayBack {

    void onPayBack();
}
