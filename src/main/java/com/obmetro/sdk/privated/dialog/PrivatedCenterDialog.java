/*
 * Shows a full-screen rebate center that loads three kinds of claimable rewards (level,
 * accumulated recharge and power) and lets the user switch between them with tabs and claim
 * entries. The constructor inflates the layout, wires the views in initView, then starts fetchData
 * and fetchMoneyList. decodeRebateData fills the three bean lists, picks the first enabled list to
 * show and sizes the ListView. Every claim, and the exchange button, first passes
 * checkRealNameAndPhoneBind; invokeRebateReceive then posts the claim, and one of the DataUpdate
 * methods marks the bean received and refreshes the totals. Balances are read from and written to
 * static fields of PrivatedConstants, so they outlive this dialog instance.
 */
package com.obmetro.sdk.privated.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.dialog.OkBaseDialog;
import com.obmetro.sdk.dialog.OkBindDialog;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestGetBindPhoneData;
import com.obmetro.sdk.entity.response.ResponseBindData;
import com.obmetro.sdk.model.bind.OkGetBindPhoneModel;
import com.obmetro.sdk.present.bind.OkBindPhonePresent;
import com.obmetro.sdk.present.realname.OkQueryRealnameStatePresent;
import com.obmetro.sdk.privated.adapter.FeedbackRebateAdapter;
import com.obmetro.sdk.privated.adapter.LevelRebateAdapter;
import com.obmetro.sdk.privated.adapter.PowerRebateAdapter;
import com.obmetro.sdk.privated.bean.FeedbackRebateBean;
import com.obmetro.sdk.privated.bean.LevelRebateBean;
import com.obmetro.sdk.privated.bean.PowerRebateBean;
import com.obmetro.sdk.privated.config.PrivatedConstants;
import com.obmetro.sdk.privated.entity.response.ResponseRebateData;
import com.obmetro.sdk.privated.entity.response.ResponseRebateGetDownload;
import com.obmetro.sdk.privated.entity.response.ResponseRebateReceive;
import com.obmetro.sdk.privated.entity.response.ResponseRuleContent;
import com.obmetro.sdk.privated.present.RebateDataPresent;
import com.obmetro.sdk.privated.present.RebateGetAliAuthPresent;
import com.obmetro.sdk.privated.present.RebateGetDownloadPresent;
import com.obmetro.sdk.privated.present.RebateReceivePresent;
import com.obmetro.sdk.privated.present.RuleContentPresent;
import com.obmetro.sdk.privated.task.money_list.MoneyListModel;
import com.obmetro.sdk.privated.task.money_list.MoneyListRequest;
import com.obmetro.sdk.privated.utils.DialogUtil;
import com.obmetro.sdk.privated.utils.ToastUtil;
import com.obmetro.sdk.privated.view.PrivatedExchangeDialog;
import com.obmetro.sdk.utils.DensityUtil;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the three adapters' listener interfaces, so each adapter's row button calls back into
 * onPowerClick, onActionClick or onFeedbackClick with the row position.
 */
public class PrivatedCenterDialog extends OkBaseDialog implements View.OnClickListener, PowerRebateAdapter.IOnPowerActionClickListener, LevelRebateAdapter.IOnActionClickListener, FeedbackRebateAdapter.IOnFeedbackActionClickListener {

    public static final String TAG = "PrivatedCenterDialog";

    /**
     * These lists start empty so the size comparisons in decodeRebateData work even when a section
     * is turned off. A successful load replaces them with the server's lists, and claims reorder
     * them in place.
     */
    private List<LevelRebateBean> mLevelRebateBeanList = new ArrayList<>();
    private List<FeedbackRebateBean> mFeedbackRebateBeanList = new ArrayList<>();
    private List<PowerRebateBean> mPowerRebateBeanList = new ArrayList<>();
    /**
     * Host activity, used for toasts, dialogs, resource lookups and posting work to the UI thread.
     */
    private Activity act;
    private LinearLayout mLlParentView;
    private TextView mActivityRule;
    private TextView mAllCount;
    private TextView mTvTotalCount;
    private TextView mShare;
    private ImageButton mIbClose;
    private TextView mTvLoading;
    private TextView mTvRoleName;
    private TextView mTvServerNameAndLevel;
    private LevelRebateAdapter mLevelRebateAdapter;
    private FeedbackRebateAdapter mFeedbackRebateAdapter;
    private PowerRebateAdapter mPowerRebateAdapter;
    private ListView mListView;
    /**
     * Options passed to DialogUtil.showDialog for the retry prompt in fetchData; rebuilt on every
     * failure.
     */
    private HashMap<String, Object> paramMap = null;
    /**
     * Counts failed loads in fetchData other than code 621; the retry prompt is offered only while
     * this stays below 2.
     */
    private int fetchTime = 0;
    /**
     * Scratch state for decodeRebateData. Each section overwrites it in turn, so after a section
     * it holds that section's outcome, and the default-list checks read it right after the
     * recharge and power sections.
     */
    private ShowingType lastSectionType = ShowingType.None;
    /**
     * Which list decodeRebateData put on the ListView. It stays None if no enabled section had
     * data, and then setHeight is skipped. Tab clicks in onClick never change it.
     */
    private ShowingType currentRebateTypeShowing = ShowingType.None;
    private ScrollView mScrollView;
    private RelativeLayout mRlParentContent;
    private TextView mUserRebateCount;
    private TextView mExchange;


