/*
 * Starts a rebate data request as soon as it is built and hands the outcome to the caller's
 * callback. The constructor wraps a RebateDataRequest in a RebateDataModel with this presenter and
 * runs it. The model then reports through onModelSuccess or onModelFail, which forward to the
 * stored callback. The view methods do nothing, so no view is ever attached.
 */
package com.obmetro.sdk.privated.present;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.privated.entity.RebateDataRequest;
import com.obmetro.sdk.privated.entity.response.ResponseRebateData;
import com.obmetro.sdk.privated.model.RebateDataModel;
import com.obmetro.sdk.view.OkBaseView;

/*
 * 返利数据协议打包类
 */
public class RebateDataPresent implements OkBasePresent {
    private OkCallback<ResponseRebateData> callback;
    private Context mContext;

    /**
     * Stores nothing and starts no task, so callback stays null here.
     */
    public RebateDataPresent() {

    }
    /**
     * The callback is assigned before executeTask runs, so it is already set whenever the model
     * reports back.
     */
    public RebateDataPresent(Context context, OkCallback<ResponseRebateData> callback) {
        this.callback = callback;
        this.mContext = context;

        RequestData request = null;
        OkViewModel model = null;

        request = new RebateDataRequest(context);
        model = new RebateDataModel(context,this,request);
        model.executeTask();

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }
    @Override
    public void detachView(OkBaseView okBaseView) {

    }
    @Override
    public void attachView(OkBaseView okBaseView) {

    }
    @Override
    public void cancelTask(int taskType) {

    }

    @Override
    public void onModelSuccess(ResponseData data) {
        // The cast needs the model to deliver a ResponseRebateData; any other subtype throws
        // ClassCastException.
        callback.onSuccess((ResponseRebateData) data);
    }
    @Override
    public void onModelFail(OkError error) {
        callback.onFail(error);
    }



}
