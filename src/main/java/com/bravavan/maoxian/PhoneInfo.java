/*
 * Gathers device and environment state for a game's Lua side: mobile and Wi‑Fi signal quality,
 * battery percentage, screen brightness, device orientation and identifiers. It also pushes events
 * into Lua through LuaJavaBridge. All state is static. onCreate must run first: it builds the
 * signal listener and battery receiver, looks up TelephonyManager, WifiManager and the sensors,
 * and caches the display, and later methods dereference all of these. onResume and onDestroy
 * register and unregister the listeners, while the getters only read the fields those listeners
 * keep updated. Lua callbacks are chosen by function ids, where 0 means none is registered.
 */
package com.bravavan.maoxian;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONObject;
import org.libsdl.app.PlatformUtil;

public class PhoneInfo {
    private static TelephonyManager Tel;
    private static PhoneStateListener listener;
    private static BroadcastReceiver receiver;
    private static IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    /**
     * Percentage from 0 to 100, written by the battery receiver; it stays 0 until the first
     * ACTION_BATTERY_CHANGED broadcast arrives.
     */
    private static int batteryLevel;
    /**
     * Mobile signal bucket from 0 to 4, written by the phone-state listener and read by
     * getSingnalLevel and the network-level methods.
     */
    private static int singnalLevel;
    private static WifiInfo wifiInfo;
    private static int wifiLevel;
    private static WifiManager wifiManager;
    private static SensorManager sensorManager;
    private static Sensor accelerometer;
    private static Sensor magneticField;
    /**
     * Low-pass filtered sensor readings that start at zero, so the first events are pulled toward
     * zero until the filter settles.
     */
    private static float[] accelerometerReading = new float[3];
    private static float[] magnetometerReading = new float[3];
    private static float[] rotationMatrix = new float[9];
    /**
     * Azimuth, pitch and roll in radians, filled by SensorManager.getOrientation and returned by
     * getSensorX, getSensorY and getSensorZ.
     */
    private static float[] orientationAngles = new float[3];
	private static Display display;
    private static ContentObserver mBrightnessObserver;
    /**
     * Lua function ids for the callbacks; while an id is 0, the matching notify method makes no
     * call.
     */
    private static int brightnessChangeFunId=0;
    private static int softKeyboardChangeFunId=0;
    private static int showOrHideChrysanthemumFunId=0;

