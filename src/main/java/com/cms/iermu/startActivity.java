package com.cms.iermu;

import android.app.Activity;
import android.content.Intent;

// 打开设置中选定的起始界面
public class startActivity {
	public static void startNextActivity(Activity a, Settings settings) {
		// MAIN_VIEW(也是默认)为摄像机列表
		a.startActivity(new Intent(a, MainActivity.class));
	}
}
