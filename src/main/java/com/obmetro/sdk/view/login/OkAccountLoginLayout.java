/*
 * Runs the account-and-password login screen inside the login dialog. Widget ids and layouts are
 * looked up by resource name at runtime, and the login request goes to a presenter, which calls
 * back with success or an error code. The validation methods, the focus listener and the error
 * handler all share mUsernameState, which records the username field's content, error key and
 * focus and is redrawn with display(). restoreState runs at the end of initView, so the saved
 * username set in the constructor or through setPopulatedUsername only takes effect if it is
 * present before initView runs. The tips icon opens a popup listing the locally stored roles for
 * the typed username.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.OkUserInfoDbHelper;
import com.obmetro.sdk.present.login.OkLoginPresent;
import com.obmetro.sdk.utils.DensityUtil;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.OkViewActionHelper;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;
import com.obmetro.sdk.widget.OkEditSpinnerView;
import com.obmetro.sdk.widget.OkEditTextView;
import com.obmetro.sdk.windowmanager.FloatingWindowManager;

import java.util.List;

/**
 * 账号登录视图
 */
public class OkAccountLoginLayout extends OkBaseLayout implements OkEditTextView.OnEtFocusChangeListener {

    /*
     * params, identifiers
     */
    private int currentTask;
    /**
     * Resource ids are resolved by name and cached; 0 means not yet resolved, so every later
     * initView skips the lookup.
     */
    private int mLayoutId;
    private int mBackId;
    private int mUserId;
    private int mShowPasswordId;
    private int mPwdId;
    private int mLoginId;
    private int mTipsId;
    private int mContactId;
    private int mRegisterAccountId;
    private int popup_window_content_view_id;
    private int popup_window_user_name_id;
    private int popup_window_roles_info_id;

    /**
     * Holds the username field's content, error key and focus flag; created lazily in restoreState
     * and redrawn into the field by display().
     */
    private OkEditSpinnerView.State mUsernameState;

    private OkLoginPresent mMrLoginPresent;

    /**
     * Created once and reused by every tips click; its content view and size are set each time it
     * is shown.
     */
    private PopupWindow popupWindow = new PopupWindow(mCtx);
    private View popupWindowContentView;
    private TextView popupWindowUserNameTV;
    private TextView popupWindowRolesTV;


    /*
     * views
     */

    private OkEditSpinnerView mUsernameR2EtView;
    private EditText mPwdR2EtView;
    private CheckBox mCbShowPassword;
    private ImageView mTipsIv;
    private ImageView mBackIv;
    private Button mLoginBtn;
    private TextView mContactTv;
    private TextView mRegisterAccountTv;

    private OkLoginDialog mR2Dialog;

    /**
     * Set by saveState and reset by initView; while true, losing focus does not run validation.
     */
    private boolean isSaving;

    /**
     * Saved credentials read in the constructor and replaceable through the setters; restoreState
     * puts populatedUsername into the username state when it is not empty, and then
     * populatedPassword, if any, into the password field.
     */
    private String populatedUsername;

    private String populatedPassword;


    public OkAccountLoginLayout(OkLoginDialog r2Dialog,
                                Activity mGameAct) {
        super(mGameAct);
        mR2Dialog = r2Dialog;
        // Both values come from the application context's shared preferences, so they are
        // available before any view exists.
        this.populatedUsername = SharedPreferenceUtil.getUsername(mGameAct.getApplicationContext());
        this.populatedPassword = SharedPreferenceUtil.getPassword(mGameAct.getApplicationContext());
    }

    /* 初始化视图
    ---------------------------------- */
    @Override
    protected void initView() {

        // Clears the flag left by an earlier saveState, so that focus-loss validation works again
        // on a rebuilt view.
        isSaving = false;

        OkLogger.d("AccountLoginLayout begin init");

        // 1. layout
        if (0 == mLayoutId) {
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "ok_account_login_layout");
        }

        // The content view must be set before any findViewById call below, or those lookups would
        // find nothing.
        mR2Dialog.setContentView(mLayoutId);

        // 2. find views
        if (0 == mBackId) {
            mBackId = ResourceUtil.getIdIdentifier(mCtx, "ok_title_back_img");
        }

        mBackIv = (ImageView) mR2Dialog.findViewById(mBackId);

        mBackIv.setOnClickListener(this);

        if (0 == mUserId) {
            mUserId = ResourceUtil.getIdIdentifier(mCtx, "ok_login_user_et");
        }

