/*
 * Shared base for presenters that show a loading state around one request and report its outcome
 * to an optional view. A subclass supplies the model in buildModel. startUp shows the loading
 * state, builds a fresh model and runs it, and the model answers through onModelSuccess or
 * onModelFail. Each result and each cancel that takes effect reaches the view with task code 1.
 * When no view is attached, the outcome is dropped.
 */
package com.obmetro.sdk.present.loading;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.OkBaseView;

public abstract class OkLoadingPresent implements OkBasePresent {

    protected Context context;
    private OkViewModel model;
    private OkBaseView loadingLayout;

    public OkLoadingPresent(Context mContext) {
        context = mContext;
    }

    @Override
    public void detachView(OkBaseView baseView) {
        loadingLayout = null;
    }

    @Override
    public void attachView(OkBaseView baseView) {
        loadingLayout = baseView;
    }

    public void startUp() {
        if (isViewAttached()) {
            loadingLayout.showLoading();
        }
        // A new model is built on every startUp and the field keeps only the latest one, so
        // cancelTask acts on the most recent request.
        model = buildModel();
        model.executeTask();
    }

    protected abstract OkViewModel buildModel();

    @Override
    public boolean isViewAttached() {
        return loadingLayout != null;
    }

    @Override
    public void cancelTask(int type) {
        if (model != null) {
            // The type argument is ignored. The cancel error reaches the view only if the model
            // reports that the cancel took effect.
            boolean isCancelSuccess = model.cancelTask();
            if (isCancelSuccess && isViewAttached()) {
                loadingLayout.onPresentError(1, OkConstants.CANCEL_ERROR);
            }
        }
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        OkLogger.d("OkLoadingPresent onModelSuccess");
        if (isViewAttached()) {
            loadingLayout.dismissLoading();
            loadingLayout.onPresentSuccess(1, data);
        }
    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("OkLoadingPresent onModelFail");
        if (isViewAttached()) {
            loadingLayout.dismissLoading();
            loadingLayout.onPresentError(1, error);
        }
    }
}
