/*
 * Runs the account-registration screen inside the login dialog. It fills the form with a generated
 * username and password, checks the fields locally, and passes a valid request to
 * OkAccountRegisterPresent. The presenter reports back through onPresentError or onPresentSuccess.
 * initView must run after the presenter is attached: it sets the dialog's content, binds the views
 * and listeners, and then calls restoreState to pre-fill the form. Back, title and term actions
 * ask the dialog to switch screens, based on the type string given at construction.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.present.login.OkAccountRegisterPresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.OkOtherUtil;
import com.obmetro.sdk.utils.OkViewActionHelper;
import com.obmetro.sdk.utils.RegExpUtil;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SdCardFileHelper;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;
import com.obmetro.sdk.widget.OkTermView;
import com.obmetro.sdk.widget.OkTitleView;

/**
 * Acts as the click, back, term and checkbox listener for its own widgets, so onClick and
 * onCheckedChanged tell sources apart by comparing the view they receive against the stored
 * fields.
 */
public class OkAccountRegisterLayout extends OkBaseLayout implements OkTitleView.OnBackListener, OkTermView.OnClickTermListener, CompoundButton.OnCheckedChangeListener{
    
    private ImageView mBackIv;
    private ImageView mRefreshIv;
    private EditText mUsernameR2EtView;
    private EditText mPwdR2EtView;
    private EditText mConfirmPwdR2EtView;
    private OkTermView mOkTermView;
    private Button mRegisterBtn;
    
    private CheckBox mCbPasswordOne;
    private CheckBox mCbPasswordTwo;
    
    private boolean isShowingPassword = false;
    
    /**
     * Resource ids resolved by name at runtime; zero means not yet resolved, so each name is
     * looked up once per instance and reused on later initView calls.
     */
    private int mUsernameId;
    private int mPwdId;
    private int mConfirmPwdId;
    private int mRegisterId;
    private int mTermId;
    private int mBackId;
    private int mRefreshId;
    private int mPasswordOneId;
    private int mPasswordTwoId;
    
    private int mLayoutId;
    private OkLoginDialog mR2Dialog;
    private OkAccountRegisterPresent mMrAccountRegisterPresent;
    /**
     * Decides which screen back navigation returns to: "phone_register" goes to phone
     * registration, while null, empty or "account_register" go to account login.
     */
    private String mType;

    public OkAccountRegisterLayout(OkLoginDialog dialog, Activity act, String type) {
        super(act);
        mR2Dialog = dialog;
        this.mType = type;
    }
 
    @Override
    protected void initView() {
        OkLogger.d("AccountRegisterLayout begin");
        if (mLayoutId == 0) {
            OkLogger.d("AccountRegisterLayout called");
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx,
                    "ok_account_register");
        }
        // Content must be set before any findViewById below, since the lookups search the dialog's
        // current view tree.
        mR2Dialog.setContentView(mLayoutId);
        
        if (mUsernameId == 0) {
            mUsernameId = ResourceUtil.getIdIdentifier(mCtx,
                    "ok_account_register_username_et");
        }
        if (mPwdId == 0) {
            mPwdId = ResourceUtil.getIdIdentifier(mCtx,
                    "ok_account_register_pwd_et");
        } 
        if (mConfirmPwdId == 0) {
            mConfirmPwdId = ResourceUtil.getIdIdentifier(mCtx,
                    "ok_account_register_confirm_pwd_et");
        }   
        if (mTermId == 0) {
            mTermId = ResourceUtil.getIdIdentifier(mCtx,
                    "ok_account_register_term");
        }
        if (mRegisterId == 0) {
            mRegisterId = ResourceUtil.getIdIdentifier(mCtx,
                    "ok_account_register_btn");
        }
        if (mBackId == 0) {
            mBackId= ResourceUtil.getIdIdentifier(mCtx,
                    "ok_title_back_img");
        } 
        if (mPasswordOneId == 0) {
            mPasswordOneId = ResourceUtil.getIdIdentifier(mCtx, "account_register_pwd_cb_list_down");
        } 
        if (mPasswordTwoId == 0) {
            mPasswordTwoId = ResourceUtil.getIdIdentifier(mCtx, "account_register_pwd2_cb_list_down");
        } 
        
        
        mBackIv = (ImageView) mR2Dialog.findViewById(mBackId);
        mBackIv.setOnClickListener(this);
        if (mRefreshId == 0) {
            mRefreshId= ResourceUtil.getIdIdentifier(mCtx,
                    "ok_title_refresh_img");
        }       
        mRefreshIv = (ImageView) mR2Dialog.findViewById(mRefreshId);
        mRefreshIv.setOnClickListener(this);
        mUsernameR2EtView = (EditText) mR2Dialog.findViewById(mUsernameId);   
        mPwdR2EtView = (EditText) mR2Dialog.findViewById(mPwdId);
        mConfirmPwdR2EtView = (EditText) mR2Dialog.findViewById(mConfirmPwdId);
        setOnEnterKeyUnable(mUsernameR2EtView);
        setOnEnterKeyUnable(mPwdR2EtView);
        setOnEnterKeyUnable(mConfirmPwdR2EtView);
        mOkTermView = (OkTermView) mR2Dialog.findViewById(mTermId);
        mRegisterBtn = (Button) mR2Dialog.findViewById(mRegisterId); 
        
