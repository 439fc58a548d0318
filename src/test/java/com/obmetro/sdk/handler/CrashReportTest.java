/*
 * Crashes a named worker thread after SDK init and checks the crash text kept in the ok_crash_info
 * file. It then initialises the SDK again and waits for that file to be emptied as the report goes
 * out.
 */
package com.obmetro.sdk.handler;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obmetro.sdk.utils.AppFileHelper;
import com.slqb.bingniaozf.SdkSession;
import com.slqb.bingniaozf.UiDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A crash is kept by CrashCatchHandler and sent to the server at the next start. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void aCrashIsKeptAndReachesTheServerAtTheNextStart() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSession.init(act);
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash report test");
        }, "game-worker");
        worker.start();
        // The uncaught-exception handler runs on the worker before the thread ends, so the text
        // can be read as soon as join returns.
        worker.join();
        String kept = AppFileHelper.getContent(act, "ok_crash_info");
        assertTrue(kept, kept.contains("game-worker") && kept.contains("IllegalStateException: crash report test"));

        SdkSession.init(act);
        UiDriver.await("the crash sent", 10000, () -> AppFileHelper.getContent(act, "ok_crash_info").isEmpty());
    }
}
