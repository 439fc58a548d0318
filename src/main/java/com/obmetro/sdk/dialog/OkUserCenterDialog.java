/*
 * Hosts the account-center pages inside one dialog. One layout is inflated once, and each showX
 * method lazily builds a page object tied to this dialog and calls its init();
 * setViewContainerContent swaps the single view held by the shared FrameLayout. Page objects are
 * cached in fields, so the arguments passed when a page is first created stay in use until the
 * back key clears that field. The home page is built in the constructor, and its back button
 * dismisses the whole dialog.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.view.floatingwindow.UserCenterBindLayout;
import com.obmetro.sdk.view.floatingwindow.UserCenterBindPhoneLayout;
import com.obmetro.sdk.view.floatingwindow.UserCenterBindPhoneSuccessLayout;
import com.obmetro.sdk.view.floatingwindow.UserCenterFollowWxLayout;
import com.obmetro.sdk.view.floatingwindow.UserCenterMessageDetailLayout;
import com.obmetro.sdk.view.floatingwindow.UserCenterMessageListLayout;
import com.obmetro.sdk.view.floatingwindow.UserCenterMineLayout;
import com.obmetro.sdk.view.floatingwindow.UserCenterModifyPasswordLayout;
import com.obmetro.sdk.view.floatingwindow.UserCenterRealNameLayout;
import com.obmetro.sdk.view.floatingwindow.UserCenterRealNameSuccessLayout;

/**
 * 账号中心
 */
public class OkUserCenterDialog extends OkBaseDialog
{

    private FrameLayout viewContainer;

    private Activity act;

    public OkUserCenterDialog(Activity act, int theme)
    {
        super(act, theme);
        this.act = act;
        
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Clears the decor view's padding so the inflated view can reach the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);

        int userCenterViewLayoutId = ResourceUtil.getLayoutIdentifier(getContext(), "ok_user_center_view");
        View userCenterView = LayoutInflater.from(getContext())
                .inflate(userCenterViewLayoutId, null);

        // Ids are resolved by resource name, so the inflated layout must contain a FrameLayout
        // with this name.
        int content_container_id = ResourceUtil.getIdIdentifier(act, "user_center_content_container");
        viewContainer = (FrameLayout) userCenterView.findViewById(content_container_id);

        setContentView(userCenterView);
        
        // Shows the home page right away, so userCenterMineLayout is never null once construction
        // finishes.
        showMine();
    }

    public void setViewContainerContent(View view)
    {
        // Only one page view is in the container at a time; the previous one is removed before the
        // new one is added.
        viewContainer.removeAllViews();
        viewContainer.addView(view);
    }

    //********************************* 个人中心首页 ************************************
    private UserCenterMineLayout userCenterMineLayout;

