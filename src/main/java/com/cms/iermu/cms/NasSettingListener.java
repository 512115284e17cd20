/*
 * On dialog confirm, packs the NAS switch, path, folder, IP and size into cmsData (main 75, sub
 * 62) and sends it with setDevParam. Any bad IP or size returns before sending. The result handler
 * dismisses the shared connection dialog and shows a saved or error toast. On success it also
 * stores nas_on ("1" or "0") in the local device table.
 */
package com.cms.iermu.cms;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.cms.iermu.cmsUtils;
import com.cms.iermu.database.DevRow;
import com.cms.iermu.database.WebCamCamerasDb;
import com.cms.iermu.ui.switchButton.SwitchButton;

import java.util.Arrays;

class NasSettingListener implements DialogInterface.OnClickListener {
	private final cmsCmdStruct cmsData;
	private final SwitchButton swNas;
	private final EditText etPath;
	private final EditText etFolder;
	private final EditText etIp;
	private final EditText etSize;
	private final Context context;
	private final String devId;
	private final String token;

	NasSettingListener(cmsCmdStruct cmsData, SwitchButton swNas,
			EditText etPath, EditText etFolder, EditText etIp, EditText etSize,
			Context context, String devId, String token) {
		super();
		this.cmsData = cmsData;
		this.swNas = swNas;
		this.etPath = etPath;
		this.etFolder = etFolder;
		this.etIp = etIp;
		this.etSize = etSize;
		this.context = context;
		this.devId = devId;
		this.token = token;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (null != cmsMenu.m_cmsConnDlg) {
					cmsMenu.m_cmsConnDlg.dismiss();
					cmsMenu.m_cmsConnDlg = null;
				}
				Toast.makeText(
						context,
						cmsUtils.getRes(context,
								(msg.what == 0) ? "tip_savemenu_ok"
										: "tip_dev_conn_err", "string"),
						Toast.LENGTH_SHORT).show();
				if (msg.what == 0) {
					WebCamCamerasDb dbCam = new WebCamCamerasDb(context);
					dbCam.open();
					// The row is looked up by devId; if none exists, nothing is stored locally.
					DevRow dev = dbCam.fetchDevByNatID(devId);
					if (dev != null) {
						dev.nas_on = swNas.isChecked() ? "1" : "0";
						dbCam.updateRow(dev, WebCamCamerasDb.TABLE_DEVS);
					}
					dbCam.close();
				}
			}
		};
		// NAS
		cmsData.cmsMainCmd = 75;
		cmsData.cmsSubCmd = 62;
		// Layout: byte 0 switch, 1..50 path, 51 zero, 52..67 folder, 68..71 IP octets, then the
		// size from 72.
		cmsData.bParams[0] = (byte) (swNas.isChecked() ? 1 : 0);// sw:0/1
		byte[] buf = etPath.getText().toString().getBytes();
		// Clears bytes 1..67 (toIndex 68 is exclusive), so a shorter new path or folder keeps no
		// tail of the old one.
		Arrays.fill(cmsData.bParams, 1, 68, (byte) 0);
		System.arraycopy(buf, 0, cmsData.bParams, 1, Math.min(buf.length, 50));// path:1~50
		byte[] jmdir = etFolder.getText().toString().getBytes();
		System.arraycopy(jmdir, 0, cmsData.bParams, 52, Math.min(jmdir.length, 16));// folder:52~16
		// ===================do save
		String strIP = etIp.getText().toString();
		String[] itemArray;
		if (null != strIP) {
			// Needs exactly four dotted parts with a non-empty last one. Otherwise it returns
			// silently, after bytes 0..67 of cmsData were already changed.
			itemArray = cmsUtils.split(strIP, ".");
			if ((itemArray.length != 4)
					|| (TextUtils.isEmpty(itemArray[3]) == true))
				return;

			try {
				// The cast keeps the low 8 bits, so "192" is stored as 0xC0.
				cmsData.bParams[68] = (byte) Integer.parseInt(itemArray[0]);
				cmsData.bParams[69] = (byte) Integer.parseInt(itemArray[1]);
				cmsData.bParams[70] = (byte) Integer.parseInt(itemArray[2]);
				cmsData.bParams[71] = (byte) Integer.parseInt(itemArray[3]);
				// An empty or non-numeric size throws NumberFormatException, which ends the click
				// without sending.
				int iSize = Integer.parseInt(etSize.getText().toString());
				byte[] bNasSize = cmsUtils.htonl(iSize);
				System.arraycopy(bNasSize, 0, cmsData.bParams, 72,
						bNasSize.length);
			} catch (NumberFormatException e) {
				return;
			}
		} else {
			return;
		}
		cmsMenu.setDevParam(context, cmsData, devId, token, h);
	}
}
