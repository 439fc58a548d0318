/*
 * Fetches the device's phone number through a model and hands it to an OkLoginPresent for a
 * password-free login. The model is built once in the constructor from the given request, so
 * repeated getPhone calls reuse it. The view methods are empty and isViewAttached always returns
 * false, so output goes only to toasts or to the login call. On a response with code 200000 the
 * returned mobile value is decrypted with the app key read from metadata, then freeLogin starts
 * with an empty code.
 */
package com.obmetro.sdk.present.login;

import android.content.Context;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.SYResponseGetPhoneData;
import com.obmetro.sdk.model.login.OkGetPhoneModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OkGetphonePresent implements OkBasePresent {
	private Context context;
	private OkGetPhoneModel okGetPhoneModel;
	private OkLoginPresent okLoginPresent;

	public OkGetphonePresent(Context context, OkLoginPresent present, RequestData requestData) {
		this.context = context;

		this.okGetPhoneModel = new OkGetPhoneModel(this, requestData);

		this.okLoginPresent = present;

	}

	public void getPhone() {
		if (okGetPhoneModel != null) {
			okGetPhoneModel.executeTask();
		}
	}

	@Override
	public void detachView(OkBaseView v) {

	}

	@Override
	public void attachView(OkBaseView v) {

	}

	@Override
	public boolean isViewAttached() {
		return false;
	}

	@Override
	public void cancelTask(int taskOction) {

	}


	@Override
	public void onModelSuccess(ResponseData responseData) {
		SYResponseGetPhoneData getPhoneData = (SYResponseGetPhoneData) responseData;
		if (getPhoneData.getCode() == 200000) {


			// Stays null if any reflective step throws; the exceptions are only printed, and
			// execution still reaches the toast and the login call with this value.
			String loginPhone = null;
			try {
				// Decrypt the phone number with the Shanyan SDK's DES helper, loaded by reflection
				Class<?> desClass = Class.forName("com.chuanglan.shanyan_sdk.utils.DES");
				Method decryptMethod = desClass.getMethod("decryptDES", String.class, String.class);
				loginPhone = (String) decryptMethod.invoke(desClass.newInstance(), getPhoneData.getMobileName(), MetadataHelper.getShanYanAppKey(context));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			ToastUtil.showRawMsg(context, loginPhone + " 开始登录");
			okLoginPresent.freeLogin(loginPhone, "");


		} else {
			// Any other response code shows the raw server response and starts no login.
			ToastUtil.showRawMsg(context, getPhoneData.getRawResponse());
		}
	}

	/**
	 * A model failure produces no toast and no login.
	 */
	@Override
	public void onModelFail(OkError error) {

	}
}
