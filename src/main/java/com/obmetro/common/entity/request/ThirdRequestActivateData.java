/*
 * Activation request for the platform flow. It adds no parameters of its own, so only the base
 * RequestData fields are sent to ACTIVATE_URL.
 */
package com.obmetro.common.entity.request;

import android.content.Context;

import com.obmetro.common.config.OkThirdConstants;
import com.obmetro.sdk.entity.request.RequestData;

public class ThirdRequestActivateData extends RequestData {
    /**
     * 创建具体请求数据类，传入上下文对象，便于初始化之类的操作
     *
     * @param ctx
     */
    public ThirdRequestActivateData(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return OkThirdConstants.ACTIVATE_URL;
    }
}
