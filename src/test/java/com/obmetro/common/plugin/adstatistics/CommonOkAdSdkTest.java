/*
 * Loads the ad-statistics plugin chosen by the OK_ADSDK_NAME meta-data value and pushes a fixed
 * sequence of lifecycle and event calls through CommonOkAdSdk. It then compares the log output
 * under a fixed set of tags with the calls each plugin should have made. Each run clears the
 * singleton and the log, so the runs in one test don't see each other's output.
 */
package com.obmetro.common.plugin.adstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obmetro.common.FacadeSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The ad-statistics plugin that OK_ADSDK_NAME names, each against its SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommonOkAdSdkTest {

    /**
     * These are the log tags gathered after each run, read in this order; output under any other
     * tag is ignored.
     */
    private static final String[] STAND_INS = {"GDTTracker", "GDTAction", "Tracking", "AppLog", "GameReportHelper"};

    /** Loads the plugin by name and sends it every event, as the facade does; returns what its SDK logged. */
    private static String run(Activity act, String name) {
        // The meta-data value is "x" followed by the plugin name, so even an empty name still sets
        // the key.
        FacadeSession.metaData("OK_ADSDK_NAME", "x" + name);
        // Nulling the static SINGLETON field before getInstance keeps one run's instance from
        // carrying over into the next, since the name is set anew each run.
        ReflectionHelpers.setStaticField(CommonOkAdSdk.class, "SINGLETON", null);
        // Clearing ShadowLog limits the collected output to this run's calls.
        ShadowLog.clear();
        CommonOkAdSdk ad = CommonOkAdSdk.getInstance();
        ad.init(act);
        ad.activateApp(act);
        ad.startApp(act);
        ad.setUserUniqueID("100001");
        ad.registerEvent(act);
        // The price of 6 surfaces differently per plugin: as value 600 in the PURCHASE action, as
        // 6.0 CNY in one, and as a trailing 6 in another.
        ad.payEvent(act, "{\"price\":6}");
        ad.onResume(act);
        ad.onPause(act);
        StringBuilder sb = new StringBuilder();
        for (String tag : STAND_INS) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /**
     * Checks containment only, not order or count, and fails with the whole log in the message
     * when any fragment is absent.
     */
    private static void assertLogged(String log, String... events) {
        for (String event : events) assertTrue(event + " in " + log, log.contains(event));
    }

    @Test
    public void eachNamedPluginReceivesTheEventsOnItsStandIn() {
        FacadeSession.fresh("okgame");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        assertLogged(run(act, "AdTencentSDK"), "init platform=ANDROID", "activateApp",
                "logEvent MOBILEAPP_REGISTER", "logEvent MOBILEAPP_COST");
        assertLogged(run(act, "OkGDTActionSDK"), "logAction START_APP {\"audience_type\":0}",
                "logAction REGISTER", "logAction PURCHASE {\"value\":600}");
        assertLogged(run(act, "ReYunActionSDK"), "init appKey=YOUR_REYUN_APP_KEY channelId=_default_",
                "setEvent activateApp", "setEvent startApp", "setRegisterWithAccountID 100001", "undefined CNY 6.0");
        assertLogged(run(act, "TouTiaoActionSDK"), "init appId=100001 channel=okgame", "onEventV3 active_app",
                "onEventV3 startApp", "setUserUniqueID 100001", "onEventRegister okgame true",
                "onEventPurchase null null null 1 null null true 6", "onEventV3 resumeApp", "onEventV3 pauseApp");
    }

    @Test
    public void anEmptyOrUnknownNameLeavesThePluginOff() {
        FacadeSession.fresh("okgame");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty result means none of the listed tags logged anything, both for an empty name
        // and for one that matches no plugin.
        assertEquals("", run(act, ""));
        assertEquals("", run(act, "NoSuchActionSDK"));
    }
}
