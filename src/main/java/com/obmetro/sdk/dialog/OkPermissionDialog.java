/*
 * Gates startup on storage permission and, unless the phone version check passes, phone-state
 * permission as well. handlePermission must be called first: it stores the context and callback,
 * reports success at once when the permissions are held, and otherwise shows this fragment. The
 * fragment cannot be cancelled; cancel exits the game process, and confirm opens the permission
 * settings. When the user comes back and onResume finds the permissions granted, the fragment
 * dismisses itself and reports success.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.utils.OkAppUtil;
import com.obmetro.sdk.utils.PermissionUtil;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.permissions.XXPermissions;

public class OkPermissionDialog extends DialogFragment {

    /**
     * Set only by handlePermission and read by onCreateView and onResume, so the fragment must be
     * shown through that method.
     */
    private Context context;
    private OkCallback<Void> okCallback;
    /**
     * Marks that handlePermission showed the fragment, so onResume rechecks only after that path;
     * nothing here resets it.
     */
    private boolean isShowed;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtil.getLayoutResource(context, "ok_permission_dialog"), null);
        TextView messageTV = (TextView) contentView.findViewById(
                ResourceUtil.getIdIdentifier(context, "ok_permission_dialog_msg"));
        // The explanation string is a format template whose placeholder receives the app_name
        // string.
        messageTV.setText(String.format(ResourceUtil.findStringByName(context, "ok_permission_explain"),
                ResourceUtil.findStringByName(context, "app_name")));
        TextView cancel = (TextView) contentView.findViewById(
                ResourceUtil.getIdIdentifier(context, "ok_permission_dialog_cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkPermissionDialog.this.dismiss();
                OkAppUtil.exitGameProcess(context);
            }
        });
        TextView confirm = (TextView) contentView.findViewById(
                ResourceUtil.getIdIdentifier(context, "ok_permission_dialog_confirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XXPermissions.gotoPermissionSettings(context);
            }
        });
        // Back and outside touches are ignored, leaving only the two buttons as ways out.
        setCancelable(false);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return contentView;
    }

    public void handlePermission(Context context, OkCallback<Void> okCallback) {
        this.context = context;
        this.okCallback = okCallback;
        if (checkMrNecessaryPermissions()) {
            this.okCallback.onSuccess(null);
        } else {
            isShowed = true;
            show(((Activity) context).getFragmentManager(), "OkDialogFragment");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on return from the settings screen opened by confirm, which is how a
        // grant made there ends the dialog.
        if (isShowed && this.checkMrNecessaryPermissions()) {
            dismiss();
            this.okCallback.onSuccess(null);
        }
    }

    /**
     * 判断权限 read_phone_state和write 权限
     */
    private boolean checkMrNecessaryPermissions() {
        boolean isVersionAboveTen = PermissionUtil.isPhoneVersionAboveTen(this.context);
        if (isVersionAboveTen) {
            return XXPermissions.isHasPermission(this.context,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            return XXPermissions.isHasPermission(this.context,
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        }
    }
}
