/*
 * Runs the user registration screen: each input field gets a clear button that shows only while
 * the field has text, and two buttons drive the flow. "Get code" checks the phone number and asks
 * the "userBO" business object for an SMS code, then starts a 60-second countdown that keeps the
 * button disabled. "Submit" validates every field and sends the registration with the password
 * hashed by MD5Util. On success the returned user becomes the current user, is inserted or updated
 * in the local user table, and its id, phone and password hash go to shared preferences before the
 * screen closes. onCreate must call initViews before initEvents, because the listeners use the
 * fields that initViews assigns.
 */
package com.mirivia.mrhaosi.activity.user;

import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.mirivia.mrhaosi.bo.entity.UserInfo;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.db.CurrentUserDbHelper;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.CheckUtil;
import com.mirivia.mrhaosi.utils.MD5Util;
import com.mirivia.mrhaosi.utils.SharedConfig;

/** 
 * @ClassName: RegistActivity 
 * @Description: 注册页面
 */
public class RegistActivity extends BaseActivity {

	private EditText username;														// 用户名
	private EditText mobile_no;														// 手机号
	private EditText check_code;													// 手机验证码
	private EditText password;														// 密码
	private EditText refereename;													// 推荐人
	private Button username_clean;													// 清空用户名按钮
	private Button mobile_no_clean;													// 清空手机号按钮
	private Button check_code_clean;												// 清空验证码按钮
	private Button password_clean;													// 清空密码按钮
	private Button refereename_clean;												// 清空推荐人按钮
	private Button submit;															// 提交
	private Button get_check_code;													// 获取验证码
	/**
	 * Null until the first successful code request. Each later successful request replaces it with
	 * a new timer, and onDestroy cancels it.
	 */
	private MyCount mc;																// 定时器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		
		// Order matters: initEvents attaches watchers to fields that initViews assigns, so
		// swapping these calls would throw a NullPointerException.
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title)).setText("注 册");

		// The title-bar back button closes the screen with the same slide-out animation as the
		// hardware back key in onKeyDown.
		ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	RegistActivity.this.finish();
				overridePendingTransition(R.anim.no_move,R.anim.right_out); 
		    }
		});
		left_imgbtn.setVisibility(View.VISIBLE);
		
		username = (EditText) findViewById(R.id.username);
		mobile_no = (EditText) findViewById(R.id.mobile_no);
		check_code = (EditText) findViewById(R.id.check_code);
		password = (EditText) findViewById(R.id.password);
		refereename = (EditText) findViewById(R.id.refereename);
		submit = (Button) findViewById(R.id.submit);
		get_check_code = (Button) findViewById(R.id.get_check_code);
		username_clean = (Button) findViewById(R.id.username_clean);
		// Each clear button starts hidden, and its watcher in initEvents shows it once the paired
		// field is non-empty.
		username_clean.setVisibility(View.GONE);
		username_clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				username.setText("");
			}
		});
		mobile_no_clean = (Button) findViewById(R.id.mobile_no_clean);
		mobile_no_clean.setVisibility(View.GONE);
		mobile_no_clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mobile_no.setText("");
			}
		});
		
		check_code_clean = (Button) findViewById(R.id.check_code_clean);
		check_code_clean.setVisibility(View.GONE);
		check_code_clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check_code.setText("");
			}
		});
		
		password_clean = (Button) findViewById(R.id.password_clean);
		password_clean.setVisibility(View.GONE);
		password_clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password.setText("");
			}
		});
		
		refereename_clean = (Button) findViewById(R.id.refereename_clean);
		refereename_clean.setVisibility(View.GONE);
		refereename_clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refereename.setText("");
			}
		});
	}

	@Override
	protected void initEvents() {
		username.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field rather than s, which gives the same text after the change.
				// Deleting the last character leaves "", so the clear button hides again.
				if("".equals(username.getText().toString())){
					username_clean.setVisibility(View.GONE);
				}else{
					username_clean.setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		mobile_no.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if("".equals(mobile_no.getText().toString())){
					mobile_no_clean.setVisibility(View.GONE);
				}else{
					mobile_no_clean.setVisibility(View.VISIBLE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		check_code.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if("".equals(check_code.getText().toString())){
					check_code_clean.setVisibility(View.GONE);
				}else{
					check_code_clean.setVisibility(View.VISIBLE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		password.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if("".equals(password.getText().toString())){
					password_clean.setVisibility(View.GONE);
				}else{
					password_clean.setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		refereename.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if("".equals(refereename.getText().toString())){
					refereename_clean.setVisibility(View.GONE);
				}else{
					refereename_clean.setVisibility(View.VISIBLE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		
		get_check_code.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty case is checked before the format check so the user gets a distinct
				// message for a blank number.
				if("".equals(mobile_no.getText().toString())){
					showCommonToast("手机号不能为空");
				}else if(!CheckUtil.checkPhone(mobile_no.getText().toString())){
					showCommonToast("手机号码无效");
				}else{
					getRegisterPhoneCode();
				}
			}
		});
		
		submit.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run top to bottom and only the first failure is shown, so a bad
				// username hides a bad phone number. The referee name is not checked and may be
				// sent as an empty string.
				if (!CheckUtil.checkUserName(username.getText().toString())) {
					showCommonToast("用户名以字母开头，6-20位的英文数字下划线组成");
				}else if (!CheckUtil.checkPhone(mobile_no.getText().toString())) {
					showCommonToast("手机号码无效");
				}else if (!CheckUtil.checkPassword(password.getText().toString())) {
					showCommonToast("密码为6-20位字母或数字组成");
				}else if (!CheckUtil.checkPhoneCode(check_code.getText().toString())) {
					showCommonToast("请输6位有效验证码");
				}else{
					register();
				}
			}
		});
	}
	
	private void getRegisterPhoneCode() {
		showLoadingDialog(null);
		BusinessProcessor.asyncHandle("userBO", 
				"getPhoneCode",new Object[]{mobile_no.getText().toString(),"1"}, new Handler() {
			    public void handleMessage(android.os.Message msg) {
			    	@SuppressWarnings("unchecked")
					ResultBean<String> result = (ResultBean<String>)msg.obj;
			    	
			    	// The button is disabled only after a successful request. A failure leaves it
			    	// clickable so the user can retry at once. The timer lasts 60000 ms and ticks
			    	// every 1000 ms.
			    	if(result.isSuccess()){
						get_check_code.setBackgroundResource(R.drawable.btn_normal_no);
						get_check_code.setClickable(false);
						mc = new MyCount(60000L, 1000L);
						mc.start();
					}else{
			    		ErrorCodeEnum.showErrorMsg(result,RegistActivity.this);
			    	}
			    	
			    	// Runs after both branches, so the loading dialog closes whether the request
			    	// succeeded or failed.
			    	dismissLoadingDialog();
			    };
			  });
	}
	
	private void register() {
		
		showLoadingDialog(null);
		// The fields are read when the request is built; the password is sent as its MD5Util hash
		// and the referee name as typed.
		BusinessProcessor.asyncHandle("userBO", 
				"register",new Object[]{
				username.getText().toString(),
				mobile_no.getText().toString(),
				MD5Util.encode(password.getText().toString()),
				check_code.getText().toString(),
				refereename.getText().toString()}, new Handler() {
			    @SuppressWarnings("unchecked")
				public void handleMessage(android.os.Message msg) {
			    	ResultBean<UserInfo> result = (ResultBean<UserInfo>)msg.obj;
			    	
			    	if(result.isSuccess()){
						// Sets the in-memory current user before writing it locally, so later
						// reads in this handler and elsewhere see the new account.
						MyApplication.setCurrentUser(result.getData());
						
						//获取用户详细信息，并写入本地数据库
						CurrentUserDbHelper db = new CurrentUserDbHelper(RegistActivity.this);
						// Looks up the local row by the returned user id. A count of 0 means a new
						// row is inserted; otherwise the existing row is updated with
						// reLoginUpdate.
						Cursor myCursor = db.select(String.valueOf(result.getData().getUserId()));
						if(myCursor.getCount()==0){
							db.insert(result.getData());
						}else{
							db.reLoginUpdate(result.getData());
						}
						// Closes the cursor and then the helper, releasing both before the
						// activity finishes.
						myCursor.close();
						db.close();
						
						//将用户id，和设为免登录写入sharepreference
						SharedConfig sc = new SharedConfig(RegistActivity.this);
						// Each value uses its own edit and a synchronous commit, so this block
						// performs four separate writes on the UI thread. Together they mark the
						// user as logged in.
						sc.GetConfig().edit().putBoolean("isLogin", true).commit();
						sc.GetConfig().edit().putString("db_userId", String.valueOf(result.getData().getUserId())).commit();
						sc.GetConfig().edit().putString("currentUserMobile", mobile_no.getText().toString()).commit();
						// Stores the same MD5Util hash that was sent to the server, not the typed
						// password.
						sc.GetConfig().edit().putString("currentUserPwd", MD5Util.encode(password.getText().toString())).commit();
						
						showCommonToast("注册成功");
						// Sets the session flag before finish, so the value is already there when
						// the screen closes.
						MyApplication.getSession().put("register", true);
						RegistActivity.this.finish();
						overridePendingTransition(R.anim.no_move,R.anim.right_out); 
					}else{
			    		ErrorCodeEnum.showErrorMsg(result,RegistActivity.this);
			    	}
			    	
			    	dismissLoadingDialog();
			    };
			});
	}
	
	/**
	 * Inner class, so each tick updates the activity's get-code button directly. A new instance is
	 * created for every successful code request.
	 */
	class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval ) {
            super( millisInFuture, countDownInterval );
        }  
        @Override  
        public void onTick( long millisUntilFinished ) {  
            // Integer division drops the fraction, so 59400 ms remaining shows "59秒后重新获取".
            get_check_code.setText( "  " + millisUntilFinished / 1000 + "秒后重新获取  ");  
        }  
        @Override  
        public void onFinish() {  
        	// Restores the original label, the green background and clickability, which undoes
        	// what the success branch of getRegisterPhoneCode changed.
        	get_check_code.setText( "  获取验证码  ");  
        	get_check_code.setBackgroundResource(R.drawable.selector_btn_green);
        	get_check_code.setClickable(true);
        }  
    }
	
	@Override  
	protected void onDestroy() {  
	   super.onDestroy();
	   // Stops pending ticks from touching the button after the activity is gone. It is skipped
	   // when no code was ever requested.
	   if(mc!=null) mc.cancel();
	} 
	  
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        switch (keyCode) {  
        // Only the back key is handled, closing the screen with the slide-out animation. Every
        // key, including back, makes the method return false.
        case KeyEvent.KEYCODE_BACK:
        	this.finish();
        	overridePendingTransition(R.anim.no_move,R.anim.right_out); 
        	break;  
        }  
        return false;  
    } 
}
