/*
 * A FrameLayout that inflates a pager plus a row of indicator dots and advances the pager on a
 * timer. setAdapter drives it all: it rebuilds the inflated views, adds one dot per page, and
 * queues the first delayed message on a Handler. Each UPDATE_ITEM message moves to the next page,
 * wrapping to the first, and queues the next message. The page-change listener keeps the dots in
 * step and pauses or resumes the timer as scrolling starts and stops. The drawable and gravity
 * setters are read only while dots are drawn inside setAdapter, so they must be called before it.
 */
package com.cyratia.stock.master.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyratia.stock.master.R;

/**
 * @explain 图片轮播,给viewpager加上小点点显示
 */

public class BannerViewPager extends FrameLayout{
    /**
     * Built with the no-argument Handler constructor, so messages are delivered on the looper of
     * the thread that created this view.
     */
    private  Handler viewPagerHandler;
    private ViewPager viewPager;
    private static final int UPDATE_ITEM = 3;
    private static final int UPDATE_DELAY = 5000;//轮播时间间隔:毫秒
    private Context context;
    /**
     * Milliseconds; startPlay(long) sets it from seconds, and both the advance loop and the scroll
     * listener reuse it.
     */
    private long updateDelay = UPDATE_DELAY;
    private LinearLayout dotLayout;
    /**
     * Both drawables default to 0, which leaves the dots with no background unless the setters run
     * before setAdapter.
     */
    private int indicatorDrawableChecked;//选中的图标
    private int indicatorDrawableUnchecked;//未选中的图标
    private int pageIndicatorGravity = Gravity.RIGHT;//指示器的方向
    private boolean isAutoPlay = true;//自动轮播默认打开
    private boolean isDisplayIndicator = true;//viewpager的点点是否展示

