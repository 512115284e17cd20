/*
 * A success screen shown after payment, with exits to the home screen or to the order list. The
 * header back button, the "goHome" button and the hardware back key all start MainActivity with
 * the same slide-out animation; "goOrder" starts MyOrderActivity instead. None of these handlers
 * calls finish, so this activity is only left behind by whatever the launched activity or the
 * system does with the back stack.
 */
package com.mirivia.mrhaosi.activity.ordering;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MainActivity;
import com.mirivia.mrhaosi.activity.center.myorder.MyOrderActivity;

public class PaySuccess extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		initViews();
		initEvents();
	}

	protected void initViews() {
		((TextView) findViewById(R.id.title)).setText("支付成功");
		ImageButton left_imgbtn = (ImageButton) this.findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back from this screen goes to the main screen rather than to the payment flow
				// that opened it.
				Intent intent = new Intent(PaySuccess.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);
	}

	protected void initEvents() {
		findViewById(R.id.goHome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaySuccess.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});

		findViewById(R.id.goOrder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaySuccess.this, MyOrderActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
	}

	/**
	 * Back is redirected to MainActivity. False is returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.no_move, R.anim.right_out);
			break;
		}
		return false;
	}
}
