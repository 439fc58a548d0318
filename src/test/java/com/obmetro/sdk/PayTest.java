/*
 * Pays from LoggedInGuest's guest account through OkSDK.pay and drives the pay WebView by calling
 * its WebViewClient with the okgamepay and okgamepayover links that the server's pages contain.
 * The first test checks that pay fails with code -1 before real-name verification and on an empty
 * server id. It then places an order, stored by OkPayOrderDBHandler, and ends it unpaid. The
 * second test places an order, adds a second order for the same uid, and lets
 * OkPayOrderStatusHandler work: the added order is dropped, and the placed one is kept until it is
 * marked paid, then its price is reported and it is removed.
 */
package com.obmetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.handler.OkPayOrderDBHandler;
import com.obmetro.sdk.handler.OkPayOrderStatusHandler;
import com.slqb.bingniaozf.SdkSession;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;


/** Pay as OkCommonSdk calls it: the real-name gate, the web pay page, the order and its state. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends LoggedInGuest {

    private OkPayEntity entity() {
        OkPayEntity e = new OkPayEntity();
        e.setProductId("gold6");
        e.setUid(login.getUid());
        e.setServerId("1");
        e.setServerName("一区");
        e.setRoleId("r1");
        e.setRoleName("勇者");
        e.setRoleLevel("1");
        // gamecno is made unique per call from nanoTime, so each pay starts a new game order.
        e.setGamecno("g" + System.nanoTime());
        e.setChannel("okgame");
        return e;
    }

    /**
     * The real-name gate's failure is read right after this returns, so that failure is delivered
     * before pay returns.
     */
    private AtomicReference<Object> pay(OkPayEntity e) {
        AtomicReference<Object> result = new AtomicReference<>();
        sdk.pay(act, e, SdkSession.callback(result));
        return result;
    }

    /**
     * Waits until the WebView exists and its last loaded URL contains the given text, for example
     * PayApi.webPayView for the pay-type page or PayApi.payOrder for the order page.
     */
    private WebView payPage(String what) {
        UiDriver.await(what, 10000, () -> UiDriver.find("ok_webview") != null
                && String.valueOf(shadowOf((WebView) UiDriver.find("ok_webview")).getLastLoadedUrl()).contains(what));
        return UiDriver.find("ok_webview");
    }

    /** Opens pay, chooses the first pay type the server's page offers and returns the order page's WebView. */
    private WebView placeOrder(AtomicReference<Object> result) throws Exception {
        WebView web = payPage("PayApi.webPayView");
        // The page body comes from SdkSteps.page, because Robolectric's WebView only records the
        // URL it was asked to load.
        String page = SdkSteps.page(shadowOf(web).getLastLoadedUrl());
        assertTrue(page, page.contains("60钻石") && page.contains("href=\"okgamepay:alipay\""));
        // Calls the client as a tapped link would; the alipay link leads to the order page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "okgamepay:alipay");
        return payPage("PayApi.payOrder");
    }

    @Test
    public void payPassesTheRealNameGateThenPlacesAnOrderThatEndsUnpaid() throws Exception {
        AtomicReference<Object> gated = pay(entity());
        // Before verification, pay shows a toast and fails at once with code -1.
        assertEquals("请先进行实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, ((OkError) gated.get()).getCode());
        SdkSteps.verifyRealName(act, login.getUid());
        OkPayEntity invalid = entity();
        // Even after verification, an empty server id is rejected the same way, and no pay page
        // opens.
        invalid.setServerId("");
        assertEquals(-1, ((OkError) pay(invalid).get()).getCode());
        assertNull(UiDriver.find("ok_webview"));

        AtomicReference<Object> result = pay(entity());
        WebView web = placeOrder(result);
        String orderUrl = shadowOf(web).getLastLoadedUrl();
        // Exactly one order is stored, under the guest's uid.
        List<OkPayOrderDBHandler.PayOrderEntity> orders = new OkPayOrderDBHandler(act).getAllPayOrder();
        assertEquals(1, orders.size());
        assertEquals(login.getUid(), orders.get(0).getUid());
        // The order page URL ends with the stored order's cno.
        assertTrue(orderUrl.endsWith("cno=" + orders.get(0).getCno()));

        String page = SdkSteps.page(orderUrl);
        assertTrue(page, page.contains("未支付") && page.contains("href=\"okgamepayover:unpaid\""));
        // The okgamepayover link ends pay with its suffix as the error message and closes the
        // page, but the order stays in the database.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "okgamepayover:unpaid");
        OkError error = (OkError) result.get();
        assertEquals("unpaid", error.getMsg());
        // The pay-over link only ends the payment; the web view doesn't try to load it.
        assertEquals(orderUrl, shadowOf(web).getLastLoadedUrl());
        assertNull(UiDriver.find("ok_webview"));
        assertEquals(1, new OkPayOrderDBHandler(act).getAllPayOrder().size());
    }

    @Test
    public void orderStateKeepsAnUnpaidOrderReportsAPaidOnesPriceAndDropsAnUnknownOne() throws Exception {
        // This first pay only meets the real-name gate, so no order comes from it.
        pay(entity());
        SdkSteps.verifyRealName(act, login.getUid());
        AtomicReference<Object> result = pay(entity());
        placeOrder(result);
        OkPayOrderDBHandler db = new OkPayOrderDBHandler(act);
        String cno = db.getAllPayOrder().get(0).getCno();
        db.insertPayOrder(new OkPayOrderDBHandler.PayOrderEntity(login.getUid(), "0"));

        // Closing after an order was placed reports success; OkCommonSdk then checks the orders.
        UiDriver.find("ok_close").performClick();
        assertEquals(Boolean.TRUE, result.get());
        AtomicReference<Object> price = new AtomicReference<>();
        // The callback is set before work() so a paid order's price has somewhere to go.
        OkPayOrderStatusHandler.getInstance(act).setMrCallback(SdkSession.callback(price));
        OkPayOrderStatusHandler.getInstance(act).work();

        UiDriver.await("the unknown order dropped", 10000, () -> db.getAllPayOrder().size() == 1);
        assertEquals(cno, db.getAllPayOrder().get(0).getCno());
        assertNull(price.get());
        // markPaid returns true for the placed order's cno; until then the order stays and no
        // price is reported.
        assertTrue(SdkSession.markPaid(cno));
        UiDriver.await("the paid order reported", 10000, () -> price.get() != null);
        // assertEquals compares objects here, so the reported price must be the Integer 6; a Long
        // or Double 6 would fail.
        assertEquals(6, price.get());
        UiDriver.await("the paid order dropped", 10000, () -> db.getAllPayOrder().isEmpty());
    }
}
