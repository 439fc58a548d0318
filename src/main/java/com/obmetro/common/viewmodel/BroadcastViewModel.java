/*
 * Turns a broadcast-content response into a game dialog. handleResponse parses the raw string and
 * queues an OkGameBroadcastDialog with DialogManager when a broadcast id is present. It then
 * always asks DialogManager to show its queue. The success and failure hooks are empty, so nothing
 * is reported back to the presenter.
 */
package com.obmetro.common.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.common.entity.response.ResponseBroadcastContentData;
import com.obmetro.sdk.dialog.OkGameBroadcastDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.handler.DialogManager;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

public class BroadcastViewModel extends OkViewModel {

    /**
     * Kept only to build the dialog inside handleResponse.
     */
    Context context;

    public BroadcastViewModel(Context context, OkBasePresent okBasePresent, RequestData requestData) {
        super(okBasePresent, requestData);
        this.context = context;
    }

    @Override
    public void onOpSuccess(ResponseData data) {
        // nothing
    }

    @Override
    public void onOpFail(OkError error) {
        // nothing
    }

    @Override
    protected void handleResponse(String response) {
        ResponseBroadcastContentData responseBroadcastContentData = new ResponseBroadcastContentData(response);
        String broadcastId = responseBroadcastContentData.getBroadcastId();
        // An empty or null id means there is no broadcast, and no dialog is queued.
        if (!TextUtils.isEmpty(broadcastId)) {
            String content = responseBroadcastContentData.getContent();
            OkGameBroadcastDialog okGameBroadcastDialog = new OkGameBroadcastDialog(context, content, broadcastId);
            DialogManager.getInstance().addDialog(okGameBroadcastDialog);
        }
        // Runs whether or not a dialog was added, so dialogs already queued elsewhere are shown
        // too.
        DialogManager.getInstance().showDialogs();
    }
}