        mCbPasswordOne = (CheckBox)mR2Dialog.findViewById(mPasswordOneId);
        mCbPasswordTwo = (CheckBox)mR2Dialog.findViewById(mPasswordTwoId);
        
        mCbPasswordOne.setOnCheckedChangeListener(this);
        mCbPasswordTwo.setOnCheckedChangeListener(this);
        
        mRegisterBtn.setOnClickListener(this);
        mOkTermView.setOnClickTermListener(this);
        
        // Runs last because it writes into the fields and ticks the checkboxes, whose listeners
        // are already attached and so switch both password fields to visible text.
        restoreState();
    }
 
    private void setOnEnterKeyUnable(EditText editText) {
        OkViewActionHelper.notActionEnterKey(editText);
    }
    
    @Override
    protected void initPresenter() {
        // The presenter is created only once and reused, but it is re-attached to this layout on
        // every call.
        if (mMrAccountRegisterPresent == null) {
            mMrAccountRegisterPresent = new OkAccountRegisterPresent(mCtx);
        }
        mMrAccountRegisterPresent.attachView(this);
    }
 
    @Override
    public void onClick(View v) {
        if (mRegisterBtn == v) {
            doRegister();
        }          
        // Any other mType value falls through every branch, so the back image then does nothing
        // beyond saveState.
        if (mBackIv == v) {
            saveState();
            if (TextUtils.isEmpty(mType)) {
                mR2Dialog.displayR2AccountLogin();
            } else if (mType.equals("phone_register")) {
                mR2Dialog.displayR2PhoneRegister();
            } else if (mType.equals("account_register")) {
                mR2Dialog.displayR2AccountLogin();
            }
        } 
        if (mRefreshIv == v) {
            // Builds the same kind of name as restoreState: "ok", then the millisecond clock from
            // its eighth digit on, then three random characters. For example, 1700000123456 gives
            // "ok123456" plus three characters, eleven in all.
            String randomUserName = "ok"; // default prefix account.
            String timestamp = String.valueOf(System.currentTimeMillis());
            randomUserName += timestamp.substring(7) + OkOtherUtil.randomString(3);
            // The generated password fills both password fields, so the confirm check passes
            // unless the user edits one of them.
            String password = OkOtherUtil.randomString(8);
            setUserNameAndPassword(randomUserName, password);
        }        
    }

    /**
     * Returns true only for a non-empty trimmed name that RegExpUtil accepts; otherwise it shows
     * one toast naming the failure and returns false.
     */
    private boolean checkUsername() {
        boolean result = false;
        String username = mUsernameR2EtView.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show(mCtx, "ok_err_account_empty");
        } else {
            boolean matchUsername = RegExpUtil.matchUsername(username);
            if (matchUsername) {
                result = true;
            } else {
                ToastUtil.show(mCtx, "ok_err_account_format");
            }
        }        
        return result;
    }
    
    /**
     * Trims the text before testing it, so leading or trailing spaces are neither rejected nor
     * sent.
     */
    private boolean checkPwd() {
        boolean result = false;
        String pwd = mPwdR2EtView.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(mCtx, "ok_err_password_empty");
        } else {
            boolean matchPwd = RegExpUtil.matchPwd(pwd);
            if (matchPwd) {
                result = true;
            } else {
                ToastUtil.show(mCtx, "ok_err_password_format");
            }
        }            
        return result;
    }
    
    /**
     * Compares the trimmed confirm text with the trimmed password text; a mismatch shows the
     * confirm toast and returns false.
     */
    private boolean checkConfirmPwd() {
        boolean result = false;
        String confirmPwd = mConfirmPwdR2EtView.getText().toString().trim();
        String pwd = mPwdR2EtView.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(mCtx, "ok_err_password_empty");
        } else {
            boolean matchConfrimPwd = confirmPwd.equals(mPwdR2EtView.getText().toString().trim());
            if (matchConfrimPwd) {
                result = true;
            } else {
                ToastUtil.show(mCtx, "ok_err_password_confirm");
            }
        }            
        return result;
    }
    
    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees at most one
     * validation toast per tap.
     */
    private void doRegister() {
        OkLogger.d("Account doRegister() called");
        boolean checkUsername = checkUsername();
        if (!checkUsername) {
            return;
        }
        boolean checkPwd = checkPwd();
        if (!checkPwd) {
            return;
        }
        boolean checkConfirmPwd = checkConfirmPwd();
        if (!checkConfirmPwd) {
            return;
        }
        // Unticked terms only show a toast; the request below is sent only when all checks pass
        // and the terms are ticked.
        if (!mOkTermView.isChecked()) {
            ToastUtil.show(mGameAct, "ok_term_no_agree");
        }
        if (checkUsername && checkPwd && checkConfirmPwd && mOkTermView.isChecked()) {
            OkLogger.d("Account begin to register");
            String username = mUsernameR2EtView.getText().toString().trim();
            // Sends the confirm field as the password; checkConfirmPwd has already found it equal
            // to the password field after trimming.
            String mConfirmPwd = mConfirmPwdR2EtView.getText().toString().trim();
            mMrAccountRegisterPresent.register(username, mConfirmPwd);
        }
    }

    @Override
    protected void saveState() {
    }
    
    @Override
    protected void restoreState() {
        // Called from initView, so every time the screen is shown the form is overwritten with a
        // freshly generated account rather than earlier input.
        String randomUserName = "ok"; // default prefix account.
        String timestamp = String.valueOf(System.currentTimeMillis());
        randomUserName += timestamp.substring(7) + OkOtherUtil.randomString(3);
        String randomPassword = OkOtherUtil.randomString(8);
        setUserNameAndPassword(randomUserName, randomPassword);
    }
    
    private void setUserNameAndPassword(String userName, String password) {
        // Returns without changing any view if either value is empty, so the previous field
        // contents stay in place.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return;
        }
        // Marks the credentials as shown in plain text; onPresentSuccess reads this flag after a
        // successful registration.
        isShowingPassword = true;
        mUsernameR2EtView.setText(userName);
        mPwdR2EtView.setText(password);
        // setChecked notifies onCheckedChanged only when the state actually changes, so a box that
        // is already ticked keeps its current transformation.
        mCbPasswordOne.setChecked(true);
        mConfirmPwdR2EtView.setText(password);
        mCbPasswordTwo.setChecked(true);
    }
    
    @Override
    public void onLoadingDialogCancel() {
        // Cancels the presenter's pending task when the loading dialog is dismissed, so a late
        // reply is not handled for a request the user abandoned.
        mMrAccountRegisterPresent.cancelTask(1);
    }

    @Override
    public void onClickTerm(View view) {
        saveState();
        // Passes "account_register" so the terms screen can tell which screen opened it.
        mR2Dialog.displayR2Terms("account_register");
    }

    @Override
    public void onChecked(View view, boolean checked) {
        
    }

    @Override
    public void onBack() {
        saveState();
        if (TextUtils.isEmpty(mType)) {
            mR2Dialog.displayR2AccountLogin();
        } else if (mType.equals("phone_register")) {
            mR2Dialog.displayR2PhoneRegister();
        } else if (mType.equals("account_register")) {
            mR2Dialog.displayR2AccountLogin();
        }
    }

    @Override
    public void onPresentError(int type, OkError error) {
        OkLogger.d("ok account register error, error = " + error);
        int code = error.getCode();
        if (101 == code) {
            ToastUtil.show(mCtx, "ok_err_account_format");
        } else if (103 == code) {
            String msg = error.getMsg();  
            if (TextUtils.isEmpty(msg)) {
                msg = "账号已存在";
            }
            ToastUtil.showRawMsg(mCtx, msg);
        } else if (105 == code) {
            ToastUtil.show(mCtx, "ok_err_password_format");
        } else if (-3000 == code) {
            ToastUtil.show(mCtx, "ok_err_network");
        } else if (-3001 == code) {
            // no toast for this code
        } else {
            ToastUtil.showRawMsg(mCtx, error.getCode() + " : " + error.getMsg());
        }
    }

    @Override
    public void onPresentSuccess(int type, ResponseData responseData) {
        // When the flag is set, passes the activity, the dialog and the trimmed username to
        // SdCardFileHelper.saveBitmapForSdCard before reporting success.
        if (isShowingPassword) {
            SdCardFileHelper.saveBitmapForSdCard(mGameAct, mR2Dialog, mUsernameR2EtView.getText().toString().trim());
        }
        OkLogger.d("ok account register success");
        // The cast assumes the presenter returns a ResponseLoginData on success; any other
        // ResponseData subtype would throw here.
        mR2Dialog.callbackOnSuccess((ResponseLoginData)responseData);
    } 
 
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the two password checkboxes register this listener, so the else branch handles the
        // second box and the confirm field.
        if (buttonView == mCbPasswordOne) {
            resetCheckBoxState(mPwdR2EtView, isChecked);
        } else {
            resetCheckBoxState(mConfirmPwdR2EtView, isChecked);
        }
    }
    
    /**
     * A ticked box shows the field as plain text and an unticked box masks it; a null field is
     * ignored.
     */
    private void resetCheckBoxState(EditText editText, boolean isChecked) {
        if (editText == null) {
            return;
        }
        if (isChecked) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Requests a redraw so the new transformation takes effect on screen.
        editText.postInvalidate();
        CharSequence charSequence = editText.getText();
        // After the transformation changes, puts the cursor back after the last character, so
        // typing goes on from the end of the text.
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable)charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }
}
