/*
 * Expanded floating menu that is inflated into a FrameLayout and anchored to the small floating
 * window's position. It offers back, user center, customer service and an optional RB entry. The
 * RB option is enabled only when the app metadata says "True". Each action hands off to
 * FloatingWindowManager, usually opening the target window and removing this view. A tap released
 * outside the menu also collapses it back to the small window.
 */
package com.obmetro.sdk.view.floatingwindow;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.obmetro.sdk.entity.request.RequestQQVipData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.model.gift.OkQQVipModel;
import com.obmetro.sdk.present.browser.BrowserPresent;
import com.obmetro.sdk.privated.config.PrivatedConstants;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.windowmanager.FloatingWindowManager;

public class FloatingWindowBigView extends FrameLayout implements View.OnClickListener {

    /**
     * 记录大浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录大浮窗的高度
     */
    public static int viewHeight;
    private Activity mAct;
    /**
     * 浮窗实例
     */
    private View bigView;
    /**
     * 浮窗回退按钮
     */
    private View back;
    /**
     * 用户中心按钮
     */
    private View user_center;
    /**
     * 客服按钮
     */
    private View customer_service;
    /**
     * 客服中心按钮
     */
    private ImageView customer_service_btn;
    /**
     * QQ会员入口
     */
    private View vip;
    /**
     * 新消息小红点
     */
    private ImageView newMsgRedDotIv;

    /**
     * RB图标
     */
    private ImageView rbIv;
    /**
     * RB开启控制
     */
    private View rb_open;

    /**
     * Set once in the constructor. It decides which layout is inflated and whether rbIv and
     * rb_open are looked up; when it is false, those two fields stay null.
     */
    private boolean isShowRb = false;


    public FloatingWindowBigView(Activity activity, WindowManager.LayoutParams smallWindowParams) {
        super(activity);
        mAct = activity;
        String meta_data = MetadataHelper.getOkShowRb(mAct);
        isShowRb = false;
        // Only the exact string "True" enables RB; a missing value or any other value leaves it
        // off.
        if(!TextUtils.isEmpty(meta_data) && meta_data.equals("True")){
            isShowRb = true;
        }
        int layout_id;
        if(isShowRb){
            layout_id = ResourceUtil.getLayoutIdentifier(mAct,"ok_rb_floating_window_big_view");
        }else{
            layout_id = ResourceUtil.getLayoutIdentifier(mAct,"ok_floating_window_big_view");
        }
        LayoutInflater.from(mAct).inflate(layout_id, this);
        int floating_big_view_id = ResourceUtil.getIdIdentifier(mAct,"floating_big_view");
        bigView = findViewById(floating_big_view_id);
        // These static sizes are overwritten on every construction with the inflated view's
        // layout-param width and height.
        viewWidth = bigView.getLayoutParams().width;
        viewHeight = bigView.getLayoutParams().height;
        int image_back_id = ResourceUtil.getIdIdentifier(mAct,"floating_big_icon_back");
        back = findViewById(image_back_id);
        // 设置图标
        setBackIcon();
        int image_user_center_id = ResourceUtil.getIdIdentifier(mAct,"floating_big_user_center");
        user_center = findViewById(image_user_center_id);
        int image_customer_service_id = ResourceUtil.getIdIdentifier(mAct,"floating_big_customer_service");
        customer_service = findViewById(image_customer_service_id);
        int image_customer_service_btn_id = ResourceUtil.getIdIdentifier(mAct,"floating_big_customer_service_btn");
        customer_service_btn = (ImageView) findViewById(image_customer_service_btn_id);
        vip = findViewById(ResourceUtil.getIdIdentifier(mAct,"floating_big_qq_vip"));
        int new_msg_red_dot_id = ResourceUtil.getIdIdentifier(mAct,"floating_big_new_msg_iv");
        newMsgRedDotIv = (ImageView) findViewById(new_msg_red_dot_id);

        // setRbVisible writes to rb_open, which is only assigned inside this branch.
        if(isShowRb){
            int rb_iv_id = ResourceUtil.getIdIdentifier(mAct,"ok_rb_floating_big_iv");
            rbIv = (ImageView) findViewById(rb_iv_id);
            int rb_open_id = ResourceUtil.getIdIdentifier(mAct,"ok_rb_floating_big_open");
            rb_open = findViewById(rb_open_id);
            rbIv.setOnClickListener(this);
            setRbVisible(true);
        }

        setVipIconVisible(true);
        setCenterVisible(true);
        setCustomerServiceVisible(true);

        back.setOnClickListener(this);
        user_center.setOnClickListener(this);
        customer_service_btn.setOnClickListener(this);
        vip.setOnClickListener(this);
        // With no small-window params, the menu keeps the position set by its layout.
        if (smallWindowParams != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bigView.getLayoutParams();
            // The menu opens at the same height as the small window.
            params.topMargin = smallWindowParams.y;
            Rect rect = new Rect();
            mAct.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // 根据小浮窗所在的半边屏幕决定大浮窗靠左还是靠右
            if (smallWindowParams.x < (rect.left + rect.right) / 2) {
                params.gravity = Gravity.LEFT | Gravity.TOP;
            } else {
                params.gravity = Gravity.RIGHT | Gravity.TOP;
            }
            // Applies the changed margin and gravity to the already-inflated view.
            requestLayout();
        }
    }

