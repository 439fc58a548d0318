/*
 * Runs two kinds of user query, the detail info for a username and the WeChat code for a user id,
 * and forwards each outcome to an attached view. Each query method records its task code in
 * currentTask before it starts its model. Both models call back into the same onModelSuccess and
 * onModelFail, which tag the result with that code. If a second query starts before the first
 * answers, both answers carry the later code.
 */
package com.obmetro.sdk.present.loading;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestUserDetailInfoData;
import com.obmetro.sdk.entity.request.RequestWeChatCodeData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.userinfo.OkQueryUserDetailInfoModel;
import com.obmetro.sdk.model.userinfo.OkQueryWxCodeModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.OkBaseView;

public class OkQueryUserDetailInfoPresent implements OkBasePresent {

    /**
     * Task codes passed to the view as the first argument of onPresentSuccess and onPresentError,
     * so the view can tell which query answered.
     */
    public static final int QUERY_USER_DETAIL_INFO = 100;
    public static final int QUERY_USER_WX_CODE = 101;

    private OkBaseView mOkBaseView;

    private OkBaseModel mR2QueryUserDetailInfoModel;
    private OkBaseModel mR2QueryUserWxCodeModel;
    private Context mCtx;
    private int currentTask;

    public OkQueryUserDetailInfoPresent(Context context) {
        this.mCtx = context;
    }

    /**
     * Starting a query does not call showLoading on the view, although both result callbacks call
     * dismissLoading.
     */
    public void queryUserDetailInfo(String username) {
        currentTask = QUERY_USER_DETAIL_INFO;
        RequestUserDetailInfoData requestData = new RequestUserDetailInfoData(mCtx, username);
        mR2QueryUserDetailInfoModel = new OkQueryUserDetailInfoModel(mCtx, this, requestData);
        mR2QueryUserDetailInfoModel.executeTask();
    }

    public void queryUserWXCode(String userid) {
        currentTask = QUERY_USER_WX_CODE;
        RequestWeChatCodeData requestData = new RequestWeChatCodeData(mCtx, userid);
        mR2QueryUserWxCodeModel = new OkQueryWxCodeModel(mCtx, this, requestData);
        mR2QueryUserWxCodeModel.executeTask();
    }

    @Override
    public void detachView(OkBaseView baseView) {
        this.mOkBaseView = null;
    }

    @Override
    public void attachView(OkBaseView baseView) {
        this.mOkBaseView = baseView;
    }

    @Override
    public boolean isViewAttached() {
        return mOkBaseView != null;
    }

    @Override
    public void cancelTask(int type) {

        boolean isCancel = false;

        if (isViewAttached() && isCancel) {
            mOkBaseView.onPresentError(type, OkConstants.CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        OkLogger.d("Query Model on success");
        // With no view attached the result is dropped; nothing is cached here.
        if (isViewAttached()) {
            mOkBaseView.dismissLoading();
            mOkBaseView.onPresentSuccess(currentTask, data);
        }
    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("QueryUserDetailInfo Model on fail");
        if (isViewAttached()) {
            mOkBaseView.dismissLoading();
            mOkBaseView.onPresentError(currentTask, error);
        }
    }
}
