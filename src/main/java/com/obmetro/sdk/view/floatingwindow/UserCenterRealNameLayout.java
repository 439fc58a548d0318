/*
 * Shows the real-name verification form inside the user center dialog, checks the typed name and
 * ID number, and sends them to the real-name presenter, which reports back through
 * onPresentSuccess or onPresentError. initView inflates the layout once, places it in the dialog
 * container, finds child views by resource name and routes the back and submit buttons to onClick.
 * A successful result stores the user's verified flag in shared preferences and switches the
 * dialog to the success page with the submitted name and ID. In anti-addiction mode it also
 * restarts polling. realname and idcard keep the last submitted values so that the success page
 * can show them.
 */
package com.obmetro.sdk.view.floatingwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseRealnameData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.present.realname.OkRealnamePresent;
import com.obmetro.sdk.utils.OkViewActionHelper;
import com.obmetro.sdk.utils.RegExpUtil;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.utils.polling.OkRealNamePollingUtils;
import com.obmetro.sdk.view.OkBaseLayout;

public class UserCenterRealNameLayout extends OkBaseLayout {
    private View mBack;
    private int mBackId;
    private TextView mRealNameInvalid;
    private int mRealNameInvalidId;
    private TextView mIdentityCarNumInvalid;
    private int mIdentityCarNumInvalidId;
    private EditText mRealNameEt;
    private int mRealNameId;
    private EditText mIdentityCardNumEt;
    private int mIdentityCardNumId;
    private Button mOkBtn;
    private int mOkId;
    private int mLayoutId;
    private View mLayoutView;
    /**
     * Last trimmed values read on submit; they are kept as fields because onPresentSuccess, which
     * runs later, passes them to the success page.
     */
    private String realname;
    private String idcard;
    private OkRealnamePresent okRealnamePresent;
    private OkUserCenterDialog okUserCenterDialog;

    public UserCenterRealNameLayout(Activity context, OkUserCenterDialog dialog) {
        super(context);
        okUserCenterDialog = dialog;
    }

    @Override
    protected void initView() {
        // Resource ids and the inflated view are cached in fields, so a repeated initView reuses
        // the same view and only attaches it to the dialog container again.
        if (mLayoutId == 0)
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "ok_user_center_real_name_authentication");
        if (mLayoutView == null)
            mLayoutView = LayoutInflater.from(mCtx).inflate(mLayoutId, null);
        okUserCenterDialog.setViewContainerContent(mLayoutView);

        if (mBackId == 0)
            mBackId = ResourceUtil.getIdIdentifier(mCtx, "user_center_real_name_back");
        if (mRealNameId == 0)
            mRealNameId = ResourceUtil.getIdIdentifier(mCtx, "real_name_et");
        if (mIdentityCardNumId == 0)
            mIdentityCardNumId = ResourceUtil.getIdIdentifier(mCtx, "identity_card_num_et");
        if (mRealNameInvalidId == 0)
            mRealNameInvalidId = ResourceUtil.getIdIdentifier(mCtx, "real_name_et_invalid");
        if (mIdentityCarNumInvalidId == 0)
            mIdentityCarNumInvalidId = ResourceUtil.getIdIdentifier(mCtx, "identity_card_num_et_invalid");
        if (mOkId == 0)
            mOkId = ResourceUtil.getIdIdentifier(mCtx, "ok_btn");

