/*
 * Runs the phone-binding page inside the user-center dialog. It reads a phone number and a code,
 * checks them locally, and sends either a code request or a bind through OkBindPresent.
 * currentTask records which request was sent last, so cancelling the loading dialog cancels that
 * task, and the same constants arrive as the type in onPresentSuccess. A successful code request
 * starts a 30-second countdown on the fetch button. A successful bind logs in again under the
 * bound username with the stored password and moves the dialog to its success page.
 */
package com.obmetro.sdk.view.floatingwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseBindData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.present.login.OkBindPresent;
import com.obmetro.sdk.present.login.OkLoginPresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.RegExpUtil;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;

import java.util.Timer;
import java.util.TimerTask;

public class UserCenterBindLayout extends OkBaseLayout {

    private Activity act;
    /**
     * Bound to the main looper so countdown ticks from the Timer thread can update the button.
     */
    private Handler mHandler;
    private Timer mCountDownTimer;

    private View mBack;
    private EditText mPhoneR2EtView;
    private EditText mCodeR2EtView;
    private Button mBindTbtn;
    private TextView mFetchCode;
    private View mLayoutView;

    /**
     * Resource ids are cached per instance; 0 means not looked up yet, since getIdentifier returns
     * 0 for an unknown name.
     */
    private int mLayoutId;
    private int mBackId;
    private int mPhoneId;
    private int mCodeId;
    private int mBindTId;
    private int mFetchCodeId;

    public static final int REQUIRE_CODE = 31;
    public static final int BIND = 32;

    private OkUserCenterDialog mUserCenterDialog;
    /**
     * Countdown length in seconds; current counts down from it once per tick.
     */
    private int start = 30;
    private int current;
    private OkBindPresent mMrBindPresent;
    private int currentTask;

    public UserCenterBindLayout(Activity act, OkUserCenterDialog dialog) {
        super(act);

        this.act = act;
        this.mUserCenterDialog = dialog;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void initView() {

        // The layout is inflated only once and the same view is placed back in the dialog each
        // time, so fields keep what was typed; the lookups and listeners are simply redone.
        if (mLayoutId == 0) {
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "ok_user_center_bind");
        }
        if (mLayoutView == null) {
            mLayoutView = LayoutInflater.from(act).inflate(mLayoutId, null);
        }

        mUserCenterDialog.setViewContainerContent(mLayoutView);

        if (mBackId == 0) {
            mBackId = ResourceUtil.getIdIdentifier(mCtx, "user_center_bind_back");
        }
        mBack = mLayoutView.findViewById(mBackId);
        mBack.setOnClickListener(this);

        if (mPhoneId == 0) {
            mPhoneId = ResourceUtil.getIdIdentifier(mCtx, "ok_bind_phone_et");
        }
        mPhoneR2EtView = ((EditText) mLayoutView.findViewById(mPhoneId));

        if (mCodeId == 0) {
            mCodeId = ResourceUtil.getIdIdentifier(mCtx, "ok_bind_code_et");
        }
        mCodeR2EtView = ((EditText) mLayoutView.findViewById(mCodeId));

        if (mBindTId == 0) {
            mBindTId = ResourceUtil.getIdIdentifier(mCtx, "bind_confirm_btn");
        }
        mBindTbtn = mLayoutView.findViewById(mBindTId);

        if (mFetchCodeId == 0) {
            mFetchCodeId = ResourceUtil.getIdIdentifier(mCtx, "ok_bind_fetch_code");
        }
        mFetchCode = mLayoutView.findViewById(mFetchCodeId);

        mBindTbtn.setOnClickListener(this);
        mFetchCode.setOnClickListener(this);

        restoreState();
    }

