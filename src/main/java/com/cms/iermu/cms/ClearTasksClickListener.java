package com.cms.iermu.cms;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cms.iermu.cmsUtils;

import java.util.ArrayList;

class ClearTasksClickListener implements View.OnClickListener {
	
	ClearTasksClickListener(Context c, ArrayList myTasks, ListView lstTask, TextView tvTip,
			cmsCmdStruct cmsData, String devId, String token)
	{
		this.c = c;
		this.myTasks = myTasks;
		this.lstTask = lstTask;
		this.tvTip = tvTip;
		this.cmsData = cmsData;
		this.devId = devId;
		this.token = token;
	}

	@Override
	public void onClick(View arg0) {
		Handler h = new ClearTasksResultHandler(this,c,myTasks,lstTask,tvTip);
		cmsMenu.showConnTip(c,c.getResources().getString(cmsUtils.getRes(c, "tip_save_params", "string")));
		
		new Thread(new ClearTasksRunnable(this,cmsData, devId, token, h)).start();
	}

	final Context c;
	private final ArrayList myTasks;
	private final ListView lstTask;
	private final TextView tvTip;
	private final cmsCmdStruct cmsData;
	private final String devId;
	private final String token;
}
