/*
 * Gives OkLoadingPresent a login view model built from the inherited context, a new guest login request and
 * this presenter as its listener.
 */
package com.obmetro.sdk.present.login2;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestGuestLoginData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.model.login.OkLoginModel2;
import com.obmetro.sdk.present.loading.OkLoadingPresent;

public class LoginPresent extends OkLoadingPresent {

    public LoginPresent(Context context) {
        super(context);
    }

    @Override
    protected OkViewModel buildModel() {
        return new OkLoginModel2(context, this, new RequestGuestLoginData(context));
    }
}
