/*
 * Base class for the reply wrappers: the constructor parses raw JSON text into a code, a message
 * and an optional data object, then hands that data to the subclass's parseData. Time and sign are
 * read from inside data, and validateSign rebuilds an MD5 digest from the other data values to
 * compare with the sign. Subclasses only fill their own fields in parseData, so those fields stay
 * null or zero when the reply had no data object.
 */
package com.obmetro.sdk.entity.response;

import android.text.TextUtils;

import com.obmetro.sdk.utils.MessageDigestHelper;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.OkRequestMap;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public abstract class ResponseData {

    /**
     * Stays -1 when the text is not JSON, has no code, or parseData throws.
     */
    private int mCode = -1;
    private String mRawResponse;
    private String mMsg;
    private String mSign;
    private String mTime;
    private JSONObject mDataJSON;

    public ResponseData(String rawResponse) {
        mRawResponse = rawResponse;
        // parseData runs inside this constructor, before any subclass field initializers run, so a
        // subclass field given an initializer would be reset after parsing.
        parseRawResponse(rawResponse);
    }

    private void parseRawResponse(String rawResponse) {
        try {
            JSONObject rawResponseJSON = new JSONObject(rawResponse);

            mCode = rawResponseJSON.optInt("code", -1);
            mMsg = rawResponseJSON.optString("msg", "");

            mDataJSON = rawResponseJSON.optJSONObject("data");
            if (mDataJSON != null) {
                mTime = mDataJSON.optString("time", "");
                mSign = mDataJSON.optString("sign", "");

                parseData(mDataJSON);
            }
        } catch (Exception e) {
            // Exceptions thrown by a subclass's parseData are also caught here, so a failed field
            // parse reports code -1.
            mCode = -1;
            e.printStackTrace();
        }
    }

    public String getRawResponse() {
        return mRawResponse;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getTime() {
        return mTime;
    }

    public String getSign() {
        return mSign;
    }

    public JSONObject getDataJSON() {
        return mDataJSON;
    }

    public boolean validateSign() {
        if (mDataJSON == null) {
            OkLogger.e("the data of response is null, so no need to validate sign");

            // A reply without data counts as valid, since it has nothing to check a sign against.
            return true;
        }

        if (TextUtils.isEmpty(mSign)) {
            return false;
        }

        Iterator<String> keys = mDataJSON.keys();
        OkRequestMap responseParams = new OkRequestMap();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!"sign".equals(key))
                responseParams.putParameter(key, mDataJSON.optString(key, ""));
        }

        List<String> responseParamKeys = new ArrayList<String>(responseParams.keySet());
        Collections.sort(responseParamKeys); //this operation is very important for creating sign
        String validatingResponse = "";
        // Example: data {time:"100", uid:"7", sign:"x"} drops sign, sorts the keys to time then
        // uid, and concatenates "1007" before the fixed suffix is added and hashed.
        for (String responseParamKey : responseParamKeys)
            validatingResponse += (String) responseParams.get(responseParamKey);

        String sign = MessageDigestHelper.MD5_DIGEST_HEX(validatingResponse + "YOUR_APP_SECRET");
        // The comparison is byte-exact, so the hex digest must match the server's sign including
        // letter case.
        boolean result = sign != null && MessageDigest.isEqual(
                mSign.getBytes(Charset.forName("UTF-8")),
                sign.getBytes(Charset.forName("UTF-8")));

        if (result)
            OkLogger.d("validate sign successfully");
        else
            OkLogger.d("validate sign failed");

        return result;
    }

    protected abstract void parseData(JSONObject dataJSON);

}
