/*
 * Shows a server-supplied HTML notice in a WebView inside a full-screen translucent dialog,
 * building the whole view in the constructor. A checkbox lets the user ask not to see this notice
 * again. If it is ticked when confirm is pressed, a hide-notice request carrying the stored user
 * id and the broadcast id is started. The dialog is dismissed either way.
 */
package com.obmetro.sdk.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.obmetro.sdk.entity.request.RequestHideNoticeData;
import com.obmetro.sdk.model.message.OkHideNoticeModel;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

public class OkGameBroadcastDialog extends OkBaseDialog {

    public OkGameBroadcastDialog(@NonNull final Context context, String data, final String broadcastId) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        int broadcast_dialog_layout_id = ResourceUtil.getLayoutIdentifier(context,"ok_broadcast_dialog");
        setContentView(broadcast_dialog_layout_id);

        int web_view_id = ResourceUtil.getIdIdentifier(context,"ok_broadcast_dialog_webview");
        WebView webView = (WebView)findViewById(web_view_id);
        // Loading with a base URL passes data as-is rather than percent-decoded, and the encoding
        // argument gives the charset used to read it.
        webView.loadDataWithBaseURL(null,data,"text/html","UTF-8",null);

        int is_show_next_time_id = ResourceUtil.getIdIdentifier(context,"is_show_next_time");
        final CheckBox isShowNextTime = (CheckBox) findViewById(is_show_next_time_id);

        int confirm_id = ResourceUtil.getIdIdentifier(context,"ok_broadcast_confirm");
        Button confirmBtn = (Button)findViewById(confirm_id);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An unticked box sends nothing, so the notice may appear again next time.
                if (isShowNextTime.isChecked()) {
                    String uid = SharedPreferenceUtil.getUserId(context);
                    RequestHideNoticeData requestHideNoticeData = new RequestHideNoticeData(context, uid, broadcastId);
                    // The request is started and the dialog is dismissed right after executeTask
                    // returns, without waiting on any result.
                    OkHideNoticeModel okHideNoticeModel = new OkHideNoticeModel(null, requestHideNoticeData);
                    okHideNoticeModel.executeTask();
                }
                dismiss();
            }
        });

    }
}
