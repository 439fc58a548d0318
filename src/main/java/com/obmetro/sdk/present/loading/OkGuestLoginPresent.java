/*
 * Guest login on top of OkLoadingPresent: buildModel gives a login model fed with guest request
 * data built from the context, so loading, cancel and result delivery come from the base class.
 */
package com.obmetro.sdk.present.loading;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestGuestLoginData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.model.login.OkLoginModel;

public class OkGuestLoginPresent extends OkLoadingPresent {

    public OkGuestLoginPresent(Context mContext) {
        super(mContext);
    }

    @Override
    protected OkViewModel buildModel() {
        return new OkLoginModel(context, this, new RequestGuestLoginData(context));
    }
}
