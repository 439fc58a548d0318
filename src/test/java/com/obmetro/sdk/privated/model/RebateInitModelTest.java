package com.obmetro.sdk.privated.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obmetro.sdk.privated.RebatePlayer;
import com.obmetro.sdk.privated.config.PrivatedConstants;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rebate init that a role report starts (OkSDK, RebateInitRequest, RebateInitModel). */
@RunWith(RobolectricTestRunner.class)
public class RebateInitModelTest {

    /** A failed init leaves its message for the menu's rebate icon; a later report's init opens the centre with the totals. */
    @Test
    public void roleReportInitialisesTheRebateIcon() {
        RebatePlayer player = new RebatePlayer();
        player.reportRole("", "35");
        UiDriver.await("failed init", 15000, () -> !PrivatedConstants.rebateNotSupportMsg.isEmpty());
        player.tapRebateIcon();
        assertEquals("请先进入游戏", ShadowToast.getTextOfLatestToast());
        assertNull(UiDriver.find("ok_rb_rebate_center_close"));

        player.enterGame("init-1", "35");
        player.openCentre();
        assertEquals("0", UiDriver.text(UiDriver.find("ok_rb_rebate_total_count")));
        assertEquals("0 元", UiDriver.text(UiDriver.find("id_rb_privated_rebate_user_count")));
    }
}
