/*
 * Stand-in for the icebird channel SDK's channel settings (prj.iyinghun.platform.sdk.manager.
 * ChannelManager). The ids come from the app's meta-data through SdkInfo (YH_GAME_ID,
 * YH_CHANNEL_ID, YH_APP_ID); the two button switches from assets/yhsdk/config/channel_config.json.
 * YH_Common attaches the app's context on its first call; before that the ids are empty.
 */
package prj.iyinghun.platform.sdk.manager;

import android.content.Context;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.common.SdkInfo;

public class ChannelManager {

    private static final ChannelManager instance = new ChannelManager();

    private Context context;

    public static ChannelManager getInstance() {
        return instance;
    }

    void attach(Context ctx) {
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    Context getContext() {
        return context;
    }

    public String getGameID() {
        return context == null ? "" : SdkInfo.getInstance().getGameID(context);
    }

    public String getChannelID() {
        return context == null ? "" : SdkInfo.getInstance().getChannelId(context);
    }

    public String getAppID() {
        return context == null ? "" : SdkInfo.getInstance().getAppID(context);
    }

    public boolean isShowGameSpiritButton() {
        return getSwitch("show_game_spirit");
    }

    public boolean isShowSvipButton() {
        return getSwitch("show_svip");
    }

    private boolean getSwitch(String name) {
        if (context == null) {
            return false;
        }
        try {
            return new JSONObject(SdkInfo.getInstance().getConfig(context)).optBoolean(name);
        } catch (Exception e) {
            Log.w("channel_config.json: " + e.getMessage());
            return false;
        }
    }
}
