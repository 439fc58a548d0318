/*
 * Follows the same flow as the pay presenter in the pay package. A successful order reply is cast
 * to ThirdResponsePayData and forwarded with the stored activity, pay entity and callback to
 * OkCommonSdk.thirdPay, while a failure goes directly to callback.onFail. No view is attached, so
 * the lifecycle methods do nothing.
 */
package com.obmetro.common.present.thirdpay;

import android.app.Activity;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.common.entity.response.ThirdResponsePayData;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class ThirdPayPresent implements OkBasePresent {
    private Activity act;
    private OkCallback<Void> callback;
    private OkPayEntity payEntity;

    public ThirdPayPresent(Activity act, OkPayEntity payEntity, OkCallback<Void> callback) {
        this.act = act;
        this.payEntity = payEntity;
        this.callback = callback;
    }

    @Override
    public void attachView(OkBaseView view) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void detachView(OkBaseView view) {

    }

    @Override
    public void cancelTask(int taskType) {

    }

    @Override
    public void onModelSuccess(ResponseData data) {
        // The cast is unchecked, so other response types throw ClassCastException here.
        ThirdResponsePayData payData = (ThirdResponsePayData) data;
        OkCommonSdk.getInstance().thirdPay(act, payEntity, callback, payData);
    }

    @Override
    public void onModelFail(OkError error) {
        callback.onFail(error);
    }
}
