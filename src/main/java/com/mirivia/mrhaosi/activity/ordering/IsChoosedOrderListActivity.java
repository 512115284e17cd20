/*
 * Shows the shopping cart stored through ShopCarDbHelper as an editable list and gates checkout on
 * a minimum total. getData copies every cursor row into allCartEntityList, then builds the list
 * and runs showAllPrice. Each row's plus, minus and long-press handlers write the change to the
 * database first, then update the in-memory list, and call showAllPrice again so the total and the
 * submit button follow every edit. After startup the adapter and the totals read only the list,
 * and the database is not queried again.
 */
package com.mirivia.mrhaosi.activity.ordering;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.user.LoginActivity;
import com.mirivia.mrhaosi.bo.entity.CartEntity;
import com.mirivia.mrhaosi.db.ShopCarDbHelper;
import com.mirivia.mrhaosi.utils.ImageLoaderUtil;
import com.mirivia.mrhaosi.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

public class IsChoosedOrderListActivity extends BaseActivity {
	private ListView myListView;
	private ListViewAdapter adapter;
	/**
	 * Reassigned to a fresh helper before most writes in the click handlers.
	 */
	private ShopCarDbHelper db;
	private List<CartEntity> allCartEntityList;//购物车内所有商品的集合
	/**
	 * Sum of price times count over the list. showAllPrice recomputes it from scratch, and it is
	 * passed to OrderConfirm as a string.
	 */
	private double allPrice;
	
