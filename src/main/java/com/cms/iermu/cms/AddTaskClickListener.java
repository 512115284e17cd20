package com.cms.iermu.cms;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.iermu.cmsUtils;

import java.util.ArrayList;

class AddTaskClickListener implements View.OnClickListener {

	AddTaskClickListener(ArrayList myTasks, Context c, boolean[] bWorkDay, String devId, 
			String token, ListView lstTask, TextView tvTip){
		this.myTasks = myTasks;
		this.c = c;
		this.bWorkDay = bWorkDay;
		this.devId = devId;
		this.token = token;
		this.lstTask = lstTask;
		this.tvTip = tvTip;
	}

	@Override
	public void onClick(View arg0) {
		
		if (myTasks.size() > 42) 
			Toast.makeText(c, cmsUtils.getRes(c, "cms_task_err_tip", "string"), Toast.LENGTH_SHORT).show();
		else{
			Handler h = new AddTaskResultHandler(this,c,myTasks,lstTask,tvTip);
			cmsMenu.showTaskTimeSel(c, -1, h, bWorkDay, devId, myTasks, token);
		}
	}
	

	private final ArrayList myTasks;
	private final Context c;
	private final boolean[] bWorkDay;
	private final String devId;
	private final String token;
	private final ListView lstTask;
	private final TextView tvTip;
}
