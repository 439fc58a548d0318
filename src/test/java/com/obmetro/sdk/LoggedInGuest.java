package com.obmetro.sdk;

import android.app.Activity;

import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.slqb.bingniaozf.SdkSession;

import org.junit.Before;
import org.robolectric.Robolectric;

/** The start of the SDK's tests: a game activity, the SDK initialised and a guest logged in. */
public abstract class LoggedInGuest {

    protected Activity act;
    protected OkSDK sdk;
    protected ResponseLoginData login;

    @Before
    public void logIn() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SdkSession.init(act);
        login = SdkSession.guestLogin(sdk, act);
    }
}
