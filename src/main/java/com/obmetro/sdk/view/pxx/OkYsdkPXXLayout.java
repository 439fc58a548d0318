/*
 * Drives a payment dialog: it puts the pay view into the owning dialog, queries the product to
 * show its name and price, and, when WeChat or QQ wallet is chosen, places an order through the
 * presenter and loads the returned pay data URL into an embedded WebView. The WebView client hands
 * app-scheme links to an external activity and turns "okgamepayover:" links into success or error
 * callbacks on the dialog. mCurrentTask records which presenter request is running, so the shared
 * success and error callbacks pick the right handler. Whether an order response is held decides if
 * closing counts as success.
 */
package com.obmetro.sdk.view.pxx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetro.sdk.callback.OkPayBack;
import com.obmetro.sdk.dialog.OkYsdkPayDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkProduct;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponsePlaceOrderData;
import com.obmetro.sdk.entity.response.ResponseQueryItemData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.OkPayOrderDBHandler;
import com.obmetro.sdk.present.pay.OkPayPresent;
import com.obmetro.sdk.utils.OkDeviceIdUtil;
import com.obmetro.sdk.utils.OkGifViewUtil;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;
import com.obmetro.sdk.widget.OkPayIconView;

import java.util.List;

public class OkYsdkPXXLayout extends OkBaseLayout implements OkPayIconView.OnIconClickListener {
    private ImageView mCloseBtn;
    private TextView mProductName, mProductPrice;
    private View weChatItem, qqWalletItem, qqCoinItem, qqCardItem, phoneCardItem;
    /**
     * QUERY and ORDER are the values stored in mCurrentTask; PAY_REQUEST is the request code used
     * when launching the external pay app.
     */
    public static final int QUERY = 4001;
    public static final int ORDER = 4002;
    public static final int PAY = 4003;
    public static final int PAY_REQUEST = 4004;
    private OkPayPresent mMrPayPresent;
    private TextView loadingInfoTv;
    private View payLayout, loadingLayout;
    /**
     * Starts at 0 and becomes QUERY or ORDER when a request starts; the checks against QUERY in
     * close and isNeedClose are true only for ORDER.
     */
    private int mCurrentTask;
    private WebView mWebView;
    private OkProduct mOkProduct;
    private ResponsePlaceOrderData mResponsePlaceOrderData;
    private OkYsdkPayDialog okYsdkPayDialog;
    private Context mContext;

    /**
     * Channel strings that are set on the pay entity and passed to placeOrder when an order is
     * placed.
     */
    interface PayType {
        String ALIPAY = "alipay";
        String WEIXIN = "swxpay";
        String QQWALLET = "qqpay";
    }

    public OkYsdkPXXLayout(OkYsdkPayDialog mrPayDialog, Activity gameAct) {
        super(gameAct);
        okYsdkPayDialog = mrPayDialog;
        // The dialog's context is used for inflating and for resource and app-availability
        // lookups; the activity handed to super is used to start external activities.
        this.mContext = mrPayDialog.getContext();
    }

    @Override
    protected void initView() {
        int mrResId = ResourceUtil.getLayoutResource(mContext, "ok_ysdk_pay");
        View mrPayView = ResourceUtil.inflateById(mContext, mrResId);
        // The view must be the dialog's content before initDialog looks up its children by name.
        okYsdkPayDialog.setContentView(mrPayView);

        // initDialog must run before the listeners below are set; otherwise the fields are still
        // null.
        initDialog(mrPayView);

        mCloseBtn.setOnClickListener(this);
        weChatItem.setOnClickListener(this);
        qqWalletItem.setOnClickListener(this);
        qqCoinItem.setOnClickListener(this);
        qqCardItem.setOnClickListener(this);
        phoneCardItem.setOnClickListener(this);
    }

    private void initDialog(View mrPayView) {
        // Views are found by resource name, so a renamed layout id leaves the field null and fails
        // later, when it is first used.
        mWebView = (WebView) ResourceUtil.findViewByName(mrPayView, "ok_webview");
        mCloseBtn = (ImageView) ResourceUtil.findViewByName(mrPayView, "ok_ysdk_dialog_title_bar_button_close");
        mProductName = (TextView) ResourceUtil.findViewByName(mrPayView, "ok_ysdk_pay_game_product");
        mProductPrice = (TextView) ResourceUtil.findViewByName(mrPayView, "ok_ysdk_pay_rmb_price");
        weChatItem = ResourceUtil.findViewByName(mrPayView, "ok_ysdk_pay_part_layout_weichat");
        qqWalletItem = ResourceUtil.findViewByName(mrPayView, "ok_ysdk_pay_part_layout_qqwallet");
        qqCoinItem = ResourceUtil.findViewByName(mrPayView, "ok_ysdk_pay_part_layout_qqcoin");
        qqCardItem = ResourceUtil.findViewByName(mrPayView, "ok_ysdk_pay_part_layout_qqcard");
        phoneCardItem = ResourceUtil.findViewByName(mrPayView, "ok_ysdk_pay_part_layout_phonecard");

        loadingInfoTv = (TextView) ResourceUtil.findViewByName(mrPayView, "ok_ysdk_pay_loading_info");
        payLayout = ResourceUtil.findViewByName(mrPayView, "ok_ysdk_pay_frame_part_2");
        loadingLayout = ResourceUtil.findViewByName(mrPayView, "ok_ysdk_pay_frame_part_3");
        initWebView(mWebView);
    }

