/*
 * Handles the login server's reply for a platform login. handleResponse parses it as
 * ThirdResponseLoginData and rejects empty replies, non-zero codes and bad signatures. On success
 * it stores any login token and passes the parsed data to the presenter through onOpSuccess. Every
 * failure path ends in onOpFail, which shows the error message as a toast before forwarding the
 * error.
 */
package com.obmetro.common.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obmetro.common.entity.response.ThirdResponseLoginData;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.OkLoginTokenUtil;

public class ThirdLoginViewModel extends OkViewModel {

    /**
     * Needed both for the failure toast and for saving the login token.
     */
    protected Context context;

    public ThirdLoginViewModel(Context context, OkBasePresent okBasePresent, RequestData requestData) {
        super(okBasePresent, requestData);
        this.context = context;
    }

    @Override
    public void onOpFail(OkError error) {

        Toast.makeText(context, error.getMsg(), Toast.LENGTH_SHORT).show();
        // 将失败的结果返回给present
        mR2Present.onModelFail(error);

    }

    @Override
    public void onOpSuccess(ResponseData data) {


        mR2Present.onModelSuccess(data);

    }

    @Override
    protected void handleResponse(String response) {
        OkError error = null;
        // A null or empty reply yields NULL_ERROR and falls through to the single onOpFail at the
        // end.
        if (TextUtils.isEmpty(response)) {
            error = OkConstants.NULL_ERROR;
        } else {
            ThirdResponseLoginData responseLoginData = new ThirdResponseLoginData(response);
            int code = responseLoginData.getCode();
            // 服务器返回的错误
            if (code != 0x00) {
                OkError serverError = new OkError();
                serverError.setCode(code);
                serverError.setMsg(responseLoginData.getMsg());
                onOpFail(serverError);
                return;
            }


            // Only a reply with code zero and a valid signature reaches the success branch; a bad
            // signature sets ILLEGAL_ERROR.
            if (!responseLoginData.validateSign()) {
                error = OkConstants.ILLEGAL_ERROR;
            } else {
                OkLogger.d("login successfully");

                String uid = responseLoginData.getUid();
                String userName = responseLoginData.getUserName();
                String loginToken = responseLoginData.getLoginToken();
                String usertype = responseLoginData.getUserType();
                OkLogger.d("uid : " + uid);
                OkLogger.d("username : " + userName);
                OkLogger.d("usertype : " + usertype);
                // Logs only whether a token exists, never its value.
                OkLogger.d("loginToken present : " + !TextUtils.isEmpty(loginToken));
                // An empty token leaves any previously saved token untouched.
                if (!TextUtils.isEmpty(loginToken)) {
                    OkLoginTokenUtil.saveOrUpdateToken(context, loginToken);
                }


            }

            // error is still null here only on the valid-sign branch, so the parsed response
            // itself becomes the success payload.
            if (error == null) {
                onOpSuccess(responseLoginData);
                return;
            }
        }
        onOpFail(error);
    }


}
