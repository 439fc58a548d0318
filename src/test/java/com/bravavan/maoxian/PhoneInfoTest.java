/*
 * Checks the device readings the game hands to Lua through MXApp and PhoneInfo static methods,
 * against values set on Robolectric shadows of the system services. Each test launches a game
 * screen without runtime permissions, sets up the shadows, then idles so the game's listeners
 * receive the events before the getters are read. deviceInfoForLua covers battery, signal, Wi-Fi,
 * ids, sensors and rotation. The other tests cover brightness, events sent to Lua handles and
 * network classification. gsm() builds a signal strength from one GSM rssi.
 */
package com.bravavan.maoxian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Surface;

import com.bravavan.hotupdate.Utils;
import com.slqb.bingniaozf.UiDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoTest {

    /** The device as Lua reads it: battery, signal, Wi-Fi, network, ids, phone number, MAC, system, sensors, rotation. */
    @Test
    public void deviceInfoForLua() throws Exception {
        // Both sensors are registered before the game is launched, so they already exist when the
        // game screen starts.
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetic);
        GameActivity game = GameSession.launch(false, false);
        TelephonyManager tel = game.getSystemService(TelephonyManager.class);
        shadowOf(tel).setDeviceId("866123456789012");
        shadowOf(tel).setLine1Number("13800138000");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-65);
        shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
        shadowOf(game.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));

        // Level 45 of scale 50 is 90 percent, the value getBatteryLevel must return.
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        shadowOf(tel).setSignalStrength(gsm(-89));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 4.9f, 8.5f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{0f, 20f, -40f}).build());
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // Lets the broadcast, signal change and sensor events reach their listeners before
        // anything is read.
        UiDriver.idle(10);

        assertEquals(90, MXApp.getBatteryLevel());
        // The -89 dBm GSM signal must read as level 4.
        assertEquals(4, MXApp.getSingnalLevel());
        // A Wi-Fi rssi of -65 must read as level 3.
        assertEquals(3, PhoneInfo.getWifiLevel());
        // The pair is network type then signal level: Wi-Fi (1) at level 3.
        assertArrayEquals(new int[]{1, 3}, MXApp.getNetInfo());
        // Without a phone permission both the IMEI and the number come back as empty strings.
        assertEquals("", MXApp.getIMEIID());
        assertEquals("", PhoneInfo.getPhoneNumber());
        // Any one of the phone permissions lets the number through.
        shadowOf(game.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        // After the grant the values set on the telephony shadow come through unchanged.
        assertEquals("866123456789012", MXApp.getIMEIID());
        assertEquals("13800138000", PhoneInfo.getPhoneNumber());
        String androidId = "8f3a2b1c4d5e6f70";
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        JSONObject device = new JSONObject(PhoneInfo.getDeviceInfo());
        // deviceId is the ANDROID_ID, not the IMEI set above.
        assertEquals(androidId, device.getString("deviceId"));
        assertEquals(androidId, device.getString("androidId"));
        assertEquals("1.0", device.getString("versionName"));
        assertEquals("13800138000", device.getString("phoneNumber"));
        assertEquals("02:11:22:33:44:55", PhoneInfo.getMacAddress());
        // Pitch of a phone tilted towards its user; the readings are low-pass filtered from zero (a quarter of the first).
        float[] r = new float[9];
        float[] angles = new float[3];
        // The expected values are a quarter of each raw reading, the first step of a filter
        // starting from zero: 4.9 and 8.5 become 1.225 and 2.125, and 20 and -40 become 5 and -10.
        SensorManager.getRotationMatrix(r, null, new float[]{0f, 1.225f, 2.125f}, new float[]{0f, 5f, -10f});
        SensorManager.getOrientation(r, angles);
        // getSensorY is the pitch (index 1) and getSensorX the azimuth (index 0) of the
        // orientation computed from those filtered readings.
        assertEquals(angles[1], PhoneInfo.getSensorY(), 1e-6);
        assertEquals(angles[0], PhoneInfo.getSensorX(), 1e-6);
        assertEquals(Surface.ROTATION_90, PhoneInfo.getDisplayRotation());
    }

    /** Lua reads the system brightness and sets the game window's, or hands it back to the system with -1. */
    @Test
    public void brightnessGetAndSet() {
        GameActivity game = GameSession.launch(false, false);
        Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        // Both the screen and the system getters read the value written to Settings.System.
        assertEquals(200, PhoneInfo.getScreenBrightness());
        assertEquals(200, PhoneInfo.getSystemBrightness());
        assertEquals(255, PhoneInfo.getBrightnessMax());
        MXApp.changeAppBrightness(51);
        // App brightness is on a 0 to 255 scale, so 51 / 255 gives a window brightness of 0.2.
        assertEquals(0.2f, game.getWindow().getAttributes().screenBrightness, 1e-6);
        MXApp.changeAppBrightness(-1);
        // -1 passes through as -1, the window value that leaves brightness to the system setting.
        assertEquals(-1f, game.getWindow().getAttributes().screenBrightness, 1e-6);
        PhoneInfo.setWindowBrightness(102);
        // setWindowBrightness uses the same scale: 102 / 255 = 0.4.
        assertEquals(0.4f, game.getWindow().getAttributes().screenBrightness, 1e-6);
    }

    /** Lua hears the brightness setting change, the soft keyboard open and close, and its loading indicator. */
    @Test
    public void eventsReachLua() {
        GameActivity game = GameSession.launch(false, false);
        // Lua handles 41, 42 and 43 receive the brightness, keyboard and indicator events checked
        // at the end.
        PhoneInfo.registerBrightnessChange(41);
        PhoneInfo.registerSoftKeyboardChange(42);
        PhoneInfo.registerShowOrHideChrysanthemum(43);
        Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        // The keyboard takes the lower 300 px of the window's visible part, then goes.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int height = game.getWindow().getDecorView().getHeight();
        // Shrinking the display 300 px below the decor height and dispatching a global layout
        // looks like the keyboard opening. Restoring the height and dispatching again looks like
        // it closing; handle 42 gets "1" then "0".
        display.setHeight(height - 300);
        game.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        display.setHeight(height);
        game.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        PhoneInfo.showOrHideChrysanthemum(true);
        PhoneInfo.showOrHideChrysanthemum(false);
        UiDriver.idle(10);
        // One settings write gives exactly one message on handle 41.
        assertEquals("[false]", GameSession.luaMessages(41).toString());
        assertEquals("[1, 0]", GameSession.luaMessages(42).toString());
        assertEquals("[1, 0]", GameSession.luaMessages(43).toString());
    }

    /** Network type: 0 none, 1 Wi-Fi, 2 mobile, with the level of its signal; the updater's codes tell the mobile generation. */
    @Test
    public void networkClassification() {
        GameActivity game = GameSession.launch(false, false);
        ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
        TelephonyManager tel = game.getSystemService(TelephonyManager.class);
        // With no active network, MXApp and the updater's Utils both report 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, MXApp.getNetType());
        assertEquals(0, Utils.getNetWorkStatus(game));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, true));
        shadowOf(tel).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // An LTE mobile network at -103 dBm gives type 2 and level 2; the updater's code for this
        // LTE network is 4.
        shadowOf(tel).setSignalStrength(gsm(-103));
        UiDriver.idle(10);
        assertEquals(2, MXApp.getNetType());
        assertEquals(2, MXApp.getNetLevel());
        assertEquals(4, Utils.getNetWorkStatus(game));
        shadowOf(tel).setSignalStrength(gsm(-105));
        UiDriver.idle(10);
        // Weakening the signal to -105 dBm drops the level to 1.
        assertArrayEquals(new int[]{2, 1}, MXApp.getNetInfo());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-85);
        shadowOf(game.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        // A Wi-Fi network at -85 dBm gives type 1 and level 1, and the updater reports 1 for
        // Wi-Fi.
        assertArrayEquals(new int[]{1, 1}, MXApp.getNetInfo());
        assertEquals(1, Utils.getNetWorkStatus(game));
    }

    /** A GSM signal of rssi dBm. */
    private static android.telephony.SignalStrength gsm(int rssi) {
        // The SignalStrength holds one GSM cell, set only with the given rssi.
        return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi).build())).build();
    }
}
