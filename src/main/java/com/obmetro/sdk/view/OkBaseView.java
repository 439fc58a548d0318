/*
 * The screen side of a request: loading is shown and dismissed around it, then success or error is
 * reported with the caller's task number.
 */
package com.obmetro.sdk.view;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;

/**
 * 界面：显示加载状态及请求结果
 */
public interface OkBaseView {

    void showLoading();

    void dismissLoading();

    void onPresentSuccess(int task, ResponseData data);

    void onPresentError(int task, OkError error);
}
