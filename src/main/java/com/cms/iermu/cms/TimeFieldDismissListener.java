package com.cms.iermu.cms;

import android.content.DialogInterface;
import android.view.View;

class TimeFieldDismissListener implements DialogInterface.OnDismissListener {

	TimeFieldDismissListener(TimeFieldClickListener outer, View anchor){
		this.outer = outer;
		this.anchor = anchor;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		anchor.setEnabled(true);
	}
	
	final TimeFieldClickListener outer;
    private final View anchor;
}
