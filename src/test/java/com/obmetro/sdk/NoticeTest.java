/*
 * Exercises DialogManager's queue in two ways: through the notice request that follows a guest
 * login, and directly with dialogs built by hand. Each test starts from SdkSession.newProcess and
 * a new activity. The notice must wait behind the bind prompt, show its HTML in a WebView, and
 * stay hidden on the next request once its checkbox is ticked. The queue shows one dialog at a
 * time, and while a real-name dialog sits in it, addDialog refuses a further notice until that
 * dialog is dismissed.
 */
package com.obmetro.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.obmetro.common.entity.request.RequestNoticeData;
import com.obmetro.common.model.OkObtainNoticeModel;
import com.obmetro.sdk.dialog.OkGameBroadcastDialog;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.dialog.OkTipDialog;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DialogManager;
import com.slqb.bingniaozf.SdkSession;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notice after login, shown through DialogManager's queue. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    private Activity act;

    @Before
    public void start() {
        SdkSession.newProcess();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void noticeFollowsTheQueuedBindPromptAndDontShowAgainHidesIt() {
        OkSDK sdk = SdkSession.init(act);
        ResponseLoginData login = SdkSession.guestLogin(sdk, act);
        // OkCommonSdk asks for the notice after each login.
        new OkObtainNoticeModel(act, null, new RequestNoticeData(act, login.getUid())).executeTask();
        UiDriver.await("bind prompt", 10000, () -> UiDriver.find("ok_continue_game_btn") != null);
        // The notice is already queued behind the bind prompt but must not be on screen yet.
        assertNull(UiDriver.find("ok_broadcast_confirm"));
        UiDriver.find("ok_continue_game_btn").performClick();
        UiDriver.await("notice", 5000, () -> UiDriver.find("ok_broadcast_confirm") != null);
        WebView web = UiDriver.find("ok_broadcast_dialog_webview");
        // Checks the HTML handed to loadDataWithBaseURL, not a loaded URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("开服公告"));

        ((CheckBox) UiDriver.find("is_show_next_time")).setChecked(true);
        // Confirming with the checkbox ticked is what keeps the notice hidden on the next request.
        UiDriver.find("ok_broadcast_confirm").performClick();
        assertNull(UiDriver.find("ok_broadcast_confirm"));
        OkObtainNoticeModel again = new OkObtainNoticeModel(act, null, new RequestNoticeData(act, login.getUid()));
        again.executeTask();
        // The second request is awaited until FINISHED so the check below runs after its response
        // was handled, not before the response arrived.
        UiDriver.await("second notice request", 10000, () -> again.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(UiDriver.find("ok_broadcast_confirm"));
    }

    @Test
    public void queueShowsOneDialogAtATimeAndRefusesOthersWhileARealNameDialogWaits() {
        DialogManager queue = DialogManager.getInstance();
        OkTipDialog tip = new OkTipDialog(act, "first", null);
        OkGameBroadcastDialog notice = new OkGameBroadcastDialog(act, "<p>notice</p>", "1");
        // Both adds succeed while no real-name dialog is queued, and showDialogs displays only the
        // head of the queue.
        assertTrue(queue.addDialog(tip));
        assertTrue(queue.addDialog(notice));
        queue.showDialogs();
        UiDriver.idle(10);
        assertTrue(tip.isShowing());
        assertFalse(notice.isShowing());
        tip.dismiss();
        UiDriver.idle(10);
        // Dismissing the head is enough for the queue to show the next dialog, with no further
        // showDialogs call.
        assertTrue(notice.isShowing());
        notice.dismiss();

        OkRealNameDialog realName = new OkRealNameDialog(act);
        assertTrue(queue.addDialog(realName));
        // The same kind of notice that was accepted earlier is refused while the real-name dialog
        // waits.
        assertFalse(queue.addDialog(new OkGameBroadcastDialog(act, "<p>later</p>", "2")));
        queue.showDialogs();
        UiDriver.idle(10);
        assertTrue(realName.isShowing());
        realName.dismiss();
        UiDriver.idle(10);
        // Once the real-name dialog is dismissed, the same notice is accepted again.
        assertTrue(queue.addDialog(new OkGameBroadcastDialog(act, "<p>later</p>", "2")));
    }
}
