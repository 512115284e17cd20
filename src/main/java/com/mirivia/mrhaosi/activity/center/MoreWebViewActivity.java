/*
 * Shows a fixed page of recommended apps in a WebView, with an overlay that plays a loading
 * animation until the page finishes or fails. initWeb shows the overlay, sets up the WebView and
 * loads the page. MyWebViewClient hides the overlay after a clean finish, or turns it into a
 * tappable failure image after an error; tapping that image calls initWeb again. Links tapped
 * inside the page open in an outside app.
 */
package com.mirivia.mrhaosi.activity.center;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;

public class MoreWebViewActivity extends BaseActivity {
	private WebView webView;
	private TextView errorMsg;
	private ImageView errorImage;
	/**
	 * Taken from errorImage's background by showLoadingImg; stopLoadingImg stops it, so it relies
	 * on showLoadingImg having run first.
	 */
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_more);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		errorMsg = (TextView) findViewById(R.id.errorMsg);
		errorImage = (ImageView) findViewById(R.id.errorImage);
		errorImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initWeb();

			}
		});
		((TextView) findViewById(R.id.title)).setText("推荐应用");
		ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MoreWebViewActivity.this.finish();
				// clearCache(true) removes cached disk files as well as memory cache.
				MoreWebViewActivity.this.webView.clearCache(true);
				MoreWebViewActivity.this.overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.webView);
	}

	/**
	 * Runs at start and on every retry tap, applying the same settings again each time.
	 */
	private void initWeb() {
		showLoadingImg();
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// 设置可以解析javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("https://www.shop.example/app/index.php/Weixin/Download/index.html");
		webView.setWebViewClient(new MyWebViewClient());

	}

	@Override
	protected void initEvents() {

		initWeb();
	}

	/**
	 * 显示加载图片
	 */
	private void showLoadingImg() {
		findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
		errorMsg.setVisibility(View.GONE);
		errorImage.setVisibility(View.VISIBLE);
		errorImage.setBackgroundResource(R.anim.waiting_anim);
		// The failure image is not clickable while loading, so taps cannot start another load
		// until stopLoadingImg enables it again.
		errorImage.setClickable(false);
		animationDrawable = (AnimationDrawable) errorImage.getBackground();
		animationDrawable.start();
	}

	/**
	 * 停止加载图片
	 */
	private void stopLoadingImg() {
		errorImage.setBackgroundResource(R.drawable.loading_fail);
		errorImage.setClickable(true);
		errorMsg.setVisibility(View.VISIBLE);
		animationDrawable.stop();
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {              
			                Uri myBlogUri = Uri.parse(url);  
	                        Intent intent = new Intent(Intent.ACTION_VIEW, myBlogUri);  
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // 没有能打开该链接的应用
                            }
                            return true;       
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// errorMsg is still GONE (set by showLoadingImg) unless onReceivedError already ran
			// stopLoadingImg. So a clean load hides the overlay, while a failed load keeps the
			// failure image showing.
			if (errorMsg.getVisibility() != View.VISIBLE) {
				findViewById(R.id.error_layout).setVisibility(View.GONE);
			}
			stopLoadingImg();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			stopLoadingImg();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Same exit as the title-bar back button, including the cache clear.
		case KeyEvent.KEYCODE_BACK:
			finish();
			webView.clearCache(true);
			overridePendingTransition(R.anim.no_move, R.anim.right_out);
			break;

		default:
			break;
		}
		return false;
	}
}
