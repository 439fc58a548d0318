/*
 * Requests download information and forwards the server's answer to the caller's callback. The
 * constructor builds a RebateGetDownloadRequest, gives it with this presenter to a
 * RebateGetDownloadModel and runs the task at once. The model then calls onModelSuccess with a
 * ResponseRebateGetDownload or onModelFail with an OkError, and each is passed straight on. The
 * view and cancel methods do nothing.
 */
package com.obmetro.sdk.privated.present;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.privated.entity.RebateGetDownloadRequest;
import com.obmetro.sdk.privated.entity.response.ResponseRebateGetDownload;
import com.obmetro.sdk.privated.model.RebateGetDownloadModel;
import com.obmetro.sdk.view.OkBaseView;

/*
 * 获取下载信息协议打包类
 */
public class RebateGetDownloadPresent implements OkBasePresent {
    private OkCallback<ResponseRebateGetDownload> callback;
    private Context mContext;

    public RebateGetDownloadPresent() {

    }
    /**
     * The callback is stored before executeTask, so a reply arriving at any point still reaches
     * it.
     */
    public RebateGetDownloadPresent(Context context, OkCallback<ResponseRebateGetDownload> callback) {
        this.callback = callback;
        this.mContext = context;

        RequestData request = null;
        OkViewModel model = null;

        request = new RebateGetDownloadRequest(context);
        model = new RebateGetDownloadModel(context,this,request);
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
        // The cast requires a ResponseRebateGetDownload; a null callback here would throw
        // NullPointerException.
        callback.onSuccess((ResponseRebateGetDownload) data);
    }
    @Override
    public void onModelFail(OkError error) {
        callback.onFail(error);
    }




}
