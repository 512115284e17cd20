package com.cms.iermu.cms;

import android.os.Handler;
import android.os.Message;

import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cmsUtils;

class cmsMenu$91$2 implements Runnable {

    cmsMenu$91$2(cmsMenu$91 outer, String token, String devId, Handler handler){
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
    final cmsMenu$91 outer;
}
