/*
 * Links a loading presenter to a caller's callback while a modal loading dialog is shown. startUp
 * stores the callback, attaches this view to the presenter and starts it. The presenter then calls
 * showLoading, dismissLoading and one of the result methods, and each result is forwarded to the
 * callback. Cancelling the dialog asks the presenter to cancel task 1.
 */
package com.obmetro.sdk.view.loading;

import android.app.Activity;
import android.content.DialogInterface;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.present.loading.OkLoadingPresent;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.view.OkBaseView;
import com.obmetro.sdk.widget.OkLoadingView;

public class OkLoadingLayout<T extends ResponseData> implements OkBaseView {
    private OkCallback<T> mCallback;
    private OkLoadingPresent mMrLoadingPresent;
    private OkLoadingView mOkLoadingView;

    public OkLoadingLayout(Activity act) {
        int style = ResourceUtil.getStyleIdentifer(act, "ok_new_loadingDialogStyle");
        mOkLoadingView = new OkLoadingView(act, style);
        // The presenter is checked for null because the dialog can be cancelled before startUp has
        // set it.
        mOkLoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mMrLoadingPresent != null)
                    mMrLoadingPresent.cancelTask(1);
            }
        });
    }

    /**
     * loading present start
     *
     * @param present  加载presenter
     * @param callback 结果回调
     */
    public void startUp(OkLoadingPresent present, OkCallback<T> callback) {
        // The callback and presenter are stored before attachView and startUp, so any result or
        // cancel that arrives after the start finds them set.
        this.mCallback = callback;
        this.mMrLoadingPresent = present;
        mMrLoadingPresent.attachView(this);
        mMrLoadingPresent.startUp();
    }

    @Override
    public void showLoading() {
        if (mOkLoadingView != null)
            mOkLoadingView.show();
    }

    @Override
    public void dismissLoading() {
        if (mOkLoadingView != null)
            mOkLoadingView.dismiss();
    }

    @Override
    public void onPresentError(int type, OkError error) {
        if (mCallback != null)
            mCallback.onFail(error);
    }

    @Override
    public void onPresentSuccess(int type, ResponseData responseData) {
        // The cast to T is unchecked, so a response of the wrong type fails only where the caller
        // uses it, not here.
        if (mCallback != null)
            mCallback.onSuccess((T) responseData);
    }
}
