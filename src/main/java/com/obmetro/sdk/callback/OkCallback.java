/*
 * Generic SDK result callback: onSuccess carries typed data, and onFail carries an OkError.
 */
package com.obmetro.sdk.callback;

import com.obmetro.sdk.entity.OkError;

/**
 * SDK接口回调
 */
public interface OkCallback<T> {

    void onSuccess(T data);

    void onFail(OkError error);
}
