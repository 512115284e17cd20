/*
 * Lets the user pay one order, either from the account balance behind a pay password or through
 * the Alipay SDK. The order id and amount come from the launching Intent, and the radio group
 * keeps pay_flag current. When submit is clicked, the balance path first makes the user set a pay
 * password if none exists, then asks for it in a dialog and calls balancePay. The Alipay path asks
 * the server for a pay string, runs PayTask on a worker thread and handles the result in mHandler.
 * The balance label is refreshed on every onResume.
 */
package com.mirivia.mrhaosi.activity.ordering;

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
import com.mirivia.mrhaosi.activity.MainActivity;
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
import com.mirivia.mrhaosi.utils.MyTextUtils;

import java.util.Map;

/**
 * 订单支付
 */

public class OrderPay extends BaseActivity{

	private RadioGroup group;
    // 支付标志  1为余额支付  2为支付宝支付
	private String pay_flag;
	private RadioButton rb_1;
	private RadioButton rb_2;
	private TextView pay_price;
	/**
	 * Display text of realPrice, built once in initViews.
	 */
	private String showPriceStr = "";
	private TextView account;
	/**
	 * Order id from the "orderId" extra, sent unchanged to both the balance and Alipay requests.
	 */
	private String orderId;
	/**
	 * Amount from the "realPrice" extra, kept as a string. initViews parses it with
	 * Double.parseDouble, so it must be a numeric string when the activity starts.
	 */
	private String realPrice;
	/**
	 * Holds whichever password dialog submit built most recently. setPaPassword dismisses this
	 * field on success, so it must be assigned before that request returns.
	 */
	private Dialog dialog;

	/**
	 * Message code used by the Alipay worker thread to post the PayTask result to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Message code whose case in mHandler toasts msg.obj.
	 */
	private static final int SDK_CHECK_FLAG = 2;
	
