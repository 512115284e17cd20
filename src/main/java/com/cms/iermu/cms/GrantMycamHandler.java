package com.cms.iermu.cms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cms.iermu.cmsUtils;

class GrantMycamHandler extends Handler
{

    GrantMycamHandler(GrantMycamClickListener outer, Context context)
    {
        super();
        this.outer = outer;
        this.context = context;
    }

    public void handleMessage(Message message)
    {
        if(cmsMenu.m_cmsConnDlg != null)
        {
            cmsMenu.m_cmsConnDlg.dismiss();
            cmsMenu.m_cmsConnDlg = null;
        }
        String tip = context.getString(cmsUtils.getRes(context, message.what == 0 ? "grant_mycam_ok" : "grant_mycam_fail", "string"));
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }

    private final Context context;
    final GrantMycamClickListener outer;
}
