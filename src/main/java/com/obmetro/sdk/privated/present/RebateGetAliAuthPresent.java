/*
 * Asks the server for payment authorization data and hands the reply to the caller's callback. The
 * constructor builds a RebateGetAliAuthRequest, runs it through a RebateReceiveModel with this
 * presenter, and the model answers through onModelSuccess or onModelFail. Because it reuses
 * RebateReceiveModel, success arrives as a ResponseRebateReceive, the same type the exchange and
 * receive presenters get. The view methods are no-ops.
 */
package com.obmetro.sdk.privated.present;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.privated.entity.RebateGetAliAuthRequest;
import com.obmetro.sdk.privated.entity.response.ResponseRebateReceive;
import com.obmetro.sdk.privated.model.RebateReceiveModel;
import com.obmetro.sdk.view.OkBaseView;

/*
 *  获取支付宝授权协议打包类
 */
public class RebateGetAliAuthPresent implements OkBasePresent {
    private OkCallback<ResponseRebateReceive> callback;
    private Context mContext;

    public RebateGetAliAuthPresent() {

    }
    /**
     * The task starts inside the constructor, so creating the object is what sends the request.
     * The callback must be non-null, since both model callbacks call it directly.
     */
    public RebateGetAliAuthPresent(Context context, OkCallback<ResponseRebateReceive> callback) {
        this.callback = callback;
        this.mContext = context;

        RequestData request = null;

        OkViewModel model = null;

        request = new RebateGetAliAuthRequest(context);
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
        // Throws ClassCastException if the model delivers any other ResponseData subtype.
        callback.onSuccess((ResponseRebateReceive) data);
    }
    @Override
    public void onModelFail(OkError error) {
        callback.onFail(error);
    }

}
