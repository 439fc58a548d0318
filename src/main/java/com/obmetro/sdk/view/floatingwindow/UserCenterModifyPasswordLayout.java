/*
 * Shows the password-reset page inside OkUserCenterDialog for an already bound phone; the number
 * given to the constructor is displayed and used for both requests. Tapping the fetch-code view
 * asks OkFindPwdPresent for a verification code, and on success a 30-second countdown disables
 * that view. Tapping the reset button checks the code and new password locally, then sends phone,
 * code and password. On success the fields are cleared and the dialog returns to the mine page.
 * initView must run before any presenter result arrives, since the callbacks touch the widgets
 * found there.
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
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.present.login.OkFindPwdPresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.RegExpUtil;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;
import com.obmetro.sdk.widget.OkTextView;

import java.util.Timer;
import java.util.TimerTask;

public class UserCenterModifyPasswordLayout extends OkBaseLayout {

    private int mPhoneId;
    private int mCodeId;
    private int mPwdId;
    private int mResetPwdId;
    private int mTitleBackId;
    private int mFetchCodeId;
    private int mLayoutId;

    private boolean isSaving;
    private OkFindPwdPresent mMrFindPwdPresent;
    private int currentTask;

    private View mLayoutView;
    private View mBack;
    private OkTextView mPhoneR2EtView;
    private EditText mCodeR2EtView;
    private EditText mPwdR2EtView;
    private Button mResetPwdBtn;
    private TextView mFetchCode;

    /**
     * Request type codes; onPresentSuccess compares the incoming type against them to tell a code
     * request from a reset.
     */
    public static final int REQUIRE_CODE = 0x0b;
    public static final int FIND_PWD = 0x0c;
    /**
     * Countdown length in seconds; current counts down from it each time a code request succeeds.
     */
    private int start = 30;
    private int current;
    /**
     * Bound to the main looper so Timer ticks, which run on a background thread, update the views
     * on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Timer mCountDownTimer;
    private OkUserCenterDialog okUserCenterDialog;
    private String bindedPhoneNum;

    public UserCenterModifyPasswordLayout(Activity act, OkUserCenterDialog okUserCenterDialog,String bindedPhoneNum) {
        super(act);
        this.okUserCenterDialog = okUserCenterDialog;
        this.bindedPhoneNum=bindedPhoneNum;
    }


    @Override
    protected void initView() {
        OkLogger.d("findpwdLayout begin");
        isSaving = false;
        // Ids are resolved only while still 0, so later initView calls reuse the first lookup.
        if (mLayoutId == 0) {
            OkLogger.d("findpwdLayout called");
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "ok_user_center_modify_password");
        }
        // The inflated view is kept, so on the same instance typed text stays across visits unless
        // cleared after a successful reset.
        if(mLayoutView==null){
            mLayoutView = LayoutInflater.from(mCtx).inflate(mLayoutId, null);
        }

        okUserCenterDialog.setViewContainerContent(mLayoutView);
        if (mTitleBackId == 0) {
            mTitleBackId = ResourceUtil.getIdIdentifier(mCtx, "user_center_password_back");
        }
        if (mPhoneId == 0) {
            mPhoneId = ResourceUtil.getIdIdentifier(mCtx, "ok_pwd_phone_et");
        }
        if (mCodeId == 0) {
            mCodeId = ResourceUtil.getIdIdentifier(mCtx, "ok_pwd_code_et");
        }
        if (mPwdId == 0) {
            mPwdId = ResourceUtil.getIdIdentifier(mCtx, "ok_pwd_resetpwd_et");
        }
        if (mResetPwdId == 0) {
            mResetPwdId = ResourceUtil.getIdIdentifier(mCtx, "ok_pwd_reset_btn");
        }
        if (mFetchCodeId == 0) {
            mFetchCodeId = ResourceUtil.getIdIdentifier(mCtx, "ok_user_center_modify_password_fetch_code");
        }

        mBack = mLayoutView.findViewById(mTitleBackId);
        mPhoneR2EtView = (OkTextView) mLayoutView.findViewById(mPhoneId);
        mCodeR2EtView = (EditText) mLayoutView.findViewById(mCodeId);
        mPwdR2EtView = (EditText) mLayoutView.findViewById(mPwdId);
        mResetPwdBtn = (Button) mLayoutView.findViewById(mResetPwdId);
        mFetchCode = (TextView) mLayoutView.findViewById(mFetchCodeId);

        // The phone field always shows the number passed in; findPwd and requireCode read it back
        // from here.
        mPhoneR2EtView.setContentText(bindedPhoneNum);

        // The layout itself handles all three clicks in onClick.
        mBack.setOnClickListener(this);
        mFetchCode.setOnClickListener(this);
        mResetPwdBtn.setOnClickListener(this);
        restoreState();
    }

    @Override
    protected void initPresenter() {
        if (mMrFindPwdPresent == null) {
            mMrFindPwdPresent = new OkFindPwdPresent(mCtx);
        }
        mMrFindPwdPresent.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if (mResetPwdBtn == v) {
            findPwd();
        } else if (mBack == v) {
            okUserCenterDialog.showMine();
        }else if(mFetchCode==v){
            requireCode();
        }
    }

    /**
     * Same result as tapping the back view, but does nothing when the dialog is null.
     */
    public void onBack(){
        if(okUserCenterDialog!=null){
            okUserCenterDialog.showMine();
        }
    }

    private void findPwd() {
        OkLogger.d("findPwd() is called");
        // Both checks run before the test, so an empty code and a bad password each show their own
        // toast.
        boolean checkCode = checkCode();
        boolean checkPwd = checkPwd();

        if (checkCode && checkPwd) {
            OkLogger.d("begin to find pwd");
            currentTask = FIND_PWD;
            final String phone = mPhoneR2EtView.getContentText().trim();
            final String code = mCodeR2EtView.getText().toString().trim();
            final String pwd = mPwdR2EtView.getText().toString().trim();

            // Values are trimmed, so a password with surrounding spaces is sent without them.
            mMrFindPwdPresent.doFindPwd(phone, code, pwd);
        }
    }

    @Override
    protected void saveState() {
        isSaving = true;
    }

    @Override
    protected void restoreState() {

    }




    private boolean checkPwd() {
        final String pwd = mPwdR2EtView.getText().toString().trim();
        boolean matchPwd;
        // Empty is checked first so it gets its own message; otherwise RegExpUtil.matchPwd
        // decides.
        if (TextUtils.isEmpty(pwd)) {
            matchPwd = false;
            ToastUtil.show(mCtx, "ok_err_password_empty");
        } else {
            matchPwd = RegExpUtil.matchPwd(pwd);
            if (matchPwd) {

            } else {
                ToastUtil.show(mCtx, "ok_err_password_format");
            }
        }
        return matchPwd;
    }

    private boolean checkCode() {

        final String code = mCodeR2EtView.getText().toString().trim();
        boolean matchCode;
        // Only emptiness is checked here; a wrong code comes back through onPresentError.
        matchCode = !"".equals(code);
        if (matchCode) {

        } else {
            ToastUtil.show(mCtx, "ok_err_code_empty");
        }
        return matchCode;
    }

    private void startCountDownTask() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        Timer timer = new Timer();
        mCountDownTimer = timer;

        // With start 30, the first tick runs at once and shows "30s", and each tick a second later
        // shows one less. "1s" shows at about 29 s. The tick at 30 s finds 0, cancels the timer
        // and re-enables the view with its normal text and background.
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


    private void requireCode() {
        OkLogger.d("require code");
        OkLogger.d("begin to require code");

        final String phone = mPhoneR2EtView.getContentText().trim();

        currentTask = REQUIRE_CODE;

        // No local check on the phone; the request goes out with whatever the field holds.
        mMrFindPwdPresent.doRequireCode(phone);

    }

    @Override
    public void onPresentError(int type, OkError error) {
        OkLogger.d("find pwd error, error = " + error);
        int code = error.getCode();
        // Known error codes map to resource toasts; -3001 shows nothing and any other code shows
        // "code : message".
        if (105 == code) {
            ToastUtil.show(mCtx, "ok_err_password_format");
        } else if (1001 == code) {
            ToastUtil.show(mCtx, "ok_err_code");
        } else if (-3000 == code) {
            ToastUtil.show(mCtx, "ok_err_network");
        } else if (-3001 == code) {
        } else {
            ToastUtil.showRawMsg(mCtx, error.getCode() + " : "
                    + error.getMsg());
        }
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onPresentSuccess(int type, ResponseData responseData) {
        OkLogger.d("FIND PWD PRESENT SUCCESS");
        if (REQUIRE_CODE == type) {
            OkLogger.d("require code success");
            // The countdown starts only after a successful request, so a failed request leaves the
            // fetch view enabled.
            startCountDownTask();
            return;
        } else if (FIND_PWD == type) {
            OkLogger.d("find pwd success");
            // Fields are cleared because the inflated view is reused on the next visit.
            mCodeR2EtView.setText("");
            mPwdR2EtView.setText("");
            saveState();
            okUserCenterDialog.showMine();
            ToastUtil.showRawMsg(okUserCenterDialog.getContext(), "密码修改成功");

        }
    }

    @Override
    protected void onLoadingDialogCancel() {

    }
}
