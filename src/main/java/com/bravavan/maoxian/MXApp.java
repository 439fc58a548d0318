/*
 * Entry activity that runs a hot update before the game: once the update reports finished, or at
 * once when bInit is already set, it opens GameActivity and finishes itself. It keeps itself in a
 * static instance and offers static getters that pass straight through to PhoneInfo, the update
 * log and the splash removal in GameActivity.
 */
package com.bravavan.maoxian;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bravavan.hotupdate.HotUpdateActivity;
import com.tencent.bugly.crashreport.CrashReport;

public class MXApp extends HotUpdateActivity {

    private static MXApp MXAppInstance = null;
    
    public static MXApp getInstance() {
        return MXAppInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MXAppInstance = this;
        // bInit comes from HotUpdateActivity; when it is true, the update step is skipped
        // entirely, and so are the crash reporting setup and the listener.
        if(bInit){
            startGameActivity();
        }
        else {
            checkBugly();
            savedInstance = savedInstanceState;
            setHotUpdateListener(new HotUpdateListener() {
                @Override
                public void onUpdateFinished() {
                    startGameActivity();
                }

                @Override
                public void onUpdateError() {

                }
            });
            startHotUpdate();
        }
    }

    private void startGameActivity(){
        Intent i = new Intent(this, GameActivity.class);
        // Extras from the launching intent are copied to GameActivity, and finish() removes this
        // activity so it does not stay under GameActivity in the back stack.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        i.putExtras(this.getIntent());
        startActivity(i);
        finish();
    }

    /**
     * Set only on the path that starts a hot update; the bInit path leaves it as it was.
     */
    static Bundle savedInstance;

    protected void checkBugly() {
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Reads two application meta-data entries from the manifest; crash reporting starts
            // only when bugly_use is true, and it uses bugly_id as the app id.
            Boolean useBugly = appInfo.metaData.getBoolean("bugly_use");
            String buglyAppId = appInfo.metaData.getString("bugly_id");
            if(useBugly){
                CrashReport.initCrashReport(getApplicationContext(), buglyAppId, false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static int getBatteryLevel(){
        return PhoneInfo.getBatteryLevel();
    }
    public static int getSingnalLevel(){
        return PhoneInfo.getSingnalLevel();
    }

    public static void changeAppBrightness(int brightness){
        PhoneInfo.changeAppBrightness(brightness);
    }

    public static int[] getNetInfo(){
        return PhoneInfo.getNetInfo();
    }
    public static int getNetType(){
        return PhoneInfo.getNetType();
    }
    public static int getNetLevel(){
        return PhoneInfo.getNetLevel();
    }

    public static String getIMEIID(){
        return PhoneInfo.getIMEIID();
    }

    public static String getSystemVersion(){
        return PhoneInfo.getSystemVersion();
    }

    public static String getDeviceModel(){
        return PhoneInfo.getDeviceModel();
    }
    
    public static String getUpdateLog(){
        // mLogStr is a static field inherited from HotUpdateActivity, read here through the class
        // name.
        return MXApp.mLogStr;
    }

    public static void removeInitBg(){
        GameActivity.removeInitBg();
    }
}
