package com.cms.iermu.baidu;

// PCS接口的错误码与错误信息
public class pcsErr {
	private int m_iErrCode;
	private String m_strErrMsg;

	public pcsErr(int iErrCode, String strErrMsg) {
		setErrValue(iErrCode, strErrMsg);
	}

	public int getErrCode() {
		return m_iErrCode;
	}

	public void setErrValue(int iErrCode, String strErrMsg) {
		m_iErrCode = iErrCode;
		m_strErrMsg = strErrMsg;
	}
}
