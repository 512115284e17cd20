package com.cms.iermu.cms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.cms.iermu.cmsUtils;

class GrantUserRefreshHandler extends Handler
{

    GrantUserRefreshHandler(GrantUserRefreshClickListener outer, ListView lstAlminfo, Context context)
    {
        super();
        this.outer = outer;
        this.lstAlminfo = lstAlminfo;
        this.context = context;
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
            int count = users.length;
            String menuText[] = new String[count];
            cmsMenu.m_bSel = new boolean[count];
            for(int j = 0; j < count; j++)
            {
                cmsUtils.authUserStruct user = users[j];
                menuText[j] = Integer.toString(j + 1) + "\u3001" + user.strUName;
                cmsMenu.m_bSel[j] = false;
            }

            lstAlminfo.setAdapter(new cmsMenu.cmsItemAdapter(context, menuText));
        } else
        {
            lstAlminfo.setAdapter(null);
            String errTip = context.getString(cmsUtils.getRes(context, "grant_mycam_user_no", "string"));
            Toast.makeText(context, errTip, Toast.LENGTH_SHORT).show();
        }
    }

    private final ListView lstAlminfo;
    private final Context context;
    final GrantUserRefreshClickListener outer;
}
