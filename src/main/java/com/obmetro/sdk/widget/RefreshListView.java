/*
 * Adds a pull-down-to-refresh header row and a pull-up-to-load footer row to a ListView. Both
 * start at zero height. dispatchTouchEvent grows them during a drag, using the finger's distance
 * from the down point that onInterceptTouchEvent records, divided by RESISTANCE.
 * changeHeaderHeight and changeFooterHeight apply that height and move the PULLDOWN/RELEASE or
 * PULLUP/RELEASE state across a threshold. On ACTION_UP, onTouchEvent either animates the row to
 * full height and fires the listener, or collapses it. The caller must then call finishRefreshing
 * or finishLoading to return to the idle state.
 */
package com.obmetro.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmetro.sdk.utils.OkTimer;
import com.obmetro.sdk.utils.ResourceUtil;

 /**
  * Because a header and a footer are added, getAdapter() returns the ListView's wrapping adapter,
  * whose count includes both extra rows. The checks against getAdapter().getCount() - 1 therefore
  * refer to the footer row.
  */
 public class RefreshListView extends ListView 
{   
    //pulldown to refresh header define 
    private LinearLayout header;
    /**
     * header_container is the row actually added to the list, and its AbsListView height is what
     * gets resized. header is the inner layout, slid into view by changing its RelativeLayout
     * topMargin.
     */
    private View header_container;
    private ProgressBar header_progressbar;
    private TextView refresh_tv;
    /**
     * Value in dp, converted to pixels in init; at density 2.0 headerHeight becomes 120 px.
     */
    private static final int HEADER_HEIGHT=60; 
    
    //scroll to loading footer define 
    private LinearLayout footer;
    private View footer_container;
    private ProgressBar footer_progressbar;
    private TextView loading_more_tv;
    private static final int FOOTER_HEIGHT=60;
    
    /**
     * The finger distance is divided by this, so a 90 px drag gives a 30 px header.
     */
    private static final int RESISTANCE = 3;//滑动手感阻力大小
    /**
     * Duration in milliseconds of every ResizeHeaderAnimation and ResizeFooterAnimation built with
     * the one-argument constructor.
     */
    private static final int DURATION = 300;//动画持续时间
    
    /**
     * Set only on ACTION_DOWN, so every move and up delta is measured from where the gesture
     * began.
     */
    private float downY;//手指按下时的Y坐标位置
    
    private LayoutInflater inflater; 
    
    /**
     * Stays UPDATING from startRefreshing until finishRefreshing; during that time height changes
     * do not switch it.
     */
    private RefreshState currentRefreshState;
    private LoadingState currentLoadingState;
    
    /**
     * Full-size pixel heights; they are the targets of the open animations and the release
     * thresholds.
     */
    private int headerHeight;//head布局的高度
    private int footerHeight;//foot布局的高度
    
    //两个回调函数
    private OnRefreshListener refreshListener;//下拉刷新的响应函数
    private OnLoadingListener loadingListener;//footer可见时加载的相应函数
    
    //箭头旋转的方向
    private enum Rotation {
       CLOCKWISE , ANTICLOCKWISE
    }
    
    //刷新状态 下拉 释放 刷新中
    private enum RefreshState{
        PULLDOWN, RELEASE, UPDATING
    }
    
    //加载状态 上拉 释放 加载中 
    private static enum LoadingState{
        PULLUP , RELEASE , LOADING
    }
    
    public RefreshListView(Context context , AttributeSet attrs , int defStyle)
    {
        super(context , attrs , defStyle);
        init(context);
    }
    
    public RefreshListView(Context context , AttributeSet attrs)
    {
        super(context , attrs);
        init(context);
    }
    
    public RefreshListView(Context context)
    {
        super(context);
        init(context);
    }
    
