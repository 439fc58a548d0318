/*
 * Robolectric tests of two OkCommonSdk rules. The platform implementation is chosen from the
 * OK_PLATFORM meta-data, unless the init reply has switched every call to OkGameSdk. Lifecycle
 * calls reach the icebird channel only once init has finished. Results are read from the platform
 * class getSdkApi returns and from the channel's YH_SDK log.
 */
package com.obmetro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obmetro.bingniao.OkBingNiaoSdk;
import com.obmetro.common.impl.okgame.OkGameSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The facade's rules: which platform it hands the calls to, and which lifecycle calls wait for init. */
@RunWith(RobolectricTestRunner.class)
public class OkCommonSdkTest {

    /**
     * Calls the private getSdkApi by reflection and returns the class of the implementation it
     * picks for this context.
     */
    private static Class<?> platformOf(Activity act) {
        return ReflectionHelpers.callInstanceMethod(OkCommonSdk.getInstance(), "getSdkApi",
                ClassParameter.from(Context.class, act)).getClass();
    }

    @Test
    public void platformChoiceFallbackAndTheLoginSwitch() {
        FacadeSession.fresh("okgame");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(OkGameSdk.class, platformOf(act));
        FacadeSession.metaData("OK_PLATFORM", "xicebird");
        // The value is read on each call, so changing the meta-data here changes the next choice
        // without a restart.
        assertEquals(OkBingNiaoSdk.class, platformOf(act));
        // a name whose class the build lacks, or no name at all, falls back to OkGameSdk
        FacadeSession.metaData("OK_PLATFORM", "xsdkdemo");
        assertEquals(OkGameSdk.class, platformOf(act));
        FacadeSession.metaData("OK_PLATFORM", "xunknown");
        assertEquals(OkGameSdk.class, platformOf(act));

        // the init reply's login-open switch (on for okgame) sends every call to OkGameSdk
        FacadeSession.fresh("okgame");
        FacadeSession.init(act);
        FacadeSession.metaData("OK_PLATFORM", "xicebird");
        // After an okgame init, even an icebird value is ignored and OkGameSdk is still chosen.
        assertEquals(OkGameSdk.class, platformOf(act));
    }

    @Test
    public void lifecycleIsForwardedAsInitGatesIt() {
        FacadeSession.fresh("icebird");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        OkCommonSdk sdk = OkCommonSdk.getInstance();
        sdk.onCreate(act);
        sdk.onStart(act);
        sdk.onResume(act);
        sdk.onPause(act);
        sdk.onStop(act);
        sdk.handleIntent(new Intent("before"), act);
        String before = FacadeSession.channelLog();
        assertTrue(before.contains("YH_Common onCreate") && before.contains("YH_Common onStart"));
        // Before init only onCreate and onStart pass through to the channel; resume, pause, stop
        // and intents are dropped.
        assertFalse(before.contains("onResume") || before.contains("onPause") || before.contains("onStop")
                || before.contains("onNewIntent"));

        FacadeSession.init(act);
        sdk.onRestart(act);
        sdk.onResume(act);
        sdk.onPause(act);
        sdk.onStop(act);
        sdk.handleIntent(new Intent("after"), act);
        sdk.onDestroy(act);
        String after = FacadeSession.channelLog();
        for (String call : new String[]{"onRestart", "onResume", "onPause", "onStop", "onNewIntent", "onDestroy"}) {
            // After init every lifecycle call is forwarded, and handleIntent appears in the log as
            // onNewIntent.
            assertTrue(call, after.contains("YH_Common " + call));
        }
    }
}
