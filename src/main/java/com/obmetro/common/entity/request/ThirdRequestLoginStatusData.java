/*
 * Login-status request with no parameters of its own; only the base RequestData fields go to
 * LOGIN_STATUS_URL.
 */
package com.obmetro.common.entity.request;

import android.content.Context;

import com.obmetro.common.config.OkThirdConstants;
import com.obmetro.sdk.entity.request.RequestData;

/**
 * 第三方登录状态请求类
 *
 */
public class ThirdRequestLoginStatusData extends RequestData {


    public ThirdRequestLoginStatusData(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return OkThirdConstants.LOGIN_STATUS_URL;
    }
}
