/*
 * Builds the request for a WeChat QR code. Both the address and the app id come from OkConstants,
 * and the query text is put together by hand instead of from the base parameter map.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 获取微信二维码数据
 */
public class RequestWeChatCodeData extends RequestData{
    private String userId;

    public RequestWeChatCodeData(Context ctx,String userid) {
        super(ctx);
        this.userId = userid;
    }

    @Override
    public String getRequestParams() {
        // The result has the form key=value&key=value, with both values URL-encoded as UTF-8. For
        // example, a user id of a b is sent as a+b.
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(OkConstants._WX_APPID).append("=").append(URLEncoder.encode(OkConstants.WX_APPID_VAULE, "UTF-8")).append("&")
                    .append(OkConstants._WX_SCENE).append("=").append(URLEncoder.encode(userId, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public String getRequestUrl() {
        return OkConstants.WX_URL;
    }
}
