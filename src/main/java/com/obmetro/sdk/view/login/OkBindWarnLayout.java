/*
 * Shows a prompt inside an OkBindDialog with two choices: continue, which cancels the dialog, or
 * bind, which switches the dialog to its bind layout. init must be called before the buttons can
 * respond.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.obmetro.sdk.dialog.OkBindDialog;
import com.obmetro.sdk.utils.ResourceUtil;

/**
 * 强制绑定手机提示
 */
public class OkBindWarnLayout implements View.OnClickListener{

    private Activity act;
    private OkBindDialog okBindDialog;
    private Button mContinueGame;
    private Button mBindPhone;

    public OkBindWarnLayout(Activity act, OkBindDialog okBindDialog) {
        this.act = act;
        this.okBindDialog = okBindDialog;
    }

    /**
     * Sets the content first, because both button lookups search the content just set.
     */
    public void init(){
        int layoutid = ResourceUtil.getLayoutIdentifier(this.act, "ok_bind_warn");
        okBindDialog.setContentView(layoutid);
        int mContinueGameId = ResourceUtil.getIdIdentifier(this.act, "ok_continue_game_btn");
        this.mContinueGame = (Button) okBindDialog.findViewById(mContinueGameId);
        int mBindPhoneId = ResourceUtil.getIdIdentifier(this.act, "ok_go_to_bind_phone_btn");
        this.mBindPhone = (Button) okBindDialog.findViewById(mBindPhoneId);

        this.mContinueGame.setOnClickListener(this);
        this.mBindPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == this.mContinueGame){
            okBindDialog.callbackOnCancel();
        }else if(v == this.mBindPhone){
            // Hands over to the dialog, which replaces this prompt with the bind form.
            okBindDialog.showBindLayout();
        }
    }

}
