/*
 * Checks the user's real-name verification state by parsing the raw server reply and passing the
 * outcome to the presenter given at construction. handleResponse picks the branch, and onOpSuccess
 * and onOpFail only forward to mR2Present.
 */
package com.obmetro.sdk.model.realname2;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseRealnameStateData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

public class OkQueryRealnameStateModel extends OkViewModel {

    public OkQueryRealnameStateModel(OkBasePresent present,RequestData requestData) {
        super(present,requestData);
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        mR2Present.onModelSuccess(responseData);
    }

    @Override
    public void onOpFail(OkError error) {
        mR2Present.onModelFail(error);
    }

    @Override
    protected void handleResponse(String string) {
        // An empty or null body never reaches the parser and fails with the shared NULL_ERROR
        // constant.
        if (TextUtils.isEmpty(string)){
            onOpFail(OkConstants.NULL_ERROR);
        }else{
            final ResponseRealnameStateData response = new ResponseRealnameStateData(string);
            int status = response.getCode();
            // Only code 0 counts as success. Any other code, for example 1001, becomes an OkError
            // that carries that code and the server's message.
            if (status == 0){
                onOpSuccess(response);
            }else{
                OkError error = new OkError();
                error.setCode(status);
                error.setMsg(response.getMsg());
                onOpFail(error);
            }
        }
    }

}
