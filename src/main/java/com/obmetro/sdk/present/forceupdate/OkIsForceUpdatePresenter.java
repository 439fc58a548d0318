/*
 * Asks the server whether the installed build must be updated and reports the answer as a Boolean
 * through the callback given at construction. doIsneedUpdate builds the request from the context
 * and starts a model that reports back to this presenter through onModelSuccess or onModelFail.
 * When the reply flag is 1, an update dialog is queued on the shared DialogManager before the
 * callback gets true; any other value gives false. No view is held, and the view hooks do nothing.
 */
package com.obmetro.sdk.present.forceupdate;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.dialog.OkUpdateAPKDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestIsForceUpdate;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResposeIsForceUpdate;
import com.obmetro.sdk.handler.DialogManager;
import com.obmetro.sdk.model.forceupdate.OkForcceUpdateModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class OkIsForceUpdatePresenter implements OkBasePresent {
    private Context mCtx;
    private OkCallback<Boolean> okCallback;

    public OkIsForceUpdatePresenter(Context ctx,OkCallback<Boolean> okCallback) {
        mCtx = ctx;
        this.okCallback = okCallback;
    }

    public void doIsneedUpdate() {
        RequestIsForceUpdate requestIsForceUpdate = new RequestIsForceUpdate(mCtx);
        OkForcceUpdateModel okForcceUpdateModel = new OkForcceUpdateModel(this, requestIsForceUpdate);
        okForcceUpdateModel.executeTask();
    }



    @Override
    public void detachView(OkBaseView baseView) {
    }

    @Override
    public void attachView(OkBaseView baseView) {

    }

    @Override
    public boolean isViewAttached() {
        // Always false, because no view is ever stored; the result goes only to okCallback.
        return false;
    }

    @Override
    public void cancelTask(int type) {

    }

    @Override
    public void onModelSuccess(ResponseData data) {
        Log.i("force update", "onModelSuccess: ");
        // The cast holds only if the model answers with a ResposeIsForceUpdate; any other
        // ResponseData subtype would throw ClassCastException here.
        ResposeIsForceUpdate resposeIsForceUpdate = (ResposeIsForceUpdate) data;
        if (resposeIsForceUpdate.getIsForceUpdate() == 1) {
            // The dialog needs an Activity, so the context passed to the constructor must be one;
            // any other kind of context throws ClassCastException on this line.
            OkUpdateAPKDialog okUpdateAPKDialog = new OkUpdateAPKDialog((Activity) mCtx, data);
            DialogManager.getInstance().addDialog(okUpdateAPKDialog);
            okCallback.onSuccess(true);
        }else {
            okCallback.onSuccess(false);
        }
    }

    @Override
    public void onModelFail(OkError error) {
        okCallback.onFail(error);
    }

}
