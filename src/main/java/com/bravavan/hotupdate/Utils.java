/*
 * Static helpers for the hot-update flow: classifying the current network, showing blocking
 * dialogs that can exit the process or open system settings, and moving a file by copying and then
 * deleting it. getNetWorkStatus returns one of the network codes: WIFI for Wi-Fi and for other
 * connected non-mobile types, and a 2G/3G/4G class from getNetWorkClass for mobile. Only one close
 * dialog is tracked at a time, through mDialog, which closeNetErrorDailog dismisses.
 */
package com.bravavan.hotupdate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {
	protected final static String TAG = "HotUpdate";
	/**
	 * Code 0 means unknown or no connection, 1 means Wi-Fi, and 2 to 4 give the mobile generation.
	 */
	public static final int NETWORK_CLASS_UNKNOWN = 0;

	public static final int NETWORK_CLASS_2_G = 2;

	public static final int NETWORK_CLASS_3_G = 3;

	public static final int NETWORK_CLASS_4_G = 4;

	public static final int NETWORK_WIFI = 1;

	public static final String defaultNetErrorTitle = "提示";
	public static final String defaultNetErrorMsg = "连接异常，请检查网络";
	public static final String defaultNetErrorBtn = "确定";

	public static int getNetWorkClass(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Radio types not listed here fall to UNKNOWN, the same code returned when there is no
		// connection.
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return NETWORK_CLASS_3_G;
		case TelephonyManager.NETWORK_TYPE_LTE:// Current LTE (4G)
			return NETWORK_CLASS_4_G;

		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NETWORK_CLASS_2_G;
		default:
			return NETWORK_CLASS_UNKNOWN;
		}
	}

	public static int getNetWorkStatus(Context context) {
		/** 取得网络连接管理器 **/
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return NETWORK_CLASS_UNKNOWN;
		}

		/** 获得有效网络的连接信息，若无则返回null **/
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// With no active network, or one not yet connected, the result is UNKNOWN.
		if (info != null && info.isConnected()) {
			switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return NETWORK_WIFI;
			case ConnectivityManager.TYPE_MOBILE:
				return getNetWorkClass(context);
			default:
				// Other connected types count as Wi-Fi while available; otherwise control falls
				// out of the switch and UNKNOWN is returned.
				if (info.isAvailable()) {
					return NETWORK_WIFI;
				}
			}
		}

		return NETWORK_CLASS_UNKNOWN;
	}

	/**
	 * Holds the last dialog from showAppCloseDialog; the settings dialog is never stored here, so
	 * closeNetErrorDailog cannot dismiss it.
	 */
	private static AlertDialog mDialog;

	@SuppressLint("NewApi")
	public static void showAppCloseDialog(Context context, String title,
			String message, boolean cancelable, boolean exist) {
		final boolean exitGame = exist;
		// Dismisses any earlier close dialog so they do not stack.
		if (mDialog != null) {
			mDialog.dismiss();
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(context,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		dialog.setTitle(title == null || title.equals("") ? defaultNetErrorTitle : title);
		// A null or empty message is replaced by the default network-error text.
		dialog.setMessage(message == null || message.equals("") ? defaultNetErrorMsg : message);
		dialog.setPositiveButton(defaultNetErrorBtn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (exitGame) {
							// Ends the whole process at once; when exist is false, the button only
							// closes the dialog.
							System.exit(0);
						}
					}
				});
		// The dialog from create() is discarded; show() builds and shows another one, and that is
		// the dialog kept in mDialog.
		dialog.create();
		dialog.setCancelable(cancelable);
		mDialog = dialog.show();
	}

	public static void closeNetErrorDailog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@SuppressLint("NewApi")
	public static void showAppSettingDialog(Context context, String title,
			String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(title);
		builder.setMessage(message == null || message.equals("") ? defaultNetErrorMsg : message);
		builder.setPositiveButton(defaultNetErrorBtn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Above API level 10 this opens the general settings screen, otherwise the
						// wireless settings. Either way the activity then records that the user
						// was sent to settings.
						if (Build.VERSION.SDK_INT > 10) {
							HotUpdateActivity.mSingleton.startActivity(new Intent(
									Settings.ACTION_SETTINGS));
						} else {
							HotUpdateActivity.mSingleton.startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
						}
						HotUpdateActivity.mSingleton.setSettingNetWork(true);
					}
				});

		builder.create();
		// Not cancelable, so the button is the only way to close it.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Any exception from building the File or checking it, such as a NullPointerException for a
	 * null name, is reported as false.
	 */
	public static boolean fileIsExists(String fileName) {
		try {
			File f = new File(fileName);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns false only when the source is missing. The destination is truncated and overwritten.
	 * On an IOException the partial destination is deleted, the source kept, and the exception
	 * propagates. A failed delete is only logged and the method still returns true, so
	 * the source may remain beside a complete copy.
	 */
	public static boolean fileCopyAndDelete(String source, String objectFile)
			throws IOException {
		if (!fileIsExists(source)) {
			return false;
		}

		// Copies in 1024-byte chunks, writing only len bytes so a short final read adds no stale
		// buffer contents.
		byte[] buf = new byte[1024];
		File f1 = new File(source);
		File f2 = new File(objectFile);
		FileInputStream in = new FileInputStream(f1);
		try {
			FileOutputStream out = new FileOutputStream(f2);
			try {
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			f2.delete();
			throw e;
		} finally {
			in.close();
		}

		boolean res = f1.delete();
		if (!res) {
			Log.e(TAG, "Delete File libupdate.so error");
		}

		return true;
	}
}
