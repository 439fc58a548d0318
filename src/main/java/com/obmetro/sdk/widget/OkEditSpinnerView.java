/*
 * Builds an account-name field that can drop down a list of saved accounts. It inflates a layout
 * with an image, an EditText, a checkbox toggle and a warning row. Checking the toggle reads every
 * saved account through OkUserInfoDbHelper, maps usernames to passwords, and shows the usernames
 * in a PopupWindow below the input row. Tapping an entry fills the EditText with that username and
 * passes its password to OnDropListItemClick. Closing the popup flips the toggle and unchecking it
 * closes the popup, so the two stay paired. Error display through State snapshots and focus
 * forwarding to a listener work the same way as in the password field.
 */
package com.obmetro.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetro.sdk.handler.OkUserInfoDbHelper;
import com.obmetro.sdk.utils.OkViewActionHelper;
import com.obmetro.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OkEditSpinnerView extends LinearLayout implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    private EditText mEt;

    private ImageView mEtImg;

    private CheckBox mEtDropListDownBtn;

    private TextView mEtWarningTv;

    private RelativeLayout mEtWarningLayout;

    private LinearLayout mInputLinearLayout;

    private Context mCtx;
    public interface OnEtClickListener {
        public void onEtClick(View view);
    }

    /**
     * Gets the inner EditText's focus changes, with this view as the source. While it is null,
     * those changes are dropped.
     */
    private OkEditTextView.OnEtFocusChangeListener mOnEtFocusChangeListener;

    /**
     * The item click handler calls this without a null check, so it must be set before the
     * drop-down is used.
     */
    private  OnDropListItemClick mOnDropListItemClick;

    public void setOnDropListItemClick(OnDropListItemClick onDropListItemClick) {
        this.mOnDropListItemClick = onDropListItemClick;
    }

    public OkEditSpinnerView(Context context) {
        this(context, null);
    }

    public OkEditSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
        init(context, attrs);
    }

    /**
     * The most recently built popup. It is replaced on every showDropList that finds accounts, and
     * it stays null until the first such call.
     */
    private PopupWindow dropList;

    /**
     * Ids are resolved by name through ResourceUtil, so the layout must define every name used
     * here. The attribute reads come after the lookups because they write into the views found
     * here.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        int layoutId = ResourceUtil.getLayoutIdentifier(context,"ok_edit_spinner");
        View view = layoutInflater.inflate(layoutId, this, true);
        int etImgId = ResourceUtil.getIdIdentifier(context,"ok_et_img");
        int etId = ResourceUtil.getIdIdentifier(context,"ok_et");
        int etWarningTvId = ResourceUtil.getIdIdentifier(context,"ok_et_warning_tv");
        int etWarningLayoutId = ResourceUtil.getIdIdentifier(context, "ok_et_warning_layout");
        int etDropListDownId = ResourceUtil.getIdIdentifier(context, "drop_list_down_iv");
        int etInputLinearLayout = ResourceUtil.getIdIdentifier(context, "input_linearlayout");


        mInputLinearLayout = (LinearLayout) view.findViewById(etInputLinearLayout);
        mEtImg = (ImageView) view.findViewById(etImgId);
        mEt = (EditText) view.findViewById(etId);
        OkViewActionHelper.notActionEnterKey(mEt);
        mEt.setOnFocusChangeListener(this);
        mEtWarningTv = (TextView) view.findViewById(etWarningTvId);
        // This checkbox is the drop-down toggle. Its checked state drives onCheckedChanged.
        mEtDropListDownBtn = (CheckBox) view.findViewById(etDropListDownId);
        mEtDropListDownBtn.setOnCheckedChangeListener(this);
        mEtWarningLayout = (RelativeLayout) view.findViewById(etWarningLayoutId);
        // The warning row starts INVISIBLE rather than GONE, so showing an error later does not
        // shift the layout.
        mEtWarningLayout.setVisibility(INVISIBLE);

        //set the value after UI is inited.
        Drawable drawable = ResourceUtil.getAttr(context, attrs, "image", Drawable.class, null);
        if (drawable != null) {
            mEtImg.setImageDrawable(drawable);
        }

        // Only "phone", "password" and "number" change the input type. Anything else keeps the
        // layout's type.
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

        // Defaults to true, so the image is shown when the attribute is missing.
        boolean isEdImgVisible = ResourceUtil.getAttr(context, attrs, "imagevisibility", Boolean.class, true);
        mEtImg.setVisibility(isEdImgVisible ? VISIBLE : GONE);
    }

    /**
     * Applies a 13dp grey hint that does not depend on the typed text size.
     */
    private void setHint(String hint) {
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEt.setHint(new SpannedString(ss));
        mEt.setHintTextColor(Color.rgb(106, 104, 104));
    }

    public void displayWarningLayout(boolean isDisplay) {
        if (isDisplay) {
            mEtWarningLayout.setVisibility(VISIBLE);
        } else {
            mEtWarningLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * A null or empty name hides the warning. Otherwise the name is resolved as a string resource
     * and shown. The argument is returned unchanged.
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
     * The EditText is rewritten only when its trimmed text differs from the snapshot. This avoids
     * firing the attached TextWatchers again and moving the cursor. For example, current text "abc
     * " and content "abc" match after trimming, so the field keeps "abc " untouched.
     */
    public void display(State state) {
        if(!mEt.getText().toString().trim().equals(state.getContent())) {
            mEt.setText(state.getContent());
        }
        // The focus flag is read from the field directly. When it is set, the cursor goes to the
        // end of the text.
        if (state.hasFocus) {
            mEt.requestFocus();
            mEt.setSelection(mEt.length());
        }
        // The "none" default, null and an empty string all hide the warning. Any other value is
        // looked up as a string resource name.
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

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mOnEtFocusChangeListener != null) {
            mOnEtFocusChangeListener.onEtFocusChange(this, hasFocus);
        }
    }

    /**
     * The watcher is attached to the inner EditText. It also fires when a drop-down entry fills
     * the field.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        mEt.addTextChangedListener(watcher);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking builds and shows a new popup. Unchecking closes whichever popup was built last,
        // if one exists.
        if (isChecked) {
            showDropList();
        } else {
            if(dropList != null)
                dropList.dismiss();
        }
    }

    /**
     * Each call queries the database again and builds a new popup, so the list reflects accounts
     * saved since the last opening.
     */
    private void showDropList() {
        OkUserInfoDbHelper okUserInfoDbHelper = new OkUserInfoDbHelper(mCtx);
        List<OkUserInfoDbHelper.AccountInfoEntity> accountInfoEntities = okUserInfoDbHelper.getAllAccountInfo();
        final Map<String,String> accountsMap = new HashMap<String,String>();
        // The map is keyed by username, so a username that appears twice keeps only the last
        // password read. HashMap order does not follow the database order.
        for(OkUserInfoDbHelper.AccountInfoEntity entity : accountInfoEntities){
            accountsMap.put(entity.getUsername(),entity.getPassword());
        }
        // With no saved accounts, no popup is created and the toggle stays checked.
        if (null == accountsMap || accountsMap.keySet().size() == 0) {
            return;
        }
        dropList = new PopupWindow(mCtx);
        // The width is this view's width at the moment of the tap, so the list lines up with the
        // whole widget.
        dropList.setWidth(getWidth());
        dropList.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        dropList.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ListView listView = new ListView(mCtx);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setDivider(new ColorDrawable(0xFFDBDBDB));
        listView.setDividerHeight(1);
        List<String> list = new ArrayList<>();
        list.addAll(accountsMap.keySet());
        // The current trimmed input is passed to the adapter so that the matching entry can be
        // marked with a dot.
        String inputAccount = mEt.getEditableText().toString().trim();
        final RecentLoginAdapter recentLoginAdapter = new RecentLoginAdapter(mCtx,list,inputAccount);
        listView.setAdapter(recentLoginAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same key list the adapter shows, so the username maps
                // back to its password through accountsMap.
                String account = recentLoginAdapter.getDataList().get(position);
                mEt.setText(recentLoginAdapter.getDataList().get(position));
                mOnDropListItemClick.onItemClick(accountsMap.get(account));
                dropList.dismiss();
            }
        });
        // Flips the toggle whenever the popup closes, from an item tap or an outside touch. A
        // checked toggle becomes unchecked, and its onCheckedChanged then calls dismiss on the
        // popup that is already closed.
        dropList.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                boolean checked = mEtDropListDownBtn.isChecked();
                mEtDropListDownBtn.setChecked(!checked);
            }
        });
        // Making the popup focusable lets the list take touches and keys, and lets a touch outside
        // the popup close it.
        dropList.setFocusable(true);
        dropList.setContentView(listView);
        // Anchored under the input row with a 5 pixel vertical gap.
        dropList.showAsDropDown(mInputLinearLayout, 0, 5);
    }

    /**
     * Lists usernames and shows a dot on the one that equals the input captured when the popup
     * opened.
     */
    static class RecentLoginAdapter extends BaseAdapter {
        private Context context;
        private List<String> dataList;
        private String inputAccount;

        public RecentLoginAdapter(Context context, List<String> dataList,String inputAccount) {
            this.context = context;
            this.dataList = dataList;
            this.inputAccount = inputAccount;
        }
        public List<String> getDataList(){
            return dataList;
        }
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The item layout is inflated only when there is no recycled view. The child ids are
            // looked up on every call.
            if (null == convertView) {
                int item_id = ResourceUtil.getLayoutIdentifier(context,"ok_recent_login_item");
                convertView =  LayoutInflater.from(context).inflate(item_id,null);
            }
            int recent_login_account_id = ResourceUtil.getIdIdentifier(context, "recent_login_account");
            TextView recent_account = (TextView) convertView.findViewById(recent_login_account_id);
            recent_account.setText(dataList.get(position));
            int dot_id = ResourceUtil.getIdIdentifier(context, "ok_dot");
            ImageView dotIv = (ImageView)convertView.findViewById(dot_id);
            // The match is exact and case-sensitive against the trimmed input. For example, input
            // "Bob" against entry "bob" hides the dot.
            if(!inputAccount.equals(dataList.get(position))){
                dotIv.setVisibility(INVISIBLE);
            }else{
                dotIv.setVisibility(VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Snapshot consumed by display(). A new instance has no content, no focus and errContent
     * "none", which keeps the warning hidden.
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

    /**
     * Receives the saved password of the tapped username. The EditText already holds the username
     * when this is called.
     */
    public interface OnDropListItemClick{
       void onItemClick(String password);
    }

}
