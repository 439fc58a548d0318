package com.obmetro.sdk;

import android.content.Context;
import android.widget.EditText;

import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.slqb.bingniaozf.UiDriver;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Steps that the SDK tests share: the real-name form, the pages the WebViews load. */
public final class SdkSteps {

    /** A valid resident id number of an adult. */
    public static final String ADULT_ID = "11010519491231002X";

    private SdkSteps() {
    }

    /** Fills the shown real-name form and presses its submit button. */
    public static void submitRealName(String name, String idNumber) {
        UiDriver.await("real-name form", 10000, () -> UiDriver.find("ok_real_name_et") != null);
        ((EditText) UiDriver.find("ok_real_name_et")).setText(name);
        ((EditText) UiDriver.find("ok_identity_card_num_et")).setText(idNumber);
        UiDriver.find("ok_real_name_ok_btn").performClick();
    }

    /** Passes the real-name form with an adult's data and waits until the success is kept for uid. */
    public static void verifyRealName(Context ctx, String uid) {
        submitRealName("张三", ADULT_ID);
        UiDriver.await("real-name success", 10000, () -> UiDriver.find("ok_real_name_et") == null
                && SharedPreferenceUtil.getUserRealNameStatus(ctx, uid));
    }

    /** The page that the server serves at url, as a WebView would get it. */
    public static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
