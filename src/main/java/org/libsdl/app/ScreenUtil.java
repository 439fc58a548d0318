/*
 * Detects whether the display has a cutout and how tall it is, keeps the answer in two static
 * fields, and persists it through SharedPreferencesUtils so later launches skip probing.
 * handleNotchInScreen is the only method that works the answer out: it uses stored values if
 * present, otherwise window insets on API 28+, feature probes on API 26–27, or a fixed "no cutout"
 * below API 26. It then reports the result through HandlerCutOutListener. isHasCutout and
 * getNotchHeight only read the cache, so they give false and 0 until handleNotchInScreen, or an
 * earlier launch that stored values, has supplied an answer.
 */
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.lang.reflect.Method;

public class ScreenUtil {
    /**
     * Three states: null means not yet known, so storage or a fresh probe is consulted; true or
     * false is final for the process. Every method here reads it, and the inset listener writes
     * it.
     */
    private static Boolean hasNotchInScreen = null;
    /**
     * Cutout size in pixels taken from the safe insets; null means no size has been measured or
     * stored, which makes getNotchHeight use its fallback of 110.
     */
    private static Integer notchHeight = null;

    private ScreenUtil() {

    }

    /**
     * Stops at the first probe that reports a cutout. Used on API 26–27, and on API 28+ when the
     * insets carry no cutout object.
     */
    private static boolean hasNotch(@NonNull Context context) {
        return huaweiHasNotch(context) || oppoHasNotch(context) || vivoHasNotch(context)
                || hardHasNotch(context);
    }

    /**
     * Asks PackageManager whether the device declares this system feature; no reflection is
     * involved, so this check cannot throw on devices without it.
     */
    private static boolean hardHasNotch(@NonNull Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.notch_support");
    }

