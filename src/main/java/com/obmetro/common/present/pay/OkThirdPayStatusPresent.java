/*
 * Receives the reply to a pay status query and forwards only its status value to
 * OkCommonSdk.payByStatus. The activity, pay entity and callback captured at construction go with
 * it, and that call decides how the payment proceeds. A failed query goes directly to
 * callback.onFail, and no view is ever tracked.
 */
package com.obmetro.common.present.pay;

import android.app.Activity;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.common.entity.response.ThirdResponsePayStatusData;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class OkThirdPayStatusPresent implements OkBasePresent {

    private Activity act;
    private OkCallback<Void> callback;
    private OkPayEntity okPayEntity;

    public OkThirdPayStatusPresent(Activity act, OkPayEntity okPayEntity, OkCallback<Void> callback) {
        this.act = act;
        this.okPayEntity = okPayEntity;
        this.callback = callback;
    }

    @Override
    public void detachView(OkBaseView okBaseView) {

    }

    @Override
    public void attachView(OkBaseView okBaseView) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int i) {

    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        // Only getStatus() reaches the SDK and every other field of the reply is discarded; a
        // response of another type throws ClassCastException.
        ThirdResponsePayStatusData responsePayStatusData = (ThirdResponsePayStatusData) responseData;
        OkCommonSdk.getInstance().payByStatus(act, okPayEntity, callback, responsePayStatusData.getStatus());
    }

    @Override
    public void onModelFail(OkError okError) {
        callback.onFail(okError);
    }
}
