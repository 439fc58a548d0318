/*
 * Runs a token login from an activity, showing a loading dialog until the reply arrives and
 * handing the parsed ResponseLoginData to a callback instead of a presenter. Parsing and storage
 * come from OkLoginModel2. This class overrides executeTask to show the dialog before sending, and
 * overrides both outcome hooks to dismiss it before calling back.
 */
package com.obmetro.sdk.model.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.widget.OkLoadingView;

/**
 *@Description Token login model, shows a loading dialog while the request runs
 */
public class OkTokenLoginModel2 extends OkLoginModel2{

	private OkLoadingView loadingView;
	
	public OkTokenLoginModel2(Activity activity, RequestData requestData,  OkCallback<ResponseLoginData> callback) {
		// No presenter is passed, so outcomes must go through the overridden hooks below. The
		// application context is used for storage, while the activity itself hosts the dialog.
		super(activity.getApplicationContext(), null, requestData);
		
		this.callback = callback;
		
		int dialogStyle = ResourceUtil.getStyleIdentifer(context, "loadingDialogStyle");
		loadingView = new OkLoadingView(activity, dialogStyle);

		loadingView.setCancelable(false);
		loadingView.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}
	
	@Override
	public void executeTask() {
		loadingView.show(); 

		/** Send request. */
		execute(mRequestData);
	}
	
	private OkCallback<ResponseLoginData> callback;
	
	@Override
	public void onOpFail(OkError error) {
		loadingView.dismiss();
		
		if(callback != null) {
			callback.onFail(error);
		}
	}

	@Override
	public void onOpSuccess(ResponseData responseData) {
		loadingView.dismiss();
		
		if(callback != null) {
			ResponseLoginData loginData = (ResponseLoginData) responseData;
			callback.onSuccess(loginData);
		}
	}
}
