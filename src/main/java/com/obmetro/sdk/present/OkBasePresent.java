/*
 * Presenter contract: attach or detach views, cancel tasks by option, and take model results.
 * CrashCatchHandler implements it without a view.
 */
package com.obmetro.sdk.present;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.view.OkBaseView;

/**
 * Presenter：连接界面（OkBaseView）与网络请求（OkBaseModel）
 */
public interface OkBasePresent {

    void attachView(OkBaseView v);

    void detachView(OkBaseView v);

    boolean isViewAttached();

    void cancelTask(int taskOption);

    void onModelSuccess(ResponseData data);

    void onModelFail(OkError error);
}
