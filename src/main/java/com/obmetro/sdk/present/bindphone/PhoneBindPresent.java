/*
 * Drives the phone-binding flow: requesting a verification code, then binding the phone with that
 * code. Each public action records its task in curTask, builds a request from the stored context,
 * wraps it in a new model that reports back to this presenter, and runs it. Model results come
 * back through onModelSuccess or onModelFail and go to the attached view, tagged with curTask.
 * Only one task is tracked, so starting a second action before the first reports retags the
 * earlier result and replaces the model.
 */
package com.obmetro.sdk.present.bindphone;

import android.content.Context;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestBindPhoneData;
import com.obmetro.sdk.entity.request.RequestBindPhoneCodeData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.bind.OkBindPhoneModel;
import com.obmetro.sdk.model.bind.OkBindPhoneResponseModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class PhoneBindPresent implements OkBasePresent {

    public static final int TASK_OBTAIN_PHONE_CODE = 4000;
    public static final int TASK_BIND_PHONE = 4001;

    private Context context;

    private OkBaseView view;

    private OkBaseModel model;

    /**
     * Holds TASK_OBTAIN_PHONE_CODE or TASK_BIND_PHONE for the request last started; it stays 0
     * until the first call.
     */
    private int curTask;

    public PhoneBindPresent(Context context) {
        this.context = context;
    }

    /**
     * 发起获取手机验证码的请求
     *
     * @param uid 需要验证的用户ID
     * @param phone 需要验证的手机号码
     */
    public void obtainPhoneCode(String uid, String phone) {

        // Set before the model runs, so the result is tagged with this task whenever it arrives.
        curTask = TASK_OBTAIN_PHONE_CODE;

        RequestBindPhoneCodeData request = new RequestBindPhoneCodeData(context, uid, phone);

        // A new model is built on every call, and the reference to the previous one is dropped.
        model = new OkBindPhoneResponseModel(this, request);

        model.executeTask();
    }

    /**
     * 发起绑定手机操作的请求
     *
     * @param uid 需要绑定的用户ID
     * @param phone 需要验证绑定定的手机号码
     * @param code 手机验证码
     */
    public void doBindPhone(String uid, String phone, String code) {

        curTask = TASK_BIND_PHONE;

        RequestBindPhoneData request = new RequestBindPhoneData(context, uid, phone, code);

        model = new OkBindPhoneModel(this, request);

        model.executeTask();
    }

    @Override
    public void attachView(OkBaseView view) {
        this.view = view;
    }

    @Override
    public void cancelTask(int taskType) {

    }

    @Override
    public void detachView(OkBaseView view) {
        // The argument is ignored, so any call clears whichever view is attached.
        if (isViewAttached()) {
            this.view = null;
        }
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    @Override
    public void onModelFail(OkError error) {

        // While curTask is still 0, no case matches and the result is dropped.
        switch (curTask) {
            case TASK_OBTAIN_PHONE_CODE:
            case TASK_BIND_PHONE:
                if (isViewAttached()) {
                    view.onPresentError(curTask, error);
                }
                break;
        }
    }

    @Override
    public void onModelSuccess(ResponseData result) {

        switch (curTask) {
            case TASK_OBTAIN_PHONE_CODE:
            case TASK_BIND_PHONE:
                if (isViewAttached()) {
                    view.onPresentSuccess(curTask, result);
                }
                break;
        }
    }
}
