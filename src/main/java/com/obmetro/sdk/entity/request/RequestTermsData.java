/*
 * Fetches the user agreement. Only the address is overridden, so the base class parameters are
 * sent unchanged.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

/**
 * 获取用户协议数据
 */
public class RequestTermsData extends RequestData {

    public RequestTermsData(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-platform.example/sdk/?ct=user&ac=protocol";
    }
}
