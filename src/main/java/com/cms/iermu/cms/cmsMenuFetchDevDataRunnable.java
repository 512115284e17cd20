/*
 * Runnable that sends one device data request with a fixed main and sub command through
 * cmsMenu.getDevData and posts the returned status code as the what of an empty message to h.
 */
package com.cms.iermu.cms;

import android.os.Handler;

class cmsMenuFetchDevDataRunnable implements Runnable {
	final cmsMenuApModeClickListener owner;
	private final String strDevID;
	private final String strToken;
	private final Handler h;

	cmsMenuFetchDevDataRunnable(cmsMenuApModeClickListener owner, String strDevID,
			String strToken,
			Handler h) {
		super();
		this.owner = owner;
		this.strDevID = strDevID;
		this.strToken = strToken;
		this.h = h;
	}

	public void run() {
		cmsCmdStruct cmsData = new cmsCmdStruct();
		cmsData.cmsMainCmd = 0x48;
		cmsData.cmsSubCmd = 11;
		h.sendEmptyMessage(cmsMenu.getDevData(strDevID, strToken, cmsData));
	}
}
