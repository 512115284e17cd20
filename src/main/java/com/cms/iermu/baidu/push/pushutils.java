package com.cms.iermu.baidu.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

// 百度云推送：绑定结果(channel_id、user_id)存在默认SharedPreferences
public class pushutils {
	static final int LOGIN_TYPE_ACCESS_TOKEN = 1; // 用百度帐号的access token登录推送

	public static void initPushWithBD(Context c, String strToken) {
		PushManager.startWork(c, LOGIN_TYPE_ACCESS_TOKEN, strToken);
	}

	public static boolean isConnPushServer(Context c) {
		return PushManager.isPushEnabled(c);
	}

	public static void resumePushService(Context c) {
		PushManager.resumeWork(c);
	}
}
