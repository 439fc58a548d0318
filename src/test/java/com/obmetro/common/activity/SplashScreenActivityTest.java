/*
 * Checks that the splash activity shows a logo, waits about three seconds on the main looper, then
 * starts the activity named in its manifest meta-data and finishes, and that a second launch with
 * a view intent finishes at once. The test reads the splash's ActivityInfo from Robolectric's
 * package manager, checks the declared target, then rewrites that meta-data to MainActivity. The
 * rewrite comes before the splash is built, so whenever the splash reads the value it finds
 * MainActivity.
 */
package com.obmetro.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmetro.bingniao.MainActivity;
import com.obmetro.common.FacadeSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void splashForThreeSecondsThenTheNamedActivityAndASecondLaunchCloses() {
        FacadeSession.fresh("okgame");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg);
        ActivityInfo splashInfo = null;
        // Scans every declared activity for the splash by class name; if none matches, splashInfo
        // stays null and the next line throws.
        for (ActivityInfo a : info.activities) if (a.name.equals(SplashScreenActivity.class.getName())) splashInfo = a;
        assertEquals("com.bravavan.maoxian.MXApp", splashInfo.metaData.getString("com.obmetro.common.main"));
        // MXApp is not in the build yet: the splash is pointed at an activity that is
        splashInfo.metaData.putString("com.obmetro.common.main", MainActivity.class.getName());

        // setup() runs the whole create-start-resume sequence, so the timer is already counting
        // when the looper is idled below.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // ok_splash_layout: the logo on white
        ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof ImageView);
        // Idling 2900 ms must start nothing and leave the splash open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // Another 200 ms, 3100 ms in all, must start the target, so the delay falls between those
        // two marks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(new ComponentName(pkg, MainActivity.class.getName()), next.getComponent());
        assertTrue(splash.isFinishing());

        // a second launch hands its intent to the SDK and closes at once, starting nothing
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(Intent.ACTION_VIEW)).setup().get();
        // Finishing is requested during setup itself, before any looper time passes.
        assertTrue(again.isFinishing());
        // Idling past the first launch's 3100 ms shows no delayed start was queued for this second
        // launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
