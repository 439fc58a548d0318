/*
 * A presenter for a pay result where every callback is empty and isViewAttached always returns
 * false, so any model result delivered here is dropped and nothing is stored.
 */
package com.obmetro.common.present.pay;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class OkThirdPayResultPresent implements OkBasePresent {
    @Override
    public void detachView(OkBaseView okBaseView) {

    }

    @Override
    public void attachView(OkBaseView okBaseView) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int i) {

    }

    @Override
    public void onModelSuccess(ResponseData responseData) {

    }

    @Override
    public void onModelFail(OkError okError) {

    }
}
