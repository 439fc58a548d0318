/*
 * Builds a guest or third-party login request. The constructor fixes the login type to OPEN in the
 * parent, and the parameter map adds the open id and a numeric code for the provider.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

public class RequestOpenLoginData extends RequestLoginData {
    private String openId;
    private OPENTYPE openType;

    /**
     * toString is overridden to give the wire code rather than the constant name: GUEST is 1,
     * WECHAT is 2 and QQ is 3. A constant added without a case falls through as -1.
     */
    public enum OPENTYPE {
        GUEST, WECHAT, QQ;
        @Override
        public String toString() {
            String t = "-1";
            switch (this) {
                case GUEST:
                    t="1";
                    break;
                case WECHAT:
                    t="2";
                    break;
                case QQ:
                    t="3";
                    break;
            }
            return t;
        }
    }

    public RequestOpenLoginData(Context ctx, String openId, OPENTYPE openType) {
        super(ctx, RequestLoginData.TYPE.OPEN);
        this.openId = openId;
        this.openType = openType;
    }

    @Override
    public OkRequestMap buildRequestParams() {
        OkRequestMap params = super.buildRequestParams();
        params.putParameter("openid", openId);
        // openType must not be null, because toString is called on it directly.
        params.putParameter("opentype", openType.toString());
        return params;
    }
}
