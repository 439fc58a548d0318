/*
 * Rebuilds the SDK's signing rules independently. The first test decodes the body of an r2 login
 * request and recomputes the hashed password and the sign. The second builds replies signed the
 * same way and checks whether ResponseActivateData accepts or refuses them. md5 and sortedValues
 * compute the expected values for both tests.
 */
package com.obmetro.sdk.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.obmetro.sdk.entity.request.RequestR2LoginData;
import com.obmetro.sdk.entity.response.ResponseActivateData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** The wire contract: how RequestData signs a request and how ResponseData checks a reply. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // BigInteger with signum 1 reads the digest as positive, and %032x pads it, so a digest
        // that begins with a zero byte still gives 32 hex characters.
        return String.format("%032x", new BigInteger(1, d));
    }

    /** The values of every key but sign, in key order. */
    static String sortedValues(JSONObject json) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!"sign".equals(k)) keys.add(k);
        }
        // Sorting fixes the order whatever JSONObject's iteration order is: for uid 1001 and time
        // 1700000000 the key order is time then uid, which gives 17000000001001.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append(json.optString(k));
        return sb.toString();
    }

    @Test
    public void requestIsSignedOverSortedValuesWithHashedPassword() throws Exception {
        String body = new RequestR2LoginData(RuntimeEnvironment.getApplication(), "player1", "secret")
                .getRequestParams();
        assertTrue(body.startsWith("data="));
        // Undoes the body's layers in reverse: drop the data= prefix, URL-decode, Base64-decode
        // without line wraps, then parse the UTF-8 text as JSON.
        JSONObject json = new JSONObject(new String(Base64.decode(
                URLDecoder.decode(body.substring(5), "utf-8"), Base64.NO_WRAP), "utf-8"));

        assertEquals("r2", json.getString("type"));
        assertEquals("player1", json.getString("username"));
        assertEquals(md5("secret" + "YOUR_SECRET_TOKEN" + "secret"), json.getString("password"));
        // The sign covers the password already hashed, because sortedValues reads the values as
        // they were sent.
        assertEquals(md5(sortedValues(json) + "YOUR_SIGN_KEY"), json.getString("sign"));
    }

    @Test
    public void replySignIsChecked() throws Exception {
        JSONObject data = new JSONObject().put("uid", "1001").put("time", "1700000000");
        data.put("sign", md5(sortedValues(data) + "YOUR_APP_SECRET"));
        String good = new JSONObject().put("code", 0).put("msg", "").put("data", data).toString();
        assertTrue(new ResponseActivateData(good).validateSign());

        // Changing uid after signing keeps the old sign, which no longer matches the values.
        data.put("uid", "1002");
        String tampered = new JSONObject().put("code", 0).put("data", data).toString();
        assertFalse(new ResponseActivateData(tampered).validateSign());

        data.remove("sign");
        String unsigned = new JSONObject().put("code", 0).put("data", data).toString();
        assertFalse(new ResponseActivateData(unsigned).validateSign());

        // A reply with no data object at all passes the check.
        assertTrue(new ResponseActivateData("{\"code\":0,\"msg\":\"ok\"}").validateSign());
    }
}
