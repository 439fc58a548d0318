/*
 * Queries the age recorded for a user's real-name check using a uid and token, and returns it to a
 * caller-supplied callback as a Bundle under the key "Age". doQueryRealnameState wraps the uid and
 * token in a RequestExtRealnameStateData and runs a BasicRequestModel bound to this presenter.
 * That model reports back through onModelSuccess or onModelFail. The view hooks are empty and
 * isViewAttached always returns false, so the callback is the only output.
 */
package com.obmetro.sdk.present.realname;

import android.content.Context;
import android.os.Bundle;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.dialog.OkBaseDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestExtRealnameStateData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseRealName;
import com.obmetro.sdk.model.realname.BasicRequestModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class OkQueryRealnameAgeCallbackPresent implements OkBasePresent {


    private Context context;
    private OkCallback<Bundle> callback;
    private OkBaseDialog okBaseDialog;
    private String uid;
    public OkQueryRealnameAgeCallbackPresent(Context context,
                                             OkCallback<Bundle> callback) {
        this.context = context;
        this.callback = callback;
    }

    public void attachDialog(OkBaseDialog dialog) {
        okBaseDialog = dialog;
    }


    /**
     * 查询实名年龄
     *
     * @param uid
     * @param token
     */
    public void doQueryRealnameState(String uid, String token) {
        this.uid = uid;
        RequestExtRealnameStateData data =
                new RequestExtRealnameStateData(context, uid, token);
        // The model is not kept, so cancelTask has nothing to stop; each call starts an
        // independent request.
        new BasicRequestModel(this, data).executeTask();
    }


    @Override
    public void attachView(OkBaseView view) {

    }

    @Override
    public void cancelTask(int code) {

    }

    @Override
    public void detachView(OkBaseView view) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void onModelFail(OkError error) {
        // A null callback silently discards the error.
        if (callback != null) {
            callback.onFail(error);
        }
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        // The cast assumes BasicRequestModel returns a ResponseRealName for this request; any
        // other type throws ClassCastException.
        ResponseRealName realName = (ResponseRealName) data;
        Bundle bundle = new Bundle();
        bundle.putInt("Age", realName.getAge());
        if (callback != null) {
            callback.onSuccess(bundle);
        }

    }
}
