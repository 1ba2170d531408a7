/*
 * Placeholder that swaps loading, empty and error screens in over a page's content. inject
 * attaches it to an activity's content area or any container, first wrapping linear, scroll and
 * adapter containers in a FrameLayout so screens can stack on top. Each show method inflates its
 * screen on first use, inserts it at the placeholder's position with its layout params, and
 * showView keeps one screen visible; showContent hides all three. It must have a parent before any
 * show call.
 */
package com.cyratia.stock.master.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cyratia.stock.master.R;

public class StateLayout extends FrameLayout {

	private View					mLoadingView, mErrorView, mEmptyView;
	private OnRetryClickListener	mRetryClickListener;
	private LayoutInflater			mInflater;

	private int						mEmptyResId		= R.layout.layout_empty, mErrorResId = R.layout.layout_error,
			mLoadingResId = R.layout.layout_loading;

	public StateLayout(Context context) {
		this(context, null);
	}

	public StateLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StateLayout, defStyle, 0);

		// styleable indices: 0 = empty view, 1 = error view, 2 = loading view
		mEmptyResId = typedArray.getResourceId(0, R.layout.layout_empty);
		mErrorResId = typedArray.getResourceId(1, R.layout.layout_error);
		mLoadingResId = typedArray.getResourceId(2, R.layout.layout_loading);

		typedArray.recycle();

		// getResourceId returns the default only when an attribute is absent; an attribute set to
		// an empty reference yields 0, which these checks turn back into the defaults.
		if (mEmptyResId == 0) {
			mEmptyResId = R.layout.layout_empty;
		}

		if (mErrorResId == 0) {
			mErrorResId = R.layout.layout_error;
		}

		if (mLoadingResId == 0) {
			mLoadingResId = R.layout.layout_loading;
		}
	}

	/**
	 * 获取ActionBar的高度
	 *
	 * @return px
	 */
	private int getActionBarHeight(boolean includeToolbarPadding) {
		int actionBarHeight = 0;

		TypedValue tv = new TypedValue();
		// actionBarSize is resolved to pixels for the current display, e.g. 56dp on a 3.0-density
		// screen gives 168 px; if the theme lacks it the height stays 0.
		if (getContext().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}

		// On API 19 and above, when asked, the toolbar_padding_top dimension is added and the
		// float sum truncated to int.
		if (Build.VERSION.SDK_INT >= 19 && includeToolbarPadding) {
			return (int) (actionBarHeight + getResources().getDimension(R.dimen.toolbar_padding_top));
		}
		return actionBarHeight;
	}

	public static StateLayout inject(Activity activity) {
		return inject(activity, false, true);
	}

	public static StateLayout inject(Activity activity, boolean needTop) {
		return inject(
				(ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content),
				needTop,
				true);
	}

	public static StateLayout inject(Activity activity, boolean needTop, boolean includeToolbarPadding) {
		return inject(
				(ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content),
				needTop,
				includeToolbarPadding);
	}

	public static StateLayout inject(ViewGroup viewGroup) {
		return inject(viewGroup, false, true);
	}

	public static StateLayout inject(ViewGroup viewGroup, boolean needTop, boolean includeToolbarPadding) {
		// 特殊布局要使用FrameLayout，才能显示全屏的加载错误提示
		if (viewGroup instanceof LinearLayout || viewGroup instanceof ScrollView || viewGroup instanceof AdapterView) {
			// The wrapper takes over the old container's layout params and its slot in the parent,
			// and the old container is stretched to fill the wrapper, so the page keeps its look
			// but gains a stacking parent.
			final ViewGroup oldContent = viewGroup;
			viewGroup = new FrameLayout(oldContent.getContext());
			viewGroup.setLayoutParams(oldContent.getLayoutParams());

			oldContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// getParent 可能是DecorView，这里要留意
			final ViewParent viewParent = oldContent.getParent();

			// 移除老的内容
			if (viewParent instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) viewParent;
				int index = group.indexOfChild(oldContent);
				group.removeView(oldContent);
				group.addView(viewGroup, index);
			}

			viewGroup.addView(oldContent);
		}

		StateLayout stateLayout = new StateLayout(viewGroup.getContext());
		viewGroup.addView(stateLayout);

		// The margin is set only after addView, because setTopMargin edits the layout params the
		// parent assigned.
		if (needTop) {
			stateLayout.setTopMargin(includeToolbarPadding);
		}

		return stateLayout;
	}

	private void setVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	private void showView(View view) {
		setVisibility(view, VISIBLE);
		// Any view that is neither the empty nor the loading view is treated as the error view, so
		// the last branch hides those two.
		if (mEmptyView == view) {
			setVisibility(mLoadingView, GONE);
			setVisibility(mErrorView, GONE);
		} else if (mLoadingView == view) {
			setVisibility(mEmptyView, GONE);
			setVisibility(mErrorView, GONE);
		} else {
			setVisibility(mEmptyView, GONE);
			setVisibility(mLoadingView, GONE);
		}
	}

	/**
	 * Inflate the layout.
	 *
	 * @param layoutResource layoutResource ID to be inflated
	 *
	 * @return inflated view
	 */
	public View inflate(int layoutResource) {
		ViewParent viewParent = getParent();

		if (viewParent != null && viewParent instanceof ViewGroup) {
			if (layoutResource == 0) {
				throw new IllegalArgumentException("StateView must have a valid layoutResource");
			}

			ViewGroup parent = (ViewGroup) viewParent;

			LayoutInflater inflater = mInflater != null ? mInflater : LayoutInflater.from(getContext());
			View result = inflater.inflate(layoutResource, parent, false);

			int index = parent.indexOfChild(this);

			// Clickable so taps on a state screen are consumed instead of reaching the content
			// underneath.
			result.setClickable(true);

			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			if (layoutParams != null) {
				parent.addView(result, index, layoutParams);
			} else {
				parent.addView(result, index);
			}

			// Once the third screen exists the placeholder removes itself; each show method
			// inflates only while its field is null, so inflate is not reached again after it
			// leaves the parent.
			if (mLoadingView != null && mErrorView != null && mEmptyView != null) {
				parent.removeViewInLayout(this);
			}
			return result;
		} else {
			throw new IllegalArgumentException("StateView must have a non-null ViewGroup viewParent");
		}
	}

	public void setInflater(LayoutInflater inflater) {
		mInflater = inflater;
	}

	public void setOnRetryClickListener(OnRetryClickListener listener) {
		mRetryClickListener = listener;
	}

	public void setTopMargin(boolean needActionbar) {
		// Needs a parent whose params are MarginLayoutParams, as the FrameLayout used by inject
		// provides; screens inflated later reuse these params and so inherit the margin.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
		layoutParams.topMargin = getActionBarHeight(needActionbar);
	}

	@Override
	public void setVisibility(int visibility) {
		setVisibility(mEmptyView, visibility);
		setVisibility(mErrorView, visibility);
		setVisibility(mLoadingView, visibility);
	}

	public void showContent() {
		setVisibility(GONE);
	}

	/**
	 * Inflate the empty view and make it visible.
	 *
	 * @return inflated view
	 */
	public View showEmpty() {
		if (mEmptyView == null) {
			mEmptyView = inflate(mEmptyResId);
		}
		showView(mEmptyView);
		return mEmptyView;
	}

	/**
	 * Inflate the loading view and make it visible.
	 *
	 * @return inflated view
	 */
	public View showLoading() {
		if (mLoadingView == null) {
			mLoadingView = inflate(mLoadingResId);
		}
		showView(mLoadingView);
		return mLoadingView;
	}

	/**
	 * Inflate the error view and make it visible.
	 *
	 * @return inflated view
	 */
	public View showRetry() {
		if (mErrorView == null) {
			mErrorView = inflate(mErrorResId);
			// Set once, on first inflation: a tap switches to loading and, if a listener is
			// registered at that moment, calls it 200 ms later through the error view's message
			// queue.
			mErrorView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					if (mRetryClickListener != null) {
						final int delay = 200;
						mErrorView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mRetryClickListener.onRetryClick();
							}
						}, delay);
					}
				}
			});
		}
		showView(mErrorView);

		return mErrorView;
	}

	public interface OnRetryClickListener {

		void onRetryClick();
	}
}
