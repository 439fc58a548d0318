/*
 * Builds a password input field from an inflated layout with a leading image, an EditText, a
 * show-password checkbox, a warning row and one extra view, then applies custom XML attributes to
 * them. Ticking the checkbox switches the EditText between plain and masked text and keeps the
 * cursor at the end. Errors arrive as string resource names, either directly through displayError
 * or inside a State snapshot through display, and are resolved into the warning text. Focus
 * changes of the inner EditText are passed on to a registered listener, with this whole view as
 * the source.
 */
package com.obmetro.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetro.sdk.utils.ResourceUtil;

public class OkEditPasswordView extends LinearLayout implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    private EditText mEt;

    private ImageView mEtImg;

    private CheckBox mEtIsShowPass;

    private TextView mEtWarningTv;

    private RelativeLayout mEtWarningLayout;

    private LinearLayout mInputLinearLayout;

    private View mEtPasswordHideView;

    /**
     * Kept so that error resource names can be turned into text after construction.
     */
    private Context mCtx;

    public interface OnEtClickListener {
        public void onEtClick(View view);
    }

    /**
     * Gets the inner EditText's focus changes. While it is null, those changes are dropped.
     */
    private OkEditTextView.OnEtFocusChangeListener mOnEtFocusChangeListener;

    public OkEditPasswordView(Context context) {
        this(context, null);
    }

    public OkEditPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
        init(context, attrs);
    }

    /**
     * The layout and every child id are looked up by name through ResourceUtil, so the layout must
     * define all of these names. Each attribute read below writes into a view found here, so the
     * lookups have to come first.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        int layoutId = ResourceUtil.getLayoutIdentifier(context,"ok_edit_password");
        View view = layoutInflater.inflate(layoutId, this, true);
        int etImgId = ResourceUtil.getIdIdentifier(context,"ok_et_img");
        int etId = ResourceUtil.getIdIdentifier(context,"ok_et");
        int etWarningTvId = ResourceUtil.getIdIdentifier(context,"ok_et_warning_tv");
        int etWarningLayoutId = ResourceUtil.getIdIdentifier(context, "ok_et_warning_layout");
        int etDropListDownId = ResourceUtil.getIdIdentifier(context, "drop_list_down_iv");
        int etInputLinearLayout = ResourceUtil.getIdIdentifier(context, "input_linearlayout");
        int etPasswordHideViewId = ResourceUtil.getIdIdentifier(context, "ok_edit_password_hide_view");

        mInputLinearLayout = (LinearLayout) view.findViewById(etInputLinearLayout);
        mEtImg = (ImageView) view.findViewById(etImgId);
        mEt = (EditText) view.findViewById(etId);
        mEt.setOnFocusChangeListener(this);
        mEtWarningTv = (TextView) view.findViewById(etWarningTvId);
        // The show-password checkbox is bound through the "drop_list_down_iv" id name.
        mEtIsShowPass = (CheckBox) view.findViewById(etDropListDownId);
        mEtIsShowPass.setOnCheckedChangeListener(this);
        mEtWarningLayout = (RelativeLayout) view.findViewById(etWarningLayoutId);
        // The warning row starts INVISIBLE rather than GONE, so it keeps its space and showing an
        // error later does not move the other views.
        mEtWarningLayout.setVisibility(INVISIBLE);
        mEtPasswordHideView = view.findViewById(etPasswordHideViewId);

        //set the value after UI is inited.
        Drawable drawable = ResourceUtil.getAttr(context, attrs, "image", Drawable.class, null);
        if (drawable != null) {
            mEtImg.setImageDrawable(drawable);
        }

        // Only "phone", "password" and "number" change the input type. Any other value, including
        // the empty default, keeps the type set in the layout.
        String inputType = ResourceUtil.getAttr(context, attrs, "inputType", String.class, "");
        if ("phone".equals(inputType)) {
            mEt.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if ("password".equals(inputType)) {
            mEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else if ("number".equals(inputType)) {
            mEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        String hint = ResourceUtil.getAttr(context, attrs, "hint", String.class, "");
        if (!TextUtils.isEmpty(hint)) {
            setHint(hint);
        }

        String warning = ResourceUtil.getAttr(context, attrs, "warning", String.class, "");
        if (!TextUtils.isEmpty(warning)) {
            mEtWarningTv.setText(warning);
        }

        // Both visibility attributes default to true, so leaving them out shows the image and the
        // extra view.
        boolean isEdImgVisible = ResourceUtil.getAttr(context, attrs, "imagevisibility", Boolean.class, true);
        mEtImg.setVisibility(isEdImgVisible ? VISIBLE : GONE);

        boolean isEtPasswordHideVisibility = ResourceUtil.getAttr(context, attrs, "hideviewvisibility", Boolean.class, true);
        mEtPasswordHideView.setVisibility(isEtPasswordHideVisibility ? VISIBLE : GONE);
    }

    /**
     * The hint gets a fixed 13dp size span and a grey colour that apply only to the hint, whatever
     * the typed text size is.
     */
    private void setHint(String hint) {
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEt.setHint(new SpannedString(ss));
        mEt.setHintTextColor(Color.rgb(106, 104, 104));
    }

    /**
     * Hiding uses INVISIBLE, so the row keeps its space, the same as in init.
     */
    public void displayWarningLayout(boolean isDisplay) {
        if (isDisplay) {
            mEtWarningLayout.setVisibility(VISIBLE);
        } else {
            mEtWarningLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * A null or empty name hides the warning. Any other value is treated as a string resource name
     * and its text replaces the warning text. The argument is returned unchanged.
     */
    public String displayError(String strResourceName) {
        if (TextUtils.isEmpty(strResourceName)) {
            mEtWarningLayout.setVisibility(INVISIBLE);
        } else {
            String errMsg = mCtx.getString(ResourceUtil.getStringIdentifer(mCtx, strResourceName));
            mEtWarningLayout.setVisibility(VISIBLE);
            mEtWarningTv.setText(errMsg);
        }
        return strResourceName;
    }

    /**
     * The text is always overwritten, even when it is the same, and focus is requested only when
     * the snapshot says so. The cursor then moves to the end. The "none" default, null and an
     * empty string all hide the warning. Any other value is looked up as a string resource name.
     */
    public void display(State state) {
        mEt.setText(state.getContent());
        if (state.hasFocus) {
            mEt.requestFocus();
            mEt.setSelection(mEt.length());
        }
        if ("none".equals(state.getErrContent())) {
            mEtWarningLayout.setVisibility(INVISIBLE);
        } else if (TextUtils.isEmpty(state.getErrContent())) {
            mEtWarningLayout.setVisibility(INVISIBLE);
        } else {
            String errMsg = mCtx.getString(ResourceUtil.getStringIdentifer(mCtx, state.getErrContent()));
            mEtWarningLayout.setVisibility(VISIBLE);
            mEtWarningTv.setText(errMsg);
        }
    }

    public String getInputText() {
        return mEt.getText().toString();
    }

    public void setInputText(String text) {
        mEt.setText(text);
    }

    public void setOnEtFocusChangeListener(OkEditTextView.OnEtFocusChangeListener onEtFocusChangeListener) {
        mOnEtFocusChangeListener = onEtFocusChangeListener;
    }

    /**
     * The listener receives this compound view rather than the inner EditText, so it can tell
     * which field changed focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mOnEtFocusChangeListener != null) {
            mOnEtFocusChangeListener.onEtFocusChange(this, hasFocus);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Checked shows the characters as typed. Unchecked masks them with the password
        // transformation.
        if (isChecked) {
            mEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Invalidate on the inputEdittext to display hide or show password
        mEt.postInvalidate();
        // Puts the cursor back after the last character after the swap, so typing carries on at
        // the end.
        CharSequence charSequence = mEt.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    /**
     * Show password default
     */
    public void setChecked() {
        if (mEtIsShowPass != null) {
            mEtIsShowPass.setChecked(true);
        }
    }

    /**
     * Plain holder consumed by display(). A new instance has no content, no focus and errContent
     * "none", so the warning stays hidden until an error name is set.
     */
    public static class State {
        private boolean hasFocus; //是否获得焦点
        private String content; //输入的内容
        private String errContent = "none"; //错误的类型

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
}
