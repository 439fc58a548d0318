/*
 * Stand-in for the icebird channel SDK's runtime-permission helper (prj.iyinghun.platform.sdk.
 * manager.PermissionManager). It asks for the permissions that assets/yhsdk/config/
 * permission_config.json lists ({"permissions": [...]}) plus the caller's, and answers the
 * caller's ICallback once: 66 when all are granted, 67 with {"denied": [...]} otherwise. A request
 * still open when the Activity resumes with everything granted (the user went to the settings) is
 * answered then.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * One shared instance keeps at most one open request: its callback and the permissions that were
 * still missing when it was made. request asks the Activity only for those missing ones, under
 * REQUEST_CODE. The result and resume paths clear the callback before answering, so an open
 * request is answered at most once. Below API 23 nothing counts as missing, so request answers 66
 * straight away.
 */
public class PermissionManager {
    public static final int PERMISSION_GRANTED = 66;
    public static final int PERMISSION_DENIED = 67;
    static final int REQUEST_CODE = 6601;

    private static final PermissionManager instance = new PermissionManager();

    private ICallback pending;
    private String[] pendingPerms;

    public static PermissionManager getInstance() {
        return instance;
    }

    void request(Activity activity, List<String> perms, ICallback callback) {
        Set<String> all = new LinkedHashSet<>();
        try {
            JSONArray listed = new JSONObject(SdkInfo.getInstance().getPermissionConfig(activity)).optJSONArray("permissions");
            for (int i = 0; listed != null && i < listed.length(); i++) {
                all.add(listed.getString(i));
            }
        } catch (Exception e) {
            Log.w("permission_config.json: " + e.getMessage());
        }
        if (perms != null) {
            all.addAll(perms);
        }
        List<String> missing = denied(activity, all.toArray(new String[0]));
        Log.d("PermissionManager request " + all + ", missing " + missing);
        if (missing.isEmpty()) {
            answer(callback, missing);
            return;
        }
        pending = callback;
        pendingPerms = missing.toArray(new String[0]);
        activity.requestPermissions(pendingPerms, REQUEST_CODE);
    }

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                missing.add(permissions[i]);
            }
        }
        ICallback callback = pending;
        pending = null;
        answer(callback, missing);
    }

    public void onResume(Activity activity) {
        if (pending != null && denied(activity, pendingPerms).isEmpty()) {
            ICallback callback = pending;
            pending = null;
            answer(callback, new ArrayList<String>());
        }
    }

    private static List<String> denied(Activity activity, String[] perms) {
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT < 23) {
            return missing;
        }
        for (String perm : perms) {
            if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        return missing;
    }

    private static void answer(ICallback callback, List<String> missing) {
        if (callback == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("denied", new JSONArray(missing));
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        callback.onFinished(missing.isEmpty() ? PERMISSION_GRANTED : PERMISSION_DENIED, data);
    }
}
