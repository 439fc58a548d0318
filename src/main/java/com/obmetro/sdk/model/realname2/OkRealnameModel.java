/*
 * Submits a real-name verification and turns the raw reply into a ResponseRealnameData for the
 * presenter. It follows the same flow as the state query: an empty body fails with NULL_ERROR,
 * code 0 succeeds and anything else fails.
 */
package com.obmetro.sdk.model.realname2;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseRealnameData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

public class OkRealnameModel extends OkViewModel {

    public OkRealnameModel(OkBasePresent present,RequestData requestData) {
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
        if (TextUtils.isEmpty(string)){
            onOpFail(OkConstants.NULL_ERROR);
        }else{
            final ResponseRealnameData response = new ResponseRealnameData(string);
            // On a nonzero code the server's code and message are copied unchanged into a new
            // OkError, so the presenter sees exactly what the server returned.
            int status = response.getCode();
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
