/*
 * Fills an OkBindDialog with a phone-binding form: a phone field, a verification code field with
 * its own button, a password field, and bind and skip buttons. Each field's text, error key and
 * focus live in a State object, and the view is redrawn by passing that State to display(). Local
 * checks and server errors both report through this same path. Asking for a code runs onEtClick →
 * requireCode → OkBindPresent.doRequireCode, and binding runs doBind → OkBindPresent.doBind; the
 * presenter answers through onPresentSuccess or onPresentError with the matching task type.
 * initView must run first, because every handler uses the views it looks up.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.obmetro.sdk.dialog.OkBindDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseBindData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.present.login.OkBindPresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.RegExpUtil;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;
import com.obmetro.sdk.widget.OkEditPasswordView;
import com.obmetro.sdk.widget.OkEditTextView;
import com.obmetro.sdk.widget.OkTitleView;

import java.util.Timer;
import java.util.TimerTask;

/**
 *okcn账号手机绑定的布局
 */
public class OkBindLayout extends OkBaseLayout implements
    OkTitleView.OnCloseListener, OkEditTextView.OnEtClickListener,
    OkEditTextView.OnEtFocusChangeListener {

    /**
     * Dialog that hosts this form; it receives the content view and the dismiss, success and
     * cancel calls.
     */
    private OkBindDialog mR2Dialog;
    private OkBindPresent mMrBindPresent;
    /**
     * Resource ids are resolved on the first initView and cached, and zero means not yet resolved,
     * so a second initView skips the lookups.
     */
    private int mLayoutId;
    private int mPhoneId;
    private OkEditTextView mPhoneR2EtView;
    private int mCodeId;
    private OkEditTextView mCodeR2EtView;
    private int mPwdId;
    private OkEditPasswordView mPwdR2EtView;
    private int mBindTId;
    private Button mBindTbtn;
    private int mSkipTId;
    private Button mSkipTbtn;
    private Handler mHandler;
    private Timer mCountDownTimer;
    /**
     * Task types: doBind and requireCode store one in currentTask so a cancel stops the running
     * request, and onPresentSuccess compares the returned type with them.
     */
    public static final int REQUIRE_CODE = 31;
    public static final int BIND = 32;
    /**
     * Last task started; it stays zero until the first request is sent.
     */
    private int currentTask;
    /**
     * Seconds left in the code-button countdown, reset to start (30) each time a code is sent.
     */
    private int current;
    private int start = 30;

    /**
     * The states are created only once, in restoreState, so typed text and errors survive when
     * initView runs again.
     */
    private OkEditTextView.State mPhoneState;
    private OkEditPasswordView.State mPwdState;
    private OkEditTextView.State mCodeState;

    public OkBindLayout(OkBindDialog okBindDialog, Activity act) {
        super(act);
        this.mR2Dialog = okBindDialog;
        // Main-looper handler, so countdown ticks from the Timer thread can change views.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void initView() {
        if(mLayoutId == 0) mLayoutId = ResourceUtil.getLayoutIdentifier(this.mCtx, "ok_login_after_bind_phone");
        // setContentView replaces the dialog content, so every findViewById below must come after
        // it.
        this.mR2Dialog.setContentView(this.mLayoutId);
        if(mPhoneId == 0) mPhoneId = ResourceUtil.getIdIdentifier(this.mCtx, "ok_bind_phone_et");
        this.mPhoneR2EtView = (OkEditTextView) this.mR2Dialog.findViewById(this.mPhoneId);
        if(mCodeId == 0) mCodeId = ResourceUtil.getIdIdentifier(this.mCtx, "ok_bind_code_et");
        this.mCodeR2EtView = (OkEditTextView) this.mR2Dialog.findViewById(this.mCodeId);
        // Only the code field gets a click listener; its button leads to requireCode through
        // onEtClick.
        this.mCodeR2EtView.setOnEtClickListener(this);
        if(mPwdId == 0) mPwdId = ResourceUtil.getIdIdentifier(this.mCtx, "ok_bind_pwd_et");
        this.mPwdR2EtView = (OkEditPasswordView) this.mR2Dialog.findViewById(this.mPwdId);
        if(mBindTId == 0) mBindTId = ResourceUtil.getIdIdentifier(this.mCtx, "ok_bind_confirm_btn");
        this.mBindTbtn = (Button) this.mR2Dialog.findViewById(this.mBindTId);
        if(mSkipTId == 0) mSkipTId = ResourceUtil.getIdIdentifier(this.mCtx, "ok_bind_skip_btn");
        this.mSkipTbtn = (Button) this.mR2Dialog.findViewById(this.mSkipTId);
        this.mBindTbtn.setOnClickListener(this);
        this.mSkipTbtn.setOnClickListener(this);
        this.mPhoneR2EtView.setOnEtFocusChangeListener(this);
        this.mCodeR2EtView.setOnEtFocusChangeListener(this);
        this.mPwdR2EtView.setOnEtFocusChangeListener(this);

        // Runs last because it calls display() on the views just found.
        restoreState();
    }

    @Override
    protected void initPresenter() {
        // The presenter is built once and attached again on every init, so a re-initialised layout
        // keeps the same presenter.
        if(this.mMrBindPresent == null) this.mMrBindPresent = new OkBindPresent(mCtx);
        this.mMrBindPresent.attachView(this);
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {
        // On first display the phone field takes focus. Existing states are kept as they are.
        if(this.mPhoneState == null){
            this.mPhoneState = new OkEditTextView.State();
            this.mPhoneState.setHasFocus(true);
        }
        if(this.mPwdState == null){
            this.mPwdState = new OkEditPasswordView.State();
        }
        if(this.mCodeState == null){
            this.mCodeState = new OkEditTextView.State();
        }
        this.mPhoneR2EtView.display(this.mPhoneState);
        this.mPwdR2EtView.display(this.mPwdState);
        this.mCodeR2EtView.display(this.mCodeState);
    }

    /**
     * 绑定按钮和跳过按钮的监听
     */
    @Override
    public void onClick(View v) {
        if(this.mBindTbtn == v){
            this.doBind();
        }else if(this.mSkipTbtn == v) {
            // Skip reports a cancel to the caller, as onClose does, and dismisses the dialog.
            this.mR2Dialog.callbackOnCancel();
        }
    }

    /**
     * 执行绑定动作
     */
    private void doBind(){
        OkLogger.d("R2 Phone Bind called");
        // All three checks run before they are combined, so every invalid field shows its error at
        // once instead of only the first.
        boolean checkPhone = this.checkPhone();
        boolean checkCode = this.checkCode();
        boolean checkPwd = this.checkPwd();
        if(checkPhone && checkCode && checkPwd){
            OkLogger.d("R2 Phone bind begin");
            this.currentTask = BIND;
            // Phone and code are trimmed, but the password is sent exactly as typed.
            String phone = this.mPhoneR2EtView.getInputText().trim();
            String code = this.mCodeR2EtView.getInputText().trim();
            String pwd = this.mPwdR2EtView.getInputText();
            this.mMrBindPresent.doBind(phone, code, pwd);
        }
    }

    @Override
    public void onEtFocusChange(View view, boolean hasFocus) {
        // Gaining focus marks just that field's state as focused. Losing focus validates the
        // field, so its error shows as the user leaves it.
        if(this.mPhoneR2EtView == view){
            if(hasFocus){
                this.mPhoneState.setHasFocus(true);
                this.mPwdState.setHasFocus(false);
                this.mCodeState.setHasFocus(false);
            }else{
                this.mPhoneState.setHasFocus(false);
                this.checkPhone();
            }
        }else if(this.mPwdR2EtView == view){
            if(hasFocus){
                this.mPhoneState.setHasFocus(false);
                this.mPwdState.setHasFocus(true);
                this.mCodeState.setHasFocus(false);
            }else{
                this.mPwdState.setHasFocus(false);
                this.checkPwd();
            }
        }else if(this.mCodeR2EtView == view){
            if(hasFocus){
                this.mPhoneState.setHasFocus(false);
                this.mPwdState.setHasFocus(false);
                this.mCodeState.setHasFocus(true);
            }else{
                this.mCodeState.setHasFocus(false);
                this.checkCode();
            }
        }
    }

    /**
     * 认证手机号码
     */
    private boolean checkPhone(){
        boolean result = false;
        String phone = mPhoneR2EtView.getInputText();
        // The typed text is stored in the state before checking, so display() redraws the field
        // with its content together with the error key. Empty input and a failed pattern get
        // different keys.
        mPhoneState.setContent(phone);
        if(TextUtils.isEmpty(phone)){
            mPhoneState.setErrContent("ok_err_phone_empty");
            result = false;
        }else{
            boolean matchR = RegExpUtil.matchPhonenumber(phone);
            if(matchR){
                result = true;
                mPhoneState.setErrContent("");
            }else{
                result = false;
                mPhoneState.setErrContent("ok_err_phone_format");
            }
        }
        mPhoneR2EtView.display(mPhoneState);
        return result;
    }

    /**
     * 认证密码
     */
    private boolean checkPwd(){
        // A hidden password field (see setEditPasswordGone) always counts as valid, so binding can
        // go ahead without a password.
        if(View.GONE == mPwdR2EtView.getVisibility()) return true;
        boolean result = false;
        String pwd = mPwdR2EtView.getInputText();
        mPwdState.setContent(pwd);
        if(TextUtils.isEmpty(pwd)){
            mPwdState.setErrContent("ok_err_password_empty");
            result = false;
        }else{
            boolean matchR = RegExpUtil.matchPwd(pwd);
            if(matchR){
                result = true;
                mPwdState.setErrContent("");
            }else{
                result = false;
                mPwdState.setErrContent("ok_err_password_format");
            }
        }
        mPwdR2EtView.display(mPwdState);
        return result;
    }

    /**
     * 认证验证码
     */
    private boolean checkCode(){
        boolean result = false;
        String code = mCodeR2EtView.getInputText();
        mCodeState.setContent(code);
        // The flag is true when the input is not exactly the empty string. The text is not trimmed
        // here.
        boolean hasCode = !"".equals(code);
        if(hasCode){
            result = true;
            mCodeState.setErrContent("");
        }else{
            result = false;
            mCodeState.setErrContent("ok_err_code_empty");
        }
        mCodeR2EtView.display(mCodeState);
        return result;
    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancels whichever task was started last: REQUIRE_CODE or BIND.
        this.mMrBindPresent.cancelTask(this.currentTask);
    }

    @Override
    public void onPresentError(int type, OkError error) {
        OkLogger.d("phone bind error, error = "+error);
        // Known codes go to the field they concern, and that field takes focus: 102, 103, 113 and
        // 121 go to the phone field, 105 to the password field, and 1001 to the code field. -3000
        // shows the network toast, -3001 shows nothing, and any other code shows a raw toast, e.g.
        // code 500 with message "x" shows "500 : x".
        int code = error.getCode();
        if(102 == code){
            mPhoneState.setErrContent("ok_err_phone_format");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        }else if(103 == code){
            mPhoneState.setErrContent("ok_err_account_exist");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        }else if(113 == code){
            mPhoneState.setErrContent("ok_err_current_phone_already_bound");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        }else if(121 == code){
            mPhoneState.setErrContent("ok_err_code_send_multi");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        }else if(105 == code){
            mPwdState.setErrContent("ok_err_password_format");
            mPwdState.setHasFocus(true);
            mPwdR2EtView.display(mPwdState);
        }else if(1001 == code){
            mCodeState.setErrContent("ok_err_code");
            mCodeState.setHasFocus(true);
            mCodeR2EtView.display(mCodeState);
        }else if(-3000 == code){
            ToastUtil.show(mCtx, "ok_err_network");
        }else if(-3001 != code){
            ToastUtil.showRawMsg(mCtx, error.getCode()+" : "+error.getMsg());
        }
    }

    @Override
    public void onPresentSuccess(int type, ResponseData responseData) {
        OkLogger.d("R2 BIND PHONE PRESENT SUCCESS");
        // After a code is sent, focus is recorded in the code state and the resend countdown
        // starts.
        if(REQUIRE_CODE == type){
            OkLogger.d("require code success");
            this.mCodeState.setHasFocus(true);
            this.startCountDownTask();
        }else if(BIND == type){
            OkLogger.d("bind phone success");
            ToastUtil.show(mCtx, "ok_bind_success");
            // Assumes the presenter delivers a ResponseBindData for BIND; any other type would
            // throw ClassCastException here.
            this.mR2Dialog.callbackOnSuccess((ResponseBindData)responseData);
        }
    }

    /**
     * 关闭按钮
     */
    @Override
    public void onClose() {
        // The close button reports a cancel through the dialog.
        this.mR2Dialog.callbackOnCancel();
    }

    /**
     * 发送验证码按钮
     */
    @Override
    public void onEtClick(View view) {
        if(this.mCodeR2EtView == view){
            this.requireCode();
        }
    }

    /**
     * 获取验证码
     */
    private void requireCode(){
        OkLogger.d("require code");
        // Only the phone number is checked before asking for a code.
        boolean checkPhone = this.checkPhone();
        if(checkPhone){
            String phone = this.mPhoneR2EtView.getInputText().trim();
            OkLogger.d("begin to require code");
            this.currentTask = REQUIRE_CODE;
            this.mMrBindPresent.doRequireCode(phone);
        }
    }

    /**
     * 倒计时
     */
    private void startCountDownTask(){
        // Fires at once and then every 1000 ms. With start = 30, the button reads "30s" down to
        // "1s" while disabled; on the 31st tick current is 0, so the button is re-enabled with the
        // get-code label and the timer is cancelled.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        Timer timer = new Timer();
        mCountDownTimer = timer;
        this.current = this.start;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each tick is posted to the main thread, so current is only read and changed
                // there.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (timer != mCountDownTimer) {
                            return;
                        }
                        if(current == 0){
                            timer.cancel();
                            mCodeR2EtView.setBtnEnabled(true);
                            mCodeR2EtView.setBtnText(mCtx.getResources().getString(ResourceUtil.getStringIdentifer(mCtx, "ok_register_getcode")));
                        }else{
                            mCodeR2EtView.setBtnEnabled(false);
                            mCodeR2EtView.setBtnText(current+"s");
                            current--;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * 隐藏Password的View框
     */
    public void setEditPasswordGone(){
        // After this, checkPwd always returns true and doBind no longer checks the password.
        mPwdR2EtView.setVisibility(View.GONE);
    }
}
