/*
 * Looks up whether the account has a bound phone and reports the answer two ways: to the
 * presenter, and to an optional OnGetBindPhoneStatus callback given through the second
 * constructor. The presenter gets success for code 0, with the phone empty when none is bound, and
 * failure for any non-zero code. When the callback is set, it always gets exactly one of
 * onNotBindPhone or onHadBindPhone, after any presenter call.
 */
package com.obmetro.sdk.model.bind;

import android.text.TextUtils;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseGetBindPhoneData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

public class OkGetBindPhoneModel extends OkViewModel {

    /**
     * This field is null after the two-argument constructor, and then only the presenter hears the
     * result.
     */
    private OnGetBindPhoneStatus mOnGetBindPhoneStatus;

    public OkGetBindPhoneModel(OkBasePresent okBasePresent, RequestData requestData) {
        super(okBasePresent, requestData);
    }

    public OkGetBindPhoneModel(OkBasePresent okBasePresent, RequestData requestData, OnGetBindPhoneStatus callback) {
        super(okBasePresent, requestData);
        mOnGetBindPhoneStatus = callback;
    }

    @Override
    protected void handleResponse(String response) {
        ResponseGetBindPhoneData responseGetBindPhoneData = new ResponseGetBindPhoneData(response);
        if (responseGetBindPhoneData.getCode() == 0) {
            OkLogger.d("getBindPhone response success");
            String phoneNum = responseGetBindPhoneData.getPhone();
            if (phoneNum != null && !TextUtils.isEmpty(phoneNum)) {
                onOpSuccess(responseGetBindPhoneData);
                if (mOnGetBindPhoneStatus != null) {
                    // The literal strings "null" or "0", in any letter case, still count as
                    // unbound, even though the presenter was already told of success.
                    if ("null".equalsIgnoreCase(phoneNum) || "0".equalsIgnoreCase(phoneNum)) {
                        mOnGetBindPhoneStatus.onNotBindPhone();
                    } else {
                        mOnGetBindPhoneStatus.onHadBindPhone();
                    }
                }
            } else {
                onOpSuccess(responseGetBindPhoneData);
                if (mOnGetBindPhoneStatus != null) {
                    mOnGetBindPhoneStatus.onNotBindPhone();
                }
            }
        } else {
            OkLogger.d("getBindPhone response failure");
            onOpFail(new OkError(responseGetBindPhoneData.getCode(), responseGetBindPhoneData.getMsg()));
            if (mOnGetBindPhoneStatus != null) {
                mOnGetBindPhoneStatus.onNotBindPhone();
            }
        }
    }

    @Override
    public void onOpSuccess(ResponseData data) {
        mR2Present.onModelSuccess(data);
    }

    @Override
    public void onOpFail(OkError error) {
        mR2Present.onModelFail(error);
    }


    public interface OnGetBindPhoneStatus {
        void onNotBindPhone();

        void onHadBindPhone();
    }


}
