/*
 * Runs the phone-binding form inside the user-center dialog. The form has a phone field, a code
 * field whose button requests a code, and a confirm button. checkPhone and checkCode validate
 * input locally, write the content and an error resource name into State objects, and redisplay
 * the fields; only input that passes reaches OkBindPhonePresent. The presenter answers through
 * onPresentSuccess and onPresentError with the task number stored in currentTask: 4000 for a code
 * request, 4001 for the bind. A successful code request starts a one-second countdown on the code
 * button, and a successful bind hands the typed number to the dialog's success screen.
 */
package com.obmetro.sdk.view.floatingwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.present.bind.OkBindPhonePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.RegExpUtil;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;
import com.obmetro.sdk.widget.OkEditTextView;
import com.obmetro.sdk.widget.OkEditTextView.OnEtClickListener;
import com.obmetro.sdk.widget.OkEditTextView.OnEtFocusChangeListener;
import com.obmetro.sdk.widget.OkEditTextView.State;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定手机号码布局
 */
public class UserCenterBindPhoneLayout extends OkBaseLayout implements
		OnEtClickListener, OnEtFocusChangeListener {

	private int mLayoutId;
	private int mBackId;
	private int mPhoneId;
	private OkEditTextView mPhoneR2EtView;
	private int mCodeId;
	private OkEditTextView mCodeR2EtView;
	private int mBindTId;
	private Button mBindTbtn;
	/**
	 * Number of seconds the countdown starts from; current is the running value and is reset from
	 * start each time a countdown begins.
	 */
	private int start = 30;// 定义一个变量，值是Button显示的初始值。
	private int current;

	private View mLayoutView;
	private View mBack;
	/**
	 * Each State keeps a field's content, error resource name and focus flag so that display() can
	 * redraw the field after validation or a server error.
	 */
	private State mPhoneState;
	private State mPwdState;
	private State mCodeState;
	/**
	 * Bound to the main looper so that countdown ticks from the Timer thread update the views on
	 * the UI thread.
	 */
	private Handler mHandler;
	private Timer mCountDownTimer;
	private OkUserCenterDialog mUserCenterDialog;
	private OkBindPhonePresent mMrBindPhonePresent;
	/**
	 * Task number of the last request sent, so that cancelling the loading dialog cancels that
	 * same request.
	 */
	private int currentTask;
	private Activity act;

	public UserCenterBindPhoneLayout(Activity gameAct,
			OkUserCenterDialog mFloatingWindow) {
		super(gameAct);
		this.act = gameAct;
		this.mUserCenterDialog = mFloatingWindow;
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected void initView() {
		// Resource ids are looked up by name once and cached, with 0 meaning not yet resolved; the
		// same pattern repeats for every id below.
		if (mLayoutId == 0) {
			mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx,
					"ok_user_center_bind_phone");
		}
		// The layout is inflated only once and then reused, so showing the screen again keeps the
		// same views and restoreState redraws them.
		if (mLayoutView == null) {
			mLayoutView = LayoutInflater.from(act)
					.inflate(mLayoutId, null);
		}
		mUserCenterDialog.setViewContainerContent(mLayoutView);

		if (mBackId == 0) {
			mBackId = ResourceUtil.getIdIdentifier(mCtx,
					"user_center_bind_back");
		}
		mBack = mLayoutView.findViewById(mBackId);
		mBack.setOnClickListener(this);

		if (mPhoneId == 0) {
			mPhoneId = ResourceUtil.getIdIdentifier(mCtx, "ok_bind_phone_et");
		}
		mPhoneR2EtView = (OkEditTextView) mLayoutView.findViewById(mPhoneId);

		if (mCodeId == 0) {
			mCodeId = ResourceUtil.getIdIdentifier(mCtx, "ok_bind_code_et");
		}
		mCodeR2EtView = (OkEditTextView) mLayoutView.findViewById(mCodeId);
		/* 显示获取验证码 */
		mCodeR2EtView.setOnEtClickListener(this);

		if (mBindTId == 0) {
			mBindTId = ResourceUtil.getIdIdentifier(mCtx, "bind_confirm_btn");
		}
		mBindTbtn = (Button) mLayoutView.findViewById(mBindTId);
		mBindTbtn.setOnClickListener(this);

		mPhoneR2EtView.setOnEtFocusChangeListener(this);
		mCodeR2EtView.setOnEtFocusChangeListener(this);

		// Runs last because display() needs the field views found above.
		restoreState();
	}

	@Override
	protected void initPresenter() {
		if (mMrBindPhonePresent == null) {
			mMrBindPhonePresent = new OkBindPhonePresent(mCtx);
		}
		mMrBindPhonePresent.attachView(this);
	}

	@Override
	protected void saveState() {
	}

	@Override
	protected void restoreState() {
		if (mPhoneState == null) {
			mPhoneState = new State();
			// On first display the phone field starts with focus.
			mPhoneState.setHasFocus(true);
		}

		if (mPwdState == null) {
			mPwdState = new State();
		}

		if (mCodeState == null) {
			mCodeState = new State();
		}

		mPhoneR2EtView.display(mPhoneState);

		mCodeR2EtView.display(mCodeState);
	}

	@Override
	public void onClick(View v) {
		if (mBindTbtn == v) {
			doBind();
		} else if (mBack == v) {
			mUserCenterDialog.showMine();
		}
	}

	public void onBack() {
		if (mUserCenterDialog != null) {
			mUserCenterDialog.showMine();
		}
	}

	private void doBind() {
		OkLogger.d("R2 Phone Bind called");
		// Both checks run before the test, not short-circuited, so both fields show their errors
		// at the same time.
		boolean cp = checkPhone();

		boolean cc = checkCode();

		if (cp && cc) {
			OkLogger.d("R2 Phone bind begin");
			// Set before the request so the cancel and result callbacks can tell that this was the
			// bind.
			currentTask = OkBindPhonePresent.TASK_BIND_PHONE;

			String uid = SharedPreferenceUtil.getUserId(mCtx);
			String phone = mPhoneR2EtView.getInputText().trim();
			String code = mCodeR2EtView.getInputText().trim();
			mMrBindPhonePresent.doBindPhone(uid, phone, code);
		}
	}

	@Override
	public void onEtFocusChange(View view, boolean hasFocus) {
		if (mPhoneR2EtView == view) {
			if (hasFocus) {
				mPhoneState.setHasFocus(true);
				mPwdState.setHasFocus(false);
				mCodeState.setHasFocus(false);
			} else {
				mPhoneState.setHasFocus(false);
				// Validating when the field loses focus shows the error as soon as the user leaves
				// it.
				checkPhone();
			}
		}

		else if (mCodeR2EtView == view) {
			if (hasFocus) {
				mPhoneState.setHasFocus(false);
				mPwdState.setHasFocus(false);
				mCodeState.setHasFocus(true);
			} else {
				mCodeState.setHasFocus(false);
				checkCode();
			}
		}
	}

	private boolean checkPhone() {
		boolean isPassed = false;
		String phone = mPhoneR2EtView.getInputText();
		mPhoneState.setContent(phone);
		// Empty input gives the empty-phone error, and other input must pass
		// RegExpUtil.matchPhonenumber. An empty error content clears the message. The text checked
		// here is untrimmed, while doBind and requireCode send it trimmed.
		if (TextUtils.isEmpty(phone)) {
			mPhoneState.setErrContent("ok_err_phone_empty");
		} else {
			boolean rph = RegExpUtil.matchPhonenumber(phone);
			if (rph) {
				mPhoneState.setErrContent("");
				isPassed = true;
			} else {
				mPhoneState
						.setErrContent("ok_err_phone_format");
			}
		}
		mPhoneR2EtView.display(mPhoneState);
		return isPassed;
	}

	private boolean checkCode() {
		boolean isPassed = false;
		String code = mCodeR2EtView.getInputText();
		mCodeState.setContent(code);
		// Any non-empty text passes, including text made only of spaces.
		boolean rcode = !"".equals(code);
		if (rcode) {
			mCodeState.setErrContent("");
			isPassed = true;
		} else {
			mCodeState.setErrContent("ok_err_code_empty");
		}

		mCodeR2EtView.display(mCodeState);
		return isPassed;
	}

	@Override
	protected void onLoadingDialogCancel() {
		mMrBindPhonePresent.cancelTask(currentTask);
	}

	/**
	 * 显示Loading
	 */
	@Override
	public void showLoading() {
	}

	/**
	 * 取消Loading
	 */
	@Override
	public void dismissLoading() {
	}

	@Override
	public void onPresentError(int taskType, OkError error) {
		OkLogger.d("phone bind error, error = " + error);
		// The recognised codes 102, 113 and 1001 put an error on the matching field and move focus
		// there. -3001 shows nothing. Any other code shows a toast such as "500 : msg".
		int errc = error.getCode();
		if (102 == errc) {
			mPhoneState.setErrContent("ok_err_phone_format");
			mPhoneState.setHasFocus(true);
			mPhoneR2EtView.display(mPhoneState);
		} else if(113 == errc) {
			mPhoneState.setErrContent("ok_err_current_phone_already_bound");
			mPhoneState.setHasFocus(true);
			mPhoneR2EtView.display(mPhoneState);
		}  else if (1001 == errc) {
			mCodeState.setErrContent("ok_err_code");
			mCodeState.setHasFocus(true);
			mCodeR2EtView.display(mCodeState);
		} else if (-3001 == errc) {
			// skip
		} else {
			ToastUtil.showRawMsg(mCtx, error.getCode() + " : " + error.getMsg());
		}
		
	}

	@Override
	public void onPresentSuccess(int taskType, ResponseData data) {
		OkLogger.d("R2 BIND PHONE PRESENT SUCCESS");

		if (OkBindPhonePresent.TASK_OBTAIN_PHONE_CODE == taskType) {
			OkLogger.d("require code success");
			// Moves focus to the code field so the user can type the code that was just requested.
			mCodeState.setHasFocus(true);
			startCountDownTask();
		} else if (OkBindPhonePresent.TASK_BIND_PHONE == taskType) {
			OkLogger.d("bind phone success");
			String phone = mPhoneR2EtView.getInputText();
			mUserCenterDialog.showBindPhoneSuccess(phone);
		}

	}

	@Override
	public void onEtClick(View view) {
		if (mCodeR2EtView == view) {
			requireCode();
		}
	}

	private void requireCode() {
		OkLogger.d("require code");
		boolean cp = checkPhone();

		if (cp) {
			String phone = mPhoneR2EtView.getInputText().trim();
			OkLogger.d("begin to require code");
			currentTask = OkBindPhonePresent.TASK_OBTAIN_PHONE_CODE;

			String uid = SharedPreferenceUtil.getUserId(mCtx);

			mMrBindPhonePresent.obtainPhoneCode(uid, phone);
		}
	}

	private void startCountDownTask() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		Timer timer = new Timer();
		mCountDownTimer = timer;
		// Worked example with start at 30: the first run, at 0 ms, shows "30s"; each later second
		// counts down until "1s" at 29 s. At 30 s current is 0, so the button is re-enabled, shows
		// the get-code text, and the timer is cancelled.
		current = start;
		timer.schedule(new TimerTask() {
			public void run() {
				// TimerTask runs on the Timer's own thread, so all view updates and changes to
				// current are posted to the main-thread handler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (timer != mCountDownTimer) {
							return;
						}
						if (current == 0) {
							timer.cancel();
							mCodeR2EtView.setBtnEnabled(true);
							mCodeR2EtView.setBtnText(mCtx.getResources()
									.getString(
											ResourceUtil.getStringIdentifer(
													mCtx,
													"ok_register_getcode")));
						} else {
							mCodeR2EtView.setBtnEnabled(false);
							mCodeR2EtView.setBtnText(current + "s");
							current -= 1;// 递减
						}
					}
				});
			}
		}, 0, 1000);
	}

}
