/*
 * Handles the result of a save request. It closes the shared wait dialog. On code 0 it schedules a
 * cmsMenuSaveResultRunnable 100 ms later with the stored command data, IDs, h_cam and bcheck;
 * otherwise it shows msg.obj as a toast.
 */
package com.cms.iermu.cms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cms.iermu.cmsUtils;

class cmsMenuSaveResultHandler extends Handler {
	private final Context c;
	private final cmsCmdStruct cmsData;
	private final String strDevID;
	private final String strToken;
	private final Handler h_cam;
	private final boolean bcheck;

	cmsMenuSaveResultHandler(Context c, cmsCmdStruct cmsData,
			String strDevID, String strToken, Handler h_cam, boolean bcheck) {
		super();
		this.c = c;
		this.cmsData = cmsData;
		this.strDevID = strDevID;
		this.strToken = strToken;
		this.h_cam = h_cam;
		this.bcheck = bcheck;
	}

	@Override
	public void handleMessage(Message msg) {
		String strMsg = c.getString(cmsUtils.getRes(c, "tip_savemenu_ok", "string"));

		if (cmsMenu.m_cmsConnDlg != null) {
			cmsMenu.m_cmsConnDlg.dismiss();
			cmsMenu.m_cmsConnDlg = null;
		}

		if (msg.what == 0) {
			new Handler().postDelayed(new cmsMenuSaveResultRunnable(this, c, cmsData, strDevID,
					strToken, h_cam, bcheck), 100);
		} else {
			// On failure the sender must put a String in msg.obj, since it is cast directly and
			// shown as the toast text.
			strMsg = (String)msg.obj;
			Toast.makeText(c, strMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
