/*
 * Activation-login request that sends only the common parameters. It overrides just the endpoint,
 * so signing and POST come from RequestData.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

public class RequestActivateLoginData extends RequestData {

    public RequestActivateLoginData(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.example/sdk/?ct=user&ac=activateLogin";
    }
}
