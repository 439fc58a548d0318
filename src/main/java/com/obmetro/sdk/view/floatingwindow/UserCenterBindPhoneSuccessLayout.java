/*
 * Shows the confirmation screen after a phone is bound, with the middle digits of the number
 * masked. Both the back control and onBack return the dialog to its Mine screen. It has no
 * presenter and saves no state.
 */
package com.obmetro.sdk.view.floatingwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.view.OkBaseLayout;

/**
 * 绑定手机号码成功布局
 *
 */
public class UserCenterBindPhoneSuccessLayout extends OkBaseLayout {

	private int mLayoutId;
	private int mBackId;
	private View mBack;
	private int mBindedPhoneNumId;
	private TextView mBindedPhoneNumTv;
	private String bindedPhoneNum;

	private View mLayoutView;
	private OkUserCenterDialog okUserCenterDialog;
	
	/**
	 * The number given here is read again each time initView builds the text.
	 */
	public UserCenterBindPhoneSuccessLayout(Activity activity,OkUserCenterDialog okUserCenterDialog,String bindedPhoneNum){
		super(activity);
		this.okUserCenterDialog = okUserCenterDialog;
		this.bindedPhoneNum = bindedPhoneNum;
		
	}
	@Override
	protected void initView() {
		if (mLayoutId == 0) {
			mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx,
					"ok_user_center_bind_phone_success");
		}
		// Inflated only once, so later calls to initView reuse the same view tree.
		if (mLayoutView == null) {
			mLayoutView = LayoutInflater.from(mCtx).inflate(mLayoutId, null);
		}
		okUserCenterDialog.setViewContainerContent(mLayoutView);
		
		if (mBackId == 0) {
			mBackId = ResourceUtil.getIdIdentifier(mCtx,
					"user_center_bind_phone_success_back");
		}
		mBack = mLayoutView.findViewById(mBackId);
		
		if (mBindedPhoneNumId == 0) {
			mBindedPhoneNumId = ResourceUtil.getIdIdentifier(mCtx,
					"ok_binded_phone_num_tv");
		}
		mBindedPhoneNumTv = (TextView) mLayoutView.findViewById(mBindedPhoneNumId);
		mBack.setOnClickListener(this);
		
		// Characters at indices 3 to 6 are replaced by five asterisks, so "12345678901" becomes
		// "123*****8901". StringBuilder.replace clamps the end to the length, so a number shorter
		// than 7 characters has its whole tail after index 3 replaced.
		StringBuilder builder = new StringBuilder(bindedPhoneNum);
		builder.replace(3, 7, "*****");
		mBindedPhoneNumTv.setText(builder.toString());
	}

	@Override
	protected void initPresenter() {

	}

	@Override
	protected void saveState() {

	}

	@Override
	protected void restoreState() {

	}

	@Override
	protected void onLoadingDialogCancel() {

	}

	/**
	 * back to previous layout
	 */
	public void onBack() {
		if(okUserCenterDialog != null) {
			okUserCenterDialog.showMine();
		}
		
	}
	@Override
	public void showLoading() {

	}

	@Override
	public void dismissLoading() {

	}

	@Override
	public void onClick(View v) {
		if(mBack == v) {
			okUserCenterDialog.showMine();
		}

	}

	@Override
	public void onPresentError(int taskType, OkError error) {

	}

	@Override
	public void onPresentSuccess(int taskType, ResponseData data) {

	}

}
