/*
 * Shows one message from the user center's message list inside the shared user-center dialog,
 * using a WebView for system messages and a set of text fields for gift messages. initView
 * inflates the layout once, puts it into the dialog's container, looks up the child views and
 * hides both content areas. initPresenter must run before showMessageDetail, because
 * showMessageDetail sends the request through the presenter using the stored user id. The
 * presenter then calls back onPresentSuccess or onPresentError. onPresentSuccess reveals only the
 * area that matches the returned message type.
 */
package com.obmetro.sdk.view.floatingwindow;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseMessageDetailData;
import com.obmetro.sdk.present.message.OkMessagePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterMessageDetailLayout extends OkBaseLayout {

    private int mLayoutId;
    private View mLayoutView;
    /**
     * Owning dialog; it supplies the view container and the findViewById lookups, and it handles
     * navigation back to the list.
     */
    private OkUserCenterDialog okUserCenterDialog;
    private int mTitleBackId;
    private View mTitleBackView;
    private int mSystemTypeWebViewId;
    private WebView mSystemTypeWebView;

    private int mGiftTypeViewId;
    private View mGiftTypeView;
    private int mGiftContentId;
    private TextView mGiftContentTv;
    private int mGiftExchangeWayId;
    private TextView mGiftExchangeWayTv;
    private int mGiftExchangeDeadlineId;
    private TextView mGiftExchangeDeadlineTv;
    private int mGiftActivationCodeId;
    private TextView mGiftActivationCodeTv;
    private int mCopyGiftActivationCodeId;
    private Button mCopyGiftActivationCodeBtn;


    /**
     * Created once and reused; every later initPresenter re-attaches this layout to the same
     * presenter instance.
     */
    private OkMessagePresent okMessagePresent;


    public UserCenterMessageDetailLayout(OkUserCenterDialog okUserCenterDialog, Activity act) {
        super(act);
        this.okUserCenterDialog=okUserCenterDialog;
    }

    @Override
    protected void initView() {
        OkLogger.d("message detail Layout begin");
        // Resource ids start at 0 and are resolved by name only on the first pass, so later
        // initView calls skip the lookup.
        if (mLayoutId == 0) {
            OkLogger.d("message detail list called");
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "ok_user_center_message_detail");
        }
        // Inflated once and cached, so reopening the detail screen reuses the same view tree and
        // keeps whatever text it last showed.
        if (mLayoutView == null) {
            mLayoutView= LayoutInflater.from(mCtx).inflate(mLayoutId,null);
        }
        // This must run before the findViewById calls below, because they search the dialog and
        // would not find the children until the layout is in its container.
        okUserCenterDialog.setViewContainerContent(mLayoutView);

        if (mTitleBackId == 0)
            mTitleBackId = ResourceUtil.getIdIdentifier(mCtx, "user_center_message_detail_back");
        mTitleBackView = okUserCenterDialog.findViewById(mTitleBackId);
        mTitleBackView.setOnClickListener(this);


        if(mSystemTypeWebViewId==0)
            mSystemTypeWebViewId=ResourceUtil.getIdIdentifier(mCtx,"ok_system_message_detail_webview");
        mSystemTypeWebView= (WebView) okUserCenterDialog.findViewById(mSystemTypeWebViewId);
        // Both content areas start hidden; onPresentSuccess shows only the one that matches the
        // message type, so a type other than 0 or 1 leaves the screen with only the back button.
        mSystemTypeWebView.setVisibility(View.GONE);

        if (mGiftTypeViewId == 0)
            mGiftTypeViewId = ResourceUtil.getIdIdentifier(mCtx, "ok_gift_message_detail_view");
        mGiftTypeView = okUserCenterDialog.findViewById(mGiftTypeViewId);
        mGiftTypeView.setVisibility(View.GONE);

        if (mGiftContentId == 0)
            mGiftContentId = ResourceUtil.getIdIdentifier(mCtx, "gift_content_tv");
        mGiftContentTv = (TextView) okUserCenterDialog.findViewById(mGiftContentId);

        if (mGiftExchangeWayId == 0)
            mGiftExchangeWayId = ResourceUtil.getIdIdentifier(mCtx, "exchange_way_tv");
        mGiftExchangeWayTv = (TextView) okUserCenterDialog.findViewById(mGiftExchangeWayId);

        if (mGiftExchangeDeadlineId == 0)
            mGiftExchangeDeadlineId = ResourceUtil.getIdIdentifier(mCtx, "exchange_deadline_tv");
        mGiftExchangeDeadlineTv = (TextView) okUserCenterDialog.findViewById(mGiftExchangeDeadlineId);

        if (mGiftActivationCodeId == 0)
            mGiftActivationCodeId = ResourceUtil.getIdIdentifier(mCtx, "activation_code_tv");
        mGiftActivationCodeTv = (TextView) okUserCenterDialog.findViewById(mGiftActivationCodeId);

        if (mCopyGiftActivationCodeId == 0)
            mCopyGiftActivationCodeId = ResourceUtil.getIdIdentifier(mCtx, "copy_activation_code_btn");
        mCopyGiftActivationCodeBtn= (Button) okUserCenterDialog.findViewById(mCopyGiftActivationCodeId);
        // Both the back view and the copy button send clicks to this class's onClick, which tells
        // them apart by reference.
        mCopyGiftActivationCodeBtn.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        if (okMessagePresent == null)
            okMessagePresent = new OkMessagePresent(mCtx);
        okMessagePresent.attachView(this);

    }

    /**
     * Requires initPresenter to have run first, otherwise okMessagePresent is null; the result
     * arrives later through onPresentSuccess.
     */
    public void showMessageDetail(int messageId, int messageType) {
        String uid = SharedPreferenceUtil.getUserId(mCtx);
        okMessagePresent.getMessageDetail(uid, messageId, messageType);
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
    public void onClick(View view) {
        if (view == mTitleBackView) {
            okUserCenterDialog.showMessageList();
        }else if(view==mCopyGiftActivationCodeBtn){
            ClipboardManager cmb = (ClipboardManager)mCtx.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies whatever text the activation-code field currently shows, trimmed of
            // surrounding whitespace, with an empty clip label; before any gift message has
            // loaded, this copies an empty string.
            ClipData clipData= ClipData.newPlainText("",mGiftActivationCodeTv.getText().toString().trim());
            cmb.setPrimaryClip(clipData);

            ToastUtil.showRawMsg(mCtx,"复制成功");
        }
    }

    @Override
    public void onPresentError(int type, OkError error) {
        // Only error type 6002 produces a toast of code and message; any other type is ignored
        // without feedback.
        switch (type) {
            case OkMessagePresent.GET_MESSAGE_DETAIL:
                ToastUtil.showRawMsg(mCtx, error.getCode() + " : " + error.getMsg());
                break;
        }
    }

    @Override
    public void onPresentSuccess(int type, ResponseData responseData) {

        // The cast assumes the presenter only reports detail responses to this view; any other
        // ResponseData subtype would throw ClassCastException here.
        ResponseMessageDetailData responseMessageDetailData = (ResponseMessageDetailData) responseData;
        String title=responseMessageDetailData.getTitle();
        int messageType = responseMessageDetailData.getMessageType();
        // 0: system message (HTML content), 1: gift message (JSON content)
        if (messageType == 0) {
            mSystemTypeWebView.setVisibility(View.VISIBLE);
            String content = responseMessageDetailData.getContent();
            // Content is treated as an HTML string; loading it with a base URL passes it as-is
            // rather than percent-decoded, read as UTF-8.
            mSystemTypeWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        } else if (messageType== 1) {
            mGiftTypeView.setVisibility(View.VISIBLE);
            String content = responseMessageDetailData.getContent();
            try {
                JSONObject contentJson = new JSONObject(content);
                // The exchange method, start time and end time use optString, so missing keys
                // become empty text; for example, no start_time and an end_time of X gives the
                // deadline text " 至 X".
                String exchangeWay = contentJson.optString("detail", "");
                String startTime = contentJson.optString("start_time");
                String endTime = contentJson.optString("end_time");
                // getString throws when cdk is absent, which jumps to the catch before any setText
                // runs; the gift area is then visible but still shows the previous or empty
                // values.
                String activationCode = contentJson.getString("cdk");

                // The gift's content line shows the message title, not a field from the JSON body.
                mGiftContentTv.setText(title);
                mGiftExchangeWayTv.setText(exchangeWay);
                mGiftExchangeDeadlineTv.setText(startTime + " 至 " + endTime);
                mGiftActivationCodeTv.setText(activationCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
