/*
 * The SDK's own runtime-permission helper. with(activity).permission(...).request(callback) asks
 * for the permissions through a headless fragment when any is not yet held, and reports the
 * outcome to an OnPermission. On the old permission system (Android below 6, or a target below
 * 23) every permission counts as held. A requested permission that the manifest does not declare
 * throws ManifestRegisterException.
 */
package com.obmetro.sdk.utils.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A one-shot builder: with() makes a fresh instance, permission() may be called several times and
 * keeps adding, and request() checks and then asks.
 */
public final class XXPermissions {

    /**
     * SDK运行所必需的权限
     */
    public static final String[] necessaryPerms = {
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    private final Activity mActivity;
    /**
     * This list keeps the order and any duplicates as they were added. request() passes it on as
     * an array for the fragment, or as a new list in the all-granted callback.
     */
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * The manifest check comes first, so an undeclared permission throws even on the old
     * permission system, where getDenied would report nothing missing.
     */
    public void request(OnPermission call) {
        checkManifest(mActivity, mPermissions);
        // The list is also empty when no permission was added at all. Then hasPermission runs at
        // once with an empty list and isAll true.
        if (getDenied(mActivity, mPermissions).isEmpty()) {
            call.hasPermission(new ArrayList<>(mPermissions), true);
            return;
        }
        // 已授予的权限也一并请求，系统会直接返回授予结果而不再询问
        RequestFragment fragment = new RequestFragment();
        // Both fields are set before the fragment is added, so onCreate finds them. A copy
        // recreated by the system has neither.
        fragment.permissions = mPermissions.toArray(new String[0]);
        fragment.call = call;
        // The commit is not immediate, so the callback always arrives later through the fragment,
        // after request() has returned.
        mActivity.getFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
    }

    /**
     * 是否为旧的权限系统(安装时即授予全部权限)
     */
    public static boolean isOldPermissionSystem(Context context) {
        // Example: on Android 9 with targetSdkVersion 22 this returns true, and every permission
        // counts as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M;
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        // Also true for an empty argument list. Unlike request(), this does no manifest check.
        return getDenied(context, Arrays.asList(permissions)).isEmpty();
    }

    /**
     * 跳转到应用的权限设置页面
     */
    public static void gotoPermissionSettings(Context context) {
        // Opens the system app-details screen for this package, where the user can change its
        // permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns the permissions that are not granted, in the order given.
     */
    private static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        if (isOldPermissionSystem(context)) {
            return denied;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Throws when the package info lists no requested permissions at all, or when any asked
     * permission is missing from it. A NameNotFoundException only prints the trace and then ends
     * in the first throw.
     */
    private static void checkManifest(Context context, List<String> permissions) {
        String[] declared = null;
        try {
            declared = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (declared == null || declared.length == 0) {
            throw new ManifestRegisterException(null);
        }
        List<String> declaredList = Arrays.asList(declared);
        for (String permission : permissions) {
            // Matching is by exact string, so any other spelling counts as undeclared.
            if (!declaredList.contains(permission)) {
                throw new ManifestRegisterException(permission);
            }
        }
    }

    /**
     * 无界面的Fragment，负责发起权限请求并接收结果
     */
    public static final class RequestFragment extends Fragment {

        /**
         * These are set directly by request() rather than through fragment arguments, so they do
         * not survive a recreation.
         */
        private String[] permissions;
        private OnPermission call;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // 被系统重建时已没有回调可通知
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Request code 1 is fixed, and the result handler does not look at the code, since
            // each fragment makes one request.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            // perms and grantResults match index for index. An interrupted request delivers empty
            // arrays, and then neither callback runs.
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean quick = false;
            for (int i = 0; i < perms.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(perms[i]);
                } else {
                    denied.add(perms[i]);
                    // 被拒绝且不再显示说明，表示用户勾选了不再询问
                    quick |= !shouldShowRequestPermissionRationale(perms[i]);
                }
            }
            // The rationale checks above need the fragment still attached, so the removal comes
            // after them.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // A mixed result calls both methods in this order. Example: a granted and b denied
            // with no rationale gives hasPermission([a], false), then noPermission([b], true).
            if (!granted.isEmpty()) {
                call.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                call.noPermission(denied, quick);
            }
        }
    }
}
