/*
 * Shows today's two free lunch offers and lets the user claim one, reloading the data each time
 * the screen resumes. initData shows a loading animation inside the error layout, requests the
 * lunches through BusinessProcessor, and its Handler callback fills the two lunch cards and sets
 * both claim buttons from the login state and the quota fields. The loaded FreeLunch is kept in a
 * field that the claim buttons later read to pass the chosen lunch to the confirm screen.
 * initViews must run before initEvents, because the listeners attach to views that initViews looks
 * up.
 */
package com.mirivia.mrhaosi.activity.freelunch;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.user.LoginActivity;
import com.mirivia.mrhaosi.bo.entity.FreeLunch;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.ImageLoaderUtil;

public class FreeLunchActivity extends BaseActivity {

	private ImageView p1;
	/**
	 * Reused as scratch for several views' layout params; lunch2_img ends up sharing the same
	 * params object as lunch1_img.
	 */
	private LinearLayout.LayoutParams lp;

	/**
	 * Replaced on each successful load; the claim buttons read lunch list entries 0 and 1 from it,
	 * so it stays null until a load succeeds.
	 */
	private FreeLunch fl;

	private ImageView lunch1_img, lunch2_img;
	private TextView lunch1_name, lunch2_name, lunch1_introduce,
			lunch2_introduce;
	private Button lunch1_get, lunch2_get;

