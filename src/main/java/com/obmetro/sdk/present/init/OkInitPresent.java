/*
 * Receives the result of the SDK init request, stores the init data in DataCacheHandler and then
 * tells the caller through a callback that carries no value. No view is used: the view hooks do
 * nothing and isViewAttached returns false.
 */
package com.obmetro.sdk.present.init;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseInitData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class OkInitPresent implements OkBasePresent {

    private OkCallback<Void> initCallback;
    private Context mContext;

    public OkInitPresent(Context context, OkCallback<Void> callback) {
        this.initCallback = callback;
        mContext = context;
    }

    @Override
    public void detachView(OkBaseView baseView) {
    }

    @Override
    public void attachView(OkBaseView baseView) {
    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int type) {
    }


    @Override
    public void onModelSuccess(ResponseData data) {
        // The data is cached before the callback fires, so code run from onSuccess can already
        // read it; the cast assumes a ResponseInitData reply.
        DataCacheHandler.setResponseInitData((ResponseInitData) data);
        initCallback.onSuccess(null);
    }

    @Override
    public void onModelFail(OkError error) {
        initCallback.onFail(error);
    }
}
