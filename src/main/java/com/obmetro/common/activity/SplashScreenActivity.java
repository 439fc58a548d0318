/*
 * Shows a splash layout for three seconds, then starts the activity named by this activity's
 * "com.obmetro.common.main" meta-data and finishes itself. A static reference to the first instance
 * lets a second launch pass its intent to the SDK and close at once. Every intent that arrives, in
 * onCreate or onNewIntent, is passed to OkCommonSdk.handleIntent.
 */
package com.obmetro.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.utils.ResourceUtil;

/**
 * SplashScreen功能使用场景：在应用启动时，先显示闪屏界面，比如显示公司的logo,游戏的版本号等,SDK的SplashScreen
 * Activity可以在Manifest文件中做相关配置,游戏需要将SplashScreen Activity中meta-data属性的
 * <b>com.obmetro.common.main</b>替换为游戏自己的activity名字。
 * new Handler().postDelayed()中的第二个参数设置了SplashScreenActivity显示的时长，单位为毫秒
 *
 */
public class SplashScreenActivity extends Activity {
    /**
     * Set to the instance that ran SDK onCreate, and checked by later launches to spot duplicates;
     * nothing in this class clears it.
     */
    private static Activity mActivity = null;
    private static String LOG_TAG = "OK SplashActivity";


    private String mMainActivity; //保存主Activity的完整类名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //加载名为ok_splash_layout的layout
        int splashLayoutIdentifier = ResourceUtil.getLayoutIdentifier(this,"ok_splash_layout");
        setContentView(splashLayoutIdentifier);


        try {
            // Reads meta-data from this activity's own manifest entry, not the application's.
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(
                    getComponentName(), PackageManager.GET_META_DATA);

            if (activityInfo.metaData != null) {
                mMainActivity = activityInfo.metaData
                        .getString("com.obmetro.common.main");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A missing meta-data value, or one that is not a string, stops start-up here instead of
        // failing later at Class.forName.
        if (mMainActivity == null) {
            throw new RuntimeException(
                    "Fail to get the main activity meta data");
        }


        // A different instance after the first one counts as a duplicate launch. Its intent is
        // still handed to the SDK, but SDK onCreate and the delayed start are skipped.
        if(mActivity != null && ! mActivity.equals(this)){
            Log.d(LOG_TAG, "Warning!Reduplicate game activity was detected." +
                    "Activity will finish immediately.");

            OkCommonSdk.getInstance().handleIntent(getIntent(), this);
            finish();
            return;
        }


        // SDK onCreate runs only once, on the first instance, and before that instance's intent is
        // handled.
        OkCommonSdk.getInstance().onCreate(this);
        OkCommonSdk.getInstance().handleIntent(getIntent(), this);

        // Recorded only after SDK set-up, so a launch that threw above never counts as the first
        // instance.
        mActivity = this;

        //延时3秒后启动游戏主Activity
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startRealMainAndKillSelf();
            }
        }, 3000);
    }


    /**
     * Back presses are ignored, so the splash cannot be closed before the main activity starts.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e(LOG_TAG, "onNewIntent");
        super.onNewIntent(intent);
        OkCommonSdk.getInstance().handleIntent(intent, this);
    }

    /**
     * If the configured class name cannot be loaded, a RuntimeException naming it is thrown and
     * finish is never reached.
     */
    private void startRealMainAndKillSelf() {
        // 启动游戏的真正main activity, 并关闭自己
        Intent intent = new Intent();
        try {
            intent.setClass(getApplicationContext(),
                    Class.forName(mMainActivity));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(
                    "Fail to get the main activity of the game "
                            + mMainActivity);
        }
        finish();
    }

}
