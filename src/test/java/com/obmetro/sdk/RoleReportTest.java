/*
 * Sets up an activity, an initialised SDK and a guest login through SdkSession, then sends create,
 * login and level-up reports for one role and checks where they end up. Acceptance is counted from
 * log lines, so the sends run with OkLogger debug on, and a finally block turns it off again even
 * if the wait times out. After three accepted reports the test checks the cached login role, the
 * rows stored for the uid, and that a floating window view is among the roots.
 */
package com.obmetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.OkUserInfoDbHelper;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.floatingwindow.FloatingWindowSmallView;
import com.slqb.bingniaozf.SdkSession;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Role reports as OkCommonSdk sends them: to the server, into the cache and the DB, with the floating window. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {

    private static long accepted() {
        // Counts only exact matches of the success message under the ok_sdk_cn tag, so the wait
        // below needs one such line per report.
        return ShadowLog.getLogsForTag("ok_sdk_cn").stream().filter(l -> l.msg.equals("send role info success !!")).count();
    }

    @Test
    public void createLoginAndLevelUpAreReportedCachedAndStoredAndShowTheFloatingWindow() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        OkSDK sdk = SdkSession.init(act);
        ResponseLoginData login = SdkSession.guestLogin(sdk, act);
        OkRoleEntity role = new OkRoleEntity();
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("1");
        role.setServerId("1");
        role.setServerName("一区");
        role.setVipLevel("0");
        // OkCommonSdk puts the logged-in uid on each report.
        role.setUserId(login.getUid());
        OkLogger.setDebug(true);
        try {
            sdk.sendRoleCreateData(act, role);
            sdk.sendRoleLoginData(act, role);
            role.setRoleLevel("2");
            sdk.sendRoleLevelUpdateData(act, role);
            UiDriver.await("three accepted reports", 10000, () -> accepted() == 3);
        } finally {
            OkLogger.setDebug(false);
        }
        // assertSame, not assertEquals: the cache must hold this very object, so it also carries
        // the level set to 2 above.
        assertSame(role, DataCacheHandler.getLoginRoleInfo());
        List<OkRoleEntity> stored = new OkUserInfoDbHelper(act).getUserRoleEntities(login.getUid());
        // Three reports of the one role id r1 leave a single row.
        assertEquals(1, stored.size());
        assertEquals("勇者", stored.get(0).getRoleName());
        boolean ball = false;
        for (View root : UiDriver.roots()) ball |= root instanceof FloatingWindowSmallView;
        assertTrue(UiDriver.screenText(), ball);
    }
}
