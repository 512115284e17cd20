package com.cms.iermu.cms;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.cms.iermu.cmsUtils;
import com.cms.iermu.ui.wheelview.WheelView;

class TimeFieldOkListener implements DialogInterface.OnClickListener {

	TimeFieldOkListener(TimeFieldClickListener outer, View anchor, View timeView){
		this.outer = outer;
		this.anchor = anchor;
		this.timeView = timeView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		Context c = anchor.getContext();
		StringBuffer sb = new StringBuffer();
		sb.append(String.format("%02d:%02d:%02d",
                ((WheelView) timeView.findViewById(cmsUtils.getRes(c, "hour", "id"))).getCurrentItem(),
                ((WheelView) timeView.findViewById(cmsUtils.getRes(c, "mins", "id"))).getCurrentItem(),
                ((WheelView) timeView.findViewById(cmsUtils.getRes(c, "second", "id"))).getCurrentItem()));			 
		((TextView) anchor).setText(sb);
		
		dialog.cancel();
	}
	
	final TimeFieldClickListener outer;
    private final View anchor;
	private final View timeView;
}
