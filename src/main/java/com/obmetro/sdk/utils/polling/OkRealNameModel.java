/*
 * Runs one background form POST that reports a player's real-name and adult status, then reacts to
 * the reply on the UI thread. doInBackground sends the request built from
 * OkRealNamePollingRequestData through doPostRequest, which reads the body with getResponse. Any
 * failure comes back as a string starting with "Exception:" instead of being thrown. onPostExecute
 * uses that prefix to choose between a short toast and handleResponse, which parses the JSON and,
 * when code is 1, shows a blocking tip dialog. The same Bundle that fed the request also decides,
 * through its "real" value, what the dialog's confirm button does.
 */
package com.obmetro.sdk.utils.polling;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.dialog.OkTipDialog;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.IoUtil;
import com.obmetro.sdk.utils.OkAppUtil;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.OkRequestMap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名 打点模板
 */
public class OkRealNameModel extends AsyncTask<OkRealNamePollingRequestData, Void, String> {

    /**
     * Read both in onPostExecute and inside the runOnUiThread block, and each place checks it for
     * null before using it.
     */
    private final AtomicReference<Activity> activity = new AtomicReference<>();
    /**
     * handleResponse reads "real" from this Bundle again; a null Bundle skips the dialog even when
     * code is 1.
     */
    private Bundle bundle ;
    private OkRealNamePollingRequestData requestData;

    public OkRealNameModel(Activity activity, OkRealNamePollingRequestData requestData,Bundle b) {
        this.activity.set(activity);
        this.bundle=b;
        this.requestData=requestData;
    }

