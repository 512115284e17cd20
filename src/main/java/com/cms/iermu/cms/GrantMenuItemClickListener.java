package com.cms.iermu.cms;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.cms.iermu.cmsUtils;

class GrantMenuItemClickListener implements AdapterView.OnItemClickListener
{

    GrantMenuItemClickListener(Context context, String userName, String devDesc, String devId, String token)
    {
        this.context = context;
        this.userName = userName;
        this.devDesc = devDesc;
        this.devId = devId;
        this.token = token;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
    {
        switch(position) {
        default:
            break;
        case 1:
            String strAuth[] = cmsUtils.getAuthInfo(context, userName);
            cmsMenu.showGrantMycam(context, devDesc, devId, token, strAuth[0], strAuth[1]);
            break;
        case 0:
            Handler handler = new GrantUserListHandler(this, context, devDesc, devId, token);
            cmsMenu.showConnTip(context);
            (new Thread(new GrantUserListRunnable(this, token, devId, handler))).start();
            break;
        }
    }

    private final Context context;
    private final String devDesc;
    private final String devId;
    private final String token;
    private final String userName;
}
