/*
 * Network task contract: execute or cancel the task, then receive its success data or an OkError.
 */
package com.obmetro.sdk.model;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;

/**
 * 网络请求任务
 */
public interface OkBaseModel {

    void executeTask();

    boolean cancelTask();

    void onOpSuccess(ResponseData data);

    void onOpFail(OkError error);
}
