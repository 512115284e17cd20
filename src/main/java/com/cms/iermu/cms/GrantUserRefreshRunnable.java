package com.cms.iermu.cms;

import android.os.Handler;
import android.os.Message;

import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cmsUtils;

class GrantUserRefreshRunnable implements Runnable
{

    GrantUserRefreshRunnable(GrantUserRefreshClickListener outer, String token, String devId, Handler refreshHandler)
    {
        this.outer = outer;
        this.token = token;
        this.devId = devId;
        this.refreshHandler = refreshHandler;
    }

    public void run()
    {
        pcsErr pcserr = new pcsErr(0, "");
        cmsUtils.authUserStruct users[] = pcs.getGrantUser(token, devId, pcserr);
        Message message = new Message();
        int what;
        if(users == null)
            what = -1;
        else
            what = 0;
        message.what = what;
        message.obj = users;
        refreshHandler.sendMessage(message);
    }

    private final String devId;
    private final Handler refreshHandler;
    final GrantUserRefreshClickListener outer;
    private final String token;
}