    // 显示首页(默认页面)
    public void showMine()
    {
        if (userCenterMineLayout == null)
        {
            userCenterMineLayout = new UserCenterMineLayout(act, this);
        }
        // init() is called on every show, not just on creation, so a cached page is set up again
        // each time it is displayed.
        userCenterMineLayout.init();
        // A new listener is attached each time the home page is shown; it closes the whole dialog
        // rather than going back a page.
        userCenterMineLayout.setBackClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    //********************************* 修改密码页面 ************************************
    private UserCenterModifyPasswordLayout userCenterModifyPasswordLayout;

    public void showModifyPassword(String phone)
    {
        if (userCenterModifyPasswordLayout == null)
        {
            // The phone is captured only when the page is first built; a different phone passed
            // later is ignored until the back key clears this field.
            userCenterModifyPasswordLayout = new UserCenterModifyPasswordLayout(act, this, phone);
        }
        userCenterModifyPasswordLayout.init();
    }

    //********************************* 退出登录页面******************************************

    OkExitDialog okExitDialog = null;

    public void showLogout(String curAccount)
    {
        // A new confirmation dialog is made on every call, and the field keeps the latest one so
        // the confirm handler can close it.
        okExitDialog = new OkExitDialog(act
                , "确定注销当前账号吗？"
                , new OkExitDialog.ExitDialogListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // On confirm, the confirmation is closed first, then any logout listener
                        // from DataCacheHandler gets onSuccess(null), and then the account center
                        // itself closes.
                        okExitDialog.dismiss();
                        //注销监听
                        OkCallback<Void> logoutListener = DataCacheHandler.getLogoutListener();
                        if (logoutListener != null) {
                        	OkLogger.d("已注册注销监听");
                            logoutListener.onSuccess(null);
                        } else {
                        	OkLogger.d("未注册注销监听");
                        }
                        dismiss();
                    }

                    @Override
                    public void onCancel(View view)
                    {
                        // Cancel redraws the home page in the account center; the confirmation
                        // dialog is not dismissed here.
                        showMine();
                    }
                });
        okExitDialog.show();
    }

    //********************************* 绑定账号******************************************
    private UserCenterBindLayout userCenterBindLayout;

    public void showBind()
    {
        if (userCenterBindLayout == null)
        {
            userCenterBindLayout = new UserCenterBindLayout(act, this);
        }
        userCenterBindLayout.init();
    }

    //********************************* 实名认证页面 ****************************************
    private UserCenterRealNameLayout userCenterRealNameLayout;

    public void showRealNameAuth()
    {
        if (userCenterRealNameLayout == null)
        {
            userCenterRealNameLayout = new UserCenterRealNameLayout(act, this);
        }
        userCenterRealNameLayout.init();
    }

    //********************************* 实名认证成功页面 ************************************
    private UserCenterRealNameSuccessLayout userCenterRealNameSuccessLayout;

    public void showRealNameAuthSuccess(String realname, String idcard)
    {
        if (userCenterRealNameSuccessLayout == null)
        {
            // The name and ID number are only used when the page is first built; later calls reuse
            // the cached page with its original values.
            userCenterRealNameSuccessLayout = new UserCenterRealNameSuccessLayout(act, this, realname, idcard);
        }
        userCenterRealNameSuccessLayout.init();
    }

    //********************************* 手机绑定页面 ****************************************
    private UserCenterBindPhoneLayout userCenterBindPhoneLayout;

    public void showBindPhone()
    {
        if (userCenterBindPhoneLayout == null)
        {
            userCenterBindPhoneLayout = new UserCenterBindPhoneLayout(act, this);
        }
        userCenterBindPhoneLayout.init();
    }

    //********************************* 手机绑定成功页面 ************************************
    private UserCenterBindPhoneSuccessLayout userCenterBindPhoneSuccessLayout;
    private String userCenterBindPhoneSuccessNum;

    public void showBindPhoneSuccess(String bindedPhoneNum)
    {
        // Unlike the other pages, this one is rebuilt whenever the phone number differs from the
        // cached one, using TextUtils.equals so null compares equal to null.
        if (userCenterBindPhoneSuccessLayout == null
                || !TextUtils.equals(userCenterBindPhoneSuccessNum, bindedPhoneNum))
        {
            userCenterBindPhoneSuccessLayout = new UserCenterBindPhoneSuccessLayout(act, this, bindedPhoneNum);
            userCenterBindPhoneSuccessNum = bindedPhoneNum;
        }
        userCenterBindPhoneSuccessLayout.init();
    }

    //********************************* 关注微信页面 🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀****************************************
    private UserCenterFollowWxLayout userCenterFollowWxLayout;

    public void showWxCode()
    {
        if (userCenterFollowWxLayout == null)
        {
            userCenterFollowWxLayout = new UserCenterFollowWxLayout(this, act);
        }
        userCenterFollowWxLayout.init();
    }

    //********************************* 消息列表页面 🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀****************************************
    private UserCenterMessageListLayout userCenterMessageListLayout;

    public void showMessageList()
    {
        if (userCenterMessageListLayout == null)
        {
            userCenterMessageListLayout = new UserCenterMessageListLayout(this, act);
        }
        userCenterMessageListLayout.init();
    }

    //********************************* 消息详情页面 🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀🍀****************************************
    private UserCenterMessageDetailLayout userCenterMessageDetailLayout;

    public void showMessageDetail(int messageType, int messageId)
    {
        if (userCenterMessageDetailLayout == null)
        {
            userCenterMessageDetailLayout = new UserCenterMessageDetailLayout(this, act);
        }

        userCenterMessageDetailLayout.init();
        // The page object is reused, and each call loads the given message; note that the id is
        // passed before the type.
        userCenterMessageDetailLayout.showMessageDetail(messageId, messageType);
    }

    /**
     * 返回键：先逐级关闭已打开的子页面，在首页时关闭对话框
     */
    @Override
    public void onBackPressed()
    {
        // Checks the cached pages in a fixed order and closes only the first non-null one, then
        // clears it so it is built fresh next time. The order is based on which fields are set,
        // not on which page is on screen. The message detail page is not in this chain. When none
        // of these is set, the home-page branch closes the dialog.
        if (userCenterModifyPasswordLayout != null)
        {
            userCenterModifyPasswordLayout.onBack();
            userCenterModifyPasswordLayout = null;
        }
        else if (userCenterBindLayout != null)
        {
            userCenterBindLayout.onBack();
            userCenterBindLayout = null;
        }
        else if (userCenterRealNameLayout != null)
        {
            userCenterRealNameLayout.onBack();
            userCenterRealNameLayout = null;
        }
        else if (userCenterRealNameSuccessLayout != null)
        {
            userCenterRealNameSuccessLayout.onBack();
            userCenterRealNameSuccessLayout = null;
        }
        else if (userCenterBindPhoneLayout != null)
        {
            userCenterBindPhoneLayout.onBack();
            userCenterBindPhoneLayout = null;
        }
        else if (userCenterBindPhoneSuccessLayout != null)
        {
            userCenterBindPhoneSuccessLayout.onBack();
            userCenterBindPhoneSuccessLayout = null;
        }
        else if (userCenterFollowWxLayout != null)
        {
            userCenterFollowWxLayout.onBack();
            userCenterFollowWxLayout = null;
        }
        else if (userCenterMessageListLayout != null)
        {
            userCenterMessageListLayout.onBack();
            userCenterMessageListLayout = null;
        }
        else if (userCenterMineLayout != null)
        {
            super.onBackPressed();
        }
    }
    
}
