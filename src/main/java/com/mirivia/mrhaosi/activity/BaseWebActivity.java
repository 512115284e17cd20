package com.mirivia.mrhaosi.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;

/**
 * 网页页面的基类：标题栏和WebView（layout activity_baseweb），子类设置标题、加载网址
 */
public class BaseWebActivity extends BaseActivity {
	protected TextView title;
	protected WebView mWebView;
	private View loading_indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baseweb);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		title = (TextView) findViewById(R.id.title);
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
		mWebView = (WebView) findViewById(R.id.baseweb_webview);
		loading_indicator = findViewById(R.id.baseweb_loading_indicator);
	}

	@Override
	protected void initEvents() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loading_indicator.setVisibility(View.GONE);
			}
		});
	}
}
