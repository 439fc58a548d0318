/*
 * Gives ContextPresent a login view model built from the inherited context, a new RequestLogin and
 * this presenter as its listener.
 */
package com.obmetro.sdk.present.login2;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestLogin;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.model.login.OkLoginModel2;

public class LoginPresent extends ContextPresent {

    public LoginPresent(Context context) {
        super(context);
    }

    @Override
    protected OkViewModel createViewModel() {
        return new OkLoginModel2(context, this, new RequestLogin(context));
    }
}
