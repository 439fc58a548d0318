/*
 * Builds the user-center home page inside OkUserCenterDialog. It inflates a menu of items, fills
 * in the account name, id and version label, and sends item taps to other dialog pages. initView
 * must run before initPresenter, because initPresenter writes into the TextViews that initView
 * looks up. initPresenter either shows locally stored account data or asks
 * OkQueryUserDetailInfoPresent for it, and it separately asks OkMessagePresent whether unread
 * messages exist. Results come back through onPresentSuccess keyed by an int type, and the phone
 * value stored there decides whether the password item opens its page or sends the user to phone
 * binding. The account-safety item asks the server for the bound phone (doGetBindPhone).
 */
package com.obmetro.sdk.view.floatingwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseGetBindPhoneData;
import com.obmetro.sdk.entity.response.ResponseMessageHasNewData;
import com.obmetro.sdk.entity.response.ResponseQueryUserInfoData;
import com.obmetro.sdk.present.bind.OkGetBindPhonePresent;
import com.obmetro.sdk.present.loading.OkQueryUserDetailInfoPresent;
import com.obmetro.sdk.present.message.OkMessagePresent;
import com.obmetro.sdk.present.realname.OkQueryRealnameStatePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;

public class UserCenterMineLayout extends OkBaseLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Null until setBackClickListener is called; the back image's own listener checks for null, so
     * taps before then do nothing.
     */
    private View.OnClickListener mBackListener = null;
    private OkGetBindPhonePresent okGetBindPhonePresent;
    private OkQueryUserDetailInfoPresent okQueryUserDetailInfoPresent;
    private String username;
    private String uid;
    /**
     * Bound phone number that onClick tests. Null, "", "0" or " " count as unbound. It is set from
     * the detail-query result, or read from preferences only for display and then emptied.
     */
    private String phone;
    private Activity act;
    private int user_name_id;
    private int user_id;
    private int back_id;
    private int red_dot_id;
    private int modify_password_item_id;
    private int account_safe_item_id;
    private int real_name_item_id;
    private int news_id;
    private int logout_item_id;
    private int contact_us_item_id;
    private int version_code_id;
    private int mLayoutId;

    private OkUserCenterDialog okUserCenterDialog;

    View mLayoutView;
    View mModifyPasswordItem;
    View mAccountSafeItem;
    View mRealNameItem;
    View mNewsItem;
    View mLogoutItem;
    ImageView mBack;
    TextView mUserId;
    TextView mUserName;
    TextView mVersionCode;
    View mRedDot;

    public UserCenterMineLayout(Activity act,OkUserCenterDialog okUserCenterDialog) {
        super(act);
        this.act=act;
        this.okUserCenterDialog=okUserCenterDialog;
    }

    @Override
    public void initView() {
        mLayoutId = ResourceUtil.getLayoutIdentifier(act, "ok_user_center_mine");
        // The inflated view is kept across initView calls, so later calls reuse the same widgets
        // and hand the dialog the same instance.
        if(mLayoutView==null){
            mLayoutView = LayoutInflater.from(act).inflate(mLayoutId, null);
        }
        okUserCenterDialog.setViewContainerContent(mLayoutView);

        modify_password_item_id = ResourceUtil.getIdIdentifier(act, "user_center_modify_password_item");
        mModifyPasswordItem = mLayoutView.findViewById(modify_password_item_id);

        account_safe_item_id = ResourceUtil.getIdIdentifier(act, "user_center_account_safe_item");
        mAccountSafeItem = mLayoutView.findViewById(account_safe_item_id);

        real_name_item_id = ResourceUtil.getIdIdentifier(act, "user_center_real_name_item");
        mRealNameItem = mLayoutView.findViewById(real_name_item_id);

        news_id = ResourceUtil.getIdIdentifier(act, "user_center_news_item");
        mNewsItem = mLayoutView.findViewById(news_id);

        contact_us_item_id = ResourceUtil.getIdIdentifier(act, "user_center_contact_us_item");
        mLayoutView.findViewById(contact_us_item_id).setOnClickListener(this);

        logout_item_id = ResourceUtil.getIdIdentifier(act, "user_center_logout_item");
        mLogoutItem = mLayoutView.findViewById(logout_item_id);

        red_dot_id = ResourceUtil.getIdIdentifier(mCtx, "news_red_dot");
        // Looked up on the dialog rather than on mLayoutView, so the dot lives in the dialog's own
        // view tree; onPresentSuccess shows or hides it for type 6000.
        mRedDot = okUserCenterDialog.findViewById(red_dot_id);

        user_name_id = ResourceUtil.getIdIdentifier(act, "user_center_username");
        user_id = ResourceUtil.getIdIdentifier(act, "user_center_userId");
        version_code_id = ResourceUtil.getIdIdentifier(act, "user_center_versionCode");
        mUserName = (TextView) mLayoutView.findViewById(user_name_id);
        mUserId = (TextView) mLayoutView.findViewById(user_id);
        mVersionCode = (TextView) mLayoutView.findViewById(version_code_id);
        back_id = ResourceUtil.getIdIdentifier(act, "user_center_account_info_back_img");
        mBack = (ImageView) mLayoutView.findViewById(back_id);
        // Delegates through mBackListener at tap time, so setBackClickListener may be called
        // before or after initView.
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBackListener != null) {
                    mBackListener.onClick(v);
                }
            }

        });
        mModifyPasswordItem.setOnClickListener(this);
        mAccountSafeItem.setOnClickListener(this);
        mLogoutItem.setOnClickListener(this);
        mRealNameItem.setOnClickListener(this);
        mNewsItem.setOnClickListener(this);

        // Touch listeners give the pressed-scale effect; onTouch returns false so the click
        // listeners set above still fire.
        mModifyPasswordItem.setOnTouchListener(this);
        mAccountSafeItem.setOnTouchListener(this);
        mLogoutItem.setOnTouchListener(this);
        mRealNameItem.setOnTouchListener(this);
        mNewsItem.setOnTouchListener(this);

    }

    public void setBackClickListener(View.OnClickListener listener) {
        mBackListener = listener;
    }

    @Override
    protected void initPresenter() {
        if(okQueryUserDetailInfoPresent==null){
            okQueryUserDetailInfoPresent=new OkQueryUserDetailInfoPresent(act);
        }
        okQueryUserDetailInfoPresent.attachView(this);
        username = SharedPreferenceUtil.getUsername(act);
        uid = SharedPreferenceUtil.getUserId(act);
        // An empty stored username skips the server query. The label shows the stored phone, or a
        // fixed guest label when that phone is null, "0", "" or " ", and the id label shows the
        // stored uid.
        if (username.equals("")) {
            phone=SharedPreferenceUtil.getPhone(act);
            if(phone==null||"0".equals(phone)||"".equals(phone)||" ".equals(phone) ){
                mUserName.setText("游客");
            }
            else
                mUserName.setText(phone);
            mUserId.setText(uid);
            // phone is emptied after display, so with no username the password item always takes
            // the bind path in onClick.
            phone="";
            mVersionCode.setText("版本号  v2.1");
        } else {
            // With a username, the labels stay unset until onPresentSuccess receives type 100.
            okQueryUserDetailInfoPresent.queryUserDetailInfo(username);
        }

        //查询是否有新消息
        OkMessagePresent okMessagePresent=new OkMessagePresent(mCtx);
        okMessagePresent.attachView(this);
        String uid =SharedPreferenceUtil.getUserId(mCtx);
        okMessagePresent.getMessageHasNew(uid);
    }

    @Override
    public void onClick(View v) {

        if (v == mModifyPasswordItem) {
            // A bound phone opens the password page with that number, which that page shows and
            // requests the code for. Otherwise a toast asks the user to bind first and the bind
            // page opens.
            if(phone!=null&&!phone.equals("")&&!phone.equals("0")&&!phone.equals(" ")){
                okUserCenterDialog.showModifyPassword(phone);
            }else{
                ToastUtil.show(act,"ok_user_center_bind_phone_warm");
                okUserCenterDialog.showBind();
            }
        } else if (v == mAccountSafeItem) {
            doGetBindPhone();
        } else if (v == mRealNameItem) {
            OkQueryRealnameStatePresent okQueryRealnameStatePresent=new OkQueryRealnameStatePresent(act);
            okQueryRealnameStatePresent.attachDialog(okUserCenterDialog);
            // A new presenter is made on every tap and attached to the dialog instead of this
            // layout.
            okQueryRealnameStatePresent.doQueryRealnameState(OkQueryRealnameStatePresent.USERCENTER_QUERY_REALNAME_STATE_TASK,uid,username);
        } else if (v == mLogoutItem) {
            okUserCenterDialog.showLogout(username);
        } else if(v == mNewsItem){
            okUserCenterDialog.showMessageList();
        } else if (v.getId() == contact_us_item_id) {
            okUserCenterDialog.showWxCode();
        }

    }

    /**
     * Reads uid from preferences rather than the field. The presenter is created once and
     * reattached on each call, and its answer arrives as type 4002.
     */
    public void doGetBindPhone(){
        if(okGetBindPhonePresent==null){
            okGetBindPhonePresent=new OkGetBindPhonePresent(act);
        }
        okGetBindPhonePresent.attachView(this);
        String uid = SharedPreferenceUtil.getUserId(act);
        okGetBindPhonePresent.doGetBindPhone(uid);
    }

    @Override
    public void onPresentError(int type, OkError error) {
        // Type 6000 is the unread-message check; its failures return quietly and leave the dialog
        // open.
        if(type==OkMessagePresent.GET_MESSAGE_HAS_NEW){
            return;
        }
        // Any other failure closes the whole dialog and shows the raw error as "code : message".
        okUserCenterDialog.dismiss();
        ToastUtil.showRawMsg(mCtx, error.getCode()+" : "+error.getMsg());
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onPresentSuccess(int type, ResponseData responseData) {
        if(type==OkQueryUserDetailInfoPresent.QUERY_USER_DETAIL_INFO){
            OkLogger.d("QUERY USER DETAILINFO PRESENT SUCCESS");
            ResponseQueryUserInfoData queryUserInfoData=(ResponseQueryUserInfoData) responseData;
            username=queryUserInfoData.getUsername();
            uid=queryUserInfoData.getUid();
            phone=queryUserInfoData.getPhone();
            // The phone replaces the username on screen unless it is empty, "0", " " or "null" in
            // any letter case. The raw value is still kept in phone, so the string "null" passes
            // the bound test in onClick.
            if(TextUtils.isEmpty(phone)||"0".equals(phone)||" ".equals(phone)||"null".equalsIgnoreCase(phone))
                mUserName.setText(username);
            else
                mUserName.setText(phone);
            mUserId.setText(uid);
            mVersionCode.setText("版本号  v2.1");
        }else if(type==OkGetBindPhonePresent.TASK_GET_BIND_PHONE){
            OkLogger.d("GET BIND PHONE PRESENT SUCCESS");
            ResponseGetBindPhoneData responseGetBindPhoneData=(ResponseGetBindPhoneData) responseData;
            String bindedPhoneNum=responseGetBindPhoneData.getPhone();
            // An empty number opens the bind page; otherwise the success page shows the bound
            // number.
            if(TextUtils.isEmpty(bindedPhoneNum)){
                okUserCenterDialog.showBindPhone();
            }else{
                okUserCenterDialog.showBindPhoneSuccess(bindedPhoneNum);
            }
        }else if(type==OkMessagePresent.GET_MESSAGE_HAS_NEW){
            ResponseMessageHasNewData responseMessageHasNewData=(ResponseMessageHasNewData) responseData;
            // Only hasNew equal to 1 shows the dot; any other value hides it.
            if(responseMessageHasNewData.getHasNew()==1){
                mRedDot.setVisibility(View.VISIBLE);
            }else{
                mRedDot.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }


    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (motionEvent.getAction()){
            // MOVE also restores full size, so the shrink lasts only until the finger moves or
            // lifts.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if(v==mModifyPasswordItem){
                    mModifyPasswordItem.setScaleX(1f);
                    mModifyPasswordItem.setScaleY(1f);
                }else if(v== mAccountSafeItem){
                    mAccountSafeItem.setScaleX(1f);
                    mAccountSafeItem.setScaleY(1f);
                }else if(v == mRealNameItem){
                    mRealNameItem.setScaleX(1f);
                    mRealNameItem.setScaleY(1f);
                }else if(v==mLogoutItem){
                    mLogoutItem.setScaleX(1f);
                    mLogoutItem.setScaleY(1f);
                }else if(v==mNewsItem){
                    mNewsItem.setScaleX(1f);
                    mNewsItem.setScaleY(1f);
                }
                break;
            // Shrinks the pressed item to 80% as press feedback.
            case MotionEvent.ACTION_DOWN:
                if(v==mRealNameItem){
                    mRealNameItem.setScaleX(0.8f);
                    mRealNameItem.setScaleY(0.8f);
                }else if(v==mAccountSafeItem){
                    mAccountSafeItem.setScaleX(0.8f);
                    mAccountSafeItem.setScaleY(0.8f);
                }else if(v==mModifyPasswordItem){
                    mModifyPasswordItem.setScaleX(0.8f);
                    mModifyPasswordItem.setScaleY(0.8f);
                }else if(v==mNewsItem){
                    mNewsItem.setScaleX(0.8f);
                    mNewsItem.setScaleY(0.8f);
                }else if(v==mLogoutItem){
                    mLogoutItem.setScaleX(0.8f);
                    mLogoutItem.setScaleY(0.8f);
                }
                break;
        }
        // Returning false leaves the event unconsumed so normal click handling still runs.
        return false;
    }
}
