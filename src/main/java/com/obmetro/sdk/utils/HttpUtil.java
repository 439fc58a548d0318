/*
 * Blocking HTTP helpers over HttpURLConnection. buildParams turns a map into a form-encoded string
 * with an optional MD5 sign, requestGet appends that string to a URL as a query, and requestPost
 * sends it, or a raw string, as the body. Both request methods return the body only on HTTP 200
 * and an empty string for other statuses or caught exceptions. streamToString reads the body.
 */
package com.obmetro.sdk.utils;

import android.support.annotation.Nullable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class HttpUtil {

    /**
     * 生成参数
     */
    public static String buildParams(Map<String, String> params, boolean sign) throws Exception {
        StringBuilder tempParams = new StringBuilder();
        //拼接参数
        int pos = 0;
        // Pairs follow the map's iteration order and only values are URL-encoded, so {a:"x y"}
        // gives "a=x+y"; a null value makes URLEncoder throw, which propagates to the caller.
        for (String key : params.keySet()) {
            if (pos > 0) {
                tempParams.append("&");
            }
            tempParams.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
            pos++;
        }
        // The sign hashes raw, unencoded values joined in sorted key order with no separators,
        // keys excluded; {b:"2", a:"1"} hashes "12" and appends "&sign=" plus the hex digest.
        if (sign) {
            String rawRequestValues = "";
            ArrayList<String> arrParamsKey = new ArrayList<String>(params.keySet());
            Collections.sort(arrParamsKey);
            for (String key : arrParamsKey) {
                String value = params.get(key);
                rawRequestValues += value;
            }
            //MD5摘要
            String strSign = MessageDigestHelper.MD5_DIGEST_HEX(rawRequestValues);

            // With an empty map pos stays 0, so the result is just "sign=" plus the digest.
            if (pos > 0) {
                tempParams.append("&");
            }
            tempParams.append(String.format("sign=%s", strSign));
        }
        return tempParams.toString();
    }

    /**
     * Get请求
     */
    public static String requestGet(String url, Map<String, String> params) {

        String result = "";
        HttpURLConnection conn = null;
        try {
            // A null or empty map leaves the URL unchanged; otherwise "?" and the encoded pairs
            // are appended.
            if (params != null && params.size() != 0) {
                url += "?";
                url += buildParams(params, false);
            }

            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();

            conn.setUseCaches(false);
            // Only a connect timeout is set here, so a slow response blocks the calling thread;
            // like every method here, it must run off the main thread.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //获取返回的数据
                result = streamToString(conn.getInputStream());
                OkLogger.e("Get方式请求成功，result--->" + result);

            } else {
                OkLogger.e("Get方式请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Post请求
     */
    public static String requestPost(String mUrl, @Nullable Map<String, String> data, @Nullable String postData) {

        HttpURLConnection conn = null;
        OutputStream out = null;
        DataOutputStream dos = null;
        String reuslt = "";
        try {
            URL httpUrl = new URL(mUrl);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setDoInput(true);//是否输入参数
            conn.setDoOutput(true);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = conn.getOutputStream();
            dos = new DataOutputStream(out);
            String params = "";
            // The map takes precedence over postData; with both null an empty body is sent.
            if (data != null) {
                params = buildParams(data, false);
            } else if (postData != null) {
                params = postData;
            }

            OkLogger.d("post data=" + params);
            // Encoded with the platform default charset; map output is plain ASCII after URL
            // encoding, but raw postData depends on that charset.
            dos.write(params.getBytes());//相当于get请求中的userName=value&pwd=value
            dos.flush();

            //处理返回结果
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {//返回的状态码200
                //获取返回的数据
                reuslt = streamToString(conn.getInputStream());
                Log.d("xyzsdk", "Post方式请求成功，response--->" + reuslt);
            } else {
                Log.d("xyzsdk", "Post方式请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeStream(out);
            IoUtil.closeStream(dos);

            if (conn != null) {
                conn.disconnect();
            }
        }

        return reuslt;
    }

    /**
     * Buffers the whole stream in 1024-byte chunks, decodes it with the platform default charset,
     * and returns null on a read error, which callers return as their result.
     */
    private static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] byteArray = baos.toByteArray();
            return new String(byteArray);
        } catch (Exception e) {
            Log.e("xyzsdk", e.toString());
            return null;
        }
    }
}
