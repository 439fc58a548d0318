/*
 * Shows one selectable payment option, made of an icon, a description and a check mark, inflated
 * from ok_pay_icon into this RelativeLayout. The icon and the description come from custom XML
 * attributes read through ResourceUtil. The check mark starts hidden, and its visibility is the
 * only record of the selected state: setChecked writes it and isChecked reads it. A tap anywhere
 * on the view goes to OnIconClickListener with this view as the source, and a tap never changes
 * the check mark itself.
 */
package com.obmetro.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetro.sdk.utils.ResourceUtil;

public class OkPayIconView extends RelativeLayout implements View.OnClickListener {
	private ImageView mIconImg;
	private TextView mIconDescTv;
	private ImageView mIconCheckedImg;
	
	/**
	 * Held only for callers; nothing in this view reads it or shows it.
	 */
	private String mPaytype;
	
	public OkPayIconView(Context context) {
		this(context, null);
	}
	
	public OkPayIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private OnIconClickListener mOnIconClickListener;
	
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		int pay_icon_layout_id = ResourceUtil.getLayoutIdentifier(context, "ok_pay_icon");
		
		View mine = inflater.inflate(pay_icon_layout_id, this, true);
		// inflate returned this view, so the click listener covers the whole option, not one
		// child.
		mine.setOnClickListener(this);
		
		int ok_pay_icon_iv_id = ResourceUtil.getIdIdentifier(context, "ok_pay_icon_iv");
		int ok_pay_icon_desc_tv_id = ResourceUtil.getIdIdentifier(context, "ok_pay_icon_desc_tv");
		int ok_pay_icon_checked_iv_id = ResourceUtil.getIdIdentifier(context, "ok_pay_icon_checked_iv");

		mIconImg = (ImageView) mine.findViewById(ok_pay_icon_iv_id);
		mIconDescTv = (TextView) mine.findViewById(ok_pay_icon_desc_tv_id);
		mIconCheckedImg = (ImageView) mine.findViewById(ok_pay_icon_checked_iv_id);
		
		// Every option starts unchecked.
		mIconCheckedImg.setVisibility(View.GONE);
		
		Drawable icon_image =  ResourceUtil.getAttr(context, attrs, "pay_icon", Drawable.class, null);
		if(icon_image != null) {
			mIconImg.setImageDrawable(icon_image);
		}
		
		// The fallback is null, and a null or empty value leaves the description that the layout
		// already has.
		String pay_icon_desc =  ResourceUtil.getAttr(context, attrs, "pay_icon_desc", String.class, null);
		if(!TextUtils.isEmpty(pay_icon_desc)) {
			mIconDescTv.setText(pay_icon_desc);
		}
	}
	
	public String getPaytype() {
		return mPaytype;
	}

	public void setPaytype(String paytype) {
		this.mPaytype = paytype;
	}

	/**
	 * This does not notify the listener and does not touch other OkPayIconView instances, so a
	 * caller who wants a single selection must uncheck the others itself.
	 */
	public void setChecked(boolean isChecked) {
		if(isChecked) {
			mIconCheckedImg.setVisibility(View.VISIBLE);
		} else {
			mIconCheckedImg.setVisibility(View.GONE);
		}
	}
	
	public boolean isChecked() {
		// Derived from the check mark's visibility, so it always matches what is on screen.
		return mIconCheckedImg.getVisibility() == View.VISIBLE;
	}

	public interface OnIconClickListener {
		void onIconClick(View v);
	}

	public void setOnIconClickListener(
			OnIconClickListener onIconClickListener) {
		this.mOnIconClickListener = onIconClickListener;
	}
	
	@Override
	public void onClick(View v) {
		if(this.mOnIconClickListener != null) {
			this.mOnIconClickListener.onIconClick(this);
		}
	}
}
