/*
 * Sends a game role's info to the server and only logs the result. handleResponse parses the
 * reply, and onOpSuccess and onOpFail have empty bodies, so the presenter is never told the
 * outcome.
 */
package com.obmetro.sdk.model.role2;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseRoleInfoData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

public class OkRoleInfoModel extends OkViewModel {

    public OkRoleInfoModel(OkBasePresent present, RequestData requestData) {
        super(present,requestData);
    }
    @Override
    public void onOpSuccess(ResponseData responseData) {

    }

    @Override
    public void onOpFail(OkError error) {

    }

    @Override
    protected void handleResponse(String string) {
        final ResponseRoleInfoData response = new ResponseRoleInfoData(string);
        int status = response.getCode();
        // Code 0 logs success. Any other code logs the server message at error level, and nothing
        // else happens.
        if (status == 0){
            onOpSuccess(response);
            OkLogger.d("send role info success !!");
        }else{
            final String message = response.getMsg();
            OkLogger.e("send role info error ,message is [ " +message+" ]");
        }
    }
}