        mBack = mLayoutView.findViewById(mBackId);
        mRealNameEt = (EditText) mLayoutView.findViewById(mRealNameId);
        OkViewActionHelper.notActionEnterKey(mRealNameEt);
        // The focus listeners read mRealNameInvalid and mIdentityCarNumInvalid, which are assigned
        // further below; this works because the listeners only run after initView has finished.
        mRealNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && mIdentityCarNumInvalid.isCursorVisible())
                    mRealNameInvalid.setVisibility(View.GONE);
            }
        });

        mIdentityCardNumEt = (EditText) mLayoutView.findViewById(mIdentityCardNumId);
        OkViewActionHelper.notActionEnterKey(mIdentityCardNumEt);
        mIdentityCardNumEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && mIdentityCardNumEt.isCursorVisible())
                    mIdentityCarNumInvalid.setVisibility(View.GONE);
            }
        });

        mOkBtn = (Button) mLayoutView.findViewById(mOkId);
        mRealNameInvalid = (TextView) mLayoutView.findViewById(mRealNameInvalidId);
        mIdentityCarNumInvalid = (TextView) mLayoutView.findViewById(mIdentityCarNumInvalidId);

        mBack.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);

        restoreState();
    }

    @Override
    protected void initPresenter() {
        // The presenter is created only once, but it is attached to this view on every call.
        if (okRealnamePresent == null)
            okRealnamePresent = new OkRealnamePresent(mCtx);
        okRealnamePresent.attachView(this);
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    public void onClick(View v) {
        if (mBack == v) {
            okUserCenterDialog.showMine();
        } else if (mOkBtn == v) {
            // Both inputs are trimmed, so input made only of whitespace counts as empty.
            realname = mRealNameEt.getText().toString().trim();
            idcard = mIdentityCardNumEt.getText().toString().trim();

            // Checks run in the order empty name, empty ID, ID format. The first failure shows its
            // warning label and hint and returns, so one tap raises at most one new warning and no
            // request is sent.
            if (realname.equals("")) {
                mRealNameInvalid.setText("无效\n信息");
                mRealNameInvalid.setVisibility(View.VISIBLE);
                mRealNameEt.setHint("请输入您的姓名");
                return;
            }
            if (idcard.equals("")) {
                mIdentityCarNumInvalid.setText("无效\n信息");
                mIdentityCarNumInvalid.setVisibility(View.VISIBLE);
                mIdentityCardNumEt.setHint("请输入您的身份证号码");
                return;
            }

            // The format rule lives in RegExpUtil; the hint shown here asks for 18 characters.
            if (!RegExpUtil.matchIdentityCardNum(idcard)) {
                mIdentityCarNumInvalid.setText("无效\n信息");
                mIdentityCarNumInvalid.setVisibility(View.VISIBLE);
                mIdentityCardNumEt.setHint("身份证需为18位,请重新输入");
                return;
            }

            // The request uses the user id and username stored in shared preferences, not values
            // typed into this form.
            String uid = SharedPreferenceUtil.getUserId(mCtx);
            String username = SharedPreferenceUtil.getUsername(mCtx);
            okRealnamePresent.doRealnameAuth(uid, username, idcard, realname);
        }

    }

    /**
     * Hides both warning labels so that they are not still showing when this page is opened again.
     */
    public void onBack() {
        if (okUserCenterDialog != null)
            okUserCenterDialog.showMine();
        mRealNameInvalid.setVisibility(View.GONE);
        mIdentityCarNumInvalid.setVisibility(View.GONE);
    }

    @Override
    public void onPresentError(int type, OkError error) {
        // Uses a fixed failure message when the error text is null or empty.
        String errorMsg = error.getMsg();
        String content;
        if (TextUtils.isEmpty(errorMsg))
            content = "实名失败";
        else
            content = errorMsg;

        ToastUtil.showRawMsg(mCtx, content);
    }

    @Override
    public void onPresentSuccess(int type, ResponseData responseData) {
        // The cast assumes the presenter always delivers a ResponseRealnameData; a different
        // subclass would throw ClassCastException here.
        ResponseRealnameData responseRealnameData = (ResponseRealnameData) responseData;
        // State 0 means the verification was rejected: the server message is shown and the stored
        // verified flag for the current user is set to false. Any other state is handled as
        // success.
        if (responseRealnameData.getState() == 0) {
            ToastUtil.showRawMsg(mCtx, responseRealnameData.getMsg());

            String userId = SharedPreferenceUtil.getUserId(mCtx);
            SharedPreferenceUtil.saveUserRealNameStatus(mCtx, userId, false);
        } else {
            String userId = SharedPreferenceUtil.getUserId(mCtx);
            SharedPreferenceUtil.saveUserRealNameStatus(mCtx, userId, true);

            // Passes the values captured in onClick, not the current contents of the input fields.
            okUserCenterDialog.showRealNameAuthSuccess(realname, idcard);

            // 防沉迷模式下用户认证成功后自动开启对应判断轮询任务
            boolean antiAddiction = DataCacheHandler.isAntiAddiction();
            if (antiAddiction) {
                // 关闭防沉迷轮询任务
                OkRealNamePollingUtils.stopPolling();

                // 根据认证结果来开启对应的防沉迷任务
                int adult = responseRealnameData.getAdult();
                // In anti-addiction mode polling is always stopped, but it restarts only when
                // getAdult returns 0; any other value leaves polling stopped.
                if (adult == 0) {
                    OkRealNamePollingUtils.startPolling(mGameAct, 1, 0, 1);
                }
            }
        }

    }

    @Override
    protected void onLoadingDialogCancel() {

    }
}
