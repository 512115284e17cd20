/*
 * Shows a paged three-column grid of products for the category given in the "type" extra, with a
 * cart badge and a cart button. The pull-to-refresh view drives loading. A pull-down clears
 * allProductList and sets nextStartId to "0"; a scroll to the end keeps the current nextStartId.
 * Both then call getData, whose Handler appends the results, stores the next cursor and tells the
 * adapter to redraw. The adapter reads the allProductList field on every call, so a newly assigned
 * list is picked up on the next notify. Each cell reads the local cart database to show a label
 * for its product, and each cell's button adds one unit to the cart.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.user.LoginActivity;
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

public class OtherHall extends BaseActivity {
	private TextView cartNum;
	private ShopCarDbHelper db;
	/**
	 * Cursor from the most recent changeUi query; it is closed before changeUi returns.
	 */
	private Cursor myCursor;
	/**
	 * Shared layout params; each new cell sets its image height through these params before
	 * applying them to that cell.
	 */
	private LinearLayout.LayoutParams lp, lp2;
	/**
	 * Category key sent with every product-list request.
	 */
	private String type;
	private Dialog dialog;
	private PullToRefreshGridView mPullGridView;
	private GridView mGridView;
	private BaseAdapter gridViewAdapter;
	private List<Product> allProductList = new ArrayList<>();
	/**
	 * Paging cursor returned by the server; "-1" means there are no more pages.
	 */
	private String nextStartId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otherhall);
		// The type must be read before initViews, because initGridView starts the first refresh
		// and that refresh sends this value.
		type = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.title)).setText(getIntent()
				.getStringExtra("title"));
		initViews();
		initEvents();
	}

	private void initNormalViews() {
		cartNum = (TextView) findViewById(R.id.cartNum);

		ImageButton left_imgbtn = (ImageButton) this
				.findViewById(R.id.left_imgbtn);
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

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	protected void initViews() {
		// Header views come first, because the grid's adapter and onResume both use cartNum.
		initNormalViews();// 初始化头部视图
		dialog = new Dialog(this, R.style.my_dialog);
		dialog.setCanceledOnTouchOutside(true);

		mPullGridView = (PullToRefreshGridView) findViewById(R.id.mPullGridView);
		// Loading more happens when the grid is scrolled to the end, not through a pull-up
		// gesture.
		mPullGridView.setPullLoadEnabled(false);
		mPullGridView.setScrollLoadEnabled(true);
		mGridView = mPullGridView.getRefreshableView();
		mGridView.setNumColumns(3);
		mGridView.setCacheColorHint(R.color.transparent);
		mGridView.setVerticalScrollBarEnabled(false);
		mGridView.setSelector(R.color.transparent);

		initGridView();// 初始化gridview
	}

	private void setLastUpdateTime() {
		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		String text = mDateFormat.format(new Date(System.currentTimeMillis()));
		mPullGridView.setLastUpdatedLabel(text);
	}

	protected void initEvents() {
		findViewById(R.id.gouwuche).setOnClickListener(new View.OnClickListener() {// 购物车事件绑定

					@Override
					public void onClick(View arg0) {
						// Without a logged-in user, the cart button opens the login screen instead
						// of the chosen-items list.
						if (MyApplication.getCurrentUser() == null) {
							Intent intent = new Intent(OtherHall.this,
									LoginActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.right_in,
									R.anim.no_move);
						} else {
							Intent intent = new Intent(OtherHall.this,
									IsChoosedOrderListActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.right_in,
									R.anim.no_move);
						}
					}
				});
	}

	private void getData(String type) {
		// The Handler is created on the calling UI thread, so handleMessage runs there and may
		// touch views. Arguments are the category and the current paging cursor.
		BusinessProcessor.asyncHandle("orderingBO", "productList", new Object[] { type, nextStartId }, new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				ResultBean<List<Product>> result = (ResultBean<List<Product>>) msg.obj;
				if(result.isSuccess()){
					List<Product> newList = result.getData();
					allProductList.addAll(newList);
					// Example: a result with next start id 20 makes the next scroll-load request
					// start at "20". A failed request leaves the cursor unchanged, so the same
					// page is requested again.
					nextStartId = String.valueOf(result.getNextStartId());
				}else{//提示错误信息
					ErrorCodeEnum.showErrorMsg(result, OtherHall.this);
				}
				gridViewAdapter.notifyDataSetChanged();
				// Both completion calls are made, so the indicator stops whether the load came
				// from a pull-down or a scroll to the end.
				mPullGridView.onPullDownRefreshComplete();
				mPullGridView.onPullUpRefreshComplete();
				// Only the exact string "-1" turns off further loading.
				mPullGridView.setHasMoreData(!"-1".equals(nextStartId));
				setLastUpdateTime();
			}
		});
	}

	/* 初始化gridview */
	private void initGridView() {
		gridViewAdapter = new MyGridViewAdapter();
		mGridView.setAdapter(gridViewAdapter);
		mPullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// A new list is assigned instead of clearing the old one; the adapter sees it
				// because it reads the field on each call.
				allProductList = new ArrayList<>();
				nextStartId = "0";
				getData(type);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				getData(type);
			}
		});
		// Requests an initial refresh so the grid is filled on open; the listener above is what
		// loads the data.
		mPullGridView.doPullRefreshing(true, 300);
	}

	protected void onResume() {
		super.onResume();
		db = new ShopCarDbHelper(this);
		// Re-reads the cart badge each time the screen returns, since other screens may have
		// changed the cart.
		cartNum.setText(String.valueOf(db.getKindCount()));
		db.close();
		// A fresh adapter makes every visible cell run changeUi again, so cart labels reflect
		// changes made on other screens.
		gridViewAdapter = new MyGridViewAdapter();
		mGridView.setAdapter(gridViewAdapter);
	}

	// 返回按钮事件监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.no_move, R.anim.right_out);
			break;
		}
		// False is returned for every key, including back after finishing.
		return false;
	}

	/* 内部Adapter类 */
	class MyGridViewAdapter extends BaseAdapter {
		public MyGridViewAdapter() {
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
			// Holder caches a cell's child views in the view's tag, so recycled cells skip the
			// findViewById calls.
			Holder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.gridview_item, null);
				holder = new Holder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.get = (Button) convertView.findViewById(R.id.get);
				holder.img_layout = (RelativeLayout) convertView.findViewById(R.id.img_layout);
				lp = (LinearLayout.LayoutParams) holder.img_layout.getLayoutParams();
				// Image height is a third of the screen width, to match the three columns; for
				// example, a width of 1080 gives 360.
				lp.height = mScreenWidth / 3;
				holder.img_layout.setLayoutParams(lp);
				holder.isGetCount = (TextView) convertView.findViewById(R.id.isGetCount);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			changeUi(holder.isGetCount, position);
			ImageLoaderUtil.instance().displayRemoteImage(allProductList.get(position).getHttpMobImg(), holder.img, R.drawable.loading_default);
			holder.name.setText(allProductList.get(position).getName());
			holder.price.setText(allProductList.get(position).getFlexiblePrice());
			// An effectively final copy, so the click listener can refresh this cell's label.
			final Holder capturedHolder = holder;
			holder.get.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					db = new ShopCarDbHelper(OtherHall.this);
					// Adds one unit of this product, then updates the badge from the database.
					db.changeData(allProductList.get(position), 1);
					cartNum.setText(String.valueOf(db.getKindCount()));
					db.close();
					changeUi(capturedHolder.isGetCount, position);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(OtherHall.this,ProductDetailsActivity.class);
					intent.putExtra("id", allProductList.get(position).getId());
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}
			});
			return convertView;
		}

		/**
		 * Shows the label only when the cart database has a row for the product's id. In that case
		 * it shows the string at column index 3 of the first row; otherwise it hides the label but
		 * keeps its space.
		 */
		private void changeUi(TextView view, int position) {
			db = new ShopCarDbHelper(OtherHall.this);
			myCursor = db.select(allProductList.get(position).getId());
			if (myCursor.getCount() == 0) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
				// The cursor starts before the first row, so it must be moved before reading.
				myCursor.moveToNext();
				view.setText(myCursor.getString(3));
			}
			myCursor.close();
			db.close();
		}

		private class Holder {
			ImageView img;
			TextView name, price, isGetCount;
			Button get;
			RelativeLayout img_layout;
		}
	}
}
