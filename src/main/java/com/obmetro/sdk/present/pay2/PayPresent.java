/*
 * Runs the payment steps: query product info (task 4001), then place an order (task 4002). Each
 * step sets curTask, shows the view's loading indicator when a view is attached, and runs a new
 * model. When a result comes back, loading is dismissed for 4001 and 4002, and the result is
 * forwarded tagged with curTask. A 4003 result is forwarded without dismissing loading. Any other
 * curTask, including the initial 0, drops the result. Cancelling reports a fixed error only when
 * the model accepts the cancel.
 */
package com.obmetro.sdk.present.pay2;

import android.app.Activity;
import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.request.RequestPlaceOrderData;
import com.obmetro.sdk.entity.request.RequestProductListData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.order.PlaceOrderModel;
import com.obmetro.sdk.model.pay.OkPayQueryItemModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.OkBaseView;

public class PayPresent implements OkBasePresent {

	private Context context;
	private Activity activity;
	
	private String pendingParam;
	private String pendingParamExtra;
	
	private int curTask;

	private OkBaseModel queryProductModel;
	private OkBaseModel placeOrderModel;
	private OkBaseModel pendingModel;
	
	private OkBaseView view;
	
	public PayPresent(Activity activity) {
		
		this.activity = activity;
		// Requests are built with the application context, while the Activity reference is kept
		// separately.
		context = this.activity.getApplicationContext();
	}

	/** 任务 4001：查询商品信息 **/
	public void queryProductInfo(String productId) {
		curTask = 4001;
		if (isViewAttached())
			view.showLoading();
		RequestProductListData request = new RequestProductListData(context, productId);
		queryProductModel = new OkPayQueryItemModel(this, request);
		queryProductModel.executeTask();
	}

	/** 任务 4002：下单 **/
	public void placeOrder(OkPayEntity payEntity, String payType) {
		curTask = 4002;
		if (isViewAttached())
			view.showLoading();
		RequestPlaceOrderData requestPlaceOrder = new RequestPlaceOrderData(
				context, payEntity, payType);
		placeOrderModel = new PlaceOrderModel(this, requestPlaceOrder);
		placeOrderModel.executeTask();
	}

	public void notifyPayExtras(String notifyUrl, String signature,
                                String tradeNo) {
	}

	@Override
	public void detachView(OkBaseView view) {
		// Clears the view unconditionally, whether or not one was attached and whatever view is
		// passed.
		this.view = null;
	}

	@Override
	public void attachView(OkBaseView view) {
		this.view = view;
	}

	@Override
	public boolean isViewAttached() {
		return view != null;
	}

	@Override
	public void onModelSuccess(ResponseData data) {
		OkLogger.d("Pay MODEL on Success");
		// For example, with curTask 4001 loading is dismissed and the code falls through to the
		// delivery below; with curTask 0 the else branch returns before anything is delivered.
		if (curTask == 4002 || curTask == 4001) {
			if (isViewAttached()) {
				view.dismissLoading();
			}
		} else if (curTask != 4003) {
			return;
		}
		if (isViewAttached()) {
			view.onPresentSuccess(curTask, data);
		}
	}

	@Override
	public void onModelFail(OkError error) {
		OkLogger.d("Pay MODEL on fail");
		// Mirrors onModelSuccess: dismiss loading for 4001 and 4002, pass 4003 straight through,
		// drop anything else.
		if (curTask == 4002 || curTask == 4001) {
			if (isViewAttached()) {
				view.dismissLoading();
			}
		} else if (curTask != 4003) {
			return;
		}
		if (isViewAttached()) {
			view.onPresentError(curTask, error);
		}
	}

	@Override
	public void cancelTask(int taskType) {

        boolean canCancel = false;
		// Only 4001 and 4002 can be cancelled; any other type leaves canCancel false, so nothing
		// is reported.
		switch (taskType) {
		case 4001:
			OkLogger.d("user cancel the query product info task");
			canCancel = queryProductModel.cancelTask();
			break;
		case 4002:
			OkLogger.d("user cancel the place order task");
			canCancel = placeOrderModel.cancelTask();
			break;
            default:
                break;
		}
		
		if (isViewAttached() && canCancel) {
			// The shared error with code -3001 is sent only when a view is attached and the
			// model confirmed the cancel.
			OkError error = OkConstants.CANCEL_ERROR;
			view.onPresentError(taskType, error);
		}
	}
}