    /**
     * Returns early on an empty reply or a missing Activity, then does all JSON parsing and dialog
     * work inside runOnUiThread on that Activity.
     */
    protected void handleResponse(final String response) {
        if (TextUtils.isEmpty(response)) {
            OkLogger.e("防沉迷打点返回的数据为空");
            return;
        }
        if (activity.get() == null) {
            OkLogger.e("防沉迷打点Model的Activity为空");
            return;
        }
        final Activity  activity=this.activity.get();

        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try {
                    Log.i("user on line ...", "onResponse: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // status is read only so that a reply without it raises JSONException and
                    // skips the dialog; its value is not used.
                    jsonObject.getInt("status");
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Only code 1, with a live activity, leads to the dialog; any other code, such
                    // as 0, ends here with no visible effect.
                    if (code == 1 && bundle != null && !activity.isFinishing()) {
                        // A missing "real" defaults to "0", which routes the confirm button to the
                        // real-name dialog.
                        final String real = bundle.getString("real","0");
                        OkTipDialog tipDialog = new OkTipDialog(activity, msg, "确定", "退出", new OkTipDialog.TipDialogListener() {
                            @Override
                            public void onClick(View v) {
                                // With real "0" the player gets a non-cancelable real-name dialog;
                                // any other value, for example "1", calls the cached logout
                                // listener if one is registered.
                                if ("0".equals(real)) {
                                    OkRealNameDialog okRealNameDialog = new OkRealNameDialog(activity);
                                    okRealNameDialog.setCancelable(false);
                                    okRealNameDialog.setCanceledOnTouchOutside(false);
                                    okRealNameDialog.show();
                                } else {
                                    //执行注销
                                    OkCallback<Void> logoutListener = DataCacheHandler.getLogoutListener();
                                    if (logoutListener != null) {
                                        logoutListener.onSuccess(null);
                                    }
                                }
                            }

                            @Override
                            public void onCancel(View v) {
                                // The second button ends the whole game process through OkAppUtil
                                // rather than just closing the tip.
                                OkAppUtil.exitGameProcess(activity);
                            }
                        });
                        // Neither back nor an outside tap dismisses the tip, so the player must
                        // pick one of its two buttons.
                        tipDialog.setCancelable(false);
                        tipDialog.setCanceledOnTouchOutside(false);
                        tipDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected String doInBackground(OkRealNamePollingRequestData... requests) {

        // Only the first varargs element is sent, so execute must be given at least one request.
        return doPostRequest(requests[0]);
    }

    /**
     * 构建请求参数
     */
    private String getRequestParams(OkRealNamePollingRequestData requestData) {
        String param = "";
        //拼接参数
        OkRequestMap requestParamMap = requestData.buildRequestParams();
        ArrayList<String> keys = new ArrayList<>(requestParamMap.keySet());
        // Keys are sorted before joining, so uid=7, real=0, adult=1, gameid=g becomes
        // adult=1&gameid=g&real=0&uid=7; values are joined as given, without URL encoding.
        Collections.sort(keys);
        for(String key : keys) {
            String value = requestParamMap.get(key);
            // Every pair gets a trailing "&", and the last one is cut off after the loop.
            param = param.concat(key).concat("=").concat(value).concat("&");
        }

        OkLogger.d("请求参数 == "+ "  " + param);
        //去除最后一个'&'
        param = param.substring(0, param.length() - 1);
        return param;
    }

    /**
     * Sends a form POST with 30-second connect and read timeouts and returns the body from
     * getResponse; each caught exception becomes an "Exception:"-prefixed message that
     * onPostExecute shows as a toast.
     */
    private String doPostRequest(OkRealNamePollingRequestData requestData) {
        String response = "";
        String requestUrl = requestData.getRequestUrl();
        String requestParams = getRequestParams(requestData);
        HttpURLConnection urlConnection = null;
        OutputStream os = null;
        DataOutputStream dos = null;
        try {
            URL url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setConnectTimeout(30 * 1000);
            urlConnection.setReadTimeout(30 * 1000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            os = urlConnection.getOutputStream();
            dos = new DataOutputStream(os);
            // getBytes uses the platform default charset, while getResponse decodes the reply as
            // UTF-8.
            dos.write(requestParams.getBytes());
            dos.flush();
            // The body must be flushed first, because getResponse calls getResponseCode, which
            // completes the request.
            response = getResponse(urlConnection);
            String requestUrlReal;
            // When a query string is present, only the part from "?" onward is logged; otherwise
            // the whole URL is logged.
            if (requestUrl.contains("?")) {
                requestUrlReal = requestUrl.substring(requestUrl.indexOf("?"));
            } else {
                requestUrlReal = requestUrl;
            }
            OkLogger.d("requestUrl : " + requestUrlReal + "\nrequestParams : " + requestParams + "\nresponse : " + response);
        } catch (ProtocolException e) {
            e.printStackTrace();
            OkLogger.e("ProtocolException === " + e.getMessage());
            response = "Exception:没有指定通信协议异常，" + e.getLocalizedMessage();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            OkLogger.e("Exception:" + e.getLocalizedMessage());
            response = "Exception:URL 异常，" + e.getLocalizedMessage();
        } catch (IOException e) {
            e.printStackTrace();
            OkLogger.e("Exception:" + e.getLocalizedMessage());
            response = "Exception:" + e.getLocalizedMessage();
        } catch (Exception e) {
            e.printStackTrace();
            OkLogger.e("Exception:" + e.getLocalizedMessage());
            response = "Exception:" + e.getLocalizedMessage();
        } finally {
            // Streams are closed and the connection is dropped on every path, success or failure.
            IoUtil.closeStream(os);
            IoUtil.closeStream(dos);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;
    }

    /**
     * Returns the UTF-8 body only for HTTP 200. Other codes give an "Exception:" message with the
     * code and reason. Any exception while reading leaves the result empty, which handleResponse
     * logs and ignores.
     */
    private String getResponse(HttpURLConnection urlConnection) {
        String response = "";
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            int code = urlConnection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
                baos = new ByteArrayOutputStream();
                int len;
                byte buf[] = new byte[1024];
                // Copies the body in 1024-byte chunks until read stops returning data.
                while ((len = is.read(buf)) > 0) {
                    baos.write(buf, 0, len);
                }
                response = new String(baos.toByteArray(), "utf-8");
            } else {
                response = "Exception:\n响应码：" + code + "\n返回信息：" + urlConnection.getResponseMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeStream(is);
            IoUtil.closeStream(baos);
        }
        return response;
    }

    /**
     * Runs on the UI thread. The toast drops the "Exception:" prefix, so "Exception:abc" shows as
     * "abc"; every other result, including an empty one, goes to handleResponse.
     */
    @Override
    protected void onPostExecute(String result) {
        //请求后 返回结果
        if (!TextUtils.isEmpty(result) && result.startsWith("Exception:")) {
            if (activity.get() != null) {
                Toast.makeText(activity.get(), result.substring(result.indexOf("Exception:") + "Exception:".length()), Toast.LENGTH_SHORT).show();
            }
        } else {
            handleResponse(result);
        }
        activity.set(null);
    }

}
