/*
 * Fetches the rule description text and passes the reply to the caller's callback. The constructor
 * builds a RuleContentRequest, wraps it in a RuleContentModel with this presenter and starts the
 * task immediately. The model reports back through onModelSuccess or onModelFail, which forward to
 * the stored callback, so that callback must not be null. The view and cancel methods are empty.
 */
package com.obmetro.sdk.privated.present;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.privated.entity.RuleContentRequest;
import com.obmetro.sdk.privated.entity.response.ResponseRuleContent;
import com.obmetro.sdk.privated.model.RuleContentModel;
import com.obmetro.sdk.view.OkBaseView;

/*
 * 规则说明协议打包类
 */
public class RuleContentPresent implements OkBasePresent {
    private OkCallback<ResponseRuleContent> callback;
    private Context mContext;

    public RuleContentPresent() {

    }
    /**
     * The callback is assigned before executeTask, so it is set whenever the model replies.
     */
    public RuleContentPresent(Context context, OkCallback<ResponseRuleContent> callback) {
        this.callback = callback;
        this.mContext = context;

        RequestData request = null;


        OkViewModel model = null;

        request = new RuleContentRequest(context);
        model = new RuleContentModel(context,this,request);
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
        // Any ResponseData other than a ResponseRuleContent makes this cast throw.
        callback.onSuccess((ResponseRuleContent) data);
    }
    @Override
    public void onModelFail(OkError error) {
        callback.onFail(error);
    }



}
