package com.cms.iermu.baidu.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

// 显示一条报警记录
public class AlarmActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("show_history") != null ? "报警记录" : "报警信息");
		TextView tvAlarm = new TextView(this);
		tvAlarm.setPadding(20, 20, 20, 20);
		tvAlarm.setTextSize(18);
		tvAlarm.setText("摄像机：" + intent.getStringExtra("dvrname")
				+ "\n设备ID：" + intent.getStringExtra("natid")
				+ "\n通道：" + intent.getStringExtra("chname") + "(" + intent.getStringExtra("recchan") + ")"
				+ "\n报警类型：" + intent.getStringExtra("type")
				+ "\n报警时间：" + intent.getStringExtra("alarmtime")
				+ "\n录像时间：" + intent.getStringExtra("recdatetime")
				+ "\n录像标志：" + intent.getStringExtra("recflag"));
		setContentView(tvAlarm);
	}
}
