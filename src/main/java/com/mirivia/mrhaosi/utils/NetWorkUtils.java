package com.mirivia.mrhaosi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class NetWorkUtils {

	public enum NetWorkState {
		NONE, WIFI, MOBILE
	}

	private Context mContext;

	public NetWorkUtils(Context context) {
		mContext = context;
	}

	public NetWorkState getConnectState() {
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetWorkState.NONE;
		}
		return DeviceInfo.isWifi(mContext) ? NetWorkState.WIFI : NetWorkState.MOBILE;
	}
}
