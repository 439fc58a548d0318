/*
 * Resolves resource IDs by name at run time and converts between dp and px using the screen
 * density, so SDK code can reach the host app's resources without compile-time R references. Every
 * lookup calls Resources.getIdentifier with a fixed resource type and the context's package name,
 * and returns 0 when nothing matches. getDrawableImg instead loads an image file from the assets
 * folder.
 */
package prj.iyinghun.platform.sdk.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * description：获取layout，drawable，id等工具类
 * <pre>
 *     "drawable"           图片
 *     "layout"             布局
 *     "id"                 指具体的id
 *     "string"           字符串
 *     "menu"               menu文件
 *     "style"
 *     "color"
 * </pre>
 */
public class UIManager {
    public static int getID(Context activity, String id) {
        // Returns 0 when no id of that name exists in the package, so callers must check before
        // using the result.
        return activity.getResources().getIdentifier(id, "id", activity.getPackageName());
    }

    public static int getLayout(Context activity, String layoutID) {
        return activity.getResources().getIdentifier(layoutID, "layout", activity.getPackageName());
    }

    public static int getAttr(Context activity, String attr) {
        return activity.getResources().getIdentifier(attr, "attr", activity.getPackageName());
    }

    public static int getColor(Context activity, String color) {
        return activity.getResources().getIdentifier(color, "color", activity.getPackageName());
    }

    public static int getDimen(Context activity, String dimen) {
        return activity.getResources().getIdentifier(dimen, "dimen", activity.getPackageName());
    }

    public static int getDrawable(Context activity, String drawableID) {
        return activity.getResources().getIdentifier(drawableID, "drawable", activity.getPackageName());
    }

    public static int getMenu(Context activity, String menu) {
        return activity.getResources().getIdentifier(menu, "menu", activity.getPackageName());
    }

    public static int getString(Context activity, String stringID) {
        return activity.getResources().getIdentifier(stringID, "string", activity.getPackageName());
    }

    public static int getStyle(Context activity, String styleName) {
        return activity.getResources().getIdentifier(styleName, "style", activity.getPackageName());
    }

    /**
     * description: 根据手机分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values, e.g. 9 dp
        // at density 1.5 gives 13.5 + 0.5 = 14 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * description: 根据手机分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in reverse, e.g. 100 px at density 3.0 gives 33.33 + 0.5, truncated to
        // 33 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Reads yhsdk/config/img/<name> from assets; a missing or undecodable file is caught or comes
     * back as null, so callers must handle a null drawable.
     */
    public static Drawable getDrawableImg(Context context, String name) {
        InputStream is = null;
        try {
            is = context.getAssets().open("yhsdk/config/img/" + name);
            return Drawable.createFromStream(is, null);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable ignored) {
                }
            }
        }

        return null;
    }
}
