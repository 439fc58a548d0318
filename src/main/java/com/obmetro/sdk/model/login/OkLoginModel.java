/*
 * Completes a login by parsing the reply into ResponseLoginData. When its code is 0 and its
 * signature validates, the user type, login token and user id are saved with the stored Context
 * before the presenter is told of success. Empty text, a bad signature or a nonzero code each become one
 * OkError sent through onOpFail.
 */
package com.obmetro.sdk.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.OkLoginTokenUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

public class OkLoginModel extends OkViewModel {
    /**
     * Protected so subclasses can reach resources and storage; OkTokenLoginModel passes an
     * application Context here.
     */
    protected Context mCtx;

    public OkLoginModel(Context context, OkBasePresent okBasePresent, RequestData requestData) {
        super(okBasePresent, requestData);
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
    protected void handleResponse(String responseStr) {
        OkError error;
        if (TextUtils.isEmpty(responseStr)) {
            error = OkConstants.NULL_ERROR;
            onOpFail(error);
        } else {
            ResponseLoginData res = new ResponseLoginData(responseStr);
            int code = res.getCode();
            if (code == 0) {
                boolean isValidate = res.validateSign();
                if (isValidate) {
                    OkLogger.d("login successfully");
                    String uid = res.getUid();
                    String userName = res.getUserName();
                    String loginToken = res.getLoginToken();
                    String usertype = res.getUserType();
                    // The user type is written on every valid login, even when empty, while the
                    // token below is saved only if non-empty, so a reply without a token leaves
                    // the stored one untouched by this call.
                    SharedPreferenceUtil.putUsertype(mCtx, usertype);
                    // The uid is kept where pay, role and real name read it, on every login path.
                    SharedPreferenceUtil.putUserId(mCtx, uid);
                    if (!TextUtils.isEmpty(loginToken)) {
                        OkLoginTokenUtil.saveOrUpdateToken(mCtx, loginToken);
                    }

                    // Storage finishes before this call, so code reacting to success can already
                    // read the saved values.
                    onOpSuccess(res);
                } else {
                    error = OkConstants.ILLEGAL_ERROR;
                    onOpFail(error);
                }
            } else {
                error = new OkError();
                error.setCode(code);
                error.setMsg(res.getMsg());
                onOpFail(error);
            }
        }
    }
}
