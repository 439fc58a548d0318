/*
 * Shows a terms page inside the login dialog. initView swaps the dialog's content to the terms
 * layout and wires the back icon, startUp asks the presenter for the terms info, and
 * onPresentSuccess loads the returned address into the WebView. The flag given through setFlag
 * decides which dialog screen the back icon or onBack returns to. startUp and
 * onLoadingDialogCancel both use the presenter that initPresenter creates, so initPresenter must
 * run first.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseTermsData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.present.login.OkTermsPresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.view.OkBaseLayout;

public class OkTermsLayout extends OkBaseLayout {

    private OkLoginDialog mR2Dialog;
    private OkTermsPresent mMrTermsPresent;

    private ImageView mBackIv;
    private WebView mWebView;
	private int mLayoutId;
	private int mWebViewId;
    private int mBackId;
    /**
     * Picks the screen to go back to: null or empty returns to the main login, three known values
     * map to other screens, and any other value makes going back do nothing.
     */
    private String mFlag;

    public OkTermsLayout(OkLoginDialog r2Dialog, Activity ctx) {
        super(ctx);
        this.mR2Dialog = r2Dialog;
    }

    public void setFlag(String flag) {
        mFlag = flag;
    }

    @Override
    protected void initView() {
		// Resource ids are looked up by name once and cached; 0 means not yet resolved, so later
		// initView calls reuse the stored id.
		if (0 == mLayoutId) {
			mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "ok_term");
		}
        mR2Dialog.setContentView(mLayoutId);

        if (0 == mWebViewId) {
            mWebViewId = ResourceUtil.getIdIdentifier(mCtx, "ok_term_content_wv");
        }
        mWebView = (WebView) mR2Dialog.findViewById(mWebViewId);

        if (0 == mBackId) {
            mBackId = ResourceUtil.getIdIdentifier(mCtx, "ok_title_back_img");
        }
        mBackIv = (ImageView) mR2Dialog.findViewById(mBackId);
        mBackIv.setOnClickListener(this);

        mWebView.setBackgroundColor(0); //背景透明
    }

    @Override
    public void onPresentSuccess(int methodId, ResponseData r2ResponseData) {
        // The cast assumes every success from this presenter carries terms data; methodId is not
        // checked.
        final ResponseTermsData r2TermsData = (ResponseTermsData) r2ResponseData;
        String termUrl = r2TermsData.getUrl();
        // While DataCacheHandler.isHideSubject() is true, the server's address is replaced by a
        // fixed terms page.
        if (DataCacheHandler.isHideSubject()) {
            termUrl = "https://terms.sdkhost.example/terms/terms_of_service2.html";
        }
        mWebView.loadUrl(termUrl);
    }

    @Override
    public void onPresentError(int methodId, OkError error) {

    }

    @Override
    public void onClick(View v) {
        if (mBackIv == v) {
            // Same flag-to-screen mapping as onBack, for a tap on the back icon.
            if (TextUtils.isEmpty(mFlag)) {
                mR2Dialog.displayR2Login("");
            } else if ("code_phone".equals(mFlag)) {
                mR2Dialog.displayCodeLogin();
            } else if ("phone_register".equals(mFlag)) {
                mR2Dialog.displayR2PhoneRegister();
            } else if ("account_register".equals(mFlag)) {
                mR2Dialog.displayR2AccountRegister("account_register");
            }
        }
    }

    public void onBack() {
        // Guards against being called before a dialog was supplied.
        if (mR2Dialog == null) {
            return;
        }
        if (TextUtils.isEmpty(mFlag)) {
            mR2Dialog.displayR2Login("");
        } else if ("code_phone".equals(mFlag)) {
            mR2Dialog.displayCodeLogin();
        } else if ("phone_register".equals(mFlag)) {
            mR2Dialog.displayR2PhoneRegister();
        } else if ("account_register".equals(mFlag)) {
            mR2Dialog.displayR2AccountRegister("account_register");
        }
    }

	@Override
	protected void initPresenter() {
		mMrTermsPresent = new OkTermsPresent(mCtx);
		mMrTermsPresent.attachView(this);
	}

	@Override
	protected void saveState() {

	}

	@Override
	protected void restoreState() {
	}
	
	@Override
	protected void onLoadingDialogCancel() {
		// Cancels the presenter's task with id 1 when the user cancels the loading dialog.
		mMrTermsPresent.cancelTask(1);
	}

    public void startUp() {
        OkLogger.d("OkTermsLayout startUp() is called");
        // The result arrives later through onPresentSuccess or onPresentError.
        mMrTermsPresent.queryTermsInfo();
    }
}
