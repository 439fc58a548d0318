/*
 * Parses the reply to a Wx code query and passes either the parsed ResponeWxCodeData or an OkError
 * to the presenter. Unlike the other models here, success is code 10000, so a reply with code 0 is
 * treated as a failure.
 */
package com.obmetro.sdk.model.userinfo;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponeWxCodeData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

public class OkQueryWxCodeModel extends OkViewModel{

    /**
     * Kept from the constructor, but none of this class's methods read it.
     */
    protected Context mCtx;

    public OkQueryWxCodeModel(Context context, OkBasePresent present, RequestData requestData) {
        super(present,requestData);
        mCtx = context;
    }

    @Override
    protected void handleResponse(String string) {
        // Empty or null replies fail with NULL_ERROR before any parsing.
        if (TextUtils.isEmpty(string)){
            onOpFail(OkConstants.NULL_ERROR);
        }else{
            final ResponeWxCodeData response = new ResponeWxCodeData(string);
            int status = response.getCode();
            /**10000 is the success code for this request*/
            if (status == 10000){
                onOpSuccess(response);
            }else{
                // Any other code, including 0, becomes an OkError with the server's code and
                // message.
                OkError error = new OkError();
                error.setCode(status);
                error.setMsg(response.getMsg());
                onOpFail(error);
            }
        }
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        mR2Present.onModelSuccess(responseData);
    }

    @Override
    public void onOpFail(OkError error) {
        mR2Present.onModelFail(error);
    }
}
