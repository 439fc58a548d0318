/*
 * Requests message data for a user through three models: whether new messages exist (6000), the
 * message list (6001) and one message's detail (6002). Each getter records the task code, builds a
 * request from the context and uid, and starts a fresh model that is given this presenter.
 * onModelSuccess and onModelFail forward the response or error to the attached view under
 * currentTask. Unlike the login and pay presenters, this one never shows or dismisses a loading
 * state. cancelTask stops the model that matches a code and tells the view with the shared cancel
 * error.
 */
package com.obmetro.sdk.present.message;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestMessageDetailData;
import com.obmetro.sdk.entity.request.RequestMessageHasNewData;
import com.obmetro.sdk.entity.request.RequestMessageListData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.message.OkGetMessageDetailModel;
import com.obmetro.sdk.model.message.OkGetMessageHasNewModel;
import com.obmetro.sdk.model.message.OkGetMessageListModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class OkMessagePresent implements OkBasePresent {

    // ////////////////////// member define /////////////////////////
    private Context mCtx;
    private OkBaseView okMessageView;

    // ////////////////////// OkBaseModel define /////////////////////
    private OkBaseModel okGetMessageHasNewModel;
    private OkBaseModel okGetMessageListModel;
    private OkBaseModel okGetMessageDetailModel;
    
    // ////////////////////// current task /////////////////////
    public static final int GET_MESSAGE_HAS_NEW = 6000;
    public static final int GET_MESSAGE_LIST = 6001;
    public static final int GET_MESSAGE_DETAIL = 6002;
    /**
     * Only the latest request is tracked. If a list request starts while a has-new request is
     * pending, both results arrive tagged 6001.
     */
    private int currentTask;

    public OkMessagePresent(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * 是否有新消息
     * 
     * @param uid 用户id
     */
    public void getMessageHasNew(String uid) {
        currentTask = GET_MESSAGE_HAS_NEW;
        RequestMessageHasNewData requestMessageHasNewData = new RequestMessageHasNewData(
                mCtx, uid);
        okGetMessageHasNewModel = new OkGetMessageHasNewModel(this,
                requestMessageHasNewData);
        okGetMessageHasNewModel.executeTask();
    }

    /**
     * 获取消息列表
     * 
     * @param uid 用户id
     */
    public void getMessageList(String uid) {
        currentTask = GET_MESSAGE_LIST;
        RequestMessageListData requestMessageListData = new RequestMessageListData(
                mCtx, uid);
        okGetMessageListModel = new OkGetMessageListModel(this,
                requestMessageListData);
        okGetMessageListModel.executeTask();
    }

    /**
     * 获取详细消息
     * 
     * @param uid 用户id
     */
    public void getMessageDetail(String uid, int messageId, int messageType) {
         currentTask = GET_MESSAGE_DETAIL;
         // The numeric id and type are sent as decimal strings, so 42 and 1 become "42" and "1".
         RequestMessageDetailData requestMessageDetailData = new RequestMessageDetailData(
                 mCtx, uid, String.valueOf(messageId), String.valueOf(messageType));
         okGetMessageDetailModel = new OkGetMessageDetailModel(this,
                 requestMessageDetailData);
         okGetMessageDetailModel.executeTask();
    }

    @Override
    public void attachView(OkBaseView okBaseView) {
        okMessageView = okBaseView;
    }

    @Override
    public void detachView(OkBaseView okBaseView) {
        // The argument is not compared, so whichever view is currently attached is dropped.
        if (okMessageView != null) {
            okMessageView = null;
        }
    }

    @Override
    public boolean isViewAttached() {
        return okMessageView != null;
    }

    @Override
    public void cancelTask(int TASKNAME) {
        // isCancel becomes true only when a model for the given code exists and confirms the
        // cancel; other codes are ignored. The view receives the code passed in, not currentTask.
        boolean isCancel = false;
        switch (TASKNAME) {
            case GET_MESSAGE_HAS_NEW:
                if (okGetMessageHasNewModel != null) {
                    isCancel = okGetMessageHasNewModel.cancelTask();
                }
                break;
            case GET_MESSAGE_LIST:
                if (okGetMessageListModel != null) {
                    isCancel = okGetMessageListModel.cancelTask();
                }
                break;
            case GET_MESSAGE_DETAIL:
                if (okGetMessageDetailModel != null) {
                    isCancel = okGetMessageDetailModel.cancelTask();
                }
                break;
        }
        if (isViewAttached() && isCancel) {
            okMessageView.onPresentError(TASKNAME, OkConstants.CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        // Results that arrive after detachView are discarded silently.
        if (isViewAttached()) {
            okMessageView.onPresentSuccess(currentTask, data);
        }
    }

    @Override
    public void onModelFail(OkError okError) {
        if (isViewAttached()) {
            okMessageView.onPresentError(currentTask, okError);
        }
    }

}
