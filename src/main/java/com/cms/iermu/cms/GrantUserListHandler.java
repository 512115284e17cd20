package com.cms.iermu.cms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cms.iermu.cmsUtils;

class GrantUserListHandler extends Handler
{

    GrantUserListHandler(GrantMenuItemClickListener outer, Context context, String devDesc, String devId, String token)
    {
        super();
        this.outer = outer;
        this.context = context;
        this.devDesc = devDesc;
        this.devId = devId;
        this.token = token;
    }

    public void handleMessage(Message message)
    {
        if(cmsMenu.m_cmsConnDlg != null)
        {
            cmsMenu.m_cmsConnDlg.dismiss();
            cmsMenu.m_cmsConnDlg = null;
        }
        if(message.what == 0)
        {
            cmsUtils.authUserStruct users[] = (cmsUtils.authUserStruct[])message.obj;
            cmsMenu.showGrantUserList(context, devDesc, devId, token, users);
        } else
        {
            String errTip = context.getString(cmsUtils.getRes(context, "grant_mycam_user_no", "string"));
            Toast.makeText(context, errTip, Toast.LENGTH_SHORT).show();
        }
    }

    private final String devDesc;
    private final String devId;
    final GrantMenuItemClickListener outer;
    private final String token;
    private final Context context;
}
