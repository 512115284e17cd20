package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cms.iermu.cmsUtils;
import com.cms.iermu.database.WebCamCamerasDb;

class FactoryModeResultHandler extends Handler
{

    FactoryModeResultHandler(FactoryModeClickListener outer, Context context, String devDesc, Handler listHandler)
    {
        super();
        this.outer = outer;
        this.context = context;
        this.devDesc = devDesc;
        this.listHandler = listHandler;
    }

    public void handleMessage(Message message)
    {
        String resName = "tip_dev_del_ok";
        boolean ok;
        if(message.arg1 == 0)
            ok = true;
        else
            ok = false;
        if(!ok)
            resName = "tip_dev_del_fail";
        Toast.makeText(context, cmsUtils.getRes(context, resName, "string"), Toast.LENGTH_LONG).show();
        if(cmsMenu.m_cmsConnDlg != null)
        {
            cmsMenu.m_cmsConnDlg.dismiss();
            cmsMenu.m_cmsConnDlg = null;
        }
        if(ok)
        {
            String tipName;
            if(message.what == 1)
                tipName = "tip_dev_unregister_ok";
            else
                tipName = "tip_dev_ap_mode_manual_factory";
            String tip = context.getResources().getString(cmsUtils.getRes(context, tipName, "string"));
            new AlertDialog.Builder(context).setTitle(devDesc).setMessage(tip)
                    .setPositiveButton(cmsUtils.getRes(context, "btn_cam_ok", "string"), null).show();
            listHandler.sendEmptyMessage(2);
            WebCamCamerasDb dbCam = new WebCamCamerasDb(context);
            dbCam.open();
            dbCam.deleteAll(WebCamCamerasDb.TABLE_ALM_INFO);
            dbCam.close();
        }
    }

    private final String devDesc;
    private final Handler listHandler;
    final FactoryModeClickListener outer;
    private final Context context;
}
