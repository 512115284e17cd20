package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.RadioButton;

import com.cms.iermu.cmsUtils;

class ShareDevClickListener implements DialogInterface.OnClickListener {

	ShareDevClickListener(RadioButton rbtnShareDevCancel, String shareType, String devDesc, Context c,
			RadioButton rbtnShareDevPub, Handler h, String token, String devId) {
		this.rbtnShareDevCancel = rbtnShareDevCancel;
		this.shareType = shareType;
		this.devDesc = devDesc;
		this.c = c;
		this.rbtnShareDevPub = rbtnShareDevPub;
		this.h = h;
		this.token = token;
		this.devId = devId;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		if (rbtnShareDevCancel.isChecked()) {
			cmsUtils.setDlgShow(cmsMenu.m_cmsDlg, false);
			// nothing to cancel when the device is not shared
			if (shareType.equals("0")) return ;
		}
		cmsUtils.setDlgShow(cmsMenu.m_cmsDlg, true);
		
		String strTitle = rbtnShareDevCancel.isChecked() ? devDesc : 
			c.getResources().getString(cmsUtils.getRes(c, "tip_share_dev_clare", "string"));
		
		AlertDialog.Builder b = new AlertDialog.Builder(c)
        .setTitle(strTitle)
        .setMessage(c.getResources().getString(cmsUtils.getRes(c, 
        		rbtnShareDevCancel.isChecked() ? "tip_share_dev_cancel_msg" : 
        			(rbtnShareDevPub.isChecked() ? "tip_share_dev_pub_msg" : "tip_share_dev_private_msg"), "string")))
        .setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), 
        		new ShareDevConfirmListener(this,h,rbtnShareDevCancel,token,devId,rbtnShareDevPub))
        .setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), 
        		new ShareDevBackListener(this));
		b.show();
	}
	
	private final RadioButton rbtnShareDevCancel;
	private final String shareType;
	private final String devDesc;
	private final Context c;
	private final RadioButton rbtnShareDevPub;
	private final Handler h;
	private final String token;
	private final String devId;
}
