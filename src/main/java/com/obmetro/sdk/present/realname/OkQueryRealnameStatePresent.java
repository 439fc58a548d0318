/*
 * Queries a user's real-name state and reacts differently depending on which task code started the
 * query. doQueryRealnameState records the task and uid in fields, then runs a state-query model
 * that calls back into onModelSuccess or onModelFail. Those fields decide the branch, so a second
 * query started before the first returns changes how the first result is handled. The plain task
 * saves the status locally, queues the attached dialog when the user is not verified and restarts
 * anti-addiction polling. The user-center task updates the user-center dialog, the rebate task
 * shows the attached dialog, and only the user-center task reports failures.
 */
package com.obmetro.sdk.present.realname;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obmetro.sdk.dialog.OkBaseDialog;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestRealnameStateData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseRealnameStateData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.DialogManager;
import com.obmetro.sdk.model.realname2.OkQueryRealnameStateModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.utils.polling.OkRealNamePollingUtils;
import com.obmetro.sdk.view.OkBaseView;

public class OkQueryRealnameStatePresent implements OkBasePresent{
	/**
	 * Task codes passed to doQueryRealnameState; both result methods compare curTask against them,
	 * and any other value makes them do nothing.
	 */
	public static final int QUERY_REALNAME_STATE_TASK = 3000;
	public static final int USERCENTER_QUERY_REALNAME_STATE_TASK = 3001;
	public static final int REBATE_QUERY_REALNAME_STATE_TASK = 3002;

	private Context mCtx;

	private String mUid;

	/**
	 * Set through attachDialog before a query. The plain task adds it to DialogManager, the
	 * user-center task casts it to OkUserCenterDialog, and the rebate task shows it.
	 */
	private OkBaseDialog okBaseDialog;
	
	//Control tasks
	private int curTask;
	
	public OkQueryRealnameStatePresent(Context ctx) {
		mCtx = ctx;
	}
	
	public void attachDialog(OkBaseDialog dialog) {
		okBaseDialog = dialog;
	}
	
	@Override
	public void detachView(OkBaseView view) {
		
	}

	@Override
	public void attachView(OkBaseView view) {
		
	}

	@Override
	public boolean isViewAttached() {
		return false;
	}

	@Override
	public void cancelTask(int code) {
		
	}

	/**
	 * 查询实名状态
	 * 
	 * @param uid
	 * @param username
	 */
	public void doQueryRealnameState(int task, String uid, String username) {
        OkLogger.d("" + task);
		// Kept in fields so the asynchronous result can be routed; mUid is the key the status is
		// saved under.
		curTask = task;
		mUid = uid;
		RequestRealnameStateData data =
				new RequestRealnameStateData(mCtx, uid, username);
		OkQueryRealnameStateModel model = new OkQueryRealnameStateModel(this, data);
		model.executeTask();
	}

	@Override
	public void onModelSuccess(ResponseData data) {
		if (curTask == QUERY_REALNAME_STATE_TASK) {
			boolean anti = DataCacheHandler.isAntiAddiction();
			ResponseRealnameStateData state = (ResponseRealnameStateData) data;
			int realNameState = state.getState();//获取实名状态
			if (realNameState == 0) {//已实名
				// A state of 0 with an empty idcard is still saved as not verified, so the local
				// flag needs both the state and an id number.
				if (!TextUtils.isEmpty(state.getidcard())) {//实名成功
					SharedPreferenceUtil.saveUserRealNameStatus(mCtx, mUid, true);
				} else {
					SharedPreferenceUtil.saveUserRealNameStatus(mCtx, mUid, false);
				}
				int adult = state.getAdult();
				// With adult equal to 0 and anti-addiction on, any running poll is stopped before
				// a new one starts, so only one poll runs; the Activity cast requires mCtx to be
				// an Activity.
				if (adult == 0) {
					if (anti) {// 开启了防沉迷
						OkRealNamePollingUtils.stopPolling();
						OkRealNamePollingUtils.startPolling((Activity) mCtx, 1, 0, 1);
					}
				}
			} else {//未实名
				// Any nonzero state counts as not verified; the dialog is queued with
				// DialogManager before its behaviour is adjusted.
				DialogManager.getInstance().addDialog(okBaseDialog);
				// State 2 locks the dialog only when it is an OkRealNameDialog: back and outside
				// touches no longer cancel it, and its close button is removed through
				// cancelCloseButtonAndToast.
				if (realNameState == 2 && okBaseDialog instanceof OkRealNameDialog) {
					//强制验证显示逻辑
					okBaseDialog.setCancelable(false);
					okBaseDialog.setCanceledOnTouchOutside(false);
					((OkRealNameDialog)okBaseDialog).cancelCloseButtonAndToast("ok_real_name_authentication_mark");
				}
				SharedPreferenceUtil.saveUserRealNameStatus(mCtx, mUid, false);
				if (anti) {// 开启了防沉迷
					OkRealNamePollingUtils.stopPolling();
					// Unlike the verified branch, polling restarts whenever anti-addiction is on,
					// and the first argument is 0 instead of 1.
					OkRealNamePollingUtils.startPolling((Activity) mCtx, 0, 0, 1);
				}
			}
		} else if (curTask == USERCENTER_QUERY_REALNAME_STATE_TASK) {//用户中心
			// This branch expects attachDialog to have received an OkUserCenterDialog; any other
			// dialog type makes the cast throw.
			OkUserCenterDialog userCenterDialog = (OkUserCenterDialog) okBaseDialog;
			ResponseRealnameStateData state = (ResponseRealnameStateData) data;
			int realNameState = state.getState();//获取实名状态
			if (realNameState == 0) {//已实名
				userCenterDialog.showRealNameAuthSuccess(state.getFullname(), state.getidcard());
				SharedPreferenceUtil.saveUserRealNameStatus(mCtx, mUid, true);
			} else {//未实名
				userCenterDialog.showRealNameAuth();
				SharedPreferenceUtil.saveUserRealNameStatus(mCtx, mUid, false);
			}
		} else if (curTask == REBATE_QUERY_REALNAME_STATE_TASK) {//返利平台
			Log.i("===============", "onModelSuccess: REBATE_QUERY_REALNAME_STATE_TASK");

			ResponseRealnameStateData state = (ResponseRealnameStateData) data;
			int realNameState = state.getState();//获取实名状态
			if (realNameState == 0) {//已实名
				SharedPreferenceUtil.saveUserRealNameStatus(mCtx, mUid, true);
			} else {//未实名
				// The dialog is shown only while DialogManager reports no real-name dialog
				// showing, so a second copy is not stacked.
				if (!DialogManager.getInstance().isOkRealNameDialogShowing) {
					okBaseDialog.show();
				}
				SharedPreferenceUtil.saveUserRealNameStatus(mCtx, mUid, false);
			}
		}
	}

	@Override
	public void onModelFail(OkError error) {
		// Failures from the plain and rebate tasks are ignored and leave the stored status
		// untouched.
		if (curTask == USERCENTER_QUERY_REALNAME_STATE_TASK) {//用户中心
			String msg = error.getMsg();
			if (TextUtils.isEmpty(msg)) {
				// A fixed fallback message is used when the error carries no text.
				msg = "\u67e5\u8be2\u5b9e\u540d\u72b6\u6001\u5931\u8d25";
			}
			ToastUtil.showRawMsg(mCtx, msg);
		}
	}
}
