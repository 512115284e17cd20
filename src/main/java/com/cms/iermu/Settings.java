package com.cms.iermu;

import android.content.SharedPreferences;

// 用户设置，保存在 SharedPreferences("SharedPrefs")
public class Settings {
	public enum START_ACTIVITY { MAIN_VIEW }

	private String m_strAccessToken;
	private START_ACTIVITY m_startActivity;
	private boolean m_bAutoRotate;

	public static Settings createFromSharedPreferences(SharedPreferences prefs) {
		Settings ret = new Settings();
		ret.m_strAccessToken = prefs.getString("access_token", null);
		String strStart = prefs.getString("start_activity", null);
		ret.m_startActivity = strStart == null ? null : START_ACTIVITY.valueOf(strStart);
		ret.m_bAutoRotate = prefs.getBoolean("auto_rotate", false);
		return ret;
	}

	public void saveToSharedPreferences(SharedPreferences prefs) {
		prefs.edit().putString("access_token", m_strAccessToken)
				.putString("start_activity", m_startActivity == null ? null : m_startActivity.name())
				.putBoolean("auto_rotate", m_bAutoRotate).commit();
	}

	public String getAccessToken() {
		return m_strAccessToken;
	}

	public void setAccessToken(String strToken) {
		m_strAccessToken = strToken;
	}

	public START_ACTIVITY getStartActivity() {
		return m_startActivity;
	}

	public void setStartActivity(START_ACTIVITY start) {
		m_startActivity = start;
	}

	public boolean getAutoRotate() {
		return m_bAutoRotate;
	}
}
