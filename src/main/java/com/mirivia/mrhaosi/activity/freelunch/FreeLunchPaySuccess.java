/*
 * Confirmation page shown after a free lunch order is paid, with a title, a back arrow and two
 * buttons. The back arrow, the goHome button and the hardware back key each start MainActivity,
 * while goOrder starts MyFreeLunchOrderActivity. None of them calls finish, so this page stays on
 * the back stack beneath whatever it opens.
 */
package com.mirivia.mrhaosi.activity.freelunch;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MainActivity;
import com.mirivia.mrhaosi.activity.center.myfreelunchorder.MyFreeLunchOrderActivity;

/**
 * @desc 免费午餐支付成功页面
 */
public class FreeLunchPaySuccess extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_pay_success);
		
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("支付成功");
		ImageButton left_imgbtn = (ImageButton)findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FreeLunchPaySuccess.this,MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.goHome).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FreeLunchPaySuccess.this,MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		findViewById(R.id.goOrder).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FreeLunchPaySuccess.this,MyFreeLunchOrderActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back opens MainActivity instead of returning to the payment page, which finished
				// itself before starting this one. The method returns false for every key and
				// never calls super.
				Intent intent = new Intent(FreeLunchPaySuccess.this,MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
				break;
		}
		return false;
	}
}
