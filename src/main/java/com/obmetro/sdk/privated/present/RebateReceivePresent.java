/*
 * Sends a rebate claim request and relays the outcome to the caller's callback. The constructor
 * puts receive and code into a RebateReceiveRequest, runs it through a RebateReceiveModel with
 * this presenter, and the model's success or failure is forwarded unchanged. Unlike its sibling
 * presenters, it keeps no Context and has no no-argument constructor.
 */
package com.obmetro.sdk.privated.present;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.privated.entity.RebateReceiveRequest;
import com.obmetro.sdk.privated.entity.response.ResponseRebateReceive;
import com.obmetro.sdk.privated.model.RebateReceiveModel;
import com.obmetro.sdk.view.OkBaseView;

/*
 * 返利领取协议打包类
 */
public class RebateReceivePresent implements OkBasePresent {
    private OkCallback<ResponseRebateReceive> callback;

    /**
     * The receive and code values are passed to the request without checks. Constructing the
     * object sends the request.
     */
    public RebateReceivePresent(Context context, int receive,int code,OkCallback<ResponseRebateReceive> callback) {
        this.callback = callback;


        RequestData request = null;


        OkViewModel model = null;

        request = new RebateReceiveRequest(context, receive, code);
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
        // The reply is cast to ResponseRebateReceive, the type this model delivers.
        callback.onSuccess((ResponseRebateReceive) data);
    }
    @Override
    public void onModelFail(OkError error) {
        callback.onFail(error);
    }

}