	private TextView all_price;
	private Button submit;
	private Dialog dialog;
	private TextView errorMsg;
	private ImageView errorImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ischoosed_orderlist);
		
		// initViews must run before getData, because showAllPrice writes to all_price and submit
		// and would hit null views otherwise.
		initViews();
		initEvents();
		getData();
	}

	private void getData() {
		db=new ShopCarDbHelper(this);
		allCartEntityList=new ArrayList<CartEntity>();
		// Columns are read by position as strings: 0 id, 1 name, 2 image, 3 count, 4 price. The
		// query must keep this order.
		Cursor mCursor = db.selectAll();
		while(mCursor.moveToNext()){
			CartEntity c=new CartEntity();
			c.setId(mCursor.getString(0));
			c.setName(mCursor.getString(1));
			c.setImg(mCursor.getString(2));
			c.setCount(mCursor.getString(3));
			c.setPrice(mCursor.getString(4));
			allCartEntityList.add(c);
		}
		// Cursor and helper are closed once the rows are copied, so later edits open new helpers.
		mCursor.close();
		db.close();
		initListView();
		showAllPrice();
	}
	
	@Override
	protected void initViews() {
		errorMsg = (TextView) findViewById(R.id.errorMsg);
		errorImage=(ImageView)findViewById(R.id.errorImage);
		
		((TextView) findViewById(R.id.title)).setText("购物车信息");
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
		all_price=(TextView)findViewById(R.id.all_price);
		submit=(Button)findViewById(R.id.submit);
	}
	
	/******************
	 * 显示没有数据的图标*
	 ******************/
	private void showNoDataImg() {
		findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
		errorMsg.setVisibility(View.VISIBLE);
		errorMsg.setText("你的购物车是空的，赶紧去选购商品吧");
		errorImage.setVisibility(View.VISIBLE);
		errorImage.setBackgroundResource(R.drawable.no_data);
	}

	private void initListView() {
		myListView=(ListView)findViewById(R.id.myListView);
		adapter = new ListViewAdapter();
		myListView.setAdapter(adapter);
	}

	private void showAllPrice() {
		// Reset before summing so repeated calls after each edit do not accumulate. Price is
		// parsed as a double and count as an int, so a non-numeric value in either throws.
		// Example: items at 12.5 x 1 and 6 x 2 give 24.5.
		allPrice=0;
		for (CartEntity c : allCartEntityList) {
			allPrice+=(Double.parseDouble(c.getPrice())*Integer.parseInt(c.getCount()));
		}
		if(allPrice>0){
			all_price.setVisibility(View.VISIBLE);
			all_price.setText(MyTextUtils.PriceToYuan(String.valueOf(allPrice)));
		}else{
			all_price.setVisibility(View.INVISIBLE);
		}
		// 25.0 is the minimum order. At or above it the button leads on; below it the button shows
		// the shortfall. Example: a total of 24.5 leaves 0.5, which MyTextUtils.PriceToYuan
		// formats into the label.
		if(allPrice>=25.0){
			submit.setClickable(true);
			submit.setText("     下一步     ");
			// A new listener is attached on every qualifying call. It reads allPrice when clicked,
			// so it sends the latest total. Without a logged-in user it opens LoginActivity and
			// passes nothing.
			submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(MyApplication.getCurrentUser()==null){
						Intent intent=new Intent(IsChoosedOrderListActivity.this, LoginActivity.class);
						startActivity(intent);
					}else{
						Intent intent=new Intent(IsChoosedOrderListActivity.this, OrderConfirm.class);
						intent.putExtra("allPrice", String.valueOf(allPrice));
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.no_move);
					}
				}
			});
		}else{
			submit.setClickable(false);
			submit.setText("     还差"+MyTextUtils.PriceToYuan(String.valueOf(25.0-allPrice))+"元     ");
		}
		// An empty cart still runs the code above: the total of 0 hides the price and the button
		// shows the shortfall for 25.0. The empty-cart image is then shown.
		if(allCartEntityList.size()==0){
			showNoDataImg();
		}
	}
	@Override
	protected void initEvents() {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the cart with the same slide-out animation as the title bar's back button.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.no_move, R.anim.right_out);
			break;
		}
		return false;
	}
	class ListViewAdapter extends BaseAdapter {
		public ListViewAdapter() {
		}
		@Override
		public int getCount() {
			return allCartEntityList.size();
		}
		@Override
		public Object getItem(int position) {
			return allCartEntityList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is given, and their child views are
			// cached in a ViewHolder through the tag. The listeners below are set again on every
			// bind, so each refers to the row's current position.
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.product_item2, null);
				holder=new ViewHolder();
				holder.img=(ImageView)convertView.findViewById(R.id.img);
				holder.productName=(TextView) convertView.findViewById(R.id.productName);
				holder.current_price=(TextView) convertView.findViewById(R.id.current_price);
				holder.cut_btn=(Button) convertView.findViewById(R.id.cut_btn);
				holder.num=(TextView) convertView.findViewById(R.id.num);
				holder.add_btn=(Button) convertView.findViewById(R.id.add_btn);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
	
			ImageLoaderUtil.instance().displayRemoteImage(allCartEntityList.get(position).getImg(), holder.img, R.drawable.loading_default);
			holder.productName.setText(allCartEntityList.get(position).getName());
			holder.current_price.setText("￥"+allCartEntityList.get(position).getPrice());
			holder.num.setText(allCartEntityList.get(position).getCount());
			// Final copy so the click handlers can update the count text of the row they were
			// bound with.
			final ViewHolder boundHolder=holder;
			holder.add_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A change of 1 goes to the database before the list entry's count string is
					// parsed, increased and stored back. showAllPrice then refreshes the total and
					// the button. Example: count "2" becomes "3".
					db=new ShopCarDbHelper(IsChoosedOrderListActivity.this);
					db.changeDataCart(allCartEntityList.get(position), 1);
					db.close();
					allCartEntityList.get(position).setCount(String.valueOf(Integer.parseInt(allCartEntityList.get(position).getCount())+1));
					boundHolder.num.setText(allCartEntityList.get(position).getCount());
					showAllPrice();
				}
			});
			holder.cut_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A count of exactly "1" means decreasing would empty the row, so a
					// confirmation dialog handles removal. Higher counts drop by one at once.
					if("1".equals(allCartEntityList.get(position).getCount())){
						dialog=new Dialog(IsChoosedOrderListActivity.this,R.style.my_dialog);
						dialog.setCanceledOnTouchOutside(false);
						View view_dialog =getLayoutInflater().inflate(R.layout.my_dialog_explain, null);
						((TextView)view_dialog.findViewById(R.id.msg)).setText("确定要删除商品吗?");			
						Button submit =(Button)view_dialog.findViewById(R.id.submit);
						Button cancel =(Button)view_dialog.findViewById(R.id.cancel);
						submit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								db=new ShopCarDbHelper(IsChoosedOrderListActivity.this);
								db.changeDataCart(allCartEntityList.get(position), -1);
								db.close();
								// After removal, notifyDataSetChanged makes rows rebind with
								// shifted positions, so the handlers no longer point at the
								// deleted index.
								allCartEntityList.remove(position);
								adapter.notifyDataSetChanged();
								showAllPrice();
								dialog.dismiss();
							}
						});
						cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.setContentView(view_dialog);
						dialog.show();
						dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
					}else{
						// Example: a count of "4" sends a change of -1 and the row shows "3",
						// followed by a new total.
						db.changeDataCart(allCartEntityList.get(position), -1);
						allCartEntityList.get(position).setCount(String.valueOf(Integer.parseInt(allCartEntityList.get(position).getCount())-1));
						boundHolder.num.setText(allCartEntityList.get(position).getCount());
						showAllPrice();
					}
				}

			});
			// Long press offers to delete the whole item whatever its count. Returning false
			// leaves the event unconsumed.
			convertView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					dialog=new Dialog(IsChoosedOrderListActivity.this,R.style.my_dialog);
					dialog.setCanceledOnTouchOutside(false);
					View view_dialog =getLayoutInflater().inflate(R.layout.my_dialog_explain, null);
					((TextView)view_dialog.findViewById(R.id.msg)).setText("确定要删除商品吗?");			
					Button submit =(Button)view_dialog.findViewById(R.id.submit);
					Button cancel =(Button)view_dialog.findViewById(R.id.cancel);
					submit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							db=new ShopCarDbHelper(IsChoosedOrderListActivity.this);
							// The change is minus the full count, for example -3 for a count of
							// "3", so the item leaves in one step.
							db.changeDataCart(allCartEntityList.get(position), -Integer.parseInt(allCartEntityList.get(position).getCount()));
							db.close();
							allCartEntityList.remove(position);
							adapter.notifyDataSetChanged();
							showAllPrice();
							dialog.dismiss();
						}
					});
					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setContentView(view_dialog);
					dialog.show();
					dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
					return false;
				}
			});
			return convertView;
		}
	
		private class ViewHolder{
			ImageView img;
			TextView productName;
			TextView current_price;
			Button cut_btn;
			TextView num;
			Button add_btn;
		}
	}
}
