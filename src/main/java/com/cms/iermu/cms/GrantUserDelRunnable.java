package com.cms.iermu.cms;

import android.os.Handler;
import android.widget.ListView;

import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cmsUtils;

import java.util.ArrayList;

class GrantUserDelRunnable implements Runnable
{

    GrantUserDelRunnable(GrantUserDelConfirmListener outer, ListView lstAlminfo, cmsUtils.authUserStruct mycamUsers[], ArrayList delIndex, String token, String devId, Handler handler)
    {
        this.outer = outer;
        this.lstAlminfo = lstAlminfo;
        this.mycamUsers = mycamUsers;
        this.delIndex = delIndex;
        this.token = token;
        this.devId = devId;
        this.handler = handler;
    }

    public void run()
    {
        int count = delIndex.size();
        int ret = -1;
        for(int k = 0; k < count; k++)
        {
            pcsErr pcserr = new pcsErr(0, "");
            String strUK = mycamUsers[((Integer)delIndex.get(k)).intValue()].strUID;
            String strName = mycamUsers[((Integer)delIndex.get(k)).intValue()].strUName;
            boolean dropped = pcs.dropGrantUser(token, devId, strUK, strName, pcserr);
            if(pcserr.getErrCode() != 0 || !dropped)
            {
                ret = -1;
                break;
            }
            ret = 0;
        }

        handler.sendEmptyMessage(ret);
    }

    private final String devId;
    private final Handler handler;
    private final ListView lstAlminfo;
    private final cmsUtils.authUserStruct mycamUsers[];
    private final ArrayList delIndex;
    final GrantUserDelConfirmListener outer;
    private final String token;
}
