/*
 * Account top-up screen: it shows the current user's name and balance, reads an amount and pays it
 * through the Alipay SDK. On create, getUserAccount asks "userAccountBO" for the balance. On
 * submit, aliRecharge asks "userBO" for an order string for that amount. PayTask.pay then runs on
 * a background thread, and its raw result comes back to mHandler as SDK_PAY_FLAG, where the status
 * code picks the toast. A logged-in user is required, since getCurrentUser() is dereferenced in
 * initViews and in both requests.
 */
package com.mirivia.mrhaosi.activity.center;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.alipay.util.PayResult;
import com.mirivia.mrhaosi.bo.entity.UserAccount;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;

public class Recharge extends BaseActivity {
	private TextView username;
	private TextView account;
	private EditText money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_recharge);
		initViews();
		initEvents();
		// Called after initViews because its response handler writes into the account view.
		getUserAccount();

	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title)).setText("账户充值");
		ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Recharge.this.finish();
				Recharge.this.overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);
		username = (TextView) findViewById(R.id.username);
		username.setText(MyApplication.getCurrentUser().getUsername());
		account = (TextView) findViewById(R.id.account);
		money = (EditText) findViewById(R.id.money);
	}

	private void getUserAccount() {
		BusinessProcessor.asyncHandle("userAccountBO", "userAccount", new Object[] {
				MyApplication.getCurrentUser().getUserId(), MyApplication.getCurrentUser().getSessionId() },
				new Handler() {
					@SuppressWarnings("unchecked")
					@Override
					public void handleMessage(Message msg) {
						ResultBean<UserAccount> result = (ResultBean<UserAccount>) msg.obj;
						if (result.isSuccess()) {
							// A successful response with no data shows a zero balance.
							if (result.getData() != null)
								account.setText("￥" + result.getData().getBalance());
							else
								account.setText("￥0.00");
						} else {
							ErrorCodeEnum.showErrorMsg(result, Recharge.this);
						}
					}
				});
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text is read as a whole number. For example, "" and "0" show the
				// prompt toast, while "50" goes on to payment.
				if (money.getText().toString().trim().length() == 0
						|| Integer.parseInt(money.getText().toString().trim()) == 0) {
					showCommonToast("请添加充值金额");
				} else {
					aliRecharge();
				}
			}
		});

	}

	public void aliRecharge() {
		showLoadingDialog(null);
		// Sends user id, session id and the amount text. On success, the data is the order string
		// that PayTask needs.
		BusinessProcessor.asyncHandle("userBO", "alipayAppRechargeToken", new Object[] {
				MyApplication.getCurrentUser().getUserId(), MyApplication.getCurrentUser().getSessionId(),
				money.getText().toString() }, new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				ResultBean<String> result = (ResultBean<String>) msg.obj;
				if (result.isSuccess()) {
					final String orderInfo = result.getData();
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// pay() waits until the payment UI returns. Its result string is
							// posted to mHandler so the toasts run on the UI thread.
							PayTask alipay = new PayTask(Recharge.this);
							String result = alipay.pay(orderInfo);
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
					// 必须异步调用
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				} else {
					ErrorCodeEnum.showErrorMsg(result, Recharge.this);
				}
				// Dismissed in both branches, as soon as the payment thread has started and before
				// it returns.
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Message codes that mHandler switches on.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String resultInfo = (String) msg.obj;
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw string from pay(), and only its status code picks one
				// of three toasts. TextUtils.equals treats a null status as unequal, so a null
				// status gets the failure toast.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				// 判断resultStatus 为9000则代表支付成功
				// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(Recharge.this, "支付成功", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(Recharge.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					Toast.makeText(Recharge.this, "支付失败", Toast.LENGTH_SHORT).show();
				}

				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(Recharge.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back key closes the screen with the same slide-out animation as the title-bar back
		// button.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.no_move, R.anim.right_out);
			break;

		default:
			break;
		}
		return false;
	}

}
