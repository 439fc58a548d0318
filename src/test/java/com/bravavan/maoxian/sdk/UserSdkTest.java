/*
 * Tests the UserSdk bridge between the SDK and Lua: login, account switch and logout, app restart,
 * payment behind the real-name check, role reports sent to the server, and the JSON that reaches
 * Lua handles. Tests that need the SDK initialised start with GameSession.game(); guestLogin()
 * registers handles 1 to 6 and logs a guest in. From the assertions, handle 1 gets login results,
 * 3 gets pay results and 4 gets logout results. reports() reads the server's recorded role reports
 * and keeps those of one role id.
 */
package com.bravavan.maoxian.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bravavan.maoxian.GameActivity;
import com.bravavan.maoxian.GameSession;
import com.obmetro.common.activity.SplashScreenActivity;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.windowmanager.FloatingWindowManager;
import com.slqb.bingniaozf.UiDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class UserSdkTest {

    /** Lua logs in, switches account (logout, then the login dialog again) and hears a logout started in the SDK's user centre. */
    @Test
    public void accountReachesLua() throws Exception {
        GameActivity game = GameSession.game();
        JSONObject login = new JSONObject(GameSession.guestLogin());
        assertEquals(UserSdkHelper.LOGIN_RESULT_SUCCESS, login.getInt("status"));
        assertEquals(SharedPreferenceUtil.getUserId(game), login.getString("userId"));
        // The authorize code must be 32 characters, and ext_info must be "time=" followed by
        // digits.
        assertEquals(32, login.getString("authorize_code").length());
        assertTrue(login.getString("ext_info").matches("time=\\d+"));

        UserSdk.switchAccount();
        // A switch first reports a successful logout to handle 4, then reopens the login dialog.
        assertEquals("{\"status\":0}", GameSession.lua(4, 3000));
        UiDriver.await("the login dialog again", 5000, () -> UiDriver.find("guest_or_one_key_login_layout") != null);
        UiDriver.find("guest_or_one_key_login_layout").performClick();
        // The second guest login is the second message on handle 1.
        UiDriver.await("the second login", 15000, () -> GameSession.luaMessages(1).size() == 2);

        // The floating menu's user-centre button, then the centre's logout.
        FloatingWindowManager.uiThreadShowUserCenterWindow(game);
        UiDriver.await("the user centre", 5000, () -> UiDriver.find("user_center_logout_item") != null);
        UiDriver.find("user_center_logout_item").performClick();
        // The logout item asks for confirmation; clicking "退出" confirms it.
        UiDriver.click("退出");
        // The switch and the user-centre logout each gave one status-0 message on handle 4.
        assertEquals("[{\"status\":0}, {\"status\":0}]", GameSession.luaMessages(4).toString());
        assertEquals("退出登录回调成功", ShadowToast.getTextOfLatestToast());
        UiDriver.await("the login dialog after the logout", 5000, () -> UiDriver.find("guest_or_one_key_login_layout") != null);
    }

    /** Lua's restart relaunches the app from its launcher and ends this process. */
    @Test
    public void restartRelaunchesTheApp() {
        GameActivity game = GameSession.launch(false, false);
        UserSdk.restartApplication();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        // The relaunch intent targets SplashScreenActivity with FLAG_ACTIVITY_CLEAR_TOP set; the
        // bit test checks only that flag.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // ShadowProcess records the kill of this process's pid instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** An unverified player meets the real-name gate (Lua gets status 1); verified, the pay screen opens and, closed unpaid, Lua gets status 1 again. */
    @Test
    public void payReachesLuaUnpaid() throws Exception {
        GameActivity game = GameSession.game();
        GameSession.guestLogin();
        // The same order string is used for both payGold calls, before and after verification.
        String order = new JSONObject().put("userId", SharedPreferenceUtil.getUserId(game)).put("goodsId", "gold6")
                .put("goldName", "60钻石").put("serverId", "1").put("serverName", "一区").put("playerId", "r1")
                .put("playerName", "勇者").put("playerLevel", "3").put("vip", "0").put("ext", "x")
                .put("goodsMoney", 6).put("orderId", "game-order-1").toString();
        UserSdk.payGold(order);
        UiDriver.await("the real-name gate", 3000, () -> "请先进行实名认证".equals(ShadowToast.getTextOfLatestToast()));
        // The blocked payment is answered on handle 3 with status 1.
        assertEquals("{\"status\":1}", GameSession.lua(3, 3000));

        FloatingWindowManager.uiThreadShowUserCenterWindow(game);
        UiDriver.await("the user centre", 5000, () -> UiDriver.find("user_center_real_name_item") != null);
        UiDriver.find("user_center_real_name_item").performClick();
        UiDriver.await("the real-name form", 5000, () -> UiDriver.find("real_name_et") != null);
        ((EditText) UiDriver.find("real_name_et")).setText("张三");
        ((EditText) UiDriver.find("identity_card_num_et")).setText("110101199003071233");
        // Submits the real-name form; the await then polls the saved status for the current user
        // id.
        UiDriver.find("ok_btn").performClick();
        UiDriver.await("the real name saved", 5000,
                () -> SharedPreferenceUtil.getUserRealNameStatus(game, SharedPreferenceUtil.getUserId(game)));

        UserSdk.payGold(order);
        UiDriver.await("the pay screen", 10000, () -> UiDriver.findText("充值中心") != null);
        UiDriver.find("ok_close").performClick();
        // Waits for the second pay message, so that the latest one read next comes from closing
        // the pay screen unpaid.
        UiDriver.await("the second pay answer", 3000, () -> GameSession.luaMessages(3).size() == 2);
        assertEquals("{\"status\":1}", GameSession.lua(3, 3000));
    }

    /** Types 3, 4 and 5 send the create, enter and level-up reports; other types send none. */
    @Test
    public void roleReportsFollowTheType() throws Exception {
        GameSession.game();
        String uid = new JSONObject(GameSession.guestLogin()).getString("userId");
        // The server's report list may hold reports from other tests; a role id unique to this run
        // keeps only this test's reports.
        String roleId = "role-" + System.nanoTime();
        // Type 6 goes first and must send nothing; types 3, 4 and 5 send create, login and
        // levelUpdate, and type 5 carries level 2.
        for (int type : new int[]{6, 3, 4, 5}) {
            UserSdk.saveRoleInfo(new JSONObject().put("type", type).put("playerId", roleId).put("playerName", "勇者")
                    .put("serverId", "1").put("serverName", "一区").put("playerLevel", type == 5 ? "2" : "1")
                    .put("viplv", "0").put("fight", "100").put("money", "50").put("createRoleTime", "1700000000").toString());
            UiDriver.idle(200);
        }
        UiDriver.await("three reports", 10000, () -> reports(roleId).size() == 3);
        // A further 500 ms lets any late extra report arrive; an extra one would change the joined
        // string and fail the check.
        UiDriver.idle(500);
        StringBuilder seen = new StringBuilder();
        for (JSONObject r : reports(roleId)) {
            seen.append(r.getString("type")).append(':').append(r.getString("role_level")).append(' ');
            // Every report carries the logged-in guest's user id.
            assertEquals(uid, r.getString("userid"));
        }
        assertEquals("create:1 login:1 levelUpdate:2 ", seen.toString());
    }

    /** Lua's JSON: the status, and only the strings that are there; nothing for a handle that isn't registered. */
    @Test
    public void luaJsonForSuccessAndFailure() {
        GameSession.launch(false, false);
        // The last two handles are 0; the check at the end shows that no message is logged for
        // handle 0.
        UserSdkHelper.registerLuaFunc(1, 2, 3, 4, 0, 0);
        UserSdkHelper.onLogin(UserSdkHelper.LOGIN_RESULT_SUCCESS, "u1", "s1", "time=5");
        UserSdkHelper.onLogin(UserSdkHelper.LOGIN_RESULT_FAIL, "", "", "");
        UserSdkHelper.onLogout(UserSdkHelper.LOGOUT_RESULT_FAIL, "");
        UserSdkHelper.onPay(UserSdkHelper.PAY_RESULT_SUCCESS, "");
        UserSdkHelper.onNetworkChange(1);
        UiDriver.idle(10);
        // Success carries userId, authorize_code and ext_info; the failed login, with empty
        // strings, carries only its status.
        assertEquals("[{\"status\":0,\"userId\":\"u1\",\"authorize_code\":\"s1\",\"ext_info\":\"time=5\"}, {\"status\":1}]",
                GameSession.luaMessages(1).toString());
        // A failed logout gives status 1 on handle 4, and a successful pay gives status 0 on
        // handle 3.
        assertEquals("[{\"status\":1}]", GameSession.luaMessages(4).toString());
        assertEquals("[{\"status\":0}]", GameSession.luaMessages(3).toString());
        assertTrue(GameSession.luaMessages(0).isEmpty());
    }

    private static java.util.List<JSONObject> reports(String roleId) {
        java.util.List<JSONObject> mine = new java.util.ArrayList<>();
        try {
            // Parse errors become AssertionError, so the test fails without this helper declaring
            // a checked exception.
            JSONArray all = new JSONArray(PlatformServer.roleReports());
            for (int i = 0; i < all.length(); i++) {
                if (roleId.equals(all.getJSONObject(i).getString("roleid"))) mine.add(all.getJSONObject(i));
            }
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        return mine;
    }
}
