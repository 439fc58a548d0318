/*
 * Builds the user center's message list inside the shared user-center dialog and opens a message's
 * detail screen when its row is tapped. initView inflates the layout once and attaches a fresh
 * adapter over a new, empty list. It also adds a non-clickable footer the first time.
 * initPresenter attaches the presenter and immediately requests the list for the stored user id.
 * The presenter fills the list through onPresentSuccess and reports failures through
 * onPresentError. Both callbacks also decide whether the footer shows.
 */
package com.obmetro.sdk.view.floatingwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkMessageEntity;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseMessageListData;
import com.obmetro.sdk.present.message.OkMessagePresent;
import com.obmetro.sdk.utils.DensityUtil;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserCenterMessageListLayout extends OkBaseLayout {


    private int mLayoutId;
    private View mLayoutView;
    private int mTitleBackId;
    private View mTitleBackView;
    private int mMessageListId;
    private ListView mMessageListView;
    private MessageAdapter messageAdapter;
    /**
     * The same list object is shared with messageAdapter; it is updated in place and followed by
     * notifyDataSetChanged, never replaced, so the adapter keeps seeing current data.
     */
    private List<OkMessageEntity> messageEntityList;
    private OkMessagePresent okMessagePresent;
    private OkUserCenterDialog okUserCenterDialog;
    /**
     * Created once and added to the ListView a single time; later initView calls reuse the cached
     * layout and its ListView, so the null check stops a second footer from being added.
     */
    private TextView mFootView;


    public UserCenterMessageListLayout(OkUserCenterDialog okUserCenterDialog, Activity act) {
        super(act);
        this.okUserCenterDialog=okUserCenterDialog;
    }


    @Override
    protected void initView() {
        OkLogger.d("message list Layout begin");
        if (mLayoutId == 0) {
            OkLogger.d("message list called");
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "ok_user_center_message_list_layout");
        }
        if (mLayoutView == null) {
            mLayoutView= LayoutInflater.from(mCtx).inflate(mLayoutId,null);
        }
        okUserCenterDialog.setViewContainerContent(mLayoutView);

        if (mTitleBackId == 0)
            mTitleBackId = ResourceUtil.getIdIdentifier(mCtx, "user_center_news_list_back");
        mTitleBackView = okUserCenterDialog.findViewById(mTitleBackId);
        mTitleBackView.setOnClickListener(this);

        if (mMessageListId == 0)
            mMessageListId = ResourceUtil.getIdIdentifier(mCtx, "user_center_news_list_view");

        // Each initView starts with an empty list and a new adapter, so rows shown before are
        // cleared until the next onPresentSuccess.
        messageEntityList=new ArrayList<>();
        mMessageListView = (ListView) okUserCenterDialog.findViewById(mMessageListId);
        messageAdapter = new MessageAdapter(mCtx,messageEntityList);
        mMessageListView.setAdapter(messageAdapter);

        if(mFootView==null) {
            mFootView = new TextView(mCtx);
            mFootView.setText("-没有更多内容-");
            mFootView.setTextColor(Color.GRAY);
            mFootView.setGravity(Gravity.CENTER);
            mFootView.setHeight(DensityUtil.dip2px(mCtx, 38));
            // Passing false makes the footer non-selectable, so taps on it do not reach the item
            // listener below, whose cast expects an OkMessageEntity.
            mMessageListView.addFooterView(mFootView, null, false);
        }

        mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taken from parent's adapter rather than messageAdapter, because once a footer
                // exists the ListView wraps the adapter and positions are counted through that
                // wrapper.
                OkMessageEntity okMessageEntity = (OkMessageEntity) parent.getAdapter().getItem(position);
                // Passes the entity's type first and its id second to the dialog, which handles
                // the switch to the detail screen.
                okUserCenterDialog.showMessageDetail(okMessageEntity.getType(),okMessageEntity.getId());
            }
        });

    }

    @Override
    protected void initPresenter() {
        if(okMessagePresent==null)
            okMessagePresent=new OkMessagePresent(mCtx);
        okMessagePresent.attachView(this);
        String uid = SharedPreferenceUtil.getUserId(mCtx);

        // Loading starts as soon as the presenter is attached, so this must come after initView
        // has created messageEntityList and messageAdapter that onPresentSuccess fills.
        okMessagePresent.getMessageList(uid);
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onClick(View view) {
        if (view == mTitleBackView) {
            okUserCenterDialog.showMine();
        }
    }

    /**
     * Goes to the same screen as the title back button, but it checks for a null dialog first.
     */
    public void onBack() {
       if(okUserCenterDialog!=null)
           okUserCenterDialog.showMine();
    }

    /**
     * Read-only adapter over the list it is given; it never copies or changes the list, it only
     * reads from it.
     */
    static class MessageAdapter extends BaseAdapter{
        private Context mCtx;
        private List<OkMessageEntity> messageEntityList;

        public MessageAdapter(Context ctx,List<OkMessageEntity> okMessageEntityList) {
            mCtx=ctx;
            messageEntityList=okMessageEntityList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty; getItem and getView do not check for null and are
            // called only for positions below this count.
            return messageEntityList==null?0:messageEntityList.size();
        }

        @Override
        public Object getItem(int i) {
            return messageEntityList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position is used as the id, so ids are not stable message ids.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder=null;
            // A row view is inflated only when the ListView has none to recycle; the ViewHolder
            // stored in the tag saves repeating the id lookups for reused rows.
            if(view==null){
                int item_view_id = ResourceUtil.getLayoutIdentifier(mCtx, "ok_user_center_message_list_item");
                view= LayoutInflater.from(mCtx).inflate(item_view_id,null);
                holder=new ViewHolder(mCtx,view);
                view.setTag(holder);
            }else{
                holder= (ViewHolder) view.getTag();
            }
            OkMessageEntity okMessageEntity = messageEntityList.get(i);
            holder.title.setText(okMessageEntity.getTitle());
            long dateStamp = okMessageEntity.getCreateTime();
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //把秒拼接为毫秒
            Date date=new Date(dateStamp*1000);
            holder.date.setText(sdf.format(date));
            holder.digest.setText(okMessageEntity.getDigest());

            // isRead 1: read; type 1: gift message
            if(okMessageEntity.getIsRead()==1){
                holder.title.setTextColor(Color.GRAY);
                holder.date.setTextColor(Color.GRAY);
                holder.digest.setTextColor(Color.GRAY);
                if(okMessageEntity.getType()==1){
                    holder.giftIv.setVisibility(View.VISIBLE);
                    holder.giftIv.setImageResource(ResourceUtil.getDrawableIdentifer(mCtx,"ok_user_center_gift_off"));
                }else{
                    holder.giftIv.setVisibility(View.GONE);
                }

            }else{
                holder.title.setTextColor(Color.BLACK);
                holder.date.setTextColor(0xff545454);
                holder.digest.setTextColor(0xff545454);
                if(okMessageEntity.getType()==1){
                    holder.giftIv.setVisibility(View.VISIBLE);
                    holder.giftIv.setImageResource(ResourceUtil.getDrawableIdentifer(mCtx,"ok_user_center_gift_on"));
                }else{
                    holder.giftIv.setVisibility(View.GONE);
                }
            }
            return view;
        }
    }

    /**
     * Holds the four child views of a row, found once by resource name when the row is inflated.
     */
    static class ViewHolder{
        public TextView title;
        public TextView date;
        public TextView digest;
        public ImageView giftIv;
        public View layoutView;
        public ViewHolder(Context ctx,View itemView){
            layoutView=itemView;
            int titleId = ResourceUtil.getIdIdentifier(ctx, "message_list_item_title");
            int dateId = ResourceUtil.getIdIdentifier(ctx, "message_list_item_title_time");
            int digestId = ResourceUtil.getIdIdentifier(ctx, "message_list_item_content");
            int giftId = ResourceUtil.getIdIdentifier(ctx, "message_item_gift_icon");

            title = (TextView) itemView.findViewById(titleId);
            date = (TextView) itemView.findViewById(dateId);
            digest = (TextView) itemView.findViewById(digestId);
            giftIv = (ImageView) itemView.findViewById(giftId);

        }
    }

    @Override
    public void onPresentError(int type, OkError error) {
        switch (type){
            case OkMessagePresent.GET_MESSAGE_LIST:
                ToastUtil.showRawMsg(mCtx,error.getCode()+" : "+error.getMsg());
                break;
        }
        // After any error, including types that show no toast, the footer is made visible.
        if (mFootView != null) {
            mFootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPresentSuccess(int type, ResponseData responseData) {
        ResponseMessageListData responseMessageListData= (ResponseMessageListData) responseData;
        // The list is replaced in full rather than appended to, so each response gives the
        // complete current set of messages.
        messageEntityList.clear();
        messageEntityList.addAll(responseMessageListData.getMessageEntityList());
        messageAdapter.notifyDataSetChanged();
        // The footer is hidden only when messages arrived; an empty result leaves it in whatever
        // visibility it already had, which is visible unless an earlier non-empty load hid it.
        if (mFootView != null && messageEntityList.size() > 0) {
            mFootView.setVisibility(View.GONE);
        }

    }
}
