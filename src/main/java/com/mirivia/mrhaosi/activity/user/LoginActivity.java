package com.mirivia.mrhaosi.activity.user;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.bo.entity.UserInfo;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.db.CurrentUserDbHelper;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.CheckUtil;
import com.mirivia.mrhaosi.utils.MD5Util;
import com.mirivia.mrhaosi.utils.SharedConfig;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

	private EditText mobile_no;														// 手机号
	private EditText password;														// 密码
	private EditText check_edit;													// 图片验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title)).setText("登 录");

		ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);

		mobile_no = (EditText) findViewById(R.id.mobile_no);
		password = (EditText) findViewById(R.id.password);
		check_edit = (EditText) findViewById(R.id.check_edit);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CheckUtil.checkPhone(mobile_no.getText().toString())) {
					showCommonToast("手机号码无效");
				} else if ("".equals(password.getText().toString())) {
					showCommonToast("密码不能为空");
				} else {
					login();
				}
			}
		});
		// 注册，注册成功后回到这里时直接关闭（见onResume）
		findViewById(R.id.regist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegistActivity.class));
				overridePendingTransition(R.anim.right_in, R.anim.no_move);
			}
		});
	}

	private void login() {
		showLoadingDialog(null);
		final String tel = mobile_no.getText().toString();
		final String pwd = MD5Util.encode(password.getText().toString());
		BusinessProcessor.asyncHandle("userBO", "login",
				new Object[] { tel, pwd, check_edit.getText().toString() }, new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				ResultBean<UserInfo> result = (ResultBean<UserInfo>) msg.obj;
				if (result.isSuccess()) {
					UserInfo user = result.getData();
					MyApplication.setCurrentUser(user);

					// 用户信息写入本地数据库，下次启动时免登录
					CurrentUserDbHelper db = new CurrentUserDbHelper(LoginActivity.this);
					Cursor myCursor = db.select(user.getUserId());
					if (myCursor.getCount() == 0) {
						db.insert(user);
					} else {
						db.reLoginUpdate(user);
					}
					myCursor.close();
					db.close();
					new SharedConfig(LoginActivity.this).GetConfig().edit().putBoolean("isLogin", true)
							.putString("db_userId", user.getUserId()).putString("currentUserMobile", tel)
							.putString("currentUserPwd", pwd).commit();

					showCommonToast("登录成功");
					LoginActivity.this.finish();
					overridePendingTransition(R.anim.no_move, R.anim.right_out);
				} else {
					ErrorCodeEnum.showErrorMsg(result, LoginActivity.this);
				}
				dismissLoadingDialog();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 刚注册成功（注册页已登录）
		if (MyApplication.getSession().remove("register") != null) {
			finish();
		}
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
