/*
 * Requests the game download link under a modal loading dialog and passes the parsed
 * ResponseRebateGetDownload or an OkError to the presenter. Building the model shows the dialog at
 * once, and both onOpSuccess and onOpFail close it before notifying the presenter, so the dialog
 * never outlives a reply. handleResponse sorts replies into four cases: empty body, nonzero server
 * code, zero code with a bad signature, and zero code with a good signature.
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
import com.obmetro.sdk.privated.entity.response.ResponseRebateGetDownload;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.widget.OkLoadingView;

public class RebateGetDownloadModel extends OkViewModel {

    private OkLoadingView loadingView;

    /**
     * Callers must pass an Activity; the cast needed for the dialog throws ClassCastException for
     * any other Context.
     */
    public RebateGetDownloadModel(Context activity, OkBasePresent r2Present, RequestData request) {
        super(r2Present, request);
        if (loadingView == null) {
            int themeId = ResourceUtil.getStyleIdentifer(activity, "ok_new_loadingDialogStyle");
            loadingView = new OkLoadingView((Activity) activity, themeId);
            loadingView.setCanceledOnTouchOutside(false);
            // Outside touches are ignored, but cancelling the dialog calls cancelTask to abandon
            // the pending request.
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
            ResponseRebateGetDownload downloadInfo = new ResponseRebateGetDownload(strResponse);
            int code = downloadInfo.getCode();
            // A zero code alone is not enough: the signature must also validate, or the caller
            // gets ILLEGAL_ERROR even though the server reported success.
            if (code == 0) {
                if (downloadInfo.validateSign()) {
                    onOpSuccess(downloadInfo);
                } else {
                    onOpFail(OkConstants.ILLEGAL_ERROR);
                }
            } else {
                // A nonzero code is forwarded with the server's message, so the presenter sees the
                // server's own error rather than a fixed constant.
                OkError error = new OkError();
                error.setCode(code);
                error.setMsg(downloadInfo.getMsg());
                onOpFail(error);
            }
        }
    }

}
