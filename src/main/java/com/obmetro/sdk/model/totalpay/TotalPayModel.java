/*
 * Reads the total paid amount from a JSON reply and shows it with
 * FloatingWindowManager.showTotalPay on the stored activity. The window is shown on every reply,
 * even an empty one; onOpSuccess and onOpFail are empty, so nothing reaches the presenter.
 */
package com.obmetro.sdk.model.totalpay;

import android.app.Activity;
import android.text.TextUtils;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.windowmanager.FloatingWindowManager;

import org.json.JSONObject;

public class TotalPayModel extends OkViewModel {

    protected Activity activity;

    public TotalPayModel(Activity activity, OkBasePresent present, RequestData requestData) {
        super(present, requestData);
        this.activity = activity;
    }

    @Override
    protected void handleResponse(String real) {

        String totalPay = "";

        if (!TextUtils.isEmpty(real)) {

            // Any failure, including a missing data object, is caught and leaves totalPay empty,
            // while a missing totalpay key gives "0"; for {"data":{"totalpay":30}} the shown text
            // is "30".
            try {
                JSONObject result = new JSONObject(real);
                JSONObject data   = result.optJSONObject("data");
                totalPay = String.valueOf(data.optInt("totalpay"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FloatingWindowManager.showTotalPay(activity, totalPay);
    }

    @Override
    public void onOpFail(OkError error) {}

    @Override
    public void onOpSuccess(ResponseData success) {}
}
