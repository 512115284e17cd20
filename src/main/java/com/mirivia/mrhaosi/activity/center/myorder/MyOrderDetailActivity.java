/*
 * Shows one order's details for the current user. onCreate reads the order id from the launching
 * Intent, binds the views and wires the call button, then goToDetail requests the order
 * asynchronously through BusinessProcessor and fills the screen in a Handler callback. While a
 * request runs, the shared error layout shows an animated loading image. When the request ends,
 * that image becomes a failure image that can be tapped to retry, and the layout is hidden only on
 * success. For an unpaid order a second button opens the payment screen; back, by title button or
 * hardware key, finishes with a slide-out animation.
 */
package com.mirivia.mrhaosi.activity.center.myorder;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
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
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.ordering.OrderPay;
import com.mirivia.mrhaosi.bo.entity.Order;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.ImageLoaderUtil;
import com.mirivia.mrhaosi.utils.MyTextUtils;
import com.mirivia.mrhaosi.utils.SharedConfig;

public class MyOrderDetailActivity extends BaseActivity {
	private TextView code;
	private TextView create_time;
	private TextView status;
	private TextView pay_type;
	private TextView contact;
	private TextView contact_tel;
	private TextView order_time;
	private TextView full_addr;
	private TextView total_num;
	private TextView price;
	private TextView fastmailPrice;
	private TextView red_p_price;
	private TextView fanqian_price;
	private TextView all_price;
	private LinearLayout allLayout;
	private Button btn1;
	private Button btn2;
	
	private TextView errorMsg;
	private ImageView errorImage;
	private AnimationDrawable animationDrawable;
	
	private String orderId;
	private Order order;
	
	private LinearLayout remark_layout;
	private TextView remarker;
	
