/*
 * Sends a rebate exchange request for a given amount and passes the result to the caller's
 * callback. The constructor puts the amount into a RebateExchangeRequest, wraps it in a
 * RebateReceiveModel with this presenter and starts the task. The model's onModelSuccess and
 * onModelFail calls are forwarded unchanged, so the callback must not be null. The view and cancel
 * methods are empty.
 */
package com.obmetro.sdk.privated.present;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.privated.entity.RebateExchangeRequest;
import com.obmetro.sdk.privated.entity.response.ResponseRebateReceive;
import com.obmetro.sdk.privated.model.RebateReceiveModel;
import com.obmetro.sdk.view.OkBaseView;

/*
 * 返利兑换协议打包类
 */
public class RebateExchangePresent implements OkBasePresent {
    private OkCallback<ResponseRebateReceive> callback;
    private Context mContext;

    public RebateExchangePresent() {

    }
    /**
     * The amount goes into the request as given; no range check is made here. The callback is set
     * before executeTask so replies always find it.
     */
    public RebateExchangePresent(Context context, double amount, OkCallback<ResponseRebateReceive> callback) {
        this.callback = callback;
        this.mContext = context;

        RequestData request = null;


        OkViewModel model = null;

        request = new RebateExchangeRequest(context, amount);
        model = new RebateReceiveModel(context,this,request);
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
        // A RebateReceiveModel reply must be a ResponseRebateReceive for this cast to succeed.
        callback.onSuccess((ResponseRebateReceive) data);
    }
    @Override
    public void onModelFail(OkError error) {
        callback.onFail(error);
    }

}
