/*
 * Drives the rebate centre through RebatePlayer: a guest enters a game with a level 35 role, and
 * the centre is opened either from the floating menu or directly through FloatingWindowManager.
 * The tests then read back the header, tabs, rows, claim gates, share dialog and rule dialog as
 * text. A test that changes a server rebate setting keeps the old value that serverSetting returns
 * and puts it back in a finally block, because the setting stays in the running server after the
 * test.
 */
package com.obmetro.sdk.privated.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.obmetro.sdk.privated.RebatePlayer;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.windowmanager.FloatingWindowManager;
import com.slqb.bingniaozf.R;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rebate centre (PrivatedCenterDialog) as the floating menu's rebate icon opens it. */
@RunWith(RobolectricTestRunner.class)
public class PrivatedCenterDialogTest {

    /**
     * Each row reads as its amount, its condition and its button text, in list order; with a level
     * 35 role the rows for levels 10 and 30 are claimable and the row for level 60 is not.
     */
    private static final String LEVEL_ROWS = "+ 1.0 | 角色达到10级 | 领取 | + 5.0 | 角色达到30级 | 领取 | + 20.0 | 角色达到60级 | 未完成";
    private static final String RECHARGE_ROWS = "+ 3.0 | 累计充值30元 | 未完成 | + 12.0 | 累计充值100元 | 未完成";

    /**
     * Returns null for an absent view, so an assertion can tell a missing view from empty text.
     */
    private static String shown(String idName) {
        View v = UiDriver.find(idName);
        return v == null ? null : UiDriver.text(v);
    }

    private static View rowButton(int row) {
        ListView list = UiDriver.find("ok_rb_rebate_list_view");
        // getChildAt counts the rows drawn on screen, so the index is the drawn position and
        // follows the list's current order.
        return list.getChildAt(row).findViewById(R.id.ok_rb_item_rebate_btn);
    }

    /** The header from the role and totals, the loaded tabs, switching them, and close. */
    @Test
    public void openFromTheMenuShowsTheRoleAndTheTabsThenCloses() {
        new RebatePlayer().enterGame("centre-1", "35").openCentre();
        assertEquals("勇者centre-1", shown("ok_rb_rebate_info_role_name"));
        assertEquals("一区    35级", shown("ok_rb_rebate_info_server_name_level"));
        assertTrue(shown("ok_rb_rebate_count").startsWith("游戏已累计发放奖金 "));
        assertEquals("0", shown("ok_rb_rebate_total_count"));
        assertEquals("0 元", shown("id_rb_privated_rebate_user_count"));
        assertEquals(LEVEL_ROWS, shown("ok_rb_rebate_list_view"));
        // Expects the state that firstTabFollowsTheServerSwitches restores in its finally block,
        // where is_show_power_list goes back to 0.
        assertNull("the power section is off", UiDriver.find("ok_rb_rebate_power_bag"));

        UiDriver.click("充值返利");
        assertEquals(RECHARGE_ROWS, shown("ok_rb_rebate_list_view"));
        UiDriver.click("等级礼包");
        assertEquals(LEVEL_ROWS, shown("ok_rb_rebate_list_view"));

        UiDriver.find("ok_rb_rebate_center_close").performClick();
        UiDriver.idle(50);
        assertNull(UiDriver.find("ok_rb_rebate_list_view"));
    }

    /** Level opens first when it is on; with an empty list it says so; recharge, then power, open first when those before are off. */
    @Test
    public void firstTabFollowsTheServerSwitches() throws Exception {
        RebatePlayer player = new RebatePlayer().enterGame("centre-2", "35");
        // A null value becomes an empty JSON array, so the level tab opens with no rows; the old
        // list is kept so it can be put back.
        Object levels = RebatePlayer.serverSetting("level_conf_list", null);
        try {
            player.openCentre();
            assertEquals("暂无数据", shown("ok_rb_rebate_list_data_loading"));
            assertNull(UiDriver.find("ok_rb_rebate_list_view"));
            UiDriver.click("充值返利");
            assertTrue(shown("ok_rb_rebate_list_view").startsWith("+ 3.0 | 累计充值30元"));
            UiDriver.find("ok_rb_rebate_center_close").performClick();

            RebatePlayer.serverSetting("is_show_level_list", 0);
            // Reopens the centre directly, without the floating menu; awaitCentre then waits for
            // its load and the row delay.
            FloatingWindowManager.uiThreadShowRbWindow(player.act);
            RebatePlayer.awaitCentre();
            assertNull(UiDriver.find("ok_rb_rebate_level_bag"));
            assertEquals(RECHARGE_ROWS, shown("ok_rb_rebate_list_view"));
            UiDriver.find("ok_rb_rebate_center_close").performClick();

            RebatePlayer.serverSetting("is_show_accumulate", 0);
            RebatePlayer.serverSetting("is_show_power_list", 1);
            FloatingWindowManager.uiThreadShowRbWindow(player.act);
            RebatePlayer.awaitCentre();
            assertNull(UiDriver.find("ok_rb_rebate_recharge_bag"));
            assertEquals("+ 5.0 | 战力达到10000 | 未完成", shown("ok_rb_rebate_list_view"));
        } finally {
            RebatePlayer.serverSetting("level_conf_list", levels);
            // The switches go back to the fixed values 1, 1 and 0, not to values read beforehand,
            // so these must be the server's starting state.
            RebatePlayer.serverSetting("is_show_level_list", 1);
            RebatePlayer.serverSetting("is_show_accumulate", 1);
            RebatePlayer.serverSetting("is_show_power_list", 0);
        }
    }