    /**
     * Every URL is consumed (true is returned), so the WebView never follows a navigation by
     * itself.
     */
    class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logD(url);
            // QQ wallet and WeChat payment links are handed to the client apps
            if (url.startsWith("mqqapi://")) {
                try {
                    // The callback is registered before launching, so the result of the external
                    // app can be passed back through MyPayBack; any launch exception, such as no
                    // app handling the scheme, is swallowed and the link is still consumed.
                    DataCacheHandler.setOkPayBack(new MyPayBack());
                    mGameAct.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), PAY_REQUEST);
                } catch (Exception e) {

                }
                return true;
            }
            // The second test alone matches every URL starting with "weixin", including "weixin:".
            if (url.startsWith("weixin:") || url.startsWith("weixin")) {
                try {
                    DataCacheHandler.setOkPayBack(new MyPayBack());
                    mGameAct.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), PAY_REQUEST);
                } catch (Exception e) {

                }
                return true;
            }
            if (url.startsWith("okgamepayover:")) {
                // For example, "okgamepayover:success" leaves "success" and reports success, while
                // "okgamepayover:timeout" reports OkError(-1, "timeout").
                String str = url.replace("okgamepayover:","");
                if(str.equals("success")) {
                    OkLogger.d("充值回到成功");
                    okYsdkPayDialog.callbackOnSuccess();
                } else {
                    OkLogger.d("充值失败" + str);
                    okYsdkPayDialog.callbackOnError(new OkError(-1, str));
                }
                return true;
            }
            // Plain links are loaded again explicitly, since returning true stops the WebView's
            // own loading.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Reports success only when an order response is held; otherwise the callback does nothing.
     */
    class MyPayBack implements OkPayBack {

        @Override
        public void onPayBack() {
            if (isNeedClose()) {
                okYsdkPayDialog.callbackOnSuccess();
            }
        }
    }

    private void initWebView(WebView mWebView) {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are turned on so the loaded pay pages can run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);

        mWebView.setWebViewClient(new PayWebViewClient());
    }

    public void dismiss() {
        // Replaces the page shown in the WebView with empty content.
        mWebView.loadData("", "", "utf8");
    }

    @Override
    protected void initPresenter() {
        // The presenter is created once and kept, but is attached again on each call; restoreState
        // then starts or reuses the product query.
        if (mMrPayPresent == null) {
            mMrPayPresent = new OkPayPresent(mGameAct);
        }
        mMrPayPresent.attachView(this);
        restoreState();
    }

    @Override
    protected void onLoadingDialogCancel() {}

    private void doQueryItemInfo() {
        OkLogger.d("doQueryItemInfo() is called");
        // Set before the request, so that onPresentSuccess and onPresentError send the answer to
        // the query handlers.
        mCurrentTask = QUERY;
        String productid = okYsdkPayDialog.getMrPayEntity().getProductId();
        mMrPayPresent.queryItemInfo(productid);
        logD("查询商品信息开始！");
    }

    private void doPlaceOrder(String paytype) {
        OkLogger.d("doPlaceOrder() is called");
        mCurrentTask = ORDER;
        // Clears the previous order response, so that a new order that fails is not treated as
        // paid by close or isNeedClose.
        mResponsePlaceOrderData = null;
        OkPayEntity entity = okYsdkPayDialog.getMrPayEntity();
        entity.setChannel(paytype);
        mMrPayPresent.placeOrder(okYsdkPayDialog.getMrPayEntity(), paytype);
        logD("下单开始！");
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {
        // mOkProduct stays null until a query succeeds, so a repeated call only shows the cached
        // product instead of querying again.
        if (mOkProduct == null) {
            doQueryItemInfo();
        } else {
            showInfoView(mOkProduct);
        }
    }

    private void showInfoView(OkProduct okProduct) {
        mProductName.setText(okProduct.getName());
        // The charge is shown as returned, prefixed with the yuan sign.
        mProductPrice.setText("￥" + okProduct.getCharge());
    }

    private void showLoadingLayout(String loadingInfo) {
        loadingInfoTv.setText(loadingInfo);
        loadingLayout.setVisibility(View.VISIBLE);
        payLayout.setVisibility(View.INVISIBLE);
    }

    private void showPayLayout() {
        loadingLayout.setVisibility(View.INVISIBLE);
        payLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onClick(View v) {
        // For WeChat and QQ wallet, the loading layout is shown first; if the client app is
        // missing, a warning is shown and the pay layout is restored without placing an order. The
        // other three options show only a warning message.
        if (v == mCloseBtn) {
            close();
        } else if (v == weChatItem) {
            showLoadingLayout("正在进入微信支付");
            if (OkDeviceIdUtil.isWeixinAvilible(mContext)) {
                doPlaceOrder(PayType.WEIXIN);
            } else {
                OkGifViewUtil.showTencentPayWarn(mGameAct, "抱歉，你未安装微信客户端");
                showPayLayout();
            }
        } else if (v == qqWalletItem) {
            showLoadingLayout("正在进入QQ钱包支付");
            if (OkDeviceIdUtil.isQQClientAvailable(mContext)) {
                doPlaceOrder(PayType.QQWALLET);
            } else {
                OkGifViewUtil.showTencentPayWarn(mGameAct, "抱歉，QQ未安装或版本太低");
                showPayLayout();
            }
        } else if (v == qqCoinItem) {
            OkGifViewUtil.showTencentPayWarn(mGameAct, "系统繁忙:(100-100-20101)");
        } else if (v == qqCardItem) {
            OkGifViewUtil.showTencentPayWarn(mGameAct, "系统繁忙:(100-100-20101)");
        } else if (v == phoneCardItem) {
            OkGifViewUtil.showTencentPayWarn(mGameAct, "系统繁忙:(100-100-20101)");
        }
    }


    @Override
    public void onPresentError(int requestType, OkError result) {
        OkLogger.e("pay error, error = " + result);
        // Routing uses mCurrentTask, not requestType; when no task has started, the error is only
        // logged.
        if (QUERY == mCurrentTask) {
            onQueryError(result);
        } else if (ORDER == mCurrentTask) {
            onOrderError(result);
        }
    }

    @Override
    public void onPresentSuccess(int requestType, ResponseData responseData) {
        OkLogger.e("pay present success");
        if (QUERY == mCurrentTask) {
            logD("查询商品信息结束!");
            onQuerySuccess((ResponseQueryItemData) responseData);

        } else if (ORDER == mCurrentTask) {
            logD("下单结束!");
            onOrderSuccess((ResponsePlaceOrderData) responseData);

        }
    }

    private void onQuerySuccess(ResponseQueryItemData responseData) {
        List<OkProduct> okProductList = responseData.getR2ProductList();
        // Exactly one product is required; a null list, an empty one or one with two items becomes
        // error -7001, which is handled like any other query error.
        if (okProductList != null && okProductList.size() == 1) {
            mOkProduct = okProductList.get(0);
            showInfoView(mOkProduct);
        } else {
            OkLogger.e("the item queryed error : " + okProductList);
            onQueryError(new OkError(-7001, "item queryed error"));
        }
    }

    private void onOrderSuccess(ResponsePlaceOrderData responseData) {
        mResponsePlaceOrderData = responseData;

        // The order number is stored with the user id before the pay URL is loaded.
        String uid = SharedPreferenceUtil.getUserId(mContext);
        String cno = mResponsePlaceOrderData.getCno();
        OkPayOrderDBHandler.PayOrderEntity payOrderEntity = new OkPayOrderDBHandler.PayOrderEntity(uid, cno);
        OkPayOrderDBHandler dbHandler = new OkPayOrderDBHandler(mContext);
        dbHandler.insertPayOrder(payOrderEntity);

        String url = responseData.getPaydata();
        // The pay data is loaded as a URL; its pages lead to the app-scheme or "okgamepayover:"
        // links handled by PayWebViewClient.
        mWebView.loadUrl(url);
    }

    private void onQueryError(OkError result) {
        int code = result.getCode();
        // -3000 shows a network toast, -3001 is only logged, and any other code shows a query
        // error toast; in each case the dialog then gets the error.
        if (-3000 == code) {
            ToastUtil.show(mCtx, "ok_err_network");
        } else if (-3001 == code) {
            OkLogger.e("user cancelled the query task");
        } else {
            ToastUtil.show(mCtx, "ok_err_query_item");
        }
        okYsdkPayDialog.callbackOnError(result);

    }

    private void onOrderError(OkError result) {
        int code = result.getCode();
        // Same code mapping as for queries, but only a toast or a log results; the dialog callback
        // is not called here.
        if (-3000 == code) {
            ToastUtil.show(mCtx, "ok_err_network");
        } else if (-3001 == code) {
            OkLogger.e("user cancelled the place order task");
        } else {
            ToastUtil.show(mCtx, "ok_err_place_order");
        }
    }

    @Override
    public void onIconClick(View view) {

    }

    private void logD(String msg) {
        // Each message is prefixed with the current time in epoch milliseconds, so the start and
        // end of a step can be timed.
        OkLogger.d("time: " + System.currentTimeMillis() + "  " + msg);
    }

    public void close() {
        // Once an order response is held, closing reports success; before that, including while
        // the query is running, it reports OkError(-1, "取消支付").
        if (mCurrentTask > QUERY && mResponsePlaceOrderData != null) {
            okYsdkPayDialog.callbackOnSuccess();
        } else {
            okYsdkPayDialog.callbackOnError(new OkError(-1, "取消支付"));
        }

    }

    /**
     * Same test as close, and MyPayBack uses it to decide whether to report success.
     */
    public boolean isNeedClose() {
        return mCurrentTask > QUERY && mResponsePlaceOrderData != null;
    }
}
