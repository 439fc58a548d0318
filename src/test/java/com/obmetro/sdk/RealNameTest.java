package com.obmetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.obmetro.common.entity.request.RequestNoticeData;
import com.obmetro.common.model.OkObtainNoticeModel;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.present.realname.OkQueryRealnameStatePresent;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.polling.OkRealNameModel;
import com.obmetro.sdk.utils.polling.OkRealNamePollingRequestData;
import com.obmetro.sdk.utils.polling.OkRealNamePollingUtils;
import com.slqb.bingniaozf.SdkSession;
import com.slqb.bingniaozf.UiDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** Real name after login as OkCommonSdk runs it, the form's checks, getRealNameInfo and anti-addiction. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends LoggedInGuest {

    @After
    public void stopPolling() {
        OkRealNamePollingUtils.stopPolling();
    }

    private TextView error() {
        return UiDriver.find("ok_authentication_error_tv");
    }

    @Test
    public void realNameFormChecksTheInputKeepsTheSuccessPerUidAndAnswersTheAge() {
        // What OkCommonSdk does after a login: the real-name state query, then the notice request.
        OkQueryRealnameStatePresent query = new OkQueryRealnameStatePresent(act);
        query.attachDialog(new OkRealNameDialog(act));
        query.doQueryRealnameState(OkQueryRealnameStatePresent.QUERY_REALNAME_STATE_TASK, login.getUid(),
                SharedPreferenceUtil.getUsername(act));
        new OkObtainNoticeModel(act, null, new RequestNoticeData(act, login.getUid())).executeTask();
        // The bind prompt that the login queued comes first; the real-name form follows it.
        UiDriver.await("bind prompt", 10000, () -> UiDriver.find("ok_continue_game_btn") != null);
        UiDriver.find("ok_continue_game_btn").performClick();
        UiDriver.await("real-name form", 10000, () -> UiDriver.find("ok_real_name_et") != null);

        // Verification is forced: the close button only shows a toast.
        UiDriver.find("ok_real_name_close_iv").performClick();
        assertNotNull(UiDriver.find("ok_real_name_et"));
        SdkSteps.submitRealName("", SdkSteps.ADULT_ID);
        assertEquals("请输入您的姓名", error().getText().toString());
        SdkSteps.submitRealName("张三", "11010519491231002");
        assertEquals("身份证需为18位", error().getText().toString());
        SdkSteps.submitRealName("张三", "110105194913310021");
        assertEquals("身份证号码格式不正确", error().getText().toString());
        // A well-formed number with a wrong check character is sent; the server's refusal shows.
        SdkSteps.submitRealName("张三", "110105194912310021");
        UiDriver.await("the server's refusal", 10000, () -> "身份证号码不正确".equals(error().getText().toString()));
        assertFalse(SharedPreferenceUtil.getUserRealNameStatus(act, login.getUid()));

        SdkSteps.verifyRealName(act, login.getUid());
        assertFalse(SharedPreferenceUtil.getUserRealNameStatus(act, "0"));

        AtomicReference<Object> info = new AtomicReference<>();
        sdk.getRealNameInfo(act, SdkSession.callback(info));
        UiDriver.await("real-name info", 10000, () -> info.get() != null);
        assertTrue(((Bundle) info.get()).getInt("Age") >= 75);
    }

    @Test
    public void antiAddictionPollingBlocksAnUnverifiedPlayerWhenTheServerSaysSo() {
        // An unverified player's state query starts the poll, which reports one minute at once.
        OkRealNamePollingUtils.startPolling(act, 0, 0, 1);
        // Each later minute's poll is the timer task's request; the server ends the free time at 60.
        for (int minute = 1; minute <= 70 && !UiDriver.screenText().contains("已用完"); minute++) {
            Bundle b = new Bundle();
            b.putString("uid", login.getUid());
            b.putString("real", "0");
            b.putString("adult", "0");
            OkRealNameModel poll = new OkRealNameModel(act, new OkRealNamePollingRequestData(act, b), b);
            poll.execute(new OkRealNamePollingRequestData(act, b));
            UiDriver.await("poll", 10000, () -> poll.getStatus() == AsyncTask.Status.FINISHED);
        }
        assertTrue(UiDriver.screenText(), UiDriver.screenText().contains("游客体验时间已用完"));
        assertNotNull(UiDriver.findText("退出"));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        UiDriver.click("确定");
        UiDriver.await("real-name form", 5000, () -> UiDriver.find("ok_real_name_et") != null);
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }
}
