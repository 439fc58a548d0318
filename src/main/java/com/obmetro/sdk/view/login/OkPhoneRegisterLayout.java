/*
 * Runs the phone-number registration screen inside an OkLoginDialog. It validates the phone, code
 * and password fields and passes requests to an OkPhoneRegisterPresent, whose results come back
 * through onPresentSuccess and onPresentError. Field text, error keys and focus live in three
 * State objects that outlive each inflation. saveState before a screen switch and restoreState at
 * the end of initView carry the input across navigation. A successful code request starts a
 * once-per-second countdown that keeps the code button disabled until it reaches zero, and
 * currentTask records which request a cancelled loading dialog should cancel.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.present.login.OkPhoneRegisterPresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.RegExpUtil;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;
import com.obmetro.sdk.widget.OkEditPasswordView;
import com.obmetro.sdk.widget.OkEditTextView;
import com.obmetro.sdk.widget.OkTermView;
import com.obmetro.sdk.widget.OkTitleView;

import java.util.Timer;
import java.util.TimerTask;

public class OkPhoneRegisterLayout extends OkBaseLayout implements OkTitleView.OnBackListener,
		OkTermView.OnClickTermListener, OkEditTextView.OnEtClickListener, OkEditTextView.OnEtFocusChangeListener {

	/**
	 * Dialog that owns the window: this layout installs its content view and asks it to switch
	 * screens or report a finished login.
	 */
	private OkLoginDialog mR2Dialog;
	private OkTitleView mBackOkTitleView;
	private OkEditTextView mPhoneR2EtView;
	private OkEditPasswordView mPwdR2EtView;
	private OkEditTextView mCodeR2EtView;
	private OkTermView mOkTermView;
	private Button mRegisterBtn;
	private Button mOtherWaysRegisterBtn;

	private int mLayoutId;
	private int mTitleBackId;
	private int mPhoneId;
	private int mPwdId;
	private int mCodeId;
	private int mTermId;
	private int mRegisterId;
	private int mOtherWayRegisterId;

	private View mLayoutView;
	private OkEditTextView.State mPhoneState;
	private OkEditPasswordView.State mPwdState;
	private OkEditTextView.State mCodeState;

	private OkPhoneRegisterPresent mMrPhoneRegisterPresent;

	/**
	 * Set by saveState and cleared by initView; while it is true, a field losing focus is not
	 * validated.
	 */
	private boolean isSaving;
	/**
	 * Countdown length in seconds. With 30, the button shows 30s down to 1s over thirty ticks and
	 * is re-enabled on the thirty-first.
	 */
	private int start = 30;
	/**
	 * Seconds left in a running countdown. Any value above zero makes restoreState show the
	 * remaining time and keep the button disabled.
	 */
	private int current;
	/**
	 * Bound to the main looper so that timer ticks, which fire on the Timer's own thread, touch
	 * views only on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Timer mCountDownTimer;

	/**
	 * Task types stored in currentTask and compared against the type passed back to
	 * onPresentSuccess.
	 */
	public static final int REQUIRE_CODE = 21;
	public static final int REGISTER = 22;

	/**
	 * Last request started, either REQUIRE_CODE or REGISTER; onLoadingDialogCancel passes it to
	 * the presenter to cancel.
	 */
	private int currentTask;

	/**
	 * constructor
	 *
	 * @param r2Dialog R2Dialog
	 * @param activity Activity
	 */
	public OkPhoneRegisterLayout(OkLoginDialog r2Dialog, Activity activity) {
		super(activity);
		this.mR2Dialog = r2Dialog;
	}

	/**
	 * init view
	 */
	@Override
	protected void initView() {
		OkLogger.d("registerLayout begin");
		OkLogger.d("current thread = " + Thread.currentThread().getId());

		isSaving = false;

		// Resource ids are resolved by name only once and cached; zero means a field has not been
		// looked up yet.
		if (mLayoutId == 0) {
			OkLogger.d("registerLayout called");
			mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "ok_phone_register");
		}
		// The layout is inflated again on every call and set as the dialog's content, so every
		// view field below is rebound to fresh views each time.
		mLayoutView = LayoutInflater.from(mCtx).inflate(mLayoutId, null);
		mR2Dialog.setContentView(mLayoutView);

		if (mTitleBackId == 0) {
			mTitleBackId = ResourceUtil.getIdIdentifier(mCtx, "ok_phone_register_title_back_img");
		}
		if (mPhoneId == 0) {
			mPhoneId = ResourceUtil.getIdIdentifier(mCtx, "ok_phone_register_phone_et");
		}
		if (mCodeId == 0) {
			mCodeId = ResourceUtil.getIdIdentifier(mCtx, "ok_phone_register_code_et");
		}

		if (mPwdId == 0) {
			mPwdId = ResourceUtil.getIdIdentifier(mCtx, "ok_phone_register_pwd_et");
		}
		if (mTermId == 0) {
			mTermId = ResourceUtil.getIdIdentifier(mCtx, "ok_phone_register_term");
		}
		if (mRegisterId == 0) {
			mRegisterId = ResourceUtil.getIdIdentifier(mCtx, "ok_phone_register_btn");
		}
		if (mOtherWayRegisterId == 0) {
			mOtherWayRegisterId = ResourceUtil.getIdIdentifier(mCtx, "ok_phone_register_other_ways_btn");
		}

		mBackOkTitleView = (OkTitleView) mLayoutView.findViewById(mTitleBackId);
		mPhoneR2EtView = (OkEditTextView) mLayoutView.findViewById(mPhoneId);
		mCodeR2EtView = (OkEditTextView) mLayoutView.findViewById(mCodeId);
		mPwdR2EtView = (OkEditPasswordView) mLayoutView.findViewById(mPwdId);
		mOkTermView = (OkTermView) mLayoutView.findViewById(mTermId);
		mRegisterBtn = (Button) mLayoutView.findViewById(mRegisterId);
		mOtherWaysRegisterBtn = (Button) mLayoutView.findViewById(mOtherWayRegisterId);

		mBackOkTitleView.setOnBackListener(this);
		mCodeR2EtView.setOnEtClickListener(this);
		mOkTermView.setOnClickTermListener(this);
		mRegisterBtn.setOnClickListener(this);
		mOtherWaysRegisterBtn.setOnClickListener(this);

		mPhoneR2EtView.setOnEtFocusChangeListener(this);
		mCodeR2EtView.setOnEtFocusChangeListener(this);
		mPwdR2EtView.setOnEtFocusChangeListener(this);

		// Must run after the views are bound, because it writes the saved states into the new
		// views.
		restoreState();
	}

	/**
	 * handle button clicks
	 *
	 * @param v view object
	 */
	@Override
	public void onClick(View v) {
		if (mRegisterBtn == v) {
			doRegister();
		} else if (mOtherWaysRegisterBtn == v) {
			// Saving first lets the typed phone, code and password reappear when this screen is
			// shown again.
			saveState();
			mR2Dialog.displayR2AccountRegister("phone_register");
		}
	}

	/**
	 * user R2 phone to register
	 */
	private void doRegister() {
		OkLogger.d("R2 Phone register called");
		// All three checks run before the combined test, so every invalid field shows its own
		// error at once instead of only the first one.
		boolean phoneResult = checkPhone();
		boolean codeResult = checkCode();
		boolean pwdResult = checkPwd();
		if (phoneResult && codeResult && pwdResult) {
			// With the terms unchecked nothing is sent; onChecked also keeps the button disabled
			// in that case.
			if (mOkTermView.isChecked()) {
				OkLogger.d("R2 Phone register begin");
				currentTask = REGISTER;
				String phone = mPhoneR2EtView.getInputText().trim();
				String code = mCodeR2EtView.getInputText().trim();
				// The password is passed untrimmed, while the phone and code are trimmed.
				String pwd = mPwdR2EtView.getInputText();
				mMrPhoneRegisterPresent.doRegsiter(phone, pwd, code);
			}
		}
	}

	/**
	 * click back image
	 */
	@Override
	public void onBack() {
		saveState();
		mR2Dialog.displayR2Login("");
	}

	/**
	 * display term
	 *
	 * @param view View
	 */
	@Override
	public void onClickTerm(View view) {
		saveState();
		mR2Dialog.displayR2Terms("phone_register");
	}

	/**
	 * on checked the term view
	 *
	 * @param view View
	 * @param isChecked boolean
	 */
	@Override
	public void onChecked(View view, boolean isChecked) {
		// Ties the register button's enabled state to the terms checkbox.
		mRegisterBtn.setEnabled(isChecked);
	}

	/**
	 * click the get code
	 *
	 * @param view View
	 */
	@Override
	public void onEtClick(View view) {
		// A click on the code field's button requests a verification code for the current phone
		// number.
		if (mCodeR2EtView == view) {
			requireCode();
		}
	}

	/**
	 * require code
	 */
	private void requireCode() {
		OkLogger.d("require code");
		boolean phoneResult = checkPhone();
		if (phoneResult) {
			String phone = mPhoneR2EtView.getInputText().trim();
			OkLogger.d("begin to require code");
			// Recorded before the request so that a cancel during loading targets the code
			// request.
			currentTask = REQUIRE_CODE;
			mMrPhoneRegisterPresent.doRequireCode(phone);
		}
	}

	/**
	 * check phone number
	 *
	 * @return if passed the check : true or false
	 */
	private boolean checkPhone() {
		boolean result = false;
		String phone = mPhoneR2EtView.getInputText();
		// The raw text is stored in the state before validation so that display shows it together
		// with the chosen error key.
		mPhoneState.setContent(phone);
		if (TextUtils.isEmpty(phone)) {
			mPhoneState.setErrContent("ok_err_phone_empty");
		} else {
			boolean isMatch = RegExpUtil.matchPhonenumber(phone);
			if (isMatch) {
				// An empty error key clears any earlier error on the field.
				mPhoneState.setErrContent("");
				result = true;
			} else {
				mPhoneState.setErrContent("ok_err_phone_format");
			}
		}
		mPhoneR2EtView.display(mPhoneState);
		return result;
	}

	/**
	 * check password
	 *
	 * @return if passed the check : true or false
	 */
	private boolean checkPwd() {
		boolean result = false;
		String pwd = mPwdR2EtView.getInputText();
		mPwdState.setContent(pwd);
		if (TextUtils.isEmpty(pwd)) {
			mPwdState.setErrContent("ok_err_password_empty");
		} else {
			boolean isMatch = RegExpUtil.matchPwd(pwd);
			if (isMatch) {
				mPwdState.setErrContent("");
				result = true;
			} else {
				mPwdState.setErrContent("ok_err_password_format");
			}
		}
		mPwdR2EtView.display(mPwdState);
		return result;
	}

	/**
	 * check verification code
	 *
	 * @return result
	 */
	private boolean checkCode() {
		boolean result = false;
		String code = mCodeR2EtView.getInputText();
		mCodeState.setContent(code);
		// The code is only checked for being non-empty; its format is left to the server, which
		// onPresentError maps for code 1001.
		boolean isMatch = !"".equals(code);

		if (isMatch) {
			mCodeState.setErrContent("");
			result = true;
		} else {
			mCodeState.setErrContent("ok_err_code_empty");
		}
		mCodeR2EtView.display(mCodeState);

		return result;
	}

	/**
	 * save state
	 */
	@Override
	protected void saveState() {
		// Copies the current input into the states so that restoreState can show it after the
		// layout is inflated again.
		isSaving = true;
		mPhoneState.setContent(mPhoneR2EtView.getInputText());
		mPwdState.setContent(mPwdR2EtView.getInputText());
		mCodeState.setContent(mCodeR2EtView.getInputText());
	}

	/**
	 * restore state
	 */
	@Override
	protected void restoreState() {
		// The states are created only on the first call and then reused, so input survives later
		// calls; initially only the phone field is marked focused.
		if (mPhoneState == null) {
			mPhoneState = new OkEditTextView.State();
			mPhoneState.setHasFocus(true);
		}
		if (mPwdState == null) {
			mPwdState = new OkEditPasswordView.State();
		}
		if (mCodeState == null) {
			mCodeState = new OkEditTextView.State();
		}
		mPhoneR2EtView.display(mPhoneState);
		mPwdR2EtView.display(mPwdState);
		mCodeR2EtView.display(mCodeState);
		// A countdown still running from an earlier inflation keeps the button disabled here, and
		// later ticks write to the rebound mCodeR2EtView field.
		if (current > 0) {
			mCodeR2EtView.setBtnText(current + "s");
			mCodeR2EtView.setBtnEnabled(false);
		}
	}

	/**
	 * on get focus or lost focus
	 *
	 * @param view View
	 * @param hasFocus if has focus or not
	 */
	@Override
	public void onEtFocusChange(View view, boolean hasFocus) {
		// Gaining focus marks only that field as focused in all three states. Losing focus
		// validates the field unless a screen switch is saving state.
		if (mPhoneR2EtView == view) {
			if (hasFocus) {
				mPhoneState.setHasFocus(true);
				mPwdState.setHasFocus(false);
				mCodeState.setHasFocus(false);
			} else {
				if (!isSaving) {
					mPhoneState.setHasFocus(false);
					checkPhone();
				}
			}
		} else if (mPwdR2EtView == view) {
			if (hasFocus) {
				mPhoneState.setHasFocus(false);
				mPwdState.setHasFocus(true);
				mCodeState.setHasFocus(false);
			} else {
				if (!isSaving) {
					mPwdState.setHasFocus(false);
					checkPwd();
				}
			}
		} else if (mCodeR2EtView == view) {
			if (hasFocus) {
				mPhoneState.setHasFocus(false);
				mPwdState.setHasFocus(false);
				mCodeState.setHasFocus(true);
			} else {
				if (!isSaving) {
					mCodeState.setHasFocus(false);
					checkCode();
				}
			}
		}
	}

	/**
	 * init presenter
	 */
	@Override
	protected void initPresenter() {
		// The presenter is created once and attached to this layout again on every call.
		if (mMrPhoneRegisterPresent == null) {
			mMrPhoneRegisterPresent = new OkPhoneRegisterPresent(mCtx);
		}
		mMrPhoneRegisterPresent.attachView(this);
	}

	/**
	 * on loading dialog cancel
	 */
	@Override
	protected void onLoadingDialogCancel() {
		mMrPhoneRegisterPresent.cancelTask(currentTask);
	}

	/**
	 * start the get code countdown
	 */
	private void startCountDownTask() {
		// Each tick posts to the main handler. With start 30, current goes 30, 29, …, 1 while the
		// button shows that value, and the tick that finds 0 cancels the timer and restores the
		// label.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		Timer timer = new Timer();
		mCountDownTimer = timer;
		current = start;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The zero test comes before the decrement, so the label never shows "0s".
						if (timer != mCountDownTimer) {
							return;
						}
						if (current == 0) {
							timer.cancel();
							mCodeR2EtView.setBtnEnabled(true);
							mCodeR2EtView.setBtnText(mCtx.getResources().getString(ResourceUtil.getStringIdentifer(mCtx, "ok_register_getcode")));
						} else {
							mCodeR2EtView.setBtnEnabled(false);
							mCodeR2EtView.setBtnText(current + "s");
							current--;
						}
					}
				});
			}
		}, 0, 1000);
	}

	/**
	 * present deal with error
	 *
	 * @param type int
	 * @param error OkError
	 */
	@Override
	public void onPresentError(int type, OkError error) {
		OkLogger.d("phone register error, error = " + error);
		OkLogger.d("current thread = " + Thread.currentThread().getId());
		int code = error.getCode();
		// Specific server codes become error keys on the field they concern, and that field is
		// given focus so the user sees where to correct.
		if (102 == code) {
			mPhoneState.setErrContent("ok_err_phone_format");
			mPhoneState.setHasFocus(true);
			mPhoneR2EtView.display(mPhoneState);
		} else if (104 == code) {
			mPhoneState.setErrContent("ok_err_phone_exist");
			mPhoneState.setHasFocus(true);
			mPhoneR2EtView.display(mPhoneState);
		} else if (121 == code) {
			mPhoneState.setErrContent("ok_err_code_send_multi");
			mPhoneState.setHasFocus(true);
			mPhoneR2EtView.display(mPhoneState);
		} else if (105 == code) {
			mPwdState.setErrContent("ok_err_password_format");
			mPwdState.setHasFocus(true);
			mPwdR2EtView.display(mPwdState);
		} else if (1001 == code) {
			mCodeState.setErrContent("ok_err_code");
			mCodeState.setHasFocus(true);
			mCodeR2EtView.display(mCodeState);
		} else if (-3000 == code) {
			ToastUtil.show(mCtx, "ok_err_network");
		} else if (-3001 == code) {
		} else {
			// Any unmapped code is shown raw as "code : message".
			ToastUtil.showRawMsg(mCtx, error.getCode() + " : " + error.getMsg());
		}
	}

	/**
	 * present deal with success
	 *
	 * @param type int
	 * @param baseResponse ResponseData
	 */
	@Override
	public void onPresentSuccess(int type, ResponseData baseResponse) {
		OkLogger.d("R2 PHONE PRESENT SUCCESS");
		OkLogger.d("current thread = " + Thread.currentThread().getId());
		if (REQUIRE_CODE == type) {
			OkLogger.d("require code success");
			mCodeState.setHasFocus(true);
			// The countdown starts only after the server accepts the code request, not when the
			// button is clicked.
			startCountDownTask();
		} else if (REGISTER == type) {
			OkLogger.d("register phone success");
			// A REGISTER result is cast to ResponseLoginData and handed to the dialog as a
			// completed login.
			mR2Dialog.callbackOnSuccess((ResponseLoginData)baseResponse);

		}
	}
}
