package com.mirivia.mrhaosi.activity.center.myredpacket;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.alipay.util.PayResult;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.SharedConfig;

/**
 * 购买红包：选面值，支付宝付款
 */
public class BuyRedPacketActivity extends BaseActivity {
	private static final int SDK_PAY_FLAG = 1;
	// 面值选项及其面值（元）
	private int[] faceValueIds = { R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5 };
	private String[] faceValues = { "5", "10", "20", "50", "100" };
	private RadioGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_redpacket);

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title)).setText("购买红包");
		ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BuyRedPacketActivity.this.finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);
		group = (RadioGroup) findViewById(R.id.group);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < faceValueIds.length; i++) {
					if (group.getCheckedRadioButtonId() == faceValueIds[i]) {
						buy(faceValues[i]);
						return;
					}
				}
				showCommonToast("请选择红包面值");
			}
		});
	}

	private void buy(String faceValue) {
		showLoadingDialog(null);
		BusinessProcessor.asyncHandle("userBO", "buyOffSetToken", new Object[] {
				MyApplication.getCurrentUser().getUserId(), MyApplication.getCurrentUser().getSessionId(), faceValue },
				new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				ResultBean<String> result = (ResultBean<String>) msg.obj;
				if (result.isSuccess()) {
					final String orderInfo = result.getData();
					// 必须异步调用
					new Thread() {
						@Override
						public void run() {
							String payResult = new PayTask(BuyRedPacketActivity.this).pay(orderInfo);
							mHandler.obtainMessage(SDK_PAY_FLAG, payResult).sendToTarget();
						}
					}.start();
				} else {
					ErrorCodeEnum.showErrorMsg(result, BuyRedPacketActivity.this);
				}
				dismissLoadingDialog();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String resultStatus = new PayResult((String) msg.obj).getResultStatus();
			if (TextUtils.equals(resultStatus, "9000")) {
				// 红包列表、订单确认页回来时据此刷新红包
				new SharedConfig(BuyRedPacketActivity.this).GetConfig().edit().putBoolean("IsBuyRedPacket", true).commit();
				showCommonToast("购买成功");
				finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			} else if (TextUtils.equals(resultStatus, "8000")) {
				showCommonToast("支付结果确认中");
			} else {
				showCommonToast("支付失败");
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.no_move, R.anim.right_out);
			break;
		}
		return false;
	}
}
