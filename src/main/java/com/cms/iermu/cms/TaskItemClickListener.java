package com.cms.iermu.cms;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

class TaskItemClickListener implements AdapterView.OnItemClickListener {

	TaskItemClickListener(Context c, boolean[] bWorkDay, String devId,
			ArrayList myTasks, String token, ListView lstTask, TextView tvTip){
		this.c = c;
		this.bWorkDay = bWorkDay;
		this.devId = devId;
		this.myTasks = myTasks;
		this.token = token;
		this.lstTask = lstTask;
		this.tvTip = tvTip;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Handler h = new TaskItemResultHandler(this,c,myTasks,arg2,lstTask,tvTip);
		cmsMenu.showTaskTimeSel(c, arg2, h, bWorkDay, devId, myTasks, token);
	}

	private final Context c;
	private final boolean[] bWorkDay;
	private final String devId;
	private final ArrayList myTasks;
	private final String token;
	private final ListView lstTask;
	private final TextView tvTip;
}
