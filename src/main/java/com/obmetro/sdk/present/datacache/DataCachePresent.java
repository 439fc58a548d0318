/*
 * Links a model to an OkCallback instead of a view. On success it stores the returned init
 * settings through DataCacheHandler and then signals the callback with null. A failure is passed
 * to the callback unchanged. All view lifecycle methods do nothing.
 */
package com.obmetro.sdk.present.datacache;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseInitSettingsData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class DataCachePresent implements OkBasePresent {
	
	private OkCallback<Void> callback;

    private Context context;

    public DataCachePresent(Context context, OkCallback<Void> callback) {
		this.callback = callback;
        this.context = context;
    }

	@Override
	public void attachView(OkBaseView view) {
	}

	@Override
	public void cancelTask(int taskType) {
	}

	@Override
	public void detachView(OkBaseView view) {
		
	}

	@Override
	public boolean isViewAttached() {
		return false;
	}

	@Override
	public void onModelFail(OkError error) {
		callback.onFail(error);
	}

	@Override
	public void onModelSuccess(ResponseData result) {
        // The cast expects the reporting model to return ResponseInitSettingsData; other types
        // throw ClassCastException.
        ResponseInitSettingsData responseInitSettingsData = (ResponseInitSettingsData)result;
        // Caching happens before onSuccess, so the callback can already read the stored settings.
        DataCacheHandler.setResponseInitData(responseInitSettingsData);
		callback.onSuccess(null);
	}

}
