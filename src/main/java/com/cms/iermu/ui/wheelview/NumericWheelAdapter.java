package com.cms.iermu.ui.wheelview;

// 滚轮的数字项 min~max，可指定格式(如"%02d")
public class NumericWheelAdapter {
	private final int m_iMin;
	private final int m_iMax;
	private final String m_strFormat;

	public NumericWheelAdapter(int iMin, int iMax) {
		this(iMin, iMax, null);
	}

	public NumericWheelAdapter(int iMin, int iMax, String strFormat) {
		m_iMin = iMin;
		m_iMax = iMax;
		m_strFormat = strFormat;
	}

	public int getItemsCount() {
		return m_iMax - m_iMin + 1;
	}

	public String getItem(int iIndex) {
		int iValue = m_iMin + iIndex;
		return m_strFormat == null ? Integer.toString(iValue) : String.format(m_strFormat, iValue);
	}
}
