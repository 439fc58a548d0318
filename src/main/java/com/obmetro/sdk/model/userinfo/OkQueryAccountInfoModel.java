/*
 * Fetches the account's total payment and then always opens the customer-service floating window
 * with it, whatever the reply. The callbacks are empty, and handleResponse does all the work.
 */
package com.obmetro.sdk.model.userinfo;

import android.app.Activity;
import android.text.TextUtils;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.windowmanager.FloatingWindowManager;

import org.json.JSONObject;

public class OkQueryAccountInfoModel extends OkViewModel {

    protected Activity act;

    public OkQueryAccountInfoModel(Activity act, OkBasePresent present, RequestData requestData) {
        super(present,requestData);
        this.act = act;
    }
    @Override
    public void onOpSuccess(ResponseData responseData) {

    }
    @Override
    public void onOpFail(OkError error) {

    }
    @Override
    protected void handleResponse(String string) {
        // Starts empty, so an empty body or any parse error still opens the window, with an empty
        // total.
        String totalpay = "";
        if (!TextUtils.isEmpty(string)){
            try{
                JSONObject json = new JSONObject(string);
                JSONObject data = json.optJSONObject("data");
                // optInt yields 0 when the key is absent, so a data object without totalpay gives
                // "0". A missing data object throws here, the exception is caught, and the total
                // stays "".
                totalpay = String.valueOf(data.optInt("totalpay"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        FloatingWindowManager.showCustomerServiceWindow(act,totalpay);

    }
}
