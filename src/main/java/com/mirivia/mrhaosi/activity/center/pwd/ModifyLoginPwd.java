/*
 * Changes the logged-in user's password through a form with old, new and repeated-new fields. Each
 * field has a clear button that is visible only while the field has text, toggled by a
 * TextWatcher. Submit validates locally and, only if every check passes, calls modifyPwd.
 * modifyPwd sends the user id, session id and the encoded old and new passwords to
 * userBO.modifyPwd asynchronously, then the handler either closes the screen with a toast or shows
 * the error. The loading dialog is dismissed on both outcomes.
 */
package com.mirivia.mrhaosi.activity.center.pwd;

import android.os.Bundle;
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
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.CheckUtil;
import com.mirivia.mrhaosi.utils.MD5Util;

/**
 * 修改登录密码
 */
public class ModifyLoginPwd extends BaseActivity {

	private EditText old_pwd; // 原密码
	private EditText new_pwd; // 新密码
	private EditText re_new_pwd; // 重复新密码
	private Button old_pwd_clean; // 一键删除
	private Button new_pwd_clean; // 一键删除
	private Button re_new_pwd_clean; // 一键删除
	private Button submit; // 修改密码按钮

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_login_pwd);

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		View top = findViewById(R.id.top);
		((TextView) top.findViewById(R.id.title)).setText("修改登录密码");
		ImageButton left_imgbtn = (ImageButton) top
				.findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ModifyLoginPwd.this.finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);

		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		re_new_pwd = (EditText) findViewById(R.id.re_new_pwd);
		submit = (Button) findViewById(R.id.submit);
		old_pwd_clean = (Button) findViewById(R.id.old_pwd_clean);
		// Clear buttons start hidden because the fields start empty; the watchers in initEvents
		// show each one only while its field has text.
		old_pwd_clean.setVisibility(View.GONE);
		old_pwd_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				old_pwd.setText("");
			}
		});
		new_pwd_clean = (Button) findViewById(R.id.new_pwd_clean);
		new_pwd_clean.setVisibility(View.GONE);
		new_pwd_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new_pwd.setText("");
			}
		});
		re_new_pwd_clean = (Button) findViewById(R.id.re_new_pwd_clean);
		re_new_pwd_clean.setVisibility(View.GONE);
		re_new_pwd_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				re_new_pwd.setText("");
			}
		});
	}

	@Override
	protected void initEvents() {
		old_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field rather than s; both hold the updated text, so the button hides
				// as soon as the field becomes empty.
				if ("".equals(old_pwd.getText().toString())) {
					old_pwd_clean.setVisibility(View.GONE);
				} else {
					old_pwd_clean.setVisibility(View.VISIBLE);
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
		new_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if ("".equals(new_pwd.getText().toString())) {
					new_pwd_clean.setVisibility(View.GONE);
				} else {
					new_pwd_clean.setVisibility(View.VISIBLE);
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
		re_new_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if ("".equals(re_new_pwd.getText().toString())) {
					re_new_pwd_clean.setVisibility(View.GONE);
				} else {
					re_new_pwd_clean.setVisibility(View.VISIBLE);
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
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: the old password only has to
				// be non-empty, the new one must pass CheckUtil.checkPassword, and the repeat must
				// equal it exactly, case included.
				if (old_pwd.getText().toString().length() == 0) {
					showCommonToast("原密码未填");
				} else {// 校验密码合法性
					if (!CheckUtil.checkPassword(new_pwd.getText().toString())) {
						showCommonToast("新密码无效");
					} else {
						if (!re_new_pwd.getText().toString()
								.equals(new_pwd.getText().toString())) {
							showCommonToast("两次密码不一致");
						} else {
							modifyPwd();
						}
					}
				}
			}
		});
	}

	/**
	 * <br>
	 * 修改密码
	 * 
	 */
	private void modifyPwd() {

		// The dialog is shown before the request and dismissed in the handler whether the change
		// succeeds or fails.
		showLoadingDialog(null);
		// The user id is sent in string form, and both passwords go through MD5Util.encode before
		// sending rather than as typed.
		BusinessProcessor.asyncHandle("userBO", "modifyPwd", new Object[] {
				String.valueOf(MyApplication.getCurrentUser().getUserId()),
				MyApplication.getCurrentUser().getSessionId(),
				MD5Util.encode(old_pwd.getText().toString()),
				MD5Util.encode(new_pwd.getText().toString()) },
				new Handler() {
					public void handleMessage(Message msg) {
						ResultBean<String> result = (ResultBean<String>) msg.obj;
						// On success the toast is shown, then the screen closes with the slide-out
						// animation; dismissLoadingDialog still runs after finish.
						if (result.isSuccess()) {
							showCommonToast("修改密码成功");
							ModifyLoginPwd.this.finish();
							overridePendingTransition(R.anim.no_move,
									R.anim.right_out);
						} else {
							ErrorCodeEnum.showErrorMsg(result,
									ModifyLoginPwd.this);
						}
						dismissLoadingDialog();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key closes with the same slide-out animation as the title bar's back button.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			overridePendingTransition(R.anim.no_move, R.anim.right_out);
			break;
		}
		return false;
	}
}
