/*
 * Base login request that adds the login "type" to the common parameters as the lowercase text of
 * the TYPE enum. Subclasses such as RequestFreeLoginData add their credentials on top of this map.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

public class RequestLoginData extends RequestData {

    private TYPE type;

    public RequestLoginData(Context ctx, TYPE type) {
        super(ctx);

        // type must not be null, since buildRequestParams calls toString on it.
        this.type = type;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.example/sdk/?ct=user&ac=login";
    }

    @Override
    public OkRequestMap buildRequestParams() {

        OkRequestMap paramsMap = super.buildRequestParams();

        // Subclasses call this method through super, so every login variant carries this key.
        paramsMap.putParameter("type", type.toString());

        return paramsMap;
    }

    /**
     * toString maps R2 to "r2", OPEN to "open", TOKEN to "token" and FREE to "free". The default
     * branch is reached only if a constant is added without a matching case.
     */
    public enum TYPE {
        R2, OPEN, TOKEN, FREE;

        @Override
        public String toString() {
            switch (this) {
                case R2:
                    return "r2";
                case OPEN:
                    return "open";
                case TOKEN:
                    return "token";
                case FREE:
                    return "free";
                default:
                    return "undefined";
            }
        }
    }

}
