/*
 * Turns a list of ExchangeDao items into rows, each showing the amount with a yuan suffix and a
 * radio button that mirrors the item's select flag. Rows are inflated once and reused through a
 * ViewHolder kept in the view tag. Selection is never changed here, so callers set the flags and
 * then call notifyDataSetChanged.
 */
package com.obmetro.sdk.privated.task.money_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obmetro.sdk.utils.ResourceUtil;

import java.util.ArrayList;

/**
 * 兑换金额列表：每行一个金额，选中的一行勾选
 */
public class ExchangeAdapter extends BaseAdapter {

    private ArrayList<ExchangeDao> datas;

    public ExchangeAdapter(ArrayList<ExchangeDao> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView would still index the list, but they
        // are only called for positions below getCount, so a null list never reaches them.
        return datas == null ? 0 : datas.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            Context mContext = parent.getContext();
            // Layout and ids are looked up by name through ResourceUtil, not through R fields.
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutResource(mContext, "ok_rb_item_exchange"), parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.mTvMoney = (TextView) convertView.findViewById(ResourceUtil.getIdIdentifier(mContext, "ok_rb_item_exchange_money"));
            mViewHolder.mRbSelect = (RadioButton) convertView.findViewById(ResourceUtil.getIdIdentifier(mContext, "ok_rb_item_exchange_select"));
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        ExchangeDao exchangeDao = datas.get(position);
        mViewHolder.mTvMoney.setText(exchangeDao.getData() + " 元");
        mViewHolder.mRbSelect.setChecked(exchangeDao.isSelect());
        return convertView;
    }

    static class ViewHolder {
        TextView mTvMoney;
        RadioButton mRbSelect;
    }
}
