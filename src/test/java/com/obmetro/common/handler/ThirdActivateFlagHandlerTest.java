/*
 * Calls ThirdActivateFlagHandler.activate before and after the activation flag is stored and reads
 * each verdict back from the SDK's debug log.
 */
package com.obmetro.common.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.common.FacadeSession;
import com.obmetro.common.activate.ActivateFlagHelper;
import com.obmetro.sdk.utils.OkActivateFlagUtil;
import com.obmetro.sdk.utils.OkLogger;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The third-party activation: sent to the server while the device holds no flag, and not after. */
@RunWith(RobolectricTestRunner.class)
public class ThirdActivateFlagHandlerTest {

    /**
     * Returns the last message under the "ok_sdk_cn" tag that starts with "The device ", or an
     * empty string when there is none, so a missing log fails the equality checks instead of
     * throwing.
     */
    private static String lastVerdict() {
        String verdict = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ok_sdk_cn")) {
            if (item.msg.startsWith("The device ")) verdict = item.msg;
        }
        return verdict;
    }

    @Test
    public void activationIsSentWhileTheDeviceIsNotYetFlagged() {
        FacadeSession.fresh("okgame");
        Context ctx = RuntimeEnvironment.getApplication();
        // Turns on debug logging, which lastVerdict reads through ShadowLog.
        OkLogger.setDebug(true);
        // Precondition: a fresh session holds no stored flag.
        assertTrue(TextUtils.isEmpty(OkActivateFlagUtil.getFlag(ctx)));
        ThirdActivateFlagHandler.activate(ctx);
        assertEquals("The device is not activated", lastVerdict());
        // the server's answer stores the flag: the ad id (OK_ADID)
        UiDriver.await("activation", 10000, () -> "1".equals(OkActivateFlagUtil.getFlag(ctx)));

        // Once the flag is stored, this handler and ActivateFlagHelper.activate2 both report the
        // device as already activated. Because lastVerdict keeps the latest match, each assertion
        // checks the newest line.
        ThirdActivateFlagHandler.activate(ctx);
        assertEquals("The device was already activated", lastVerdict());
        ActivateFlagHelper.activate2(ctx);
        assertEquals("The device was already activated", lastVerdict());
    }
}
