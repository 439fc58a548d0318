/*
 * Sends form data from a RequestData over HttpURLConnection and returns the response body as a
 * string. doRequest dispatches on the request method, and the POST path repeats the single-attempt
 * sender up to the requested count. The sender writes either a multipart body or a URL-encoded
 * body, chosen by the target URL's prefix, before getResponse reads the reply. Errors are never
 * thrown to the caller; they come back as text starting with "Exception:".
 */
package com.obmetro.sdk.utils;

import android.text.TextUtils;

import com.obmetro.sdk.entity.request.RequestData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 网络处理类
 *
 */
public class NetworkUtil {

    /**
     * Together these build the multipart delimiters: each part opens with --****** and CRLF, and
     * the body closes with --******-- and CRLF.
     */
    private static String end = "\r\n";
    private static String twoHyphens = "--";
    private static String boundary = "******";


    public static String doRequest(RequestData requestData) {
        return doRequest(requestData, 1);
    }

    /**
     * Any method other than POST or GET yields an empty string without touching the network.
     */
    public static String doRequest(RequestData requestData, int requestTimes) {
        String requestMethod = requestData.getRequestMethod();
        if ("POST".equals(requestMethod)) {
            return doPostRequest(requestData, requestTimes);
        } else if ("GET".equals(requestMethod)) {
            return doGetRequest(requestData, requestTimes);
        }
        return "";
    }

    private static String doPostRequest(RequestData requestData, int requestTimes) {
        String response = "";
        // Error text is non-empty, so the loop stops at the first attempt that produces any
        // response, including an Exception: message. Only an empty result, such as an empty 200
        // body or an exception inside getResponse, leads to another try. A count of zero or less
        // returns an empty string.
        for (int i = 0; i < requestTimes; i++) {
            response = doPostRequest(requestData);
            if (!TextUtils.isEmpty(response)) {
                break;
            }
        }
        return response;
    }


    private static String doGetRequest(RequestData requestData, int requestTimes) {
        return null;
    }

    /**
     * 发起网络请求
     */
    private static String doPostRequest(RequestData requestData) {
        String response = "";
        String requestUrl = requestData.getRequestUrl();
        String requestParams = requestData.getRequestParams();
        DataOutputStream dos = null;
        HttpURLConnection conn = null;
        OutputStream os = null;
        try {
            URL url = new URL(requestUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(30000); // 30秒超时
            conn.setReadTimeout(30000); // 30秒超时
            conn.setRequestMethod("POST");
            // Only this URL prefix gets a multipart/form-data body; every other URL sends the
            // parameter string as-is with a URL-encoded content type.
            if (requestUrl.startsWith("https://api.253.com")) {
                conn.setUseCaches(false);
                conn.setRequestProperty("Connection", "Keep-alive");
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                os = conn.getOutputStream();
                dos = new DataOutputStream(os);
                StringBuilder sb = new StringBuilder();
                final String charset = "UTF-8";
                String[] paramsPre = requestParams.split("&");
                for(String s : paramsPre){
                    // The limit of 2 splits at the first equals sign only, so "a=1&b=x=y" becomes
                    // part a with value 1 and part b with value x=y; values are written without
                    // any URL decoding.
                    String[] paramStr = s.split("=",2);
                    sb.append(twoHyphens).append(boundary).append(end);
                    sb.append("Content-Disposition: form-data; name=\"").append(paramStr[0]).append("\"").append(end);
                    sb.append("Content-Type: text/plain; charset=").append(charset).append(end);
                    sb.append(end);
                    sb.append(paramStr[1]);
                    sb.append(end);
                }
                sb.append(twoHyphens).append(boundary).append(twoHyphens).append(end);
                dos.write(sb.toString().getBytes());
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                os = conn.getOutputStream();
                dos = new DataOutputStream(os);
                dos.write(requestParams.getBytes());
            }

            // The body is flushed before getResponse, whose getResponseCode call completes the
            // request and waits for the reply.
            dos.flush();

            response = getResponse(conn);

            // 日志中只保留去掉查询参数的地址
            String requestUrlReal = requestUrl;
            // For example, a URL ending in /login?t=1 is logged as ending in /login.
            if (requestUrl.contains("?")) {
                requestUrlReal = requestUrl.substring(0, requestUrl.indexOf("?"));
            }

            OkLogger.d("requestUrl : " + requestUrlReal + "\nrequestParams : " + requestParams + "\nresponse : " + response);

        } catch (ProtocolException e) {
            e.printStackTrace();
            OkLogger.e("ProtocolException === " + e.getMessage());
            response = "Exception:没有指定通信协议异常，" + e.getLocalizedMessage();
            return response;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            OkLogger.e("Exception:" + e.getLocalizedMessage());
            response = "Exception:URL 异常，" + e.getLocalizedMessage();
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            OkLogger.e("Exception:" + e.getLocalizedMessage());
            response = "Exception:" + e.getLocalizedMessage();
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            OkLogger.e("Exception:" + e.getLocalizedMessage());
            response = "Exception:" + e.getLocalizedMessage();
            return response;
        } finally {
            IoUtil.closeStream(os);
            IoUtil.closeStream(dos);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }

    /**
     * 解析服务器返回的数据
     *
     * @param conn 当前连接
     * @return 返回具体内容
     */
    private static String getResponse(HttpURLConnection conn) {
        String response = "";
        InputStream is = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            int responseCode = conn.getResponseCode();
            // Only HTTP 200 has its body read; any other code becomes an Exception: message
            // carrying the status code and reason phrase.
            if (responseCode == 200) {
                is = conn.getInputStream();
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int length = 0;
                // read returns -1 at end of stream. The bytes are decoded as UTF-8 only after the
                // whole body is collected, so multi-byte characters split across 1024-byte reads
                // stay intact.
                while ((length = is.read(buf)) > 0) {
                    byteArrayOutputStream.write(buf, 0, length);
                }
                // 直接返回字符串...
                response = new String(byteArrayOutputStream.toByteArray(), "utf-8");
            } else {
                response = "Exception:\n" + "响应码：" +
                        responseCode + "\n" + "返回信息：" + conn.getResponseMessage();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeStream(is);
            IoUtil.closeStream(byteArrayOutputStream);
        }

        return response;
    }

}
