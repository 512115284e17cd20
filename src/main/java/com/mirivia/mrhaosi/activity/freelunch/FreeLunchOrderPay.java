/*
 * Shows the amount due for an order passed in the launching intent and lets the user pay it either
 * from the account balance, guarded by a pay password, or through the Alipay SDK. onCreate reads
 * orderId and realPrice, then initViews and initEvents wire up the radio group, which keeps
 * pay_flag at "1" or "2", and the submit button, which branches on pay_flag. For balance payment,
 * a cached pay-password flag of "0" opens a dialog that sets a password via setPaPassword;
 * otherwise a dialog collects the password and calls balancePay. Alipay fetches an order string
 * from the backend, runs PayTask on a worker thread and posts the outcome to mHandler. A
 * successful balance payment or an Alipay status of "9000" opens FreeLunchPaySuccess and finishes
 * this page, and onResume refreshes the balance shown.
 */
package com.mirivia.mrhaosi.activity.freelunch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.center.Recharge;
import com.mirivia.mrhaosi.alipay.util.PayResult;
import com.mirivia.mrhaosi.bo.entity.UserAccount;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.db.CurrentUserDbHelper;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.CheckUtil;
import com.mirivia.mrhaosi.utils.MD5Util;

import java.util.Map;

/**
 * @desc 免费午餐支付订单页面
 */
public class FreeLunchOrderPay extends BaseActivity{
	