    private static boolean oppoHasNotch(@NonNull Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature" +
                ".screen.heteromorphism");
    }

    /**
     * Loads a vendor class by name and calls its static no-argument hasNotchInScreen. A missing
     * class or method, or any exception thrown by the call, is treated as no cutout.
     */
    private static boolean huaweiHasNotch(@NonNull Context context) {
        if (context == null) return false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util" +
                    ".HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Calls a vendor class's static isFeatureSupport(int) through reflection with a fixed flag
     * argument. A missing class or method, or any exception, counts as no cutout.
     */
    private static boolean vivoHasNotch(@NonNull Context context) {
        if (context == null) return false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            return (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Never probes. On API 26+ it loads the stored flag once into the cache. Below that it returns
     * whatever handleNotchInScreen left in the static field. An unknown (null) state reads as
     * false.
     */
    public static boolean isHasCutout(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null == hasNotchInScreen) {
                //获取本地缓存
                hasNotchInScreen = SharedPreferencesUtils.getBoolean(context,
                        "hasNotchInScreen", null);
            }
        }
        return null != hasNotchInScreen && hasNotchInScreen;
    }

    /**
     * Returns 0 whenever no cutout is known. Otherwise it uses the cached or stored height, and
     * falls back to 110 when no height was ever stored. That happens when only a feature probe
     * found the cutout.
     */
    public static int getNotchHeight(Context context) {
        if (!isHasCutout(context)) {
            return 0;
        }
        if (null == notchHeight) {
            notchHeight = SharedPreferencesUtils.getInteger(context, "notchHeight", null);
        }

        return null == notchHeight ? 110 : notchHeight;
    }

    /**
     * Resolves the cutout state and passes it to the listener, which may be null. A state already
     * in memory or storage skips all probing and calls the listener at once. On API 28+ the answer
     * arrives later, from the inset callback, and the listener is called again on every inset
     * dispatch.
     */
    public static void handleNotchInScreen(final Activity activity,
                                           final HandlerCutOutListener handlerCutOutListener) {
        hasNotchInScreen = null != hasNotchInScreen ? hasNotchInScreen :
                SharedPreferencesUtils.getBoolean(activity, "hasNotchInScreen", null);
        if (null != hasNotchInScreen) {
            if (hasNotchInScreen) {
                // The window extends into the cutout only when one is known. With a stored false,
                // the window's cutout mode is left as it is.
                setCutoutMode(activity.getWindow(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            }
            if (null != handlerCutOutListener) {
                handlerCutOutListener.onCallBack(hasNotchInScreen, getNotchHeight(activity));
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { // 版本不足不支持刘海屏

            // The call itself does nothing below API 28, because setCutoutMode checks the version.
            // The state is fixed to false and persisted, so later runs take the first branch.
            setCutoutMode(activity.getWindow(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            hasNotchInScreen = false;
            SharedPreferencesUtils.setBoolean(activity, "hasNotchInScreen", hasNotchInScreen);
            if (null != handlerCutOutListener) {
                handlerCutOutListener.onCallBack(hasNotchInScreen, getNotchHeight(activity));
            }
        } else {
            //9.0及以上通过DisplayCutout方式获取
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //version >= 28
                setCutoutMode(activity.getWindow(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                // Cutout insets only become available during the decor view's inset dispatch.
                // Probing runs only while the flag is still null, so the first dispatch fills the
                // cache and later ones just report it again.
                ViewCompat.setOnApplyWindowInsetsListener(activity.getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        if (null == hasNotchInScreen) {
                            DisplayCutoutCompat displayCutoutCompat = insets.getDisplayCutout();
                            if (null != displayCutoutCompat) {
                                // Takes the first positive safe inset in the order top, left,
                                // right, bottom. Example: top 0 and left 96 gives notchHeight 96,
                                // which is also stored under notchLeftHeight. All four at 0 leaves
                                // 0, which means no cutout.
                                notchHeight = 0;
                                if (displayCutoutCompat.getSafeInsetTop() > 0) {//获取刘海屏高度
                                    notchHeight = displayCutoutCompat.getSafeInsetTop();
                                } else if (displayCutoutCompat.getSafeInsetLeft() > 0) {
                                    //横屏
                                    notchHeight = displayCutoutCompat.getSafeInsetLeft();
                                    SharedPreferencesUtils.setInt(activity, "notchLeftHeight", notchHeight);//左边刘海宽度
                                } else if (displayCutoutCompat.getSafeInsetRight() > 0) {
                                    //横屏
                                    notchHeight = displayCutoutCompat.getSafeInsetRight();
                                    SharedPreferencesUtils.setInt(activity, "notchRightHeight", notchHeight);//右边刘海宽度
                                } else if (displayCutoutCompat.getSafeInsetBottom() > 0) {
                                    notchHeight = displayCutoutCompat.getSafeInsetBottom();
                                }
                                // Only a positive height is stored under notchHeight, so
                                // getNotchHeight never reads a stored 0 from this path.
                                hasNotchInScreen = notchHeight > 0;
                                if (hasNotchInScreen) {
                                    SharedPreferencesUtils.setInt(activity, "notchHeight", notchHeight);
                                }
                            } else {
                                // The insets have no cutout object, so the feature probes decide.
                                // notchHeight stays as it was, which normally means getNotchHeight
                                // returns 110 if a probe says yes.
                                hasNotchInScreen = hasNotch(activity);
                            }

                            //存入本地，省着下次继续获取
                            SharedPreferencesUtils.setBoolean(activity, "hasNotchInScreen", hasNotchInScreen);
                        }
                        if (null != handlerCutOutListener) {
                            handlerCutOutListener.onCallBack(hasNotchInScreen, getNotchHeight(activity));
                        }
                        return insets;
                    }
                });
            } else {
                // API 26–27 has no cutout insets, so the probes decide synchronously and the
                // listener is called before this method returns.
                hasNotchInScreen = hasNotch(activity);
                if (hasNotchInScreen)
                    setCutoutMode(activity.getWindow(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                //存入本地，省着下次继续获取
                SharedPreferencesUtils.setBoolean(activity, "hasNotchInScreen", hasNotchInScreen);
                if (null != handlerCutOutListener) {
                    int height = getNotchHeight(activity);
                    // Stores whatever getNotchHeight yields at this point. That is 0 without a
                    // cutout, otherwise a previously stored height or the fallback 110.
                    SharedPreferencesUtils.setInt(activity, "notchHeight", height);
                    handlerCutOutListener.onCallBack(hasNotchInScreen, height);
                }
            }

        }
    }

    /**
     * 9.0+系统设置页面全屏(刘海屏、水滴屏、代曲面屏)
     */
    public static void setCutoutMode(Window window, int mode) {
        Log.d("ScreenUtil", "setCutoutMode " + mode);
        try {
            // layoutInDisplayCutoutMode exists only from API 28, so older versions leave the
            // window untouched. Exceptions and Errors are logged and not rethrown, so callers
            // never see a failure.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 设置页面全屏显示
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = mode;
                window.setAttributes(lp);
            }
        } catch (Exception e) {
            Log.e("", "setCutoutMode Exception:" + e.getMessage());
        } catch (Error e) {
            Log.e("", "setCutoutMode Error:" + e.getMessage());
        }
    }

    /**
     * Receives the resolved flag and height. On API 28+ it runs inside the inset dispatch and may
     * be called more than once.
     */
    public interface HandlerCutOutListener {
        public void onCallBack(boolean hasNotch, int notchHeight);
    }

}
