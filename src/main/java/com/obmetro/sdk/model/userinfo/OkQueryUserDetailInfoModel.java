/*
 * Queries the logged-in user's details, checks the reply's signature and forwards either the
 * parsed ResponseQueryUserInfoData or an OkError to the presenter. A reply must be non-empty,
 * carry code 0 and pass validateSign before onOpSuccess runs. mCtx is stored but handleResponse
 * does not read it.
 */
package com.obmetro.sdk.model.userinfo;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseQueryUserInfoData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

public class OkQueryUserDetailInfoModel extends OkViewModel {

    protected Context mCtx;

    public OkQueryUserDetailInfoModel(Context context, OkBasePresent present, RequestData requestData) {
        super(present,requestData);
        mCtx = context;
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
            final ResponseQueryUserInfoData response = new ResponseQueryUserInfoData(string);
            final int respCode = response.getCode();
                if (respCode == 0){
                    // A code-0 reply whose signature check fails is still rejected, with the
                    // shared ILLEGAL_ERROR instead of the server's code and message.
                    if (response.validateSign()){
                        OkLogger.d("query user info successfully");
                        // The uid, username and phone are read here only for logging. The
                        // presenter receives the whole response object.
                        final String uid = response.getUid();
                        final String username = response.getUsername();
                        final String phone = response.getPhone();
                        OkLogger.d("uid : " + uid);
                        OkLogger.d("username : " + username);
                        OkLogger.d("phone : " + phone);
                        onOpSuccess(response);
                    }else{
                        onOpFail(OkConstants.ILLEGAL_ERROR);
                    }
                }else{
                    // Nonzero codes skip the signature check entirely and pass the server's code
                    // and message through.
                    OkError error = new OkError();
                    error.setCode(respCode);
                    error.setMsg(response.getMsg());
                    onOpFail(error);
                }
        }
    }
}
