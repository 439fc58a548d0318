/*
 * Fetches terms information through a model and passes the response to the attached view
 * unchanged. queryTermsInfo shows loading and starts a new model on each call. The callbacks
 * dismiss loading and report task id 1 with either the response or the error. Nothing is stored,
 * and a callback does nothing when no view is attached.
 */
package com.obmetro.sdk.present.login;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestTermsData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.login.OkTermsModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.OkBaseView;

public class OkTermsPresent implements OkBasePresent {
    private Context mCtx;
    private OkBaseModel mR2TermsModel;
    private OkBaseView mOkBaseView;

    public OkTermsPresent(Context ctx){
        mCtx = ctx;
    }

    @Override
    public void detachView(OkBaseView v) {
        mOkBaseView = null;
        
    }

    @Override
    public void attachView(OkBaseView v) {
        mOkBaseView = v;
        
    }

    @Override
    public boolean isViewAttached() {

        return mOkBaseView != null;
    }
    
    public void queryTermsInfo(){
        if(isViewAttached()) mOkBaseView.showLoading();
        // Replaces any earlier model, so cancelTask only reaches the latest query.
        mR2TermsModel = new OkTermsModel(this,new RequestTermsData(mCtx));
        mR2TermsModel.executeTask();
    }
    
    @Override
    public void cancelTask(int taskOction) {
        boolean isCancel = false;
        if (mR2TermsModel != null) isCancel = mR2TermsModel.cancelTask();
        // No error is sent if no query ran or the model declined to cancel.
        if(isViewAttached() && isCancel){
            mOkBaseView.onPresentError(taskOction, OkConstants.CANCEL_ERROR);
        }
        
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        OkLogger.d("Terms Model on success");
        // If the view detached in the meantime, the response is dropped.
        if(isViewAttached()){
            mOkBaseView.dismissLoading();
            mOkBaseView.onPresentSuccess(1,responseData);
        }
    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("Terms Model on fail");
        if(isViewAttached()){
            mOkBaseView.dismissLoading();
            mOkBaseView.onPresentError(1,error);
        }
    }
}
