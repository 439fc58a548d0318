/*
 * Runs a web payment page in a full-screen dialog. initPresenter creates the pay presenter and
 * calls restoreState, which either queries the product by the pay entity's product id or, if a
 * product is cached, builds the page address from its name, description and price. The page talks
 * back through custom URL prefixes caught by PayWebViewClient: "okgamepay:" places an order for
 * the chosen channel, and "okgamepayover:" reports the final outcome to the dialog. mCurrentTask
 * records which request was started last so the shared success and error callbacks can route the
 * response, and close uses it with the stored order to choose between a success and a cancel
 * callback.
 */
package com.obmetro.sdk.view.pxx;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmetro.sdk.dialog.OkPayWebViewDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkProduct;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponsePlaceOrderData;
import com.obmetro.sdk.entity.response.ResponseQueryItemData;
import com.obmetro.sdk.handler.OkPayOrderDBHandler;
import com.obmetro.sdk.present.pay.OkPayPresent;
import com.obmetro.sdk.utils.HttpUtil;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;
import com.obmetro.sdk.widget.OkPayIconView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OkPXXWebViewLayout extends OkBaseLayout implements OkPayIconView.OnIconClickListener {

    private static final String TAG = "OkPXXWebViewLayout";
    /**
     * These ids are stored in mCurrentTask; their numeric order matters because close treats any
     * value above QUERY as past the query step.
     */
    public static final int QUERY = 4001;
    public static final int ORDER = 4002;
    public static final int PAY = 4003;

    private Context mContext;
    private TextView mTitleTxt;
    private ImageView mCloseBtn; // 关闭按钮
    private WebView mWebView;
    private OkPayWebViewDialog okPayWebViewDialog;
    private OkPayPresent mMrPayPresent;
    private int mCurrentTask;
    /**
     * Cleared when an order starts and set only when an order succeeds, so non-null means the
     * latest order went through.
     */
    private ResponsePlaceOrderData mResponsePlaceOrderData;
    /**
     * Cached after a query that returns exactly one product, letting restoreState skip another
     * query.
     */
    private OkProduct mOkProduct;

    public OkPXXWebViewLayout(OkPayWebViewDialog okPayWebViewDialog, Activity r2GameAct) {
        super(r2GameAct);
        this.okPayWebViewDialog = okPayWebViewDialog;
        this.mContext = okPayWebViewDialog.getContext();
    }

    @Override
    protected void initView() {
        int pageId = ResourceUtil.getLayoutResource(mContext, "ok_webview_page");
        View view = ResourceUtil.inflateById(mContext, pageId);
        okPayWebViewDialog.setContentView(view);
        Window window = okPayWebViewDialog.getWindow();
        // A zero colour is fully transparent, and MATCH_PARENT in both directions makes the dialog
        // fill the screen.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Must run before the listener is set, because it is what looks up mCloseBtn.
        initDialog(view);
        mCloseBtn.setOnClickListener(this);
    }

    private void initDialog(View parentView) {
        mWebView = (WebView) ResourceUtil.findViewByName(parentView, "ok_webview");
        mCloseBtn = (ImageView) ResourceUtil.findViewByName(parentView, "ok_close");
        mTitleTxt = (TextView) ResourceUtil.findViewByName(parentView, "ok_webview_title");
        initWebView(mWebView);
    }

    private void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        // With this client, every navigation in the page passes through PayWebViewClient.
        webView.setWebViewClient(new PayWebViewClient());
    }

    private void loadUrl(String url) {
        mWebView.loadUrl(url);
        mWebView.setVisibility(View.VISIBLE);
    }

    private void loadUrl(String url, Map<String, String> params) {
        try {
            // The parameters are encoded and appended after "?"; if building fails, the stack
            // trace is printed and nothing is loaded, but the WebView is still made visible.
            String query = HttpUtil.buildParams(params, true);
            logD(url + "?" + query);
            mWebView.loadUrl(url + "?" + query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWebView.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        mWebView.loadData("", "", "utf8");
    }

    @Override
    protected void initPresenter() {
        // The presenter is kept across repeated calls but re-attached each time, and restoreState
        // then starts the flow.
        if (mMrPayPresent == null) {
            mMrPayPresent = new OkPayPresent(mGameAct);
        }
        mMrPayPresent.attachView(this);
        restoreState();
    }

    private void doQueryItemInfo() {
        OkLogger.d("doQueryItemInfo() is called");
        mCurrentTask = QUERY;
        String productId = okPayWebViewDialog.getOkPayEntity().getProductId();
        mMrPayPresent.queryItemInfo(productId);
        logD("查询商品信息开始！");
    }

    private void doPlaceOrder(String payChannel) {
        OkLogger.d("doPlaceOrder() is called");
        mCurrentTask = ORDER;
        // Clearing the old order first keeps close from reporting success on the strength of an
        // earlier order while this one is pending or fails.
        mResponsePlaceOrderData = null;
        mMrPayPresent.placeOrder(okPayWebViewDialog.getOkPayEntity(), payChannel);
        logD("下单开始！");
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {
        if (mOkProduct == null) {
            doQueryItemInfo();
        } else {
            showInfoView(mOkProduct);
        }
    }

    private void showInfoView(OkProduct r2Product) {
        // The product's name, description and price are sent as query parameters to a fixed host,
        // which serves the payment page.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("s", "PayApi.webPayView");
        params.put("productName", r2Product.getName());
        params.put("productDesc", r2Product.getDesc());
        params.put("price", r2Product.getCharge());
        params.put("clineVersion", "v2.1");
        loadUrl("https://api.sdkhost.example/", params);
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {
            close();
        }
    }

    @Override
    public void onPresentError(int methodId, OkError error) {
        OkLogger.e("pay error, error = " + error);
        // Routing uses mCurrentTask, not methodId, so any callback is read as the answer to
        // whichever request was started last.
        if (QUERY == mCurrentTask) {
            onQueryError(error);
        } else if (ORDER == mCurrentTask) {
            onOrderError(error);
        }
    }

    @Override
    public void onPresentSuccess(int methodId, ResponseData r2ResponseData) {
        OkLogger.e("pay present success");
        if (QUERY == mCurrentTask) {
            logD("查询商品信息结束!");
            onQuerySuccess((ResponseQueryItemData) r2ResponseData);
        } else if (ORDER == mCurrentTask) {
            logD("下单结束!");
            onOrderSuccess((ResponsePlaceOrderData) r2ResponseData);
        }
    }

    private void onQuerySuccess(ResponseQueryItemData r2ResponseData) {
        List<OkProduct> r2ProList = r2ResponseData.getR2ProductList();
        // Anything but exactly one product, such as an empty list or two items, becomes error
        // -7001 and goes through the normal query-error path.
        if (r2ProList == null || r2ProList.size() != 1) {
            OkLogger.e("the item queryed error : " + r2ProList);
            onQueryError(new OkError(-7001, "item queryed error"));
            return;
        }
        mOkProduct = r2ProList.get(0);
        showInfoView(mOkProduct);
    }

    private void onOrderSuccess(ResponsePlaceOrderData r2ResponseData) {
        mResponsePlaceOrderData = r2ResponseData;
        // The order's cno is saved with the current user id in the local order database before its
        // pay address is loaded.
        String userId = SharedPreferenceUtil.getUserId(mContext);
        String cnoCode = mResponsePlaceOrderData.getCno();
        OkPayOrderDBHandler.PayOrderEntity orderEntity = new OkPayOrderDBHandler.PayOrderEntity(userId, cnoCode);
        OkPayOrderDBHandler handler = new OkPayOrderDBHandler(mContext);
        handler.insertPayOrder(orderEntity);
        String url = r2ResponseData.getPaydata();
        loadUrl(url);
    }

    /**
     * 请求商品失败
     */
    private void onQueryError(OkError queryError) {
        int code = queryError.getCode();
        // -3000 shows the network toast, -3001 is only logged as a user cancel, and any other code
        // shows the generic query toast; every case then reports the error to the dialog.
        if (-3000 == code) {
            ToastUtil.show(mCtx, "ok_err_network");
        } else if (-3001 == code) {
            OkLogger.e("user cancelled the query task");
        } else {
            ToastUtil.show(mCtx, "ok_err_query_item");
        }
        okPayWebViewDialog.callbackOnError(queryError);
    }

    private void onOrderError(OkError orderError) {
        int errCode = orderError.getCode();
        String errMsg = orderError.getMsg();
        // Order errors are only shown as a toast with the server's message; the dialog is not
        // called back, so the page stays open.
        Toast.makeText(mCtx, errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onIconClick(View view) {
    }

    private void logD(String msg) {
        // Prefixes each message with the current time in milliseconds, so the gap between start
        // and end log lines can be read off.
        OkLogger.d("time: " + System.currentTimeMillis() + "  " + msg);
    }

    /**
     * Every navigation is handled here and every branch returns true, so the WebView never falls
     * back to its default handling.
     */
    class PayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logD(url);

            // External app links are handed to the system with ACTION_VIEW; if that throws, the
            // exception is caught and a message is shown only for the "://" form and when mGameAct
            // is set.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    //未安装支付宝
                    if (url.startsWith("alipays://") && mGameAct != null) {
                        ToastUtil.showRawMsg(mGameAct, "请下载支付宝");
                    }
                }
                return true;
            } else if (url.startsWith("mqqapi://")) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {

                }
                return true;
            } else if (url.startsWith("weixin:") || url.startsWith("weixin")) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    //未安装微信
                    if (url.startsWith("weixin://") && mGameAct != null) {
                        ToastUtil.showRawMsg(mGameAct, "请下载微信");
                    }
                }
                return true;
            } else if (url.startsWith("okgamepay:")) {
                String payType = url.replace("okgamepay:", "");
                OkPayEntity payEntity = okPayWebViewDialog.getOkPayEntity();
                payEntity.setChannel(payType);
                doPlaceOrder(payType);
                return true;
            } else if (url.startsWith("okgamepayover:")) {
                String payType = url.replace("okgamepayover:", "");
                // Only the exact text "success" counts as success; any other remainder becomes the
                // message of an error with code -1.
                if (payType.equals("success")) {
                    OkLogger.d("充值回到成功");
                    okPayWebViewDialog.callbackOnSuccess();
                } else {
                    OkLogger.d("充值失败" + payType);
                    OkError error = new OkError(-1, payType);
                    okPayWebViewDialog.callbackOnError(error);
                }
                return true;
            }

            // Ordinary links are loaded into this same WebView instead of opening elsewhere.
            view.loadUrl(url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 24 and above, the request-based overload forwards to the string version so
            // both paths share one set of rules.
            return this.shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
    }

    public void close() {
            // Reports success once an order has succeeded (ORDER 4002 is above QUERY 4001 and
            // order data is present); otherwise the dialog gets a cancel error with code -1.
            if (mCurrentTask > QUERY && mResponsePlaceOrderData != null) {
                okPayWebViewDialog.callbackOnSuccess();
            } else {
                okPayWebViewDialog.callbackOnError(new OkError(-1, "取消支付"));
            }

    }
}
