/*
 * The platform SDK's log: one tag for every message, written through android.util.Log.
 */
package prj.iyinghun.platform.sdk.common;

public class Log {
    private static final String TAG = "YH_SDK";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
