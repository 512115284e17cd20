package com.mirivia.mrhaosi.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * ListView、GridView共用的部分：判断是否到顶/到底，滚动停在底部时自动加载
 */
abstract class PullToRefreshAbsListView<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	PullToRefreshAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected boolean isReadyForPullDown() {
		T view = getRefreshableView();
		return view.getChildCount() == 0
				|| (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		T view = getRefreshableView();
		int childCount = view.getChildCount();
		return childCount == 0 || (view.getLastVisiblePosition() == view.getCount() - 1
				&& view.getChildAt(childCount - 1).getBottom() <= view.getHeight() - view.getPaddingBottom());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
			onScrollToEnd();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