    /**
     * Exchange options from fetchMoneyList, passed to PrivatedExchangeDialog; null until that
     * request succeeds.
     */
    private String[] resultArray;
    /**
     * Error text from a failed fetchMoneyList. Once set, it blocks the exchange dialog for the
     * life of this instance, because the list is fetched only from the constructor.
     */
    private String moneyListFetchErrorMsg;

    /**
     * Open means the server enabled the section and sent a non-empty list; Close means the section
     * flag was off.
     */
    private enum ShowingType {
        None,LevelOpen,LevelClose,RechargeOpen,RechargeClose,PowerOpen,PowerClose
    }

    public PrivatedCenterDialog(Activity activity, int theme) {
        super(activity, theme);
        act = activity;
        int userCenterViewLayoutId = ResourceUtil.getLayoutIdentifier(getContext(),"ok_rb_privated_center");
        View userCenterView = LayoutInflater.from(getContext()).inflate(userCenterViewLayoutId, null);
        setContentView(userCenterView);
        // A transparent window background, MATCH_PARENT size and zero offsets make the inflated
        // layout fill the screen without the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // Views must be looked up before the loads start, because the load callbacks write into
        // mListView, mTvLoading and the tab views.
        initView(userCenterView);
        fetchData();
        fetchMoneyList();
    }

    /**
     * Loads the rebate configuration. A response with a code other than 0 only shows its message,
     * while a request failure can offer one retry.
     */
    private void fetchData() {
        new RebateDataPresent(act, new OkCallback<ResponseRebateData>() {
            @Override
            public void onSuccess(ResponseRebateData rebateShowDao) {
                if (rebateShowDao.getCode() == 0) {
                    decodeRebateData(rebateShowDao);
                }else{
                    ToastUtil.toastMsg(act,rebateShowDao.getMsg());
                }
            }

            @Override
            public void onFail(OkError okError) {
                // A null error is ignored silently: no toast, no retry, and the content stays
                // hidden.
                if (okError == null) {
                    return;
                }
                // Code 621 ends here with a prompt to enter the game first, and it does not count
                // toward the retry limit.
                if (okError.getCode() == 621){
                    ToastUtil.toastMsg(act,"请先进入游戏!");
                    return;
                }
                // Trace: the first failure makes fetchTime 1, which is below 2, so an alert with
                // the error text is shown and confirming it calls fetchData again. A second
                // failure makes it 2 and only the toast is shown, so there is at most one retry
                // per dialog.
                fetchTime++;
                if (fetchTime < 2) {
                    paramMap = new HashMap<>(2);
                    paramMap.put("blockCancel",true);
                    paramMap.put("alertMessage",okError.getMsg());
                    DialogUtil.showDialog(act, paramMap, new DialogUtil.OnActionListenerImpl() {
                        @Override
                        public void onSure(View view) {
                            super.onSure(view);
                            fetchData();
                        }
                    });
                }else{
                    ToastUtil.toastMsg(act,"重试次数超过3次，请退出后重新进入红包中心");
                }
            }
        });
    }

    /**
     * Claims are deferred through checkRealNameAndPhoneBind; the position is final so the runnable
     * can read it later.
     */
    @Override
    public void onPowerClick(final int position) {
        checkRealNameAndPhoneBind(new Runnable() {
            @Override
            public void run() {
                receivePowerActionClick(position);
            }
        });
    }

    /**
     * Runs the action only once the user is both real-name verified and phone bound. Real-name
     * status is read locally for the stored user id; if it is false, the verification flow starts
     * and the action is dropped, so the user must tap again afterwards. Otherwise the bound-phone
     * state is queried: if bound, the action runs; if not, the bind dialog opens with the action
     * attached, so the action runs after a successful bind.
     */
    private void checkRealNameAndPhoneBind(final Runnable runnable) {
        String userId = SharedPreferenceUtil.getUserId(act);
        if (!SharedPreferenceUtil.getUserRealNameStatus(act, userId)) {
            toastRealName();
            invokeRealName();
            return;
        }

        RequestGetBindPhoneData requestGetBindPhoneData = new RequestGetBindPhoneData(act,userId);
        OkGetBindPhoneModel okGetBindPhoneModel = new OkGetBindPhoneModel(new OkBindPhonePresent(act),requestGetBindPhoneData, new OkGetBindPhoneModel.OnGetBindPhoneStatus() {
            @Override
            public void onHadBindPhone() {
                if (runnable != null) {
                    // Posted to the UI thread because the actions touch views and adapters,
                    // whichever thread delivers this callback.
                    act.runOnUiThread(runnable);
                }
            }

            @Override
            public void onNotBindPhone() {
                toastBindPhone();
                invokeShowBindPhone(runnable);
            }
        });
        okGetBindPhoneModel.executeTask();
    }

    /**
     * A null runnable, as passed from invokeShowDiffPage, just binds without a follow-up action.
     * Failures reported by the bind dialog are ignored here.
     */
    private void invokeShowBindPhone(final Runnable runnable) {
        new OkBindDialog(act, new OkCallback<ResponseBindData>() {
            @Override
            public void onSuccess(ResponseBindData responseBindData) {
                if (responseBindData.getCode() == 0) {
                    if (runnable != null) {
                        act.runOnUiThread(runnable);//手机绑定后立马处理点击事件
                    }
                } else {
                    ToastUtil.toastMsg(act,responseBindData.getMsg());
                }
            }

            @Override
            public void onFail(OkError okError) {

            }
        }).show();
    }

