package com.cms.iermu.cms;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.cms.iermu.cmsUtils;

class TaskDaySelectListener implements AdapterView.OnItemSelectedListener {

	TaskDaySelectListener(CheckBox[] ckDayWork, Context c, boolean[] bWorkday, LinearLayout layoutWorkday, ImageButton btnEditName, Spinner spDate){
		this.ckDayWork = ckDayWork;
		this.c = c;
		this.bWorkday = bWorkday;
		this.layoutWorkday = layoutWorkday;
		this.btnEditName = btnEditName;
		this.spDate = spDate;
		
	}
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		if (arg2 > 0 && arg2 < 3){
			if (ckDayWork[0] == null){
				String[] arrData = c.getResources().getStringArray(
						cmsUtils.getRes(c, "cms_week_day_value", "array"));
				// week day check boxes, split over two rows
				LinearLayout layout = new LinearLayout(c);
				for (int i=0;i<7;i++){
					ckDayWork[i] = new CheckBox(c);
					ckDayWork[i].setTextSize(12);
					ckDayWork[i].setText(arrData[i]);
					ckDayWork[i].setId(i);
					ckDayWork[i].setOnCheckedChangeListener(new WorkdayCheckListener(bWorkday, spDate));
					if (arg2 == 1) ckDayWork[i].setChecked(bWorkday[i]);
					else  ckDayWork[i].setChecked(!bWorkday[i]);
					if (i==4){
						layoutWorkday.addView(layout);
						layout = new LinearLayout(c);
					}
					layout.addView(ckDayWork[i]);
				}
				layoutWorkday.addView(layout);
			}
			else{
				for (int i=0;i<7;i++){
					if (arg2 == 1) ckDayWork[i].setChecked(bWorkday[i]);
					else  ckDayWork[i].setChecked(!bWorkday[i]);
				}		
			}
		}
		btnEditName.setVisibility(((arg2 > 0) && (arg2 < 3)) ? View.VISIBLE : View.GONE);
		if (!((arg2 > 0) && (arg2 < 3))) layoutWorkday.setVisibility(View.GONE);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
    private final CheckBox[] ckDayWork;
    private final Context c;
    private final boolean[] bWorkday;
    private final LinearLayout layoutWorkday;
    private final ImageButton btnEditName;
    private final Spinner spDate;
	
}
