/*
 * Requests the rebate play list under a modal loading dialog, builds a ResponseRebateData from the
 * reply and hands it to the presenter. The dialog appears as soon as the model is constructed and
 * is dismissed on either outcome before the presenter is called. handleResponse decides the
 * outcome: an empty body, a nonzero code or a failed signature check each become an OkError. Only
 * a zero code with a valid signature reaches onOpSuccess.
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
import com.obmetro.sdk.privated.entity.response.ResponseRebateData;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.widget.OkLoadingView;

public class RebateDataModel extends OkViewModel {

    private OkLoadingView loadingView;

    /**
     * The context must be an Activity because it is cast for the dialog; any other Context throws
     * ClassCastException.
     */
    public RebateDataModel(Context activity, OkBasePresent r2Present, RequestData request) {
        super(r2Present, request);
        if (loadingView == null) {
            int themeId = ResourceUtil.getStyleIdentifer(activity, "ok_new_loadingDialogStyle");
            loadingView = new OkLoadingView((Activity) activity, themeId);
            loadingView.setCanceledOnTouchOutside(false);
            // Touching outside the dialog does nothing. Cancelling it, for example with the back
            // key, calls cancelTask, so the user can abandon the request.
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
            ResponseRebateData rebateData = new ResponseRebateData(strResponse);
            int code = rebateData.getCode();
            if (code == 0) {
                if (rebateData.validateSign()) {
                    onOpSuccess(rebateData);
                } else {
                    onOpFail(OkConstants.ILLEGAL_ERROR);
                }
            } else {
                // The server's own code and message are passed on unchanged, e.g. code 1001 with
                // its msg reaches onModelFail as code 1001 with that msg.
                OkError error = new OkError();
                error.setCode(code);
                error.setMsg(rebateData.getMsg());
                onOpFail(error);
            }
        }
    }

}
