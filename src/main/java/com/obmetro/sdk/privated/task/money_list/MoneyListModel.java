/*
 * Parses the money list reply into a String array and hands it to an OkCallback instead of a
 * presenter. handleResponse checks the top-level code, then the nested data object, and sends each
 * array element as a string on success. Every earlier exit reports an OkError that carries the
 * response code.
 */
package com.obmetro.sdk.privated.task.money_list;

import android.text.TextUtils;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyListModel extends OkViewModel {

    private OkCallback<String[]> okCallback;

    /**
     * No presenter is given to the base class, so results reach the caller only through
     * okCallback. That is why onOpSuccess and onOpFail stay empty.
     */
    public MoneyListModel(RequestData data, OkCallback<String[]> okCallback) {
        super(null, data);
        this.okCallback = okCallback;
    }

    @Override
    protected void handleResponse(String s) {
        if (okCallback == null) return;
        int code = 0;
        try {
            JSONObject jsonObject = new JSONObject(s);
            String msg;
            code = jsonObject.optInt("code");

            // Any nonzero code fails, using the server's msg or a default text if msg is absent.
            if (code != 0) {
                msg = jsonObject.optString("msg", "获取兑换金额失败");
                okCallback.onFail(new OkError(code, msg));
                return;
            }

            String data = jsonObject.optString("data");

            if (TextUtils.isEmpty(data)) {
                okCallback.onFail(new OkError(code, "无返回数据"));
                return;
            }

            // The payload is nested: for example, {"code":0,"data":{"data":["6","30"]}} gives
            // ["6","30"].
            JSONObject dataJson = new JSONObject(data);

            msg = dataJson.optString("data");
            if (TextUtils.isEmpty(msg)) {
                okCallback.onFail(new OkError(code, "暂无兑换金额数组"));
                return;
            }

            data = dataJson.optString("data");

            // An empty array written as [] counts as not configured and is reported as a failure.
            if (TextUtils.isEmpty(data) || (!TextUtils.isEmpty(data) && data.equals("[]"))) {
                okCallback.onFail(new OkError(code, "兑换金额暂未配置"));
                return;
            }

            JSONArray dataJsonArray = new JSONArray(data);

            if (dataJsonArray == null || dataJsonArray.length() <= 0) {
                return;
            }

            int length = dataJsonArray.length();

            String[] resultArray = new String[length];
            for (int i = 0; i < length; i++) {
                resultArray[i] = dataJsonArray.getString(i);
            }

            okCallback.onSuccess(resultArray);
        } catch (JSONException e) {
            // A malformed body prints the stack trace and is reported through onFail.
            e.printStackTrace();
            okCallback.onFail(new OkError(code, "获取兑换金额失败"));
        }
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {

    }

    @Override
    public void onOpFail(OkError okError) {

    }
}
