package com.obmetro.sdk.view.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.present.login.OkLoginPresent;
import com.obmetro.sdk.utils.LocalFlagUtil;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;
import com.obmetro.sdk.widget.OkEditTextView;
import com.obmetro.sdk.windowmanager.FloatingWindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Login screen shown inside an OkLoginDialog: it wires the guest or one-key, SMS-code, account and
 * customer-service entries, forwards login work to OkLoginPresent, and receives the presenter's
 * results through onPresentSuccess and onPresentError.
 */
public class OkLoginLayout extends OkBaseLayout implements OkEditTextView.OnEtFocusChangeListener {

    /**
     * Task ids for the presenter; currentTask holds one of these so that cancelling the loading
     * dialog cancels the matching request.
     */
    public static final int USERNAME_LOGIN = 1;
    public static final int GUEST_LOGIN = 2;
    public static final int FREE_LOGIN = 3;
    public static final int REQUIRE_CODE = 4;
    /**
     * Instance of com.obmetro.sdk.shanyan.ShanYanSdk, created by reflection in initShanYan; while it
     * is null, doFreeLogin and initListener only log and return.
     */
    private Object shanYanSdk;
    private OkLoginDialog mR2Dialog;
    private FrameLayout mGuestOrOneKeyLoginLayout;
    private FrameLayout mMsgLoginLayout;
    private FrameLayout mAccountLoginTv;
    private TextView mServiceContact;
    private OkLoginPresent mMrLoginPresent;
    /**
     * Prefilled credentials: the constructor fills them from SharedPreferenceUtil, and the setters
     * below can replace them.
     */
    private String populatedUsername;
    private String populatedPassword;

    /**
     * Resource ids resolved by name on first use; 0 means not yet looked up, so later initView
     * calls reuse the cached value.
     */
    private int mLayoutId;
    private int mCloseId;
    private int mGuestOrOneKeyLoginId;
    private int mMsgLoginId;
    private int mAccountLoginId;
    private int mServiceContactId;
    private int mPhoneRegisterId;

    private int currentTask;
    /**
     * Set on every initView from the READ_PHONE_STATE check; together with the ShanYan metadata
     * flag, it picks between free login and guest login.
     */
    private boolean isPermissionGranted = false;

    public OkLoginLayout(OkLoginDialog dlg, Activity act) {
        super(act);
        this.mR2Dialog = dlg;
        // A stored phone wins over a stored username, e.g. phone "138..." with username "abc"
        // prefills "138...", while an empty phone falls back to "abc".
        String phone = SharedPreferenceUtil.getPhone(act);
        if (TextUtils.isEmpty(phone)) {
            this.populatedUsername = SharedPreferenceUtil.getUsername(act.getApplicationContext());
        } else {
            this.populatedUsername = phone;
        }
        this.populatedPassword = SharedPreferenceUtil.getPassword(act.getApplicationContext());
    }

