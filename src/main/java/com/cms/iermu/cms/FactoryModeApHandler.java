package com.cms.iermu.cms;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class FactoryModeApHandler extends Handler
{

    FactoryModeApHandler(FactoryModeClickListener outer, String devId, Handler handler, String token)
    {
        super();
        this.outer = outer;
        this.devId = devId;
        this.handler = handler;
        this.token = token;
    }

    public void handleMessage(Message message)
    {
        if(message.what == 0)
        {
            Log.d("devtrace", "destroy " + devId);
            cmsMenu.unregisterDev(handler, 1, token, devId);
        }
    }

    final FactoryModeClickListener outer;
    private final String devId;
    private final Handler handler;
    private final String token;
}
