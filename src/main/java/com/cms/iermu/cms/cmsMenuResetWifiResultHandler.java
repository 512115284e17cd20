/*
 * Handles a request's result code. It first closes the shared wait dialog. On 0 it opens
 * LoginActivity in Wi-Fi reset mode with the device and stream IDs and sends -1 to h_list, the
 * same steps cmsMenuResetWifiClickListener takes. Any other code shows a connection-error dialog,
 * and nothing else changes.
 */
package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cms.iermu.baidu.LoginActivity;
import com.cms.iermu.cmsUtils;

class cmsMenuResetWifiResultHandler extends Handler {
	final cmsMenuApModeClickListener owner;
	private final Context c;
	private final String strDevID;
	private final String strStreamID;
	private final Handler h_list;

	cmsMenuResetWifiResultHandler(cmsMenuApModeClickListener owner, Context c, String strDevID,
			String strStreamID,
			Handler h_list) {
		super();
		this.owner = owner;
		this.c = c;
		this.strDevID = strDevID;
		this.strStreamID = strStreamID;
		this.h_list = h_list;
	}

	@Override
	public void handleMessage(Message msg) {
		if (cmsMenu.m_cmsConnDlg != null) {
			cmsMenu.m_cmsConnDlg.dismiss();
			cmsMenu.m_cmsConnDlg = null;
		}

		if (msg.what == 0) {
			Intent intent = new Intent(c, LoginActivity.class);
			intent.putExtra("reset_dev_wifi", "reset_dev_wifi");
			intent.putExtra("deviceid", strDevID);
			intent.putExtra("stream_id", strStreamID);
			c.startActivity(intent);
			h_list.sendEmptyMessage(-1);
		} else {
			// No retry is offered; OK only closes the dialog.
			new AlertDialog.Builder(c)
				.setTitle(cmsUtils.getRes(c, "dev_info", "string"))
				.setMessage(c.getString(cmsUtils.getRes(c, "tip_dev_conn_err", "string")))
				.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"),
					null)
				.show();
		}
	}
}
