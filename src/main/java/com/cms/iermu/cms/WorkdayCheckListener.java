/*
 * Records each checkbox change in workdays, indexed by the button's view id, so every id must be a
 * valid index. Spinner position 1 stores the checked state; any other position stores its inverse,
 * so checked at position 0 gives false.
 */
package com.cms.iermu.cms;

import android.widget.CompoundButton;
import android.widget.Spinner;

class WorkdayCheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {

	private final boolean[] workdays;
	private final Spinner spinner;

	WorkdayCheckListener(boolean[] workdays, Spinner spinner) {
		super();
		this.workdays = workdays;
		this.spinner = spinner;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		workdays[buttonView.getId()] = spinner.getSelectedItemPosition() == 1 ? isChecked
				: !isChecked;
	}
}
