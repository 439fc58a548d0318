/*
 * Builds one labelled input row by inflating the ok_custom_edittext layout into this LinearLayout,
 * then wiring up its icon, EditText, optional button and warning area. init reads custom XML
 * attributes through ResourceUtil to set the icon, input type, hint, warning text and
 * visibilities. After that, callers drive the warning area in one of three ways: directly with
 * displayWarningLayout, by string resource name with displayError, or by restoring a saved State
 * with display. Focus changes of the inner EditText and clicks on the button are forwarded to the
 * registered listeners with this compound view as the source.
 */
package com.obmetro.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetro.sdk.utils.OkViewActionHelper;
import com.obmetro.sdk.utils.ResourceUtil;

public class OkEditTextView extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener {
	private EditText mEt;
	private ImageView mEtImg;
	private Button mEtCodeBtn;
	private TextView mEtWarningTv;
	private RelativeLayout mEtWarningLayout;
	
	/**
	 * Kept so that displayError and display can turn a string resource name into its text.
	 */
	private Context mCtx;
	
	/**
	 * Both listener fields stay null until set, and every callback checks for null, so an event
	 * with no listener is simply dropped.
	 */
	private OnEtFocusChangeListener mOnEtFocusChangeListener;
	private OnEtClickListener mOnEtClickListener;
	
	public OkEditTextView(Context context) {
		this(context, null);
	}

	public OkEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		int custom_edittext_layout_id = ResourceUtil.getLayoutIdentifier(context, "ok_custom_edittext");
		
		// With attachToRoot true the inflater adds the layout's children to this view and returns
		// this view, so custom is this object and the lookups below search the inflated children.
		View custom = inflater.inflate(custom_edittext_layout_id, this, true);
		
		int ok_et_img_id = ResourceUtil.getIdIdentifier(context, "ok_et_img");
		int ok_et_id = ResourceUtil.getIdIdentifier(context, "ok_et");
		int ok_et_warning_tv = ResourceUtil.getIdIdentifier(context, "ok_et_warning_tv");
		int ok_et_warning_layout = ResourceUtil.getIdIdentifier(context, "ok_et_warning_layout");
		int ok_et_code_id = ResourceUtil.getIdIdentifier(context, "ok_et_code_btn");

		mEtImg = (ImageView) custom.findViewById(ok_et_img_id);
		mEt = (EditText) custom.findViewById(ok_et_id);
		
		// 键盘按回车不响应
		OkViewActionHelper.notActionEnterKey(mEt);
		
		// Focus events from the inner EditText arrive in onFocusChange, which re-sends them with
		// this compound view as the source.
		mEt.setOnFocusChangeListener(this);

		mEtWarningTv = (TextView) custom.findViewById(ok_et_warning_tv);
		mEtWarningLayout = (RelativeLayout) custom.findViewById(ok_et_warning_layout);
		mEtCodeBtn = (Button) custom.findViewById(ok_et_code_id);
		mEtCodeBtn.setOnClickListener(this);
		
		// INVISIBLE rather than GONE keeps the warning area's space reserved, so showing an error
		// later does not shift the rows around it.
		mEtWarningLayout.setVisibility(View.INVISIBLE);
		
		Drawable image =  ResourceUtil.getAttr(context, attrs, "image", Drawable.class, null);
		if(image != null) {
			mEtImg.setImageDrawable(image);
		}
		
