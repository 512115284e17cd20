/*
 * On dialog confirm, compares auto-record byte 3 with the switch (0 for on, 1 for off) and asks
 * for confirmation only when they differ. On OK it sends main 75, sub 43 with every byte 0xFF
 * except byte 3.
 */
package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cms.iermu.cmsUtils;
import com.cms.iermu.ui.switchButton.SwitchButton;

class RecordSwitchListener implements DialogInterface.OnClickListener {

	private final cmsCmdStruct cmsData;
	private final SwitchButton recSwitch;
	private final Context context;
	private final String devId;
	private final String token;

	RecordSwitchListener(cmsCmdStruct cmsData, SwitchButton recSwitch,
			Context context, String devId, String token) {
		super();
		this.cmsData = cmsData;
		this.recSwitch = recSwitch;
		this.context = context;
		this.devId = devId;
		this.token = token;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 自动录像
		if (cmsData.bParams[3] != (recSwitch.isChecked() ? 0 : 1)) {
			new AlertDialog.Builder(context)
					.setTitle(
							cmsUtils.getRes(context, "dev_rec_set_onoff",
									"string"))
					.setMessage(
							context.getResources().getString(
									cmsUtils.getRes(context, recSwitch
											.isChecked() ? "dev_rec_set_on_ask_tip"
											: "dev_rec_set_off_ask_tip",
											"string")))
					.setPositiveButton(
							cmsUtils.getRes(context, "btn_cam_ok", "string"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									cmsData.cmsMainCmd = 75;
									cmsData.cmsSubCmd = 43;
									// Fills the whole cached params, so after sending, every byte
									// in cmsData except 3 reads 0xFF.
									for (int i = 0; i < cmsData.bParams.length; i++) {
										cmsData.bParams[i] = (byte) 0xFF;
									}

									cmsData.bParams[3] = (byte) (recSwitch
											.isChecked() ? 0 : 1);
									cmsMenu.setDevParam(context, cmsData,
											devId, token);
								}
							})
					.setNegativeButton(
							cmsUtils.getRes(context, "btn_cam_back", "string"),
							null).show();
		}
	}
}
