/*
 * Shows a static about screen with a title, a back button, an underlined hotline number and a web
 * link. Tapping the hotline opens the dialer with the number filled in, and tapping the link opens
 * it with ACTION_VIEW. onCreate calls initViews before initEvents because the click listeners are
 * attached to the fields that initViews assigns.
 */
package com.mirivia.mrhaosi.activity.center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.utils.MyTextUtils;

/**
 * 关于我们界面
 * 
 */
public class AboutUsActivity extends BaseActivity {

	private TextView webUrl;
	private TextView hotline;
	/**
	 * The same constant is shown on screen and put into the tel: URI, so changing it here updates
	 * both.
	 */
	private static final String hotline_phone="400-000-0000";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
	
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText("关于豪斯先生");
		
		ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);

		webUrl = (TextView) findViewById(R.id.webUrl);
		
		hotline=(TextView)findViewById(R.id.hotline);
		hotline.setText(hotline_phone);
		// The underline runs from index 0 to the full text length, so it covers the whole number.
		MyTextUtils.addUnderlineText(this, hotline, 0, hotline.getText().length());		

	}

	@Override
	protected void initEvents() {
		hotline.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:"+hotline_phone);
		        // ACTION_DIAL only fills in the dialer and leaves the user to place the call.
		        Intent intent = new Intent(Intent.ACTION_DIAL,uri);
		        startActivity(intent);
			}
		});
		
		
		webUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri myBlogUri = Uri.parse("http://www.company.example");
				Intent it = new Intent(Intent.ACTION_VIEW, myBlogUri);
				startActivity(it);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same exit animation as the title-bar button; every key,
		// back included, returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.no_move, R.anim.right_out);
			break;
		}
		return false;
	}

}
