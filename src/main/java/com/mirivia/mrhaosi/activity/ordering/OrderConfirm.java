/*
 * Builds and submits an order from the local shopping-cart table. onCreate reads every cart row
 * into allCartEntityList and sums productPrice; onResume then requests order data
 * ("goCreateOrder"), whose reply fills orderConfirmMsg, allPrice, the address, the red packets,
 * dates and lunchTimeList. showPrice recomputes the payable total whenever a checkbox or red
 * packet changes, and leaves the balance amount in di_fanqian. The choice fields redpacketflag,
 * dateflag and timeflag are shared by the dialogs and createOrder, which sends them to
 * "createOrder", opens OrderPay with the returned order id and empties the cart.
 */
package com.mirivia.mrhaosi.activity.ordering;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.center.address.AddressList;
import com.mirivia.mrhaosi.activity.center.address.CreateNewAddress;
import com.mirivia.mrhaosi.activity.center.myredpacket.BuyRedPacketActivity;
import com.mirivia.mrhaosi.bo.entity.Address;
import com.mirivia.mrhaosi.bo.entity.CartEntity;
import com.mirivia.mrhaosi.bo.entity.OrderConfirmMsg;
import com.mirivia.mrhaosi.bo.entity.TimeItem;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.db.CurrentUserDbHelper;
import com.mirivia.mrhaosi.db.ShopCarDbHelper;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.MyTextUtils;
import com.mirivia.mrhaosi.utils.SharedConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 订单确定
 * 
 * */