    @Override
    public void init() {
        super.init();
        // Auto guest login runs only while the flag read back differs from its tag; the flag is
        // saved with the tag as its own value before logging in, so the next init finds them equal
        // and skips.
        if(MetadataHelper.isAutoGuestLogin(mCtx)){
            final String tag = OkConstants.AUTO_GUEST_LOGIN_FLAG;
            String saveData = LocalFlagUtil.getFlag(mCtx,tag);
            if(!TextUtils.equals(tag,saveData)){
                LocalFlagUtil.saveFlag(mCtx,tag,tag);
                OkLogger.d("开始自动游客登陆....");
             // Posted to the UI thread so the presenter call starts there, whatever thread init
             // runs on.
             mGameAct.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     OkLogger.d("自动游客登陆....");
                     doGuestLogin();
                 }
             });
            }
        }
    }

    @Override
    protected void initView() {
        OkLogger.d("LoginLayout begin init");
        // Permission is checked again on each initView, so the button label and the click route
        // follow the current grant.
        int permissionResult = ActivityCompat.checkSelfPermission(mGameAct, Manifest.permission.READ_PHONE_STATE);
        isPermissionGranted = permissionResult == PackageManager.PERMISSION_GRANTED;
        // The null check keeps a rebuilt view from creating and initialising the ShanYan instance
        // a second time.
        if (isPermissionGranted && MetadataHelper.isShanYanEnable(mCtx) && shanYanSdk == null) {
            initShanYan(mGameAct.getApplicationContext());
        }
        if (mLayoutId == 0) {
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "ok_login");
        }
        // The content view must be set before any findViewById on the dialog, or the lookups below
        // find nothing.
        mR2Dialog.setContentView(mLayoutId);

        if (mCloseId == 0) {
            mCloseId = ResourceUtil.getIdIdentifier(mCtx, "ok_login_title_close_img");
        }

        if (mGuestOrOneKeyLoginId == 0) {
            mGuestOrOneKeyLoginId = ResourceUtil.getIdIdentifier(mCtx, "guest_or_one_key_login_layout");
        }
        mGuestOrOneKeyLoginLayout = ((FrameLayout)mR2Dialog.findViewById(mGuestOrOneKeyLoginId));
        mGuestOrOneKeyLoginLayout.setOnClickListener(this);

        // The label uses the same condition as onClick, so "一键登录" always leads to doFreeLogin and
        // "快速注册" leads to doGuestLogin.
        if(isPermissionGranted && MetadataHelper.isShanYanEnable(mCtx) && shanYanSdk != null){
            ((TextView)mR2Dialog.findViewById(ResourceUtil.getIdIdentifier(mCtx,"guest_or_one_key_login_text"))).setText("一键登录");
        }else {
            ((TextView) mR2Dialog.findViewById(ResourceUtil.getIdIdentifier(mCtx, "guest_or_one_key_login_text"))).setText("快速注册");
        }

        if (mMsgLoginId == 0) {
            mMsgLoginId = ResourceUtil.getIdIdentifier(mCtx, "msg_code_login_layout");
        }
        mMsgLoginLayout = ((FrameLayout)mR2Dialog.findViewById(mMsgLoginId));
        mMsgLoginLayout.setOnClickListener(this);

        if (mAccountLoginId == 0) {
            mAccountLoginId = ResourceUtil.getIdIdentifier(mCtx, "account_login_tv");
        }
        mAccountLoginTv = ((FrameLayout)mR2Dialog.findViewById(mAccountLoginId));
        mAccountLoginTv.setOnClickListener(this);
        if (mServiceContactId == 0) {
            mServiceContactId = ResourceUtil.getIdIdentifier(mCtx, "id_ok_ui_login_base_service_contact");
        }
        mServiceContact = ((TextView)mR2Dialog.findViewById(mServiceContactId));
        mServiceContact.setOnClickListener(this);
        mPhoneRegisterId = ResourceUtil.getIdIdentifier(mCtx, "phone_register_tv");
        mR2Dialog.findViewById(mPhoneRegisterId).setOnClickListener(this);
        restoreState();
    }

    @Override
    protected void initPresenter() {
        // The presenter is created once and kept, but attachView runs on every call to bind it to
        // this layout again.
        if (mMrLoginPresent == null) {
            mMrLoginPresent = new OkLoginPresent(mCtx);
        }
        mMrLoginPresent.attachView(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Views are matched against the cached ids, so initView must have run before any click
        // arrives.
        if (mGuestOrOneKeyLoginId == id) {
            if (isPermissionGranted && MetadataHelper.isShanYanEnable(mCtx) && shanYanSdk != null) {
                doFreeLogin();
            } else {
                doGuestLogin();
            }
        } else if (mMsgLoginId == id) {
            mR2Dialog.displayCodeLogin();
        } else if (mAccountLoginId == id) {
            mR2Dialog.displayR2AccountLogin();
        } else if (mServiceContactId == id){
            FloatingWindowManager.uiThreadShowCustomerServiceWindow(mGameAct);
        } else if (mPhoneRegisterId == id) {
            mR2Dialog.displayR2PhoneRegister();
        }
    }

    @Override
    public void onEtFocusChange(View v, boolean hasFocus) {

    }

    public void setPopulatedUsername(String populatedUsername) {
        this.populatedUsername = populatedUsername;
    }

    public void setPopulatedPassword(String populatedPassword) {
        this.populatedPassword = populatedPassword;
    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancels whichever task was started last; if no login was started yet, currentTask is
        // still 0.
        mMrLoginPresent.cancelTask(currentTask);
    }

    private void doFreeLogin() {
        // currentTask is set before the null check, so a cancel after an early return still
        // targets FREE_LOGIN.
        currentTask = FREE_LOGIN;
        try {
            if (shanYanSdk == null) {
                OkLogger.d("闪验未初始化");
                return;
            }
            // Reflection lets this class compile and run without the ShanYan class on the
            // classpath; a missing class or method is only printed, and the user gets no message.
            Class clazz = Class.forName("com.obmetro.sdk.shanyan.ShanYanSdk");
            Method method = clazz.getMethod("doFreeLogin", OkLoginPresent.class);
            method.invoke(shanYanSdk, mMrLoginPresent);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        if (shanYanSdk == null) {
            OkLogger.d("闪验未初始化");
            return;
        }
        try {
            Class clazz = Class.forName("com.obmetro.sdk.shanyan.ShanYanSdk");
            // Passes the game activity and this dialog to the ShanYan instance; it runs once,
            // right after initShanYan.
            Method method = clazz.getMethod("initListener", Activity.class, OkLoginDialog.class);
            method.invoke(shanYanSdk, mGameAct, this.mR2Dialog);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void initShanYan(Context context) {
        try {
            // getMethod runs before newInstance, so a missing initSYSDK method leaves shanYanSdk
            // null. If only the invoke fails, the instance is cleared again so guest login is
            // offered instead.
            Class clazz = Class.forName("com.obmetro.sdk.shanyan.ShanYanSdk");
            Method method = clazz.getMethod("initSYSDK", Context.class, String.class, String.class);
            shanYanSdk = clazz.newInstance();
            method.invoke(this.shanYanSdk, context, MetadataHelper.getShanYanAppId(context), MetadataHelper.getShanYanAppKey(context));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            shanYanSdk = null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            shanYanSdk = null;
        }
        // Called even when the reflective setup failed; with a null instance it only logs.
        initListener();
    }

    @Override
    public void onPresentError(int task, OkError error) {
        OkLogger.d("login layout error, " + error);
        OkLogger.d("current thread = " + Thread.currentThread().getId());
        // 提示性错误走toast
        int errorCode = error.getCode();
        // Known codes show a localized toast by string key and return early, so the raw fallback
        // message at the end is skipped.
        if (109 == errorCode) { //账号或密码为空
            ToastUtil.show(mCtx, "ok_err_account_or_password_null");
            return;
        } else if (110 == errorCode) { //账号或密码多次输入错误
            ToastUtil.show(mCtx, "ok_err_login_error_multi");
            return;
        } else if (111 == errorCode) { //账号异常
            ToastUtil.show(mCtx, "ok_err_account_abnormal");
            return;
        }else if(-3000 == errorCode){
            ToastUtil.show(mCtx,"ok_err_network");
            return;
        }else if(-3001 == errorCode){
            return;
        }
        // Any other code shows code and message together, e.g. code 500 with message "x" shows
        // "500 : x".
        ToastUtil.showRawMsg(mCtx, error.getCode() + " : " + error.getMsg());
    }

    @Override
    public void onPresentSuccess(int task, ResponseData data) {
        OkLogger.d("login success");
        OkLogger.d("current thread = " + Thread.currentThread().getId());
        // The cast assumes every successful task here returns ResponseLoginData; any other type
        // throws ClassCastException.
        mR2Dialog.callbackOnSuccess((ResponseLoginData) data);
    }

    private void doGuestLogin() {
        OkLogger.d("doGuestLogin() is called");
        // Set before the request so that a cancel from the loading dialog targets GUEST_LOGIN.
        currentTask = GUEST_LOGIN;
        mMrLoginPresent.guestLogin();
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

}
