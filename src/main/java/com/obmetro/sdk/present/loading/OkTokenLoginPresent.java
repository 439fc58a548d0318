/*
 * Logs in with the token stored for this context, and uses OkLoadingPresent for loading, cancel
 * and result delivery.
 */
package com.obmetro.sdk.present.loading;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestTokenLoginData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.model.login.OkLoginModel;
import com.obmetro.sdk.utils.OkLoginTokenUtil;

public class OkTokenLoginPresent extends OkLoadingPresent {

    public OkTokenLoginPresent(Context mContext) {
        super(mContext);
    }

    @Override
    protected OkViewModel buildModel() {
        // The token is read when the model is built, so each startUp uses whatever token is saved
        // at that moment.
        return new OkLoginModel(context, this, new RequestTokenLoginData(context, OkLoginTokenUtil.getToken(context)));
    }
}