public class OrderConfirm extends BaseActivity {
	private TextView choose_time_text,red_packet,errorMsg, address, all_price, price, fastmailPrice,red_p_price,fanqian,fanqian_price,fanqian_explain_text;
	private LinearLayout red_packet_layout;
	private EditText beizhu;
	private AnimationDrawable animationDrawable;
	private ImageView errorImage;
	private ShopCarDbHelper db;
	private TextView red_packet_null;
	private CheckBox check_box_red_packet,check_box_fanqian;
	private LinearLayout address_layout;
	private Dialog dialog;
	/**
	 * Date strings from the server; the time dialog compares them with today in "yyyy-MM-dd" form,
	 * and createOrder parses them with the same pattern.
	 */
	private List<String> dates;
	/**
	 * Set only by the time dialog's save button; the submit button refuses to continue while it is
	 * false.
	 */
	private boolean isChooseTime = false;
	/**
	 * productPrice is the cart subtotal summed in getData; allPrice is that subtotal plus the
	 * server's delivery fee, unless the subtotal is 50 or more.
	 */
	private double productPrice = 0,allPrice = 0;
	private List<TimeItem> lunchTimeList;
	private List<CartEntity> allCartEntityList;
	private OrderConfirmMsg orderConfirmMsg;
	/**
	 * redpacketflag indexes getOffsetList(); dateflag and timeflag index dates and lunchTimeList;
	 * changeTimeflag holds the time slot picked in the open dialog until save. As int fields they
	 * start at 0, so the first entries are preselected.
	 */
	private int redpacketflag,changeTimeflag,timeflag,dateflag;
	/**
	 * Balance deduction worked out by showPrice. It is reset to "0" on each call and read by
	 * createOrder.
	 */
	private String di_fanqian;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		initViews();
		initEvents();
		getData();
	}

	/**
	 * Reads columns by position: 0 id, 1 name, 2 img, 3 count, 4 price. The subtotal adds price ×
	 * count per row, e.g. rows (12.5, 2) and (8, 1) give 33.0. It adds onto productPrice rather
	 * than resetting it, and a non-numeric price or count throws.
	 */
	private void getData() {
		db = new ShopCarDbHelper(this);
		allCartEntityList = new ArrayList<CartEntity>();
		CartEntity c;
		Cursor mCursor = db.selectAll();
		while (mCursor.moveToNext()) {
			c = new CartEntity();
			c.setId(mCursor.getString(0));
			c.setName(mCursor.getString(1));
			c.setImg(mCursor.getString(2));
			c.setCount(mCursor.getString(3));
			c.setPrice(mCursor.getString(4));
			allCartEntityList.add(c);
			productPrice += Double.parseDouble(mCursor.getString(4)) * Integer.parseInt(mCursor.getString(3));
		}
		price.setText(MyTextUtils.showPrice(String.valueOf(productPrice)));
		mCursor.close();
		db.close();
	}

	@Override
	protected void initViews() {
		initNormalViews();

		choose_time_text = (TextView)findViewById(R.id.choose_time_text);
		red_packet_layout = (LinearLayout) findViewById(R.id.red_packet_layout);
		red_packet_null = (TextView) findViewById(R.id.red_packet_null);

		red_packet = (TextView) findViewById(R.id.red_packet);
		check_box_red_packet = (CheckBox) findViewById(R.id.check_box_red_packet);
		check_box_fanqian = (CheckBox) findViewById(R.id.check_box_fanqian);
		address = (TextView) findViewById(R.id.address);
		address_layout = (LinearLayout) findViewById(R.id.address_layout);

		all_price = (TextView) findViewById(R.id.all_price);
		beizhu = (EditText) findViewById(R.id.beizhu);
		fanqian_explain_text = (TextView) findViewById(R.id.fanqian_explain_text);
		fanqian = (TextView) findViewById(R.id.fanqian);
		price = (TextView) findViewById(R.id.price);
		fastmailPrice = (TextView) findViewById(R.id.fastmailPrice);
		red_p_price = (TextView) findViewById(R.id.red_p_price);
		fanqian_price = (TextView) findViewById(R.id.fanqian_price);
	}

	/**
	 * The error/loading area doubles as a retry button: tapping errorImage calls getOtherMsg
	 * again. The title back button closes the screen with the slide-out animation.
	 */
	private void initNormalViews() {
		errorMsg = (TextView) findViewById(R.id.errorMsg);
		errorImage = (ImageView) findViewById(R.id.errorImage);
		errorImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getOtherMsg();
			}
		});

		((TextView) findViewById(R.id.title)).setText("订单确认");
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
	}

	/**
	 * The waiting animation is made unclickable so no retry starts while a request is running. The
	 * drawable is kept in animationDrawable for stopLoadingImg.
	 */
	private void showLoadingImg() {
		findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
		errorMsg.setVisibility(View.GONE);
		errorImage.setVisibility(View.VISIBLE);
		errorImage.setBackgroundResource(R.anim.waiting_anim);
		errorImage.setClickable(false);
		animationDrawable = (AnimationDrawable) errorImage.getBackground();
		animationDrawable.start();
	}

	/**
	 * Runs after every reply and needs showLoadingImg to have run first, since that sets
	 * animationDrawable. It swaps in the failure image and makes it tappable for a retry; after a
	 * success error_layout is already hidden.
	 */
	private void stopLoadingImg() {
		errorImage.setBackgroundResource(R.drawable.loading_fail);
		errorImage.setClickable(true);
		errorMsg.setVisibility(View.VISIBLE);
		animationDrawable.stop();
	}

	/**
	 * Asynchronous call by bean and method name with user id and session id. The reply comes back
	 * as a ResultBean in msg.obj to a Handler created here on the UI thread, so the view updates
	 * below run on that thread.
	 */
	private void getOtherMsg() {
		showLoadingImg();
		BusinessProcessor.asyncHandle("orderingBO", "goCreateOrder", new Object[] { MyApplication.getCurrentUser().getUserId(),
				MyApplication.getCurrentUser().getSessionId() }, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				ResultBean<OrderConfirmMsg> result = (ResultBean<OrderConfirmMsg>) msg.obj;
				if (result.isSuccess()) {
					findViewById(R.id.error_layout).setVisibility(View.GONE);
					orderConfirmMsg = result.getData();
					CurrentUserDbHelper db = new CurrentUserDbHelper(OrderConfirm.this);
					// The pay password returned with the order data is written both to the local
					// user table and to the in-memory current user.
					db.update(orderConfirmMsg.getPayPassword(),MyApplication.getCurrentUser().getUserId());
					db.close();
					MyApplication.getCurrentUser().setPayPassword(orderConfirmMsg.getPayPassword());
					// Free-delivery rule: a subtotal of 48 with fee "5" gives allPrice 53, while a
					// subtotal of 50 gives allPrice 50.
					if (productPrice >= 50) {
						fastmailPrice.setText("+0(满50免)");
						allPrice = productPrice;
					} else {
						fastmailPrice.setText("+" + orderConfirmMsg.getFastmailPrice());
						allPrice = productPrice + Double.parseDouble(orderConfirmMsg.getFastmailPrice());
					}
					fanqian.setText(orderConfirmMsg.getMakeDinnerBalance());
					dates = orderConfirmMsg.getDateList();
					lunchTimeList = orderConfirmMsg.getMailTime().getLunchTimeList();
					// A null full address means the user has none. The dialog then forces them
					// either to add one or to leave.
					if (orderConfirmMsg.getUserAddr().getFullAddr() == null) {
						showNoAddressDialog();
					} else {
						address.setText(orderConfirmMsg.getUserAddr().getFullAddr() + "\n" + orderConfirmMsg.getUserAddr().getContact() + "    " + orderConfirmMsg.getUserAddr().getContactTel());
					}
					// The label shows the first red packet. If setChecked changes the box state,
					// the listener attached in onResume already runs showPrice; the explicit call
					// below covers the case where the state does not change.
					if (orderConfirmMsg.getOffsetList() != null && orderConfirmMsg.getOffsetList().size() != 0) {
						red_packet_layout.setVisibility(View.VISIBLE);
						red_packet_null.setVisibility(View.GONE);
						check_box_red_packet.setChecked(true);
						red_packet.setText("红包￥" + orderConfirmMsg.getOffsetList().get(0).getFaceValue());
					} else {
						red_packet_layout.setVisibility(View.GONE);
						red_packet_null.setVisibility(View.VISIBLE);
						check_box_red_packet.setChecked(false);
					}
					showPrice();
				} else {
					ErrorCodeEnum.showErrorMsg(result, OrderConfirm.this, errorMsg);
				}
				stopLoadingImg();
			}
		});
	}

	/**
	 * Picks one of four cases from the two checkboxes, using allPrice, the chosen red packet face
	 * value and getMakeDinnerBalance. Example with allPrice 53, packet 10, balance 20 and both
	 * boxes checked: 53−10=43 exceeds 20, so the last inner branch shows a total of 23, −10, −20,
	 * and di_fanqian becomes 20. With balance 50 the middle branch shows 0 and deducts 43. With a
	 * packet of 60 the first branch applies.
	 */
	private void showPrice() {
		check_box_fanqian.setVisibility(View.VISIBLE);
		// Each call restores the balance checkbox and clears the deduction; the branches below may
		// hide the checkbox again or set di_fanqian.
		di_fanqian = "0";
		if (check_box_red_packet.isChecked() && check_box_fanqian.isChecked()) {
			if (Double.parseDouble(orderConfirmMsg.getOffsetList().get(redpacketflag).getFaceValue()) >= allPrice) {
				all_price.setText("0元");
				red_p_price.setText("-" + MyTextUtils.showPrice(orderConfirmMsg.getOffsetList().get(redpacketflag).getFaceValue()));
				fanqian_price.setText("-0");
				// Unchecking here runs showPrice again through the listener set in onResume. That
				// nested call takes the red-packet-only branch, which leaves the red packet label
				// at the capped allPrice.
				check_box_fanqian.setChecked(false);
				check_box_fanqian.setVisibility(View.GONE);
			} else if (Double.parseDouble(orderConfirmMsg.getMakeDinnerBalance()) >= allPrice - Double.parseDouble(orderConfirmMsg.getOffsetList().get(redpacketflag).getFaceValue())) {
				all_price.setText("0元");
				red_p_price.setText("-" + MyTextUtils.showPrice(orderConfirmMsg.getOffsetList().get(redpacketflag).getFaceValue()));
				fanqian_price.setText("-" + MyTextUtils.showPrice(String.valueOf(allPrice - Double.parseDouble(orderConfirmMsg.getOffsetList().get(redpacketflag).getFaceValue()))));
				di_fanqian = MyTextUtils.showPrice(String.valueOf(allPrice - Double.parseDouble(orderConfirmMsg.getOffsetList().get(redpacketflag).getFaceValue())));
			} else {
				all_price.setText(MyTextUtils.showPrice(String.valueOf(allPrice - Double.parseDouble(orderConfirmMsg.getOffsetList().get(redpacketflag).getFaceValue()) - Double.parseDouble(orderConfirmMsg.getMakeDinnerBalance()))) + "元");
				red_p_price.setText("-" + MyTextUtils.showPrice(orderConfirmMsg.getOffsetList().get(redpacketflag).getFaceValue()));
				fanqian_price.setText("-" + MyTextUtils.showPrice(orderConfirmMsg.getMakeDinnerBalance()));
				di_fanqian = MyTextUtils.showPrice(orderConfirmMsg.getMakeDinnerBalance());
			}
		} else if(check_box_red_packet.isChecked()) {
			// When the packet alone covers the total, the deduction shown is capped at allPrice,
			// and the balance option is hidden because nothing is left to pay.
			if (Double.parseDouble(orderConfirmMsg.getOffsetList().get(redpacketflag).getFaceValue()) >= allPrice) {
				all_price.setText("0元");
				red_p_price.setText("-" + MyTextUtils.showPrice(String.valueOf(allPrice)));
				fanqian_price.setText("-0");
				check_box_fanqian.setChecked(false);
				check_box_fanqian.setVisibility(View.GONE);
			} else {
				all_price.setText(MyTextUtils.showPrice(String.valueOf(allPrice - Double.parseDouble(orderConfirmMsg.getOffsetList().get(redpacketflag).getFaceValue()))) + "元");
				red_p_price.setText("-" + MyTextUtils.showPrice(String.valueOf(Double.parseDouble(orderConfirmMsg.getOffsetList().get(redpacketflag).getFaceValue()))));
				fanqian_price.setText("-0");
			}
		} else if(check_box_fanqian.isChecked()) {
			// Balance only: allPrice 53 with balance 60 shows a total of 0 and sets di_fanqian to
			// the formatted 53. Balance 20 shows 33 and sets di_fanqian to 20.
			if (Double.parseDouble(orderConfirmMsg.getMakeDinnerBalance()) >= allPrice) {
				all_price.setText("0元");
				red_p_price.setText("-0");
				fanqian_price.setText("-" + MyTextUtils.showPrice(String.valueOf(allPrice)));
				di_fanqian = String.valueOf(MyTextUtils.showPrice(String.valueOf(allPrice)));
			} else {
				all_price.setText(MyTextUtils.showPrice(String.valueOf(allPrice - Double.parseDouble(orderConfirmMsg.getMakeDinnerBalance()))) + "元");
				red_p_price.setText("-0");
				fanqian_price.setText("-" + MyTextUtils.showPrice(orderConfirmMsg.getMakeDinnerBalance()));
				di_fanqian = MyTextUtils.showPrice(orderConfirmMsg.getMakeDinnerBalance());
			}
		} else {
			// Neither deduction applies, so the full allPrice is payable.
			all_price.setText(MyTextUtils.showPrice(String.valueOf(allPrice)) + "元");
			red_p_price.setText("-0");
			fanqian_price.setText("-0");
		}
	}

	// 没有地址的情况
	protected void showNoAddressDialog() {
		// The dialog is kept in the dialog field so onActivityResult can dismiss it when an
		// address has been created. Outside taps are ignored, and both the cancel button and a
		// back-key cancel close the whole screen.
		dialog = new Dialog(this, R.style.my_dialog);
		dialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.my_dialog_explain, null);
		((TextView) view.findViewById(R.id.msg)).setText("亲，还没有添加过配送地址哦");
		Button submit = (Button) view.findViewById(R.id.submit);
		submit.setText("添加地址");
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setText("取消");
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderConfirm.this, CreateNewAddress.class);
				intent.putExtra("fromOrderConfirm", true);
				// onActivityResult switches on resultCode, not on this request code.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.right_in, R.anim.no_move);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		dialog.setContentView(view);
		dialog.show();
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 1 dismisses the Dialog currently in the field (set by showNoAddressDialog or
		// showChooseTimeDialog) and reloads all order data. resultCode 2 carries a chosen Address
		// under "theChooseAddress" and replaces the address shown; it reloads instead if no order
		// data has been loaded yet.
		switch (resultCode) {
		case 1:
			dialog.dismiss();
			getOtherMsg();
			break;
		case 2:
			if (orderConfirmMsg != null) {
				orderConfirmMsg.setUserAddr((Address) data.getSerializableExtra("theChooseAddress"));
				// Joins getFullAddr and getAddr on the first line, then contact and phone on the
				// second.
				address.setText(orderConfirmMsg.getUserAddr().getFullAddr() + orderConfirmMsg.getUserAddr().getAddr() + "\n" + orderConfirmMsg.getUserAddr().getContact() + "    "
						+ orderConfirmMsg.getUserAddr().getContactTel());
			} else {
				getOtherMsg();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initEvents() {
		// Opens an explanation dialog holding a WebView with JavaScript and zoom controls enabled.
		// Its Cancel button is the only way to close it, since outside taps are ignored.
		fanqian_explain_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提示框
				final Dialog dialog = new Dialog(OrderConfirm.this, R.style.my_dialog);
				dialog.setCanceledOnTouchOutside(false);
				View view = getLayoutInflater().inflate(R.layout.my_dialog_web, null);
				WebView mWebView = (WebView) view.findViewById(R.id.mWebView);
				mWebView.getSettings().setBuiltInZoomControls(true);
				mWebView.getSettings().setJavaScriptEnabled(true);// 可用JS
				mWebView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
					}
				});
				mWebView.setWebViewClient(new WebViewClient() {
					// 通知主程序打开url
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
						// Any certificate error cancels loading of that page.
						handler.cancel();
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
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
				mWebView.loadUrl("http://www.shop.example/Weixin/Rules/fanqian");
				mWebView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
				Button cancel = (Button) view.findViewById(R.id.cancel);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);
				dialog.show();
				dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
			}
		});

		// Uses the same request code as the add-address flow; the chosen address comes back in
		// onActivityResult under resultCode 2.
		address_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderConfirm.this, AddressList.class);
				intent.putExtra("fromOrderConfirm", true);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.right_in, R.anim.no_move);
			}
		});
		choose_time_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooseTimeDialog();
			}
		});
		red_packet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRedPacketDialog();
			}
		});
		// Started without a result. Fresh red-packet data is fetched in onResume only when the
		// "IsBuyRedPacket" preference is true.
		findViewById(R.id.go_buy_red_packet).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderConfirm.this, BuyRedPacketActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.no_move);
			}
		});
		findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // A delivery time must be saved first. After that, the address warning appears
				 // until the user has set "noShowWorn".
				 if (!isChooseTime) {
					 showCommonToast("请选择配送时间");
				 } else {
					 SharedConfig sc = new SharedConfig(OrderConfirm.this);
					 if (sc.GetConfig().getBoolean("noShowWorn", false)) {
						 createOrder();
					 } else {
						 noShowWornDialog();
					 }
				 }
			}
		});
	}
	
	/**
	 * The pay button creates the order. The other button only stores "noShowWorn" = true and
	 * closes, so this submit does not go ahead but later submits skip the dialog. Back and outside
	 * taps cannot close it.
	 */
	protected void noShowWornDialog() {
		final Dialog dialog = new Dialog(this, R.style.my_dialog);
		dialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.my_dialog_explain3, null);
		((TextView) view.findViewById(R.id.title)).setText("声明");
		((TextView) view.findViewById(R.id.msg)).setText("若填写的详细地址与搜选地址不符，我们将无法配送");
		Button submit = (Button) view.findViewById(R.id.submit);
		submit.setText("去支付");
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setText("不再提示");
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				createOrder();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedConfig sc = new SharedConfig(OrderConfirm.this);
				sc.GetConfig().edit().putBoolean("noShowWorn", true).commit();
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}

	/**
	 * Needs dates and lunchTimeList from the server reply. Each radio button's id is its list
	 * position, so getCheckedRadioButtonId returns an index directly. The pending slot starts from
	 * the saved timeflag.
	 */
	private void showChooseTimeDialog() {
		changeTimeflag = timeflag;
		dialog = new Dialog(this, R.style.my_dialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = getLayoutInflater().inflate(R.layout.my_dialog_choose_time, null);
		final RadioGroup radio_group1 = (RadioGroup) view.findViewById(R.id.radio_group1);
		final RadioGroup radio_group2 = (RadioGroup) view.findViewById(R.id.radio_group2);
		RadioButton rf;
		for (int i = 0; i < lunchTimeList.size(); i++) {
			rf = (RadioButton) getLayoutInflater().inflate(R.layout.radio_choose_time_item, null);
			rf.setText(lunchTimeList.get(i).getMinTime() + "" + "-" + lunchTimeList.get(i).getMaxTime());
			rf.setId(i);
			radio_group2.addView(rf);
		}
		// Only records the pending slot; timeflag changes on save, so cancelling keeps the old
		// choice.
		radio_group2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				changeTimeflag = checkedId;
			}
		});
		((RadioButton) radio_group2.getChildAt(changeTimeflag)).setChecked(true);
		for (int i = 0; i < dates.size(); i++) {
			rf = (RadioButton) getLayoutInflater().inflate(R.layout.radio_choose_time_item, null);
			rf.setText(dates.get(i));
			rf.setId(i);
			radio_group1.addView(rf);
		}
		// Attached before the saved date is pre-checked, so that pre-check runs it and sets slot
		// visibility as the dialog opens. When the chosen date is today, every slot button is
		// hidden; on other dates they are shown.
		radio_group1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Today's date is formatted in the device's default time zone, in the same pattern
				// as the server dates, so the two compare as plain strings.
				SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
				if (dates.get(checkedId).equals(fm.format(new Date()))) {
					if (changeTimeflag < lunchTimeList.size()) {
						((RadioButton) radio_group2.getChildAt(lunchTimeList.size())).setChecked(true);
					}
					for (int i = 0; i < lunchTimeList.size();i++) {
						((RadioButton) radio_group2.getChildAt(i)).setVisibility(View.GONE);
					}
				} else {
					for (int i = 0; i < lunchTimeList.size();i++) {
						((RadioButton) radio_group2.getChildAt(i)).setVisibility(View.VISIBLE);
					}
				}
			}
		});
		((RadioButton) radio_group1.getChildAt(dateflag)).setChecked(true);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button save = (Button) view.findViewById(R.id.save);
		save.setText("保存");
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the checked ids (list positions) into dateflag and timeflag, and writes
				// the chosen date and slot into the label.
				dialog.dismiss();
				dateflag = radio_group1.getCheckedRadioButtonId();
				timeflag = radio_group2.getCheckedRadioButtonId();
				choose_time_text.setText(dates.get(dateflag) + "    " + lunchTimeList.get(timeflag).getMinTime() + "-" + lunchTimeList.get(timeflag).getMaxTime());
				isChooseTime = true;
			}
		});
		dialog.setContentView(view);
		// The dialog spans mScreenWidth and sits at the bottom of the screen.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams dialogLp = dialogWindow.getAttributes();
		dialogLp.width = mScreenWidth;
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(dialogLp);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 选择红包
	protected void showRedPacketDialog() {
		// Needs orderConfirmMsg. One row is added per red packet, showing face value and validity;
		// tapping a row stores its index in redpacketflag, updates the label and reprices.
		final Dialog dialog = new Dialog(this, R.style.my_dialog);
		dialog.setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.my_dialog_choose_red_packet, null);
		((TextView) view.findViewById(R.id.title)).setText("选择要使用的红包");
		LinearLayout all_layout = (LinearLayout) view.findViewById(R.id.all_layout);
		for (int i = 0; i < orderConfirmMsg.getOffsetList().size(); i++) {
			TextView radio_choose_time = (TextView) getLayoutInflater().inflate(R.layout.radio_choose_time, null);
			radio_choose_time.setText("红包￥" + orderConfirmMsg.getOffsetList().get(i).getFaceValue() + " 有效期:" + orderConfirmMsg.getOffsetList().get(i).getValid());
			// A final copy of the loop index is needed so each row's listener keeps its own
			// position.
			final int index = i;
			radio_choose_time.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					red_packet.setText("红包￥" + orderConfirmMsg.getOffsetList().get(index).getFaceValue());
					redpacketflag = index;
					showPrice();
				}
			});
			all_layout.addView(radio_choose_time);
		}
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}

	private void createOrder() {
		// Builds "id_count" pairs joined by commas, e.g. ids 7 and 9 with counts 2 and 1 give
		// "7_2,9_1". The substring removes the trailing comma.
		String goods = "";
		for (CartEntity ce : allCartEntityList) {
			goods += (ce.getId() + "_" + ce.getCount() + ",");
		}
		goods = goods.substring(0, goods.length() - 1);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long oTime = 0;
        // The chosen date becomes epoch seconds at local midnight. If parsing fails, a stack trace
        // is printed and 0 is sent.
        try {
			oTime = sdf.parse(dates.get(dateflag)).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String isLunch = "1";
		String red_p_id;
		// A red packet id is sent only while its box is checked; otherwise an empty string is
		// sent.
		if (check_box_red_packet.isChecked()) {
			red_p_id = orderConfirmMsg.getOffsetList().get(redpacketflag).getId();
		} else {
			red_p_id = "";
		}
		String makeDinnerBalance;
		// The balance amount is sent only when its box is checked and di_fanqian is non-zero; both
		// other cases send an empty string.
		if(check_box_fanqian.isChecked()) {
			if (Double.parseDouble(di_fanqian) == 0) {
				makeDinnerBalance = "";
			} else {
				makeDinnerBalance = di_fanqian;
			}
		} else {
			makeDinnerBalance = "";
		}
		String maxTime = lunchTimeList.get(timeflag).getMaxTime();
		String minTime = lunchTimeList.get(timeflag).getMinTime();
		showLoadingDialog(null);
		// Arguments are positional for the server method. The loading dialog stays up until the
		// Handler runs.
		BusinessProcessor.asyncHandle("orderingBO", "createOrder",
				new Object[] { MyApplication.getCurrentUser().getUserId(), MyApplication.getCurrentUser().getSessionId(), goods,
						orderConfirmMsg.getUserAddr().getId(), String.valueOf(oTime), isLunch, red_p_id, beizhu.getText().toString(), makeDinnerBalance, maxTime, minTime }, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						@SuppressWarnings("unchecked")
						ResultBean<Map<String, String>> result = (ResultBean<Map<String, String>>) msg.obj;
						// On success OrderPay receives "orderId" and "realPrice", this screen
						// closes and the cart table is emptied. On failure the error is shown and
						// the user stays here.
						if (result.isSuccess()) {
							Intent intent = new Intent(OrderConfirm.this, OrderPay.class);
							intent.putExtra("orderId", result.getData().get("orderId"));
							intent.putExtra("realPrice", result.getData().get("realPrice"));
							startActivity(intent);
							overridePendingTransition(R.anim.right_in, R.anim.no_move);
							finish();
							db = new ShopCarDbHelper(OrderConfirm.this);
							db.clean();
							db.close();
						} else {
							ErrorCodeEnum.showErrorMsg(result, OrderConfirm.this);
						}
						dismissLoadingDialog();
					}
				});
	}

	@Override
	protected void onResume() {
		// On the first resume, data is requested and the checkbox listeners are attached. The
		// reply reaches the UI-thread Handler only after this method returns, so the listeners are
		// already in place when it calls setChecked.
		super.onResume();
		if (orderConfirmMsg == null ) {
			getOtherMsg();
			check_box_red_packet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					showPrice();
				}
			});
			check_box_fanqian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					showPrice();
				}
			});
		} else {
			SharedConfig sc = new SharedConfig(this);
			// Later resumes reload only when "IsBuyRedPacket" is true, which picks up newly bought
			// red packets.
			if (sc.GetConfig().getBoolean("IsBuyRedPacket", false)) {
				getOtherMsg();
				check_box_red_packet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						showPrice();
					}
				});
				check_box_fanqian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						showPrice();
					}
				});
				// Removing the flag makes the reload happen once per purchase, not on every
				// resume.
				sc.GetConfig().edit().remove("IsBuyRedPacket").commit();
			}
		}
	}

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
}
