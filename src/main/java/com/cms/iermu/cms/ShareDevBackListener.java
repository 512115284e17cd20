package com.cms.iermu.cms;

import android.content.DialogInterface;

import com.cms.iermu.cmsUtils;

class ShareDevBackListener implements DialogInterface.OnClickListener {

	ShareDevBackListener(ShareDevClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		cmsUtils.setDlgShow(cmsMenu.m_cmsDlg, false);
	}
	
	final ShareDevClickListener outer;
}
