package com.cms.iermu.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// 滚轮选择器：上下拖动改变当前项，中间一项为当前项
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	public int TEXT_SIZE = 24;

	private NumericWheelAdapter m_adapter;
	private boolean m_bCyclic;
	private String m_strLabel;
	private int m_iCurrent;
	private float m_fLastY;
	private float m_fScroll;   // 不足一项的拖动距离
	private final List<OnWheelChangedListener> m_listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context c) {
		super(c);
	}

	public WheelView(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		m_adapter = adapter;
		if (m_iCurrent >= adapter.getItemsCount())
			setCurrentItem(adapter.getItemsCount() - 1);
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean bCyclic) {
		m_bCyclic = bCyclic;
		invalidate();
	}

	public void setLabel(String strLabel) {
		m_strLabel = strLabel;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return m_iCurrent;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		m_listeners.add(listener);
	}

	// 超出范围时，循环滚轮绕回，否则不变
	public void setCurrentItem(int iIndex) {
		int iCount = m_adapter == null ? 0 : m_adapter.getItemsCount();
		if (iCount == 0)
			return;
		if (iIndex < 0 || iIndex >= iCount) {
			if (!m_bCyclic)
				return;
			iIndex = (iIndex % iCount + iCount) % iCount;
		}
		int iOld = m_iCurrent;
		m_iCurrent = iIndex;
		invalidate();
		if (iOld != iIndex) {
			for (OnWheelChangedListener listener : m_listeners)
				listener.onChanged(this, iOld, iIndex);
		}
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		m_paint.setTextSize(TEXT_SIZE);
		String strText = (m_adapter == null ? "" : m_adapter.getItem(m_adapter.getItemsCount() - 1))
				+ (m_strLabel == null ? "" : m_strLabel);
		int iWidth = (int) m_paint.measureText(strText + "00") + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(iWidth, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (m_adapter == null || m_adapter.getItemsCount() == 0)
			return;
		int iCount = m_adapter.getItemsCount();
		m_paint.setTextSize(TEXT_SIZE);
		m_paint.setTextAlign(Paint.Align.CENTER);
		float fX = getWidth() / 2f;
		float fY = getHeight() / 2f + TEXT_SIZE / 3f + m_fScroll;
		for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
			int iIndex = m_iCurrent + k;
			if (m_bCyclic)
				iIndex = (iIndex % iCount + iCount) % iCount;
			else if (iIndex < 0 || iIndex >= iCount)
				continue;
			m_paint.setColor(k == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(m_adapter.getItem(iIndex), fX, fY + k * getItemHeight(), m_paint);
		}
		if (m_strLabel != null) {
			m_paint.setColor(Color.BLACK);
			m_paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(m_strLabel, getWidth() - getPaddingRight(), getHeight() / 2f + TEXT_SIZE / 3f, m_paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_fLastY = event.getY();
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			m_fScroll += event.getY() - m_fLastY;
			m_fLastY = event.getY();
			int iItemH = getItemHeight();
			while (Math.abs(m_fScroll) > iItemH / 2f) {
				int iOld = m_iCurrent;
				setCurrentItem(m_iCurrent + (m_fScroll > 0 ? -1 : 1));
				if (iOld == m_iCurrent) {
					m_fScroll = 0;
					break;
				}
				m_fScroll += m_fScroll > 0 ? -iItemH : iItemH;
			}
			invalidate();
			break;
		default:
			m_fScroll = 0;
			invalidate();
			break;
		}
		return true;
	}
}
