/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), which no registry serves:
 * its consultation screen. It shows as text the title, the user and the source that
 * Unicorn.openServiceActivity was given. Declared in the app's manifest.
 */
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

public class ConsultActivity extends Activity {

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_USER_ID = "userId";
    static final String EXTRA_USER_DATA = "userData";
    static final String EXTRA_SOURCE_URI = "sourceUri";
    static final String EXTRA_SOURCE_TITLE = "sourceTitle";
    static final String EXTRA_SOURCE_CUSTOM = "sourceCustom";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);
        TextView textView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(title
                + "\n\n用户: " + text(EXTRA_USER_ID)
                + "\n资料: " + text(EXTRA_USER_DATA)
                + "\n\n来源: " + text(EXTRA_SOURCE_TITLE)
                + "\n来源地址: " + text(EXTRA_SOURCE_URI)
                + "\n来源信息: " + text(EXTRA_SOURCE_CUSTOM));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }

    private String text(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }
}
