/*
 * Shows a real-name verification form in an OkRealNameDialog, checks the name and ID-card fields
 * locally, and submits them through an OkRealnamePresent together with the user id and username
 * kept in shared preferences. Failures from the presenter are written into an inline error label.
 * A successful result records the user's real-name status, closes the dialog and, when
 * anti-addiction is on, resets real-name polling. saveState, restoreState and
 * onLoadingDialogCancel do nothing here.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseRealnameData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.present.realname.OkRealnamePresent;
import com.obmetro.sdk.utils.OkViewActionHelper;
import com.obmetro.sdk.utils.RegExpUtil;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.utils.polling.OkRealNamePollingUtils;
import com.obmetro.sdk.view.OkBaseLayout;

public class OkRealNameAuthenticationLayout extends OkBaseLayout {

	private OkRealNameDialog okRealNameDialog;
	private ImageView mCloseIv;
	private EditText mRealNameEt;
	private EditText mIdentityCardNumEt;
	private TextView mAuthenticationErrorTv;
	private Button mOkBtn;

	private int mLayoutId;
	private int mCloseId;
	private int mRealNameId;
	private int mIdentityCardNumId;
	private int mAuthenticationErrorId;
	private int mOkId;
	private OkRealnamePresent okRealnamePresent;

	public OkRealNameAuthenticationLayout(Activity activity, OkRealNameDialog okRealNameDialog) {
		super(activity);
		this.okRealNameDialog = okRealNameDialog;
	}

	@Override
	protected void initView() {

		if (mLayoutId == 0) {
			mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "ok_real_name_authentication");
		}
		// The content is set from the layout id, so the views below are found on the dialog itself
		// rather than on an inflated view.
		okRealNameDialog.setContentView(mLayoutId);

		if (mCloseId == 0) {
			mCloseId = ResourceUtil.getIdIdentifier(mCtx, "ok_real_name_close_iv");
		}
		if (mRealNameId == 0) {
			mRealNameId = ResourceUtil.getIdIdentifier(mCtx, "ok_real_name_et");
		}
		if (mIdentityCardNumId == 0) {
			mIdentityCardNumId = ResourceUtil.getIdIdentifier(mCtx, "ok_identity_card_num_et");
		}
		if (mAuthenticationErrorId == 0) {
			mAuthenticationErrorId = ResourceUtil.getIdIdentifier(mCtx, "ok_authentication_error_tv");
		}
		if (mOkId == 0) {
			mOkId = ResourceUtil.getIdIdentifier(mCtx, "ok_real_name_ok_btn");
		}

		mCloseIv = (ImageView) okRealNameDialog.findViewById(mCloseId);
		mRealNameEt = (EditText) okRealNameDialog.findViewById(mRealNameId);
		mIdentityCardNumEt = (EditText) okRealNameDialog.findViewById(mIdentityCardNumId);
		mAuthenticationErrorTv = (TextView) okRealNameDialog.findViewById(mAuthenticationErrorId);
		mOkBtn = (Button) okRealNameDialog.findViewById(mOkId);

		mCloseIv.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		// The error label starts hidden and is shown only when a check or a request fails.
		mAuthenticationErrorTv.setVisibility(View.INVISIBLE);

		// Both inputs go through OkViewActionHelper.notActionEnterKey.
		setOnEnterKeyUnable(mRealNameEt);
		setOnEnterKeyUnable(mIdentityCardNumEt);
	}

	private void setOnEnterKeyUnable(EditText editText) {
		OkViewActionHelper.notActionEnterKey(editText);
	}

	@Override
	protected void saveState() {

	}

	@Override
	protected void restoreState() {

	}

	@Override
	protected void initPresenter() {
		if (okRealnamePresent == null) {
			okRealnamePresent = new OkRealnamePresent(mCtx);
		}
		okRealnamePresent.attachView(this);
	}

	@Override
	protected void onLoadingDialogCancel() {

	}

	@Override
	public void onClick(View v) {
		// The close icon dismisses the dialog unless cancelCloseButtonAndToast has replaced this
		// listener.
		if (mCloseIv == v) {
			okRealNameDialog.dismiss();
		} else if (mOkBtn == v) {
			// Both inputs are trimmed, so input made only of spaces counts as empty below.
			String realname = mRealNameEt.getEditableText().toString().trim();
			String idcard = mIdentityCardNumEt.getEditableText().toString().trim();

			if (realname.equals("")) {
				mAuthenticationErrorTv.setVisibility(View.VISIBLE);
				mAuthenticationErrorTv.setText("请输入您的姓名");
				return;
			}

			if (idcard.equals("")) {
				mAuthenticationErrorTv.setVisibility(View.VISIBLE);
				mAuthenticationErrorTv.setText("请输入您的身份证号码");
				return;
			}
			// The incomplete and inexistence states stop submission here; only a matching input
			// is sent.
			int check_real_number = checkIdentityCardNum(idcard);
			if (check_real_number == IdentityCardNumState.incomplete) {
				mAuthenticationErrorTv.setVisibility(View.VISIBLE);
				mAuthenticationErrorTv.setText("身份证需为18位");
			} else if (check_real_number == IdentityCardNumState.inexistence) {
				mAuthenticationErrorTv.setVisibility(View.VISIBLE);
				mAuthenticationErrorTv.setText("身份证号码格式不正确");
			} else {
				// The request is sent for the user id and username stored in shared preferences,
				// not taken from the form.
				String uid = SharedPreferenceUtil.getUserId(mCtx);
				String username = SharedPreferenceUtil.getUsername(mCtx);
				okRealnamePresent.doRealnameAuth(uid, username, idcard, realname);
			}
		}
	}

	private int checkIdentityCardNum(String identityCardNum) {
		// Length is tested before the pattern. For example, a 17-character input returns
		// incomplete, and an 18-character input that fails matchIdentityCardNum returns
		// inexistence.
		if (identityCardNum.length() != 18) {
			return IdentityCardNumState.incomplete;
		}else if (!RegExpUtil.matchIdentityCardNum(identityCardNum)) {
			return IdentityCardNumState.inexistence;
		}
		return IdentityCardNumState.match;
	}

	@Override
	public void onPresentError(int type, OkError error) {
		String errorMsg = error.getMsg();
		// A fixed fallback text is shown when the server sends no message.
		if (TextUtils.isEmpty(errorMsg)) {
			errorMsg = "实名失败";
		}
		mAuthenticationErrorTv.setText(errorMsg);
		mAuthenticationErrorTv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPresentSuccess(int type, ResponseData baseResponse) {
		ResponseRealnameData responseRealnameData = (ResponseRealnameData)baseResponse;
		// A state of 0 is a refusal: the server's message is shown and the dialog stays open.
		if (responseRealnameData.getState() == 0) {
			mAuthenticationErrorTv.setText(responseRealnameData.getMsg());
			mAuthenticationErrorTv.setVisibility(View.VISIBLE);
		} else {
			// The real-name status is saved for the current stored user id before the dialog
			// closes.
			SharedPreferenceUtil.saveUserRealNameStatus(mCtx, SharedPreferenceUtil.getUserId(mCtx), true);
			ToastUtil.showRawMsg(mCtx, "实名成功");
			this.okRealNameDialog.dismiss();
			boolean isAntiAddiction = DataCacheHandler.isAntiAddiction();
			if (isAntiAddiction) {
				// Polling is always stopped first and restarted only when getAdult returns 0.
				OkRealNamePollingUtils.stopPolling();
				int hasAdultVal = responseRealnameData.getAdult();
				if (hasAdultVal == 0) {
					OkRealNamePollingUtils.startPolling(this.mGameAct, 1, 0, 1);
				}
			}
		}
	}


	/**
	 * Replaces the close icon's listener so that a click no longer dismisses the dialog and only
	 * shows the given toast, or nothing when the message is empty. It has no effect until initView
	 * has bound mCloseIv.
	 */
	public void cancelCloseButtonAndToast(final String toastMessage) {
		if (mCloseIv != null) {
			mCloseIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(toastMessage)) {
						ToastUtil.show(mGameAct, toastMessage);
					}
				}
			});
		}
	}

	/**
	 * Result values returned by checkIdentityCardNum.
	 */
	public interface IdentityCardNumState {
		int match = 0;
		int incomplete = 1;
		int inexistence = 2;
	}
}
