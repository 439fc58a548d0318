/*
 * Base for every request in this package. A subclass names its endpoint and may extend
 * buildRequestParams, always starting from the map that super builds from device, app and time
 * values. getRequestParams runs signRequestParams, which sorts the keys, hashes a password value
 * in place, joins all values and adds an MD5 "sign". The signed map then becomes JSON, Base64
 * without line breaks, and URL-encoded text after "data=". Each call rebuilds the map, so time and
 * sign can differ between calls.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;
import android.util.Base64;

import com.obmetro.sdk.utils.DeviceUtil;
import com.obmetro.sdk.utils.MessageDigestHelper;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkDeviceIdUtil;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.OkRequestMap;
import com.obmetro.sdk.utils.SecurityUtils;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public abstract class RequestData {

    /**
     * The context passed to every device and metadata helper, and used directly by subclasses.
     */
    protected Context mCtx;

    public RequestData(Context ctx) {
        this.mCtx = ctx;
    }

    protected String getDeviceId() {
        return OkDeviceIdUtil.getDeviceId(mCtx);
    }

    protected String getGameId() {
        return MetadataHelper.getOkGameId(mCtx);
    }

    protected String getPlatform() {
        return MetadataHelper.getOKPlatform(mCtx);
    }

    protected String getAdId() {
        return MetadataHelper.getOkAdId(mCtx);
    }

    protected String getOs() {
        return "android";
    }

    protected String getOsVersion() {
        return DeviceUtil.getOsVersion();
    }

    protected String getAppVersion() {
        return DeviceUtil.getAppVersionCode(mCtx);
    }

    protected String getSDKVersion() {
        return "v2.1";
    }

    protected String getBrand() {
        return DeviceUtil.getBrand();
    }

    protected String getLang() {
        return DeviceUtil.getLang();
    }

    /**
     * The timestamp is in whole seconds, not milliseconds; for example, 1700000000123 ms becomes
     * "1700000000".
     */
    protected String getTimestamp() {
        long time = System.currentTimeMillis();
        return time / 1000 + "";
    }

    public String getRequestParams() {
        //签名参数以JSON -> Base64 -> URL编码的形式发送

        JSONObject requestJSON = new JSONObject(signRequestParams());
        String rawRequest = requestJSON.toString();
        // Only the key names are logged, never the values, which include device identifiers.
        OkLogger.d("rawRequest keys : " + requestJSON.names());

        // UTF-8 is a charset every Java platform must support, so the catch is not expected to
        // run. If it did, the body would be just "data=".
        String encodeRequest = "";

        try {
            // Steps in order: UTF-8 bytes, then Base64 with NO_WRAP so no newline enters, then a
            // string, then URL encoding so Base64's '+', '/' and '=' survive as %2B, %2F and %3D.
            encodeRequest = URLEncoder.encode(new String(Base64.encode(
                    rawRequest.getBytes("utf-8"), Base64.NO_WRAP), "utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "data=" + encodeRequest;
    }

    /**
     * Signs the map that buildRequestParams returns. The signature covers values only, not keys,
     * taken in sorted key order.
     */
    private OkRequestMap signRequestParams() {

        String rawRequestValues = "";
        OkRequestMap rawRequestParamMap = buildRequestParams();

        //对key进行排序
        ArrayList<String> rawRequestParamList = new ArrayList<String>(rawRequestParamMap.keySet());
        // Natural String order makes the signed text independent of the map's iteration order. For
        // example, keys b="2" and a="1" give the string "12".
        Collections.sort(rawRequestParamList);

        //组装待签名字符串
        for (String key : rawRequestParamList) {
            String value = rawRequestParamMap.get(key);
            //取password做md5+
            if ("password".equals(key)) {
                value = SecurityUtils.getMD5Str(value + SecurityUtils.SECRETTOKEN + value);

                // The hash replaces the plain value in the map, so both the signed string and the
                // sent JSON carry the hashed password.
                rawRequestParamMap.putParameter(key, value);
            }

            // Values are joined with no separator, so the signed text cannot show where one value
            // ends and the next begins.
            rawRequestValues += value;
        }

        // sign is added after the loop, so it is not part of its own input.
        String sign = MessageDigestHelper.MD5_DIGEST_HEX(rawRequestValues + "YOUR_SIGN_KEY");
        rawRequestParamMap.putParameter("sign", sign);

        return rawRequestParamMap;
    }

    /**
     * Common parameters shared by every request; subclasses call this first and then add their own
     * keys.
     */
    protected OkRequestMap buildRequestParams() {

        OkRequestMap baseRequestParams = new OkRequestMap();

        baseRequestParams.putParameter("deviceid", getDeviceId());
        baseRequestParams.putParameter("gameid", getGameId());

        baseRequestParams.putParameter("platform", getPlatform());
        baseRequestParams.putParameter("adid", getAdId());

        baseRequestParams.putParameter("os", getOs());
        baseRequestParams.putParameter("osversion", getOsVersion());

        baseRequestParams.putParameter("appversion", getAppVersion());
        baseRequestParams.putParameter("sdkversion", getSDKVersion());

        baseRequestParams.putParameter("brand", getBrand());
        baseRequestParams.putParameter("lang", getLang());

        // The time is one of the signed values, so each second yields a different sign for
        // otherwise identical input.
        baseRequestParams.putParameter("time", getTimestamp());

        baseRequestParams.putParameter("imei", OkDeviceIdUtil.getImei(mCtx));
        baseRequestParams.putParameter("operators", OkDeviceIdUtil.getOperator(mCtx));

        baseRequestParams.putParameter("mac", OkDeviceIdUtil.getMac(mCtx));
        baseRequestParams.putParameter("packagename", OkDeviceIdUtil.getPackageName(mCtx));
        baseRequestParams.putParameter("packagesize", OkDeviceIdUtil.getPackageSize(mCtx));

        baseRequestParams.putParameter("android_id", OkDeviceIdUtil.getAndroidId(mCtx));
        baseRequestParams.putParameter("oaid", SharedPreferenceUtil.getOaid(mCtx));
        baseRequestParams.putParameter("first_install_time", OkDeviceIdUtil.appFirstInstallTime(mCtx));

        return baseRequestParams;
    }

    /**
     * Default method for all requests; a subclass may override it.
     */
    public String getRequestMethod() {
        return "POST";
    }

    public abstract String getRequestUrl();
}
