package com.cms.iermu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

// 下拉刷新、滑到底部加载更多的列表
public class XListView extends ListView implements AbsListView.OnScrollListener {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 100; // 下拉超过这个距离松开即刷新

	private IXListViewListener m_listener;
	private TextView m_tvHeader;
	private boolean m_bRefreshEnable, m_bLoadEnable, m_bRefreshing, m_bLoading;
	private float m_fDownY;
	private String m_strTime = "";

	public XListView(Context c) {
		super(c);
		init(c);
	}

	public XListView(Context c, AttributeSet attrs) {
		super(c, attrs);
		init(c);
	}

	private void init(Context c) {
		m_tvHeader = new TextView(c);
		m_tvHeader.setGravity(Gravity.CENTER);
		addHeaderView(m_tvHeader, null, false);
		setPullRefreshEnable(false);
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		m_listener = listener;
	}

	public void setPullRefreshEnable(boolean bEnable) {
		m_bRefreshEnable = bEnable;
		m_tvHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				bEnable ? ViewGroup.LayoutParams.WRAP_CONTENT : 0));
		showHeader("下拉刷新");
	}

	public void setPullLoadEnable(boolean bEnable) {
		m_bLoadEnable = bEnable;
	}

	public void stopRefresh() {
		m_bRefreshing = false;
		showHeader("下拉刷新");
	}

	public void stopLoadMore() {
		m_bLoading = false;
	}

	public void setRefreshTime(String strTime) {
		m_strTime = strTime;
		if (!m_bRefreshing)
			showHeader("下拉刷新");
	}

	private void showHeader(String strTip) {
		m_tvHeader.setText(m_strTime.length() == 0 ? strTip : strTip + "\n最近更新：" + m_strTime);
	}

	private boolean canRefresh(float fY) {
		return m_bRefreshEnable && !m_bRefreshing && getFirstVisiblePosition() == 0 && fY - m_fDownY > PULL_DISTANCE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_fDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (m_bRefreshEnable && !m_bRefreshing)
				showHeader(canRefresh(ev.getRawY()) ? "松开刷新" : "下拉刷新");
			break;
		case MotionEvent.ACTION_UP:
			if (canRefresh(ev.getRawY())) {
				m_bRefreshing = true;
				showHeader("正在刷新...");
				if (m_listener != null)
					m_listener.onRefresh();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && m_bLoadEnable && !m_bLoading
				&& getLastVisiblePosition() == getCount() - 1 && m_listener != null) {
			m_bLoading = true;
			m_listener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
