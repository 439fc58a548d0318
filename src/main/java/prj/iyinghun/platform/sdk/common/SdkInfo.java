/*
 * Reads the app's manifest meta-data and its bundled asset files to give SDK configuration to the
 * rest of the SDK through one shared instance. Each named getter looks up one meta-data key
 * through PackageManager with GET_META_DATA and turns the value into a string. It keeps that
 * string in a static field so later calls skip the lookup. A failed lookup returns an empty string
 * and leaves the field null, so the next call tries again. getChannelXml does an uncached lookup
 * for any key and drops a leading "YH_", while the asset readers load text files, mostly under
 * yhsdk/config/.
 */
package prj.iyinghun.platform.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * SDK 的信息
 */
public class SdkInfo {

    public static final String SDK_TYPE = "sdk_type";           //SDK 类型
    public static final String SDK_VERSION = "sdk_version";     //SDK 版本
    public static final String MY_SDK_VERSION = "my_sdk_version";   //SDK 版本

    /**
     * Candidate values for setOrientation; LANDSCAPE is the starting value of SCREEN_ORIENTATION.
     */
    public static final int LANDSCAPE = 6;
    public static final int SENSOR = 4;
    public static final int PORTRAIT = 7;


    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SdkInfo instance = new SdkInfo();
    /**
     * Manifest meta-data keys; each getter below reads exactly one of them, and isDebugEnable
     * reads BN_DEBUG.
     */
    private static final String XML_YH_GAME_ID = "YH_GAME_ID";
    private static final String XML_YH_APP_ID = "YH_APP_ID";
    private static final String XML_YH_CHANNEL_ID = "YH_CHANNEL_ID";
    private static final String XML_YH_PAY_SIGN = "YH_PAY_SIGN";
    private static final String XML_YH_SIGN_KEY = "YH_SIGN_KEY";
    private static final String XML_YH_DEBUG = "BN_DEBUG";
    private static final String XML_BN_APP_KEY = "BN_APPKEY";
    private static final String XML_BN_APP_ID = "BN_APPID";
    private static final String XML_JH_CHANNEL = "JUNHAI Channel";

    /**
     * Static caches for the meta-data values, where null means not yet read successfully; nothing
     * here clears them, so a changed manifest value is seen only in a new process.
     */
    private static String gameID;
    private static String appID;
    private static String channelID;
    private static String paySign;
    private static String signKey;
    private static String bn_app_key;
    private static String bn_app_id;
    private static String jh_channel;

    /**
     * Static, so every caller shares one value; it stays LANDSCAPE until setOrientation replaces
     * it.
     */
    private static int SCREEN_ORIENTATION = LANDSCAPE;

    private SdkInfo() {
    }

    public static SdkInfo getInstance() {
        return instance;
    }

    /**
     * Unlike the other getters, a null context gives null rather than an empty string. Any other
     * failure, such as a missing key that makes get() return null so that toString throws, is
     * caught and gives "".
     */
    public String getGameID(Context context) {
        try {
            if (gameID != null) {
                return gameID;
            }

            if (context == null) {
                Log.e("context is null");
                return null;
            }

            // metaData.get returns an Object, so a numeric manifest value comes back in its string
            // form; a missing key throws NullPointerException here, which the catch handles.
            gameID = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_YH_GAME_ID).toString();
            return gameID;

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.d("getChannelFromXML game_id, Throwable. " + throwable.getMessage());
        }

