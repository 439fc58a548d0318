/*
 * Shows a read-only row with an icon, a masked text and an optional button, inflated from
 * ok_custom_text into this LinearLayout. setContentText keeps the full string in content, which
 * getContentText returns, while the TextView shows only a masked form of it. Button clicks are
 * forwarded through OkEditTextView.OnEtClickListener with this view as the source, so the same
 * listener type serves both widgets.
 */
package com.obmetro.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmetro.sdk.utils.ResourceUtil;

public class OkTextView extends LinearLayout implements View.OnClickListener {
	private TextView  mTv;
	private View mBackground;
	private ImageView mEtImg;
	private Button mEtCodeBtn;
	private Context mCtx;
	private String content;
	private OkEditTextView.OnEtClickListener mOnEtClickListener;
	
	public OkTextView(Context context) {
		this(context, null);
	}

	public OkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		int custom_edittext_layout_id = ResourceUtil.getLayoutIdentifier(context, "ok_custom_text");
		
		View custom = inflater.inflate(custom_edittext_layout_id, this, true);
		// custom is this view itself, so its own background is made transparent, and the colour is
		// applied to the ok_background_color child instead.
		custom.setBackgroundColor(0);
		int ok_et_img_id = ResourceUtil.getIdIdentifier(context, "ok_et_img");
		int ok_tv_id = ResourceUtil.getIdIdentifier(context, "ok_tv");
		int ok_et_code_id = ResourceUtil.getIdIdentifier(context, "ok_et_code_btn");
		int ok_background_id = ResourceUtil.getIdIdentifier(context, "ok_background_color");
		mEtImg = (ImageView) custom.findViewById(ok_et_img_id);
		mTv = (TextView) custom.findViewById(ok_tv_id);
		mEtCodeBtn = (Button) custom.findViewById(ok_et_code_id);
		mBackground = custom.findViewById(ok_background_id);
		mEtCodeBtn.setOnClickListener(this);
		
		Drawable image =  ResourceUtil.getAttr(context, attrs, "image", Drawable.class, null);
		
		if(image != null) {
			mEtImg.setImageDrawable(image);
		}
		
		
		boolean buttonvisibility =  ResourceUtil.getAttr(context, attrs, "buttonvisibility", Boolean.class, false);
		mEtCodeBtn.setVisibility(buttonvisibility ? View.VISIBLE : View.GONE);
		// The fallback 0xffffff has a zero alpha byte, so when the attribute is absent the
		// background colour is fully transparent.
		int backgroundcolor =  ResourceUtil.getAttr(context, attrs, "backgroundcolor", Integer.class, 0xffffff);
		mBackground.setBackgroundColor(backgroundcolor);
	}
	public void setOnEtClickListener(
			OkEditTextView.OnEtClickListener onEtClickListener) {
		mOnEtClickListener = onEtClickListener;
	}
	
	/**
	 * content must be non-null and at least 11 characters long, or substring throws. Longer text
	 * loses everything after the 11th character: ABCDEFGHIJKL shows as AB*******JK, while
	 * getContentText still returns all 12 characters.
	 */
	public void setContentText(String content) {
		this.content = content;
		// 只显示前两位和第10、11位，中间用*遮挡
		mTv.setText(content.substring(0, 2)+"*******"+content.substring(9, 11));
	}
	public String getContentText() {
		
		return content;
	}
	
	public void setBtnText(String text) {
		mEtCodeBtn.setText(text);
	}
	
	public void setBtnEnabled(boolean enabled) {
		mEtCodeBtn.setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		if(mOnEtClickListener != null) {
			// Only the button is registered, so this fires on button clicks and passes this view
			// rather than the Button.
			mOnEtClickListener.onEtClick(this);
		}
	}
	

}
