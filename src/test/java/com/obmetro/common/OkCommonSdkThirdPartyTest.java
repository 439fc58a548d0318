/*
 * Robolectric test of OkCommonSdk's third-party login and pay on the icebird channel, against the
 * local PlatformServer. A QQ login through OkThirdLoginPresent stores the account in preferences,
 * the token store and the account database. payByStatus then creates an order that is kept in the
 * pay order database and handed to the channel. thirdPayResultRequest reports the channel's result
 * with that order's number. The pay steps depend on the login's uid and on the order data the SDK
 * keeps in between.
 */
package com.obmetro.common;

import static com.slqb.bingniaozf.SdkSession.callback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obmetro.common.entity.pojo.TencentLoginInfo;
import com.obmetro.common.entity.pojo.TencentPayInfo;
import com.obmetro.common.entity.request.tencent.TencentRequestPayResultData;
import com.obmetro.common.entity.response.ThirdResponseLoginData;
import com.obmetro.common.present.login.OkThirdLoginPresent;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.handler.OkPayOrderDBHandler;
import com.obmetro.sdk.handler.OkUserInfoDbHelper;
import com.obmetro.sdk.utils.OkLoginTokenUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import prj.iyinghun.platform.sdk.manager.YH_Common;

/** The third-party login and pay against the stand-in server's third-party endpoints, on the icebird channel. */
@RunWith(RobolectricTestRunner.class)
public class OkCommonSdkThirdPartyTest {

    @Test
    public void thirdLoginKeepsTheAccountAndThirdPayHandsTheOrderToTheChannel() {
        FacadeSession.fresh("icebird");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        OkCommonSdk sdk = OkCommonSdk.getInstance();
        FacadeSession.init(act);

        AtomicReference<Object> login = new AtomicReference<>();
        // The login info carries an open id, key, token, pf, pfkey and the "qq" type; the result
        // reaches the callback as ThirdResponseLoginData.
        sdk.thirdLogin(act, new OkThirdLoginPresent(act, callback(login)),
                new TencentLoginInfo("open-1", "key-1", "token-1", "pf-1", "pfkey-1", "qq"));
        UiDriver.await("third login", 10000, () -> login.get() != null);
        ThirdResponseLoginData user = (ThirdResponseLoginData) login.get();
        // The user name returned is "icebird" followed by the uid.
        assertEquals("icebird" + user.getUid(), user.getUserName());
        assertEquals(user.getUid(), SharedPreferenceUtil.getUserId(act));
        assertEquals(user.getUserName(), SharedPreferenceUtil.getUsername(act));
        assertEquals(user.getLoginToken(), OkLoginTokenUtil.getToken(act));
        // The first saved account row holds the same user name and password as the login reply.
        OkUserInfoDbHelper.AccountInfoEntity account = new OkUserInfoDbHelper(act).getAllAccountInfo().get(0);
        assertEquals(user.getUserName(), account.getUsername());
        assertEquals(user.getPassword(), account.getPassword());

        // status 0: the third-party order, kept and handed to the channel, whose billing answers unpaid
        OkPayEntity pay = new OkPayEntity();
        pay.setProductId("gold6");
        pay.setUid(user.getUid());
        pay.setRoleId("7");
        pay.setServerId("1");
        pay.setGamecno("g1");
        AtomicReference<Object> paid = new AtomicReference<>();
        // Status 0 takes the third-party order path, so the callback below gets the channel's
        // unpaid error.
        sdk.payByStatus(act, pay, callback(paid), 0);
        UiDriver.await("third pay", 10000, () -> paid.get() != null);
        assertEquals(YH_Common.PAY_UNPAID, ((OkError) paid.get()).getCode());
        // The SDK keeps the third-party order reply, and its cno is the number stored with the
        // order.
        String cno = sdk.getThirdResponsePayData().getCno();
        OkPayOrderDBHandler.PayOrderEntity order = new OkPayOrderDBHandler(act).getAllPayOrder().get(0);
        // uid and cno are compared joined by a space, so a mismatch in either shows both in one
        // message.
        assertEquals(user.getUid() + " " + cno, order.getUid() + " " + order.getCno());

        // the channel's pay result is reported with the kept order number
        TencentPayInfo result = new TencentPayInfo(new TencentLoginInfo("open-1", "key-1", "token-1", "pf-1", "pfkey-1", "qq"), 600);
        AtomicReference<Object> reported = new AtomicReference<>();
        sdk.thirdPayResultRequest(act, callback(reported), new TencentRequestPayResultData(act, result));
        // The report answers at once, with TRUE.
        assertEquals(Boolean.TRUE, reported.get());
        // The request fills the result's cno with the order number kept from the pay above.
        assertEquals(cno, result.getCno());
    }
}
