package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cms.iermu.cmsUtils;

class TimeFieldClickListener implements View.OnClickListener {

	TimeFieldClickListener(View textEntryView, Context c){
		this.textEntryView = textEntryView;
		this.c = c;
	}
	
	@Override
	public void onClick(final View arg0) {
		arg0.setEnabled(false);
		
		View timePickerView = cmsMenu.showTimeSel
				(textEntryView.getContext(), ((TextView) arg0).getText().toString());
		AlertDialog.Builder builder_time = new AlertDialog.Builder(textEntryView.getContext());
		builder_time.setView(timePickerView);
		
		builder_time.setTitle(arg0.getTag().toString() == "stime" ? 
				cmsUtils.getRes(textEntryView.getContext(), "cms_time_open", "string") : 
					cmsUtils.getRes(textEntryView.getContext(), "cms_time_close", "string"));
		builder_time.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new TimeFieldOkListener(this,arg0,timePickerView));
		
		AlertDialog dialog = builder_time.create();
		dialog.show();
		dialog.setOnDismissListener(new TimeFieldDismissListener(this,arg0));
	}
	
    private final View textEntryView;
    private final Context c;
}
