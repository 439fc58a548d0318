/*
 * Initialization request that carries only the common parameters from RequestData; it just names
 * its endpoint.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

public class RequestInitData extends RequestData {

    public RequestInitData(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.example/sdk/?ct=user&ac=init";
    }
}