    public BannerViewPager(@NonNull Context context) {
        this(context,null);
    }
    public BannerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public BannerViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        viewPagerHandler  = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only UPDATE_ITEM is acted on; changeCurrentItem then queues its own successor,
                // which keeps the loop going.
                if(msg.what == UPDATE_ITEM){
                    changeCurrentItem();
                }
            }
        };

    }
    /**设置消失时停止轮播*/
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes every queued message, so no advance fires while the view is detached.
        stopPlay();
    }

    /**
     *
     * @param adapter 设置adapter，添加小红点，并开始轮播
     */
    public void setAdapter(PagerAdapter adapter){
        // Views must exist before dots are drawn and before startPlay checks viewPager, hence this
        // order.
        initBannerViewPager(adapter);
        if(isDisplayIndicator){
            drawPageIndicator();
        }
        startPlay();
    }

    /**
     * 设置是否自动轮播
     */
    public BannerViewPager setAutoPlay(boolean autoPlay) {
        this.isAutoPlay = autoPlay;
        return this;
    }

    /**
     * 设置是否显示指示器
     */
    public BannerViewPager setDisplayIndicator(boolean displayIndicator) {
        this.isDisplayIndicator = displayIndicator;
        return this;
    }

    /**
     * 设置指示器选中时的drawable
     */
    public BannerViewPager setIndicatorDrawableChecked(int drawable) {
        this.indicatorDrawableChecked = drawable;
        return this;
    }

    /**
     * 设置指示器未选中时的drawable
     */
    public BannerViewPager setIndicatorDrawableUnchecked(int drawable) {
        this.indicatorDrawableUnchecked = drawable;
        return this;
    }

    /**
     * 设置指示器位置
     */
    public BannerViewPager setIndicatorGravity(int gravity) {
        this.pageIndicatorGravity = gravity;
        return this;
    }

    private void drawPageIndicator(){
        // Dots are drawn only for more than one page; with a single page the layout stays empty
        // and setCurrentDot finds no children to update.
        if(viewPager.getAdapter().getCount() > 1){
            for(int i = 0;i<viewPager.getAdapter().getCount();i++){
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are raw pixels, not dp.
                params.leftMargin = 7;
                params.rightMargin = 7;
                imageView.setBackgroundResource(indicatorDrawableUnchecked);				//add View to LinearLayout
                dotLayout.addView(imageView,params);
            }
            dotLayout.setGravity(pageIndicatorGravity);
            // The first dot starts checked to match page 0 of the freshly set adapter.
            dotLayout.getChildAt(0).setBackgroundResource(indicatorDrawableChecked);
        }
    }
    private void initBannerViewPager(PagerAdapter adapter){
        // A later call replaces the copy an earlier one added, with its listener and queued advance.
        stopPlay();
        removeAllViews();
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the newly added children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_vp_pager, this,true);
        dotLayout = (LinearLayout) inflate.findViewById(R.id.ll_dot);
        viewPager = (ViewPager) inflate.findViewById(R.id.viewPager_ad);
        // Clearing leaves exactly the dots drawPageIndicator adds, so child i matches page i.
        dotLayout.removeAllViews();
        viewPager.setAdapter(adapter);
        viewPager.setFocusable(true);
        viewPager.addOnPageChangeListener(new BannerViewPagerChangeListener());
    }
    /**设置当前指示点*/
    private void setCurrentDot(int select_item){
        if(isDisplayIndicator){
            // Example: three dots and select_item 1 gives dot 1 the checked drawable and dots 0
            // and 2 the unchecked one.
            for(int i = 0;i<dotLayout.getChildCount();i++){
                if(i == select_item){
                    dotLayout.getChildAt(select_item).setBackgroundResource(indicatorDrawableChecked);
                }else dotLayout.getChildAt(i).setBackgroundResource(indicatorDrawableUnchecked);
            }
        }
    }
    /** 轮换到下一页 */
    protected void changeCurrentItem(){
        if(viewPager == null || viewPager.getAdapter() == null){
            return;
        }
        // Example: with 3 pages and current item 2, the next index 3 exceeds 2, so it wraps to 0.
        int current_item = viewPager.getCurrentItem() + 1;
        if(current_item > viewPager.getAdapter().getCount()-1){
            current_item = 0;
        }
        viewPager.setCurrentItem(current_item);
        // Each advance queues the next one; the listener may remove it when scrolling starts and
        // queue a fresh one on return to idle.
        viewPagerHandler.sendEmptyMessageDelayed(UPDATE_ITEM,updateDelay);
    }
    /**
     * 开始轮播
     */
    public void startPlay() {
        // UPDATE_DELAY/1000 is 5 seconds, which startPlay(long) turns back into 5000 ms.
        startPlay(UPDATE_DELAY/1000);
    }
    /**
     * @param delay 多少秒;
     *
     */
    public void startPlay(long delay) {
        // The delay is in seconds; for example, 3 becomes 3000 ms. It is stored even when nothing
        // is queued, so later restarts from the listener use it.
        updateDelay = delay * 1000;
        if(isAutoPlay && viewPager != null && viewPager.getAdapter().getCount() > 1){//多于一页时才轮播
            viewPagerHandler.sendEmptyMessageDelayed(UPDATE_ITEM,updateDelay);
        }
    }

    /**
     * 暂停轮播
     */
    public void stopPlay() {
        if(viewPagerHandler != null){
            // A null token removes every pending message and callback on this handler, not only
            // UPDATE_ITEM.
            viewPagerHandler.removeCallbacksAndMessages(null);
        }
    }
    private class BannerViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Keeps the dots in step with both timed advances and user swipes.
            setCurrentDot(i);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any non-idle state, such as a user drag, removes the pending advance. Returning to
            // idle schedules a fresh one after updateDelay while auto play is on.
            if (state == ViewPager.SCROLL_STATE_IDLE) {//滚轮启动
                if (isAutoPlay) {
                    viewPagerHandler.sendEmptyMessageDelayed(UPDATE_ITEM,updateDelay);
                }
            }else {//滚轮停止
                viewPagerHandler.removeMessages(UPDATE_ITEM);
            }
        }
    }
}
