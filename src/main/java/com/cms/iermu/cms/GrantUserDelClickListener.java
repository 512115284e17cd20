package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cms.iermu.cmsUtils;

class GrantUserDelClickListener
    implements View.OnClickListener {

    GrantUserDelClickListener(ListView lstAlminfo, Context context, Button btnRefresh, cmsUtils.authUserStruct mycamUsers[], String token, String devId)
    {
        this.lstAlminfo = lstAlminfo;
        this.context = context;
        this.btnRefresh = btnRefresh;
        this.mycamUsers = mycamUsers;
        this.token = token;
        this.devId = devId;
    }

    public void onClick(View view)
    {
        if(lstAlminfo.getCount() != 0)
        {
            (new AlertDialog.Builder(context)).setTitle(cmsUtils.getRes(context, "app_name", "string")).setMessage(cmsUtils.getRes(context, "grant_mycam_del_tip", "string")).setPositiveButton(cmsUtils.getRes(context, "btn_cam_ok", "string"), new GrantUserDelConfirmListener(this, lstAlminfo, context, btnRefresh, mycamUsers, token, devId)).setNeutralButton(cmsUtils.getRes(context, "btn_cam_cancel", "string"), null).create().show();
        }
    }

    private final Context context;
    private final Button btnRefresh;
    private final cmsUtils.authUserStruct mycamUsers[];
    private final String token;
    private final String devId;
    private final ListView lstAlminfo;
}
