/*
 * Keeps a single selection among the OkPayIconView children of one ViewGroup. The constructor
 * takes a snapshot of the direct children that are OkPayIconView, so views added later or nested
 * deeper are not managed. reset checks exactly the views whose pay type equals the argument and
 * unchecks all the others. getCheckedPaytype returns the pay type of the first checked view, or ""
 * when none is checked.
 */
package com.obmetro.sdk.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.obmetro.sdk.widget.OkPayIconView;

import java.util.ArrayList;

/**
 * 支付方式选择控件互斥选中工具类
 */
public class OkPayIconViewCheckUtil {

    private ViewGroup viewGroup;
    private ArrayList<OkPayIconView> payIconViews;

    public OkPayIconViewCheckUtil(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        initPayIconViews();
    }


    /**
     * 初始化所有OkPayIconView
     */
    private void initPayIconViews() {
        payIconViews = new ArrayList<OkPayIconView>();
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof OkPayIconView) {
                payIconViews.add((OkPayIconView) childView);
            }
        }
    }

    /**
     * 重置被选中的支付方式
     *
     * @param paytype 被选中的支付方式
     */
    public void reset(String paytype) {
        // An empty pay type leaves every view unchanged rather than unchecking them all.
        if (payIconViews != null && !TextUtils.isEmpty(paytype)) {
            for (int i = 0; i < payIconViews.size(); i++) {
                OkPayIconView okPayIconView = payIconViews.get(i);
                // Calling equals on paytype tolerates a null getPaytype, which just unchecks that
                // view.
                okPayIconView.setChecked(paytype.equals(okPayIconView.getPaytype()));
            }
        }
    }


    /**
     * 获取被选中的支付方式名称
     */
    public String getCheckedPaytype() {
        if (payIconViews != null) {
            for (int i = 0; i < payIconViews.size(); i++) {
                OkPayIconView okPayIconView = payIconViews.get(i);
                // If several views were checked by other means, the one earliest in child order
                // wins.
                if (okPayIconView.isChecked()) {
                    return okPayIconView.getPaytype();
                }
            }
        }
        return "";
    }

}
