/*
 * Opens a URL taken from a model response in an external viewer. It keeps no view, every lifecycle
 * method does nothing, and failures are ignored.
 */
package com.obmetro.sdk.present.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseQQVipData;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class BrowserPresent implements OkBasePresent {

    private Context context;

    public BrowserPresent(Context context) {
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

    }

    @Override
    public void onModelSuccess(ResponseData result) {
        // The cast expects the reporting model to deliver a ResponseQQVipData; any other
        // ResponseData throws ClassCastException.
        ResponseQQVipData responseUrl = (ResponseQQVipData)result;
        String url = responseUrl.getUrl();

        // An implicit ACTION_VIEW intent lets the system choose an app that handles the URL's
        // scheme.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
}
