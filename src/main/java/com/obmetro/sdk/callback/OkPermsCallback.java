/*
 * A single callback, invoked once the permission requests have finished.
 */
package com.obmetro.sdk.callback;

/**
 * 权限申请完成回调
 */
public interface OkPermsCallback {

    void onPermissions();
}