    /**
     * Signal, battery and brightness watching start here at once. The sensors are only looked up
     * here and are registered later in onResume, so orientation stays at zero until onResume runs.
     */
    public static void onCreate(Bundle savedInstanceState)
    {
        listener = new PhoneStateListener(){
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                // asu强度 0-31* (0无信号，31-强)
                int asu = signalStrength.getGsmSignalStrength();
                // 99 is the GSM value for an unknown strength, so it counts as no signal. For
                // example, asu 10 fails the >= 12 test, passes >= 8 and gives level 3.
                if (asu <= 2 || asu == 99)
                {
                    singnalLevel = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN;
                }
                else if (asu >= 12)
                {
                    singnalLevel = NETLEVEL_STRENGTH_GREAT;// app 强
                }
                else if (asu >= 8)
                {
                    singnalLevel = NETLEVEL_STRENGTH_GOOD;// app 不错
                }
                else if (asu >= 5)
                {
                    singnalLevel = NETLEVEL_STRENGTH_MODERATE;// app 中等
                }
                else
                {
                    singnalLevel = NETLEVEL_STRENGTH_POOR;// app 弱
                }
            }
        };
        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent)
            {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
                {
                    // If the extras are missing, level defaults to 0 and scale to 100. For
                    // example, level 45 with scale 50 gives (45*100)/50 = 90 percent.
                    int level=intent.getIntExtra("level", 0);//获取当前电量
                    int scale=intent.getIntExtra("scale", 100);//获取总电量
                    int percentage=(level*100)/scale;
                    batteryLevel = percentage;
                }
            }
        };
        Tel= (TelephonyManager) PlatformUtil.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        Tel.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);


        wifiManager = (WifiManager) PlatformUtil.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        PlatformUtil.getActivity().registerReceiver(receiver, filter);



        // new Handler() binds to the calling thread's looper, so onCreate must run on a thread
        // that has one. The observer passes its change flag to Lua as the string "true" or
        // "false", on the UI thread.
        mBrightnessObserver = new ContentObserver(new Handler()) {
            public void onChange(boolean fChange) {
                if(brightnessChangeFunId!=0)
                {
                    PlatformUtil.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            LuaJavaBridge.callLuaFunctionWithString(brightnessChangeFunId, String.valueOf(fChange));
                        }
                    });
                }

            }
        };
        // The true argument also reports changes to descendant URIs of the brightness setting.
        PlatformUtil.getActivity().getContentResolver().registerContentObserver( Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),true, mBrightnessObserver);

        sensorManager = (SensorManager) PlatformUtil.getActivity().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);


		display = PlatformUtil.getActivity().getWindowManager().getDefaultDisplay();
    }


    /**
     * Replaces any earlier id; passing 0 turns the brightness callback off.
     */
    public static void registerBrightnessChange(int nBrightnessChangeFunId) {
        brightnessChangeFunId = nBrightnessChangeFunId;
    }

    public static void registerSoftKeyboardChange(int nSoftKeyboardChangeFunId) {
        softKeyboardChangeFunId = nSoftKeyboardChangeFunId;
    }
    public static void registerShowOrHideChrysanthemum(int nShowOrHideChrysanthemumFunId) {
        showOrHideChrysanthemumFunId = nShowOrHideChrysanthemumFunId;
    }




    /**
     * Tells Lua "1" when the keyboard opens and "0" when it closes, always from the UI thread.
     */
    public static void softKeyboardChange(final boolean fOpen)
    {
        if(softKeyboardChangeFunId!=0 && PlatformUtil.getActivity()!=null)
        {
            PlatformUtil.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (fOpen)
                    {
                        LuaJavaBridge.callLuaFunctionWithString(softKeyboardChangeFunId, String.valueOf(1));
                    }
                    else
                    {
                        LuaJavaBridge.callLuaFunctionWithString(softKeyboardChangeFunId, String.valueOf(0));
                    }
                }
            });
        }

    }

    /**
     * deviceId and androidId carry the same ANDROID_ID value. Any exception, such as a failed
     * package lookup, gives an empty string rather than partial JSON.
     */
    public static String getDeviceInfo()
    {
        try{
            Activity activity = PlatformUtil.getActivity();
            JSONObject json = new JSONObject();
            String androidID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            String deviceId = androidID;
            String phoneId = getPhoneNumber();
            json.put("deviceId", deviceId);
            json.put("androidId", androidID);
            json.put("versionRelease", android.os.Build.VERSION.RELEASE);
            json.put("model", android.os.Build.MODEL);
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            json.put("versionCode", packageInfo.versionCode);
            json.put("versionName", packageInfo.versionName);
            json.put("phoneNumber",phoneId);
            return json.toString();
        }catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the SHA-1 digest of the UTF-8 bytes, or an empty byte array if hashing fails.
     */
    private static byte[] getHashByString(String info)
    {
        try{
            MessageDigest sha=MessageDigest.getInstance("SHA1");
            sha.reset();
            sha.update(info.getBytes("UTF-8"));
            return sha.digest();
        }catch (Exception e){
            return "".getBytes();
        }
    }

    private static String bytesToHex(byte [] bytes)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xFF turns a negative byte into 0 to 255, and single digits get a
            // leading zero. For example, byte -1 gives "ff", shown as "FF", and 0x0A gives "0A".
            String param = Integer.toHexString(bytes[i] & 0xFF);
            if (param.length() == 1) sb.append('0');
            sb.append(param);
        }

        return sb.toString().toUpperCase(Locale.CHINA);
    }
    /**
     * These constants name the same 0 to 4 buckets that getWifiLevel and the signal listener
     * produce.
     */
    public static final int NETLEVEL_STRENGTH_NONE_OR_UNKNOWN = 0;
    public static final int NETLEVEL_STRENGTH_POOR = 1;
    public static final int NETLEVEL_STRENGTH_MODERATE = 2;
    public static final int NETLEVEL_STRENGTH_GOOD = 3;
    public static final int NETLEVEL_STRENGTH_GREAT = 4;
    /**
     * Shared result: index 0 is the network type (1 Wi‑Fi, 2 mobile, 0 before any detection) and
     * index 1 is the level from 0 to 4. The same array is returned every time, so callers see
     * later updates, and values persist between calls.
     */
    static int [] netInfo = new int[2];
    public static int [] getNetInfo()
    {
        ConnectivityManager connManager = (ConnectivityManager) MXApp.getInstance().getSystemService(MXApp.getInstance().CONNECTIVITY_SERVICE);

        NetworkInfo info = connManager.getActiveNetworkInfo();

        // With no active network, the previous contents are returned unchanged rather than zeros.
        // A type that is neither mobile nor Wi‑Fi also keeps the old index 0.
        if (info==null)
        {
            return netInfo;
        }

        int netType = info.getType();
        if (netType==ConnectivityManager.TYPE_MOBILE)
            netInfo[0] = 2;
        else if (netType==ConnectivityManager.TYPE_WIFI)
            netInfo[0] = 1;

        Log.d("getNetInfo", "java ---- netType --- "+ netInfo[0]);
        switch (netInfo[0])
        {
            case 1:
                netInfo[1] = getWifiLevel();
                break;
            case 2:
                netInfo[1] = getSingnalLevel();
                break;
            default:
                break;
        }
        Log.d("getNetInfo", "java ---- netLevel --- "+ netInfo[1]);
        return netInfo;
    }

    // 0-无网络  1-WIFI 2-3G
    public static int getNetType()
    {

        // Unlike getNetInfo, this returns 0 when there is no active network, but it still leaves
        // netInfo[0] as it was.
        ConnectivityManager connManager = (ConnectivityManager) MXApp.getInstance().getSystemService(MXApp.getInstance().CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();

        if (info==null)
        {
            return 0;
        }

        int netType = info.getType();
        if (netType==ConnectivityManager.TYPE_MOBILE)
            netInfo[0] = 2;
        else if (netType==ConnectivityManager.TYPE_WIFI)
            netInfo[0] = 1;

        return netInfo[0];
    }

    // 网络强度 0-4
    public static int getNetLevel()
    {
        // Uses the type cached by the last getNetInfo or getNetType call. If neither has run, the
        // type is 0 and the stored level is returned as it is.
        switch (netInfo[0])
        {
            case 1:
                netInfo[1] = getWifiLevel();
                break;
            case 2:
                netInfo[1] = getSingnalLevel();
                break;
            default:
                break;
        }
        return netInfo[1];

    }

    /**
     * Buckets Wi‑Fi RSSI in dBm. For example, -65 gives 3 and -85 gives 1, while anything below
     * -100 or above 0 gives 0. It relies on wifiManager being set in onCreate.
     */
    public static int getWifiLevel() {
        wifiInfo = wifiManager.getConnectionInfo();
        int dbm = wifiInfo.getRssi(); // 获取 dbm 信号强度
        if (0 >= dbm && dbm >= -50) { // dbm 等级 -0 ～ -50 信号最好，优先级 4
            wifiLevel = NETLEVEL_STRENGTH_GREAT;
        } else if (-50 > dbm && dbm >= -70) { // dbm 等级 -50 ～ -70 信号不错，优先级 3
            wifiLevel = NETLEVEL_STRENGTH_GOOD;
        } else if (-70 > dbm && dbm >= -80) { // dbm 等级 -70 ～ -80 信号还行，优先级 2
            wifiLevel = NETLEVEL_STRENGTH_MODERATE;
        } else if (-80 > dbm && dbm >= -100) { // dbm 等级 -80 ～ -100 信号很差，优先级 1
            wifiLevel = NETLEVEL_STRENGTH_POOR;
        }
        else {
            wifiLevel = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN;
        }
        return wifiLevel;
    }
    public static int getScreenBrightness()
    {

        // Returns 125 when the system brightness setting is absent.
        return Settings.System.getInt(PlatformUtil.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,125);
    }

    public static void setWindowBrightness(int value) {
        Window localWindow = PlatformUtil.getActivity().getWindow();
        WindowManager.LayoutParams layoutParams = localWindow.getAttributes();
        // Maps a 0 to 255 value onto the window's 0 to 1 scale; for example, 128 becomes about
        // 0.502.
        layoutParams.screenBrightness = (value / 255.0F);
        localWindow.setAttributes(layoutParams);
    }

    public static int getSystemBrightness()
    {
        // Stays 0 when the setting is not found, so callers cannot tell a missing setting from
        // zero brightness.
        int nSystemBrightness = 0;
        try
        {
            nSystemBrightness = Settings.System.getInt(PlatformUtil.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        return nSystemBrightness;
    }

	/**
	 * -1 means no minimum has been set; any other value is applied again by onResume.
	 */
	private static int minBrightness = -1;
    private static int curBrightness;
	public static void changeAppBrightness(int brightness)
    {
		// Repeated values are skipped. curBrightness starts at 0, so a first call with 0 does
		// nothing.
		if ( (curBrightness == brightness) ) {
			return;
		}
        Log.d("MXApp", "changeAppBrightness");
		
		curBrightness = brightness;
		try
		{
			final Activity activity = PlatformUtil.getActivity();
			final Window localWindow = activity.getWindow();
			final WindowManager.LayoutParams layoutParams = localWindow.getAttributes();

			if (brightness == -1)
			{
				// A screenBrightness of -1 is WindowManager's "no override" value, so the window
				// follows the system brightness again.
				layoutParams.screenBrightness = brightness;
			}
			else
			{
				// Values of 0 or below are clamped to 1 before dividing by the framework maximum.
				// For example, 128 with a maximum of 255 gives about 0.502, and 0 gives 1/255.
				layoutParams.screenBrightness = (float)(brightness <= 0 ? 1 : brightness)/(float)getBrightnessMax();
			}
			
            // Window attributes must be changed on the UI thread, so calls from other threads are
            // posted there.
            if ( Looper.getMainLooper().getThread() == Thread.currentThread() ) {
                localWindow.setAttributes(layoutParams);
            } else {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try{
                            localWindow.setAttributes(layoutParams);
                        }catch(Exception e1)
                        {
                            e1.printStackTrace();
                        }
                    }
                });
            }
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// Resetting the cache means the next call with the same value is not skipped, so the
			// change is tried again.
			curBrightness = 0;
		}
	}

    public static int getBrightnessMax()
    {
        try{
            Resources res=Resources.getSystem();
            // Reads the framework's brightness maximum by resource name; if it is missing or the
            // lookup throws, 255 is used.
            int nID = res.getIdentifier("config_screenBrightnessSettingMaximum","integer","android");
            if(nID!=0)
            {
                return res.getInteger(nID);
            }
        }catch(Exception e){}

        return 255;
    }

    //主要是使用低通滤波器，使数据更处于平稳，这个使用的数学知识很简单，自己可以查……
    static final float ALPHA = 0.25f;
    /**
     * Exponential smoothing, done in place into output. For example, with output 0 and input 4,
     * one step gives 1.0 and the next gives 1.75. A null output returns the input unfiltered.
     */
    protected static float[] lowPass(float[] input, float[] output) {
        if (output == null) return input;
        for (int i=0; i<input.length; i++) {
            // 此处使用的过滤方法为指数平滑法;
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
        return output;
    }

    /**
     * Does nothing before an activity exists. Otherwise it registers the signal, battery and
     * sensor listeners again and reapplies any minimum brightness through changeAppBrightness,
     * which skips the value if it is already applied.
     */
    public static void onResume() {
        if (PlatformUtil.getActivity() == null) {
            return;
        }

        Tel.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        PlatformUtil.getActivity().registerReceiver(receiver, filter);
        if ( minBrightness  != -1 ) {
            getSystemBrightness();
            changeAppBrightness(minBrightness);
        }




        // This is the only place the sensors are registered, so orientation updates depend on
        // onResume having run.
        sensorManager.registerListener(sensorListener, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(sensorListener, magneticField,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public static void setMinBrightness(int brightness)
    {
        minBrightness = brightness;
    }

    /**
     * Stops the signal listener, battery receiver and sensor listener, and unregisters the
     * brightness observer from onCreate.
     */
    public static void onDestroy()
    {
        if (PlatformUtil.getActivity() == null)
            return;
        Tel.listen(listener, PhoneStateListener.LISTEN_NONE);
        PlatformUtil.getActivity().unregisterReceiver(receiver);
        PlatformUtil.getActivity().getContentResolver().unregisterContentObserver(mBrightnessObserver);

        sensorManager.unregisterListener(sensorListener);
    }

    public static SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // lowPass writes into the stored reading array, so only the filtered history is
                // kept, not the event's array.
                accelerometerReading = lowPass(event.values.clone(), accelerometerReading);
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magnetometerReading = lowPass(event.values.clone(), magnetometerReading);
            }
            // The angles are recomputed after every event from both stored readings, so they
            // combine the latest accelerometer and magnetometer data.
            updateOrientationAngles();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }

        public void updateOrientationAngles() {
            // The boolean result of getRotationMatrix is ignored, so getOrientation runs whatever
            // that result is.
            SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerReading, magnetometerReading);
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
        }
    };

    public static float getSensorX()
    {
        // Index 0 is azimuth in radians, as given by SensorManager.getOrientation.
        return orientationAngles[0];
    }
    public static float getSensorY()
    {
        return orientationAngles[1];
    }

    public static float getSensorZ()
    {
        return orientationAngles[2];
    }

	public static int getDisplayRotation()
	{
		// Returns a Surface.ROTATION_* value from the display cached in onCreate.
		return display.getRotation();
	}
    public static void onStop() {

    }
    /**
     * Polled getter; the value only changes while the battery receiver is registered.
     */
    public static int getBatteryLevel()
    {
        return batteryLevel;
    }

    public static int getSingnalLevel()
    {
        return singnalLevel;
    }

    /**
     * Returns an empty string when there is no activity, when the telephony call throws, or when
     * the id comes back null.
     */
    public static String getIMEIID()
    {
        if (PlatformUtil.getActivity() == null)
            return "";

        try
        {
            String strImeiid = "";
            if (ContextCompat.checkSelfPermission(PlatformUtil.getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            {
                strImeiid = Tel.getDeviceId();
            }
            if (strImeiid == null)
                strImeiid = "";
            return strImeiid;
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        return "";
    }

    public static String getSystemVersion()
    {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceModel()
    {
        return android.os.Build.MODEL;
    }

    /**
     * Uses its own TelephonyManager lookup rather than the one cached in onCreate, and returns an
     * empty string if there is no activity or the lookup throws.
     */
    public static String getPhoneNumber()
    {
        if (PlatformUtil.getActivity() == null)
            return "";

        try {
            TelephonyManager phoneMgr = (TelephonyManager) PlatformUtil.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            String phoneId = "";
			if(ContextCompat.checkSelfPermission(PlatformUtil.getActivity(),Manifest.permission.READ_SMS)== PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(PlatformUtil.getActivity(),Manifest.permission.READ_PHONE_NUMBERS)==PackageManager.PERMISSION_GRANTED || 
				ContextCompat.checkSelfPermission(PlatformUtil.getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
				{
					if (phoneMgr.getLine1Number()!=null)
						phoneId=phoneMgr.getLine1Number();
				}
            return phoneId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
    
    /**
     * Returns whatever WifiInfo reports, or an empty string if there is no activity or the lookup
     * throws.
     */
    public static String getMacAddress()
    {
        if (PlatformUtil.getActivity() == null)
            return "";
            
        String macAddr = "";
        try {
            WifiManager mainWifi = (WifiManager) PlatformUtil.getActivity().getApplication().getApplicationContext().getSystemService(PlatformUtil.getActivity().WIFI_SERVICE);
            WifiInfo info = mainWifi.getConnectionInfo();
            macAddr = info.getMacAddress();
            
        }catch(Exception e)
        {
            e.printStackTrace();
            return "";
        }
        
        return macAddr;
    }

    /**
     * Tells Lua "1" to show and "0" to hide, on the UI thread, and only when a callback id is
     * registered.
     */
    public static void showOrHideChrysanthemum(final boolean fOpen)
    {
        if(showOrHideChrysanthemumFunId!=0)
        {
            PlatformUtil.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (fOpen)
                    {
                        LuaJavaBridge.callLuaFunctionWithString(showOrHideChrysanthemumFunId, String.valueOf(1));
                    }
                    else
                    {
                        LuaJavaBridge.callLuaFunctionWithString(showOrHideChrysanthemumFunId, String.valueOf(0));
                    }
                }
            });
        }

    }

}
