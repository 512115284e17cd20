/*
 * Lets the user reset the payment password by proving ownership of a phone number with an SMS
 * verification code. initViews binds the fields and clear buttons, and initEvents wires the
 * watchers and click handlers onto them. A valid phone number triggers findPayPwdPhoneCode, whose
 * success locks the request button behind a 60-second MyCount timer. Submitting runs three format
 * checks and then findPayPwd, which sends the phone, code and hashed password and, on success,
 * updates the stored user flag both locally and in memory. Both requests show a loading dialog
 * that their handler dismisses.
 */
package com.mirivia.mrhaosi.activity.center.pwd;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.db.CurrentUserDbHelper;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.CheckUtil;
import com.mirivia.mrhaosi.utils.MD5Util;

/**
 * 找回支付密码
 */
public class ModifyPayPwd extends BaseActivity {
	/**
	 * Each clean button empties its matching field and is shown only while that field holds text;
	 * get_check_code is disabled while a countdown runs.
	 */
	private Button new_pay_password_clean, mobile_no_clean, check_code_clean,
			get_check_code;
	private Button submit;

	private EditText new_pay_password, mobile_no, check_code;// 填写区

	/**
	 * Stays null until a code request succeeds; onDestroy cancels it if set.
	 */
	private MyCount mc;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_modify_pay_pwd);
		// initViews must run first, because initEvents attaches listeners to the fields that
		// initViews assigns.
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		View top = findViewById(R.id.top);
		((TextView) top.findViewById(R.id.title)).setText("找回支付密码");
		ImageButton left_imgbtn = (ImageButton) top
				.findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);

		mobile_no = (EditText) findViewById(R.id.mobile_no);
		check_code = (EditText) findViewById(R.id.check_code);
		new_pay_password = (EditText) findViewById(R.id.new_pay_password);

		submit = (Button) findViewById(R.id.submit);
		get_check_code = (Button) findViewById(R.id.get_check_code);

		mobile_no_clean = (Button) findViewById(R.id.mobile_no_clean);
		// Starts hidden because the field starts empty; the watcher in initEvents reveals it.
		mobile_no_clean.setVisibility(View.GONE);
		mobile_no_clean.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mobile_no.setText("");
			}
		});

		check_code_clean = (Button) findViewById(R.id.check_code_clean);
		check_code_clean.setVisibility(View.GONE);
		check_code_clean.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				check_code.setText("");
			}
		});

		new_pay_password_clean = (Button) findViewById(R.id.new_pay_password_clean);
		new_pay_password_clean.setVisibility(View.GONE);
		new_pay_password_clean.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new_pay_password.setText("");
			}
		});
	}

	@Override
	protected void initEvents() {
		mobile_no.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// For example, deleting the last character leaves "" and hides the clear button
				// again.
				if ("".equals(mobile_no.getText().toString())) {
					mobile_no_clean.setVisibility(View.GONE);
				} else {
					mobile_no_clean.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		check_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if ("".equals(check_code.getText().toString())) {
					check_code_clean.setVisibility(View.GONE);
				} else {
					check_code_clean.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		new_pay_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if ("".equals(new_pay_password.getText().toString())) {
					new_pay_password_clean.setVisibility(View.GONE);
				} else {
					new_pay_password_clean.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		get_check_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty number gets its own message before the format check runs.
				if ("".equals(mobile_no.getText().toString())) {
					// 提示，为空
					showCommonToast("手机号不能为空");
				} else if (!CheckUtil.checkPhone(mobile_no.getText().toString())) {
					// 提示，号码无效
					showCommonToast("手机号码无效");
				} else {
					findPayPwdPhoneCode();
				}
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order (phone, password, code), and only the first failure's
				// message is shown.
				if (!CheckUtil.checkPhone(mobile_no.getText().toString())) {
					// 提示，号码无效
					showCommonToast("手机号码无效");
				} else if (!CheckUtil.checkPassword(new_pay_password.getText()
						.toString())) {
					// 提示，密码格式错误
					showCommonToast("新支付密码格式错误");
				} else if (!CheckUtil.checkPhoneCode(check_code.getText()
						.toString())) {
					// 提示，验证码格式错误
					showCommonToast("请输6位有效验证码");
				} else {
					findPayPwd();
				}
			}
		});
	}

	/**
	 * 找回支付密码
	 */
	private void findPayPwd() {
		// The handler dismisses this dialog on both the success and the failure branch.
		showLoadingDialog(null);
		// The new password is passed through MD5Util.encode, while the phone and code go as typed;
		// the Handler is created on the UI thread, so handleMessage may touch views.
		BusinessProcessor.asyncHandle("userBO", "findPayPassword", new Object[] {
				mobile_no.getText().toString(),
				check_code.getText().toString(),
				MD5Util.encode(new_pay_password.getText().toString()) }, new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				ResultBean<String> result = (ResultBean<String>) msg.obj;
				if (result.isSuccess()) {
					CurrentUserDbHelper db = new CurrentUserDbHelper(
							ModifyPayPwd.this);
					// The value "1" is written for the current user id in the local database, then
					// mirrored on the in-memory user so both agree.
					db.update("1", MyApplication.getCurrentUser().getUserId());
					db.close();
					MyApplication.getCurrentUser().setPayPassword("1");
					showCommonToast("修改支付密码成功");
					finish();
				} else {
					ErrorCodeEnum.showErrorMsg(result, ModifyPayPwd.this);
				}
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * 找回支付密码：获取验证码
	 */
	private void findPayPwdPhoneCode() {
		showLoadingDialog(null);
		// The phone number is sent with the literal "2" as the second argument.
		BusinessProcessor.asyncHandle("userBO", "getPhoneCode", new Object[] {
				mobile_no.getText().toString(), "2" }, new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				ResultBean<String> result = (ResultBean<String>) msg.obj;
				if (result.isSuccess()) {
					// The button is greyed out and made unclickable so no repeat request can start
					// until MyCount.onFinish restores it.
					get_check_code.setBackgroundResource(R.drawable.btn_normal_no);
					get_check_code.setClickable(false);
					// For example, with 42300 ms left, onTick shows "42秒后重新获取".
					mc = new MyCount(60000, 1000); // 1分钟的倒计时，在onTick方法每秒执行一次。
					mc.start();
				} else {
					ErrorCodeEnum.showErrorMsg(result, ModifyPayPwd.this);
				}
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * 倒计时
	 * 
	 */
	class MyCount extends CountDownTimer {

		/**
		 * Its callbacks run on the thread that started the timer, here the UI thread, so they can
		 * update get_check_code directly.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Undoes the lock set at success: the label, the green background and clickability all
			// return.
			get_check_code.setText("  获取验证码  ");
			get_check_code.setBackgroundResource(R.drawable.selector_btn_green); // 获取验证码
																					// 颜色
			get_check_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59800 ms shows as 59.
			get_check_code.setText("  " + millisUntilFinished / 1000 + "秒后重新获取  ");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the screen with the same exit animation as the top-left button; false is
		// returned for every key.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.no_move, R.anim.right_out);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is null if no code request succeeded; cancelling stops pending ticks from
		// touching this destroyed screen's button.
		if (mc != null) {
			mc.cancel();
		}
	}
}
