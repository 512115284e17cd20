package com.cms.iermu.cms;

import android.content.DialogInterface;

import com.cms.iermu.cmsUtils;

class cmsMenu$68$2 implements DialogInterface.OnClickListener {

	cmsMenu$68$2(cmsMenu$68 outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		cmsUtils.setDlgShow(cmsMenu.m_cmsDlg, false);
	}
	
	final cmsMenu$68 outer;
}
