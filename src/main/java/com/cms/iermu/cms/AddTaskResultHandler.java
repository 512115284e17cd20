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

class AddTaskResultHandler extends Handler {

		AddTaskResultHandler(AddTaskClickListener outer, Context c, ArrayList myTasks, ListView lstTask,
				TextView tvTip) {
			this.outer = outer;
			this.c = c;
			this.myTasks = myTasks;
			this.lstTask = lstTask;
			this.tvTip = tvTip;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what >= 0){	
				cmsUtils.cmsTaskStruct myTask = new cmsUtils.cmsTaskStruct();
				myTask.bOn = true;
				myTask.iDayType =  (byte) (msg.what & 0xFF) ;
				myTask.iTaskType = (short) (msg.what >> 8 & 0xFF);
				myTask.iStartT = msg.arg1;
				myTask.iEndT = msg.arg2;
			
				myTasks.add(myTask);
				
				int iLen = myTasks.size();
	            String[] strMenuText = new String[iLen];
	            cmsMenu.m_bSel = new boolean[iLen];
	            
	            for (int i = 0; i < iLen; i++){
	            	cmsUtils.cmsTaskStruct row = (cmsUtils.cmsTaskStruct) myTasks.get(i);
	            	strMenuText[i] = cmsMenu.getTaskMenuTip(c,i,row);
	            	cmsMenu.m_bSel[i] = ((cmsUtils.cmsTaskStruct) myTasks.get(i)).bOn;
	            }
	            lstTask.setAdapter(new cmsMenu.cmsItemAdapter(c,strMenuText));  
	            
	            if (lstTask.getVisibility() != View.VISIBLE){
	            	tvTip.setVisibility(View.GONE);
	            	lstTask.setVisibility(View.VISIBLE);
	            }
			
			}
			else Toast.makeText(c, cmsUtils.getRes(c, "cms_date_sel_err", "string"), Toast.LENGTH_SHORT).show();
		}
		
		final AddTaskClickListener outer;
		private final Context c;
		private final ArrayList myTasks;
		private final ListView lstTask;
		private final TextView tvTip;
	}
