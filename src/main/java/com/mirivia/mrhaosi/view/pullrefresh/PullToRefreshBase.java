package com.mirivia.mrhaosi.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;

/**
 * 下拉刷新、上拉加载的基类：头部(pull_to_refresh_header)、可刷新的View、尾部(pull_to_load_footer)竖直排列。
 * 头部和尾部平时高度为0，拉动时随手指长高，松开时够高就开始刷新或加载。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/** 上拉加载更多 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与头部（尾部）拉长距离之比 */
	private static final float OFFSET_RADIO = 2.5f;

	private T mRefreshableView;
	private View mHeader, mFooter, mHeaderProgress, mFooterProgress;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	private int mHeaderHeight, mFooterHeight;
	private int mTouchSlop;
	private float mStartY;
	/** 正在拉动的方向：1 下拉，-1 上拉，0 没有拉动 */
	private int mPullDirection;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;
	private boolean mPullRefreshing, mPullLoading;
	private OnRefreshListener<T> mRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_time);
		mHeaderProgress = mHeader.findViewById(R.id.pull_to_refresh_header_progressbar);
		mFooter = inflater.inflate(R.layout.pull_to_load_footer, this, false);
		mFooterHint = (TextView) mFooter.findViewById(R.id.pull_to_load_footer_hint_textview);
		mFooterProgress = mFooter.findViewById(R.id.pull_to_load_footer_progressbar);
		mHeaderHeight = measureHeight(mHeader);
		mFooterHeight = measureHeight(mFooter);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter);
		resetHeader();
		resetFooter();
	}

	/** 创建可刷新的View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的View是否已在顶部 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的View是否已在底部 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	/** 上拉加载是否可用 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** 滚动到底时自动加载是否可用 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
		resetFooter();
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/** 头部显示的最后更新时间 */
	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderTime.setText(label);
	}

	/** 是否还有更多数据，没有时不再加载，尾部显示提示 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		resetFooter();
	}

	/** 在代码里开始下拉刷新 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	/** 下拉刷新结束 */
	public void onPullDownRefreshComplete() {
		mPullRefreshing = false;
		resetHeader();
	}

	/** 上拉加载结束 */
	public void onPullUpRefreshComplete() {
		mPullLoading = false;
		resetFooter();
	}

	/** 子类在滚动停止时调用：已滚到底就自动加载更多 */
	protected void onScrollToEnd() {
		if (mScrollLoadEnabled && mHasMoreData && !mPullRefreshing && !mPullLoading && isReadyForPullUp()) {
			startLoading();
		}
	}

	private void startRefreshing() {
		mPullRefreshing = true;
		setHeight(mHeader, ViewGroup.LayoutParams.WRAP_CONTENT);
		mHeaderHint.setText("正在加载...");
		mHeaderProgress.setVisibility(View.VISIBLE);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void startLoading() {
		mPullLoading = true;
		setHeight(mFooter, ViewGroup.LayoutParams.WRAP_CONTENT);
		mFooterHint.setText("正在加载...");
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void resetHeader() {
		setHeight(mHeader, 0);
		mHeaderHint.setText("下拉可以刷新");
		mHeaderProgress.setVisibility(View.GONE);
	}

	private void resetFooter() {
		boolean noMoreData = mScrollLoadEnabled && !mHasMoreData;
		setHeight(mFooter, noMoreData ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
		mFooterHint.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
		mFooterProgress.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mPullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mStartY;
			if (mPullDirection == 0 && !mPullRefreshing && !mPullLoading && Math.abs(dy) > mTouchSlop) {
				if (dy > 0 && isReadyForPullDown()) {
					mPullDirection = 1;
				} else if (dy < 0 && mPullLoadEnabled && mHasMoreData && isReadyForPullUp()) {
					mPullDirection = -1;
				}
				mStartY = ev.getY();
			}
			break;
		}
		return mPullDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPullDirection == 0) {
			return false;
		}
		boolean down = mPullDirection > 0;
		int distance = Math.max(0, (int) ((ev.getY() - mStartY) * mPullDirection / OFFSET_RADIO));
		boolean ready = distance >= (down ? mHeaderHeight : mFooterHeight);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeight(down ? mHeader : mFooter, distance);
			if (down) {
				mHeaderHint.setText(ready ? "松开后刷新" : "下拉可以刷新");
			} else {
				mFooterHint.setText(ready ? "松开后加载" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPullDirection = 0;
			if (ready && ev.getAction() == MotionEvent.ACTION_UP) {
				if (down) {
					startRefreshing();
				} else {
					startLoading();
				}
			} else if (down) {
				resetHeader();
			} else {
				resetFooter();
			}
			break;
		}
		return true;
	}

	private static int measureHeight(View view) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		return view.getMeasuredHeight();
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}
}