    /**
     * Sets up both extra rows, adds them to the list, and leaves them collapsed with idle text;
     * all three constructors depend on it.
     */
    private void init(Context context)
    {
        inflater = LayoutInflater.from(context);
        
        //define "header" layout 
        int header_container_res_id = ResourceUtil.getLayoutIdentifier(context, "ok_layout_refreshlistview_header");
        int header_res_id = ResourceUtil.getIdIdentifier(context, "header");
        int header_progressbar_res_id = ResourceUtil.getIdIdentifier(context, "header_progress");
        int refresh_tv_res_id = ResourceUtil.getIdIdentifier(context, "refresh_tv");
        
        header_container = inflater.inflate(header_container_res_id, null);
        header = (LinearLayout) header_container.findViewById(header_res_id);
        header_progressbar = (ProgressBar) header_container.findViewById(header_progressbar_res_id);
        refresh_tv = (TextView) header_container.findViewById(refresh_tv_res_id);
             
               
        //define "footer" layout 
        int footer_container_res_id = ResourceUtil.getLayoutIdentifier(context, "ok_layout_refreshlistview_footer");
        int footer_res_id = ResourceUtil.getIdIdentifier(context, "footer");
        int footer_progressbar_res_id = ResourceUtil.getIdIdentifier(context, "footer_progressbar");
        int loading_more_tv_res_id = ResourceUtil.getIdIdentifier(context, "loading_more_tv");
        footer_container = inflater.inflate(footer_container_res_id , null);
        footer = (LinearLayout) footer_container.findViewById(footer_res_id);
        footer_progressbar = (ProgressBar) footer_container.findViewById(footer_progressbar_res_id);
        loading_more_tv = (TextView) footer_container.findViewById(loading_more_tv_res_id);
        
        //为header和footer设置container LayoutParams
        header_container.setLayoutParams(new AbsListView.LayoutParams ( AbsListView.LayoutParams.MATCH_PARENT , AbsListView.LayoutParams.WRAP_CONTENT) );
        footer_container.setLayoutParams(new AbsListView.LayoutParams ( AbsListView.LayoutParams.MATCH_PARENT , AbsListView.LayoutParams.WRAP_CONTENT) );
        
        //将header和footer添加到ListView上去    
        addHeaderView(header_container); 
        addFooterView(footer_container);  
           
        // Truncates the dp-to-pixel product; at density 1.5 this gives 90.
        headerHeight = (int) (HEADER_HEIGHT * getContext().getResources().getDisplayMetrics().density);
        footerHeight = (int) (FOOTER_HEIGHT * getContext().getResources().getDisplayMetrics().density);
        
        //初始隐藏header和footer 
        changeHeaderHeight(0);
        changeFooterHeight(0);
        
        //下拉刷新的状态默认为下拉时保持隐藏状态
        header_progressbar.setVisibility(View.GONE);
        refresh_tv.setVisibility(View.VISIBLE);
        int pull_down_refresh_string_id = ResourceUtil.getStringIdentifer(context , "pull_down_refresh"); 
        refresh_tv.setText(pull_down_refresh_string_id);
        
        //下滑加载时的状态默认为保持隐藏状态
        footer_progressbar.setVisibility(View.GONE);
        loading_more_tv.setVisibility(View.VISIBLE);
              
        currentRefreshState = RefreshState.PULLDOWN;
        currentLoadingState = LoadingState.PULLUP;
    }
    
