package com.cms.iermu.cms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.iermu.cmsUtils;

import java.util.ArrayList;

class TaskItemResultHandler extends Handler {

	TaskItemResultHandler(TaskItemClickListener outer, Context c, ArrayList myTasks, int iPos,
			ListView lstTask, TextView tvTip){
		this.outer = outer;
		this.c = c;
		this.myTasks = myTasks;
		this.iPos = iPos;
		this.lstTask = lstTask;
		this.tvTip = tvTip;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what >= 0){	
			cmsUtils.cmsTaskStruct myTask = (cmsUtils.cmsTaskStruct) (myTasks.get(iPos));
			myTask.iDayType =  (byte) (msg.what & 0xFF) ;
			myTask.iTaskType = (short) (msg.what >> 8 & 0xFF);
			myTask.iStartT = msg.arg1;
			myTask.iEndT = msg.arg2;
			
			int iLen = myTasks.size();
            String[] strMenuText = new String[iLen];
            for (int i = 0; i < iLen; i++){
            	cmsUtils.cmsTaskStruct row = (cmsUtils.cmsTaskStruct) myTasks.get(i);
            	strMenuText[i] = cmsMenu.getTaskMenuTip(c,i,row);
            }
            lstTask.setAdapter(new cmsMenu.cmsItemAdapter(c,strMenuText));	
			
            if (lstTask.getVisibility() != View.VISIBLE){
            	tvTip.setVisibility(View.GONE);
            	lstTask.setVisibility(View.VISIBLE);
            }
			
		}
		else Toast.makeText(c, cmsUtils.getRes(c, "cms_date_sel_err", "string"), Toast.LENGTH_SHORT).show();
	}
	
	final TaskItemClickListener outer;
	private final Context c;
	private final ArrayList myTasks;
	private final int iPos;
	private final ListView lstTask;
	private final TextView tvTip;
}
