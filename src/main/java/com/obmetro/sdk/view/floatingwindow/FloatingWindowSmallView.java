/*
 * Runs a draggable floating ball that lives in its own window. A touch sequence counts as a tap
 * when the finger stays within 5 px, which opens the big window and removes this one. A longer
 * move counts as a drag: the window follows the finger and then bounces to the nearest edge of the
 * safe area. Once the ball is docked, a 3-second timer may spin it, slide it half off that edge
 * and dim it, and the next touch brings it back. A message presenter started at construction
 * reports through onPresentSuccess, which shows a red dot on the side away from the docked edge.
 * setParams must be called before any touch, because dragging and animation write into mParams.
 */
package com.obmetro.sdk.view.floatingwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseMessageHasNewData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.present.message.OkMessagePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.notchScreenAdapt.BaseAdapter;
import com.obmetro.sdk.view.OkBaseView;
import com.obmetro.sdk.windowmanager.FloatingWindowManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：小悬浮窗口
 */
public class FloatingWindowSmallView extends LinearLayout implements OkBaseView {

    /**
     * 记录小悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录小悬浮窗的高度
     */
    public static int viewHeight;

    /**
     * 记录系统状态栏的高度
     */
    private static int statusBarHeight;

    //无新礼包 悬浮球
    private ImageView noNewGiftsIv;

    //有消息红点(在悬浮球左边)
    private ImageView redDotToLeftIv;

    //有消息红点(在悬浮球右边)
    private ImageView redDotToRightIv;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * Layout params of this window, supplied through setParams and changed in place by dragging,
     * every animation frame and a tap, then pushed with updateViewLayout; null until setParams is
     * called.
     */
    private WindowManager.LayoutParams mParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;

    /**
     * Largest distance the finger got from its down point on each axis during the current gesture;
     * reset on ACTION_UP and used to tell a tap from a drag.
     */
    private float maxDx = 0, maxDy = 0;

    /**
     * 记录手指跟随到屏幕边缘后,补间动画最终移动到哪
     */
    private ValueAnimator mMoveToEdgeAnimator;

    /**
     * Set from outside through setAttachedToWindow and cleared by finish; hide-slide frames and
     * presenter callbacks check it so they do not update a window that has been removed.
     */
    private boolean isAttachedToWindow;

    /**
     * 悬浮窗隐藏动画
     */
    private AnimatorSet hiddenAnimator;
    /**
     * The rotation step is built once and reused by later hides, while the slide step is rebuilt
     * each time because its endpoints depend on which edge the ball is on.
     */
    private ObjectAnimator hiddenAnimatorStep01;
    private ValueAnimator hiddenAnimatorStep02;
    private ValueAnimator visibleAnimator;

    /**
     * 定时器等待
     */
    private Timer timer;

    private Activity mAct;

    /**
     * Source of the screen offset (index 0 for x, 1 for y), which is subtracted from raw touch
     * coordinates, and of the safe-area rectangle that bounds docking and vertical dragging.
     */
    private BaseAdapter notchScreenAdapter;

    //屏幕的偏移量
    private int[] screenOffset;

    private Rect windowSafeArea;

    public FloatingWindowSmallView(Activity mAct) {
        super(mAct);
        this.mAct = mAct;
        windowManager = (WindowManager) mAct.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // 获取小悬浮窗的布局
        int layout_id = ResourceUtil.getLayoutIdentifier(mAct, "ok_floating_window_small_view");
        // Inflating with this as root makes the layout's views children of this view, so
        // findViewById in showNoNewGiftsIcon finds them.
        LayoutInflater.from(mAct).inflate(layout_id, this);
        // Runs before screenOffset and windowSafeArea are read; mParams is still null here, so its
        // resize branch is skipped, and the hide timer it starts fires only after 3 s, by which
        // time the safe area is set.
        showNoNewGiftsIcon();

        notchScreenAdapter = BaseAdapter.getCurBaseAdapter(mAct);
        screenOffset = notchScreenAdapter.getScreenOffset();
        windowSafeArea= notchScreenAdapter.getWindowSafeArea();
    }

