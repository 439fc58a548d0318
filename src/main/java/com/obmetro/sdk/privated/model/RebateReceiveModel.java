/*
 * Sends the request that claims a rebate under a modal loading dialog, then parses the reply into
 * a ResponseRebateReceive for the presenter. The dialog is shown from the constructor and
 * dismissed in both outcome callbacks before the presenter runs, so the presenter can open its own
 * UI safely. Replies fail on an empty body, a nonzero code or a signature that does not validate.
 * Only a zero code with a valid signature succeeds.
 */
package com.obmetro.sdk.privated.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.privated.entity.response.ResponseRebateReceive;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.widget.OkLoadingView;

public class RebateReceiveModel extends OkViewModel {

    private OkLoadingView loadingView;

    /**
     * The given context is cast to Activity for the dialog, so a non-Activity context throws
     * ClassCastException.
     */
    public RebateReceiveModel(Context activity, OkBasePresent r2Present, RequestData request) {
        super(r2Present, request);
        if (loadingView == null) {
            int themeId = ResourceUtil.getStyleIdentifer(activity, "ok_new_loadingDialogStyle");
            loadingView = new OkLoadingView((Activity) activity, themeId);
            loadingView.setCanceledOnTouchOutside(false);
            // Cancelling the dialog is the only user exit, since outside touches are disabled; it
            // calls cancelTask.
            loadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelTask();
                }
            });
        }
        loadingView.show();
    }

    public void dismissLoading() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    @Override
    public void onOpSuccess(ResponseData respData) {
        dismissLoading();
        mR2Present.onModelSuccess(respData);
    }

    @Override
    public void onOpFail(OkError error) {
        dismissLoading();
        mR2Present.onModelFail(error);
    }

    @Override
    protected void handleResponse(String strResponse) {
        if (TextUtils.isEmpty(strResponse)) {
            onOpFail(OkConstants.NULL_ERROR);
        } else {
            ResponseRebateReceive rebateData = new ResponseRebateReceive(strResponse);
            int code = rebateData.getCode();
            if (code == 0) {
                // The signature is checked only after a zero code, so a nonzero reply is reported
                // with its own code even if unsigned.
                if (rebateData.validateSign()) {
                    onOpSuccess(rebateData);
                } else {
                    onOpFail(OkConstants.ILLEGAL_ERROR);
                }
            } else {
                // For a failing code, the error carries the server's code and message, e.g. a
                // reply with code 2 and msg "already received" reaches onModelFail with exactly
                // those values.
                OkError error = new OkError();
                error.setCode(code);
                error.setMsg(rebateData.getMsg());
                onOpFail(error);
            }
        }
    }

}