	/**
	 * Value of Message.what for the raw Alipay result string that the worker thread in alipay()
	 * posts to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private String orderId;
	private String realPrice;
	private String showPriceStr = "";
	
	private TextView pay_price;
	private TextView account;
	/**
	 * "1" means balance payment and "2" means Alipay; the radio listener and initViews set it, and
	 * the submit handler calls equals on it, so it must be non-null before the first tap.
	 */
	private String pay_flag;
	private RadioGroup group;
	private RadioButton rb_1;
	private RadioButton rb_2;
	/**
	 * Holds the most recently built password dialog; setPaPassword's success callback dismisses
	 * it, so that call must only follow the dialog's creation in the submit handler.
	 */
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_order_pay);
		
		// realPrice must be present and numeric, because initViews parses it with
		// Double.parseDouble, which throws on null or non-numeric text.
		this.orderId = getIntent().getStringExtra("orderId");
		this.realPrice = getIntent().getStringExtra("realPrice");
		
		initViews();
		initEvents();
	}
	
	// 设置支付密码
	private void setPaPassword(String payPwd){
		// Sends the MD5 of the new password with the user id and session. On success it records
		// "1" in both the local database and the in-memory user, so the next submit takes the
		// enter-password branch instead of the set-password branch. The loading dialog is
		// dismissed on success and on failure.
		showLoadingDialog(null);
		BusinessProcessor.asyncHandle("userBO","setPaPassword",
				new Object[]{
							MyApplication.getCurrentUser().getUserId(),
							MyApplication.getCurrentUser().getSessionId(),
							MD5Util.encode(payPwd)
		},new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("rawtypes")
				ResultBean<Map<String, String>> result = (ResultBean) msg.obj;
				if(result.isSuccess()){
					CurrentUserDbHelper db = new CurrentUserDbHelper(FreeLunchOrderPay.this);
					db.update("1", MyApplication.getCurrentUser().getUserId());
					db.close();
					MyApplication.getCurrentUser().setPayPassword("1");
					showCommonToast("设置支付密码成功");
					dialog.dismiss();
				}else{
					ErrorCodeEnum.showErrorMsg(result, FreeLunchOrderPay.this);
				}
				dismissLoadingDialog();
			}
		});
	}
	
	@Override
	protected void initViews() {
		group = (RadioGroup) findViewById(R.id.group);
		rb_1 = (RadioButton) findViewById(R.id.rb_1);
		rb_2 = (RadioButton) findViewById(R.id.rb_2);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the buttons' checked state rather than checkedId; if neither is checked,
				// pay_flag keeps its previous value.
				if(rb_1.isChecked()){
					pay_flag = "1";   // 1 : 余额支付
				}else if(rb_2.isChecked()){
					pay_flag = "2";	  // 2 ：支付宝支付
				}
			}
		});
		
		// Starts on balance payment so submit never sees a null pay_flag.
		pay_flag = "1";
		rb_1.setChecked(true);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("订单支付");
		
		ImageButton left_imgbtn = (ImageButton)findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);
		
		pay_price = (TextView) findViewById(R.id.pay_price);
		showPriceStr = "￥" + realPrice;
		pay_price.setText(showPriceStr);

		// A zero price hides the Alipay option. For example, "0.00" parses to 0.0, so only the
		// balance button remains.
		if(Double.parseDouble(realPrice)==0){
			findViewById(R.id.rb_2).setVisibility(View.GONE);
		}else{
			findViewById(R.id.rb_2).setVisibility(View.VISIBLE);
		}
		
		account = (TextView) findViewById(R.id.account);
	}

	@Override
	protected void initEvents() {
		// 充值
		findViewById(R.id.recharge).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FreeLunchOrderPay.this,Recharge.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.no_move);
			}
		});
		
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 余额支付
				if(pay_flag.equals("1")){
					
					// Only the exact string "0" means no password is set; any other value,
					// including null, goes to the enter-password dialog.
					if("0".equals(MyApplication.getCurrentUser().getPayPassword())){
						dialog = new Dialog(FreeLunchOrderPay.this,R.style.my_dialog);
						dialog.setCanceledOnTouchOutside(false);
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view = inflater.inflate(R.layout.my_dialog_paypwd_set,null);
						
						TextView _title = (TextView) view.findViewById(R.id.title);
						_title.setText("你还没有设置支付密码");
						
						final EditText pay_pwd = (EditText) view.findViewById(R.id.pay_pwd);
						Button submit = (Button) view.findViewById(R.id.submit);
						submit.setText("确定");
						Button cancel = (Button) view.findViewById(R.id.cancel);
						cancel.setText("退出");
						
						submit.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// An invalid password only shows a toast, and the dialog stays
								// open for another try.
								if(!CheckUtil.checkPassword(pay_pwd.getText().toString())){
									showCommonToast("请输入有效支付密码");
									return;
								}else{
									setPaPassword(pay_pwd.getText().toString());
								}
							}
						});
						
						cancel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Cancelling here, or cancelling the dialog with the back key,
								// leaves the whole page rather than only closing the dialog,
								// because balance payment cannot go on without a password.
								finish();
								overridePendingTransition(R.anim.no_move, R.anim.right_out);
								dialog.dismiss();
							}
						});
						// 为dialog的整个窗口添加事件
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									
							@Override
							public void onCancel(DialogInterface dialog) {
								finish();
								overridePendingTransition(R.anim.no_move, R.anim.right_out);
								dialog.dismiss();
							}
						});

						dialog.setContentView(view);
						dialog.show();
						dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
					}else{
							dialog = new Dialog(FreeLunchOrderPay.this,R.style.my_dialog);
							dialog.setCanceledOnTouchOutside(false);
							LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View view = inflater.inflate(R.layout.my_dialog_paypwd_set,null);
							
							TextView _title = (TextView) view.findViewById(R.id.title);
							_title.setText("请输入支付密码");
							
							final EditText pay_pwd = (EditText) view.findViewById(R.id.pay_pwd);
							Button submit = (Button) view.findViewById(R.id.submit);
							submit.setText("确定");
							Button cancel = (Button) view.findViewById(R.id.cancel);
							cancel.setText("取消");
							
							submit.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(!CheckUtil.checkPassword(pay_pwd.getText().toString())){
										showCommonToast("请输入有效支付密码");
										return;
									}else{
										balancePay(pay_pwd.getText().toString());
									}
								}
							});
							
							cancel.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Unlike the set-password dialog, cancelling here only closes
									// the dialog, and the user stays on the page.
									dialog.dismiss();
								}
							});
							// 为dialog的整个窗口添加事件
							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
										
								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});

							dialog.setContentView(view);
							dialog.show();
							dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
					}
				}else{
					// 支付宝支付
					alipay();
				}
				
			}
		});
		
	}
	
	public void alipay(){
		showLoadingDialog(null);
		// Asks the backend for the Alipay order string for this orderId; that string is passed
		// unchanged to PayTask.pay.
		BusinessProcessor.asyncHandle("payBO", "alipayAppFreelunchToken",
				new Object[] { MyApplication.getCurrentUser().getUserId(),
						MyApplication.getCurrentUser().getSessionId(), this.orderId }, new Handler() {
					@SuppressWarnings("unchecked")
					@Override
					public void handleMessage(Message msg) {
						@SuppressWarnings("rawtypes")
						ResultBean<String> result = (ResultBean) msg.obj;
						if (result.isSuccess()) {
							final String payInfo = result.getData();
							// 必须异步调用
							new Thread() {
								@Override
								public void run() {
									// 构造PayTask 对象
									PayTask alipay = new PayTask(FreeLunchOrderPay.this);
									// 调用支付接口，获取支付结果
									String result = alipay.pay(payInfo);

									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							}.start();
						} else {
							ErrorCodeEnum.showErrorMsg(result, FreeLunchOrderPay.this);
						}
						// The loading dialog closes as soon as the backend replies, before the SDK
						// payment screen finishes.
						dismissLoadingDialog();
					}
				});
	}
	
	// 根据标签截取参数返回值
	private String getContent(String src,String startTag,String endTag){  
        // Returns the text between the first startTag and the first endTag, or everything after
        // startTag if endTag is null. Example: src "x{y}z" with "{" and "}" gives start 2 and end
        // 3, so the result is "y". If endTag occurs before startTag, substring throws, and src is
        // returned unchanged.
        String content = src;  
        int start=src.indexOf(startTag);  
        start+=startTag.length();  
        try{  
            if(endTag!=null){  
                int end=src.indexOf(endTag);  
                content = src.substring(start,end);    
            }else{  
                content = src.substring(start);    
            }  
        }catch(Exception e){  
            e.printStackTrace();  
        }  
        return content;  
    } 
	
	/**
	 * 余额支付
	 * @param payPwd
	 */
	private void balancePay(String payPwd){
		// Sends the order id and the MD5 of the password. On failure the error is shown and the
		// password dialog stays open; on success the success page opens and this activity
		// finishes.
		showLoadingDialog(null);
		BusinessProcessor.asyncHandle("freeLunchBO","freeLunchBalancePay",
				new Object[]{
							MyApplication.getCurrentUser().getUserId(),
							MyApplication.getCurrentUser().getSessionId(),
							this.orderId,
							MD5Util.encode(payPwd)
		},new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("rawtypes")
				ResultBean<Map<String, String>> result = (ResultBean) msg.obj;
				if(result.isSuccess()){
					Intent intent = new Intent(FreeLunchOrderPay.this,FreeLunchPaySuccess.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}else{
					ErrorCodeEnum.showErrorMsg(result, FreeLunchOrderPay.this);
				}
				dismissLoadingDialog();
			}
		});
	}
	
	/**
	 * 查询用户充值账户
	 */
	private void getUserAccount(){
		// Runs without a loading dialog. On failure the balance label keeps its previous text, and
		// success with null data shows ￥0.00.
		BusinessProcessor.asyncHandle("userAccountBO","userAccount",
				new Object[]{
							MyApplication.getCurrentUser().getUserId(),
							MyApplication.getCurrentUser().getSessionId()
		},new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("rawtypes")
				ResultBean<UserAccount> result = (ResultBean) msg.obj;
				if(result.isSuccess()){
					if(result.getData()!=null){
						account.setText("￥"+result.getData().getBalance());
					}else{
						account.setText("￥0.00");
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so the balance is updated after the user returns from Recharge.
		getUserAccount();
		super.onResume();
	}
	
	/**
	 * 后台设置异步调用Handler
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			String resultInfo = (String)msg.obj;
			switch (msg.what){
				case SDK_PAY_FLAG:
					// PayResult parses the raw SDK string. "9000" goes to the success page, "8000"
					// only shows a pending toast, and any other status shows a failure toast,
					// leaving the user on this page to try again.
					PayResult payResult = new PayResult((String)msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String result = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						Intent intent = new Intent(FreeLunchOrderPay.this,FreeLunchPaySuccess.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.right_in, R.anim.no_move);
					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						if(TextUtils.equals(resultStatus, "8000")){
							Toast.makeText(FreeLunchOrderPay.this, "支付结果确认中",Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(FreeLunchOrderPay.this, "支付失败",Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case SDK_CHECK_FLAG:
					Toast.makeText(FreeLunchOrderPay.this, "检查结果为：" + msg.obj,Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			};
		};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same slide-out as the title back button. The method
		// returns false for every key and never calls super.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
				break;
		}
		return false;
	}
}
