package com.cms.iermu.cms;

import android.content.DialogInterface;
import android.view.View;

class cmsMenu$61$2 implements DialogInterface.OnDismissListener {

	cmsMenu$61$2(cmsMenu$61 outer, View anchor){
		this.outer = outer;
		this.anchor = anchor;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		anchor.setEnabled(true);
	}
	
	final cmsMenu$61 outer;
    private final View anchor;
}
