package com.cms.iermu.cms;

import android.os.Handler;
import android.os.Message;

import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cmsUtils;

class GrantUserListRunnable implements Runnable {

    GrantUserListRunnable(GrantMenuItemClickListener outer, String token, String devId, Handler handler){
        this.outer = outer;
        this.token = token;
        this.devId = devId;
        this.handler = handler;
    }

    public void run(){
        pcsErr pcserr = new pcsErr(0, "");
        cmsUtils.authUserStruct users[] = pcs.getGrantUser(token, devId, pcserr);
        Message message = new Message();
        int what;
        if (users == null)
            what = -1;
        else
            what = 0;
        message.what = what;
        message.obj = users;
        handler.sendMessage(message);
    }

    private final String token;
    private final String devId;
    private final Handler handler;
    final GrantMenuItemClickListener outer;
}
