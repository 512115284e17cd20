/*
 * Turns the alarm switch of a confirm dialog into a device push command, then sends an email-alarm
 * setting. With the switch on, it resumes Baidu push and builds a 96-byte registration (sub 5).
 * With it off, it builds a 32-byte unregistration (sub 6). A worker thread sends both commands,
 * and a Handler made in onClick, on the clicking thread's looper, reports the push result and
 * calls setMotionDetect.
 */
package com.cms.iermu.cms;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cms.iermu.baidu.push.pushutils;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.ui.switchButton.SwitchButton;

class AlarmPushListener implements DialogInterface.OnClickListener {

	private final SwitchButton ckAlmOn;
	private final String imsi;
	private final Context context;
	private final String devId;
	private final String token;
	private final cmsCmdStruct emailData;
	private final SwitchButton ckEmailOn;

	AlarmPushListener(SwitchButton ckAlmOn, String imsi, Context context,
			String devId, String token, cmsCmdStruct emailData,
			SwitchButton ckEmailOn) {
		super();
		this.ckAlmOn = ckAlmOn;
		this.imsi = imsi;
		this.context = context;
		this.devId = devId;
		this.token = token;
		this.emailData = emailData;
		this.ckEmailOn = ckEmailOn;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		boolean bAlmON = ckAlmOn.isChecked();
		// With no IMSI, nothing is sent: no push change, no email change and no motion-detect
		// update.
		if (imsi == null)
			return;

		byte[] bIMSI = imsi.getBytes();
		byte[] bUserID = cmsMenu.m_clientId.getBytes();
		byte[] bChID = cmsMenu.m_channelId.getBytes();
		final cmsCmdStruct cmdPush = new cmsCmdStruct();
		cmdPush.cmsMainCmd = 72;
		byte[] newB;
		if (bAlmON) {
			// 恢复百度云推送服务
			pushutils.resumePushService(context);
			// Three 32-byte slots: IMSI at 0, client id at 32, channel id at 64. Each must encode
			// to at most 32 bytes, or it runs into the next slot or past the array.
			newB = new byte[96];
			for (int i = 0; i < newB.length; i++) {
				newB[i] = 0;
			}
			System.arraycopy(bIMSI, 0, newB, 0, bIMSI.length);
			System.arraycopy(bUserID, 0, newB, 32,
					bUserID.length);
			System.arraycopy(bChID, 0, newB, 64,
					bChID.length);
			cmdPush.cmsSubCmd = 5;
		} else {
			newB = new byte[32];
			for (int i = 0; i < newB.length; i++) {
				newB[i] = 0;
			}
			System.arraycopy(bIMSI, 0, newB, 0, bIMSI.length);
			newB[31] = 0;
			cmdPush.cmsSubCmd = 6;
		}
		final Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what carries the getDevData result; 0 is success, and any other value shows a
				// connection-error toast.
				if (msg.what != 0) {
					Toast.makeText(
							context,
							cmsUtils.getRes(context, "tip_dev_conn_err",
									"string"), Toast.LENGTH_SHORT).show();
				}
				// Runs whether or not the push command succeeded, using the switch state at that
				// moment.
				cmsMenu.setMotionDetect(context, devId, token,
						ckAlmOn.isChecked());
			}
		};
		cmdPush.bParams = new byte[newB.length];
		System.arraycopy(newB, 0, cmdPush.bParams, 0, newB.length);
		new Thread(new Runnable() {
			public void run() {
				// The email command is sent after the push command returns, whatever that result.
				// Its byte 27 becomes 3 when the email switch is on and 2 when off.
				h.sendEmptyMessage(cmsMenu.getDevData(devId, token, cmdPush));
				emailData.cmsMainCmd = 75;
				emailData.cmsSubCmd = 16;
				emailData.bParams[27] = (byte) (ckEmailOn.isChecked() ? 3 : 2);
				cmsMenu.getDevData(devId, token, emailData);
			}
		}).start();
	}
}
