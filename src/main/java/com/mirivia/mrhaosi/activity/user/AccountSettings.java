package com.mirivia.mrhaosi.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.center.pwd.ModifyLoginPwd;
import com.mirivia.mrhaosi.activity.center.pwd.ModifyPayPwd;
import com.mirivia.mrhaosi.utils.SharedConfig;

/**
 * 账户设置：修改登录密码、修改支付密码、退出登录
 */
public class AccountSettings extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_settings);

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title)).setText("账户设置");

		ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountSettings.this.finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initEvents() {
		startOnClick(R.id.modify_login_pwd, ModifyLoginPwd.class);
		startOnClick(R.id.modify_pay_pwd, ModifyPayPwd.class);
		findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 忘掉当前用户，下次启动也不再自动登录
				MyApplication.getSession().remove("CURRENT_USER");
				new SharedConfig(AccountSettings.this).GetConfig().edit().remove("db_userId").commit();
				showCommonToast("已退出登录");
				AccountSettings.this.finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
	}

	private void startOnClick(int id, final Class<?> cls) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AccountSettings.this, cls));
				overridePendingTransition(R.anim.right_in, R.anim.no_move);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			overridePendingTransition(R.anim.no_move, R.anim.right_out);
			break;
		}
		return false;
	}
}
