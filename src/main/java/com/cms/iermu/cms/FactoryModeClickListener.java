package com.cms.iermu.cms;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

class FactoryModeClickListener
    implements DialogInterface.OnClickListener {

    FactoryModeClickListener(Context context, int devStatus, String token, String devId, String devDesc, Handler listHandler)
    {
        this.context = context;
        this.devStatus = devStatus;
        this.token = token;
        this.devId = devId;
        this.devDesc = devDesc;
        this.listHandler = listHandler;
    }

    public void onClick(DialogInterface dialoginterface, int which)
    {
        try
        {
            Handler handler = new FactoryModeResultHandler(this, context, devDesc, listHandler);
            cmsMenu.showConnTip(context);
            if(devStatus > 0)
            {
                Handler handlerToAp = new FactoryModeApHandler(this, devId, handler, token);
                (new Thread(new FactoryModeRunnable(this, devId, token, handlerToAp, context, handler))).start();
            } else
            {
                cmsMenu.unregisterDev(handler, 2, token, devId);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private final Context context;
    private final String devDesc;
    private final String devId;
    private final Handler listHandler;
    private final int devStatus;
    private final String token;
}
