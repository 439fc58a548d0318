/*
 * Looks up product information (task 4001) and places orders (task 4002) through network models,
 * reporting each outcome to an attached view. Each request sets mCurrentTask, shows loading, and
 * starts a new model built with the application context; the model reports back through
 * onModelSuccess or onModelFail. For 4001 and 4002, those handlers dismiss loading and then
 * forward the result. For 4003, the result is forwarded without touching the loading state.
 * Cancelling a task sends the shared cancel error to the view under the code that was cancelled.
 */
package com.obmetro.sdk.present.pay;

import android.app.Activity;
import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.request.RequestPlaceOrderData;
import com.obmetro.sdk.entity.request.RequestQueryItemData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.pay.OkPayPlaceOrderModel;
import com.obmetro.sdk.model.pay.OkPayQueryItemModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.OkBaseView;

public class OkPayPresent implements OkBasePresent {

    // ////////////////////// Model define /////////////////////////
    private OkBaseModel mR2PayQueryItemModel;
    private OkBaseModel mR2PayOrderModel;
    private OkBaseModel mR2PayPayModel;

    // ////////////////////// member define ////////////////////////
    private Activity mAct;
    private Context mCtx;
    private OkBaseView mOkBaseView;
    private String channel;
    private String cno;
    // ////////////////////// current task ////////////////////////
    private int mCurrentTask;

    public OkPayPresent(Activity act) {
        mAct = act;
        // Request data is built with the application context, while the activity itself is kept in
        // mAct.
        mCtx = mAct.getApplicationContext();
    }

    @Override
    public void attachView(OkBaseView okBaseView) {
        mOkBaseView = okBaseView;
    }

    @Override
    public void detachView(OkBaseView okBaseView) {
        mOkBaseView = null;
    }

    @Override
    public boolean isViewAttached() {
        return mOkBaseView != null;
    }

    public void queryItemInfo(String productid) {
        mCurrentTask = 4001;
        if (isViewAttached()) {
            mOkBaseView.showLoading();
        }

        RequestQueryItemData requestPayQueryItemData = new RequestQueryItemData(mCtx, productid);
        mR2PayQueryItemModel = new OkPayQueryItemModel(this, requestPayQueryItemData);
        mR2PayQueryItemModel.executeTask();
    }

    public void placeOrder(OkPayEntity okPayEntity, String paytype) {
        mCurrentTask = 4002;
        if (isViewAttached()) {
            mOkBaseView.showLoading();
        }

        // The payment entity and paytype go into the order request together.
        RequestPlaceOrderData requestPayOrderData = new RequestPlaceOrderData(mCtx, okPayEntity, paytype);
        mR2PayOrderModel = new OkPayPlaceOrderModel(this, requestPayOrderData);
        mR2PayOrderModel.executeTask();
    }

    public void pay(String payRequestMessage, String cno, String channel) {
    }

    @Override
    public void cancelTask(int TASKNAME) {
        boolean isCancel = false;
        switch (TASKNAME) {
            case 4001:
                OkLogger.d("user cancel the query product info task");
                // Short-circuit && yields false when no query model exists, so the view is
                // notified only if the model confirms the cancel. The log line is written in
                // either case.
                isCancel = mR2PayQueryItemModel != null && mR2PayQueryItemModel.cancelTask();
                break;
            case 4002:
                OkLogger.d("user cancel the place order task");
                isCancel = mR2PayOrderModel != null && mR2PayOrderModel.cancelTask();
                break;
        }
        if (isViewAttached() && isCancel) {
            // 取消的 TASK 是由于用户主动取消的!
            OkError okError = OkConstants.CANCEL_ERROR;
            mOkBaseView.onPresentError(TASKNAME, okError);
        }
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        OkLogger.d("Pay MODEL on Success");
        // Any other code, such as the initial 0 before a request, matches neither branch, so the
        // response is dropped.
        if (mCurrentTask == 4001
                || mCurrentTask == 4002) {
            if (isViewAttached()) {
                mOkBaseView.dismissLoading();
                mOkBaseView.onPresentSuccess(mCurrentTask, data);
            }
        } else if (mCurrentTask == 4003 && isViewAttached()) {
            mOkBaseView.onPresentSuccess(mCurrentTask, data);
        }
    }

    @Override
    public void onModelFail(OkError okError) {
        OkLogger.d("Pay MODEL on fail");
        // This mirrors the success path: 4001 and 4002 dismiss loading first, 4003 reports
        // directly, and any other code drops the error.
        if (mCurrentTask == 4001
                || mCurrentTask == 4002) {
            if (isViewAttached()) {
                mOkBaseView.dismissLoading();
                mOkBaseView.onPresentError(mCurrentTask, okError);
            }
        } else if (mCurrentTask == 4003 && isViewAttached()) {
            mOkBaseView.onPresentError(mCurrentTask, okError);
        }
    }
}
