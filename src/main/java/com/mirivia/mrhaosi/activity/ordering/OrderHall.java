/*
 * Shows a three-column, pull-to-refresh grid of products for one menu type, "14" or "15", taken
 * from the intent extra or the radio buttons. Each refresh calls getData, which asks the business
 * layer for one page asynchronously, appends it to allProductList and stores the server's next
 * start id, where "-1" ends further loading. Each grid cell shows the product's image, name and
 * price, plus a badge read from the shopping-cart database. Tapping a cell's button writes the
 * product to that database and updates both the cart counter and the badge.
 */
package com.mirivia.mrhaosi.activity.ordering;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.bo.entity.Product;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.db.ShopCarDbHelper;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.ImageLoaderUtil;
import com.mirivia.mrhaosi.view.pullrefresh.PullToRefreshBase;
import com.mirivia.mrhaosi.view.pullrefresh.PullToRefreshGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 今日菜单
 */
@SuppressWarnings({ "deprecation", "unchecked" })
public class OrderHall extends BaseActivity{
	// Starts from the intent extra, else "14"; the radio group then sets it to "14" or "15" before
	// it triggers a refresh.
	private String type;																//菜谱类型
	private BaseAdapter gridViewAdapter;												//gridView适配器
	private GridView mGridView;															//gridview
	private PullToRefreshGridView mPullGridView;										//下拉刷新
	// The adapter reads this field on every call, so replacing the list on a pull-down refresh is
	// enough for the grid to see it.
	private List<Product> allProductList = new ArrayList<Product>();					//商品列表
	// Paging cursor sent with each request: reset to "0" on a pull-down refresh, then set from the
	// server reply; the value "-1" turns off loading more.
	private String nextStartId;														 	//下次获取数据的开始
	private TextView cartNum; 															//购物车数量
	private Dialog dialog;
	private ShopCarDbHelper db;															//数据库
	private Cursor myCursor;															//数据库cursor
	private RadioGroup mRgSwitch;
	private RadioButton rb1,rb2;
	private LinearLayout.LayoutParams lp;
	private LinearLayout.LayoutParams lp2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderhall);
		
		if(getIntent().getStringExtra("type")!= null){
			type = getIntent().getStringExtra("type");
		}else{
			type = "14";
		}
		initViews();
		initEvents();
	}
	
	private void initNormalViews() {
		cartNum = (TextView) findViewById(R.id.cartNum);
		ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(
						R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);
	}
	
	@Override
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	protected void initViews() {
		initNormalViews();
		dialog = new Dialog(this,R.style.my_dialog);
		dialog.setCanceledOnTouchOutside(true);
		mPullGridView = (PullToRefreshGridView) this.findViewById(R.id.mPullGridView);
		/**
		 * 上拉加载不可用
		 */
		mPullGridView.setPullLoadEnabled(false);
		/**
		 * 滚动到底自动加载可用
		 */
		mPullGridView.setScrollLoadEnabled(true);
		// The pull view wraps an ordinary GridView, and the column count, selector and adapter are
		// set on that inner view.
		mGridView = mPullGridView.getRefreshableView();
		mGridView.setNumColumns(3);
		mGridView.setCacheColorHint(R.color.transparent);
		mGridView.setVerticalScrollBarEnabled(false);
		mGridView.setSelector(R.color.transparent);
		// initGridView must run before initRadio, because checking a radio button in initRadio
		// starts a refresh, which needs the refresh listener and adapter already in place.
		initGridView();
		initRadio();
	}
	
	private void initRadio(){
		mRgSwitch = (RadioGroup) findViewById(R.id.rg_switch);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		mRgSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the buttons' state rather than checkedId; each branch switches type and
				// starts a pull-down refresh, which reloads from the first page.
				if(rb1.isChecked()){
					type = "14";
					mPullGridView.doPullRefreshing(true,300);
				}else if(rb2.isChecked()){
					type = "15";
					mPullGridView.doPullRefreshing(true,300);
				}
			}
		});
		// The listener is registered first, so this programmatic check fires it and performs the
		// first load; if type is neither "14" nor "15", no button is checked and nothing loads.
		if("14".equals(type)){
			rb1.setChecked(true);
		}else if("15".equals(type)){
			rb2.setChecked(true);
		}
	}
	
	private void setLastUpdateTime() {
		// Formats the current time as month-day hour:minute for the pull view's "last updated"
		// label.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		String text = mDateFormat.format(new Date(System.currentTimeMillis()));
		mPullGridView.setLastUpdatedLabel(text);
	}
	
	@Override
	protected void initEvents() {
		// 跳转到购物车按钮
		findViewById(R.id.gouwuche).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderHall.this, IsChoosedOrderListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.no_move);
			}
		});
	}
	
	// The parameter shadows the type field. The Handler is created here on the UI thread, so
	// handleMessage can touch views directly.
	private void getData(final String type) {
		BusinessProcessor.asyncHandle("orderingBO", "productList", new Object[]{ type,nextStartId},new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				ResultBean<List<Product>> result = (ResultBean<List<Product>>) msg.obj;
				if(result.isSuccess()) {
					List<Product> newList = result.getData();
					// Appends rather than replaces; a pull-down refresh has already swapped in an
					// empty list, so page one starts fresh.
					allProductList.addAll(newList);
					nextStartId = String.valueOf(result.getNextStartId());
				}else{
					ErrorCodeEnum.showErrorMsg(result, OrderHall.this);
				}
				// Runs on success and on failure alike, so the refresh indicators always stop; on
				// failure nextStartId keeps its previous value.
				gridViewAdapter.notifyDataSetChanged();
				mPullGridView.onPullDownRefreshComplete();
				mPullGridView.onPullUpRefreshComplete();
				// A reply id of -1 becomes "-1" and marks the end of the data; any other id, such
				// as 20, keeps scroll loading on.
				mPullGridView.setHasMoreData(!("-1").equals(nextStartId));
				setLastUpdateTime();
			}
		});
	}

	private void initGridView() {
		gridViewAdapter = new MyGridViewAdapter();
		mGridView.setAdapter(gridViewAdapter);
		/**
		 * 刷新监听器
		 */
		mPullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			/**
			 * 下拉刷新动作
			 */
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Replaced, not cleared; then the cursor goes back to "0" so the request asks for
				// the first page.
				allProductList = new ArrayList<Product>();
				nextStartId = "0";
				getData(type);
			}

			/**
			 * 上拉加载动作
			 */
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// With scroll loading enabled, reaching the bottom also lands here, and the
				// request continues from the stored nextStartId.
				getData(type);
			}
		});
		setLastUpdateTime();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume because other screens can change the cart; the helper is closed
		// as soon as the count is read.
		db = new ShopCarDbHelper(this);
		cartNum.setText(String.valueOf(db.getKindCount()));
		db.close();
		// Rebinding a new adapter redraws every visible cell, which makes changeUi reread each
		// product's badge from the database.
		gridViewAdapter = new MyGridViewAdapter();
		mGridView.setAdapter(gridViewAdapter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				overridePendingTransition(
						R.anim.no_move, R.anim.right_out);
				break;			
		}
		// Returns false for every key, including back, so no key event is reported as consumed.
		return false;
	}
	
	class MyGridViewAdapter extends BaseAdapter{

		public MyGridViewAdapter(){
		}
		  
		@Override
		public int getCount() {
			return allProductList.size();
		}

		@Override
		public Object getItem(int position) {
			return allProductList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A recycled view keeps its Holder in the tag, so the findViewById lookups run only
			// when a view is first inflated.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.gridview_item, null);
				holder = new Holder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.img= (ImageView) convertView.findViewById(R.id.img);
				holder.get = (Button) convertView.findViewById(R.id.get);
				holder.img_layout = (RelativeLayout) convertView.findViewById(R.id.img_layout);
								 
				lp = (LinearLayout.LayoutParams) holder.img_layout.getLayoutParams();
				// Makes the image area one third of the screen width to match the three columns; a
				// 1080-pixel-wide screen gives 360.
				lp.height = mScreenWidth / 3;
				holder.img_layout.setLayoutParams(lp);
				
				holder.isGetCount = (TextView) convertView.findViewById(R.id.isGetCount);
				
				convertView.setTag(holder);
			} else{
				holder = (Holder) convertView.getTag();
			}
			// Must run on every bind, because a recycled cell still shows the badge of the item it
			// held before.
			changeUi(holder.isGetCount,position);
			ImageLoaderUtil.instance().displayRemoteImage(allProductList.get(position).getHttpMobImg(),holder.img,R.drawable.loading_default);
			holder.name.setText(allProductList.get(position).getName());
			holder.price.setText(allProductList.get(position).getFlexiblePrice());

			// Final copy so the click listener can refresh this cell's badge.
			final Holder clickHolder = holder;
			// Listeners are set again on each bind so the captured position matches the item now
			// shown in the cell.
			holder.get.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					db = new ShopCarDbHelper(OrderHall.this);
					db.changeData(allProductList.get(position),1);
					cartNum.setText(String.valueOf(db.getKindCount()));
					db.close();
					// Updates only this cell's badge instead of refreshing the whole grid.
					changeUi(clickHolder.isGetCount,position);
				}

			});
			
			convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderHall.this, ProductDetailsActivity.class);
					intent.putExtra("id", allProductList.get(position).getId());
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}
				
			});
			return convertView;
		}
		
		/**
		 * Opens a helper and a cursor for each call and closes both before returning. A product
		 * with no cart row gets an INVISIBLE badge, which keeps its layout space; otherwise the
		 * badge shows the row's column 3.
		 */
		private void changeUi(TextView view, int position) {
			db = new ShopCarDbHelper(OrderHall.this);
			myCursor = db.select(allProductList.get(position).getId());
			if(myCursor.getCount() == 0) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
				// The cursor starts before the first row, so a single moveToNext places it on the
				// first match.
				myCursor.moveToNext();
				view.setText(myCursor.getString(3));
			}
			myCursor.close();
			db.close();
		}
		
		/**
		 * Caches one cell's child views so a recycled cell can be refilled without looking them up
		 * again.
		 */
		private class Holder{
			TextView name;// 名称
			TextView price;// 价格
			TextView isGetCount;
			ImageView img;
			Button get;
			RelativeLayout img_layout;
		}
	}
}
