package com.mirivia.mrhaosi.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可下拉刷新、滚动到底加载更多的GridView
 */
public class PullToRefreshGridView extends PullToRefreshAbsListView<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context);
	}
}
