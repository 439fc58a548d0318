package com.obmetro.sdk.privated.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obmetro.sdk.privated.RebatePlayer;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.slqb.bingniaozf.R;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** Exchanging the rebate balance (PrivatedExchangeDialog), opened by the centre's exchange button. */
@RunWith(RobolectricTestRunner.class)
public class PrivatedExchangeDialogTest {

    /** Taps exchange in the centre; a player who has not passed the gates is led through them first. */
    private static void openExchange(RebatePlayer player) {
        UiDriver.click("兑换");
        if ("请先进行实名认证".equals(ShadowToast.getTextOfLatestToast())) {
            player.passRealName();
            UiDriver.click("兑换");
            UiDriver.await("bind-phone gate", 10000, () -> "请先绑定手机".equals(ShadowToast.getTextOfLatestToast()));
            player.bindPhone();
        }
        UiDriver.await("exchange dialog", 10000, () -> UiDriver.find("id_rb_dialog_exchange_list_view") != null);
    }

    /** Picks the amount in the dialog's list, then confirms. */
    private static void exchange(String amount) {
        ListView list = UiDriver.find("id_rb_dialog_exchange_list_view");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (UiDriver.text(list.getChildAt(i)).equals(amount)) list.performItemClick(list.getChildAt(i), i, i);
        }
        UiDriver.idle(1100);
        UiDriver.find("id_rb_dialog_exchange_ensure").performClick();
    }

    /** An exchange that the server refuses for want of Alipay authorisation opens the aliAuth URL in Alipay. */
    @Test
    public void alipayAuthorisationOpensTheAliAuthUrl() throws Exception {
        RebatePlayer player = new RebatePlayer().enterGame("exchange-1", "35");
        player.openCentre();
        openExchange(player);
        assertTrue(UiDriver.text(UiDriver.find("id_rb_dialog_exchange_list_view")).startsWith("1 元 | 5 元 | 10 元"));
        exchange("1 元");
        UiDriver.await("Alipay", 15000, () -> shadowOf(player.act).peekNextStartedActivity() != null);
        Intent alipay = shadowOf(player.act).getNextStartedActivity();
        String auth = "https://rebate-api.example/rebate/aliauth.html?uid=" + SharedPreferenceUtil.getUserId(player.act);
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());
        assertEquals("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(auth, "utf-8"),
                alipay.getDataString());
    }

    /** The selected amount is exchanged and the centre shows the new balance; a refused exchange offers to retry. */
    @Test
    public void exchangeSendsTheSelectedAmountAndShowsTheNewBalance() {
        RebatePlayer player = new RebatePlayer().enterGame("exchange-2", "35");
        player.openCentre();
        openExchange(player);
        // Authorisation on a phone without Alipay: the dialog asks for it instead of failing.
        shadowOf(player.act.getApplication()).checkActivities(true);
        exchange("1 元");
        UiDriver.await("the Alipay hint", 15000, () -> "请先安装支付宝".equals(ShadowToast.getTextOfLatestToast()));
        UiDriver.find("id_rb_dialog_exchange_close").performClick();

        ListView rows = UiDriver.find("ok_rb_rebate_list_view");
        rows.getChildAt(1).findViewById(R.id.ok_rb_item_rebate_btn).performClick();
        UiDriver.await("claim", 15000, () -> "5.0 元".equals(UiDriver.text(UiDriver.find("id_rb_privated_rebate_user_count"))));

        openExchange(player);
        exchange("1 元");
        UiDriver.await("exchange", 15000, () -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4.0 元", UiDriver.text(UiDriver.find("id_rb_privated_rebate_user_count")));

        exchange("10 元");
        UiDriver.await("refusal", 15000, () -> UiDriver.findText("兑换失败") != null);
        assertNotNull(UiDriver.findText("返利余额不足\n是否重新兑换？"));
    }
}
