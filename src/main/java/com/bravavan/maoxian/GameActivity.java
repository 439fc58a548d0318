/*
 * Runs the game on top of SDLActivity and relays every lifecycle, intent, permission and
 * activity-result callback to UserSdk, with PhoneInfo also told of create, resume, stop, destroy
 * and soft keyboard changes. On create it lays a full-screen splash image over the window's decor
 * view and keeps it in the static initBg. Two paths can take the splash down: a timer that fires
 * three seconds later, or the static removeInitBg, which MXApp exposes. Both run the removal on
 * the UI thread and set initBg to null, and that null tells the other path the image is already
 * gone; the timer removes only the image it was started for.
 */
package com.bravavan.maoxian;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravavan.maoxian.sdk.UserSdk;

import java.util.Timer;
import java.util.TimerTask;

import org.libsdl.app.PlatformUtil;
import org.libsdl.app.SDLActivity;
import org.libsdl.app.ScreenUtil;
import org.libsdl.app.SoftKeyboardStateHelper;

public class GameActivity extends SDLActivity {

    /**
     * Static so that removeInitBg can reach it without an instance; null means no splash is
     * currently shown.
     */
    private static ImageView initBg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.handleNotchInScreen(this, null);
        PhoneInfo.onCreate(savedInstanceState);
        UserSdk.onCreate(savedInstanceState);
        MXApp.getBatteryLevel();
        MXApp.getNetType();
        MXApp.getNetLevel();
        showInitBg();
        // mLayout is set up by SDLActivity during super.onCreate, so the keyboard helper must be
        // created after that call; open and close events reach PhoneInfo as a true or false flag.
        SoftKeyboardStateHelper keyboardHelper = new SoftKeyboardStateHelper(mLayout);
        keyboardHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                PhoneInfo.softKeyboardChange(true);
            }

            @Override
            public void onSoftKeyboardClosed() {
                PhoneInfo.softKeyboardChange(false);
            }
        });
        Log.e("GameActivity", "onCreate");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();//虚拟按键的keyCode
        int action = event.getAction();
        Log.d("GameActivity", "keyCode:" + keyCode);
        // Android dispatches both a down and an up event for each press, so acting only on
        // ACTION_UP calls UserSdk.quit once per press; the event still goes on to super
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (action == KeyEvent.ACTION_UP) {
                UserSdk.quit();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UserSdk.onStart();
        Log.e("GameActivity", "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UserSdk.onRestart();
        Log.e("GameActivity", "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserSdk.onResume();
        PhoneInfo.onResume();
        Log.e("GameActivity", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserSdk.onPause();
        Log.e("GameActivity", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        UserSdk.onStop();
        PhoneInfo.onStop();
        Log.e("GameActivity", "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserSdk.onDestroy();
        PhoneInfo.onDestroy();
        Log.e("GameActivity", "onDestroy");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UserSdk.onWindowFocusChanged(hasFocus);
        Log.e("GameActivity", "onWindowFocusChanged");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UserSdk.onActivityResult(requestCode, resultCode, data);
        Log.e("GameActivity", "onActivityResult");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UserSdk.onNewIntent(intent);
        Log.e("GameActivity", "onNewIntent");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UserSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void showInitBg(){
        // The decor view is the window's root, so the image added to it last is drawn above the
        // game's content.
        final ViewGroup viewGroup = (ViewGroup) this.getWindow().getDecorView();
        initBg = new ImageView(this);
        initBg.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initBg.setScaleType(ImageView.ScaleType.FIT_XY);
        initBg.setImageResource(R.drawable.initbg);
        viewGroup.addView(initBg);
        // Remove the splash image after 3 seconds if it is still shown
        final ImageView bg = initBg;
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            // A TimerTask runs on the Timer's own thread, so the removal is posted to the UI
            // thread; the check skips it when removeInitBg got there first or a newer splash
            // has replaced this one.
            public void run() {
                timer.cancel();
                PlatformUtil.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(initBg==bg){
                            viewGroup.removeView(bg);
                            initBg = null;
                        }
                    }
                });
            }
        };
        // A one-shot delay of 3000 ms, counted from this call.
        timer.schedule(task, 3000);
    }

    /**
     * Callable without an activity instance; it finds the current activity through PlatformUtil,
     * does nothing when there is none or the splash is already gone, and otherwise removes the
     * image and clears initBg on the UI thread.
     */
    public static void removeInitBg(){
        if(PlatformUtil.getActivity()!=null) {
            if(initBg!=null){
                PlatformUtil.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ViewGroup viewGroup = (ViewGroup) PlatformUtil.getActivity().getWindow().getDecorView();
                        viewGroup.removeView(initBg);
                        initBg = null;
                    }
                });
            }
        }
    }
}
