package com.obmetro.sdk.privated.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.privated.config.PrivatedConstants;
import com.obmetro.sdk.privated.entity.response.ResponseRebateReceive;
import com.obmetro.sdk.privated.present.RebateExchangePresent;
import com.obmetro.sdk.privated.present.RebateGetAliAuthPresent;
import com.obmetro.sdk.privated.task.money_list.ExchangeAdapter;
import com.obmetro.sdk.privated.task.money_list.ExchangeDao;
import com.obmetro.sdk.privated.utils.DebounceClickListener;
import com.obmetro.sdk.privated.utils.DialogUtil;
import com.obmetro.sdk.privated.utils.ToastUtil;
import com.obmetro.sdk.utils.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 该页面为定制版兑换奖励金额的页面
 * 功能：
 * 1、展示可以兑换的金额
 * 2、选择兑换金额
 * 3、兑换奖励
 */

@SuppressWarnings("ConstantConditions")
public class PrivatedExchangeDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Activity used for toasts, presenters and starting the authorization intent; layout inflation
     * and id lookups use its application context instead.
     */
    private Activity mActivity;

    private IExchangeNotifyListener iExchangeNotifyListener;

    private FrameLayout mFlClose;
    private ExchangeAdapter mExchangeAdapter;
    private ArrayList<ExchangeDao> dataList;
    private ListView mListView;
    private TextView mTvEnsure;
    private View mView;
    private String exchangeMoney; // 选中的要兑换的金额

    public PrivatedExchangeDialog(Activity activity, int theme, String[] data) {
        super(activity, theme);

        this.mActivity = activity;

        // Inflated in the constructor with no parent, so all child views exist before onCreate,
        // which only sets this view as content.
        mView = LayoutInflater.from(activity.getApplicationContext()).inflate(ResourceUtil.getLayoutResource(activity.getApplicationContext(), "ok_rb_dialog_exchange"), null);

        mTvEnsure = (TextView) mView.findViewById(ResourceUtil.getIdIdentifier(mActivity.getApplicationContext(), "id_rb_dialog_exchange_ensure"));
        mFlClose = (FrameLayout) mView.findViewById(ResourceUtil.getIdIdentifier(mActivity.getApplicationContext(), "id_rb_dialog_exchange_close"));
        mListView = (ListView) mView.findViewById(ResourceUtil.getIdIdentifier(mActivity.getApplicationContext(), "id_rb_dialog_exchange_list_view"));

        mFlClose.setOnClickListener(this);

        // Ensure clicks go through DebounceClickListener; with nothing selected a toast is shown
        // and no request is sent.
        mTvEnsure.setOnClickListener(new DebounceClickListener(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(exchangeMoney)) {
                    Toast.makeText(mActivity, "请选择兑换金额", Toast.LENGTH_SHORT).show();
                } else {
                    exchangeMoney(exchangeMoney);
                }
            }
        }));

        // The adapter wraps this same list object, which the loop below fills and onItemClick
        // mutates, so those changes reach the list view through notifyDataSetChanged.
        dataList = new ArrayList<ExchangeDao>();

        mExchangeAdapter = new ExchangeAdapter(dataList);

        mListView.setAdapter(mExchangeAdapter);
        mListView.setOnItemClickListener(this);

        // Each incoming string becomes one unselected row in array order; a null array throws
        // here.
        for (String datum : data) {
            ExchangeDao exchangeDao = new ExchangeDao();
            exchangeDao.setData(datum);
            exchangeDao.setSelect(false);

            dataList.add(exchangeDao);
        }

    }

    /**
     * *兑换请求
     */
    private void exchangeMoney(final String exchangeMoney) {
        // The ensure button already checks for emptiness, but the retry from onFail re-enters here
        // with the captured amount.
        if (exchangeMoney == null || TextUtils.isEmpty(exchangeMoney)) {
            return;
        }
        // The selected string is parsed with Double.valueOf, so "5" is sent as 5.0; text that does
        // not parse as a number throws before any request is made.
        new RebateExchangePresent(mActivity, Double.valueOf(exchangeMoney), new OkCallback<ResponseRebateReceive>() {

            @Override
            public void onSuccess(ResponseRebateReceive responseRebateReceive) {

                if (responseRebateReceive == null) return;

                // Code 634 returns early into the authorization flow with no toast; code 0 records
                // the amount and notifies; any other code only reaches the toast with the server
                // message.
                if (634 == responseRebateReceive.getCode()) {
                    bindZfb();
                    return;
                } else if (0 == responseRebateReceive.getCode()) {
                    double returnExchangeMoney = responseRebateReceive.getExchangeMoney();
                    // Stored as the double's string form, so a returned amount of 5 becomes "5.0".
                    PrivatedConstants.exchangeMoney = returnExchangeMoney + "";

                    if (iExchangeNotifyListener != null) {
                        iExchangeNotifyListener.notifyExchange();
                    }
                }
                ToastUtil.toastMsg(mActivity, responseRebateReceive.getMsg());
            }

            @Override
            public void onFail(OkError error) {
                // A failure with code 634 also goes to authorization; any other failure opens a
                // confirm dialog whose sure action retries the same amount, repeating for as long
                // as the user keeps confirming.
                if (634 == error.getCode()) {
                    bindZfb();
                    return;
                }
                HashMap<String, Object> paramMap = new HashMap<>(3);
                paramMap.put("blockCancel", false);
                paramMap.put("alertMessage", error.getMsg() + "\n是否重新兑换？");
                paramMap.put("alertTitle", "兑换失败");
                DialogUtil.showDialog(mActivity, paramMap, new DialogUtil.OnActionListenerImpl() {
                    @Override
                    public void onSure(View v) {
                        super.onSure(v);
                        exchangeMoney(exchangeMoney);
                    }

                });
            }
        });

    }

    private void bindZfb() {
        //获取支付宝授权信息
        new RebateGetAliAuthPresent(mActivity, new OkCallback<ResponseRebateReceive>() {
            @Override
            public void onSuccess(ResponseRebateReceive responseRebateReceive) {
                if (responseRebateReceive != null) {
                    int resultCode = responseRebateReceive.getCode();
                    if (0 == resultCode) {
                        String url = responseRebateReceive.getUrl();
                        if (!TextUtils.isEmpty(url) && !url.contains("alipays://platformapi/startapp?")) {
                            try {
                                String encode = URLEncoder.encode(url, "utf-8");
                                url = "alipays://platformapi/startapp?appId=20000067&url=" + encode;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("alipay url == ", "onNext: " + url);
                        if (!TextUtils.isEmpty(url) && null != mActivity && !mActivity.isFinishing()) {
                            try {
                                mActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                            } catch (ActivityNotFoundException e) {
                                ToastUtil.toastMsg(mActivity,"请先安装支付宝");
                            }
                        }
                    } else {
                        ToastUtil.toastMsg(mActivity, responseRebateReceive.getMsg());
                    }
                }
            }

            @Override
            public void onFail(OkError error) {
                ToastUtil.toastMsg(mActivity, error.getMsg());
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removing the window background leaves the inflated layout's own drawing as the only
        // visible background.
        getWindow().setBackgroundDrawable(null);
        setContentView(mView);
    }


    @Override
    public void onClick(View v) {

        // Compared against an id resolved by resource name at runtime, matching how the close view
        // was found in the constructor.
        if (v.getId() == ResourceUtil.getIdIdentifier(v.getContext(), "id_rb_dialog_exchange_close")) {
            cancel();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After this, exchange responses that arrive late still toast but no longer notify the
        // caller.
        if (null != iExchangeNotifyListener) {
            iExchangeNotifyListener = null;
        }
    }

    /**
     * 点击'Item'切换选中'状态'
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps single selection: every row is cleared before the tapped one is set, so tapping
        // row 2 after row 0 leaves only row 2 selected and exchangeMoney set to row 2's string.
        for (int i = 0; i < dataList.size(); i++) { // 所有item为'非选中状态'
            dataList.get(i).setSelect(false);
        }
        dataList.get(position).setSelect(true); // 指定position的item为选中状态
        exchangeMoney = dataList.get(position).getData();
        mExchangeAdapter.notifyDataSetChanged(); // 更新
    }

    public void setExchangeNotifyListener(IExchangeNotifyListener lisnter) {
        this.iExchangeNotifyListener = lisnter;
    }

    /**
     * Fired after a code-0 exchange response, once PrivatedConstants.exchangeMoney already holds
     * the new amount.
     */
    public interface IExchangeNotifyListener {
        void notifyExchange();
    }
}
