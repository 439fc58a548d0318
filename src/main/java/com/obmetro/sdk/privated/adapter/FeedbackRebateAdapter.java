/*
 * Feeds a list of FeedbackRebateBean rows to an Android list view, one reused layout per row
 * showing the amount, a condition text and an action button. getView inflates the layout on first
 * use, caches its three TextViews in a ViewHolder stored as the view's tag, then sets the button
 * from the bean's isGetable and hadReceive flags. A claim tap is passed with the row position to
 * the listener set through setOnFeedbackActionClickListener, after a 1.5-second guard shared by
 * every row.
 */
package com.obmetro.sdk.privated.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmetro.sdk.privated.bean.FeedbackRebateBean;
import com.obmetro.sdk.utils.ResourceUtil;

import java.util.List;

public class FeedbackRebateAdapter extends BaseAdapter {

    /**
     * Held by reference as passed in; getCount and getItem treat a null list as empty, giving zero
     * rows and null items.
     */
    private List<FeedbackRebateBean> datas = null;
    private LayoutInflater mInflater;
    private IOnFeedbackActionClickListener mOnFeedbackActionClickListener;
    /**
     * Set from the parent the first time a row is inflated and reused afterwards to look up
     * drawable ids, so it stays null until getView has created a view.
     */
    private Context mContext = null;
    /**
     * One timestamp for the whole adapter, starting at construction time, so a tap within 1500 ms
     * of creation or of the last accepted tap on any row is dropped.
     */
    private long mLastClickTime = System.currentTimeMillis();

    public FeedbackRebateAdapter(List<FeedbackRebateBean> datas) {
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
        // Only a fresh row pays for inflate and the three findViewById lookups; recycled rows get
        // their holder back from the tag.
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

        FeedbackRebateBean feedbackRebateBean = datas.get(position);
        if (feedbackRebateBean != null) {

            // isGetable 1 means open; with hadReceive 1 the row shows done, otherwise claim; any
            // other isGetable value shows not complete.
            int isGet = feedbackRebateBean.getIsGetable();
            if (isGet == 1) {//已开放
                int isComplete = feedbackRebateBean.getHadReceive();
                if (isComplete == 1) {//已领取，不可再点击
                    mViewHolder.mTvActionBtn.setText("已完成");
                    mViewHolder.mTvActionBtn.setClickable(false);
                    mViewHolder.mTvActionBtn.setBackgroundResource(ResourceUtil.getDrawableIdentifer(mContext, "ok_rb_item_rebate_action_done_bg"));
                } else {//未领取
                    mViewHolder.mTvActionBtn.setText("领取");
                    mViewHolder.mTvActionBtn.setBackgroundResource(ResourceUtil.getDrawableIdentifer(mContext, "ok_rb_item_rebate_action_receviceing_bg"));
                    // The listener is checked when the row is bound, so it must be set before rows
                    // are shown; position is captured final for use in the click.
                    if (mOnFeedbackActionClickListener != null) {//领取点击事件
                        mViewHolder.mTvActionBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long mCurrentClickTime = System.currentTimeMillis();
                                // Example: an accepted tap at 10,000 ms and the next at 11,200
                                // give 1,200 < 1500, so it is dropped; one at 11,600 passes and
                                // resets the timestamp. Dropped taps do not move it.
                                if (mCurrentClickTime - mLastClickTime < 1500) {//1.5秒内点击默认为重复点击
                                    Log.i("", ": .....1.5秒内重复点击");
                                    return;
                                }

                                mLastClickTime = System.currentTimeMillis();
                                mOnFeedbackActionClickListener.onFeedbackClick(position);
                            }
                        });
                    }
                }
            } else {//未开放
                mViewHolder.mTvActionBtn.setText("未完成");
                mViewHolder.mTvActionBtn.setOnClickListener(null);
                mViewHolder.mTvActionBtn.setBackgroundResource(ResourceUtil.getDrawableIdentifer(mContext, "ok_rb_item_rebate_action_not_complete_bg"));
            }

            double money = feedbackRebateBean.getReceiveMoney();
            // The double is concatenated directly, so 6 shows as "+ 6.0".
            mViewHolder.mTvShowMoney.setText("+ " + money);
            int fitMoney = feedbackRebateBean.getFitMoney();
            if (fitMoney > 0) {
                mViewHolder.mTvConditionDesc.setText(feedbackRebateBean.getDescription());
            } else {
                mViewHolder.mTvConditionDesc.setText("");
            }

        }
        return convertView;
    }

    class ViewHolder {
        TextView mTvShowMoney;
        TextView mTvConditionDesc;
        TextView mTvActionBtn;
    }


    /**
     * Receives the adapter position, which the caller can pass to getItem to reach the bean.
     */
    public interface IOnFeedbackActionClickListener {
        void onFeedbackClick(int position);
    }

    public void setOnFeedbackActionClickListener(IOnFeedbackActionClickListener onFeedbackActionClickListener) {
        this.mOnFeedbackActionClickListener = onFeedbackActionClickListener;
    }
}
