/*
 * Handles the reply to a role-info send by logging it only: handleResponse parses it into
 * ResponseRoleInfoData and logs success or the server message. Both callbacks are empty, so the
 * presenter is never told of either outcome.
 */
package com.obmetro.sdk.model.role;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseRoleInfoData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

public class RoleInfoModel extends OkViewModel {

    public RoleInfoModel(OkBasePresent present, RequestData requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String real) {

        // There is no empty check, so a null or empty body goes straight to ResponseRoleInfoData
        // and its parsed code decides the branch.
        final ResponseRoleInfoData resultData = new ResponseRoleInfoData(real);

        int code = resultData.getCode();

        if (code == 0) {
            onOpSuccess(resultData);
            OkLogger.d("send role info success !!");
        } else {
            OkLogger.e("send role info error ," + "message is [ " + resultData.getMsg() + " ]");
        }
    }

    @Override
    public void onOpFail(OkError error) {}

    @Override
    public void onOpSuccess(ResponseData success) {}
}
