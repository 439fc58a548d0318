/*
 * Runs three independent queries for a game account: recharge product info, recharge status, and a
 * page of order info. Each task keeps its own model field, so cancelTask can stop a specific task.
 * Results, however, are tagged with the single curTask, which always names the most recently
 * started task. Results and cancel notices reach the view only while one is attached; otherwise
 * they are dropped.
 */
package com.obmetro.sdk.present.query;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestOrderInfo;
import com.obmetro.sdk.entity.request.RequestProductInfo;
import com.obmetro.sdk.entity.request.RequestQueryStatus;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.b.OkGenericModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class QueryPresent implements OkBasePresent {


	public static final int TASK_PRODUCT_INFO = 6000;
    public static final int TASK_QUERY_STATUS = 6001;
    public static final int TASK_ORDER_INFO = 6002;

    private OkBaseView view ;
	private OkBaseModel productInfoModel;
    private OkBaseModel queryStatusModel;

    private OkBaseModel orderInfoModel;
	
	/**
	 * Holds the task most recently started, which is used to tag whatever result arrives next; it
	 * is 0 until a request is made.
	 */
	private int curTask;
	
	private Context context;
	
	public QueryPresent(Context context){
		this.context = context;
	}
	
	@Override
	public void detachView(OkBaseView view) {
		if(isViewAttached()){
			this.view = null;
		}
	}

	@Override
	public void attachView(OkBaseView view) {
		this.view = view;
	}

    /**
     * 查询订单信息
     * @param page 页码
     * @param perPage 每页的数量
     */
    public void requestOrderInfo(String gameOpenId,int page, int perPage){
        this.curTask = TASK_ORDER_INFO;

        // Paging numbers travel as strings; for example, page 2 with perPage 20 becomes "2" and
        // "20".
        RequestOrderInfo requestOrderInfo = new RequestOrderInfo(context,gameOpenId,String.valueOf(page),String.valueOf(perPage));
        orderInfoModel = new OkGenericModel(this,requestOrderInfo);
        orderInfoModel.executeTask();

    }

	/**
     * 请求充值商品信息
	 */
	public void requestProductInfo(String gameOpenId){
		
		curTask = TASK_PRODUCT_INFO;

		RequestProductInfo requestProductInfo = new RequestProductInfo(context, gameOpenId);
        productInfoModel = new OkGenericModel(this, requestProductInfo);
        productInfoModel.executeTask();
	}

    /**
     * 请求查询充值是否成功
     */
    public void requestQueryStatus(String gameOpenId){

        curTask = TASK_QUERY_STATUS;

        RequestQueryStatus requestQueryStatus = new RequestQueryStatus(context, gameOpenId);
        queryStatusModel = new OkGenericModel(this, requestQueryStatus);
        queryStatusModel.executeTask();
    }

	/**
	 * 是否取消任务的执行
	 */
	@Override
	public void cancelTask(int taskType) {

        // Stays false for an unknown task type, for a task never started (its model is null), or
        // when the model declines to cancel.
        boolean canCancel = false;
		switch (taskType) {
			case TASK_PRODUCT_INFO:
				if(productInfoModel != null) {
                    canCancel = productInfoModel.cancelTask();
                }
				break;
            case TASK_ORDER_INFO:
                if(orderInfoModel!=null){
                    canCancel = orderInfoModel.cancelTask();
                }
                break;
            case TASK_QUERY_STATUS:
                if(queryStatusModel!=null){
                    canCancel = queryStatusModel.cancelTask();
                }
                break;
			default:
				break;
		}

		// A cancel is reported to the view as an error with OkConstants.CANCEL_ERROR, tagged with
		// the requested taskType rather than curTask.
		if (isViewAttached() && canCancel) {
			view.onPresentError(taskType, OkConstants.CANCEL_ERROR);
		}
	}

	@Override
	public boolean isViewAttached() {
		return view != null;
	}

	@Override
	public void onModelFail(OkError error) {
			
		// A result is tagged with curTask as it is at arrival, so it carries the latest task's tag
		// even if an earlier request produced it.
		if(isViewAttached()){
			view.onPresentError(curTask, error);
		}
	}

	@Override
	public void onModelSuccess(ResponseData result) {

		if(isViewAttached()){
			view.onPresentSuccess(curTask, result);
		}
	}
}
