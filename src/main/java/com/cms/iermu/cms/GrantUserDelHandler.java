package com.cms.iermu.cms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import com.cms.iermu.cmsUtils;

class GrantUserDelHandler extends Handler
{

    GrantUserDelHandler(GrantUserDelConfirmListener outer, Context context, Button btnRefresh)
    {
        super();
        this.outer = outer;
        this.context = context;
        this.btnRefresh = btnRefresh;
    }

    public void handleMessage(Message message)
    {
        if(cmsMenu.m_cmsConnDlg != null)
        {
            cmsMenu.m_cmsConnDlg.dismiss();
            cmsMenu.m_cmsConnDlg = null;
        }
        String tip = context.getString(cmsUtils.getRes(context, message.what == 0 ? "grant_mycam_del_ok" : "grant_mycam_del_fail", "string"));
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        if(message.what == 0)
            btnRefresh.performClick();
    }

    private final Button btnRefresh;
    private final Context context;
    final GrantUserDelConfirmListener outer;
}
