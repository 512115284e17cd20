package com.cms.iermu.cms;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.RadioButton;

import com.cms.iermu.cmsUtils;

class ShareDevConfirmListener implements DialogInterface.OnClickListener {

	ShareDevConfirmListener(ShareDevClickListener outer, Handler h, RadioButton rbtnShareDevCancel, String token,
			String devId, RadioButton rbtnShareDevPub) {
		this.outer = outer;
		this.h = h;
		this.rbtnShareDevCancel = rbtnShareDevCancel;
		this.token = token;
		this.devId = devId;
		this.rbtnShareDevPub = rbtnShareDevPub;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		cmsUtils.setDlgShow(cmsMenu.m_cmsDlg, false);
		cmsMenu.m_cmsDlg.dismiss();
		h.sendMessage(h.obtainMessage(1));
		
		new Thread(new ShareDevRunnable(this,rbtnShareDevCancel,token,devId,rbtnShareDevPub,h)).start();
	}
	
	final ShareDevClickListener outer;
	private final Handler h;
	private final RadioButton rbtnShareDevCancel;
	private final String token;
	private final String devId;
	private final RadioButton rbtnShareDevPub;
}
