/*
 * Runs when the on/off dialog is confirmed. It compares the switch with the device's status byte
 * and acts only if they differ, asking the user again first. On OK it shows a wait tip, fetches
 * the device's parameters on a worker thread and handles the reply on the main thread. There
 * cmsMenu either shows a task dialog or sends the new on/off parameters, both given h_cam. h_cam
 * later shows a second tip and polls until the device reports the requested state or ten seconds
 * pass, then closes the tip and sends 2 to h_list.
 */
package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.ui.switchButton.SwitchButton;

class cmsMenuOnOffClickListener implements DialogInterface.OnClickListener {
	private final cmsCmdStruct cmsData;
	private final SwitchButton rbOn;
	private final Context c;
	private final String strToken;
	private final String strDevID;
	private final String strStreamID;
	private final Handler h_list;

	cmsMenuOnOffClickListener(cmsCmdStruct cmsData, SwitchButton rbOn,
			Context c, String strToken,
			String strDevID, String strStreamID,
			Handler h_list) {
		super();
		this.cmsData = cmsData;
		this.rbOn = rbOn;
		this.c = c;
		this.strToken = strToken;
		this.strDevID = strDevID;
		this.strStreamID = strStreamID;
		this.h_list = h_list;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A checked switch maps to 0 and an unchecked one to 3, and this is compared with byte 2
		// of the params; when they match, no dialog is shown.
		byte bOnOff = (byte)(rbOn.isChecked()? 0: 3);
		byte bStatus = cmsData.bParams[2];

		if (bStatus != bOnOff) {
			final Handler h_dismiss = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (cmsMenu.m_cmsConnDlg != null) {
						cmsMenu.m_cmsConnDlg.dismiss();
						cmsMenu.m_cmsConnDlg = null;
					}
				}
			};
			final Handler h_cam = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// msg.what picks both the tip and the target: 0 waits for the device to report
					// off, any other value waits for on.
					final int iStatus = msg.what;
					String strTip = c.getResources().getString(cmsUtils.getRes(c,
							iStatus == 0? "dev_on_off_wait_off": "dev_on_off_wait_on", "string"));
					
					// 显示连接设置框，告诉用户等一下
					cmsMenu.showConnTip(c, strTip);
					final long iStime = java.lang.System.currentTimeMillis();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Polls every two seconds for up to ten seconds, so roughly five
							// status queries are made before giving up.
							while (java.lang.System.currentTimeMillis() - iStime < 10000) {
								int iDevStatus = pcs.getDevStatus(strToken, strDevID, strStreamID);
								// Bit 2 of the status is the on/off flag; e.g. status 5 (binary
								// 101) gives 1, status 3 gives 0.
								int iDevOnoff = (iDevStatus >> 2) & 0x01;

								if ((iDevOnoff == 0 && iStatus == 0) || (iDevOnoff != 0 && iStatus != 0))
									break;
								SystemClock.sleep(2000);
							}
							// Sent whether or not the target state was reached, so the tip closes
							// and the list is notified after the loop in both cases.
							h_dismiss.sendEmptyMessage(100);
							h_list.sendEmptyMessage(2);
						}
					}).start();
				}
			};

			new AlertDialog.Builder(c)
				.setTitle(cmsUtils.getRes(c, "dev_on_off", "string"))
				.setMessage(cmsUtils.getRes(c, rbOn.isChecked()? "dev_set_on_ask_tip": "dev_set_off_ask_tip", "string"))
				.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Created inside the click callback, so the worker thread's result
								// is handled on this thread's looper.
								final Handler h = new Handler() {
									@Override
                                    public void handleMessage(Message msg) {
										if (cmsMenu.m_cmsConnDlg != null) {
											cmsMenu.m_cmsConnDlg.dismiss();
											cmsMenu.m_cmsConnDlg = null;
										}
										if (msg.what != 0) {
											Toast.makeText(c, cmsUtils.getRes(c, "tip_dev_conn_err", "string"), Toast.LENGTH_SHORT).show();
											return;
										}
										final cmsCmdStruct cmsData = (cmsCmdStruct) msg.obj;
										// The next step runs 100 ms later, after the wait tip has
										// been dismissed above.
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												boolean bHaveTask = cmsMenu.isDevOnTask(cmsData);
												if (bHaveTask)
													cmsMenu.showSetDevOnoffDlg(c, cmsData, strDevID, strToken, h_cam, rbOn.isChecked());
												else
													cmsMenu.setDevOnParams(c, cmsData, strDevID, strToken, h_cam, rbOn.isChecked());
											}
										}, 100);
                                    }
								};

								// 显示连接设置框，告诉用户等一下
								cmsMenu.showConnTip(c);
								new Thread(new Runnable() {
									@Override
									public void run() {
										cmsCmdStruct cmsData = new cmsCmdStruct();
										cmsData.cmsMainCmd = 74;
										cmsData.cmsSubCmd = 51;
										int ret = cmsMenu.getDevData(strDevID, strToken, cmsData);
										Message msg = new Message();
										msg.what = ret;
										// Params are attached only on success; the handler returns
										// before reading msg.obj on any non-zero code.
										if (ret == 0)
											msg.obj = cmsData;
										h.sendMessage(msg);
									}
								}).start();
							}
						})
				.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null)
				.show();
		}
	}
}
