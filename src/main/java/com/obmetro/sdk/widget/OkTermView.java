/*
 * Shows a terms line with a checkbox drawn as two alternating images, inflated from ok_custom_term
 * into this RelativeLayout. setChecked keeps mIsChecked and the visibility of the two images in
 * step, and both start out checked. A tap on the check area toggles the state and then reports the
 * new value through OnClickTermListener.onChecked. A tap on the terms text only calls onClickTerm
 * and leaves the state alone.
 */
package com.obmetro.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetro.sdk.utils.ResourceUtil;

public class OkTermView extends RelativeLayout implements View.OnClickListener {
	private ImageView mCheckImg;
	private ImageView mCheckedImg;
	private TextView mTermTv;
	/**
	 * Starts true to match init, which shows the checked image; if only one of the two changed,
	 * isChecked would disagree with the screen.
	 */
	private boolean mIsChecked = true;
	private RelativeLayout mCheckLayout;
	
	/**
	 * attrs only goes to the superclass; init reads no custom attributes.
	 */
	public OkTermView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OkTermView(Context context) {
		this(context, null);
	}
	
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		int custom_term_layout_id = ResourceUtil.getLayoutIdentifier(context, "ok_custom_term");
		
		View custom = inflater.inflate(custom_term_layout_id, this, true);
		
		int ok_term_check_layout_id = ResourceUtil.getIdIdentifier(context, "ok_term_check_layout");
		int ok_term_check_img_id = ResourceUtil.getIdIdentifier(context, "ok_term_check_img");
		int ok_term_checked_img_id = ResourceUtil.getIdIdentifier(context, "ok_term_checked_img");
		int ok_term_tv_id = ResourceUtil.getIdIdentifier(context, "ok_term_tv");
		
		mCheckLayout = (RelativeLayout) custom.findViewById(ok_term_check_layout_id);
		mCheckImg = (ImageView) custom.findViewById(ok_term_check_img_id);
		mCheckedImg = (ImageView) custom.findViewById(ok_term_checked_img_id);
		mTermTv = (TextView) custom.findViewById(ok_term_tv_id);
		
		mCheckImg.setVisibility(View.GONE);
		mCheckedImg.setVisibility(View.VISIBLE);
		
		// Only the check area and the terms text get this listener, and onClick tells them apart
		// by identity.
		mCheckLayout.setOnClickListener(this);
		mTermTv.setOnClickListener(this);
	}
	
	public void setOnClickTermListener(
			OnClickTermListener onClickTermListener) {
		mOnClickTermListener = onClickTermListener;
	}

	private OnClickTermListener mOnClickTermListener;
	
	public interface OnClickTermListener {
		void onChecked(View v, boolean isChecked);
		void onClickTerm(View v);
	}
	
	@Override
	public void onClick(View v) {
		if(mCheckLayout == v) {
			// The toggle happens before the callback, so onChecked receives the new value: tapping
			// a checked box reports false.
			setChecked(!isChecked());
			if(mOnClickTermListener != null) {
				mOnClickTermListener.onChecked(this, isChecked());
			}
		} else if(mTermTv == v) {
			if(mOnClickTermListener != null) {
				mOnClickTermListener.onClickTerm(this);
			}
		}
	}

	public boolean isChecked() {
		return mIsChecked;
	}

	/**
	 * Sets both images and the flag together. When called directly it does not notify the
	 * listener; only taps do.
	 */
	public void setChecked(boolean isChecked) {
		if(isChecked) {
			mCheckImg.setVisibility(View.GONE);
			mCheckedImg.setVisibility(View.VISIBLE);
		} else {
			mCheckImg.setVisibility(View.VISIBLE);
			mCheckedImg.setVisibility(View.GONE);
		}
		mIsChecked = isChecked;
	}
}