        if (0 == mShowPasswordId) {
            mShowPasswordId = ResourceUtil.getIdIdentifier(mCtx, "ok_login_pwd_cb_list_down");
        }

        mCbShowPassword = (CheckBox)mR2Dialog.findViewById(mShowPasswordId);

        // Switches the password between plain and masked text, then places the cursor at the end
        // of the text so it does not jump when the display mode changes.
        mCbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This listener is registered before mPwdR2EtView is looked up further down, so a
                // check event that arrives earlier returns without doing anything.
                if (mPwdR2EtView == null) {
                    return;
                }
                if (isChecked) {
                    mPwdR2EtView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPwdR2EtView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mPwdR2EtView.postInvalidate();
                CharSequence text = mPwdR2EtView.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable)text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });


        mUsernameR2EtView = (OkEditSpinnerView) mR2Dialog.findViewById(mUserId);
        mUsernameR2EtView.setOnEtFocusChangeListener(this);

        // Picking an entry from the username drop list writes that entry's content into the
        // password field. The current show-password mode is applied first, so the new text appears
        // masked or plain to match the checkbox.
        mUsernameR2EtView.setOnDropListItemClick(new OkEditSpinnerView.OnDropListItemClick() {
            @Override
            public void onItemClick(String content) {

                boolean checked = mCbShowPassword.isChecked();

                if (checked) {
                    mPwdR2EtView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPwdR2EtView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                mPwdR2EtView.setText(content);
            }
        });

        // Clears the password whenever the username really changes. Typing "abc" into "ab" empties
        // the password, but an edit that leaves the same string, such as replacing "abc" with
        // "abc", keeps it.
        mUsernameR2EtView.addTextChangedListener(new TextWatcher() {

            private String textBeforeChanged;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textBeforeChanged = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                String textAfterChanged = s.toString();
                if (!textBeforeChanged.equals(textAfterChanged)) {
                    mPwdR2EtView.setText("");
                }

            }
        });

        if (0 == mPwdId) {
            mPwdId = ResourceUtil.getIdIdentifier(mCtx, "ok_login_pwd_et");
        }

        mPwdR2EtView = (EditText) mR2Dialog.findViewById(mPwdId);

        OkViewActionHelper.notActionEnterKey(mPwdR2EtView);

        OkViewActionHelper.notActionEnterKey(mPwdR2EtView);


        if (0 == mLoginId) {
            mLoginId = ResourceUtil.getIdIdentifier(mCtx, "ok_login_button");
        }

        mLoginBtn = (Button) mR2Dialog.findViewById(mLoginId);

        mLoginBtn.setOnClickListener(this);

        if (0 == mTipsId) {
            mTipsId = ResourceUtil.getIdIdentifier(mCtx, "ok_tips_iv");
        }

        mTipsIv = (ImageView) mR2Dialog.findViewById(mTipsId);

        mTipsIv.setOnClickListener(this);

        //popupwindow init
        if (0 == popup_window_content_view_id) {
            popup_window_content_view_id = ResourceUtil.getLayoutIdentifier(mCtx, "ok_popupwindow_roles_layout");
        }

        // Inflated without a parent because it becomes the popup's content view rather than part
        // of the dialog layout.
        popupWindowContentView = LayoutInflater.from(mCtx).inflate(popup_window_content_view_id, null);

        if (0 == popup_window_user_name_id) {
            popup_window_user_name_id = ResourceUtil.getIdIdentifier(mCtx, "popup_window_current_username");
        }
        popupWindowUserNameTV = (TextView) popupWindowContentView.findViewById(popup_window_user_name_id);

        if (0 == popup_window_roles_info_id) {
            popup_window_roles_info_id = ResourceUtil.getIdIdentifier(mCtx, "popup_window_roles_info_tv");
        }
        popupWindowRolesTV = (TextView) popupWindowContentView.findViewById(popup_window_roles_info_id);

        if (0 == mContactId) {
            mContactId = ResourceUtil.getIdIdentifier(mCtx, "contact_us");
        }

        mContactTv = (TextView) mR2Dialog.findViewById(mContactId);

        mContactTv.setOnClickListener(this);

        if (0 == mRegisterAccountId) {
            mRegisterAccountId = ResourceUtil.getIdIdentifier(mCtx, "ok_register_account_type");
        }

        mRegisterAccountTv = (TextView) mR2Dialog.findViewById(mRegisterAccountId);

        mRegisterAccountTv.setOnClickListener(this);

        // 恢复组件状态
        restoreState();
    }

    @Override
    protected void initPresenter() {

        // The presenter is kept across rebuilds of the view, and this view is attached to it again
        // each time.
        if (null == mMrLoginPresent) {
            mMrLoginPresent = new OkLoginPresent(mCtx);
        }
        mMrLoginPresent.attachView(this);
    }

    /* 保存组件状态
    ---------------------------------- */
    @Override
    protected void saveState() {
        // Raising isSaving first stops the focus changes caused by saving from triggering
        // validation messages.
        isSaving = true;
        mUsernameState.setContent(mUsernameR2EtView.getInputText());
    }

    /* 恢复组件状态
     ---------------------------------- */
    @Override
    protected void restoreState() {

        // On the first call the username field starts focused with no content; a saved username
        // then replaces the content, clears any error and drops the focus.
        if (mUsernameState == null) {
            mUsernameState = new OkEditSpinnerView.State();
            mUsernameState.setHasFocus(true);
        }
        if (!TextUtils.isEmpty(populatedUsername)) {
            mUsernameState.setContent(populatedUsername);
            mUsernameState.setErrContent("");
            mUsernameState.setHasFocus(false);

            if (!TextUtils.isEmpty(populatedPassword)) {
                mUsernameState.setErrContent("");
                mUsernameState.setHasFocus(false);
            }
        }
        mUsernameR2EtView.display(mUsernameState);
        // The saved password goes in after the saved name, since a new name clears the password.
        if (!TextUtils.isEmpty(populatedUsername) && !TextUtils.isEmpty(populatedPassword)) {
            mPwdR2EtView.setText(populatedPassword);
        }

    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancels the request whose id doLogin stored in currentTask.
        mMrLoginPresent.cancelTask(currentTask);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Clicks are routed by comparing the view id with the cached resource ids, so a click on a
        // view whose id was never resolved matches nothing here.
        if (mLoginId == id) {
            doLogin();
        } else if (mTipsId == id) {
            String userName = mUsernameR2EtView.getInputText();
            // The tips icon toggles the roles popup, and it does nothing while the username is
            // empty.
            if (!TextUtils.isEmpty(userName)) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    displayRolesInfoByuserName(userName);
                }
            }

        } else if (mBackId == id) {
            mR2Dialog.displayR2Login("");
        } else if (mContactId == id) {
            FloatingWindowManager.uiThreadShowCustomerServiceWindow(mGameAct);
        } else if (mRegisterAccountId == id) {
            mR2Dialog.displayR2AccountRegister("account_register");
        }
    }


    public void onBack() {
        if (mR2Dialog != null) {
            mR2Dialog.displayR2Login("");
        }
    }

    /**
     * Builds one line per stored role as server id, "服 " and role name. For roles (3, "A") and (5,
     * "B") the text is "3服 A" and "5服 B" on two lines, with no trailing newline.
     */
    private void displayRolesInfoByuserName(String currentUserName) {

        OkUserInfoDbHelper okUserInfoDbHelper = new OkUserInfoDbHelper(mCtx);

        List<OkRoleEntity> list = okUserInfoDbHelper.getUserRoleEntitiesByUsername(currentUserName);

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {

            builder.append(list.get(i).getServerId()).append("服 ").append(list.get(i).getRoleName());
            if (i != list.size() - 1) {
                builder.append("\n");
            }
        }

        // If no roles are found, the text view is cleared.
        if (builder.length() != 0) {
            popupWindowRolesTV.setText(builder);
        } else {
            popupWindowRolesTV.setText("");
        }

        popupWindowUserNameTV.setText(currentUserName);

        popupWindow.setContentView(popupWindowContentView);
        popupWindow.setWidth(DensityUtil.dip2px(mCtx, 140));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // showAsDropDown places the popup below the field. The y offset of minus the field height
        // plus 5dp moves it up, so its top sits 5dp below the top of the username field.
        PopupWindowCompat.showAsDropDown(popupWindow, mUsernameR2EtView, 0, -mUsernameR2EtView.getHeight() + DensityUtil.dip2px(mCtx, 5), 5);
    }

    /**
     * Only affects the screen through restoreState, so it must be called before initView for the
     * value to show.
     */
    public void setPopulatedUsername(String populatedUsername) {
        this.populatedUsername = populatedUsername;
    }

    public void setPopulatedPassword(String populatedPassword) {
        this.populatedPassword = populatedPassword;
    }

    /* 登录
     ---------------------------------- */
    private void doLogin() {
        OkLogger.d("doLogin() is called");
        // Both checks always run, so an empty username and an empty password are both reported at
        // once.
        boolean checkUsername = checkUsername();
        boolean checkPwd = checkPwd();

        if (checkUsername && checkPwd) {
            OkLogger.d("begin to login");
            // Records the login task id that onLoadingDialogCancel passes to cancelTask.
            currentTask = OkLoginLayout.USERNAME_LOGIN;
            // 登录
            String username = mUsernameR2EtView.getInputText().trim();
            // Both values are trimmed before sending, and the password has already been trimmed
            // and written back by checkPwd.
            String pwd = mPwdR2EtView.getText().toString().trim();
            mMrLoginPresent.login(username, pwd);
        }
    }

    /**
     * Stores the raw text and sets or clears the empty-account error key, then redraws the field.
     * TextUtils.isEmpty only tests length, so a username of spaces passes here.
     */
    private boolean checkUsername() {
        boolean succ = false;
        String account = mUsernameR2EtView.getInputText();
        mUsernameState.setContent(account);
        if (TextUtils.isEmpty(account)) {
            mUsernameState.setErrContent("ok_err_account_empty");
        } else {
            mUsernameState.setErrContent("");
            succ = true;
        }

        mUsernameR2EtView.display(mUsernameState);
        return succ;
    }

    /**
     * Writes the trimmed password back into the field even when it is empty, so "  ab " becomes
     * "ab" and a password of only spaces is cleared.
     */
    private boolean checkPwd() {
        boolean succ = false;
        String pwd = mPwdR2EtView.getText().toString().trim();

        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(mCtx, "ok_err_password_empty");
        } else {
            succ = true;
        }
        mPwdR2EtView.setText(pwd);

        return succ;
    }

    /* 响应错误消息
     ---------------------------------- */
    @Override
    public void onPresentError(int type, OkError error) {
        OkLogger.d("login layout error, " + error);
        OkLogger.d("current thread = " + Thread.currentThread().getId());
        // Codes 106 and 101 put the no-such-account error on the username field and return focus
        // to it. The other listed codes show a toast resource key, and -3001 shows nothing. Any
        // other code is shown raw, so code 500 with message "x" displays "500 : x".
        int code = error.getCode();
        if (106 == code
                || 101 == code) {

            mUsernameState.setErrContent("ok_err_account_no_exist");
            mUsernameState.setHasFocus(true);
            mUsernameR2EtView.display(mUsernameState);
        } else if (107 == code) {
            ToastUtil.show(mCtx, "ok_err_password_error");
        } else if (109 == code) {
            ToastUtil.show(mCtx, "ok_err_account_or_password_null");
        } else if (110 == code) {
            ToastUtil.show(mCtx, "ok_err_login_error_multi");
        } else if (111 == code) {
            ToastUtil.show(mCtx, "ok_err_account_abnormal");
        } else if (-3000 == code) {
            ToastUtil.show(mCtx, "ok_err_network");
        } else if (-3001 == code) {
            // no message is shown for this code
        } else {
            ToastUtil.showRawMsg(mCtx, error.getCode() + " : " + error.getMsg());
        }
    }

    /* 响应成功消息
     ---------------------------------- */
    @Override
    public void onPresentSuccess(int type, ResponseData data) {
        OkLogger.d("login success");
        OkLogger.d("current thread = " + Thread.currentThread().getId());
        // The response is cast to ResponseLoginData, so any other ResponseData subtype would throw
        // ClassCastException here.
        mR2Dialog.callbackOnSuccess((ResponseLoginData) data);
    }

    /* 焦点监听
     ---------------------------------- */
    public void onEtFocusChange(View et, boolean hasFocus) {

        // Focus events can come before restoreState has created the state, and they are ignored
        // until then.
        if (mUsernameState == null) {
            return;
        }

        if (mUsernameR2EtView == et) {
            if (hasFocus) {
                mUsernameState.setHasFocus(true);
            } else {
                // Leaving the username field validates it, unless the view is saving its state.
                if (!isSaving) {
                    mUsernameState.setHasFocus(false);
                    checkUsername();
                }
            }
        } else if (mPwdR2EtView == et) {
            if (hasFocus) {
                // Focusing the password field clears the username focus flag, so the next redraw
                // of the username field does not show it as focused.
                mUsernameState.setHasFocus(false);
            } else {
                if (!isSaving) {
                    checkPwd();
                }
            }
        }
    }

}