        // Reached only after an exception; gameID stays null, so the next call repeats the lookup.
        return "";
    }

    /**
     * Same cache-then-lookup pattern as getGameID, but a null context fails inside the try and
     * returns an empty string instead of null.
     */
    public String getAppID(Context context) {
        try {
            if (appID != null) {
                return appID;
            }

            appID = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_YH_APP_ID).toString();
            return appID;

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.d("getChannelFromXML app_id, Throwable. " + throwable.getMessage());
        }

        return "";
    }

    public String getChannelId(Context context) {
        try {
            if (channelID != null) {
                return channelID;
            }

            channelID = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_YH_CHANNEL_ID).toString();
            return channelID;

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.d("getChannelFromXML channel_id, Throwable. " + throwable.getMessage());
        }

        return "";
    }

    public String getPaySign(Context context) {
        try {
            if (paySign != null) {
                return paySign;
            }

            paySign = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_YH_PAY_SIGN).toString();
            return paySign;

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.d("getChannelFromXML pay_sign, Throwable. " + throwable.getMessage());
        }

        return "";
    }

    public String getSignKey(Context context) {
        try {
            if (signKey != null) {
                return signKey;
            }

            signKey = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_YH_SIGN_KEY).toString();
            return signKey;

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.d("getChannelFromXML sign_key, Throwable. " + throwable.getMessage());
        }

        return "";
    }

    /**
     * Logs failures as warnings with no stack trace, unlike the YH_ getters above; the return
     * value on failure is still "".
     */
    public String getBnAppKey(Context context) {
        try {
            if (bn_app_key != null) {
                return bn_app_key;
            }

            bn_app_key = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_BN_APP_KEY).toString();
            return bn_app_key;

        } catch (Throwable throwable) {
            Log.w("getChannelFromXML bn_app_key, Throwable. " + throwable.getMessage());
        }

        return "";
    }

    public String getBnAppID(Context context) {
        try {
            if (bn_app_id != null) {
                return bn_app_id;
            }

            bn_app_id = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_BN_APP_ID).toString();
            return bn_app_id;

        } catch (Throwable throwable) {
            Log.w("getChannelFromXML bn_app_id, Throwable. " + throwable.getMessage());
        }

        return "";
    }

    public String getJHChannel(Context context) {
        try {
            if (jh_channel!= null) {
                return jh_channel;
            }

            // The key contains a space, so the manifest meta-data name must match it exactly,
            // space included.
            jh_channel = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_JH_CHANNEL).toString();
            return jh_channel;

        } catch (Throwable throwable) {
            Log.w("getChannelFromXML jh_channel, Throwable. " + throwable.getMessage());
        }
        return "";
    }

    /**
     * Looks up any meta-data key with no caching, so every call queries PackageManager. A value
     * starting with "YH_" loses those three characters, e.g. "YH_1001" becomes "1001", and any
     * other value is returned as it is.
     */
    public String getChannelXml(Context context, String key) {
        try {
            String value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key).toString();
            //检查一下是否带"YH_"
            if (value.startsWith("YH_")) {
                Log.d("获取渠道参数 带 YH_");
                value = value.substring(3, value.length());
            } else {
                Log.d("获取渠道参数 不带 YH_");
            }
            return value;

        } catch (Throwable throwable) {
            Log.d("getChannelFromXML " + key + ", Throwable. " + throwable.getMessage());
        }

        return "";
    }

    /**
     * Instance field holding the last parsed result; getChannelXml returns "" for a missing key,
     * so an absent entry leaves the earlier value in place, which starts as false.
     */
    private boolean IS_GDT_SDK = false;
    public boolean getIsGdtSdk(Context context) {
        try {
            String gdt = getChannelXml(context, "IS_GDT_SDK");
            if(!TextUtils.isEmpty(gdt)){
                // parseBoolean gives true only for "true" in any letter case; any other non-empty
                // text, e.g. "1", sets false.
                IS_GDT_SDK = Boolean.parseBoolean(gdt);
            }
            Log.d("getIsGdtSdk : " + IS_GDT_SDK);
        } catch (Throwable e) {
            Log.d("Read TouTiaoSdk Failed");
            e.printStackTrace();
        }
        return IS_GDT_SDK;
    }


    /**
     * Checks whether debug is enabled or not.
     *
     * @param context
     * @return 是否是打印 Log 的模式
     */
    public static boolean isDebugEnable(Context context) {
        boolean debugEnabled = false;
        try {
            // Bundle.getBoolean gives false when the key is absent or not a boolean, and a null
            // metaData bundle throws and is caught, so every failure path ends as false.
            debugEnabled = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean(XML_YH_DEBUG);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
        return debugEnabled;
    }

    public void setOrientation(int param) {
        // No range check: any int is stored and later returned unchanged by getOrientation.
        SCREEN_ORIENTATION = param;
    }

    //返回屏幕的设置规则
    public int getOrientation() {
        return SCREEN_ORIENTATION;
    }

    /**
     * 读取 assets 中 path 对应的配置文件
     *
     * @param path
     * @param context
     * @return
     */
    public String getAccessConfig(Context context, String path) {
        return getJson(context, path);
    }

    /**
     * 读取渠道配置 yhsdk/config/channel_config.json
     *
     * @param context
     * @return
     */
    public String getConfig(Context context) {
        return getJson(context, "yhsdk/config/channel_config.json");
    }

    public String getSDKConfig(Context context) {
        return getJson(context, "yhsdk/config/yh_sdk_config.json");
    }

    public String getPermissionConfig(Context context) {
        return getJson(context, "yhsdk/config/permission_config.json");
    }

    public String getGamePermissionConfig(Context context) {
        return getJson(context, "yhsdk/config/game_permission_config.json");
    }

    public String getBn3xConfig(Context context) {
        return getJson(context, "yhsdk/config/yh_version.json");
    }

    /**
     * Reads the asset line by line and joins the lines with no separator, so line breaks vanish,
     * which is harmless for JSON whose newlines are only whitespace. The result is trimmed, and a
     * missing or unreadable asset gives an empty string.
     */
    private String getJson(Context context, String path) {
        StringBuilder builder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(assetManager.open(path)));
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
            builder.delete(0, builder.length());
            return "";
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return builder.toString().trim();
    }

    /**
     * Unlike getJson, this keeps line breaks and decodes as UTF-8. available() sizes the buffer
     * and a single read() call fills it. Any failure is swallowed without logging and gives an
     * empty string.
     */
    public String readAssetsTxt(Context context, String fileName) {

        try {
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (Throwable throwable) {
        }
        return "";
    }
	
	/**
	 * Always false, whatever the BN_DEBUG meta-data that isDebugEnable reads.
	 */
	public static boolean getDebug(){
		return false;
    }

}
