/*
 * Shows the follow-Wx screen: step text with a styled span, a bind-phone link, and a code image
 * inside a frame. initView builds the views, finding them through the dialog. initPresenter loads
 * the image from a local DB cache keyed by user id and, if nothing is cached, asks
 * OkQueryUserDetailInfoPresent for it as task 101 while a spinner fills the frame. On success the
 * spinner is removed, the text after the first comma of the image string is Base64-decoded and
 * shown, and the full string is stored in the DB so later showings skip the request.
 */
package com.obmetro.sdk.view.floatingwindow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponeWxCodeData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.handler.OkWxBitmapDBHandler;
import com.obmetro.sdk.present.loading.OkQueryUserDetailInfoPresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;

/**
 * @function 关注微信号布局
 */
public class UserCenterFollowWxLayout extends OkBaseLayout {

	private ImageView mWxCodeIv;
	private int mLayoutId;
	private int mTitleBackId;
	private int mWxCodeId;
	private View mLayoutView;
	private View mTitleBackView;
	private TextView mBindPhoneTv;
	private TextView mStepContentTv;
	private FrameLayout mLoadingCodeFrameLayout;
	private OkUserCenterDialog okUserCenterDialog;
	private OkQueryUserDetailInfoPresent okQueryUserDetailInfoPresent;
	private ProgressBar mLoadingProgressBar;
	private int mLoadingCodeFrameLayoutId;
	private int mBindPhoneId;
	private OkWxBitmapDBHandler okWxBitmapDBHandler;
	private int mStepContentId;

	public UserCenterFollowWxLayout(
			OkUserCenterDialog okUserCenterDialog, Activity activity) {
		super(activity);
		this.okUserCenterDialog = okUserCenterDialog;
		this.okWxBitmapDBHandler = new OkWxBitmapDBHandler(activity);
	}

	@Override
	protected void initView() {
		OkLogger.d("follow wechat Layout begin");
		if (mLayoutId == 0) {
			OkLogger.d("follow wechat called");
			mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx,
					"ok_user_center_follow_wx_layout");
		}

		if (mLayoutView == null) {
			mLayoutView = LayoutInflater.from(mCtx).inflate(mLayoutId, null);
		}
		// The content must be set first because the lookups below search the dialog, not
		// mLayoutView.
		okUserCenterDialog.setViewContainerContent(mLayoutView);

		if (mTitleBackId == 0) {
			mTitleBackId = ResourceUtil.getIdIdentifier(mCtx,
					"user_center_follow_wx_back");
		}
		mTitleBackView = okUserCenterDialog.findViewById(mTitleBackId);

		if (mLoadingCodeFrameLayoutId == 0) {
			mLoadingCodeFrameLayoutId = ResourceUtil.getIdIdentifier(
					mCtx, "loading_Wx_code_frame_layout");
		}

		mLoadingCodeFrameLayout = (FrameLayout) okUserCenterDialog.findViewById(mLoadingCodeFrameLayoutId);

		if (mStepContentId == 0) {
			mStepContentId = ResourceUtil.getIdIdentifier(
					mCtx, "step_content");
		}

