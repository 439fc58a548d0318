/*
 * Fetches the game notice and queues it for display. handleResponse parses the reply and, when a
 * notice id is present, adds a broadcast dialog to the shared DialogManager. It then asks the
 * manager to show its queue. The success and failure callbacks are empty, so this model reports
 * nothing to its presenter.
 */
package com.obmetro.common.model;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.common.entity.response.ResponseNoticeData;
import com.obmetro.sdk.dialog.OkGameBroadcastDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.handler.DialogManager;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * get the notice of game
 */
public class OkObtainNoticeModel extends OkViewModel {
	/**
	 * Context used to build the broadcast dialog, kept apart from the presenter.
	 */
	Context mCtx;
    public OkObtainNoticeModel(Context ctx, OkBasePresent present, RequestData requestData) {
        super(present, requestData);
        mCtx = ctx;
    }

	@Override
	protected void handleResponse(String message) {
		ResponseNoticeData responseNoticeData = new ResponseNoticeData(message);
		String broadcastId = responseNoticeData.getBroadcastId();
		// An empty id, which the parser sets when the key is missing, means there is no notice, so
		// nothing is queued.
		if (!TextUtils.isEmpty(broadcastId)) {
			String content = responseNoticeData.getContent();
			OkGameBroadcastDialog gameBroadcastDialog = new OkGameBroadcastDialog(mCtx, content, broadcastId);
			DialogManager.getInstance().addDialog(gameBroadcastDialog);
		}
		// showDialogs runs even when nothing was added here, so dialogs queued earlier are still
		// shown.
		DialogManager.getInstance().showDialogs();
	}

    @Override
    public void onOpSuccess(ResponseData responseData) {
		// do nothing
    }

	@Override
	public void onOpFail(OkError error) {
		// do nothing
	}
}
