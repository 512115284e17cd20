package com.cms.iermu.cms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cms.iermu.cmsUtils;

class FactoryModeRunnable implements Runnable
{

    FactoryModeRunnable(FactoryModeClickListener outer, String devId, String token, Handler handlerToAp, Context context, Handler handler)
    {
        this.outer = outer;
        this.devId = devId;
        this.token = token;
        this.handlerToAp = handlerToAp;
        this.context = context;
        this.handler = handler;
    }

    public void run()
    {
        cmsCmdStruct cmsData = new cmsCmdStruct();
        cmsData.cmsMainCmd = 72;
        cmsData.cmsSubCmd = 11;
        int ret = cmsMenu.getDevData(devId, token, cmsData);
        Message message = new Message();
        if(ret == 0)
        {
            message.what = 0;
            message.obj = cmsData;
            handlerToAp.sendMessage(message);
        } else
        {
            String errTip = context.getString(cmsUtils.getRes(context, "tip_dev_conn_err", "string"));
            message.obj = errTip;
            message.what = -1;
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }

    private final String devId;
    private final Handler handler;
    private final Handler handlerToAp;
    final FactoryModeClickListener outer;
    private final String token;
    private final Context context;
}