    @Override
    public boolean performItemClick(View view , int position , long id)
    {

            // Position 0 is the header row and the last position is the footer row; taps on them
            // are consumed. Other positions are shifted down by the header count, so a tap on
            // position 1 reaches super as 0.
            if (position == 0 || position == getAdapter().getCount() - 1) {
                 return true;
            } else {
                    return super.performItemClick(view, position - getHeaderViewsCount(), id);
            }
        
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Recorded here because intercept sees ACTION_DOWN even when a child ends up handling the
        // touch.
        if(event.getAction() ==  MotionEvent.ACTION_DOWN)
        {
            downY = event.getY();
        }
       
        return super.onInterceptTouchEvent(event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)      
    {
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            int deltaY = (int)(event.getY() - downY);//手指移动的总距离
            // A positive delta means the finger moved down. When the list is at its top, release
            // decides whether to refresh: RELEASE opens the header and refreshes, PULLDOWN
            // collapses it, and UPDATING restores full height after an extra drag.
            if(deltaY > 0 && getFirstVisiblePosition() == 0)//如果是手指向下且ListView滑动到第一个item处，即启动下拉刷新功能
            {
                
                if(currentRefreshState != RefreshState.UPDATING)//在非在刷新状态下
                {
                    if(currentRefreshState == RefreshState.RELEASE)//刷新状态为释放状态，即放手后需要刷新
                    {
                        header.startAnimation(new ResizeHeaderAnimation(headerHeight));
                        startRefreshing();
                    }
                    else
                    {
                        header.startAnimation(new ResizeHeaderAnimation(0));
                    }
                }
                else
                {
                    header.startAnimation(new ResizeHeaderAnimation(headerHeight));
                }
            } 
            else if(deltaY < 0 && getLastVisiblePosition() == getAdapter().getCount() - 1)
            {

                if(currentLoadingState != LoadingState.LOADING)//非加载状态下
                {
                    if(currentLoadingState == LoadingState.RELEASE)
                    {
                        footer.startAnimation(new ResizeFooterAnimation(footerHeight));
                        startLoading();
                    }
                    else
                    {
                        footer.startAnimation(new ResizeFooterAnimation(0));
                    }
                }
                else
                {
                    footer.startAnimation(new ResizeFooterAnimation(footerHeight));
                }
            }
        }

        // Always passed on, so normal scrolling and click handling still see the up event.
        return super.onTouchEvent(event);
    }
 
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    { 
        // Resizing happens while the move is dispatched, before normal list handling, so the row
        // tracks the finger on every move.
        if(event.getAction() == MotionEvent.ACTION_MOVE)
        {
          
            int deltaY = (int)(event.getY() - downY);//手指移动的总距离
            if(deltaY > 0 && getFirstVisiblePosition() == 0 )//如果是手指向下且ListView滑动到第一个item处
            {
                if(isAllowedToShowHeader(event.getY()))
                {
                     // With the finger 150 px below the down point, the header becomes 50 px tall;
                     // at headerHeight 120 it stays in PULLDOWN.
                     changeHeaderHeight(getHeaderHeightWithScrollResistance(event.getY()));
                }  
            }
            else if(deltaY < 0 && getLastVisiblePosition() == getAdapter().getCount() - 1)
            {  
                if(isAllowedToShowFooter(event.getY()))
                { 
                    // The footer height grows with upward travel; for example, 300 px up gives 100
                    // px.
                    changeFooterHeight(getFooterHeightWithScrollResistance(event.getY()));
                }
            }
        } 
        
        return super.dispatchTouchEvent(event);
    }
    
   
 
    
    /**
     * 正在刷新的状态
     */
    private void startRefreshing()
    {
        // The listener is called before the state becomes UPDATING. finishRefreshing must
        // therefore come after onRefresh returns, or its PULLDOWN would be overwritten.
        header_progressbar.setVisibility(View.VISIBLE);
        refresh_tv.setVisibility(View.GONE);
        
        if(refreshListener != null)
        {
            refreshListener.onRefresh(this);
        }
        
        currentRefreshState = RefreshState.UPDATING;//标记为刷新状态
    }
    
    
    /**
     * 开始加载新的item
     */
    private void startLoading()
    {
        // As with refreshing, LOADING is set after the callback, so finishLoading must be called
        // after onLoading returns.
        if(loadingListener != null)
        {
            loadingListener.onLoading(this);
        }
        
        currentLoadingState = LoadingState.LOADING;//改为加载状态
        
        footer_progressbar.setVisibility(View.VISIBLE);
        loading_more_tv.setVisibility(View.GONE); 
        
        // The state is already LOADING, so this resize skips the threshold checks and keeps the
        // footer fully open.
        changeFooterHeight(footerHeight); // to show the loadingbar
    }
    
    
    /**
     * 刷新结束
     */
    public void finishRefreshing()
    {
        // Shows the finished text, returns to PULLDOWN, and collapses the header only after a 1000
        // ms delay so the text stays readable.
        refresh_tv.setVisibility(View.VISIBLE);
        header_progressbar.setVisibility(View.GONE);
        
        int header_finished_id = ResourceUtil.getStringIdentifer(getContext(), "refresh_finished");
        
        refresh_tv.setText(header_finished_id);
        
        
        currentRefreshState = RefreshState.PULLDOWN;//恢复为下拉状态
        invalidate();
    
        
        OkTimer timer = new OkTimer(1000L, new OkTimer.Task(){

            @Override
            public void doTask() {
                // Animates the header back to zero, which also hides it through hideOrShowHeader.
                header.startAnimation(new ResizeHeaderAnimation(0));//隐藏header布局
            }
            
        });
        
        timer.execute();
    }
    
    
    /**
     * load finished; state to default
     */
    public void finishLoading()
    {    
        // Collapses the footer at once, without animation. Because the state is still LOADING
        // here, no PULLUP/RELEASE transition fires; it is reset just below.
        changeFooterHeight(0);
        
        currentLoadingState = LoadingState.PULLUP;
        footer_progressbar.setVisibility(View.GONE);
        loading_more_tv.setVisibility(View.VISIBLE); 
        
        invalidate();
    }
    
