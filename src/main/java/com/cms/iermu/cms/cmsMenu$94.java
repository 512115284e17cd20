package com.cms.iermu.cms;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

class cmsMenu$94
    implements View.OnClickListener {

    cmsMenu$94(ListView lstAlminfo, Context context, String token, String devId)
    {
        this.lstAlminfo = lstAlminfo;
        this.context = context;
        this.token = token;
        this.devId = devId;
    }

    public void onClick(View view)
    {
        Handler refreshHandler = new cmsMenu$94$1(this, lstAlminfo, context);
        (new Thread(new cmsMenu$94$2(this, token, devId, refreshHandler))).start();
    }

    private final Context context;
    private final String token;
    private final String devId;
    private final ListView lstAlminfo;

}
