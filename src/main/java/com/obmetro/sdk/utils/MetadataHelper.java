/*
 * Reads configuration values that the host app declares as meta-data in its manifest. Most public
 * getters are thin wrappers over getMetadataByName with a fixed key; that method reads the
 * application-level bundle and drops the value's first character. The boolean switches treat only
 * the resulting text "1" as on. A second, generic reader, getApplicationMetadataByName, returns
 * bundle values as stored, and the notch checks combine it with activity-level meta-data.
 */
package com.obmetro.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * Manifest文件 MetaData配置
 */
public class MetadataHelper {

	public static String getOkAdId(Context ctx) {
		return getMetadataByName(ctx, "OK_ADID");
	}

	public static String getOKPlatform(Context ctx) {
		return getMetadataByName(ctx, "OK_PLATFORM");
	}

	public static String getOkGameId(Context ctx) {
		return getMetadataByName(ctx, "OK_GAME_ID");
	}

	public static String getOkAdSdkName(Context ctx) {
		return getMetadataByName(ctx, "OK_ADSDK_NAME");
	}

	public static int getGdtPayWeights(Context ctx) {
		String strWeights = getMetadataByName(ctx, "GDT_PAY_WEIGHTS");
		// Defaults to 1 when the key is absent or its stripped value is empty; otherwise the
		// stripped text is parsed as an integer.
		int weights = 1;

		if (!TextUtils.isEmpty(strWeights))
			weights = Integer.parseInt(strWeights);

		return weights;
	}

	public static String getOkShowCustomerService(Context ctx) {
		return getMetadataByName(ctx, "OK_IS_SHOW_CS");
	}

	public static String getOkShowRb(Context ctx) {
		return getMetadataByName(ctx, "OK_IS_SHOW_RB");
	}

	public static String getOkHid(Context ctx) {
		return getMetadataByName(ctx, "OK_HID");
	}

	public static String isMobAnalySdkEnable(Context ctx) {
		return getMetadataByName(ctx, "OK_IS_MOB_ENABLE");
	}

	public static String getOkQgskAppId(Context ctx) {
		return getMetadataByName(ctx, "OK_QGSK_APP_ID");
	}

	public static String getGDTUserActionSetID(Context ctx) {
		return getMetadataByName(ctx, "GDT_USER_ACTION_SET_ID");
	}

	public static String getGDTAppSecretKey(Context ctx) {

		return getMetadataByName(ctx, "GDT_APP_SECRET_KEY");
	}

	public static String getUCADAppId(Context ctx) {
		return getMetadataByName(ctx, "UC_AD_APP_ID");
	}

	public static String getUCADAppName(Context ctx) {
		return getMetadataByName(ctx, "UC_AD_APP_NAME");
	}

	public static String getKsAppId(Context ctx) {
		return getMetadataByName(ctx, "KS_APP_ID");
	}

	public static String getKsAppName(Context ctx) {
		return getMetadataByName(ctx, "KS_APP_NAME");
	}

	public static String getOppoAppsecret(Context ctx) {
		return getMetadataByName(ctx, "OPPO_APP_SECRET");
	}

	public static String getH5GameUrl(Context ctx) {
		return getMetadataByName(ctx, "H5_GAME_URL");
	}

	public static String getTouTiaoAppId(Context ctx) {
		return getMetadataByName(ctx, "TOU_TIAO_APP_ID");
	}

	public static String getShanYanAppId(Context ctx) {
		return getMetadataByName(ctx, "SHAN_YAN_APP_ID");
	}

	public static String getShanYanAppKey(Context ctx) {
		return getMetadataByName(ctx, "SHAN_YAN_APP_KEY");
	}