    /**
     * 设置是否已添加到窗口
     */
    public void setAttachedToWindow(boolean b) {
        isAttachedToWindow = b;
    }

    /**
     * 结束动画与定时器
     */
    public void finish() {
        // Stops every animation and the pending hide so nothing moves or dims a window that is
        // being removed; the timer is nulled so startTimer builds a new one later.
        if (mMoveToEdgeAnimator != null) {
            mMoveToEdgeAnimator.cancel();
        }
        if (hiddenAnimatorStep01 != null) {
            hiddenAnimatorStep01.cancel();
        }
        if (hiddenAnimatorStep02 != null) {
            hiddenAnimatorStep02.cancel();
        }
        if (hiddenAnimator != null) {
            hiddenAnimator.cancel();
        }
        if (visibleAnimator != null) {
            visibleAnimator.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setAttachedToWindow(false);
    }

    /**
     * 显示无新礼包图标
     */
    private void showNoNewGiftsIcon() {
        int no_new_gift_id = ResourceUtil.getIdIdentifier(mAct, "floating_small_vip");
        // The ball view is looked up only once, but both red dots are looked up on every call.
        if (noNewGiftsIv == null) {
            noNewGiftsIv = (ImageView) findViewById(no_new_gift_id);
        }

        int red_dot_left_id = ResourceUtil.getIdIdentifier(mAct, "floating_small_new_msg_iv_left");
        redDotToLeftIv = (ImageView) findViewById(red_dot_left_id);

        int red_dot_right_id = ResourceUtil.getIdIdentifier(mAct, "floating_small_new_msg_iv_right");
        redDotToRightIv = (ImageView) findViewById(red_dot_right_id);

        OkMessagePresent okMessagePresent = new OkMessagePresent(mAct);
        okMessagePresent.attachView(this);
        String uid = SharedPreferenceUtil.getUserId(mAct);
        // Asynchronous request; its answer arrives in onPresentSuccess with type 6000 and decides
        // whether a red dot shows.
        okMessagePresent.getMessageHasNew(uid);

        String icon_name = DataCacheHandler.getFloatName();
        // If no cached icon name is stored, the default icon is used; only the default icon (an
        // empty name or ok_vip_icon) makes startTimer schedule the automatic hide.
        if (icon_name.equals("")){
            icon_name = "ok_vip_icon";
        }

        int res_id = ResourceUtil.getDrawableIdentifer(mAct, icon_name);
        noNewGiftsIv.setBackgroundResource(res_id);

        // 获取小悬浮窗的宽度
        viewWidth = noNewGiftsIv.getLayoutParams().width;
        viewHeight = noNewGiftsIv.getLayoutParams().height;

        // Only resizes the window when params already exist, which is never the case on the
        // construction path.
        if (mParams != null){
            mParams.width = viewWidth;
            mParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowManager.updateViewLayout(this, mParams);
        }

        noNewGiftsIv.setVisibility(VISIBLE);
        startTimer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so this view receives the MOVE and UP events of every gesture it
        // starts.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mMoveToEdgeAnimator != null) {
                    mMoveToEdgeAnimator.cancel();
                    mMoveToEdgeAnimator = null;
                }
                if (hiddenAnimator != null) {
                    // end() rather than cancel(): the hide jumps to its final state and its end
                    // listener sets alpha 0.5, which the alpha check below then puts back to 1.
                    hiddenAnimator.end();
                    hiddenAnimator = null;
                }
                if (visibleAnimator != null) {
                    visibleAnimator.cancel();
                    visibleAnimator = null;
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                //使隐藏的小悬浮窗恢复正常显示
                if (getAlpha() == 0.5f) {
                    setAlpha(1f);
                }

                // 手指按下时记录必要数据
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();

                // Re-read on every press because the offset and safe area can change with rotation
                // or cutout handling.
                screenOffset = notchScreenAdapter.getScreenOffset();
                windowSafeArea = notchScreenAdapter.getWindowSafeArea();

                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();

                float movedX = Math.abs(xInScreen - xDownInScreen);
                float movedY = Math.abs(yInScreen - yDownInScreen);

                maxDx = maxDx > movedX ? maxDx : movedX;
                maxDy = maxDy > movedY ? maxDy : movedY;

                // 手指移动的时候更新小悬浮窗的位置
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();

                float deltaX = Math.abs(xInScreen - xDownInScreen);
                float deltaY = Math.abs(yInScreen - yDownInScreen);

                //记录每次移动悬浮窗口中坐标的最大值
                maxDx = maxDx > deltaX ? maxDx : deltaX;
                maxDy = maxDy > deltaY ? maxDy : deltaY;
                // Example: a press at (100,200) that moves at most (3,4) is a tap; a move of (3,6)
                // is a drag and docks the ball instead.
                if (maxDx <= 5.0f && maxDy <= 5.0f ) {
                    // 手指移动距离都不超过5.0f，视为单击事件
                    openBigWindow();
                } else {
                    moveViewToEdge();
                }

                // Reset here so the next gesture starts measuring from zero.
                maxDx = 0.0f;
                maxDy = 0.0f;
                break;
        }
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    public WindowManager.LayoutParams getParams() {
        return mParams;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置
     */
    private void updateViewPosition() {
        // Example: raw x 500, offset 0, touch 20 px inside the view gives x 480. y is clamped to
        // [top, bottom - viewHeight], so with top 0, bottom 2000 and height 150 it stays within
        // 0..1850.
        mParams.x = (int) (xInScreen - screenOffset[0] - xInView);
        int y   = (int) (yInScreen - screenOffset[1] - yInView);
        if (y < windowSafeArea.top) y = windowSafeArea.top;
        else if (y > windowSafeArea.bottom - viewHeight) y = windowSafeArea.bottom - viewHeight;
        mParams.y = y;
        windowManager.updateViewLayout(this, mParams);
    }

    private void moveViewToEdge() {
        // Compares the ball's centre with half the safe-area width; with left 0, right 1080 and
        // width 150, a left x of 400 gives centre 475 ≤ 540, so it docks left at x 0, otherwise at
        // 1080 - 150 = 930.
        int distance_to_left = (int) (xInScreen - screenOffset[0] - xInView) + viewWidth/2;
        int cur_x = (int) (xInScreen - screenOffset[0] - xInView);
        int end_x;
        if (distance_to_left <= (windowSafeArea.right - windowSafeArea.left) / 2) {
            end_x = windowSafeArea.left;
            // Direction 0 means docked left and 1 means docked right; the value is cached and
            // later read to place the red dot.
            DataCacheHandler.setAttachedDirection(0);
        } else {
            end_x = windowSafeArea.right - viewWidth;
            DataCacheHandler.setAttachedDirection(1);
        }
        // Animates only the x coordinate over 500 ms with a bounce; y keeps the last dragged
        // value.
        mMoveToEdgeAnimator = ValueAnimator.ofInt(cur_x, end_x);
        mMoveToEdgeAnimator.setDuration(500);
        mMoveToEdgeAnimator.setInterpolator(new BounceInterpolator());
        mMoveToEdgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer curValue = (Integer) valueAnimator.getAnimatedValue();
                mParams.x = curValue.intValue();
                windowManager.updateViewLayout(FloatingWindowSmallView.this, mParams);
            }
        });
        mMoveToEdgeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {

                // After landing, the auto-hide countdown restarts, and the red dot goes on the
                // side opposite the docked edge, so docked left (0) shows the right dot.
                startTimer();
                if (DataCacheHandler.getHasNewMsg()){
                    if (DataCacheHandler.getAttachedDirection() == 0){
                        redDotToRightIv.setVisibility(VISIBLE);
                        redDotToLeftIv.setVisibility(GONE);
                    } else{
                        redDotToRightIv.setVisibility(GONE);
                        redDotToLeftIv.setVisibility(VISIBLE);
                    }
                }else {
                    redDotToLeftIv.setVisibility(GONE);
                    redDotToRightIv.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mMoveToEdgeAnimator.start();
    }

    private void small_window_hidden() {

        int start_x, end_x;

        // The left x is compared with half the width; a docked ball sits at either left or right -
        // width, so this picks its current edge. Example: left 0 and width 150 slide from 0 to
        // -75, leaving half the ball on screen.
        if (mParams.x <= (windowSafeArea.right - windowSafeArea.left) / 2) {
            start_x = windowSafeArea.left;
            end_x = windowSafeArea.left - viewWidth / 2;
        } else {
            start_x = windowSafeArea.right - viewWidth;
            end_x = windowSafeArea.right - viewWidth / 2;
        }

        hiddenAnimator = new AnimatorSet();
        if (hiddenAnimatorStep01 == null) {
            hiddenAnimatorStep01 = ObjectAnimator.ofFloat(this, "rotation", new float[]{0, 360}).setDuration(600);
        }

        hiddenAnimatorStep02 = ValueAnimator.ofInt(start_x, end_x);
        hiddenAnimatorStep02.setDuration(300);
        hiddenAnimatorStep02.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (isAttachedToWindow) {
                    Integer curValue = (Integer) valueAnimator.getAnimatedValue();
                    mParams.x = curValue.intValue();
                    windowManager.updateViewLayout(FloatingWindowSmallView.this, mParams);
                }
            }
        });

        // Spins for 600 ms, then slides for 300 ms.
        hiddenAnimator.playSequentially(hiddenAnimatorStep01, hiddenAnimatorStep02);
        hiddenAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                // The half-transparent state marks the ball as hidden; the next ACTION_DOWN
                // restores full alpha.
                setAlpha(0.5f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });

        hiddenAnimator.start();
    }

    private void startTimer() {
        // Any pending timer is cancelled first, so at most one hide is scheduled. The task runs on
        // the timer's thread and posts to the UI thread, because the animations and window updates
        // must run there.
        if (DataCacheHandler.getFloatName().equals("ok_vip_icon") || DataCacheHandler.getFloatName().equals("")) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            small_window_hidden();
                        }
                    });
                }
            }, 3000);
        }
    }

    private void openBigWindow() {
        // Snaps x to the nearer edge before the big window is created and this window is removed.
        if (mParams.x <= ((windowSafeArea.right - windowSafeArea.left) / 2)) {
            mParams.x = windowSafeArea.left;
        } else {
            mParams.x = windowSafeArea.right - viewWidth;
        }
        FloatingWindowManager.uiThreadCreateBigWindow(mAct);
        FloatingWindowManager.removeSmallWindow(mAct.getApplicationContext());
    }

    public Rect getWindowSafeArea() {
        return windowSafeArea;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onPresentError(int type, OkError okError) {

    }

    @Override
    public void onPresentSuccess(int type, ResponseData t) {
        OkLogger.d("smallWindowView is attached: " + String.valueOf(isAttachedToWindow));
        // Replies that arrive after finish, or before the window is marked attached, are only
        // logged.
        if (!isAttachedToWindow) {
            return;
        }

        switch (type) {
            case OkMessagePresent.GET_MESSAGE_HAS_NEW: {

                // Type 6000 is the has-new-message request sent from showNoNewGiftsIcon, so the
                // cast relies on that pairing.
                ResponseMessageHasNewData responseMessageHasNewData = (ResponseMessageHasNewData) t;
                int hasNew = responseMessageHasNewData.getHasNew();

                // Only a value of exactly 1 counts as new; the result is cached so later docking
                // shows the dot on the correct side.
                if (hasNew == 1){
                    DataCacheHandler.setHasNewMsg(true);
                    if (DataCacheHandler.getAttachedDirection() == 0){
                        redDotToRightIv.setVisibility(VISIBLE);
                        redDotToLeftIv.setVisibility(GONE);
                    } else{
                        redDotToLeftIv.setVisibility(VISIBLE);
                        redDotToRightIv.setVisibility(GONE);
                    }
                } else{
                    DataCacheHandler.setHasNewMsg(false);
                    redDotToRightIv.setVisibility(GONE);
                    redDotToLeftIv.setVisibility(GONE);
                }

                break;

            }
            default:
                break;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Rotation or a size change moves the safe area, so it is re-read along with the offset.
        screenOffset = notchScreenAdapter.getScreenOffset();
        windowSafeArea= notchScreenAdapter.getWindowSafeArea();
    }
}
