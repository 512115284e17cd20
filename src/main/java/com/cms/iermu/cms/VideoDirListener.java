/*
 * On dialog confirm, compares video-direction byte 2 with the radio choice (0 for normal, 1
 * otherwise) and asks for confirmation only when they differ. On OK it sends main 75, sub 43 with
 * every other byte set to 0xFF.
 */
package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RadioButton;

import com.cms.iermu.cmsUtils;

class VideoDirListener implements DialogInterface.OnClickListener {
	private final cmsCmdStruct cmsData;
	private final RadioButton norRadio;
	private final Context context;
	private final String devId;
	private final String token;

	VideoDirListener(cmsCmdStruct cmsData, RadioButton norRadio,
			Context context, String devId, String token) {
		super();
		this.cmsData = cmsData;
		this.norRadio = norRadio;
		this.context = context;
		this.devId = devId;
		this.token = token;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 视频方向
		if (cmsData.bParams[2] != (norRadio.isChecked() ? 0 : 1)) {
			new AlertDialog.Builder(context)
					.setTitle(
							cmsUtils.getRes(context, "dev_video_dir_set",
									"string"))
					.setMessage(
							context.getResources().getString(
									cmsUtils.getRes(context,
											"dev_video_dir_set_tip", "string")))
					.setPositiveButton(
							cmsUtils.getRes(context, "btn_cam_ok", "string"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									cmsData.cmsMainCmd = 75;
									cmsData.cmsSubCmd = 43;
									// Overwrites all of cmsData's params, so only byte 2 carries a
									// real value and the rest read 0xFF afterwards.
									for (int i = 0; i < cmsData.bParams.length; i++) {
										cmsData.bParams[i] = (byte) 0xFF;
									}
									cmsData.bParams[2] = (byte) (norRadio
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
