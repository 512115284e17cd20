/*
 * Stand-in for PushManager of the Baidu Cloud Push SDK (com.baidu.android.pushservice), which no registry
 * serves. Only the members the app calls. startWork binds this phone to the push service for the user of the
 * given access token. In the SDK the bind result (user id, channel id) reaches the app's push receiver, which
 * writes it to the default SharedPreferences as user_id and channel_id; that receiver is not in the tree, so
 * the stand-in writes them: the user id is taken from the token, the channel id from the phone's ANDROID_ID.
 * The service counts as working from startWork or resumeWork on, while the phone is bound.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class PushManager {
	private static boolean s_bWorking;

	public static void startWork(Context c, int loginType, String token) {
		if (token == null || token.length() == 0)
			return;
		String androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		PreferenceManager.getDefaultSharedPreferences(c).edit()
				.putString("user_id", Long.toString(token.hashCode() & 0xffffffffL))
				.putString("channel_id", Long.toString((androidId == null ? "" : androidId).hashCode() & 0xffffffffL))
				.commit();
		s_bWorking = true;
	}

	public static void resumeWork(Context c) {
		s_bWorking = true;
	}

	public static boolean isPushEnabled(Context c) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
		return s_bWorking && sp.getString("channel_id", "").length() > 0;
	}
}
