/*
 * Runs a login with the stored request while a loading view covers the Activity, and reports the
 * ResponseLoginData or error to an OkCallback instead of a presenter. Saving the user type and
 * token is inherited from OkLoginModel.handleResponse. That method then calls the overrides here,
 * which dismiss the view before invoking the callback.
 */
package com.obmetro.sdk.model.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.widget.OkLoadingView;

public class OkTokenLoginModel extends OkLoginModel {
    private OkLoadingView mLoadingView;
    OkCallback<ResponseLoginData> mCallback;

    public OkTokenLoginModel(Activity act, RequestData requestData, OkCallback<ResponseLoginData>
            callback) {
        // No presenter is passed; the overrides below never touch mR2Present.
        super(act.getApplicationContext(), null, requestData);
        mCallback = callback;

        int loadingStyle = ResourceUtil.getStyleIdentifer(mCtx, "loadingDialogStyle");
        mLoadingView = new OkLoadingView(act, loadingStyle);
        // The user can't dismiss the view; if it is cancelled anyway, the task is stopped and
        // CANCEL_ERROR goes to the callback.
        mLoadingView.setCancelable(false);
        mLoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelTask();
                if (mCallback != null) {
                    mCallback.onFail(OkConstants.CANCEL_ERROR);
                }
            }
        });
    }

    @Override
    public void executeTask() {
        mLoadingView.show();
        this.execute(mRequestData);
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        mLoadingView.dismiss();
        // The cast holds because OkLoginModel only ever passes ResponseLoginData to onOpSuccess.
        if (mCallback != null)
            mCallback.onSuccess((ResponseLoginData) responseData);
    }

    @Override
    public void onOpFail(OkError error) {
        mLoadingView.dismiss();
        if (mCallback != null)
            mCallback.onFail(error);
    }
}