	public static boolean isShanYanEnable(Context ctx) {
		String enable = getMetadataByName(ctx, "SHAN_YAN_ENABLE");
		// The comparison happens after getMetadataByName strips the first character, so the
		// manifest value must be one extra character followed by 1 to enable this; null and empty
		// both read as disabled.
		if (!TextUtils.isEmpty(enable) && enable.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	public static String getVivoAppId(Context ctx) {
		return getMetadataByName(ctx, "VIVO_APP_ID");
	}

	public static String getVivoCpId(Context ctx) {
		return getMetadataByName(ctx, "VIVO_CP_ID");
	}

	public static String getVIvoAppKey(Context ctx) {
		return getMetadataByName(ctx, "VIVO_APP_KEY");
	}

	public static String getBiliMerchantId(Context ctx) {
		return getMetadataByName(ctx, "BILI_MERCHANT_ID");
	}

	public static String getBiliServerId(Context ctx) {
		return getMetadataByName(ctx, "BILI_SERVER_ID");
	}

	public static String getBiliAppId(Context ctx) {
		return getMetadataByName(ctx, "BILI_APP_ID");
	}

	public static String getBiliAppKey(Context ctx) {
		return getMetadataByName(ctx, "BILI_APP_KEY");
	}

	public static String getUCAppId(Context ctx) {
		return getMetadataByName(ctx, "UC_APP_ID");
	}

	public static boolean isCloseSplashDialog(Context ctx) {
		String close = getMetadataByName(ctx, "CLOSE_SPLASH_DIALOG");
		if (!TextUtils.isEmpty(close) && close.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isAutoGuestLogin(Context ctx) {
		String auto = getMetadataByName(ctx, "AUTO_GUEST_LOGIN");
		if (!TextUtils.isEmpty(auto) && auto.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	public static String getRenrenGameId(Context ctx) {
		return getMetadataByName(ctx, "RENREN_GAME_ID");
	}

	public static String getReYunAppKey(Context ctx) {
		return getMetadataByName(ctx, "REYUN_APP_KEY");
	}

	public static String getReYunChannelId(Context cxt) {
		return getMetadataByName(cxt, "REYUN_CHANNEL_ID");
	}

	public static boolean isOaidEnable(Context ctx) {
		String enable = getMetadataByName(ctx, "IS_OAID_ENABLE");
		if (!TextUtils.isEmpty(enable) && enable.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 根据Manifest.xml文件中,meta-data元素的name属性,得到它的值。
	 * 返回值去掉第一个字符。
	 */
	private static String getMetadataByName(Context ctx, String metaDataName) {

		// Returns null when there is no context, package manager, application info or meta-data
		// bundle. It returns an empty string when the bundle lacks the key or an exception is
		// caught, so callers test with TextUtils.isEmpty rather than for null.
		if (ctx == null || TextUtils.isEmpty(metaDataName))
			return null;

		String data = "";
		try {
			PackageManager pm = ctx.getPackageManager();

			if (pm == null)
				return null;

			ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);

			if (appInfo == null)
				return null;

			Bundle metaData = appInfo.metaData;

			if (metaData == null)
				return null;

			// Bundle.getString returns null for a value that is not a string, so such entries fall
			// into the empty-string branch below.
			String queryString = metaData.getString(metaDataName);

			if (queryString == null)
				return data;

			// Drops exactly one leading character: a stored value of "x1234" comes back as "1234".
			data = queryString.substring(1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * 在Manifest中需要在<application>元素里面添加 <meta-data android:name="notch.config"
	 * android:value="portrait|landscape"/>
	 */
	private static <T> T getApplicationMetadataByName(Context ctx, String key, T defValue) {
		// Unlike getMetadataByName, this returns the bundle value unchanged and falls back to
		// defValue for every missing piece, including an absent key or a caught exception.
		if (ctx == null || TextUtils.isEmpty(key)) {
			return defValue;
		}
		try {
			PackageManager pm = ctx.getPackageManager();
			if (pm == null) {
				return defValue;
			}
			ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo == null) {
				return defValue;
			}
			Bundle metaData = appInfo.metaData;
			if (metaData == null) {
				return defValue;
			}
			if (metaData != null && metaData.containsKey(key)) {
				// The cast is unchecked here, so the caller's T must match the type the manifest
				// value is parsed as, such as Boolean for true or String for text.
				return (T) metaData.get(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;
	}

	/**
	 * 在标签<application>内添加<meta-data android:name="android.notch_support"
	 * android:value="true"/>
	 */
	public static boolean isApplicationAdaptNotchScreen(Context ctx, String key) {
		return getApplicationMetadataByName(ctx, key, false);
	}

	/**
	 * 在标签<activity>内添加<meta-data android:name="android.notch_support" android:value="true"/>
	 */
	public static boolean isActivityAdaptNotchScreen(Activity act, String key) {
		Bundle metaData = null;
		try {
			// Reads meta-data declared on this activity's own manifest entry; a component that
			// cannot be found is logged and treated as having no bundle, which gives false.
			ActivityInfo activityInfo = act.getPackageManager().getActivityInfo(act.getComponentName(), PackageManager.GET_META_DATA);
			metaData = activityInfo.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getMetaDataBundle", e.getMessage(), e);
		}
		if (metaData != null && metaData.containsKey(key)) {
			// Bundle.getBoolean returns false when the stored value is not a boolean, so only a
			// real boolean true enables support.
			return metaData.getBoolean(key);
		}
		return false;
	}

	/**
	 * 华为刘海屏判断
	 */
	public static boolean isAdaptHuaweiNotchScreen(Activity act) {
		final String KEY = "android.notch_support";
		// The application-level declaration is checked first; the activity entry is consulted only
		// when the application does not declare support.
		if (MetadataHelper.isApplicationAdaptNotchScreen(act, KEY)) {
			return true;
		} else if (MetadataHelper.isActivityAdaptNotchScreen(act, KEY)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 小米刘海屏判断
	 */
	public static boolean isPortraitAdaptXiaomiNotchScreen(Context ctx) {
		final String KEY = "notch.config";
		// The default "none" contains neither orientation word, so a missing key yields false; a
		// declared value such as "portrait|landscape" satisfies both this check and the landscape
		// one.
		String value = MetadataHelper.getApplicationMetadataByName(ctx, KEY, "none");
		if (value.contains("portrait")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isLandscapeAdaptXiaomiNotchScreen(Context ctx) {
		final String KEY = "notch.config";
		// Same lookup as the portrait check, differing only in the substring searched for.
		String value = MetadataHelper.getApplicationMetadataByName(ctx, KEY, "none");
		if (value.contains("landscape")) {
			return true;
		} else {
			return false;
		}
	}
}
