/*
 * Checks the typed bitrate, then writes the audio flag and bitrate into cmsData and sends it as
 * main 75 with its current sub command. A worker thread then sends a separate 6-byte main 75, sub
 * 45 command with the bitrate and the value at params offset 6. Bad input only shows a toast and
 * sends nothing.
 */
package com.cms.iermu.cms;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.cms.iermu.cmsUtils;
import com.cms.iermu.ui.switchButton.SwitchButton;

class StreamSettingListener implements DialogInterface.OnClickListener {

	private final EditText streamEdit;
	private final Context context;
	private final cmsCmdStruct cmsData;
	private final SwitchButton audioSwitch;
	private final String devId;
	private final String token;

	StreamSettingListener(EditText streamEdit, Context context,
			cmsCmdStruct cmsData, SwitchButton audioSwitch, String devId,
			String token) {
		super();
		this.streamEdit = streamEdit;
		this.context = context;
		this.cmsData = cmsData;
		this.audioSwitch = audioSwitch;
		this.devId = devId;
		this.token = token;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		String strStream = streamEdit.getText().toString();
		if (strStream.isEmpty() || !cmsUtils.isNumeric(strStream)) {
			Toast.makeText(
					context,
					context.getResources().getString(
							cmsUtils.getRes(context, "tip_enter_err", "string")),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// isNumeric has already passed, so the -1 default applies only if toint still cannot
		// convert.
		final int iStream = cmsUtils.toint(strStream, -1);
		// The allowed range is m_iDevExtreme[3] (min) to [2] (max). Example: with 64 and 2048, an
		// entry of 4096 shows the tip plus "64~2048(kb)".
		if ((iStream < cmsMenu.m_iDevExtreme[3])
				|| (iStream > cmsMenu.m_iDevExtreme[2])) {
			Toast.makeText(
					context,
					context.getResources().getString(
							cmsUtils.getRes(context, "tip_stream_err",
									"string"))
							+ cmsMenu.m_iDevExtreme[3]
							+ "~"
							+ cmsMenu.m_iDevExtreme[2] + "(kb)",
					Toast.LENGTH_SHORT).show();
			return;
		}
		cmsData.bParams[13] = (byte) (audioSwitch.isChecked() ? 1 : 0);
		// Bytes 8..11 hold the bitrate big-endian with the top two zeroed, so only the low 16 bits
		// go out. Example: 1024 becomes 00 00 04 00.
		cmsData.bParams[8] = 0;
		cmsData.bParams[9] = 0;
		cmsData.bParams[10] = (byte) ((iStream >> 8) & 0xFF);
		cmsData.bParams[11] = (byte) (iStream & 0xFF);
		cmsData.cmsMainCmd = 75;
		cmsMenu.setDevParam(context, cmsData, devId, token);

		new Thread(new Runnable() {
			public void run() {
				cmsCmdStruct cmsDataAdj = new cmsCmdStruct();
				cmsDataAdj.cmsMainCmd = 75;
				cmsDataAdj.cmsSubCmd = 45;
				// Reads two bytes at offset 6 via decodeShort, the value logged as fps, and sends
				// it after the 4-byte bitrate.
				int iFps = cmsUtils.decodeShort(cmsData.bParams, 6);
				Log.d("streamdbg", " fps is " + iFps);
				byte[] bs = new byte[6];
				bs[0] = 0;
				bs[1] = 0;
				bs[2] = (byte) ((iStream >> 8) & 0xFF);
				bs[3] = (byte) (iStream & 0xFF);
				bs[4] = (byte) ((iFps >> 8) & 0xFF);
				bs[5] = (byte) (iFps & 0xFF);
				cmsDataAdj.bParams = bs;
				cmsMenu.getDevData(devId, token, cmsDataAdj);
			}
		}).start();
	}
}
