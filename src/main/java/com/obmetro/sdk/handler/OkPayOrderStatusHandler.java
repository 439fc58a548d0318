/*
 * Retry loop that reports stored pay orders to the server until none are left. work starts a
 * thread that runs working. working waits, reads all stored orders, queries the server for each,
 * deletes the ones answered, and sleeps a minute before another pass if any query failed. An
 * answered order with status 2 passes its price to the registered callback, so setMrCallback must
 * be called before work.
 */
package com.obmetro.sdk.handler;

import android.content.Context;
import android.os.SystemClock;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.request.RequestOrderStatusData;
import com.obmetro.sdk.entity.response.ResponseOrderStatusData;
import com.obmetro.sdk.utils.NetworkUtil;
import com.obmetro.sdk.utils.OkLogger;

import java.util.List;

public class OkPayOrderStatusHandler {

    private Context mCtx;

    private OkPayOrderDBHandler mDBHelper;
    private List<OkPayOrderDBHandler.PayOrderEntity> mAllPayOrders;

    /**
     * Created lazily. The first Context passed in is kept, and later ones are ignored.
     */
    private static volatile OkPayOrderStatusHandler SINGLETON = null;

    private OkCallback<Integer> okCallback;

    /**
     * Volatile so that work, running on the caller's thread, sees the value set by the loop
     * thread.
     */
    private volatile boolean isWorking;

    private OkPayOrderStatusHandler(Context ctx) {
        mCtx = ctx;
        mDBHelper = new OkPayOrderDBHandler(ctx);
    }

    public static OkPayOrderStatusHandler getInstance(Context cx) {
        if (SINGLETON == null) {
            synchronized (OkPayOrderStatusHandler.class) {
                if (SINGLETON == null) {
                    SINGLETON = new OkPayOrderStatusHandler(cx);
                }
            }
        }
        return SINGLETON;
    }

    /**
     * Because this is synchronized, a second thread that got past work's check waits here until
     * the running loop ends. It then sees isWorking false and runs its own pass.
     */
    private synchronized void working() {
        OkLogger.d("OkPayOrderStatusHandler working() called");
        if (isWorking) {
            OkLogger.e("THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
            return;
        }
        isWorking = true;
        // A 10 s delay before the first pass.
        SystemClock.sleep(10 * 1000);
        while (true) {
            mAllPayOrders = mDBHelper.getAllPayOrder();
            // The loop ends only when the table is empty. An order that keeps failing keeps the
            // thread alive, retrying every 60 s.
            if (mAllPayOrders == null || mAllPayOrders.size() < 1) break;
            OkLogger.d("some pay orders in the db, so notify sdk server");

            boolean unFinished = false;
            for (OkPayOrderDBHandler.PayOrderEntity payOrderEntity : mAllPayOrders) {
                // For example, with orders A and B, if the server answers A but returns code -1
                // for B, A is deleted and unFinished becomes true. After 60 s only B is read
                // again.
                boolean sended = isServerResponsed(payOrderEntity);
                if (!sended) {
                    unFinished = true;
                } else { // 将已经给过回调的订单删掉
                    mDBHelper.deletePayOrder(payOrderEntity);
                }
            }
            if (unFinished) {// 有未发送成功的请求
                // 每一分钟之后再尝试
                SystemClock.sleep(60 * 1000);
            }
        }
        OkLogger.d("no pay order in the db, so stop");
        isWorking = false;
    }

    public void work() {
        OkLogger.d("isWorking: " + String.valueOf(isWorking));
        if (isWorking) {
            OkLogger.d("OkPayOrderStatusHandler is working");
            return;
        }

        // Each call that passes the check starts a new plain thread, so the caller never blocks on
        // the sleeps or the network requests.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                working();
            }
        });
        thread.start();
    }

    public void setMrCallback(OkCallback<Integer> mrCallback) {
        this.okCallback = mrCallback;
    }

    private boolean isServerResponsed(OkPayOrderDBHandler.PayOrderEntity payOrderEntity) {
        // 向服务器询问当前的cno状态
        String response = NetworkUtil.doRequest(new RequestOrderStatusData(mCtx,
                payOrderEntity.getUid(), payOrderEntity.getCno()));
        // Only code -1 counts as unanswered and keeps the order for a retry. Every other code
        // counts as answered, and the order is deleted.
        ResponseOrderStatusData responseOrderStatusData = new ResponseOrderStatusData(response);
        boolean isResponsed = true;
        // 如果返回的code 是 -1 ，isResponsed 为 false !!!
        if (responseOrderStatusData.getCode() == -1) isResponsed = false;
        // Only status 2 reports success with the price. An answered order with any other status is
        // deleted without a callback.
        if (isResponsed && responseOrderStatusData.getStatus() == 2) {
            okCallback.onSuccess(responseOrderStatusData.getPrice());
        }
        return isResponsed;
    }
}
