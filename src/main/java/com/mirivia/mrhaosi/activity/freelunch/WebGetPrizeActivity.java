/*
 * Hosts a web-based prize draw in a WebView and links it to native screens. onCreate runs
 * initViews, which installs the page-alert handler and registers WebAppInterface under two
 * JavaScript names. It then runs initEvents, which calls initWeb to show the loading animation and
 * load the page with the current user's id and the intent's "qrcode" extra. MyWebViewClient keeps
 * navigation inside the WebView and swaps the animation for a tappable failure image when a load
 * ends or fails; tapping that image calls initWeb again. Page script calls share to open a bottom
 * share sheet, or checkPrize to open MyPrizeActivity.
 */
package com.mirivia.mrhaosi.activity.freelunch;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.center.myfreelunchorder.MyPrizeActivity;
import com.mirivia.mrhaosi.share.WeixinShareUtile;

/**
 * 抽奖活动页
 */
public class WebGetPrizeActivity extends BaseActivity {
	private WebView webView;
	private TextView errorMsg;
	private ImageView errorImage;
	/**
	 * Frame animation that showLoadingImg takes from errorImage's background and stopLoadingImg
	 * stops, so showLoadingImg must have run before any stop.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Share sheet built by WebAppInterface.share; each call replaces it with a new dialog, and the
	 * cancel button dismisses whichever one is held here.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		
		initViews();
		initData();
		initEvents();
	}
	
	private void initData() {
		
	}

	@SuppressLint("JavascriptInterface")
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
		((TextView) findViewById(R.id.title)).setText("抽奖");
		ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.webView);  
		webView.setWebChromeClient(new WebChromeClient(){
			// Shows page alert() calls as a native dialog that cannot be cancelled. Returning true
			// tells the WebView the alert is handled here, and the page waits until the OK button
			// calls result.confirm().
			@Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
				AlertDialog.Builder builder = new AlertDialog.Builder(WebGetPrizeActivity.this)
				.setTitle("提示信息")
				.setMessage(message)
				.setPositiveButton("ok",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
            }
		});
		// Both names are bound to separate WebAppInterface objects with the same two methods, so
		// page script can reach share and checkPrize through either name. They are registered
		// before initWeb issues its first load.
		webView.addJavascriptInterface(new WebAppInterface(this), "checkPrizeBtn");
		webView.addJavascriptInterface(new WebAppInterface(this), "shareBtn");
	}

	/**
	 * Runs once at start and again each time the failure image is tapped. It restarts the loading
	 * animation and reloads the whole page.
	 */
	private void initWeb() {
		showLoadingImg();
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true); 
		// The user id comes from MyApplication.getCurrentUser(), so a user must be logged in
		// before this screen opens. A missing "qrcode" extra is concatenated as the text "null".
		webView.loadUrl("http://www.app.example/App/Scratchcard/index.html?userId="+MyApplication.getCurrentUser().getUserId()+"&qrcode="+getIntent().getStringExtra("qrcode"));
		webView.setWebViewClient(new MyWebViewClient());
	}

	@Override
	protected void initEvents() {
		initWeb();
	}

	/*****************
	 * 加载中图标 *
	 *****************/
	private void showLoadingImg() {
		// Reuses the error layout as a loading overlay: the message is hidden, and errorImage
		// shows the waiting animation and ignores taps until loading ends.
		findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
		errorMsg.setVisibility(View.GONE);
		errorImage.setVisibility(View.VISIBLE);
		errorImage.setBackgroundResource(R.anim.waiting_anim);
		errorImage.setClickable(false);
		animationDrawable = (AnimationDrawable) errorImage.getBackground();
		animationDrawable.start();
	}

	/**
	 * Puts the overlay into its retry state: the failure image becomes tappable and the message is
	 * shown. Whether the overlay itself stays visible is decided by the caller.
	 */
	private void stopLoadingImg() {
		errorImage.setBackgroundResource(R.drawable.loading_fail);
		errorImage.setClickable(true);
		errorMsg.setVisibility(View.VISIBLE);
		animationDrawable.stop();
	}

	/**
	 * Any back key press closes the screen with the slide-out animation rather than stepping back
	 * through the WebView's history.
	 */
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
	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each link the page follows is loaded in this same WebView instead of being handed to
			// another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The message is hidden while loading, so it is visible here only if onReceivedError
			// has already run for this load, and then the overlay stays up. Example: a good load
			// finds the message gone and hides the overlay before stopLoadingImg runs.
			if (errorMsg.getVisibility() != View.VISIBLE) {
				findViewById(R.id.error_layout).setVisibility(View.GONE);
			}
			stopLoadingImg();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
			stopLoadingImg();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	public class WebAppInterface {
	    Context mContext;
	    WebAppInterface(Context c) {
	        mContext = c;
	    }

		@JavascriptInterface
	    public void share(String toast) {
	    	//这里是点击"分享"按钮响应的事件		
			runOnUiThread(new Runnable() { @Override public void run() { // Dialog 只能在 UI 线程创建

			// A new dialog is built on every call. It is stretched to mScreenWidth and anchored at
			// the bottom of the screen.
			dialog=new Dialog(WebGetPrizeActivity.this,R.style.my_dialog);
			dialog.setCanceledOnTouchOutside(true);
			View view =getLayoutInflater().inflate(R.layout.my_dialog_share, null);
			LinearLayout weixin_hy_layout=(LinearLayout)view.findViewById(R.id.weixin_hy_layout);
			LinearLayout weixin_pyq_layout=(LinearLayout)view.findViewById(R.id.weixin_pyq_layout);
			final WeixinShareUtile shareUtil=new WeixinShareUtile(WebGetPrizeActivity.this);;
			weixin_hy_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				// Both share buttons send the same title, text, launcher icon and link. A false
				// result from the share helper shows a toast saying the messaging app must be
				// installed.
				if(!shareUtil.weiXinShare("免费不止午餐，码上更有惊喜","豪斯先生每天10万份免费午餐进杭城，下载豪斯APP，免费午餐送给你，健康美食齐汇聚，还能扫码抽豪礼！",BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),
							"http://share.example/s?id=1")){
						showCommonToast("安装了微信才可以分享哦");
					}
				}
			});
			weixin_pyq_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!shareUtil.pengYouQuan("免费不止午餐，码上更有惊喜","豪斯先生每天10万份免费午餐进杭城，下载豪斯APP，免费午餐送给你，健康美食齐汇聚，还能扫码抽豪礼！",BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),
							"http://share.example/s?id=1")){
						showCommonToast("安装了微信才可以分享哦");
					}
				}
			});
			Button cancel=(Button)view.findViewById(R.id.cancel);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams dialogLp = dialogWindow.getAttributes();
			dialogLp.width=mScreenWidth; //宽度 
			dialogWindow.setGravity(Gravity.BOTTOM);
			// The changed width and gravity take effect only once the attributes are written back
			// with setAttributes.
			dialogWindow.setAttributes(dialogLp);
			dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			dialog.show();
			}});
	    }

		@JavascriptInterface
		public void checkPrize(String toast) {
			// JavaScript-bridge calls arrive off the UI thread. This one only starts
			// MyPrizeActivity with a slide-in transition, and the draw page stays loaded
			// underneath.
			Intent intent=new Intent(WebGetPrizeActivity.this, MyPrizeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.no_move);
		}
	}
}
