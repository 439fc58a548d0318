/*
 * Queries a user's real-name state for a uid and username, and hands the reported age back to a
 * caller-supplied callback as a Bundle. doQueryRealnameState builds the request, creates a model
 * bound to this presenter and runs it. The model then reports through onModelSuccess or
 * onModelFail: success puts the response's age under the key "Age", and failure forwards the
 * OkError unchanged. The view hooks are empty and isViewAttached always returns false, so results
 * reach only the callback.
 */
package com.obmetro.sdk.present.realname;

import android.content.Context;
import android.os.Bundle;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.dialog.OkBaseDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestRealnameStateData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseRealnameStateData;
import com.obmetro.sdk.model.realname2.OkQueryRealnameStateModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class OkQueryRealnameStateCallbackPresent implements OkBasePresent{

    private Context mCtx;

    private String mUid;

    private OkCallback<Bundle> bundleOkCallback;
    private OkBaseDialog okBaseDialog;

    /**
     * The callback may be null; both result paths check it before use, so a null callback simply
     * drops the result.
     */
    public OkQueryRealnameStateCallbackPresent(Context ctx, OkCallback<Bundle> bundleOkCallback) {
        mCtx = ctx;
        this.bundleOkCallback = bundleOkCallback;
    }



    public void attachDialog(OkBaseDialog dialog) {
        okBaseDialog = dialog;
    }



    @Override
    public void detachView(OkBaseView view) {

    }

    @Override
    public void attachView(OkBaseView view) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int code) {

    }

    /**
     * 查询实名状态
     *
     * @param uid
     * @param username
     */
    public void doQueryRealnameState(String uid, String username) {
        mUid = uid;
        RequestRealnameStateData data =
                new RequestRealnameStateData(mCtx, uid, username);
        // The model gets this presenter as its listener, so its outcome arrives in onModelSuccess
        // or onModelFail; a fresh model is built on every call.
        OkQueryRealnameStateModel model = new OkQueryRealnameStateModel(this, data);
        model.executeTask();
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        // The cast relies on the state-query model returning a ResponseRealnameStateData; any
        // other ResponseData type throws ClassCastException here.
        ResponseRealnameStateData state = (ResponseRealnameStateData) data;
        Bundle bundle = new Bundle();
        int age = state.getAge();
        // Only the age is copied into the Bundle; the other fields of the state response are not
        // passed on.
        bundle.putInt("Age", age);
            if (bundleOkCallback != null) {
                bundleOkCallback.onSuccess(bundle);
            }

    }

    @Override
    public void onModelFail(OkError error) {
            if (bundleOkCallback != null) {
                bundleOkCallback.onFail(error);
            }
    }
}