	/**
	 * When true, the title back button stores it under the "isComment" key in SharedConfig; when
	 * false, nothing is written.
	 */
	private boolean isComment=false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder_detail);
		// getStringExtra yields null when the extra is absent, and that value goes unchanged into
		// the request arguments.
		this.orderId = this.getIntent().getStringExtra("orderId");
		this.initViews();
		this.initEvents();
		// Must follow initViews, because showLoadingImg and the result handler use the views bound
		// there.
		this.goToDetail();
	}

	@Override
	protected void initViews() {

		this.initNormalViews();
		
		this.code = (TextView) this.findViewById(R.id.code);
		this.create_time = (TextView)findViewById(R.id.create_time);
		this.status = (TextView)findViewById(R.id.status);
		this.pay_type = (TextView)findViewById(R.id.pay_type);
		
		this.contact =(TextView)findViewById(R.id.contact);
		this.contact_tel =(TextView)findViewById(R.id.contact_tel);
		this.order_time =(TextView)findViewById(R.id.order_time);
		this.full_addr =(TextView) findViewById(R.id.full_addr);
		
		this.total_num = (TextView) findViewById(R.id.total_num);
		this.price = (TextView) findViewById(R.id.price);
		this.fastmailPrice = (TextView) findViewById(R.id.fastmailPrice);
		this.red_p_price = (TextView) findViewById(R.id.red_p_price);
		this.fanqian_price = (TextView)findViewById(R.id.fanqian_price);
		this.all_price = (TextView)findViewById(R.id.all_price);
		this.btn1 = (Button) findViewById(R.id.btn1);
		this.btn2 = (Button) findViewById(R.id.btn2);
		this.allLayout = (LinearLayout) findViewById(R.id.allLayout);
		
		this.remark_layout=(LinearLayout) findViewById(R.id.remark_layout);
		this.remarker = (TextView) findViewById(R.id.remarker);
	}
	private void initNormalViews() {
		this.errorMsg = (TextView) findViewById(R.id.errorMsg);
		this.errorImage = (ImageView) findViewById(R.id.errorImage);
		// Tapping the error image retries the load. showLoadingImg makes it unclickable, so a tap
		// during loading cannot start a second request.
		errorImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToDetail();
			}
		});
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText("订单详情");

		ImageButton left_imgbtn = (ImageButton) this
				.findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				// The preference is committed synchronously and only when isComment is set, so a
				// false value leaves any stored value untouched.
				SharedConfig sc = new SharedConfig(MyOrderDetailActivity.this);
				if (isComment) {
					sc
							.GetConfig().edit().putBoolean("isComment",
									isComment).commit();
				}
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initEvents() {
		this.btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the service number from string resources
				// already filled in, but does not place the call itself.
				Uri uri = Uri.parse("tel:" + MyOrderDetailActivity.this.
						getResources().getString(R.string.service_tel));   
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);   
				startActivity(intent);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void goToDetail() {
		this.showLoadingImg();
		// Arguments are the user id as a string, the session id and the order id. The Handler is
		// created on the calling thread, which here is the UI thread, so handleMessage may touch
		// views.
		BusinessProcessor.asyncHandle("myOrderBO", "userOrderDetail", new Object[] {
				String.valueOf(MyApplication.getCurrentUser().getUserId()),
				MyApplication.getCurrentUser().getSessionId(),
				this.orderId }, new Handler()
				{
					@Override
					public void handleMessage(Message msg) {
						ResultBean<Order> result = (ResultBean<Order>)msg.obj;
						if (result.isSuccess()) {
							findViewById(R.id.error_layout).setVisibility(View.GONE);
							
							order = result.getData();
							
							// The remark row is shown only for a non-null, non-empty remark;
							// otherwise it is hidden, so stale text from an earlier load never
							// shows.
							if(MyOrderDetailActivity.this.order.getRemarker()!=null&&
									MyOrderDetailActivity.this.order.getRemarker().length()!=0){
								MyOrderDetailActivity.this.remark_layout.setVisibility(View.VISIBLE);
								MyOrderDetailActivity.this.remarker.setText(MyOrderDetailActivity.this.order.getRemarker());
							}
							else{
								MyOrderDetailActivity.this.remark_layout.setVisibility(View.GONE);
							}
							
							MyOrderDetailActivity.this.code.setText(order.getCode());
							MyOrderDetailActivity.this.create_time.setText(order.getCreateTime());
							MyOrderDetailActivity.this.pay_type.setText(order.getPayType());
							MyOrderDetailActivity.this.contact.setText(order.getUserAddr().getContact());
							MyOrderDetailActivity.this.contact_tel.setText(order.getUserAddr().getContactTel());
							MyOrderDetailActivity.this.order_time.setText(order.getOrderTime());
							MyOrderDetailActivity.this.full_addr.setText(order.getUserAddr().getFullAddr());
							
							MyOrderDetailActivity.this.total_num.setText(order.getTotalNum());
							
							// Goods subtotal is the sum of unit real price times count, e.g.
							// 12.5×2 plus 3×1 gives 28.0, passed as "28.0" to showPrice. A
							// non-numeric price or count throws NumberFormatException here.
							double products_price = 0;
							for(Order.FirstGoods fg: order.getOrderGoodsList()){
								products_price+=
										Double.parseDouble(fg.getRealGoodPrice())*Integer.parseInt(fg.getNum());
							}
							MyOrderDetailActivity.this.price.setText(MyTextUtils.showPrice(String.valueOf(products_price)));
							
							// Shipping is shown with "+" and the offset and mkd values with "-".
							// The total below is the server's real price and is not recomputed
							// from these parts.
							MyOrderDetailActivity.this.fastmailPrice.setText("+"+MyTextUtils.showPrice(String.valueOf(order.getFastmailPrice())));
							
							MyOrderDetailActivity.this.red_p_price.setText("-"+MyTextUtils.showPrice(String.valueOf(order.getOffsetValue())));
							MyOrderDetailActivity.this.fanqian_price.setText("-"+MyTextUtils.showPrice
									(String.valueOf(order.getMkdValue())));
							
							MyOrderDetailActivity.this.all_price.setText(MyTextUtils.showPrice(String.valueOf(order.getRealPrice()))+"元");
							
							
							// Codes map to unpaid (1, with a pay button), paid (2), awaiting
							// delivery (3), delivering (4), delivered (5) and invalid (7). Any
							// other value matches no case and leaves the status text and btn2 as
							// they were.
							switch (Integer.parseInt(order.getStatus())) {
							case 1:
								MyOrderDetailActivity.this.status.setText("未付款");
								// The padding spaces widen the button label.
								MyOrderDetailActivity.this.btn2.setText("      付款      ");
								MyOrderDetailActivity.this.btn2.setVisibility(View.VISIBLE);
								MyOrderDetailActivity.this.btn2.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(MyOrderDetailActivity.this,OrderPay.class);
										// order is read from the field at click time, so a later
										// reload's order is what gets paid.
										intent.putExtra("orderId", order.getId());
										intent.putExtra("realPrice", order.getRealPrice());
										MyOrderDetailActivity.this.startActivity(intent);
										overridePendingTransition(R.anim.right_in,
												R.anim.no_move);
									}
							    });
								break;
							case 2:
								MyOrderDetailActivity.this.btn2.setVisibility(View.GONE);
								MyOrderDetailActivity.this.status.setText("已付款");
								break;
							case 3:
								MyOrderDetailActivity.this.btn2.setVisibility(View.GONE);
								MyOrderDetailActivity.this.status.setText("等待配送");
								break;
							case 4:
								MyOrderDetailActivity.this.btn2.setVisibility(View.GONE);
								MyOrderDetailActivity.this.status.setText("配送中");
								break;
							case 5:
								MyOrderDetailActivity.this.btn2.setVisibility(View.GONE);
								MyOrderDetailActivity.this.status.setText("配送完成");
								break;
							case 7:
								MyOrderDetailActivity.this.btn2.setVisibility(View.GONE);
								MyOrderDetailActivity.this.status.setText("失效");
								break;
							}
							// Clearing first keeps a retry from appending a second copy of every
							// goods row.
							MyOrderDetailActivity.this.allLayout.removeAllViews();
							for(int i=0;i<order.getOrderGoodsList().size();i++){
								// One row is inflated per goods entry. With a null parent, the row
								// root's own layout params are not applied.
								View convertView = getLayoutInflater().inflate(R.layout.myorder_detail_item, null);
								ImageView img = (ImageView)convertView.findViewById(R.id.img);
								ImageLoaderUtil.instance().displayRemoteImage(order.getOrderGoodsList().
										get(i).getHttpMobImg(),img,-1);
								
								TextView name = (TextView)convertView.findViewById(R.id.name);
								name.setText(order.getOrderGoodsList().get(i).getName());
								TextView num = (TextView)convertView.findViewById(R.id.num);
								num.setText("x"+order.getOrderGoodsList().get(i).getNum());
								
								TextView price = (TextView)convertView.findViewById(R.id.price);
								// The row shows the unit price, not price multiplied by count.
								price.setText("￥"+order.getOrderGoodsList().get(i).getRealGoodPrice());
								
								allLayout.addView(convertView);
							}
						} else {
							ErrorCodeEnum.showErrorMsg(result, MyOrderDetailActivity.this);
						}
						// Runs after success and failure alike. On success error_layout is already
						// gone, so the failure image and message only become visible after a
						// failed load.
						stopLoadingImg();
					}
		});
	}
	
	private void showLoadingImg() {
		findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
		this.errorMsg.setVisibility(View.GONE);
		this.errorImage.setVisibility(View.VISIBLE);
		// The background must be set before getBackground is cast, and waiting_anim must resolve
		// to an AnimationDrawable for that cast to succeed.
		this.errorImage.setBackgroundResource(R.anim.waiting_anim);
		this.errorImage.setClickable(false);
		// Kept in a field so stopLoadingImg can stop the same drawable.
		animationDrawable = (AnimationDrawable) errorImage.getBackground();
		animationDrawable.start();
	}

	private void stopLoadingImg() {
		// Swapping the background leaves the failure image and message ready. They stay hidden
		// from view unless error_layout is still visible.
		this.errorImage.setBackgroundResource(R.drawable.loading_fail);
		this.errorImage.setClickable(true);
		this.errorMsg.setVisibility(View.VISIBLE);
		// Relies on showLoadingImg having set animationDrawable first; each goToDetail call does
		// so before sending its request.
		animationDrawable.stop();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Finishing here skips the isComment preference write done by the title back button.
			this.finish();
			this.overridePendingTransition(R.anim.no_move, R.anim.right_out);
			break;
		default:
			break;
		}
		// Returns false even for back, so the key event is not reported as consumed after finish
		// has been called.
		return false;
	}
	
}
