/*
 * Receives the result code of an on/off request. It closes the shared wait dialog; on 0 it shows a
 * confirmation whose OK sends h_cam a message with what 1 if bcheck is set and 0 otherwise. Any
 * other code shows a connection-error toast.
 */
package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cms.iermu.cmsUtils;

class cmsMenuOnOffResultHandler extends Handler {
	private final Context c;
	private final boolean bcheck;
	private final Handler h_cam;
	
	cmsMenuOnOffResultHandler(Context c, boolean bcheck, Handler h_cam) {
		super();
		this.c = c;
		this.bcheck = bcheck;
		this.h_cam = h_cam;
	}

	@Override
	public void handleMessage(Message msg) {
		// This default text is replaced in both branches before it is shown.
		String strMsg = c.getString(cmsUtils.getRes(c, "tip_savemenu_ok", "string"));

		// Dismissed first so the wait dialog does not stay open behind the result dialog or toast.
		if (cmsMenu.m_cmsConnDlg != null) {
			cmsMenu.m_cmsConnDlg.dismiss();
			cmsMenu.m_cmsConnDlg = null;
		}

		if (msg.what == 0) {
			strMsg = c.getString(cmsUtils.getRes(c, "dev_on_off_ok_tip", "string"));
			new AlertDialog.Builder(c)
									.setTitle(cmsUtils.getRes(c, "dev_on_off", "string"))
									.setMessage(strMsg)
									.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Message msg = new Message();
													msg.what = bcheck? 1: 0;
													h_cam.sendMessage(msg);
												}
											})
									.show();
		} else {
			strMsg = c.getString(cmsUtils.getRes(c, "tip_dev_conn_err", "string"));
			Toast.makeText(c, strMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