	/**
	 * Started in showLoadingImg and stopped in stopLoadingImg, so stopLoadingImg relies on
	 * showLoadingImg having run first.
	 */
	private AnimationDrawable animationDrawable;
	private ImageView errorImage;
	private TextView errorMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freelunch);
		initViews();
		initEvents();
	}

	private void initData() {
		// The error layout doubles as the loading indicator; it is hidden only when the response
		// succeeds.
		showLoadingImg();
		BusinessProcessor.asyncHandle("freeLunchBO", "getTodayLunch",
				new Object[] {}, new Handler() {
					@SuppressWarnings("unchecked")
					@Override
					public void handleMessage(Message msg) {
						// The Handler is created on the thread calling initData (the UI thread
						// from onResume or a click), so this callback can update views directly.
						ResultBean<FreeLunch> result = (ResultBean<FreeLunch>) msg.obj;
						if (result.isSuccess()) {
							findViewById(R.id.error_layout).setVisibility(
									View.GONE);
							fl = result.getData();

							// Button state is chosen in order: logged out, then monthly quota used
							// up (getHasNum equals getTotalNum), then already taken today
							// (getHasBook is "1"), else claimable. For example, with has 20 and
							// total 20 the buttons show the used-up label and are disabled,
							// whatever getHasBook returns.
							if (MyApplication.getCurrentUser() == null) {
								lunch1_get
										.setBackgroundResource(R.drawable.btn_normal_no);
								// Left clickable while logged out so a tap can route to the login
								// screen.
								lunch1_get.setClickable(true);
								lunch1_get.setText("未登录");

								lunch2_get
										.setBackgroundResource(R.drawable.btn_normal_no);
								lunch2_get.setClickable(true);
								lunch2_get.setText("未登录");
							} else {
								if (fl.getHasNum().equals(fl.getTotalNum())) {
									lunch1_get
											.setBackgroundResource(R.drawable.btn_normal_no);
									lunch1_get.setClickable(false);
									lunch1_get.setText("当月领完");

									lunch2_get
											.setBackgroundResource(R.drawable.btn_normal_no);
									lunch2_get.setClickable(false);
									lunch2_get.setText("当月领完");
								} else if ("1".equals(fl.getHasBook())) {
									lunch1_get
											.setBackgroundResource(R.drawable.btn_normal_no);
									lunch1_get.setClickable(false);
									lunch1_get.setText("今日已领");

									lunch2_get
											.setBackgroundResource(R.drawable.btn_normal_no);
									lunch2_get.setClickable(false);
									lunch2_get.setText("今日已领");
								} else {
									lunch1_get
											.setBackgroundResource(R.drawable.selector_btn_orange);
									lunch1_get.setClickable(true);
									lunch1_get.setText("领取");

									lunch2_get
											.setBackgroundResource(R.drawable.selector_btn_orange);
									lunch2_get.setClickable(true);
									lunch2_get.setText("领取");
								}
							}

							// A null main image is replaced with an empty string before reaching
							// the loader, and loading_default is passed as the placeholder.
							ImageLoaderUtil.instance().displayRemoteImage(
									fl.getLunchList().get(0).getMain_img() == null ? ""
											: fl.getLunchList().get(0)
													.getMain_img(),
									lunch1_img, R.drawable.loading_default);
							lunch1_name.setText(fl.getLunchList().get(0)
									.getName());
							lunch1_introduce.setText(fl.getLunchList().get(0)
									.getIntroduce());

							ImageLoaderUtil.instance().displayRemoteImage(
									fl.getLunchList().get(1).getMain_img() == null ? ""
											: fl.getLunchList().get(1)
													.getMain_img(),
									lunch2_img, R.drawable.loading_default);
							lunch2_name.setText(fl.getLunchList().get(1)
									.getName());
							lunch2_introduce.setText(fl.getLunchList().get(1)
									.getIntroduce());
						} else {
							// On failure the error layout stays visible and ErrorCodeEnum fills
							// errorMsg with the message.
							ErrorCodeEnum.showErrorMsg(result,
									FreeLunchActivity.this, errorMsg);
						}
						// Runs on both paths; it swaps the spinner for the fail image and makes it
						// tappable again so the user can retry. After a success the whole error
						// layout is already gone.
						stopLoadingImg();
					}
				});
	}

	@Override
	protected void initViews() {
		errorMsg = (TextView) findViewById(R.id.errorMsg);
		errorImage = (ImageView) findViewById(R.id.errorImage);
		errorImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});

		p1 = (ImageView) findViewById(R.id.p1);
		lp = (LinearLayout.LayoutParams) p1.getLayoutParams();
		// Banner fills the screen width at a 24:11 ratio; for example a width of 1080 gives 1080 /
		// 24 * 11 = 495.
		lp.width = mScreenWidth;
		lp.height = (int) (((double) lp.width / 24) * 11);
		p1.setLayoutParams(lp);

		lunch1_img = (ImageView) findViewById(R.id.lunch1_img);
		lp = (LinearLayout.LayoutParams) lunch1_img.getLayoutParams();
		// Each lunch image is half of the screen width minus 72 pixels; for example 1080 gives
		// (1080 - 72) / 2.0 = 504.
		lp.height = (int) ((mScreenWidth - 72) / 2.0);
		lunch1_img.setLayoutParams(lp);

		lunch2_img = (ImageView) findViewById(R.id.lunch2_img);
		lunch2_img.setLayoutParams(lp);

		lunch1_name = (TextView) findViewById(R.id.lunch1_name);
		lunch2_name = (TextView) findViewById(R.id.lunch2_name);

		lunch1_introduce = (TextView) findViewById(R.id.lunch1_introduce);
		lunch2_introduce = (TextView) findViewById(R.id.lunch2_introduce);

		lunch1_get = (Button) findViewById(R.id.lunch1_get);
		lunch2_get = (Button) findViewById(R.id.lunch2_get);
	}

	/**
	 * Turns the error image into a spinner and makes it unclickable so no second load starts from
	 * it while loading.
	 */
	private void showLoadingImg() {
		findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
		errorMsg.setVisibility(View.GONE);
		errorImage.setVisibility(View.VISIBLE);
		errorImage.setBackgroundResource(R.anim.waiting_anim);
		errorImage.setClickable(false);
		// The background set just above is read back as an AnimationDrawable so it can be started
		// here and stopped later.
		animationDrawable = (AnimationDrawable) errorImage.getBackground();
		animationDrawable.start();
	}

	private void stopLoadingImg() {
		errorImage.setBackgroundResource(R.drawable.loading_fail);
		errorImage.setClickable(true);
		errorMsg.setVisibility(View.VISIBLE);
		animationDrawable.stop();
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.left_imgbtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same closing transition as the hardware back key in onKeyDown.
						finish();
						overridePendingTransition(R.anim.no_move,
								R.anim.right_out);
					}
				});

		/**
		 * 按钮点击事件
		 */
		lunch1_get.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked again at click time rather than relying on the label set when
				// the data loaded.
				if (MyApplication.getCurrentUser() == null) {// 未登录
					Intent intent = new Intent(FreeLunchActivity.this,
							LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.no_move);
				} else {
					Intent intent = new Intent(FreeLunchActivity.this,
							FreeLunchOrderConfirm.class);
					// The left button passes lunch list entry 0 as the "lunch" extra; the right
					// button passes entry 1.
					intent.putExtra("lunch", fl.getLunchList()
							.get(0));
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}
			}
		});
		lunch2_get.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.getCurrentUser() == null) {// 未登录
					Intent intent = new Intent(FreeLunchActivity.this,
							LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.no_move);
				} else {
					Intent intent = new Intent(FreeLunchActivity.this,
							FreeLunchOrderConfirm.class);
					intent.putExtra("lunch", fl.getLunchList()
							.get(1));
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}
			}
		});

		/**
		 * 规则点击
		 */
		findViewById(R.id.rule).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 规则内容
				 */
				final Dialog dialog = new Dialog(FreeLunchActivity.this,
						R.style.my_dialog);
				// Touching outside does not close the rules dialog; only the cancel button does.
				dialog.setCanceledOnTouchOutside(false);
				View view = getLayoutInflater().inflate(
						R.layout.my_dialog_web, null);
				final WebView mWebView = (WebView) view
						.findViewById(R.id.mWebView);

				mWebView.getSettings().setBuiltInZoomControls(true);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
					}
				});
				mWebView.setWebViewClient(new WebViewClient() {

					// Returning true after loading the URL here keeps followed links inside the
					// dialog's WebView.
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onReceivedSslError(WebView view,
							SslErrorHandler handler, SslError error) {
						// On an SSL error the load is cancelled, so the page is not shown.
						handler.cancel();
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						showProgress();
					}

					private void showProgress() {
					}

					private void dismissProgress() {
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						dismissProgress();
					}
				});
				mWebView.loadUrl("http://www.shop.example/app/Weixin/Rules/free_lunch.html");
				mWebView.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
				Button cancel = (Button) view.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// Window animations are applied after show, once the dialog window exists.
				dialog.setContentView(view);
				dialog.show();
				dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
			}
		});
	}

	@Override
	protected void onResume() {
		// Reloading on every resume refreshes the button states after returning from the login or
		// order confirm screen.
		initData();
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide-out transition as the title bar's back button.
		switch (keyCode) {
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
