/*
 * Runs one network request on an AsyncTask and turns the raw reply into presenter callbacks.
 * NetworkUtil.doRequest runs in the background. Back on the UI thread, a reply starting with
 * "Exception:" becomes an OkError with code -1, and any other reply, null or empty included, goes
 * to the subclass's handleResponse.
 */
package com.obmetro.sdk.model;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.NetworkUtil;

/**
 * 网络请求model
 */

public abstract class OkViewModel extends AsyncTask<RequestData, Void, String>  implements OkBaseModel {

    /**
     * Every subclass sends its success and failure results to this presenter.
     */
    protected OkBasePresent mR2Present;
    protected RequestData   mRequestData;

    public OkViewModel(OkBasePresent present, RequestData data) {
        mR2Present = present;
        mRequestData = data;
    }

    @Override
    public void executeTask() {
        // AsyncTask runs an instance only once, so each request needs a new model.
        execute(mRequestData);
    }

    @Override
    public boolean cancelTask() {
        // Once cancelled, onPostExecute is skipped and the presenter gets no callback.
        return cancel(true);
    }

    @Override
    protected String doInBackground(RequestData... params) {
        RequestData requestData = params[0];
        return NetworkUtil.doRequest(requestData);
    }

    @Override
    protected void onPostExecute(final String response) {
        if (!TextUtils.isEmpty(response) && response.startsWith("Exception:")) {
            // Index is always 0 here, and adding 10, the prefix length, keeps just the exception
            // text, e.g. "Exception:java.net.ConnectException" leaves "java.net.ConnectException".
            int index = response.indexOf("Exception:");
            onOpFail(new OkError(-1, parseException(response.substring(index + 10))));
        } else {
            handleResponse(response);
        }
    }

    protected abstract void handleResponse(String response);


    private String parseException(String error) {
        if (TextUtils.isEmpty(error)) {
            return "无法获取异常数据，请重试";
        }

        String errorData = "";

        // The first match wins, so SocketTimeoutException is tested before the broader "timeout"
        // text, and text matching none of the checks yields an empty message.
        if (error.contains("SocketTimeoutException")) {
            errorData = "请求连接超时，请稍后再试";
        } else if (error.contains("JsonSyntaxException")) {
            errorData = "数据格式出错，请稍后再试";
        } else if (error.contains("IllegalStateException")) {
            errorData = "非法数据，请稍后再试";
        } else if (error.contains("timeout")) {
            errorData = "请求连接超时，请稍后再试";
        } else if (error.contains("HTTP 404 Not Found")) {
            errorData = "请求失败，请稍后再试";
        } else if (error.contains("No address associated with hostname")) {
            errorData = "请检查设备网络连接状态";
        } else if (error.contains("ConnectException")) {
            errorData = "连接失败，请检查设备网络连接状态";
        }
        return errorData;
    }
}
