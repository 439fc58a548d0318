/*
 * Builds a title bar from ok_custom_title with back and close images and a centred title. Custom
 * attributes can hide either image. The centre shows a fixed text when
 * DataCacheHandler.isHideSubject() returns true; otherwise it shows a logo view, taken from an
 * attribute or inflated from ok_title_logo_iv. Taps on the back and close images are routed to
 * OnBackListener and OnCloseListener, and each tap is ignored when no listener is set.
 */
package com.obmetro.sdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.ResourceUtil;

public class OkTitleView extends RelativeLayout implements View.OnClickListener{
	private ImageView mBackImg;
	private ImageView mCloseImg;
	
	public OkTitleView(Context context) {
		this(context, null);
	}
	
	public OkTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		int custom_title_layout_id = ResourceUtil.getLayoutIdentifier(context, "ok_custom_title");
		
		View mine = inflater.inflate(custom_title_layout_id, this, true);
		
		int ok_title_back_img_id = ResourceUtil.getIdIdentifier(context, "ok_title_back_img");
		int ok_title_close_img_id = ResourceUtil.getIdIdentifier(context, "ok_title_close_img");
		
		mBackImg = (ImageView) mine.findViewById(ok_title_back_img_id);
		mCloseImg = (ImageView) mine.findViewById(ok_title_close_img_id);
		
		mBackImg.setOnClickListener(this);
		mCloseImg.setOnClickListener(this);

		Resources.Theme theme = context.getTheme();
		TypedArray typedArray = theme.obtainStyledAttributes(attrs, ResourceUtil.getCustomEditAttrIdentifers(context), 0, 0);
		// recycle in the finally block releases the TypedArray even when an attribute read or an
		// inflation below throws.
		try {
			// Both images are shown unless their attribute is false.
			boolean backvisibility =  ResourceUtil.getAttr(context, attrs, "backvisibility", Boolean.class, true);
			mBackImg.setVisibility(backvisibility ? View.VISIBLE : View.GONE);
			
			boolean closevisibility =  ResourceUtil.getAttr(context, attrs, "closevisibility", Boolean.class, true);
			mCloseImg.setVisibility(closevisibility ? View.VISIBLE : View.GONE);
			
			if (DataCacheHandler.isHideSubject()) {
				// The text view is built in code as 20sp opaque black text. Being added after the
				// inflated layout, it draws above it.
				TextView tvSubject = new TextView(context);
				tvSubject.setText("登录");
				tvSubject.setTextSize(20);
				tvSubject.setTextColor(0xff000000);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				addView(tvSubject, params);
			} else {
				
				View title_logo_view = ResourceUtil.getAttr(context, attrs, 
						"title_logo_layout", View.class, null);
				
				if (title_logo_view == null) {
					int title_logo_def_layout_id = ResourceUtil.getLayoutIdentifier(context, "ok_title_logo_iv");
					// Inflated without a parent, so the layout's root layout params are dropped;
					// the params built below decide its size and centring.
					title_logo_view  = LayoutInflater.from(context).inflate(title_logo_def_layout_id, null);
				}
				
				//handle logo view layout
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				addView(title_logo_view, params);
			}
			
		 } finally {
			typedArray.recycle();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by identity; only these two images are registered, so any other view falls
		// through and is ignored.
		if(mBackImg == v) {
			if(mOnBackListener != null) {
				mOnBackListener.onBack();
			}
		} else if(mCloseImg == v) {
			if(mOnCloseListener != null) {
				mOnCloseListener.onClose();
			}
		}
	}

	public interface OnCloseListener {
		void onClose();
	}

	private OnCloseListener mOnCloseListener;
	
	public void setOnCloseListener(OnCloseListener onCloseListener) {
		mOnCloseListener = onCloseListener;
	}
	
	public interface OnBackListener {
		void onBack();
	}

	private OnBackListener mOnBackListener;
	
	public void setOnBackListener(OnBackListener onBackListener) {
		mOnBackListener = onBackListener;
	}
}
