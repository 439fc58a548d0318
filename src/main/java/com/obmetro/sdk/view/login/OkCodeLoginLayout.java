/*
 * Phone-number login by SMS code inside an OkLoginDialog. The user enters a phone number, taps
 * fetch code to ask OkLoginPresent for a code (task 4), then logs in with freeLogin (task 3). Both
 * require the terms box to be ticked. Results come back through onPresentSuccess and
 * onPresentError under the same numbers. Every validation or server error is shown as a toast, not
 * on the field. The back button returns to the account login screen and passes along the stored
 * phone, or, if there is none, the stored username.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.present.login.OkLoginPresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.OkViewActionHelper;
import com.obmetro.sdk.utils.RegExpUtil;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;
import com.obmetro.sdk.widget.OkTermView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机快捷登录
 *
 */
public class OkCodeLoginLayout extends OkBaseLayout implements
    OkTermView.OnClickTermListener{

    private int mLayoutId;
    private int mBackId;
    private ImageView mBackImage;
    private int mPhoneId;
    private EditText mPhoneR2EtView;
    private int mCodeId;
    private EditText mCodeR2EtView;
    private OkTermView mOkTermView;
    private boolean isSaving;
    private int mTermId;
    /**
     * Value handed back to displayR2Login when leaving this screen; it is not written into the
     * phone field here.
     */
    private String populatedUsername;
    private int mLoginBtnId;
    private Button mLoginBtn;
    private Handler mHandler;
    private Timer mCountDownTimer;
    private int current;
    /**
     * Countdown length in seconds before a new code can be requested.
     */
    private int start = 30;
    private OkLoginDialog okLoginDialog;
    private int mFetchCodeId;
    private TextView mFetchCode;
    private OkLoginPresent mMrLoginPresent;
    /**
     * Holds OkLoginLayout.FREE_LOGIN for a login or OkLoginLayout.REQUIRE_CODE for a code request,
     * the same task ids onPresentSuccess checks.
     */
    private int currentTask;

    public OkCodeLoginLayout(OkLoginDialog okLoginDialog, Activity act) {
        super(act);
        this.okLoginDialog = okLoginDialog;
        this.mHandler = new Handler(Looper.getMainLooper());
        String phone = SharedPreferenceUtil.getPhone(act);
        // A stored phone takes priority; the stored username is used only when no phone is saved.
        if(TextUtils.isEmpty(phone)){
            this.populatedUsername = SharedPreferenceUtil.getUsername(act.getApplicationContext());
        }else{
            this.populatedUsername = phone;
        }
    }

    @Override
    protected void initView() {
        OkLogger.d("CodeLoginLayout begin init");
        OkLogger.d("current thread = "+ Thread.currentThread().getId());
        this.isSaving = false;
        // Ids are cached after the first lookup, just as in the bind layout, so repeated inits
        // skip the resource search.
        if(mLayoutId == 0) mLayoutId = ResourceUtil.getLayoutIdentifier(this.mCtx, "ok_code_login_layout");
        this.okLoginDialog.setContentView(this.mLayoutId);
        if(mBackId == 0) mBackId = ResourceUtil.getIdIdentifier(this.mCtx, "ok_title_back_img");
        if(mPhoneId == 0) mPhoneId = ResourceUtil.getIdIdentifier(this.mCtx, "ok_phone_login_phone_et");
        if(mCodeId == 0) mCodeId = ResourceUtil.getIdIdentifier(this.mCtx, "ok_phone_login_code_et");
        if(mTermId == 0) mTermId = ResourceUtil.getIdIdentifier(this.mCtx, "ok_code_login_term");
        if(mLoginBtnId == 0) mLoginBtnId = ResourceUtil.getIdIdentifier(this.mCtx, "ok_code_login_btn");
        if(mFetchCodeId == 0) mFetchCodeId = ResourceUtil.getIdIdentifier(this.mCtx, "ok_phone_login_fetch_code");

        this.mBackImage = (ImageView) this.okLoginDialog.findViewById(this.mBackId);
        this.mPhoneR2EtView = (EditText) this.okLoginDialog.findViewById(this.mPhoneId);
        this.mCodeR2EtView = (EditText) this.okLoginDialog.findViewById(this.mCodeId);
        this.mOkTermView = (OkTermView) this.okLoginDialog.findViewById(this.mTermId);
        this.mLoginBtn = (Button) this.okLoginDialog.findViewById(this.mLoginBtnId);
        this.mFetchCode = (TextView) this.okLoginDialog.findViewById(this.mFetchCodeId);

        setOnEnterKeyUnable(this.mPhoneR2EtView);
        setOnEnterKeyUnable(this.mCodeR2EtView);
        this.mOkTermView.setOnClickTermListener(this);
        this.mBackImage.setOnClickListener(this);
        this.mLoginBtn.setOnClickListener(this);
        this.mFetchCode.setOnClickListener(this);
        // restoreState does nothing here, so the fields start as the layout defines them.
        restoreState();
    }

    /**
     * 对回车键不做处理
     */
    private void setOnEnterKeyUnable(EditText txt){
        OkViewActionHelper.notActionEnterKey(txt);
    }

    @Override
    protected void initPresenter() {
        if(this.mMrLoginPresent == null) this.mMrLoginPresent = new OkLoginPresent(mCtx);
        this.mMrLoginPresent.attachView(this);
    }

    @Override
    protected void saveState() {
        this.isSaving = true;
    }

    @Override
    protected void restoreState() {

    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancels whichever request was started last, FREE_LOGIN or REQUIRE_CODE.
        this.mMrLoginPresent.cancelTask(this.currentTask);
    }

    //倒计时，使文本框显示倒计时，30秒内设置无法点击
    private void startCountDownTask(){
        // Same 30-tick, one-per-second countdown as the bind form. This one also switches the
        // background between the disabled and normal drawables, and re-enables the view when
        // current reaches 0.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        Timer timer = new Timer();
        mCountDownTimer = timer;
        this.current = this.start;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (timer != mCountDownTimer) {
                            return;
                        }
                        if(current == 0){
                            timer.cancel();
                            mFetchCode.setEnabled(true);
                            mFetchCode.setText(mCtx.getResources().getString(ResourceUtil.getStringIdentifer(mCtx, "ok_register_getcode")));
                            mFetchCode.setBackgroundResource(ResourceUtil.getDrawableIdentifer(mCtx, "ok_code_btn_bg"));
                        }else{
                            mFetchCode.setEnabled(false);
                            mFetchCode.setText(current+"s");
                            mFetchCode.setBackgroundResource(ResourceUtil.getDrawableIdentifer(mCtx, "ok_ui_shape_fetch_code_unable"));
                            current--;
                        }
                    }
                });
            };
        }, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        if(v == this.mLoginBtn){
            this.doCodeLogin();
        }else if(v == this.mBackImage){
            // Back returns to account login with populatedUsername; onBack does the same and also
            // guards against a null dialog.
            this.okLoginDialog.displayR2Login(this.populatedUsername);
        }else if(v == this.mFetchCode){
            this.requireCode();
        }
    }

    /**
     * 返回
     */
    public void onBack(){
        if(null == this.okLoginDialog) return ;
        this.okLoginDialog.displayR2Login(this.populatedUsername);
    }

    /**
     * 验证
     */
    private void doCodeLogin(){
        // Phone and then code are checked, stopping at the first failure so only one toast
        // appears. An unticked terms box shows its own toast, and no request is sent.
        boolean checkPhone = this.checkPhone();
        if(!checkPhone) return ;
        boolean chekcCode = this.checkCode();
        if(!chekcCode) return ;
        if(!mOkTermView.isChecked()) ToastUtil.show(mGameAct, "ok_term_no_agree");

        //所有验证都通过
        if(checkPhone && chekcCode && mOkTermView.isChecked()){
            OkLogger.d("R2 msg code login begin");
            // Login task; success arrives as type 3 with a ResponseLoginData.
            this.currentTask = OkLoginLayout.FREE_LOGIN;
            String phone = this.mPhoneR2EtView.getText().toString().trim();
            String code = this.mCodeR2EtView.getText().toString().trim();
            this.mMrLoginPresent.freeLogin(phone, code);
        }
    }

    @Override
    public void onPresentError(int type, OkError error) {
        OkLogger.d("code login error, error = "+error);
        // Codes 102, 121 and 1001 map to fixed toasts and -3000 to the network toast. -3001 shows
        // nothing, and any other code shows "code : message".
        int code = error.getCode();
        if(102 == code){
            ToastUtil.show(mCtx, "ok_err_phone_format");
        }else if(121 == code){
            ToastUtil.show(mCtx, "ok_err_code_send_multi");
        }else if(1001 == code){
            ToastUtil.show(mCtx, "ok_err_code");
        }else if(-3000 == code){
            ToastUtil.show(mCtx, "ok_err_network");
        }else if(-3001 != code){
            ToastUtil.showRawMsg(mCtx, error.getCode()+" : "+error.getMsg());
        }
    }

    @Override
    public void onPresentSuccess(int type, ResponseData responseData) {
        // Type 4 starts the resend countdown, and type 3 passes the login result to the dialog's
        // success callback.
        if(OkLoginLayout.REQUIRE_CODE == type){
            OkLogger.d("require code success");
            this.startCountDownTask();
        }else if(OkLoginLayout.FREE_LOGIN == type){
            OkLogger.d("code login success");
            this.okLoginDialog.callbackOnSuccess((ResponseLoginData)responseData);
        }
    }

    private boolean checkPhone(){
        boolean result = false;
        // Trimmed before checking, so a number with only spaces counts as empty.
        String phone = this.mPhoneR2EtView.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            ToastUtil.show(mCtx, "ok_err_phone_empty");
        }else{
            boolean matchR = RegExpUtil.matchPhonenumber(phone);
            if(matchR){
                result = true;
            }else{
                ToastUtil.show(mCtx, "ok_err_phone_format");
            }
        }
        return result;
    }

    private boolean checkCode(){
        boolean result = false;
        // Trimmed first, so input made only of spaces fails with the empty-code toast.
        String code = this.mCodeR2EtView.getText().toString().trim();
        boolean hasCode = !"".equals(code);
        if(hasCode){
            result = true;
        }else{
            ToastUtil.show(mCtx, "ok_err_code_empty");
        }
        return result;
    }

    private void requireCode(){
        OkLogger.d("require code");
        // Only the phone is checked; the terms box is not needed to request a code.
        boolean checkPhone = this.checkPhone();
        if(checkPhone){
            String phone = this.mPhoneR2EtView.getText().toString().trim();
            OkLogger.d("begin to require code");
            this.currentTask = OkLoginLayout.REQUIRE_CODE;
            this.mMrLoginPresent.doRequireCode(phone);
        }
    }

    /**
     * 条款的点击事件
     */
    @Override
    public void onClickTerm(View view) {
        // Saves state before the dialog switches to the terms view, passing "code_phone" as its
        // argument.
        this.saveState();
        this.okLoginDialog.displayR2Terms("code_phone");
    }

    @Override
    public void onChecked(View view, boolean isChecked) {

    }

}
