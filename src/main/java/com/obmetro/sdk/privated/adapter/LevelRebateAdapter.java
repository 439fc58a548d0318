/*
 * Feeds a list of LevelRebateBean rows to an Android list view, using the same row layout,
 * ViewHolder caching and button states as the other rebate adapters. getView reads isGetable and
 * hadReceive to choose the button text, background and clickability, shows the amount, and writes
 * the description only for a level above zero, clearing it otherwise. Claim taps reach the listener from
 * setActionClickListener with the row position, after a 1.5-second guard shared by all rows.
 */
package com.obmetro.sdk.privated.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmetro.sdk.privated.bean.LevelRebateBean;
import com.obmetro.sdk.utils.ResourceUtil;

import java.util.List;

public class LevelRebateAdapter extends BaseAdapter {

    /**
     * Unlike the feedback and power adapters there is no null check here: the list must not be
     * null, since getCount and getItem call it directly.
     */
    private List<LevelRebateBean> datas = null;
    private LayoutInflater mInflater;
    private IOnActionClickListener mActionClickListener;
    private Context mContext = null;
    /**
     * Shared by all rows and seeded at construction, so a tap within 1500 ms of creating the
     * adapter is ignored.
     */
    private long mLastClickTime = System.currentTimeMillis();


    public LevelRebateAdapter(List<LevelRebateBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // mContext is only set here, so the drawable lookups below rely on a row having been
        // inflated first, which the first getView call guarantees.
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
        LevelRebateBean levelRebateBean = datas.get(position);
        int isGet = levelRebateBean.getIsGetable();
        if (isGet == 1) {//已开放
            int isComplete = levelRebateBean.getHadReceive();
            if (isComplete == 1) {//已领取，不可再点击
                mViewHolder.mTvActionBtn.setText("已完成");
                mViewHolder.mTvActionBtn.setClickable(false);
                mViewHolder.mTvActionBtn.setBackgroundResource(ResourceUtil.getDrawableIdentifer(mContext, "ok_rb_item_rebate_action_done_bg"));
            } else {//未领取
                mViewHolder.mTvActionBtn.setText("领取");
                // Clickable is set back to true because a recycled view may have been switched off
                // by the done branch.
                mViewHolder.mTvActionBtn.setClickable(true);
                mViewHolder.mTvActionBtn.setBackgroundResource(ResourceUtil.getDrawableIdentifer(mContext, "ok_rb_item_rebate_action_receviceing_bg"));
                if (mActionClickListener != null) {//领取点击事件
                    mViewHolder.mTvActionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            long mCurrentClickTime = System.currentTimeMillis();
                            // With an accepted tap at t and another at t+900 ms, 900 < 1500 so the
                            // second is dropped without updating mLastClickTime; a tap at t+1600
                            // goes through.
                            if (mCurrentClickTime - mLastClickTime < 1500) {//1.5秒内点击默认为重复点击
                                Log.i("", ": .....1.5秒内重复点击");
                                return;
                            }

                            mLastClickTime = System.currentTimeMillis();
                            mActionClickListener.onActionClick(position);

                        }
                    });
                }
            }
        } else {//未开放
            mViewHolder.mTvActionBtn.setText("未完成");
            mViewHolder.mTvActionBtn.setOnClickListener(null);
            mViewHolder.mTvActionBtn.setBackgroundResource(ResourceUtil.getDrawableIdentifer(mContext, "ok_rb_item_rebate_action_not_complete_bg"));
        }


        // The amount comes from getMoney and is shown as "+ " plus the double, e.g. 12.5 becomes
        // "+ 12.5".
        double money = levelRebateBean.getMoney();
        mViewHolder.mTvShowMoney.setText("+ " + money);
        int level = levelRebateBean.getLevel();
        if (level > 0) {
            mViewHolder.mTvConditionDesc.setText(levelRebateBean.getDescription());
        } else {
            mViewHolder.mTvConditionDesc.setText("");
        }
        return convertView;
    }

    public void setActionClickListener(IOnActionClickListener actionClickListener) {
        this.mActionClickListener = actionClickListener;
    }


    /**
     * The position given is the adapter index, usable with getItem.
     */
    public interface IOnActionClickListener {
        void onActionClick(int position);
    }


    static class ViewHolder {
        TextView mTvShowMoney;
        TextView mTvConditionDesc;
        TextView mTvActionBtn;
    }
}
