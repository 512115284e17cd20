/*
 * Loads an advert for the "qrcode" extra, shows its title, image and an optional detail link, and
 * counts down the advert's seconds. When the countdown ends, it opens WebGetPrizeActivity with the
 * advert's code and title and closes itself. While the request runs, error_layout shows a spinning
 * animation. On failure, that layout stays visible with a message, and tapping the image retries
 * initData. The image is sized to the screen width minus 40 at a 3:4 aspect.
 */
package com.mirivia.mrhaosi.activity.freelunch;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.bo.entity.Advert;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.ImageLoaderUtil;

/**
 * 广告界面
 * 
 */
public class AdvertActivity extends BaseActivity {
	private TextView errorMsg, title, right_text, have_detail;
	private ImageView errorImage, img;
	private AnimationDrawable animationDrawable;
	private LinearLayout.LayoutParams lp;
	/**
	 * Set only on a successful load; the detail link listener and MyCount.onFinish both read it.
	 */
	private Advert ad;
	private MyCount mc;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_advert);
		// initViews must run before initData, because showLoadingImg uses errorMsg and errorImage.
		initViews();
		initData();
		initEvents();
	}

	/**
	 * 加载数据
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
		showLoadingImg();
		BusinessProcessor.asyncHandle("freeLunchBO", "getAdLink", new Object[] { getIntent()
				.getStringExtra("qrcode") }, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ResultBean<Advert> result = (ResultBean<Advert>) msg.obj;
				// If the user has already left, the handler returns before starting the countdown,
				// so no prize screen opens afterwards; stopLoadingImg is skipped too.
				if (isFinishing() || isDestroyed()) {
					return; // 用户已离开本页，不再开始倒计时
				}
				if (result.isSuccess()) {
					// Hiding the whole layout keeps it hidden, even though stopLoadingImg later
					// makes errorMsg visible inside it.
					findViewById(R.id.error_layout).setVisibility(View.GONE);
					ad = result.getData();
					title.setText(ad.getTitle());
					// A null image URL is replaced with an empty string before it reaches the
					// loader.
					ImageLoaderUtil.instance().displayRemoteImage(
							ad.getImg() == null ? "" : ad.getImg(), img,
							R.drawable.loading_default);
					// Type 1 hides the detail link; types 2 and 3 both show it and open ad's URL
					// with ACTION_VIEW; any other value leaves the link's visibility unchanged.
					switch (Integer.parseInt(ad.getType())) {
					case 1:
						have_detail.setVisibility(View.GONE);
						break;
					case 2:
						have_detail.setVisibility(View.VISIBLE);
						have_detail.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Uri myBlogUri = Uri.parse(ad.getUrl());
								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										myBlogUri);
								startActivity(intent);
							}
						});
						break;
					case 3:
						have_detail.setVisibility(View.VISIBLE);
						have_detail.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Uri myBlogUri = Uri.parse(ad.getUrl());
								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										myBlogUri);
								startActivity(intent);
							}
						});
						break;
					}

					// Seconds become milliseconds: "5" gives 5000 ms, ticking every 1000 ms.
					mc = new MyCount(Integer.parseInt(ad.getSeconds()) * 1000,
							1000); // 按广告给定的秒数倒计时，在onTick方法每秒执行一次。
					mc.start();
				} else {
					ErrorCodeEnum.showErrorMsg(result, AdvertActivity.this,
							errorMsg);
				}
				// Runs on both branches; after a failure it swaps the spinner for the failure
				// image, re-enables tapping for a retry and shows errorMsg.
				stopLoadingImg();
			}
		});
	}

	@Override
	protected void initViews() {
		// 错误信息
		errorMsg = (TextView) findViewById(R.id.errorMsg);
		errorImage = (ImageView) findViewById(R.id.errorImage);
		// A retry shows the loading animation again and repeats the request.
		errorImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initData();
			}
		});

		img = (ImageView) findViewById(R.id.img);
		lp = (LinearLayout.LayoutParams) img.getLayoutParams();
		// For example, a 1080-pixel screen gives a width of 1040 and a height of 1040 / 3.0 * 4.0
		// = 1386 after truncation.
		lp.width = mScreenWidth - 40;
		lp.height = (int) (lp.width / 3.0 * 4.0);
		img.setLayoutParams(lp);

		have_detail = (TextView) findViewById(R.id.have_detail);
		title = (TextView) findViewById(R.id.title);
		right_text = (TextView) findViewById(R.id.right_text);

		ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initEvents() {

	}

	/**
	 * 显示加载图片
	 */
	private void showLoadingImg() {
		findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
		errorMsg.setVisibility(View.GONE);
		errorImage.setVisibility(View.VISIBLE);
		errorImage.setBackgroundResource(R.anim.waiting_anim);
		// Tapping is disabled while loading so a retry cannot start a second request.
		errorImage.setClickable(false);
		// The drawable is kept so that stopLoadingImg can stop it after the background has been
		// replaced.
		animationDrawable = (AnimationDrawable) errorImage.getBackground();
		animationDrawable.start();
	}

	/**
	 * 停止加载图片动画
	 */
	private void stopLoadingImg() {
		errorImage.setBackgroundResource(R.drawable.loading_fail);
		errorImage.setClickable(true);
		errorMsg.setVisibility(View.VISIBLE);
		animationDrawable.stop();
	}

	/**
	 * 倒计时
	 * 
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Finishing after the launch keeps Back from returning to the advert.
			Intent intent = new Intent(AdvertActivity.this,
					WebGetPrizeActivity.class);
			intent.putExtra("qrcode", ad.getCode());
			intent.putExtra("title", ad.getTitle());
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.no_move);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 4700 ms shows as 4.
			right_text.setText("  " + millisUntilFinished / 1000 + "秒后进入抽奖  ");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is null if no load succeeded; cancelling stops onFinish from opening the prize
		// screen after this one is destroyed.
		if (mc != null) {
			mc.cancel();
		}
	}
}
