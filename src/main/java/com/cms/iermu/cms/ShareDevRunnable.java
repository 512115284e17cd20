package com.cms.iermu.cms;

import android.os.Handler;
import android.os.Message;
import android.widget.RadioButton;

import com.cms.iermu.baidu.pcs.pcs;

class ShareDevRunnable implements Runnable {

	ShareDevRunnable(ShareDevConfirmListener outer, RadioButton rbtnShareDevCancel, String token, String devId,
			RadioButton rbtnShareDevPub, Handler h) {
		this.outer = outer;
		this.rbtnShareDevCancel = rbtnShareDevCancel;
		this.token = token;
		this.devId = devId;
		this.rbtnShareDevPub = rbtnShareDevPub;
		this.h = h;
	}

	@Override
	public void run() {
		Message msg = new Message();
		if (rbtnShareDevCancel.isChecked()) {
			boolean b = pcs.cancelShareDev(token,devId);
			msg.arg1 = b ? 0 : -1;
		}
		else{
			// "1" = public share, "2" = private share
			String strPubType = rbtnShareDevPub.isChecked() ? "1" : "2";
			String[] strRet = pcs.createShareDev(token, devId, strPubType);
			msg.arg1 = strRet != null ? 0 : -1;
			msg.obj = strRet;
		}
		msg.what = 0;
		h.sendMessage(msg);			
	}
	
	final ShareDevConfirmListener outer;
	private final RadioButton rbtnShareDevCancel;
	private final String token;
	private final String devId;
	private final RadioButton rbtnShareDevPub;
	private final Handler h;
}
