/*
 * Dialog button listener that opens LoginActivity in Wi-Fi reset mode for one device, passing the
 * device and stream IDs as extras. It then dismisses the menu dialog and sends message -1 to
 * h_list.
 */
package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.cms.iermu.baidu.LoginActivity;

class cmsMenuResetWifiClickListener
		implements
			DialogInterface.OnClickListener {
	final cmsMenuApModeClickListener owner;
	private final Context c;
	private final String strDevID;
	private final String strStreamID;
	private final AlertDialog dlgMenu;
	private final Handler h_list;

	cmsMenuResetWifiClickListener(cmsMenuApModeClickListener owner, Context c,
			String strDevID, String strStreamID, AlertDialog dlgMenu,
			Handler h_list) {
		super();
		this.owner = owner;
		this.c = c;
		this.strDevID = strDevID;
		this.strStreamID = strStreamID;
		this.dlgMenu = dlgMenu;
		this.h_list = h_list;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(c, LoginActivity.class);
		// These three extras make up the request: the mode key, whose value repeats its name, plus
		// the device ID and stream ID.
		intent.putExtra("reset_dev_wifi", "reset_dev_wifi");
		intent.putExtra("deviceid", strDevID);
		intent.putExtra("stream_id", strStreamID);
		c.startActivity(intent);
		dlgMenu.dismiss();
		h_list.sendEmptyMessage(-1);
	}
}
