/*
 * Picks one ad-statistics plugin at runtime and forwards lifecycle and event callbacks to it. init
 * reads a plugin name from app metadata, loads the class of that name from this package by
 * reflection and calls its init. Only when that succeeds does isInit become true. Every other
 * method returns silently until then, so callers must run init first and can then call the rest
 * unconditionally.
 */
package com.obmetro.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obmetro.common.api2.AdApi;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkLogger;

public class CommonOkAdSdk {
    private AdApi adApi;
    /**
     * Guards every forwarding method. It stays false when the metadata name is empty or the class
     * cannot be loaded or created.
     */
    private boolean isInit = false;

    private static final String OKGDTACTIONSDK = "OkGDTActionSDK";

    private static final String ADTENCENTSDK = "AdTencentSDK";

    private static CommonOkAdSdk SINGLETON = null;

    /**
     * Lazily creates the one shared instance. The second null check inside the lock keeps two
     * racing threads from each creating one.
     */
    public static CommonOkAdSdk getInstance() {
        if (CommonOkAdSdk.SINGLETON == null) {
            synchronized (CommonOkAdSdk.class) {
                if (CommonOkAdSdk.SINGLETON == null) {
                    SINGLETON = new CommonOkAdSdk();
                }
            }
        }
        return SINGLETON;
    }

    private CommonOkAdSdk() {

    }

    public void init(Context ctx) {
        String adSdkName = MetadataHelper.getOkAdSdkName(ctx);
        OkLogger.d("CommonOkAdSdk init adSdkName = " + adSdkName);
        if (TextUtils.isEmpty(adSdkName)) {
            isInit = false;
            return;
        }
        // For example, the name ReYunActionSDK loads
        // com.obmetro.common.plugin.adstatistics.ReYunActionSDK. A repeated init replaces adApi and
        // recomputes isInit.
        adApi = getAdApi(adSdkName);

        if (adApi == null) {
            isInit = false;
            OkLogger.e("adApi == null");
            return;
        } else {
            OkLogger.e("adApi != null");
            adApi.init(ctx);
            isInit = true;
        }
    }

    public void activateApp(Activity act) {
        if (!isInit) {
            return;
        }
        adApi.activateApp(act);
    }

    public void startApp(Activity act) {
        if (!isInit) {
            return;
        }
        adApi.startApp(act);
    }

    public void registerEvent(Activity act) {
        if (!isInit) {
            return;
        }
        adApi.registerEvent(act);
    }

    public void payEvent(Activity act, String cpOrder) {
        if (!isInit) {
            return;
        }
        adApi.payEvent(act, cpOrder);
    }

    public void setUserUniqueID(String userID) {
        if (!isInit) {
            return;
        }
        adApi.setUserUniqueID(userID);
    }

    public void onResume(Activity act) {
        if (!isInit) {
            return;
        }
        adApi.onResume(act);
    }

    public void onPause(Activity act) {
        if (!isInit) {
            return;
        }
        adApi.onPause(act);
    }

    // Instantiates the ad plugin class of this package named by the metadata value
    private <T extends AdApi> T getAdApi(String adSdkName) {
        final String className = "com.obmetro.common.plugin.adstatistics." + adSdkName;
        AdApi adapi = null;

        Class<T> cls = null;
        try {
            cls = (Class<T>) Class.forName(className);
            adapi = cls.newInstance();
        } catch (ClassNotFoundException e) {
            OkLogger.d(e.getMessage());
        } catch (IllegalAccessException e) {
            OkLogger.d(e.getMessage());
        } catch (InstantiationException e) {
            OkLogger.d(e.getMessage());
        }
        // A null cls means the class was not found. If the class loaded but newInstance failed,
        // adapi is still null, so both failures reach init as null. newInstance needs a
        // no-argument constructor.
        if (cls == null) {
            return null;
        } else {
            return (T) adapi;
        }
    }
}
