/*
 * Asks whether a forced update is required. It sends only the common device and app parameters to
 * the update service's endpoint.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

public class RequestIsForceUpdate extends RequestData {

    public RequestIsForceUpdate(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.example/update/?ct=sdkDownload&ac=isForceUpdate";
    }
}
