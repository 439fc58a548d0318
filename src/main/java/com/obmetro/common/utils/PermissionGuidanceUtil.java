/*
 * Requests runtime permissions through XXPermissions and reacts to the outcome. A full grant fires
 * the callback. An ordinary denial shows a dialog that either exits the game or runs the request
 * again. A denial in the quick branch shows GuidanceDialogFragment, which sends the user to
 * settings and checks the permissions again on each resume.
 */
package com.obmetro.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.obmetro.sdk.callback.OkPermsCallback;
import com.obmetro.sdk.utils.OkAppUtil;
import com.obmetro.sdk.utils.permissions.OnPermission;
import com.obmetro.sdk.utils.permissions.Permission;
import com.obmetro.sdk.utils.permissions.XXPermissions;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionGuidanceUtil {
    /**
     * 权限请求
     * @param act          当前activity
     * @param permissions  所需要的权限
     * @param okPermsCallback 成功或失败回调
     */
    public static void request(final Activity act, final String[] permissions, final OkPermsCallback okPermsCallback) {
        XXPermissions.with(act).permission(permissions).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                // A partial grant does nothing in this method; the callback fires only when every
                // requested permission is granted.
                if (isAll) {
                    okPermsCallback.onPermissions();
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                if (quick) {
                    //如果选择了不再提醒  跳转到设置要求开启
                    GuidanceDialogFragment.showGotoSetting(act, denied, okPermsCallback);
                } else {
                    // The dialog cannot be cancelled, so the user must choose: cancel ends the
                    // game process, and apply calls request again with the same arguments as many
                    // times as the user keeps denying.
                    new AlertDialog.Builder(act, AlertDialog.THEME_HOLO_LIGHT)
                            .setCancelable(false)
                            .setTitle("权限申请")
                            .setMessage("游戏运行需要一些必要的权限，请给予授权")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    OkAppUtil.exitGameProcess(act);
                                }
                            })
                            .setPositiveButton("申请", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //重新申请
                                    request(act, permissions, okPermsCallback);
                                }
                            })
                            .create().show();
                }
            }
        });
    }


    public static class GuidanceDialogFragment extends DialogFragment {

        /**
         * These fields are static so that showGotoSetting can pass data to the instance the
         * framework creates; a later call overwrites both, even for a fragment already showing.
         */
        private static List<String> mFailList;
        private static OkPermsCallback okPermsCallback;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String failName = getFailedName();
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                    .setCancelable(false)
                    .setTitle("权限申请")
                    .setMessage(failName + "权限被拒绝，请前往设置－>权限管理，设置允许后才能正常运行游戏")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //直接退出
                            OkAppUtil.exitGameProcess(getActivity());
                        }
                    })
                    .setPositiveButton("去设置", null)
                    .create();

            // The positive button's handler is replaced after the dialog is shown, so tapping it
            // opens settings without dismissing the dialog, and onResume can then check the
            // result.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XXPermissions.gotoPermissionSettings(getActivity());
                        }
                    });
                }
            });

            return alertDialog;
        }

        /**
         * Maps each denied permission to the first group name in Permission.permissionMap whose
         * array contains it, skipping permissions that are in no group; the set drops repeats.
         * HashSet.toString gives "[A, B]", so cutting the first and last characters leaves "A, B".
         * An empty set gives "", and the order of names is not fixed.
         */
        private String getFailedName() {
            Set<String> failNames = new HashSet<>();
            for (String fail : mFailList) {
                for (Map.Entry<String, String[]> set : Permission.permissionMap.entrySet()) {
                    if (Arrays.asList(set.getValue()).contains(fail)) {
                        failNames.add(set.getKey());
                        break;
                    }
                }
            }
            return failNames.toString().substring(1, failNames.toString().length() - 1);
        }

        @Override
        public void onResume() {
            super.onResume();
            // This runs on every resume, including the first one after showing and each return
            // from settings.
            if (okPermsCallback != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (String s : mFailList) {
                        // A single permission that is still denied leaves the dialog up until the
                        // next resume; below Android 6.0 no check runs at all.
                        if (getActivity().checkSelfPermission(s) == PackageManager.PERMISSION_DENIED) {
                            return;
                        }
                    }
                    //通过权限
                    okPermsCallback.onPermissions();
                    dismiss();
                }

            }
        }

        public static void showGotoSetting(Activity activity, List<String> failList, OkPermsCallback callback) {
            mFailList = failList;
            okPermsCallback = callback;
            GuidanceDialogFragment dialog = new GuidanceDialogFragment();
            // The dialog cannot be cancelled, so it closes only when the permissions are granted
            // or when cancel exits the game.
            dialog.setCancelable(false);
            dialog.show(activity.getFragmentManager(), "showGotoSetting");
        }

    }
}
