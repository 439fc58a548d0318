/*
 * Drives the Qiyu customer-service SDK through the Unicorn API. It initialises the SDK, attaches
 * the player's account, game and role details before opening the service screen, clears the user
 * on logout and reopens the window from a notification intent. Every public method first checks
 * manifest metadata through isShowCS and does nothing unless the value is exactly "True".
 */
package com.obmetro.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.GlideImageLoader;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.windowmanager.FloatingWindowManager;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.RequestCallback;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.util.Formatter;

/**
 * @describe: 七鱼sdk处理类
 */

public class OkQiyuSdk {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static OkQiyuSdk SINGLETON = null;

    private OkQiyuSdk() {
    }

    /**
     * 构造接口（单例）
     */
    public static OkQiyuSdk getInstance() {
        if (SINGLETON == null) {
            synchronized (OkQiyuSdk.class) {
                if (SINGLETON == null) {
                    SINGLETON = new OkQiyuSdk();
                }
            }
        }
        return SINGLETON;
    }

    public void init(Context ctx) {
        // When init is skipped, the later Unicorn calls are skipped too, because each public
        // method repeats this check.
        if (!isShowCS(ctx)) {
            return;
        }
        YSFOptions options = new YSFOptions();
        StatusBarNotificationConfig statusBarNotificationConfig = new StatusBarNotificationConfig();
        // An empty StatusBarNotificationConfig is attached, so the notification settings stay at
        // their defaults.
        options.statusBarNotificationConfig = statusBarNotificationConfig;
        Unicorn.init(ctx, "YOUR_QIYU_APP_KEY", options, new GlideImageLoader(ctx));
    }

    public void showCustomerServiceWindow(final Context ctx, final String totalpay) {
        if (!isShowCS(ctx)) {
            return;
        }
        // With no stored user id, the session is reset to an anonymous user, and the service
        // screen opens only after that call succeeds. totalpay is unused on this path.
        if (TextUtils.isEmpty(SharedPreferenceUtil.getUserId(ctx))) {
            Unicorn.setUserInfo(null, new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    OkLogger.e("openQiyu");
                    openQiyu(ctx);
                }

                @Override
                public void onFailed(int code) {
                    OkLogger.e("openQiyu -> failed : " + code);
                }

                @Override
                public void onException(Throwable exception) {
                    OkLogger.e("openQiyu -> onException : " + exception);
                }
            });
        } else {
            // A logged-in user takes the path that uploads account, role and pay details first.
            OkLogger.e("firstOpenQiyu");
            firstOpenQiyu(ctx, totalpay);
        }
    }

    /**退出登录后logout*/
    public void logout(Context ctx){
        if (!isShowCS(ctx)) {
            return;
        }
        // Clears the SDK's user and the stored Qiyu login id, so the next session does not carry
        // over the previous account.
        Unicorn.setUserInfo(null);
        SharedPreferenceUtil.saveQiyuLoginUserId(ctx,null);
    }

    public void onNewIntent(Intent intent, Activity act){
        if (!isShowCS(act)) {
            return;
        }
        act.setIntent(intent);
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")){
            FloatingWindowManager.uiThreadShowCustomerServiceWindow(act);
            // After handling, the intent is replaced with an empty one, so the same notification
            // extra is not acted on again when the intent is read later.
            act.setIntent(new Intent());
        }
    }

    private boolean isShowCS(Context ctx) {
        boolean isShowCS = false;
        final String metadata_is_show_cs = MetadataHelper.getOkShowCustomerService(ctx);
        if (!TextUtils.isEmpty(metadata_is_show_cs)) {
            // The comparison is case-sensitive: "true" or "TRUE" leaves the feature off, as does
            // missing metadata.
            if (metadata_is_show_cs.equals("True")) {
                isShowCS = true;
            }
        }
        return isShowCS;
    }

    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private void openQiyu(Context ctx) {
        String title = "客服";
        ConsultSource source = new ConsultSource("", "来源页面标题", "custom information string");
        Unicorn.openServiceActivity(ctx, title, source);
    }

    private void firstOpenQiyu(final Context ctx, String totalpay) {
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = SharedPreferenceUtil.getUserId(ctx);
        // The five %s placeholders are filled in order with account, game name, server id, role
        // name and pay total. Quotes and backslashes in the values are escaped for the JSON text.
        final String formatStr = "[\n"
                + "{\"key\":\"real_name\", \"value\":\"\", \"hidden\":true},\n"
                + "{\"key\":\"mobile_phone\", \"hidden\":true},\n"
                + "{\"key\":\"email\", \"value\":\"\", \"hidden\":true},\n"
                + "{\"key\":\"avatar\", \"value\": \"https://qiyukf.com/def_avatar.png\"},\n"
                + "{\"index\":0, \"key\":\"account\", \"label\":\"账号\", \"value\":\"%s\"},\n"
                + "{\"index\":1, \"key\":\"gamename\", \"label\":\"游戏名\", \"value\":\"%s\"},\n"
                + "{\"index\":2, \"key\":\"serverid\", \"label\":\"服务器ID\", \"value\":\"%s\"},\n"
                + "{\"index\":3, \"key\":\"rolename\", \"label\":\"角色名\", \"value\":\"%s\"},\n"
                + "{\"index\":4, \"key\":\"totalpay\", \"label\":\"充值总额\", \"value\":\"%s\"}"
                + "]";
        String username;
        // An empty stored username is shown as 游客 instead.
        if (SharedPreferenceUtil.getUsername(ctx).equals("")) {
            username = "游客";
        } else {
            username = SharedPreferenceUtil.getUsername(ctx);
        }
        String gamename = ResourceUtil.findStringByName(ctx, "app_name");

        String serverId = "";
        String rolename = "";
        // With no cached login role, server id and role name stay as empty strings.
        final OkRoleEntity okRoleEntity = DataCacheHandler.getLoginRoleInfo();
        if (okRoleEntity != null) {
            serverId = okRoleEntity.getServerId();
            rolename = okRoleEntity.getRoleName();
        }

        final Formatter formatter = new Formatter();
        // For example, username "abc", a role "hero" on server "s1" and totalpay "300" give
        // account "abc", serverid "s1", rolename "hero" and totalpay "300" in the JSON.
        formatter.format(formatStr, escapeJson(username), escapeJson(gamename), escapeJson(serverId),
                escapeJson(rolename), escapeJson(totalpay));
        userInfo.data = formatter.toString();
        OkLogger.e("service ->" + userInfo.data);

        // The service screen opens only when the profile upload succeeds. Failures and exceptions
        // are only logged.
        Unicorn.setUserInfo(userInfo, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                OkLogger.e("service -> success   .....");
                openQiyu(ctx);
            }

            @Override
            public void onFailed(int code) {
                OkLogger.e("service -> failed : " + code);
            }

            @Override
            public void onException(Throwable exception) {
                OkLogger.e("service -> onException : " + exception.getLocalizedMessage());
            }
        });
    }
}
