/*
 * Product detail screen: fetches one product by the "id" extra, lets the user choose a quantity of
 * 1 or more, and writes it to the local cart database. While the request runs, error_layout shows
 * an animated waiting image. On success the layout is hidden and the fields are filled. On failure
 * the layout stays visible with an error message, and the image becomes a tap-to-retry button that
 * calls initData again. The cart badge is re-read from the database on resume and after adding.
 */
package com.mirivia.mrhaosi.activity.ordering;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.bo.entity.Product;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.db.ShopCarDbHelper;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.ImageLoaderUtil;

/**
 * 菜品详情页面
 */
public class ProductDetailsActivity extends BaseActivity {
	/**
	 * num holds the chosen quantity as text; the plus, minus and add-to-cart handlers parse it
	 * back to an int.
	 */
	private TextView cartNum, num,errorMsg;
	private String id;
	private Button add_btn, cut_btn, addCart;
	private ImageView img, errorImage;
	private ShopCarDbHelper db;
	/**
	 * Set only when a detail request succeeds; addCart writes this object to the cart.
	 */
	private Product product;
	private LinearLayout.LayoutParams lp;
	/**
	 * Waiting animation taken from errorImage's background; stopLoadingImg stops it.
	 */
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details);
		// The id must be set before initData, because it is the only request argument.
		id = getIntent().getStringExtra("id");
		initViews();
		initData();
		initEvents();
	}

	protected void initViews() {
		errorMsg = (TextView) findViewById(R.id.errorMsg);
		errorImage = (ImageView) findViewById(R.id.errorImage);
		errorImage.setOnClickListener(new View.OnClickListener() {//重新加载数据
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		ImageButton left_imgbtn = (ImageButton) this.findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);

		cartNum = (TextView) findViewById(R.id.cartNum);
		img = (ImageView) findViewById(R.id.img);
		lp = (LinearLayout.LayoutParams) img.getLayoutParams();
		// Square image: its height is set to the full screen width.
		lp.height = mScreenWidth;
		img.setLayoutParams(lp);
		num = (TextView) findViewById(R.id.num);
		add_btn = (Button) findViewById(R.id.add_btn);
		cut_btn = (Button) findViewById(R.id.cut_btn);
		addCart = (Button) findViewById(R.id.addCart);
	}

	private void initData() {
		// The waiting animation and its non-clickable state stop repeated taps while a request is
		// in flight.
		showLoadingImg();
		BusinessProcessor.asyncHandle("orderingBO", "productDetail", new Object[] { id }, new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				ResultBean<Product> result = (ResultBean<Product>) msg.obj;
				if(result.isSuccess()){//初始化数据
					findViewById(R.id.error_layout).setVisibility(View.GONE);
					product = result.getData();
					ImageLoaderUtil.instance().displayRemoteImage((product.getHttpMobImg() == null ? "" : product.getHttpMobImg()), img, R.drawable.loading_default);
					((TextView) findViewById(R.id.name)).setText(product.getName());
					((TextView) findViewById(R.id.commonPrice)).setText(product.getCommonPrice());
					((TextView) findViewById(R.id.price)).setText(product.getFlexiblePrice());
					// Each successful load resets the quantity to 1.
					num.setText("1");
				}else{//提示错误信息
					ErrorCodeEnum.showErrorMsg(result, ProductDetailsActivity.this, errorMsg);
				}
				// Runs after both outcomes. After a success error_layout is already hidden, so the
				// retry image and message it reveals only show after a failure.
				stopLoadingImg();
			}
		});
	}

	private void showLoadingImg() {// 显示等待动画
		findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
		errorMsg.setVisibility(View.GONE);
		errorImage.setVisibility(View.VISIBLE);
		// The background must be set before getBackground, which then returns the animation to
		// start.
		errorImage.setBackgroundResource(R.anim.waiting_anim);
		errorImage.setClickable(false);// 点击按钮无效
		animationDrawable = (AnimationDrawable) errorImage.getBackground();
		animationDrawable.start();
	}

	private void stopLoadingImg() {// 停止等待动画
		errorImage.setBackgroundResource(R.drawable.loading_fail);// 设定背景为刷新按钮
		errorImage.setClickable(true);// 点击按钮可用
		errorMsg.setVisibility(View.VISIBLE);
		animationDrawable.stop();
	}

	protected void initEvents() {
		findViewById(R.id.gouwuche).setOnClickListener(new View.OnClickListener() {// 购物车事件绑定
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductDetailsActivity.this,IsChoosedOrderListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.no_move);
			}
		});
		add_btn.setOnClickListener(new View.OnClickListener() {// 商品数量加一
			@Override
			public void onClick(View v) {
				num.setText(String.valueOf(Integer.parseInt(num.getText().toString()) + 1));
			}
		});
		cut_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The floor is 1; for example, 3 goes to 2, then to 1, and further taps leave it
				// at 1.
				if (!num.getText().toString().equals("1")) {
					num.setText(String.valueOf(Integer.parseInt(num.getText().toString()) - 1));
				}
			}
		});
		addCart.setOnClickListener(new View.OnClickListener() {// 加入购物车
			@Override
			public void onClick(View v) {
				db = new ShopCarDbHelper(ProductDetailsActivity.this);
				// Writes the product with the chosen quantity, then closes this screen.
				db.changeData(product, Integer.parseInt(num.getText().toString()));
				cartNum.setText(String.valueOf(db.getKindCount()));
				db.close();
				finish();
			}
		});
	}

	public void onResume() {
		super.onResume();
		// A new helper is opened and closed around each read, as in the other handlers here.
		db = new ShopCarDbHelper(this);
		cartNum.setText(String.valueOf(db.getKindCount()));
		db.close();
	}

	// 返回按钮事件监听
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