    @Override
    protected void initPresenter() {

        // The presenter is created once and reattached each time the page is set up.
        if (mMrBindPresent == null) {
            mMrBindPresent = new OkBindPresent(mCtx);
        }
        mMrBindPresent.attachView(this);
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    public void onClick(View v) {

        // Compares view references, so only the three views given this listener are handled.
        if (mBindTbtn == v) {
            doBind();
        } else if (mBack == v) {
            mUserCenterDialog.showMine();
        } else if (mFetchCode == v) {
            requireCode();
        }
    }

    public void onBack() {

        if (mUserCenterDialog != null) {
            mUserCenterDialog.showMine();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    private void doBind() {

        OkLogger.d("R2 Phone Bind called");

        // Both checks run before the result is tested, so an empty phone and an empty code each
        // show their own toast.
        boolean isPhoneValidate = checkPhone();
        boolean isCodeValidate = checkCode();

        if (isPhoneValidate && isCodeValidate) {

            OkLogger.d("R2 Phone bind begin");
            currentTask = BIND;
            String mobile = mPhoneR2EtView.getText().toString().trim();
            String code   = mCodeR2EtView.getText().toString().trim();
            // The stored password is sent along with the new phone number and code.
            String password = SharedPreferenceUtil.getPassword(mCtx);
            mMrBindPresent.doBind(mobile, code, password);
        }
    }

    private boolean checkPhone() {

        boolean isPhoneValidate = false;
        String phone = mPhoneR2EtView.getText().toString().trim();

        // An empty number and a number that fails the pattern show different messages; only a
        // match returns true.
        if (TextUtils.isEmpty(phone)) {

            ToastUtil.show(mCtx, "ok_err_phone_empty");
        } else {

            boolean isPhone = RegExpUtil.matchPhonenumber(phone);
            if (isPhone) {

                isPhoneValidate = true;

            } else {

                ToastUtil.show(mCtx, "ok_err_phone_format");
            }
        }

        return isPhoneValidate;
    }

    private boolean checkCode() {

        boolean isCodeValidate = false;

        String code = mCodeR2EtView.getText().toString().trim();
        // The code is only checked for being non-empty after trimming; its format is left to the
        // server.
        boolean isNotEmpty = !"".equals(code);
        if (isNotEmpty) {
            isCodeValidate = true;
        } else {
            ToastUtil.show(mCtx, "ok_err_code_empty");
        }
        return isCodeValidate;
    }

    @Override
    protected void onLoadingDialogCancel() {

        // Cancels whichever request was sent last, which is what the open loading dialog belongs
        // to.
        mMrBindPresent.cancelTask(currentTask);
    }

    @Override
    public void onPresentError(int type, OkError error) {

        OkLogger.d("phone bind error, error = " + error);
        // Known server codes map to localized toasts; -3001 is deliberately silent, and any other
        // code shows its number and raw message.
        int code = error.getCode();
        if (102 == code) {
            ToastUtil.show(mCtx, "ok_err_phone_format");
        } else if (103 == code) {
            ToastUtil.show(mCtx, "ok_err_account_exist");
        } else if (113 == code) {
            ToastUtil.show(mCtx, "ok_err_current_phone_already_bound");
        } else if (121 == code) {
            ToastUtil.show(mCtx, "ok_err_code_send_multi");
        } else if (105 == code) {
            ToastUtil.show(mCtx, "ok_err_password_format");
        } else if (1001 == code) {
            ToastUtil.show(mCtx, "ok_err_code");
        } else if (-3000 == code) {
            ToastUtil.show(mCtx, "ok_err_network");
        } else if (-3001 == code) {
            // 不提示
        } else {
            ToastUtil.showRawMsg(mCtx, error.getCode() + " : " + error.getMsg());
        }
    }

    @Override
    public void onPresentSuccess(int type, ResponseData responseData) {

        OkLogger.d("R2 BIND PHONE PRESENT SUCCESS");
        if (REQUIRE_CODE == type) {

            OkLogger.d("require code success");
            startCountDownTask();

        } else if (BIND == type) {

            OkLogger.d("bind phone success");

            // After binding, the account logs in again with the bound username and the stored
            // password; that presenter has no view attached, so its result is not shown here.
            OkLoginPresent loginPresent = new OkLoginPresent(mCtx);
            String account  = ((ResponseBindData) responseData).getUsername();
            String password = SharedPreferenceUtil.getPassword(mCtx);
            loginPresent.login(account, password);

            ToastUtil.show(mCtx, "ok_bind_success");
            // The success page is given the trimmed number from the field rather than a value from
            // the response.
            mUserCenterDialog.showBindPhoneSuccess(mPhoneR2EtView.getText().toString().trim());
        }
    }

    private void requireCode() {

        OkLogger.d("require code");
        boolean isPhoneValidate = checkPhone();
        if (isPhoneValidate) {

            String mobile = mPhoneR2EtView.getText().toString().trim();
            OkLogger.d("begin to require code");
            currentTask = REQUIRE_CODE;
            mMrBindPresent.doRequireCode(mobile);
        }
    }

    private void startCountDownTask() {

        // The first tick runs at once, then every 1000 ms: the button shows 30s down to 1s while
        // disabled, and at 0 it is re-enabled and the timer stops itself, so it is locked for
        // about 30 s.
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

                        if (timer != mCountDownTimer) {
                            return;
                        }
                        if (current == 0) {

                            timer.cancel();
                            mFetchCode.setEnabled(true);
                            mFetchCode.setText(mCtx.getResources().getString(ResourceUtil.getStringIdentifer(mCtx, "ok_register_getcode")));
                            mFetchCode.setBackgroundResource(ResourceUtil.getDrawableIdentifer(mCtx, "ok_code_btn_bg"));

                        } else {

                            mFetchCode.setEnabled(false);
                            mFetchCode.setText(current + "s");
                            mFetchCode.setBackgroundResource(ResourceUtil.getDrawableIdentifer(mCtx, "ok_ui_shape_fetch_code_unable"));
                            current--;
                        }
                    }
                });
            }
        }, 0, 1000);
    }
}
