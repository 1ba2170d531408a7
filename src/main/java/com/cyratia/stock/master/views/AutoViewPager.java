/*
 * A ViewPager whose measured height is pinned to one value read at construction, whatever height
 * the layout asks for; width measuring is left to ViewPager.
 */
package com.cyratia.stock.master.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.cyratia.stock.master.utils.DensityUtil;

/**
 * @explain 高度固定为屏幕高度的ViewPager
 */

public class AutoViewPager extends ViewPager {

    /**
     * Field initializers run after the super constructor, so getContext() is already set here; the
     * height from DensityUtil.getHeight is read only this once.
     */
    private int mScreenHeight = DensityUtil.getHeight(getContext());

    public AutoViewPager(Context context) {
        this(context,null);
    }
    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @explain EXACTLY-父控件已经决定的、确定的大小。子控件所需要分配的大小，这种情况的使用，父控件会指定一个子控件的具体尺寸给该子控件，在该模式下，我们可以强制指定View宽高
     * AT_MOST-指定一个尺寸范围，也就是说给子控件定一个最大尺寸，但是具体的大小还是要看子控件的设置，wrap_content，只能在此范围内尽量按照自己需求去处理，但是最终宽高不能超过此范围
     * UNSPECIFIED-不指定大小范围，按照视图的本来大小paintView
     * */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
//        忽略布局给出的高度，强制使用屏幕高度
        int height = MeasureSpec.makeMeasureSpec( mScreenHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, height);
    }
}
