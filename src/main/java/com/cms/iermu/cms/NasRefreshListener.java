/*
 * A click starts a new thread that calls cmsUtils.SendNasSearchMsg, so the UI thread does not do
 * that work.
 */
package com.cms.iermu.cms;

import android.view.View;

import com.cms.iermu.cmsUtils;

class NasRefreshListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		new Thread(new Runnable() {
			public void run() {
				cmsUtils.SendNasSearchMsg();
			}
		}).start();
	}
}