    /** A failed load offers one retry; a second failure only says to reopen the centre. */
    @Test
    public void failedLoadOffersOneRetry() throws Exception {
        RebatePlayer player = new RebatePlayer().enterGame("centre-3", "35");
        // The init already succeeded in enterGame, so only the centre's own load meets the closed
        // setting.
        RebatePlayer.serverSetting("open", 0);
        try {
            player.tapRebateIcon();
            UiDriver.await("retry prompt", 15000, () -> UiDriver.findText("该游戏暂未开放返利") != null);
            UiDriver.click("确定");
            UiDriver.await("second failure", 15000,
                    () -> "重试次数超过3次，请退出后重新进入红包中心".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(UiDriver.findText("确定"));
            assertNull("content stays hidden", UiDriver.find("ok_rb_rebate_parent_content"));
        } finally {
            RebatePlayer.serverSetting("open", 1);
        }
    }

    /**
     * A claim waits for real name, then for a bound phone, and runs once the phone is bound;
     * the claimed row moves to the end as done and the totals follow. A row that is not yet open,
     * drawn into the view of a claimable one, claims nothing.
     */
    @Test
    public void claimPassesTheGatesThenMovesTheRowToTheEnd() {
        RebatePlayer player = new RebatePlayer().enterGame("centre-4", "35");
        player.openCentre();
        rowButton(0).performClick();
        // The first tap stops at the real-name gate with only a toast.
        assertEquals("请先进行实名认证", ShadowToast.getTextOfLatestToast());
        player.passRealName();
        assertTrue(SharedPreferenceUtil.getUserRealNameStatus(player.act, SharedPreferenceUtil.getUserId(player.act)));
        // Passing real name leaves the rows as they were, because nothing has been claimed yet.
        assertEquals(LEVEL_ROWS, shown("ok_rb_rebate_list_view"));

        // Waits past the 1.5 s in which newly made rows ignore taps, the same delay that
        // awaitCentre allows.
        UiDriver.idle(1600);
        rowButton(0).performClick();
        UiDriver.await("bind-phone gate", 10000, () -> "请先绑定手机".equals(ShadowToast.getTextOfLatestToast()));
        player.bindPhone();
        // Binding the phone lets the held claim go on without another tap.
        UiDriver.await("claim", 15000, () -> UiDriver.findText("已完成") != null);
        // The claimed 1.0 row moves to the end marked done, the other rows move up one, and both
        // totals go from 0 to 1.0.
        assertEquals("+ 5.0 | 角色达到30级 | 领取 | + 20.0 | 角色达到60级 | 未完成 | + 1.0 | 角色达到10级 | 已完成",
                shown("ok_rb_rebate_list_view"));
        assertEquals("1.0", shown("ok_rb_rebate_total_count"));
        assertEquals("1.0 元", shown("id_rb_privated_rebate_user_count"));

        assertEquals("未完成", UiDriver.text(rowButton(1)));
        // performClick returns false only when no click listener is set, so the view of this row,
        // which is not yet open, carries none, even if the list reused it from a claimable row.
        assertFalse("a row not yet open takes no claim", rowButton(1).performClick());
    }

    /** Share shows the download URL as a QR code beside the URL; with none set it says so. */
    @Test
    public void shareShowsTheDownloadUrlAsQrCode() throws Exception {
        RebatePlayer player = new RebatePlayer().enterGame("centre-5", "35");
        player.openCentre();
        // The expected link is the download URL with the player's uid as its query.
        String url = "https://rebate-api.example/rebate/app.html?uid=" + SharedPreferenceUtil.getUserId(player.act);
        UiDriver.click("分享");
        UiDriver.await("QR dialog", 10000, () -> UiDriver.findText(url) != null);
        // The QR image is taken as the first child of the layout that holds the URL text.
        ImageView qr = (ImageView) ((ViewGroup) UiDriver.findText(url).getParent()).getChildAt(0);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        UiDriver.click("关闭");

        // With an empty downloadUrl, share answers with a toast instead of the dialog; the old
        // value is put back afterwards.
        Object download = RebatePlayer.serverSetting("downloadUrl", "");
        try {
            UiDriver.click("分享");
            UiDriver.await("not configured", 10000, () -> "分享链接未配置...".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            RebatePlayer.serverSetting("downloadUrl", download);
        }
    }

    /** The rules show the server's rule text; with none set, a placeholder. */
    @Test
    public void rulesShowTheRuleText() throws Exception {
        RebatePlayer player = new RebatePlayer().enterGame("centre-6", "35");
        player.openCentre();
        UiDriver.click("活动规则");
        UiDriver.await("rule dialog", 10000, () -> UiDriver.findText("了解") != null);
        assertTrue(UiDriver.text(UiDriver.roots().get(UiDriver.roots().size() - 1)).startsWith("1. 返利以角色为单位计算"));
        UiDriver.click("了解");

        Object rule = RebatePlayer.serverSetting("rule", "");
        try {
            UiDriver.click("活动规则");
            UiDriver.await("placeholder", 10000, () -> UiDriver.findText("活动规则未配置..") != null);
        } finally {
            RebatePlayer.serverSetting("rule", rule);
        }
    }
}