		// Only the four listed values change the input type; an empty or unknown value leaves
		// whatever input type the layout already set.
		String inputType =  ResourceUtil.getAttr(context, attrs, "inputType", String.class, "");
		if("phone".equals(inputType)) {
			mEt.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if("password".equals(inputType)) {
			// The password variation is combined with the text class, because a variation flag
			// alone sets no input class.
			mEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if("number".equals(inputType)) {
			mEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if("text".equals(inputType)) {
			mEt.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		
		String hint =  ResourceUtil.getAttr(context, attrs, "hint", String.class, "");
		// The hint is only applied when the attribute is non-empty; otherwise the layout's own
		// hint stays as it is, without the size span.
		if(!TextUtils.isEmpty(hint))
			setHint(hint);
		
		// This only fills in the text; the warning area stays invisible until
		// displayWarningLayout(true), displayError or display shows it.
		String warning =  ResourceUtil.getAttr(context, attrs, "warning", String.class, "");
		if(!TextUtils.isEmpty(warning))
			mEtWarningTv.setText(warning);
		
		// The icon is shown unless the attribute is false, and the code button below is hidden
		// unless its attribute is true.
		boolean imagevisibility =  ResourceUtil.getAttr(context, attrs, "imagevisibility", Boolean.class, true);
		mEtImg.setVisibility(imagevisibility ? View.VISIBLE:View.GONE);
		
		boolean buttonvisibility =  ResourceUtil.getAttr(context, attrs, "buttonvisibility", Boolean.class, false);
		mEtCodeBtn.setVisibility(buttonvisibility ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * The span covers the whole hint, from 0 to its length, at 13 with the dip flag true. The hint
	 * therefore renders at 13dip whatever text size the EditText uses, and it is given a fixed
	 * grey colour.
	 */
	private void setHint(String s) {
		SpannableString ss = new SpannableString(s);
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEt.setHint(new SpannedString(ss));
		mEt.setHintTextColor(Color.rgb(106, 104, 104));
	}
	
	/**
	 * Only the visibility changes; the text already in the warning TextView is kept, and hiding
	 * uses INVISIBLE so the space stays reserved.
	 */
	public void displayWarningLayout(boolean isDisplay) {
		if(isDisplay) {
			mEtWarningLayout.setVisibility(View.VISIBLE);
		} else {
			mEtWarningLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 根据字符串资源名显示错误提示，资源名为空时隐藏提示。
	 * @param strResourceName
	 */
	public String displayError(String strResourceName) {
		if (TextUtils.isEmpty(strResourceName)) {
			mEtWarningLayout.setVisibility(View.INVISIBLE);
		} else {
			String errMsg = mCtx.getString(ResourceUtil.getStringIdentifer(mCtx, strResourceName));
			mEtWarningLayout.setVisibility(View.VISIBLE);
			mEtWarningTv.setText(errMsg);
		}
		// Returns the argument unchanged in both branches, including when it is empty or null.
		return strResourceName;
	}
	
	/**
	 * Restores the row from a State: the text is always set, focus is taken only when the State
	 * says so, and the warning is chosen from errContent.
	 */
	public void display(State state) {
		mEt.setText(state.getContent());
		if(state.hasFocus) {
			mEt.requestFocus();
			// A selection at mEt.length() puts the cursor after the last character; for a
			// 5-character text it goes to index 5.
			mEt.setSelection(mEt.length());
		}
		
		// "none", which is the State default, and an empty or null value hide the warning. Any
		// other value is taken as a string resource name, and its resolved text is shown.
		if("none".equals(state.getErrContent())) {
			mEtWarningLayout.setVisibility(View.INVISIBLE);
		}else if(TextUtils.isEmpty(state.getErrContent())) {
			mEtWarningLayout.setVisibility(View.INVISIBLE);
		}else {
			String errMsg = mCtx.getString(ResourceUtil.getStringIdentifer(mCtx, state.getErrContent()));
			mEtWarningLayout.setVisibility(View.VISIBLE);
			mEtWarningTv.setText(errMsg);
		}
	}
	
	public String getInputText() {
		return mEt.getText().toString();
	}
	
	public void setInputText(String text) {
		mEt.setText(text);
	}

	/**
	 * A plain holder for one row's text, focus and error. display reads hasFocus directly, which
	 * Java allows because an outer class can reach a nested class's private fields.
	 */
	public static class State {
		private boolean hasFocus;
		private String content;
		/**
		 * Defaults to "none", so a State whose error was never set hides the warning when it is
		 * displayed.
		 */
		private String errContent = "none";
		
		public void setHasFocus(boolean hasFocus) {
			this.hasFocus = hasFocus;
		}
		
		public void setContent(String content) {
			this.content = content;
		}
		
		public void setErrContent(String err) {
			this.errContent = err;
		}

		public boolean getHasFocus() {
			return hasFocus;
		}

		public String getContent() {
			return content;
		}

		public String getErrContent() {
			return errContent;
		}
	}

	public void setOnEtFocusChangeListener(
			OnEtFocusChangeListener onEtFocusChangeListener) {
		mOnEtFocusChangeListener = onEtFocusChangeListener;
	}

	public void setOnEtClickListener(
			OnEtClickListener onEtClickListener) {
		mOnEtClickListener = onEtClickListener;
	}
	
	public void setBtnText(String text) {
		mEtCodeBtn.setText(text);
	}
	
	public void setBtnEnabled(boolean enabled) {
		mEtCodeBtn.setEnabled(enabled);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(mOnEtFocusChangeListener != null) {
			// Passes this compound view rather than the inner EditText v, so a listener shared by
			// several rows can tell them apart.
			mOnEtFocusChangeListener.onEtFocusChange(this, hasFocus);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the code button is registered with this listener, so every call here means the
		// button was clicked.
		if(mOnEtClickListener != null) {
			mOnEtClickListener.onEtClick(this);
		}
	}

	public interface OnEtFocusChangeListener {
		void onEtFocusChange(View v, boolean hasFocus);
	}
	
	public interface OnEtClickListener {
		void onEtClick(View v);
	}
}
