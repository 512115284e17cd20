package com.cms.iermu.cms;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

class GrantUserRefreshClickListener
    implements View.OnClickListener {

    GrantUserRefreshClickListener(ListView lstAlminfo, Context context, String token, String devId)
    {
        this.lstAlminfo = lstAlminfo;
        this.context = context;
        this.token = token;
        this.devId = devId;
    }

    public void onClick(View view)
    {
        Handler refreshHandler = new GrantUserRefreshHandler(this, lstAlminfo, context);
        (new Thread(new GrantUserRefreshRunnable(this, token, devId, refreshHandler))).start();
    }

    private final Context context;
    private final String token;
    private final String devId;
    private final ListView lstAlminfo;

}