    private void receivePowerActionClick(int position) {
        // Returns for a position at or past the end of the list. Example: with 3 beans, position 3
        // gives 3 - 3 = 0 and returns.
        if (mPowerRebateBeanList == null || (mPowerRebateBeanList.size() - position) <= 0) {
            return;
        }
        final PowerRebateBean powerRebateBean = mPowerRebateBeanList.get(position);
        if (powerRebateBean == null) {
            return;
        }
        // Power is sent as the claim key, so a zero or negative value stops here before any
        // request.
        int power = powerRebateBean.getPower();
        if (power <= 0) {
            return;
        }
        // Money type 3 with the bean's power value names the tier being claimed; level claims use
        // type 1 and recharge claims use type 2.
        invokeRebateReceive(3, power, new RebateReceiveCallback() {
            @Override
            public void onSuccess(ResponseRebateReceive responseRebateReceive) {
                powerDataUpdate(responseRebateReceive, powerRebateBean);
            }
        });
    }

    /**
     * Sends a claim and splits the outcome. Code 0 runs the caller's callback on the UI thread;
     * any other code, or a failure, goes to invokeShowDiffPage, which may start real-name,
     * phone-binding or Alipay authorization. Nothing is sent once the activity is finishing.
     */
    private void invokeRebateReceive(int moneyType, int spanValue, final RebateReceiveCallback rebateReceiveCallback) {
        if (act == null || act.isFinishing()) {
            return;
        }
        new RebateReceivePresent(act, moneyType, spanValue,new OkCallback<ResponseRebateReceive>() {
            @Override
            public void onSuccess(final ResponseRebateReceive responseRebateReceive) {
                int code = responseRebateReceive.getCode();
                if (code == 0) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rebateReceiveCallback != null) {
                                rebateReceiveCallback.onSuccess(responseRebateReceive);
                            }
                        }
                    });
                } else {
                    invokeShowDiffPage(code, responseRebateReceive.getMsg());
                }
            }
            @Override
            public void onFail(OkError okError) {
                invokeShowDiffPage(okError.getCode(), okError.getMsg());
            }
        });

    }

    /**
     * Applies a power claim. From invokeRebateReceive only code 0 arrives, so the else branch does
     * the work; a non-zero code would go through showTipAndInvoke instead.
     */
    private void powerDataUpdate(ResponseRebateReceive receiverDao, PowerRebateBean powerRebateBean) {
        if (receiverDao == null) {
            return;
        }
        Log.i("onPowerClick", "onNext: " + receiverDao.toString());
        int code = receiverDao.getCode();
        if (code != 0) {
            showTipAndInvoke(code, receiverDao.getMsg());
        } else {
            // Removing and re-adding moves the claimed bean to the end, so claimed rows sink below
            // unclaimed ones. Example: [A, B, C] with B claimed becomes [A, C, B].
            // List.remove(Object) matches by equals.
            mPowerRebateBeanList.remove(powerRebateBean);
            powerRebateBean.setHadReceive(1);
            mPowerRebateBeanList.add(powerRebateBean);
            // If no power adapter exists yet, one is created and set on the list view, which makes
            // the power list the visible one.
            if (mPowerRebateAdapter != null) {
                mPowerRebateAdapter.notifyDataSetChanged();
            } else {
                mPowerRebateAdapter = new PowerRebateAdapter(mPowerRebateBeanList);
                mPowerRebateAdapter.setOnPowerActionClickListener(this);
                mListView.setAdapter(mPowerRebateAdapter);
            }
            // Totals are stored as strings in static PrivatedConstants fields. Concatenating a
            // double with an empty string uses Java's formatting, so 12.5 becomes "12.5" and 3
            // becomes "3.0".
            double exchangeMoney = receiverDao.getExchangeMoney();
            PrivatedConstants.exchangeMoney = exchangeMoney + "";
            double totalCount = receiverDao.getTotal_money();
            PrivatedConstants.totalCount = totalCount + "";
            if (mTvTotalCount != null) {
                mTvTotalCount.setText(PrivatedConstants.totalCount);
            }
            if (mUserRebateCount != null) {
                mUserRebateCount.setText(PrivatedConstants.exchangeMoney + " 元");
            }
        }
    }

    /**
     * Shows the server message in an alert. On confirm, the code goes through invokeShowDiffPage
     * with an empty message, so codes 632, 633 and 634 open their follow-up flow and any other
     * code toasts empty text. The local paramMap shadows the field of the same name.
     */
    private void showTipAndInvoke(final int code, String msg) {
        if(TextUtils.isEmpty(msg)){//过滤掉后台返回的信息
            return;
        }
        HashMap<String, Object> paramMap = new HashMap<>(3);
        paramMap.put("blockCancel",false);
        paramMap.put("alertMessage",msg);
        paramMap.put("alertTitle","提示");
        DialogUtil.showDialog(act, paramMap, new DialogUtil.OnActionListenerImpl() {
            @Override
            public void onSure(View view) {
                super.onSure(view);
                invokeShowDiffPage(code,"");
            }
        });
    }

    /**
     * Maps claim result codes to follow-up flows: 634 to Alipay authorization, 632 to real-name
     * verification, and 633 to phone binding with no action retried afterwards. Every other code
     * only toasts msg.
     */
    private void invokeShowDiffPage(int code, String msg) {
        if (code == 634) {
            ToastUtil.toastMsg(act,"请先进行支付宝授权");
            invokeAliAuth();
        } else if (code == 632) {
            toastRealName();
            invokeRealName();
        } else if (code == 633) {
            toastBindPhone();
            invokeShowBindPhone(null);
        }else{
            ToastUtil.toastMsg(act,msg);
        }
    }

    private void toastRealName() {
        ToastUtil.toastMsg(act,"请先进行实名认证");
    }

    private void toastBindPhone() {
        ToastUtil.toastMsg(act,"请先绑定手机");
    }

    /**
     * Fetches an authorization URL from the server and opens it through the alipays scheme.
     */
    private void invokeAliAuth() {
        new RebateGetAliAuthPresent(act, new OkCallback<ResponseRebateReceive>() {
            @Override
            public void onSuccess(ResponseRebateReceive responseRebateReceive) {
                if (responseRebateReceive != null) {
                    int resultCode = responseRebateReceive.getCode();
                    if (resultCode == 0) {
                        String url = responseRebateReceive.getUrl();
                        // An empty URL ends here without opening anything; one already in
                        // alipays scheme form is opened as is.
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        // The fetched URL is percent-encoded so it can travel as the url query
                        // parameter of the scheme link. Java always supports UTF-8, so the catch
                        // path, which would keep the raw URL, is not reached in practice.
                        if (!url.contains("alipays://platformapi/startapp?")) {
                            try {
                                String encode = URLEncoder.encode(url, "utf-8");
                                url = "alipays://platformapi/startapp?appId=20000067&url=" + encode;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("alipay url == ", "onNext: " + url);
                        // startActivity is skipped once the activity is finishing, since the
                        // response can arrive after the user has left.
                        if (act != null && !act.isFinishing()) {
                            try {
                                act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (ActivityNotFoundException e) {
                                ToastUtil.toastMsg(act,"请先安装支付宝");
                            }
                        }
                    } else {
                        ToastUtil.toastMsg(act,responseRebateReceive.getMsg());
                    }
                }
            }

            @Override
            public void onFail(OkError okError) {
                ToastUtil.toastMsg(act,okError.getMsg());
            }
        });
    }

    /**
     * Starts the real-name flow by attaching a new OkRealNameDialog to the state query. The query
     * is sent with the stored user id and username; the numeric request code is passed through as
     * is.
     */
    private void invokeRealName(){
        if(act == null){
            return;
        }
        String username = SharedPreferenceUtil.getUsername(act);
        OkQueryRealnameStatePresent okQueryRealnameStatePresent = new OkQueryRealnameStatePresent(act);
        OkRealNameDialog okRealNameDialog = new OkRealNameDialog(act);
        okQueryRealnameStatePresent.attachDialog(okRealNameDialog);
        String userId = SharedPreferenceUtil.getUserId(act);
        okQueryRealnameStatePresent.doQueryRealnameState(OkQueryRealnameStatePresent.REBATE_QUERY_REALNAME_STATE_TASK, userId, username);
    }

    /**
     * Level rows use the same verification gate as power rows before claiming.
     */
    @Override
    public void onActionClick(final int position) {
        checkRealNameAndPhoneBind(new Runnable() {
            @Override
            public void run() {
                receiveLevelActionClick(position);
            }
        });
    }

    /**
     * Uses the same guards as receivePowerActionClick. The level value must be positive because it
     * goes out as the claim key with money type 1.
     */
    private void receiveLevelActionClick(int position) {
        if (mLevelRebateBeanList == null || (mLevelRebateBeanList.size() - position) <= 0) {
            return;
        }
        final LevelRebateBean levelRebateBean = mLevelRebateBeanList.get(position);
        if (levelRebateBean == null) {
            return;
        }
        final int level = levelRebateBean.getLevel();
        if (level <= 0) {
            return;
        }
        invokeRebateReceive(1, level, new RebateReceiveCallback() {
            @Override
            public void onSuccess(ResponseRebateReceive responseRebateReceive) {
                levelDataUpdate(responseRebateReceive, levelRebateBean);
            }
        });
    }

    /**
     * Mirrors powerDataUpdate for the level list: the claimed bean moves to the end with
     * hadReceive set to 1, the adapter refreshes or is created, and both totals are stored and
     * shown.
     */
    private void levelDataUpdate(ResponseRebateReceive receiverDao, LevelRebateBean levelRebateBean) {
        if (receiverDao == null) {
            return;
        }
        int code = receiverDao.getCode();
        if (code != 0) {
            showTipAndInvoke(code, receiverDao.getMsg());
        } else {
            mLevelRebateBeanList.remove(levelRebateBean);
            levelRebateBean.setHadReceive(1);
            mLevelRebateBeanList.add(levelRebateBean);
            if (mLevelRebateAdapter != null) {
                mLevelRebateAdapter.notifyDataSetChanged();
            } else {
                mLevelRebateAdapter = new LevelRebateAdapter(mLevelRebateBeanList);
                mLevelRebateAdapter.setActionClickListener(this);
                mListView.setAdapter(mLevelRebateAdapter);
            }
            double exchangeMoney = receiverDao.getExchangeMoney();
            PrivatedConstants.exchangeMoney = exchangeMoney + "";
            double totalCount = receiverDao.getTotal_money();
            PrivatedConstants.totalCount = totalCount + "";
            if (mTvTotalCount != null) {
                mTvTotalCount.setText(PrivatedConstants.totalCount);
            }
            if (mUserRebateCount != null) {
                mUserRebateCount.setText(PrivatedConstants.exchangeMoney + " 元");
            }
        }
    }

    /**
     * Recharge rows use the same verification gate before claiming.
     */
    @Override
    public void onFeedbackClick(final int position) {
        checkRealNameAndPhoneBind(new Runnable() {
            @Override
            public void run() {
                receiveFeedbackActionClick(position);
            }
        });
    }

    /**
     * Same bounds and null guards as the other claim paths.
     */
    private void receiveFeedbackActionClick(int position) {
        if (mFeedbackRebateBeanList == null || (mFeedbackRebateBeanList.size() - position) <= 0) {
            return;
        }
        final FeedbackRebateBean feedbackRebateBean = mFeedbackRebateBeanList.get(position);
        if (feedbackRebateBean == null) {
            return;
        }
        // The bean's fitMoney goes out as the claim key with money type 2; a zero or negative
        // value returns before any request.
        int fitMoney = feedbackRebateBean.getFitMoney();
        if (fitMoney <= 0) {
            return;
        }
        invokeRebateReceive(2, fitMoney, new RebateReceiveCallback() {
            @Override
            public void onSuccess(ResponseRebateReceive responseRebateReceive) {
                feedbackDataUpdate(responseRebateReceive, feedbackRebateBean);
            }
        });
    }

    /**
     * Mirrors powerDataUpdate for the recharge list, including moving the claimed bean to the end
     * and storing both totals.
     */
    private void feedbackDataUpdate(ResponseRebateReceive receiverDao, FeedbackRebateBean feedbackRebateBean) {
        if (receiverDao == null) {
            return;
        }
        int code = receiverDao.getCode();
        if (code != 0) {
            showTipAndInvoke(code, receiverDao.getMsg());
        } else {
            mFeedbackRebateBeanList.remove(feedbackRebateBean);
            feedbackRebateBean.setHadReceive(1);
            mFeedbackRebateBeanList.add(feedbackRebateBean);
            if (mFeedbackRebateAdapter != null) {
                mFeedbackRebateAdapter.notifyDataSetChanged();
            } else {
                mFeedbackRebateAdapter = new FeedbackRebateAdapter(mFeedbackRebateBeanList);
                mFeedbackRebateAdapter.setOnFeedbackActionClickListener(this);
                mListView.setAdapter(mFeedbackRebateAdapter);
            }
            double exchangeMoney = receiverDao.getExchangeMoney();
            PrivatedConstants.exchangeMoney = exchangeMoney + "";
            double totalCount = receiverDao.getTotal_money();
            PrivatedConstants.totalCount = totalCount + "";
            if (mTvTotalCount != null) {
                mTvTotalCount.setText(PrivatedConstants.totalCount);
            }
            if (mUserRebateCount != null) {
                mUserRebateCount.setText(PrivatedConstants.exchangeMoney + " 元");
            }
        }
    }

    /**
     * Turns the loaded configuration into UI state; each section flag either takes the server list
     * or hides its tab. Level is shown first if its flag is on and it has data. Otherwise recharge
     * is shown, but only when the level flag is 0, and then power, but only when both the level
     * and accumulate flags are 0. Example: all flags 1 with an empty level list shows the empty
     * text and no list, because both later defaults need the level flag to be 0.
     */
    private void decodeRebateData(ResponseRebateData rebateShowDao) {
        if (rebateShowDao == null) {
            return;
        }
        if (rebateShowDao.getCode() == 0) {
            if (rebateShowDao.getIs_show_level_list() == 1) {
                List<LevelRebateBean> level_conf_list = rebateShowDao.getLevel_conf_list();
                if (level_conf_list != null && level_conf_list.size() > 0) {
                    // The adapter gets the same list object as the field, so the reordering in
                    // levelDataUpdate is exactly what notifyDataSetChanged redraws.
                    mLevelRebateBeanList = level_conf_list;
                    mLevelRebateAdapter = new LevelRebateAdapter(mLevelRebateBeanList);
                    mLevelRebateAdapter.setActionClickListener(this);
                    mListView.setAdapter(mLevelRebateAdapter);
                    mListView.setVisibility(View.VISIBLE);
                    mTvLoading.setVisibility(View.GONE);
                    lastSectionType = ShowingType.LevelOpen;
                    currentRebateTypeShowing = ShowingType.LevelOpen;
                }else{
                    showEmptyDataVisible();
                }
            } else {
                // With the section off, its tab is hidden and the list stays the initial empty
                // one, so it adds 0 to maxCount.
                lastSectionType = ShowingType.LevelClose;
                mLevelBag.setVisibility(View.GONE);
            }
            if (rebateShowDao.getIs_show_accumulate() == 1) {
                List<FeedbackRebateBean> accmulate_money_conf_list = rebateShowDao.getAccmulate_money_conf_list();
                // An enabled but empty recharge list leaves lastSectionType at the level
                // section's value, so the default check below fails; the recharge tab then shows
                // the no-data text.
                if (accmulate_money_conf_list != null && accmulate_money_conf_list.size() > 0) {
                    mFeedbackRebateBeanList = accmulate_money_conf_list;
                    lastSectionType = ShowingType.RechargeOpen;
                }
            } else {
                lastSectionType = ShowingType.RechargeClose;
                mRechargeBag.setVisibility(View.GONE);
            }
            // Recharge becomes the default list only if nothing is showing yet and the server
            // turned the level section off.
            if (lastSectionType == ShowingType.RechargeOpen && currentRebateTypeShowing == ShowingType.None && rebateShowDao.getIs_show_level_list() == 0) {
                mFeedbackRebateAdapter = null;
                mFeedbackRebateAdapter = new FeedbackRebateAdapter(mFeedbackRebateBeanList);
                mFeedbackRebateAdapter.setOnFeedbackActionClickListener(this);
                mListView.setAdapter(mFeedbackRebateAdapter);
                mListView.setVisibility(View.VISIBLE);
                mTvLoading.setVisibility(View.GONE);
                currentRebateTypeShowing = ShowingType.RechargeOpen;
            }

            if (rebateShowDao.getIs_show_power_list() == 1) {
                List<PowerRebateBean> power_conf_list = rebateShowDao.getPower_conf_list();
                // As with recharge, an enabled but empty power list keeps the previous section's
                // value, and its tab shows the no-data text.
                if (power_conf_list != null && power_conf_list.size() > 0) {
                    mPowerRebateBeanList = power_conf_list;
                    lastSectionType = ShowingType.PowerOpen;
                }
            } else {
                lastSectionType = ShowingType.PowerClose;
                mTvPowerBag.setVisibility(View.GONE);
            }

            // Power becomes the default only when both earlier sections were turned off and
            // nothing is showing.
            if (lastSectionType == ShowingType.PowerOpen && currentRebateTypeShowing == ShowingType.None && rebateShowDao.getIs_show_level_list() == 0 && rebateShowDao.getIs_show_accumulate() == 0) {
                mPowerRebateAdapter = null;
                mPowerRebateAdapter = new PowerRebateAdapter(mPowerRebateBeanList);
                mPowerRebateAdapter.setOnPowerActionClickListener(this);
                mListView.setAdapter(mPowerRebateAdapter);
                mListView.setVisibility(View.VISIBLE);
                mTvLoading.setVisibility(View.GONE);
                currentRebateTypeShowing = ShowingType.PowerOpen;
            }

            // The server's payout total is inserted as a whole number into a fixed label.
            int allCount = rebateShowDao.getUserGetMoneyTotal();
            mAllCount.setText("游戏已累计发放奖金 " + allCount + " 万");
            int levelCount = mLevelRebateBeanList.size();
            int feedbackCount = mFeedbackRebateBeanList.size();
            int powerCount = mPowerRebateBeanList.size();
            // Picks the largest of the three sizes. Example: level 5, recharge 8, power 3: 5 > 8
            // is false, so the result is the larger of 8 and 3, which is 8.
            int maxCount = 0;
            if (levelCount > feedbackCount) {
                maxCount = levelCount > powerCount ? levelCount : powerCount;
            } else {
                maxCount = feedbackCount > powerCount ? feedbackCount : powerCount;
            }
            // The height is set once from the longest list, so later tab switches fit without a
            // re-measure. If nothing is showing, the state is None and no height is set, which
            // also keeps setHeight from asking an empty adapter for row 0.
            if (currentRebateTypeShowing == ShowingType.LevelOpen) {
                setHeight(mLevelRebateAdapter, mListView, maxCount);
            } else if (currentRebateTypeShowing == ShowingType.RechargeOpen) {
                setHeight(mFeedbackRebateAdapter, mListView, maxCount);
            } else if (currentRebateTypeShowing == ShowingType.PowerOpen) {
                setHeight(mPowerRebateAdapter, mListView, maxCount);
            }
            // Content becomes visible only here, after a code 0 response; on any error it stays
            // hidden as initView left it.
            mRlParentContent.setVisibility(View.VISIBLE);
            // A positive level replaces the cached role level that initView puts in the header the
            // next time the dialog is built.
            int level = rebateShowDao.getLevel();
            if (level > 0) {
                PrivatedConstants.lastLoginRoleLevel = level + "";
            }
        } else {
            ToastUtil.toastMsg(act,rebateShowDao.getMsg());
        }
    }


    /**
     * Sets a fixed ListView height: one measured row times size, plus padding in dp. Row 0 is
     * measured with unspecified specs (measure(0, 0)), so every row is assumed to share its
     * height, and the adapter must hold at least one item. Padding is ((size / 10) % 10 + 2) * 10
     * dp: size 8 gives 20 dp, size 25 gives 40 dp, and size 105 gives 20 dp again, since only the
     * tens digit counts.
     */
    public void setHeight(BaseAdapter adapter, ListView listView, int size) {
        int totalHeight = 0;
        View firstRow = adapter.getView(0, null, listView);
        firstRow.measure(0, 0);
        int height = firstRow.getMeasuredHeight();
        // Equivalent to height * size.
        for (int i = 0; i < size; i++) {
            totalHeight += height;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int paddingDp = (size / 10) % 10;
        paddingDp = (paddingDp + 2) * 10;
        Log.i("PrivatedCenterDialog", "setHeight: " + paddingDp + "\nmaxSize = " + size);
        params.height = totalHeight + DensityUtil.dip2px(act.getApplicationContext(), paddingDp);
        listView.setLayoutParams(params);
    }

    /**
     * Lets each claim path supply its own list update, which runs only after invokeRebateReceive
     * has filtered out failures.
     */
    interface RebateReceiveCallback {
        void onSuccess(ResponseRebateReceive responseRebateReceive);
    }

    /**
     * Tab labels for the three lists. decodeRebateData hides the tabs whose section is off, and
     * onClick highlights the selected one.
     */
    private TextView mLevelBag;
    private TextView mRechargeBag;
    private TextView mTvPowerBag;


    /**
     * Looks up views by resource name through ResourceUtil, not generated ids, and fills the
     * header from cached static values.
     */
    private void initView(View view) {
        mLlParentView = view.findViewById(ResourceUtil.getIdIdentifier(act, "id_rb_privated_rebate_middle2_layout"));
        mTvLoading = view.findViewById(ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_list_data_loading"));
        mActivityRule = view.findViewById(ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_privated_rule"));
        mAllCount = view.findViewById(ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_count"));
        mTvTotalCount = view.findViewById(ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_total_count"));
        mLevelBag = view.findViewById(ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_level_bag"));
        mRechargeBag = view.findViewById(ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_recharge_bag"));
        mTvPowerBag = view.findViewById(ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_power_bag"));
        mShare = view.findViewById(ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_share"));
        mUserRebateCount = view.findViewById(ResourceUtil.getIdIdentifier(act, "id_rb_privated_rebate_user_count"));
        mExchange = view.findViewById(ResourceUtil.getIdIdentifier(act, "id_rb_privated_rebate_exchange"));
        mListView = view.findViewById(ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_list_view"));
        mTvRoleName = view.findViewById(ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_info_role_name"));
        mTvServerNameAndLevel = view.findViewById(ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_info_server_name_level"));
        mIbClose = view.findViewById(ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_center_close"));
        mScrollView = view.findViewById(ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_parent_scroll"));
        mRlParentContent = view.findViewById(ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_parent_content"));
        mLevelBag.setOnClickListener(this);
        mRechargeBag.setOnClickListener(this);
        mTvPowerBag.setOnClickListener(this);
        mActivityRule.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mIbClose.setOnClickListener(this);
        // Role name, server and level are shown only when all three cached values are non-empty;
        // otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(PrivatedConstants.lastLoginRoleName) && !TextUtils.isEmpty(PrivatedConstants.lastLoginServerName) && !TextUtils.isEmpty(PrivatedConstants.lastLoginRoleLevel)) {
            mTvRoleName.setText(PrivatedConstants.lastLoginRoleName);
            mTvServerNameAndLevel.setText(PrivatedConstants.lastLoginServerName + "    " + PrivatedConstants.lastLoginRoleLevel + "级");
        }
        mTvTotalCount.setText(PrivatedConstants.totalCount);
        // Stays hidden until decodeRebateData receives a code 0 response.
        mRlParentContent.setVisibility(View.GONE);
        // An unknown balance is shown as 0.00.
        if (!TextUtils.isEmpty(PrivatedConstants.exchangeMoney)) {
            mUserRebateCount.setText(PrivatedConstants.exchangeMoney + " 元");
        } else {
            mUserRebateCount.setText("0.00 元");
        }
        mExchange.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * Ids are resolved by name at runtime, so they are not compile-time constants; that is why an
     * if chain is used rather than a switch.
     */
    @Override
    public void onClick(View v) {
        int mId = v.getId();
        // Each tab click recolors the three tabs, builds a fresh adapter on the current list and
        // shows it, or shows the no-data text when that list is empty. The ListView keeps the
        // height set in decodeRebateData.
        if (mId == ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_level_bag")) {
            mLevelBag.setTextColor(Color.parseColor("#FFD84040"));
            mRechargeBag.setTextColor(Color.parseColor("#FF686969"));
            mTvPowerBag.setTextColor(Color.parseColor("#FF686969"));
            if (mLevelRebateBeanList != null && !mLevelRebateBeanList.isEmpty()) {
                mLevelRebateAdapter = null;
                mLevelRebateAdapter = new LevelRebateAdapter(mLevelRebateBeanList);
                mLevelRebateAdapter.setActionClickListener(this);
                mListView.setAdapter(mLevelRebateAdapter);
                showListViewVisible();
            }else{
                showEmptyDataVisible();
            }
        } else if (mId == ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_recharge_bag")) {
            mRechargeBag.setTextColor(Color.parseColor("#FFD84040"));
            mLevelBag.setTextColor(Color.parseColor("#FF686969"));
            mTvPowerBag.setTextColor(Color.parseColor("#FF686969"));
            if (mFeedbackRebateBeanList != null && !mFeedbackRebateBeanList.isEmpty()) {
                mFeedbackRebateAdapter = null;
                mFeedbackRebateAdapter = new FeedbackRebateAdapter(mFeedbackRebateBeanList);
                mFeedbackRebateAdapter.setOnFeedbackActionClickListener(this);
                mListView.setAdapter(mFeedbackRebateAdapter);
                showListViewVisible();
            }else{
                showEmptyDataVisible();
            }
        } else if (mId == ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_power_bag")) {
            mTvPowerBag.setTextColor(Color.parseColor("#FFD84040"));
            mRechargeBag.setTextColor(Color.parseColor("#FF686969"));
            mLevelBag.setTextColor(Color.parseColor("#FF686969"));
            if (mPowerRebateBeanList != null && !mPowerRebateBeanList.isEmpty()) {
                mPowerRebateAdapter = null;
                mPowerRebateAdapter = new PowerRebateAdapter(mPowerRebateBeanList);
                mPowerRebateAdapter.setOnPowerActionClickListener(this);
                mListView.setAdapter(mPowerRebateAdapter);
                showListViewVisible();
            }else{
                showEmptyDataVisible();
            }
        } else if (mId == ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_share")) {
            // Share fetches a download link and shows it as a QR code dialog; an empty link only
            // toasts that sharing is not set up.
            new RebateGetDownloadPresent(act,new OkCallback<ResponseRebateGetDownload>() {
                @Override
                public void onSuccess(ResponseRebateGetDownload responseData) {
                    if (responseData == null) {
                        return;
                    }
                    if (responseData.getCode() == 0) {
                        String downloadUrl = responseData.getUrl();
                        if (TextUtils.isEmpty(downloadUrl)) {
                            ToastUtil.toastMsg(act,"分享链接未配置...");
                            return;
                        }
                        DialogUtil.getAndShowQrcodeAndDownloadUrl(act,responseData.getUrl());
                    } else {
                        ToastUtil.toastMsg(act,responseData.getMsg());
                    }
                }

                @Override
                public void onFail(OkError okError) {
                    ToastUtil.toastMsg(act,okError.getMsg());
                }
            });
        } else if (mId == ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_privated_rule")) {
            // Rule text is fetched on every tap. Empty content falls back to a fixed placeholder,
            // shown in an alert with one confirm button and no action listener.
            new RuleContentPresent(act,new OkCallback<ResponseRuleContent>() {
                @Override
                public void onSuccess(ResponseRuleContent responseRuleContent) {
                    if (responseRuleContent == null) {
                        return;
                    }
                    int code = responseRuleContent.getCode();
                    if (code == 0) {
                        String content = responseRuleContent.getContent();
                        if (content == null || TextUtils.isEmpty(content)) {
                            content = "活动规则未配置..";
                        }
                        HashMap<String, Object> paramMap = new HashMap<>(3);
                        paramMap.put("blockCancel",true);
                        paramMap.put("alertMessage",content);
                        paramMap.put("sureText","了解");
                        DialogUtil.showDialog(act, paramMap, null);
                    } else {
                        ToastUtil.toastMsg(act,responseRuleContent.getMsg());
                    }
                }

                @Override
                public void onFail(OkError okError) {
                    ToastUtil.toastMsg(act,okError.getMsg());
                }
            });
        } else if (mId == ResourceUtil.getIdIdentifier(act, "ok_rb_rebate_center_close")) {
            dismiss();
        } else if (mId == ResourceUtil.getIdIdentifier(act, "id_rb_privated_rebate_exchange")) {
            // Exchange needs the same real-name and phone checks as claims.
            checkRealNameAndPhoneBind(new Runnable() {
                @Override
                public void run() {
                    showExchangeDialog();
                }
            });

        }
    }

    /**
     * The loading text view is reused to say there is no data while the list is hidden.
     */
    private void showEmptyDataVisible(){
        mListView.setVisibility(View.GONE);
        if (mTvLoading != null) {
            mTvLoading.setText("暂无数据");
            mTvLoading.setVisibility(View.VISIBLE);
        }
    }

    private void showListViewVisible(){
        mListView.setVisibility(View.VISIBLE);
        if (mTvLoading != null) {
            mTvLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Depends on fetchMoneyList having finished. A stored error message wins; after that, a null
     * array means the options never arrived (still loading, or returned null). In either case it
     * toasts and returns.
     */
    private void showExchangeDialog() {
        if (!TextUtils.isEmpty(moneyListFetchErrorMsg)) {
            Toast.makeText(act, moneyListFetchErrorMsg, Toast.LENGTH_SHORT).show();
            return;
        }

        if (resultArray == null) {
            Toast.makeText(act,"兑换数组获取失败，请退出重新打开红包中心",Toast.LENGTH_SHORT).show();
            return;
        }

        PrivatedExchangeDialog exchangeDialog = new PrivatedExchangeDialog(act,ResourceUtil.getStyleIdentifer(act.getApplicationContext(),"ok_dialog_alert_style"), resultArray);
        // After an exchange, the dialog calls back so the balance label is redrawn from
        // PrivatedConstants.exchangeMoney, showing 0.00 when that is empty.
        exchangeDialog.setExchangeNotifyListener(new PrivatedExchangeDialog.IExchangeNotifyListener() {
            @Override
            public void notifyExchange() {
                if (!TextUtils.isEmpty(PrivatedConstants.exchangeMoney)) {
                    if (mUserRebateCount != null) {
                        mUserRebateCount.setText(PrivatedConstants.exchangeMoney + " 元");
                    }
                } else {
                    mUserRebateCount.setText("0.00 元");
                }
            }
        });
        exchangeDialog.show();
    }


    /**
     * Runs alongside fetchData from the constructor and only stores its outcome; nothing is shown
     * until the exchange button reads it.
     */
    private void fetchMoneyList() {
        new MoneyListModel(new MoneyListRequest(act), new OkCallback<String[]>() {
            @Override
            public void onSuccess(String[] strings) {
                resultArray = strings;
            }

            @Override
            public void onFail(OkError okError) {
                moneyListFetchErrorMsg = okError.getMsg();
            }
        }).executeTask();
    }
}
