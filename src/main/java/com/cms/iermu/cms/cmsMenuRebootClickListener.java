/*
 * Handles a tap on the reboot control by showing a confirmation dialog. Only its OK button calls
 * cmsMenu.rebootDev with the stored context, device ID and token; the back button just closes the
 * dialog.
 */
package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.cms.iermu.cmsUtils;

class cmsMenuRebootClickListener implements View.OnClickListener {
	private final Context c;
	private final String strDevID;
	private final String strToken;
	
	cmsMenuRebootClickListener(Context c, String strDevID, String strToken) {
		this.c = c;
		this.strDevID = strDevID;
		this.strToken = strToken;
	}

	@Override
	public void onClick(View v) {
		// Nothing is sent to the device until the user confirms.
		new AlertDialog.Builder(c)
			.setTitle(cmsUtils.getRes(c, "app_name", "string"))
			.setMessage(c.getResources().getString(cmsUtils.getRes(c, "dev_reboot_tip", "string")))
			.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cmsMenu.rebootDev(c, strDevID, strToken);
						}
					})
			.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null)
			.show();
	}
}
