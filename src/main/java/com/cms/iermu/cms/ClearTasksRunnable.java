package com.cms.iermu.cms;

import android.os.Handler;
import android.os.Message;

import com.cms.iermu.cmsUtils;

class ClearTasksRunnable implements Runnable {

	ClearTasksRunnable(ClearTasksClickListener outer, cmsCmdStruct cmsData, String devId, String token,
			Handler h) {
		this.outer = outer;
		this.cmsData = cmsData;
		this.devId = devId;
		this.token = token;
		this.h = h;
	}

	@Override
	public void run() {
		byte[] b = new byte[20];
		b[0] = 0x01;
		int i;
		for (i = 1; i < 8; i ++) b[i] = cmsData.bParams[i];
		for (i = 0; i < 12; i ++) b[i+8] = 0;
		cmsCmdStruct cmsTask = new cmsCmdStruct();
		cmsTask.cmsMainCmd = 0x4B;
		cmsTask.cmsSubCmd = 0x33;
		cmsTask.bParams = b;
		
		int ret = cmsMenu.getDevData(devId, token, cmsTask);
		
		if (ret == 0) ret = cmsMenu.writeFlashViaRtmp(devId, token);

		Message msg = new Message();
		msg.what = ret;
		if (ret == 0) msg.obj = cmsData;
		else msg.obj = outer.c.getString(cmsUtils.getRes(outer.c, "tip_dev_conn_err", "string"));
    	h.sendMessage(msg);		
		
	}
	
	final ClearTasksClickListener outer;
	private final cmsCmdStruct cmsData;
	private final String devId;
	private final String token;
	private final Handler h;
}
