package com.cms.iermu.cms;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Button;
import android.widget.ListView;

import com.cms.iermu.cmsUtils;

import java.util.ArrayList;

class GrantUserDelConfirmListener
    implements DialogInterface.OnClickListener {

    GrantUserDelConfirmListener(GrantUserDelClickListener outer, ListView lstAlminfo, Context context, Button btnRefresh, cmsUtils.authUserStruct mycamUsers[], String token, String devId)
    {
        this.outer = outer;
        this.lstAlminfo = lstAlminfo;
        this.context = context;
        this.btnRefresh = btnRefresh;
        this.mycamUsers = mycamUsers;
        this.token = token;
        this.devId = devId;
    }

    public void onClick(DialogInterface dialoginterface, int whichButton)
    {
        int count = lstAlminfo.getCount();
        ArrayList<Integer> delIndex = new ArrayList<>();
        for(int k = 0; k < count; k++)
            if(cmsMenu.m_bSel[k])
                delIndex.add(Integer.valueOf(k));

        if(delIndex.size() > 0)
        {
            Handler handler = new GrantUserDelHandler(this, context, btnRefresh);
            cmsMenu.showConnTip(context);
            (new Thread(new GrantUserDelRunnable(this, lstAlminfo, mycamUsers, delIndex, token, devId, handler))).start();
        }
    }

    final GrantUserDelClickListener outer;
    private final Context context;
    private final Button btnRefresh;
    private final cmsUtils.authUserStruct mycamUsers[];
    private final String token;
    private final String devId;
    private final ListView lstAlminfo;

}