	/**
	 * Built without an explicit Looper during activity construction, so it is bound to the main
	 * thread and may update the UI from handleMessage.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unused")
			String message = (String) msg.obj;
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw string from PayTask.pay into a status code and a result
				// text.
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// On success this activity is finished, so Back from PaySuccess does not
					// return to the payment form.
					Intent intent = new Intent(OrderPay.this, PaySuccess.class);
					OrderPay.this.startActivity(intent);
					OrderPay.this.finish();
					overridePendingTransition(R.anim.right_in, R.anim.no_move);
				} else {
					// 判断resultStatus 为非9000则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(OrderPay.this, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						// 其他值就可以判断为支付失败
						Toast.makeText(OrderPay.this, "支付失败", Toast.LENGTH_SHORT)
								.show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(OrderPay.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_order_pay);
			// 获取订单编号和实付金额
		    orderId = getIntent().getStringExtra("orderId");
		    realPrice = getIntent().getStringExtra("realPrice");
	        // Order matters: initViews reads realPrice, so the extras must already be loaded.
	        // initEvents' submit listener relies on pay_flag, which initViews has set.
	        initViews();
	        initEvents();
	    }

	/**
	 * Sends an MD5 hash of the new password with the user id and session. On success it records
	 * "1" both in the local user table and on the in-memory user, so the next submit click takes
	 * the enter-password branch instead of the set-password one.
	 */
	private void setPaPassword(String payPwd) {
		showLoadingDialog(null);
		BusinessProcessor.asyncHandle("userBO", "setPaPassword",
							new Object[] {
								MyApplication.getCurrentUser().getUserId(),
								MyApplication.getCurrentUser().getSessionId(),
								MD5Util.encode(payPwd)
								}, new Handler() {

					// Runs when BusinessProcessor posts the result. The loading dialog is
					// dismissed whether the call succeeded or failed.
					public void handleMessage(Message msg) {
						ResultBean<Map<String, String>> result = (ResultBean<Map<String, String>>) msg.obj;
						if (result.isSuccess()) {
							// 更新数据库支付密码状态并更新当前用户
							CurrentUserDbHelper db = new CurrentUserDbHelper(OrderPay.this);
							db.update("1", MyApplication.getCurrentUser().getUserId());
							db.close();
							MyApplication.getCurrentUser().setPayPassword("1");
							showCommonToast("设置支付密码成功");
							dialog.dismiss();

						} else {

							ErrorCodeEnum.showErrorMsg(result,OrderPay.this);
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
	        // Maps the checked button to pay_flag: rb_1 gives "1" (balance) and rb_2 gives "2"
	        // (Alipay).
	        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (rb_1.isChecked()) {
						// 选中的是余额支付
						pay_flag = "1";
					} else if (rb_2.isChecked()) {
						// 选中的是支付宝支付
						pay_flag = "2";
					}
				}
			});
	        // Assigned before setChecked so pay_flag is never null when submit is clicked.
	        // setChecked(true) also fires the listener, which writes the same "1".
	        pay_flag = "1";
			rb_1.setChecked(true);	
	        ((TextView) findViewById(R.id.title)).setText("订单支付");
				ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
			left_imgbtn.setImageResource(R.drawable.back_btn);
			left_imgbtn.setOnClickListener(new View.OnClickListener() {
		  	 @Override
		    	 public void onClick(View v) {
					     // The title-bar back button opens MainActivity without finishing this
					     // activity.
					     Intent intent=new Intent(OrderPay.this,MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.no_move, R.anim.right_out);
		    	 	}
			});
			 left_imgbtn.setVisibility(View.VISIBLE);
			 pay_price = (TextView) findViewById(R.id.pay_price);
			 showPriceStr = MyTextUtils.PriceToYuan(realPrice);
			 pay_price.setText(showPriceStr);
			 // For example, "0" or "0.00" parses to 0 and hides the Alipay option. Balance payment
			 // stays selected, since rb_1 is checked above.
			 if (Double.parseDouble(realPrice) == 0) {
				 // 实付金额为0 则去掉支付宝支付账户
				 findViewById(R.id.rb_2).setVisibility(View.GONE);
			 } else {
				 findViewById(R.id.rb_2).setVisibility(View.VISIBLE);
			 }
			 // Filled later by getUserAccount, not here.
			 account = (TextView) findViewById(R.id.account);
	    }

	@Override
	protected void initEvents() {
			// Opens Recharge. Coming back runs onResume, which reloads the balance shown in
			// account.
			findViewById(R.id.recharge).setOnClickListener(new View.OnClickListener() {
		  	 @Override
		    	 public void onClick(View v) {
					     Intent intent=new Intent(OrderPay.this,Recharge.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.no_move);
		    	 	}
			});
			findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
		    	 public void onClick(View v) {
					     if(pay_flag.equals("1")){
							 // A pay-password flag of "0" means no password has been set yet. Any
							 // other value goes to the enter-password dialog.
							 if ("0".equals(MyApplication.getCurrentUser().getPayPassword())) {
								 // 如果没有设置支付密码则先设置支付密码
								 dialog = new Dialog(OrderPay.this, R.style.my_dialog);
				                 // The dialog can only be closed through its buttons or the Back
				                 // key, not by tapping outside it.
				                 dialog.setCanceledOnTouchOutside(false);
								 LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				                    View view = inflater.inflate(R.layout.my_dialog_paypwd_set, null);
									 ((TextView) view.findViewById(R.id.title)).setText("你还没有设置支付密码");
									 final EditText pay_pwd = (EditText) view.findViewById(R.id.pay_pwd);
				                    Button submit = (Button) view.findViewById(R.id.submit);
				                    submit.setText("确定");
				                    Button cancel = (Button) view.findViewById(R.id.cancel);
				                    cancel.setText("退出");
				                    submit.setOnClickListener(new View.OnClickListener() {
				                        public void onClick(View v) {
											// The format check is done locally, so an invalid
											// entry only shows a toast and sends no request.
											if (CheckUtil.checkPassword(pay_pwd.getText()
													.toString())) {
												setPaPassword(pay_pwd.getText()
														.toString());

											} else {
												showCommonToast("请输入有效支付密码");
											}
				                        }
				                    });
				                    // Leaving the set-password dialog also closes the payment
				                    // page, since balance payment cannot go on without a password.
				                    cancel.setOnClickListener(new View.OnClickListener() {
				                        public void onClick(View v) {
						                         OrderPay.this.finish();
													overridePendingTransition(R.anim.no_move, R.anim.right_out);

				                             dialog.dismiss();
				                         }
				                    });
									// Back on the dialog triggers onCancel, which behaves like the
									// exit button.
									dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						               @Override
						               public void onCancel(DialogInterface dialogInterface) {
										  OrderPay.this.finish();
										 overridePendingTransition(R.anim.no_move, R.anim.right_out);

										 dialog.dismiss();
						               }
									});
									 dialog.setContentView(view);
									 dialog.show();
				                     // The window animation is applied after show(), once
				                     // getWindow() belongs to the shown dialog.
				                     dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
							 } else {
								 // A password exists, so the same layout is reused with a
								 // different title and calls balancePay instead of setPaPassword.
								 dialog = new Dialog(OrderPay.this, R.style.my_dialog);
				                 dialog.setCanceledOnTouchOutside(false);
								 LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				                    View view = inflater.inflate(R.layout.my_dialog_paypwd_set, null);
									((TextView) view.findViewById(R.id.title)).setText("请输入支付密码");
									final EditText pay_pwd = (EditText) view.findViewById(R.id.pay_pwd);
				                    Button submit = (Button) view.findViewById(R.id.submit);
				                    submit.setText("确定");
				                    Button cancel = (Button) view.findViewById(R.id.cancel);
				                    cancel.setText("取消");
				                    submit.setOnClickListener(new View.OnClickListener() {
				                        public void onClick(View v) {
											if (CheckUtil.checkPassword(pay_pwd.getText()
													.toString())) {
												balancePay(pay_pwd.getText()
														.toString());

											} else {
												showCommonToast("请输入有效支付密码");
											}
				                        }
				                    });
				                    // Cancel here only closes the dialog, and the user stays on
				                    // the payment page.
				                    cancel.setOnClickListener(new View.OnClickListener() {
				                        public void onClick(View v) {
						                         dialog.dismiss();
				                         }
				                    });
									dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						               @Override
						               public void onCancel(DialogInterface dialogInterface) {
						                     dialog.dismiss();
						               }
									});
									 dialog.setContentView(view);
									 dialog.show();
				                     dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
							 }
		    	 		}
						else {
							 // 选中的为支付宝支付
							alipay();
		    	 		}
		    	 	}
		});
	}

	// 支付宝支付
	public void alipay() {
			// Step one asks the server for the signed pay string for orderId. Only after that
			// succeeds is the Alipay client started.
			showLoadingDialog(null);
			BusinessProcessor.asyncHandle("orderingBO",
					"aliPayAppConsumeToken", new Object[] {
					MyApplication.getCurrentUser().getUserId(),
					MyApplication.getCurrentUser().getSessionId(),
					orderId
					}, new Handler() {

				public void handleMessage(Message msg) {
					ResultBean<String> result = (ResultBean<String>) msg.obj;
					if (result.isSuccess()) {
						// 后台返回的支付信息
						final String payInfo = result.getData();
						// PayTask.pay blocks until the Alipay flow ends, so it runs off the main
						// thread. Its string result is posted to mHandler under SDK_PAY_FLAG.
						Thread payThread = new Thread() {
							public void run() {
								PayTask alipay = new PayTask(OrderPay.this);
								String result = alipay.pay(payInfo);
								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						payThread.start();
					} else {

						ErrorCodeEnum.showErrorMsg(result,OrderPay.this);
					}
					// Dismissed as soon as the thread starts, not when payment finishes; the
					// outcome arrives later through mHandler.
					dismissLoadingDialog();
				}

			});

	}

	// 余额支付
	private void balancePay(String payPwd) {
		showLoadingDialog(null);
		// The server checks the MD5 hash of the entered password and debits the balance for
		// orderId in one request.
		BusinessProcessor.asyncHandle("payBO", "balancePay",
				new Object[] {
					MyApplication.getCurrentUser().getUserId(),
					MyApplication.getCurrentUser().getSessionId(),
					orderId,
					MD5Util.encode(payPwd)
					}, new Handler() {

			public void handleMessage(Message msg) {
				ResultBean<Map<String, String>> result = (ResultBean<Map<String, String>>) msg.obj;
				// Success opens PaySuccess and finishes this activity, the same as a 9000 Alipay
				// result.
				if (result.isSuccess()) {
					// 成功则加载到支付成功界面
					Intent intent = new Intent(OrderPay.this, PaySuccess.class);
					startActivity(intent);
					OrderPay.this.finish();
					overridePendingTransition(R.anim.right_in, R.anim.no_move);

				} else {

					ErrorCodeEnum.showErrorMsg(result,OrderPay.this);
				}
				dismissLoadingDialog();
			}

		});

	}
	/**
	 * Loads the balance into account. Success with null data shows "￥0.00", and a failed request
	 * leaves the label unchanged without any message.
	 */
	private void getUserAccount() {
		BusinessProcessor.asyncHandle("userAccountBO",
				"userAccount", new Object[] {
						MyApplication.getCurrentUser().getUserId(),
						MyApplication.getCurrentUser().getSessionId(),
						}, new Handler() {

			public void handleMessage(Message msg) {
				ResultBean<UserAccount> result = (ResultBean<UserAccount>) msg.obj;
				if (result.isSuccess()) {
					if (result.getData() != null) {
						account.setText("￥"+result.getData()
								.getBalance());
					} else {
						account.setText("￥"+"0.00");
				
					}

				}
			}

		});
	}
	// 每次回到页面时重新请求账户余额
	protected void onResume() {
		// Also runs on first display, since onResume follows onCreate, and again after returning
		// from Recharge.
		getUserAccount();
		super.onResume();
	}

	/**
	 * The hardware Back key opens MainActivity. Every key returns false, reporting it as
	 * unhandled, and super.onKeyDown is not called.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent=new Intent(OrderPay.this,MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.no_move, R.anim.right_out);

			break;

		default:
			break;
		}
		return false;
	}

}
