package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.cms.iermu.cmsUtils;

class cmsMenuApModeClickListener
  implements DialogInterface.OnClickListener
{
  private final int devStatus;
  private final Context context;
  private final String devDesc;
  private final String devId;
  private final String streamId;
  private final Handler listHandler;
  private final String token;
  private final AlertDialog dlgMenu;

  cmsMenuApModeClickListener(int status, Context context, String devDesc, String devId, String streamId, Handler listHandler, String token, AlertDialog dlgMenu)
  {
    this.devStatus = status;
    this.context = context;
    this.devDesc = devDesc;
    this.devId = devId;
    this.streamId = streamId;
    this.listHandler = listHandler;
    this.token = token;
    this.dlgMenu = dlgMenu;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    if (this.devStatus > 0)
    {
      Handler resetWifiHandler = new cmsMenuResetWifiResultHandler(this, this.context, this.devId, this.streamId, this.listHandler);
      cmsMenu.showConnTip(this.context);
      new Thread(new cmsMenuFetchDevDataRunnable(this, this.devId, this.token, resetWifiHandler)).start();
      return;
    }
    // device is offline: ask the user to switch it to AP mode manually
    new AlertDialog.Builder(this.context).setTitle(this.devDesc).setMessage(this.context.getResources().getString(cmsUtils.getRes(this.context, "tip_dev_ap_mode_manual", "string"))).setPositiveButton(cmsUtils.getRes(this.context, "btn_cam_ok", "string"), new cmsMenuResetWifiClickListener(this, this.context, this.devId, this.streamId, this.dlgMenu, this.listHandler)).setNegativeButton(cmsUtils.getRes(this.context, "btn_cam_back", "string"), null).show();
  }
}