    /**
     * 当浮窗Root接收到点击事件时，判断点击是否在大浮窗范围外，如果是则切换回小浮窗。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Only ACTION_UP is checked, so a tap collapses the menu when the finger lifts outside
        // bigView's visible rect. That event is consumed, and every other event goes to the
        // superclass.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect rect = new Rect();
            bigView.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                // The small window is created before the big one is removed. The same order is
                // used for the back button.
                FloatingWindowManager.uiThreadCreateSmallWindow(mAct);
                FloatingWindowManager.removeBigWindow(mAct.getApplicationContext());
                return true;
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * 设置回退图标
     */
    private void setBackIcon() {
        int res_id = ResourceUtil.getDrawableIdentifer(mAct,"ok_vip_icon");
        back.setBackgroundResource(res_id);
    }


    /**
     * 打开QQ会员
     */
    private void openQQVip(){
        // 返回游戏时（OkCommonSdk.onRestart）重新显示悬浮窗
        DataCacheHandler.setIsOpenQQVip(true);
        // The request data, presenter and model are wired together, and executeTask starts the
        // work; the presenter receives the outcome.
        RequestQQVipData qqVipData = new RequestQQVipData(mAct);
        BrowserPresent present = new BrowserPresent(mAct);
        OkQQVipModel model = new OkQQVipModel(present,qqVipData);
        model.executeTask();
    }

    /**
     * QQ会员入口显示控制：初始化开启礼包时显示
     */
    public void setVipIconVisible(boolean visible){
        vip.setVisibility(DataCacheHandler.isGiftOpen() && visible ? VISIBLE : GONE);
    }

    public void setCenterVisible(boolean visible){
        // The user center shows only when the cached center flag and the argument are both true.
        boolean icon_center_open = DataCacheHandler.isCenterOpen();
        boolean nowVisible = false;
        if(icon_center_open && visible){
            nowVisible = true;
        }
        user_center.setVisibility(nowVisible?VISIBLE:GONE);
    }
    public void setCustomerServiceVisible(boolean visible){
        // The metadata is read again on every call, so the argument can only hide the entry, never
        // force it on.
        String metaData = MetadataHelper.getOkShowCustomerService(mAct);
        boolean isShowCS = false;
        if(!TextUtils.isEmpty(metaData) && metaData.equals("True")){
            isShowCS = true;
        }
        boolean nowVisible = false;
        if(isShowCS && visible){
            nowVisible = true;
        }
        customer_service.setVisibility(nowVisible?VISIBLE:GONE);
    }
    public void setRbVisible(boolean visible){
        String metaData = MetadataHelper.getOkShowRb(mAct);
        // This local copy shadows the field and is recomputed from metadata, so it gives the same
        // answer as the constructor.
        boolean isShowRb = false;
        if(!TextUtils.isEmpty(metaData) && metaData.equals("True")){
            isShowRb = true;
        }
        boolean nowVisible = false;
        if(isShowRb && visible){
            nowVisible = true;
        }
        rb_open.setVisibility(nowVisible?VISIBLE:GONE);
    }

    /**
     * 是否显示小红点
     */
    public void setRedDotVisibility(boolean isVisible){
        // Shows or hides the new-message dot on request, with no other condition.
        this.newMsgRedDotIv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 处理按钮点击事件
     */
    @Override
    public void onClick(View view) {
        // View identity picks the action. rbIv is null when RB is disabled, so it can only match
        // when RB is enabled.
        if (view == back) {
            FloatingWindowManager.uiThreadCreateSmallWindow(mAct);
            FloatingWindowManager.removeBigWindow(mAct.getApplicationContext());
        } else if (view == user_center) {
            // 打开个人中心
            FloatingWindowManager.uiThreadShowUserCenterWindow(mAct);
            FloatingWindowManager.removeBigWindow(mAct.getApplicationContext());
        }else if (view == customer_service_btn) {
            // 打开客服
            OkLogger.e("点击了客服");
            // The menu stays open here, unlike the back, user center and RB actions, which remove
            // it.
            FloatingWindowManager.uiThreadShowCustomerServiceWindow(mAct);
        }else if (view == vip) {
            // 打开QQ会员
            openQQVip();
        }else if (view == rbIv) {
            if(isShowRb){
                // The RB window opens only after rebate initialisation has succeeded. Otherwise a
                // toast shows the stored not-supported message, or a default prompt to enter the
                // game first when that message is empty.
                if(PrivatedConstants.isRebateInitSuccess){
                    FloatingWindowManager.uiThreadShowRbWindow(mAct);
                    FloatingWindowManager.removeBigWindow(mAct.getApplicationContext());
                }else{
                    if(!TextUtils.isEmpty(PrivatedConstants.rebateNotSupportMsg)){
                        Toast.makeText(mAct, PrivatedConstants.rebateNotSupportMsg, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mAct, "请先进入游戏!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
