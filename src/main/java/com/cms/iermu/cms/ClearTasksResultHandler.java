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

class ClearTasksResultHandler extends Handler {

	ClearTasksResultHandler(ClearTasksClickListener outer, Context c, ArrayList myTasks, ListView lstTask, TextView tvTip) {
		this.outer = outer;
		this.c = c;
		this.myTasks = myTasks;
		this.lstTask = lstTask;
		this.tvTip = tvTip;
	}

	@Override
	public void handleMessage(Message msg) {
		c.getString(cmsUtils.getRes(c,"tip_savemenu_ok","string"));
    	String strErrTip = null;
		if (cmsMenu.m_cmsConnDlg != null) {cmsMenu.m_cmsConnDlg.dismiss(); cmsMenu.m_cmsConnDlg = null;}
		
		if (msg.what == 0) {
			strErrTip = c.getString(cmsUtils.getRes(c,"tip_savemenu_ok","string"));
			myTasks.clear();
            int iLen = myTasks.size();
            String[] strMenuText = new String[iLen];
            cmsMenu.m_bSel = new boolean[iLen];
            lstTask.setAdapter(new cmsMenu.cmsItemAdapter(c,strMenuText));  
            
            tvTip.setVisibility(View.VISIBLE);
        	lstTask.setVisibility(View.GONE);
		}
		else strErrTip = (String) msg.obj;
				
		Toast.makeText(c, strErrTip, Toast.LENGTH_SHORT).show();
	}

	final ClearTasksClickListener outer;
	private final Context c;
	private final ArrayList myTasks;
	private final ListView lstTask;
	private final TextView tvTip;
}
