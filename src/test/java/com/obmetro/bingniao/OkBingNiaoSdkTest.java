package com.obmetro.bingniao;

import static com.slqb.bingniaozf.SdkSession.callback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obmetro.common.FacadeSession;
import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import prj.iyinghun.platform.sdk.manager.YH_Common;

/** The icebird channel through the facade, the channel stand-in and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OkBingNiaoSdkTest {

    private static ResponseLoginData login(OkCommonSdk sdk, Activity act) {
        AtomicReference<Object> login = new AtomicReference<>();
        UiDriver.idle(550); // the facade drops a second login within 500 ms
        sdk.login(act, callback(login));
        UiDriver.await("login", 10000, () -> login.get() != null);
        return (ResponseLoginData) login.get();
    }

    @Test
    public void icebirdChannelEndToEnd() {
        FacadeSession.fresh("icebird");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        OkCommonSdk sdk = OkCommonSdk.getInstance();
        sdk.onCreate(act);
        FacadeSession.init(act);
        assertTrue(FacadeSession.channelLog().contains("YH_Common init orientation=7"));
        AtomicReference<Object> switched = new AtomicReference<>();
        sdk.setLogoutListener(act, callback(switched));

        // sid and extra from the channel, checked by the server, whose answer goes back to the channel
        ResponseLoginData first = login(sdk, act);
        assertTrue(first.isNew());
        assertTrue(FacadeSession.channelLog().contains("YH_Common onLoginRsp {\"code\":0"));
        OkRoleEntity role = new OkRoleEntity();
        role.setRoleId("7");
        role.setRoleLevel("3");
        role.setServerId("1");
        sdk.sendRoleLoginData(act, role);
        assertEquals(first.getUid(), role.getUserId());
        assertTrue(FacadeSession.channelLog().contains("YH_Common onLoginRoleInfo"));

        // a login while the channel's session is open is an account switch (retCode 5): the logout
        // listener hears of it and the game's next login verifies the new channel user
        AtomicReference<Object> none = new AtomicReference<>();
        UiDriver.idle(550);
        sdk.login(act, callback(none));
        UiDriver.await("switch", 5000, () -> switched.get() != null);
        ResponseLoginData second = login(sdk, act);
        assertNotEquals(first.getUid(), second.getUid());
        assertEquals(null, none.get());

        // the order is placed on the server and handed to the channel's buy, which answers unpaid
        OkPayEntity pay = new OkPayEntity();
        pay.setProductId("com.czsc.cz2");
        pay.setUid(second.getUid());
        pay.setRoleId("7");
        pay.setServerId("1");
        pay.setGamecno("g1");
        AtomicReference<Object> paid = new AtomicReference<>();
        sdk.pay(act, pay, callback(paid));
        UiDriver.await("pay", 10000, () -> paid.get() != null);
        assertEquals(YH_Common.PAY_UNPAID, ((OkError) paid.get()).getCode());
        assertTrue(FacadeSession.channelLog().contains("amount=600.0"));

        AtomicReference<Object> out = new AtomicReference<>();
        sdk.logOut(act, callback(out));
        assertEquals(Boolean.TRUE, out.get());

        // exit: the channel's dialog; cancel (28) keeps the game, confirm (27) ends it
        assertTrue(sdk.hasExitGameDialog(act));
        sdk.showExitGameDialog(act);
        UiDriver.idle(10);
        UiDriver.click("取消");
        assertFalse(act.isFinishing());
        sdk.showExitGameDialog(act);
        UiDriver.idle(10);
        UiDriver.click("确认");
        assertTrue(act.isFinishing());
    }
}
