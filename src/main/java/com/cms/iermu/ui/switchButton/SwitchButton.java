package com.cms.iermu.ui.switchButton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

// 开关按钮
public class SwitchButton extends Switch {
	public SwitchButton(Context c) {
		super(c);
	}

	public SwitchButton(Context c, AttributeSet attrs) {
		super(c, attrs);
	}
}
