/*
 * The platform SDK's public surface, as YH_Platform implements it: the Activity lifecycle here,
 * the account, pay and id calls in GameInfo, runtime permissions in Permission, and the role and
 * event reports in Update.
 */
package prj.iyinghun.platform.sdk.iapi;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.manager.InitConfig;

/**
 * The lifecycle methods mirror the Activity callbacks of the same names and each takes the
 * activity concerned.
 */
public interface IAppStatus {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * The activity-result values are passed through exactly as the activity received them.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    interface GameInfo {
        /**
         * Init comes in two forms, separate settings or one InitConfig, and both answer through a
         * Boolean-typed callback.
         */
        void init(Activity activity, int orientation, boolean isDebug, String serverName, ICallback<Boolean> callback);

        void init(Activity activity, InitConfig config, ICallback<Boolean> callback);

        void login(Activity activity, ICallback<String> callback);

        /**
         * Takes the login result string, with optional extra params in the second form, and
         * answers through a map-typed callback.
         */
        void onLoginRsp(String result, ICallback<HashMap<String, Object>> callback);

        void onLoginRsp(String result, HashMap<String, Object> params, ICallback<HashMap<String, Object>> callback);

        void logout(Activity activity, ICallback<String> callback);

        /**
         * The order details travel as a loose map, so the keys are agreed outside this interface.
         */
        void buy(Activity activity, HashMap<String, Object> extraParams, ICallback<Boolean> callback);

        void showGameSpirit(Activity activity);

        void exit(Activity activity, ICallback<String> callback);

        /**
         * The id getters return synchronously, unlike the callback-based calls.
         */
        String getGameID();

        String getChannelID();

        String getAppID();

        void showRealName(Activity activity, ICallback<String> callback);

        void getUserInfo(Activity activity, ICallback<HashMap<String, Object>> callback);

        void updateUserInfo(Activity activity, HashMap<String, Object> params);

        void setOnRnListener(Activity activity, ICallback<String> callback);
    }

    interface Permission {
        /**
         * The first method asks for a list of permissions. The second takes the activity's own
         * result arrays, which match index for index.
         */
        void onRequestRunPermission(Activity activity, List<String> perms, ICallback<Void> callback);

        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }

    interface Update {
        /**
         * Role and event reports take map payloads and give no result back.
         */
        void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo);

        void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo);

        void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo);

        void onReportTaskEvent(Activity activity, String eventId, HashMap<String, Object> params);

        void onBuyItem(Activity activity, HashMap<String, Object> buyInfo, HashMap<String, Object> roleInfo);
    }
}
