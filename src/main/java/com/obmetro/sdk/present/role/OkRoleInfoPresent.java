/*
 * Implements the presenter contract with no behaviour: every method is empty, isViewAttached
 * always returns false, and results passed to onModelSuccess or onModelFail are discarded.
 */
package com.obmetro.sdk.present.role;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class OkRoleInfoPresent implements OkBasePresent {


    @Override
    public void detachView(OkBaseView view) {
    }

    @Override
    public void attachView(OkBaseView view) {
    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int code) {
    }

    @Override
    public void onModelSuccess(ResponseData data) {
    }

    @Override
    public void onModelFail(OkError error) {
    }
}
