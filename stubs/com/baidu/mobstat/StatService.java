/*
 * Stand-in for com.baidu.mobstat.StatService, Baidu Mobile Statistics (mtj) SDK, which no registry serves.
 * Only the members the app calls. It counts how long each page (activity class) stays in front, the figure
 * the SDK collects for upload, and keeps it in memory.
 */
package com.baidu.mobstat;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class StatService {
	private static final Map<String, Long> s_resumedAt = new HashMap<String, Long>();
	private static final Map<String, Long> s_pageMillis = new HashMap<String, Long>();

	public static synchronized void onResume(Context c) {
		s_resumedAt.put(c.getClass().getName(), System.currentTimeMillis());
	}

	public static synchronized void onPause(Context c) {
		String strPage = c.getClass().getName();
		Long lStart = s_resumedAt.remove(strPage);
		if (lStart != null) {
			Long lTotal = s_pageMillis.get(strPage);
			s_pageMillis.put(strPage, (lTotal == null ? 0 : lTotal) + System.currentTimeMillis() - lStart);
		}
	}
}