    /**
     * 改变header布局的高度
     */
    private void changeHeaderHeight(int height)
    {
        // The container gets the visible height, and the inner header's topMargin is set to height
        // minus headerHeight. At height 40 with headerHeight 120, the margin is -80, so only the
        // bottom 40 px shows.
        hideOrShowHeader(height);
        
        AbsListView.LayoutParams p = (AbsListView.LayoutParams)header_container.getLayoutParams();
        p.height = height;
        header_container.setLayoutParams(p);   
        
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)header.getLayoutParams();
        lp.topMargin = height - headerHeight;
        header.setLayoutParams(lp);
        
        if(currentRefreshState != RefreshState.UPDATING)
        {
            // Re-set on every resize outside UPDATING, which replaces the finished text as soon as
            // the user drags again.
            int pull_down_refresh_string_id = ResourceUtil.getStringIdentifer(getContext(), "pull_down_refresh"); 
            refresh_tv.setText(pull_down_refresh_string_id);
            
            // Past full height the state becomes RELEASE; below it, it returns to PULLDOWN. A
            // height exactly equal to headerHeight keeps the current state.
            if(height > headerHeight && currentRefreshState == RefreshState.PULLDOWN)//从下拉状态变为释放状态
            {
                currentRefreshState = RefreshState.RELEASE;
            }
            else if(height < headerHeight && currentRefreshState == RefreshState.RELEASE)//从释放状态变为下拉状态
            {
                currentRefreshState = RefreshState.PULLDOWN;
            }
        }
    }
    
    private void changeFooterHeight(int height)
    {
        hideOrShowFooter(height);
        
        AbsListView.LayoutParams p = (AbsListView.LayoutParams)footer_container.getLayoutParams();
        p.height = height;
        footer_container.setLayoutParams(p);
        
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)footer.getLayoutParams();
        // Mirrors the header: a negative bottomMargin pushes the inner footer below the visible
        // part of the container.
        lp.bottomMargin = height - footerHeight;
        footer.setLayoutParams(lp);
        
        if(currentLoadingState != LoadingState.LOADING)
        {
            // The footer arms at 60% of its height; at footerHeight 120 that is 72 px, about 216
            // px of finger travel with RESISTANCE 3.
            if(height > footerHeight * 0.6 && currentLoadingState == LoadingState.PULLUP)//从上拉状态变为释放状态
            {
                currentLoadingState = LoadingState.RELEASE;
            }
            else if(height < footerHeight * 0.6 && currentLoadingState == LoadingState.RELEASE)//从释放状态变为上拉状态
            {
                currentLoadingState = LoadingState.PULLUP;
            }
        }
    } 
    
    /**
     * 判断是否可以显示header布局
     * @param newY 当前手指的Y坐标
     */
    private boolean isAllowedToShowHeader(float newY)
    {
        // The header shows only after the touch slop is passed and a refresh listener is set.
        // While UPDATING it still follows downward drags, so the user can pull it further.
        return isScrollingEnough(newY) && refreshListener != null &&
               (currentRefreshState != RefreshState.UPDATING || 
               (currentRefreshState == RefreshState.UPDATING && newY - downY > 0));//刷新中仍然可以下拉
        
    }
    
    /**
     * 判断是否能显示footer布局
     */
    private boolean isAllowedToShowFooter(float newY)
    {
        // whether the items fill the view
        boolean isChildFullFilled;
        // An empty adapter never counts as filled, so the footer cannot be pulled.
        if(getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount() == 0)
        {
            isChildFullFilled = false;    
        }
        else
        {     
            int dataCount = getAdapter().getCount();
            // Takes the height of child index 1 as the row height; the integer division already
            // yields a whole number. For a view 800 px tall with 100 px rows that gives 8, and the
            // count it is compared with includes the header and footer.
            int fullFilledChildCount = Math.round(getHeight() / getChildAt(1).getHeight());
            if (dataCount >= fullFilledChildCount) {
                isChildFullFilled = true;
            } else {
                isChildFullFilled = false;
            }
        }
        
        // Pull-up loading needs enough rows to fill the view and a loading listener set.
        return isScrollingEnough(newY) &&
                isChildFullFilled && loadingListener != null;
    }
    
    /**
     * 判断手指移动的距离是否足够大
     */
    private boolean isScrollingEnough(float newY)
    {
        // Uses the absolute distance, so the slop applies in both directions.
        float deltaY = Math.abs(downY - newY);//手指移动的距离
        ViewConfiguration config = ViewConfiguration.get(getContext());
        return deltaY > config.getScaledTouchSlop();//Distance a touch can wander before we think the user is scrolling in pixels
    }
    
    /** 额外设置一个阻力，控制ListView滑动时的手感
     * 获取滑动的距离，该距离作为header布局设置高度的依据
     */
    private int getHeaderHeightWithScrollResistance(float newY)
    {
        // Upward moves give a negative value clamped to 0: -30 px becomes -10, then 0.
        return Math.max((int)(newY - downY) / RESISTANCE, 0);//headerHeight不能小于0
    }
    
    /**
     * 获取滑动的距离，该距离作为footer布局设置高度
     */
    private int getFooterHeightWithScrollResistance(float newY)
    {
        // Only upward moves count: -300 px becomes -100, and abs gives 100. A downward move gives
        // 0.
        return Math.abs(Math.min((int)(newY - downY) / RESISTANCE, 0));
    }
    
    /**
     * 根据headerHeight选择性的隐藏或显示header布局
     */
    private void hideOrShowHeader(int height)
    {
        // At zero or less the inner header is GONE, so no part of it draws inside the collapsed
        // row.
        if(height <= 0)
        {
            header.setVisibility(View.GONE);
        }
        else
        {
            header.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 根据footerHeight选择性的隐藏或显示footer布局
     */
    private void hideOrShowFooter(int height)
    {
        if(height <= 0)
        {
            footer.setVisibility(View.GONE);
        }
        else
        {
            footer.setVisibility(View.VISIBLE);
        }
    }
    
    public void setRefreshListener(OnRefreshListener listener)
    {
        this.refreshListener = listener;
    }
    
    public void setOnLoadingListener(OnLoadingListener listener)
    {
        this.loadingListener = listener;
    }
    
    /**
     * 设置这个container布局的背景色
     */
    public void setHeaderBackgroundColor(int color)
    {
        header_container.setBackgroundColor(color);
    }
    
    /**
     * 设置这个container布局的背景色
     */
    public void setFooterBackgroundColor(int color)
    {
        footer_container.setBackgroundColor(color);
    }
    
    /**
     * 在刷新过程中出现异常时需要调用这个函数
     */
    public void errorInRefresh(String messageString)
    {
        // Only shows a short toast; the state stays UPDATING until finishRefreshing is called.
        Toast.makeText(getContext(), messageString , Toast.LENGTH_SHORT).show();
    }
  
    
    /**
     * Started on the inner header view, but each frame resizes header_container and the header's
     * margin together.
     */
    public class ResizeHeaderAnimation extends Animation
    {
        private int toHeight;
        
        public ResizeHeaderAnimation(int height)
        {
            this.toHeight = height;
            setDuration(DURATION);
        }
        
        public ResizeHeaderAnimation(int height , long duration)
        {
            this.toHeight = height;
            setDuration(duration);
        }
        
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {   
            // The start height is read again on every frame, so each step moves a fraction of the
            // remaining gap. For example, from a current 60 px toward 0 at time 0.5, the next
            // height is 30; at time 1.0 it equals toHeight.
            float fromHeight = header_container.getHeight();
            float height = (toHeight - fromHeight) * interpolatedTime + fromHeight;
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header_container.getLayoutParams();
            RelativeLayout.LayoutParams headerlp = (RelativeLayout.LayoutParams) header.getLayoutParams();
            // The params object is changed in place. The requestLayout on the container below
            // applies this margin and the new container height together.
            headerlp.topMargin = (int)height - headerHeight;
            
            lp.height = (int)height;
            lp.width = header_container.getWidth();
            header_container.requestLayout();
        }
        
        @Override
        public boolean getTransformation(long currentTime, Transformation outTransformation)
        {
          
            // Visibility follows the target, not the current height, so a collapse to 0 hides the
            // inner header on its first frame while the container is still shrinking.
            hideOrShowHeader(toHeight); 
 
            return super.getTransformation(currentTime, outTransformation);
        }
    }
    
    
    /**
     * Same frame-by-frame interpolation as the header animation, applied to footer_container and
     * the footer's bottomMargin.
     */
    public class ResizeFooterAnimation extends Animation
    {
        private int toHeight;
        
        public ResizeFooterAnimation(int height)
        {
            toHeight = height;
            setDuration(DURATION);
        }
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {  
            float fromHeight = footer_container.getHeight();
            float height = (toHeight - fromHeight) * interpolatedTime + fromHeight;
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) footer_container.getLayoutParams();
            RelativeLayout.LayoutParams footerlp = (RelativeLayout.LayoutParams) footer.getLayoutParams();
            footerlp.bottomMargin = (int)height - footerHeight;
            lp.height = (int)height;
            lp.width = footer_container.getWidth();
            footer_container.requestLayout();
        }
        
        @Override
        public boolean getTransformation(long currentTime, Transformation outTransformation)
        {
            hideOrShowFooter(toHeight);  
            
            return super.getTransformation(currentTime, outTransformation);
        }
    }
    
    
    /**
     * Called from the up event once the header was past full height; the implementer later calls
     * finishRefreshing.
     */
    public interface OnRefreshListener
    {
        void onRefresh(RefreshListView refreshListview);
    }
    
    /**
     * Called when a pull-up passes 60% of the footer height; the implementer later calls
     * finishLoading.
     */
    public interface OnLoadingListener
    {
        void onLoading(RefreshListView refreshListview);
    }
    

}
