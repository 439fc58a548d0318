/*
 * Keeps at most one small floating ball and one full-size floating panel in static fields, each
 * added as an application window of the activity passed in. It also opens the user-centre, second
 * centre and customer-service screens. The ball's layout params outlive the view, so a recreated
 * ball reappears where it was left, and the panel is built from those same params. Removal goes
 * through the WindowManager stored at creation. The uiThread methods post to the activity's UI
 * thread, while the create and remove methods run on whatever thread calls them. A VIP flag set
 * while no panel exists is kept and applied when one is created.
 */
package com.obmetro.sdk.windowmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.WindowManager;

import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.request.RequestAccountInfoData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.model.userinfo.OkQueryAccountInfoModel;
import com.obmetro.sdk.plugin.OkQiyuSdk;
import com.obmetro.sdk.privated.dialog.PrivatedCenterDialog;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.view.floatingwindow.FloatingWindowBigView;
import com.obmetro.sdk.view.floatingwindow.FloatingWindowSmallView;

/**
 * 描述：悬浮窗管理，小悬浮球与展开的大浮窗各只保留一个，加在游戏Activity的窗口之上（无需悬浮窗权限）
 */
public class FloatingWindowManager {

    /**
     * 个人中心与红包中心弹框的主题
     */
    private static final String DIALOG_THEME = "ok_Dialog_theme";

    /**
     * Non-null exactly while a ball is added. Both the creation guard and removal rely on this.
     */
    private static FloatingWindowSmallView smallWindow;

    private static FloatingWindowBigView bigWindow;

    /**
     * 小悬浮球的参数，拖动后的位置保留给下一次创建，也交给大浮窗定位
     */
    private static WindowManager.LayoutParams smallWindowParams;

    /**
     * 添加悬浮窗时所用Activity的WindowManager
     */
    private static WindowManager smallWindowManager;
    /**
     * Kept apart from the ball's manager, since the two windows can belong to different
     * activities.
     */
    private static WindowManager bigWindowManager;

    /**
     * Kept so that a panel created later starts with the last value set.
     */
    private static boolean isVipIconVisible;

    public static void uiThreadCreateSmallWindow(final Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createSmallWindow(act);
            }
        });
    }

    public static void uiThreadCreateBigWindow(final Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createBigWindow(act);
            }
        });
    }

    /**
     * 创建小悬浮球，已存在时不重复创建
     */
    public static void createSmallWindow(Activity act) {
        // Nothing is added for an activity that is finishing, and a second ball is never added.
        if (smallWindow != null || act.isFinishing()) {
            return;
        }
        FloatingWindowSmallView smallView = new FloatingWindowSmallView(act);
        // The params are built only for the first ball. Later balls reuse them, even on another
        // activity, so this safe area decides only the first position.
        if (smallWindowParams == null) {
            smallWindowParams = newParams(FloatingWindowSmallView.viewWidth, FloatingWindowSmallView.viewHeight);
            smallWindowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // 首次显示：停靠在上次的一侧，竖直居中
            Rect safeArea = smallView.getWindowSafeArea();
            // Direction 0 docks on the left. Otherwise the ball docks on the right, less its own
            // width. Example: a safe area from 0 to 2200 with a 120 px ball gives x = 2080. With
            // top 0 and height 1080, y = 0 + (1080 - 120) / 2 = 480.
            smallWindowParams.x = DataCacheHandler.getAttachedDirection() == 0 ? safeArea.left : safeArea.right - FloatingWindowSmallView.viewWidth;
            smallWindowParams.y = safeArea.top + (safeArea.height() - FloatingWindowSmallView.viewHeight) / 2;
        }
        // The view shares this same params object, so any change it makes to x or y carries over
        // to the next ball and to the panel.
        smallView.setParams(smallWindowParams);
        // The stored manager is the one removeSmallWindow must use to take the view out.
        smallWindowManager = act.getWindowManager();
        smallWindowManager.addView(smallView, smallWindowParams);
        smallView.setAttachedToWindow(true);
        smallWindow = smallView;
    }

    /**
     * 创建大浮窗（铺满窗口，菜单位置随小悬浮球），已存在时不重复创建
     */
    public static void createBigWindow(Activity act) {
        if (bigWindow != null || act.isFinishing()) {
            return;
        }
        // These are the ball's params, which are still null if no ball has ever been created.
        FloatingWindowBigView bigView = new FloatingWindowBigView(act, smallWindowParams);
        bigView.setVipIconVisible(isVipIconVisible);
        bigView.setRedDotVisibility(DataCacheHandler.getHasNewMsg());
        WindowManager.LayoutParams params = newParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The panel fills the whole window but does not take key focus. NO_LIMITS lets it extend
        // past the window's bounds.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        bigWindowManager = act.getWindowManager();
        bigWindowManager.addView(bigView, params);
        bigWindow = bigView;
    }

    /**
     * 应用内窗口：使用Activity的窗口令牌，左上角为原点
     */
    private static WindowManager.LayoutParams newParams(int width, int height) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        // With left-top gravity, x and y are pixel offsets from the window's top-left corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = width;
        params.height = height;
        return params;
    }

    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            smallWindow.finish();
            smallWindowManager.removeView(smallWindow);
            // Only the view is dropped. The params stay, so the next ball keeps the last position.
            smallWindow = null;
        }
    }

    public static void removeBigWindow(Context context) {
        if (bigWindow != null) {
            bigWindowManager.removeView(bigWindow);
            bigWindow = null;
        }
    }

    /**
     * 移除全部悬浮窗（登出时）
     */
    public static void finish(Context context) {
        removeSmallWindow(context);
        removeBigWindow(context);
    }

    public static void setVipIconVisible(boolean visible) {
        // The flag is stored first, so it still applies if no panel exists yet.
        isVipIconVisible = visible;
        if (bigWindow != null) {
            bigWindow.setVipIconVisible(visible);
        }
    }

    public static void uiThreadShowUserCenterWindow(final Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The theme is looked up by name at runtime, and each call shows a new dialog.
                new OkUserCenterDialog(act, ResourceUtil.getStyleIdentifer(act, DIALOG_THEME)).show();
            }
        });
    }

    public static void uiThreadShowRbWindow(final Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PrivatedCenterDialog(act, ResourceUtil.getStyleIdentifer(act, DIALOG_THEME)).show();
            }
        });
    }

    /**
     * 先查询充值总额，再打开客服（OkQueryAccountInfoModel 回到 showCustomerServiceWindow）
     */
    public static void uiThreadShowCustomerServiceWindow(final Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestAccountInfoData requestAccountInfoData = new RequestAccountInfoData(act, SharedPreferenceUtil.getUserId(act));
                // Nothing opens here. The window appears only once this query answers.
                new OkQueryAccountInfoModel(act, null, requestAccountInfoData).executeTask();
            }
        });
    }

    public static void showCustomerServiceWindow(Activity act, String totalpay) {
        // The total is passed to OkQiyuSdk's singleton exactly as received.
        OkQiyuSdk.getInstance().showCustomerServiceWindow(act, totalpay);
    }

    /**
     * 查询到的充值总额带入客服资料
     */
    public static void showTotalPay(Activity act, String totalPay) {
        // This has the same effect as calling showCustomerServiceWindow directly.
        showCustomerServiceWindow(act, totalPay);
    }
}