		mStepContentTv = (TextView) okUserCenterDialog.findViewById(mStepContentId);

		
	    // Makes characters 15 through 18 of the layout's step text black and bold.
	    // SpannableString.setSpan throws if the text is shorter than 19 characters.
	    String str = mStepContentTv.getText().toString();
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        spannableString.setSpan(foregroundColorSpan, 15, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
     
        StyleSpan styleSpan=new StyleSpan(Typeface.BOLD);  
        spannableString.setSpan(styleSpan, 15, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mStepContentTv.setText(spannableString);
		
		if (mBindPhoneId == 0) {
			mBindPhoneId = ResourceUtil.getIdIdentifier(
					mCtx, "bind_phone");
		}		
		mBindPhoneTv = (TextView) okUserCenterDialog
                .findViewById(mBindPhoneId);
		
		mTitleBackView.setOnClickListener(this);
		mBindPhoneTv.setOnClickListener(this);
	}

	@Override
	protected void initPresenter() {
		if(okQueryUserDetailInfoPresent == null) {
			okQueryUserDetailInfoPresent = new OkQueryUserDetailInfoPresent(mGameAct);
		}
		okQueryUserDetailInfoPresent.attachView(this);
		
		// get bitmap
		if(mWxCodeIv == null) {
			// The block runs only while mWxCodeIv is null, so an instance that already shows the
			// image does not look it up again.
			String uid = SharedPreferenceUtil.getUserId(mGameAct);
			String columnBitmap =  okWxBitmapDBHandler.getColumnBitmapString(uid);
			if(TextUtils.isEmpty(columnBitmap)) {
				// A request is still pending while its spinner is shown.
				if(mLoadingProgressBar != null && mLoadingProgressBar.getParent() != null) {
					return;
				}
				// The reply arrives in onPresentSuccess or onPresentError with task type 101.
				okQueryUserDetailInfoPresent.queryUserWXCode(uid);
				
				// show loading view when obtaining bitmap from service
				mLoadingProgressBar = new ProgressBar(mCtx);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				mLoadingCodeFrameLayout.addView(mLoadingProgressBar, layoutParams);
				
			} else {
				OkLogger.d("get wx bitmap from DB success");
				// The cached string has the same form as the server's image string; only the part
				// after the first comma is decoded.
				byte[] bts = Base64.decode(columnBitmap.split(",")[1], Base64.NO_WRAP);
				Bitmap bm = BitmapFactory.decodeByteArray(bts, 0, bts.length);
				mWxCodeIv = new ImageView(mCtx);
				mWxCodeIv.setImageBitmap(bm);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				layoutParams.gravity = Gravity.CENTER;
				mLoadingCodeFrameLayout.addView(mWxCodeIv);
				
				
			}
			
		}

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

	@Override
	public void onClick(View v) {
		if (mBindPhoneTv == v) {
			// The stored phone counts as bound unless it is null, empty, "0" or a single space. A
			// bound phone shows a toast; otherwise the dialog switches to the bind screen.
			String phone = SharedPreferenceUtil.getPhone(mCtx);
			if(phone!=null&&!phone.equals("")&&!phone.equals("0")&&!phone.equals(" ")){
				ToastUtil.show(mCtx, "ok_user_center_binded_phone");
			}else{
				okUserCenterDialog.showBind();
			}
		}
		else if (mTitleBackView == v) {
			okUserCenterDialog.showMine();
		}
	}

	public void onBack() {
		if (okUserCenterDialog != null) {
			okUserCenterDialog.showMine();
		}
	}

	@Override
	public void onPresentError(int taskType, OkError error) {
		// Only task 101 is handled here. Removing the spinner leaves the frame empty, and the
		// server's message is shown as a toast.
		if(taskType == OkQueryUserDetailInfoPresent.QUERY_USER_WX_CODE) {
			if(mLoadingProgressBar != null) {
				mLoadingCodeFrameLayout.removeView(mLoadingProgressBar);
			}

			ToastUtil.showRawMsg(mCtx, error.getMsg());
		}
	}

	@Override
	public void onPresentSuccess(int taskType, ResponseData data) {
		if(taskType == OkQueryUserDetailInfoPresent.QUERY_USER_WX_CODE) {
			OkLogger.d("QUERY USER WECHAT CODE PRESENT SUCCESS");
			// The spinner exists only if the image was requested from the server rather than read
			// from the DB.
			if(mLoadingProgressBar != null) {
				mLoadingCodeFrameLayout.removeView(mLoadingProgressBar);
			}
			ResponeWxCodeData wcd = (ResponeWxCodeData) data;
			byte[] bts = Base64.decode(wcd.getImage().split(",")[1], Base64.NO_WRAP);
			Bitmap bm = BitmapFactory.decodeByteArray(bts, 0, bts.length);
			mWxCodeIv = new ImageView(mCtx);
			mWxCodeIv.setImageBitmap(bm);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER;
			mLoadingCodeFrameLayout.addView(mWxCodeIv);
			
			// insert bit map String to DB
			okWxBitmapDBHandler.insertBitmapString(SharedPreferenceUtil.getUserId(mCtx), wcd.getImage());
		}
	}

}
