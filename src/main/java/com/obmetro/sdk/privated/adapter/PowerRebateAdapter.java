/*
 * Feeds a list of PowerRebateBean rows to an Android list view through the shared rebate row
 * layout. getView inflates a row once, keeps its amount, condition and button TextViews in a
 * ViewHolder tag, and sets the button from the bean's isGetable and hadReceive flags. An open,
 * unclaimed row forwards taps with its position to the listener from
 * setOnPowerActionClickListener, guarded by one 1.5-second window for the whole adapter; the
 * description is always written, with no threshold test.
 */
package com.obmetro.sdk.privated.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmetro.sdk.privated.bean.PowerRebateBean;
import com.obmetro.sdk.utils.ResourceUtil;

import java.util.List;

public class PowerRebateAdapter extends BaseAdapter {

    /**
     * A null list yields zero rows and null items, so getView is never asked for a position.
     */
    private List<PowerRebateBean> datas = null;
    private LayoutInflater mInflater;
    private IOnPowerActionClickListener onPowerActionClickListener;
    /**
     * Filled from the parent on first inflate and then used for every drawable lookup.
     */
    private Context mContext = null;
    /**
     * Starts at construction time and is shared across rows, so a tap on one row also blocks taps
     * on others for 1500 ms.
     */
    private long mLastClickTime = System.currentTimeMillis();

    public PowerRebateAdapter(List<PowerRebateBean> datas) {
        this.datas = datas;
    }


    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        return datas != null ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            //获取用于创建Item view 的上下文
            mContext = parent.getContext();
            //获取LayoutInflator，以方便加载布局文件
            mInflater = LayoutInflater.from(mContext);
            //加载布局
            convertView = mInflater.inflate(ResourceUtil.getLayoutResource(mContext, "ok_rb_item_rebate"), parent,
                    false);
            mViewHolder.mTvShowMoney = (TextView) convertView.findViewById(ResourceUtil.getIdIdentifier(mContext, "ok_rb_item_rebate_money"));
            mViewHolder.mTvConditionDesc = (TextView) convertView.findViewById(ResourceUtil.getIdIdentifier(mContext, "ok_rb_item_rebate_condition_desc"));
            mViewHolder.mTvActionBtn = (TextView) convertView.findViewById(ResourceUtil.getIdIdentifier(mContext, "ok_rb_item_rebate_btn"));
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        PowerRebateBean powerRebateBean = datas.get(position);
        // A null bean skips all binding and returns the view as it came in.
        if (powerRebateBean != null) {

            int isGet = powerRebateBean.getIsGetable();
            if (isGet == 1) {//已开放
                int isComplete = powerRebateBean.getHadReceive();
                if (isComplete == 1) {//已领取，不可再点击
                    mViewHolder.mTvActionBtn.setText("已完成");
                    mViewHolder.mTvActionBtn.setClickable(false);
                    mViewHolder.mTvActionBtn.setBackgroundResource(ResourceUtil.getDrawableIdentifer(mContext, "ok_rb_item_rebate_action_done_bg"));
                } else {//未领取
                    mViewHolder.mTvActionBtn.setText("领取");
                    mViewHolder.mTvActionBtn.setBackgroundResource(ResourceUtil.getDrawableIdentifer(mContext, "ok_rb_item_rebate_action_receviceing_bg"));
                    // Bound only if a listener exists at bind time; setting one later affects only
                    // rows bound after that.
                    if (onPowerActionClickListener != null) {//领取点击事件
                        mViewHolder.mTvActionBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long mCurrentClickTime = System.currentTimeMillis();
                                // Example: taps at 20,000 and 21,000 ms give 1,000 < 1500, so the
                                // second is logged and ignored; the window only moves on an
                                // accepted tap.
                                if (mCurrentClickTime - mLastClickTime < 1500) {//1.5秒内点击默认为重复点击
                                    Log.i("", ": .....1.5秒内重复点击");
                                    return;
                                }

                                mLastClickTime = System.currentTimeMillis();
                                onPowerActionClickListener.onPowerClick(position);

                            }
                        });
                    }
                }
            } else {//未开放
                mViewHolder.mTvActionBtn.setText("未完成");
                mViewHolder.mTvActionBtn.setOnClickListener(null);
                mViewHolder.mTvActionBtn.setBackgroundResource(ResourceUtil.getDrawableIdentifer(mContext, "ok_rb_item_rebate_action_not_complete_bg"));
            }

            double money = powerRebateBean.getReceiveMoney();
            // A receiveMoney of 3 prints as "+ 3.0" since the double is concatenated directly.
            mViewHolder.mTvShowMoney.setText("+ " + money);
            mViewHolder.mTvConditionDesc.setText(powerRebateBean.getDescription());
        }
        return convertView;
    }

    class ViewHolder {
        TextView mTvShowMoney;
        TextView mTvConditionDesc;
        TextView mTvActionBtn;
    }

    /**
     * Called with the adapter position of the claimed row.
     */
    public interface IOnPowerActionClickListener {
        void onPowerClick(int position);
    }

    public void setOnPowerActionClickListener(IOnPowerActionClickListener onPowerActionClickListener) {
        this.onPowerActionClickListener = onPowerActionClickListener;
    }
}
