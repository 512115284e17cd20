/*
 * Shows the current user's prizes in a pull-to-refresh list that the server returns page by page,
 * using a start id as the paging cursor. A pull-down resets the cursor and the list, and a pull-up
 * appends the next page to prizeList. A row lacking contact details gets a button that records its
 * position in currentIndex and opens AddressList for a result. onActivityResult then passes the
 * chosen Address to appendUserAddress, which sends it to the server and, on success, copies it
 * into the prize at currentIndex so the row redraws.
 */
package com.mirivia.mrhaosi.activity.center.myfreelunchorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.center.address.AddressList;
import com.mirivia.mrhaosi.bo.entity.Address;
import com.mirivia.mrhaosi.bo.entity.Prize;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.ImageLoaderUtil;
import com.mirivia.mrhaosi.view.pullrefresh.PullToRefreshBase;
import com.mirivia.mrhaosi.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * <p>
 * Title: MyPrizeActivity.java
 * </p>
 * <p>
 * Description: 我的奖品
 * </p>
 * 
 */
public class MyPrizeActivity extends BaseActivity {
	/**
	 * Backing data for the adapter. A pull-down replaces this field with a new list, and the
	 * adapter reads the field on every call, so it sees the new list.
	 */
	private List<Prize> prizeList = new ArrayList<Prize>();
	private ListView mListView;// 数据列表
	private BaseAdapter listViewAdapter;// 数据适配器
	private PullToRefreshListView mPullListView;// 下拉刷新列表
	/**
	 * Paging cursor sent with each list request. "0" asks for the first page, and a server value
	 * of "-1" turns off has-more in the list handler.
	 */
	private String nextStartId = "0";
	
	/**
	 * Set when a row's address button is clicked and read again when AddressList returns.
	 */
	private int currentIndex;//当前选中的列表索引
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_prize);
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title)).setText("我的奖品");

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
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.mPullListView);
		// Turns off the pull-up gesture and enables loading by scroll instead.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		// Transparent cache hint and selector with no divider, so rows draw their own backgrounds.
		mListView.setCacheColorHint(getResources().getColor(R.color.transparent));
		mListView.setDivider(null);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setSelector(R.color.transparent);
		initListView();
	}

	@Override
	protected void initEvents() {

	}

	// 初始化列表
	private void initListView() {
		listViewAdapter = new ListViewAdapter();
		mListView.setAdapter(listViewAdapter);

		// 设置刷新监听
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Resetting both the cursor and the list makes the reply replace the shown
						// prizes instead of being appended after them.
						nextStartId = "0";// 刷新必须从0开始
						prizeList = new ArrayList<Prize>();
						prizeUserOrderList();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Uses the cursor left by the last reply, so the next page is added after
						// the current rows.
						prizeUserOrderList();
					}
				});
		// 设置最后更新时间
		setLastUpdateTime();

		// 刷新一次
		mPullListView.doPullRefreshing(true, 300L);
	}

	/**
	 * 用户奖品列表-渲染用
	 * 
	 */
	private void prizeUserOrderList() {
		// Arguments are, in order, the user id as a string, the session id and the paging cursor;
		// the reply arrives in the handler as a ResultBean in msg.obj.
		BusinessProcessor.asyncHandle("freeLunchBO", "prizeUserOrderList",
				new Object[] { MyApplication.getCurrentUser().getUserId() + "",MyApplication.getCurrentUser().getSessionId(), nextStartId }, new Handler() {
			@SuppressWarnings("unchecked")
					@Override
					public void handleMessage(Message msg) {
						ResultBean<List<Prize>> result = (ResultBean<List<Prize>>) msg.obj;
						if (result.isSuccess()) {
							List<Prize> newprizeList = result.getData();
							// On success the page is appended and the cursor advances to the
							// server's next start id. On failure the cursor is unchanged, so a
							// retry asks for the same page.
							prizeList.addAll(newprizeList);
							nextStartId = String.valueOf(result.getNextStartId());
						} else {
							ErrorCodeEnum.showErrorMsg(result, MyPrizeActivity.this);	
						}
						// These steps run on success and on failure alike, so the refresh
						// indicators always stop.
						listViewAdapter.notifyDataSetChanged();
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						mPullListView.setHasMoreData(!"-1".equals(nextStartId));
						setLastUpdateTime();
					}

				});
	}

	// 设置刷新时间
	private void setLastUpdateTime() {
		// Label pattern is month-day hour:minute, in local time.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		String text = mDateFormat.format(new Date(System.currentTimeMillis()));
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * 获取从收货地址列表中选中的收货地址
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, not requestCode. Only code 1 is handled, and then the intent is
		// expected to carry the Address under "theChooseAddress"; every other result is ignored.
		switch (resultCode) {
		case 1:
			Address ad = (Address) data.getSerializableExtra("theChooseAddress");
			appendUserAddress(ad);
			break;
		}
	}
	
	/**
	 * 补充用户地址-点击地址后调用方法
	 */
	private void appendUserAddress(final Address ad){
		// The dialog stays up until the handler dismisses it, whatever the outcome.
		showLoadingDialog(null);
		// Sends the id of the prize at currentIndex with the contact, the phone and an address
		// formed by joining getFullAddr and getAddr with no separator.
		BusinessProcessor.asyncHandle("freeLunchBO", "appendUserAddress",
				new Object[] { MyApplication.getCurrentUser().getUserId() + "",MyApplication.getCurrentUser().getSessionId(), prizeList.get(currentIndex).getId(),ad.getContact(),ad.getContactTel(),ad.getFullAddr()+ad.getAddr() }, new Handler() {
			@SuppressWarnings("unchecked")
					@Override
					public void handleMessage(Message msg) {
						ResultBean<String> result = (ResultBean<String>) msg.obj;
						if (result.isSuccess()) {
							//修改当前对象数据
							prizeList.get(currentIndex).setContact(ad.getContact());
							prizeList.get(currentIndex).setTel(ad.getContactTel());
							prizeList.get(currentIndex).setAddress(ad.getFullAddr()+ad.getAddr());
							listViewAdapter.notifyDataSetChanged();
						} else {
							ErrorCodeEnum.showErrorMsg(result, MyPrizeActivity.this);	
						}
						dismissLoadingDialog();
					}

				});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide-out animation as the title back button. The method
		// returns false for every key, back included.
		switch (keyCode) {// 监听back事件
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.no_move, R.anim.right_out);
			break;
		}
		return false;
	}

	/**
	 * Reads prizeList directly, so notifyDataSetChanged is enough after the list or the field
	 * changes.
	 */
	class ListViewAdapter extends BaseAdapter {

		public ListViewAdapter() {

		}

		@Override
		public int getCount() {
			return prizeList.size();
		}

		@Override
		public Object getItem(int position) {
			return prizeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row view is inflated only when there is none to reuse. Its child views are cached
			// in a ViewHolder tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.my_prize_order_item, null);
				viewHolder = new ViewHolder();
				viewHolder.btn_layout = (LinearLayout)convertView.findViewById(R.id.btn_layout);
				viewHolder.address_layout = (LinearLayout)convertView.findViewById(R.id.address_layout);
				viewHolder.bottom_layout = (LinearLayout)convertView.findViewById(R.id.bottom_layout);
				viewHolder.create_time = (TextView) convertView.findViewById(R.id.create_time);
				viewHolder.customerName = (TextView) convertView.findViewById(R.id.customerName);
				viewHolder.marketValue = (TextView) convertView.findViewById(R.id.marketValue);
				viewHolder.fastmailDay = (TextView) convertView.findViewById(R.id.fastmailDay);
				viewHolder.status = (TextView) convertView.findViewById(R.id.status);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				viewHolder.contact = (TextView) convertView.findViewById(R.id.contact);
				viewHolder.tel = (TextView) convertView.findViewById(R.id.tel);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.fullAddr = (TextView) convertView.findViewById(R.id.fullAddr);
				viewHolder.btn = (Button)convertView.findViewById(R.id.btn);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(prizeList.get(position).getName());
			viewHolder.customerName.setText(prizeList.get(position).getCustomerName());
			SimpleDateFormat sf= new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// createTime is a string of seconds since the epoch, multiplied by 1000 into
			// milliseconds; for example "60" becomes 60000 ms.
			viewHolder.create_time.setText(sf.format(new Date(Long.parseLong(prizeList.get(position).getCreateTime())*1000)));
			viewHolder.fastmailDay.setText(prizeList.get(position).getFastmailDay());
			// Type "1" rows show the issued label, a fixed red image and a face-value label, with
			// the bottom area hidden. Other rows map status 1, 2, 3 and 7 to awaiting shipment, in
			// delivery, signed for and expired.
			if("1".equals(prizeList.get(position).getType())){
				viewHolder.status.setText("已发放");
				viewHolder.img.setImageResource(R.drawable.prize_red_p);
				viewHolder.marketValue.setText("面额：¥"+prizeList.get(position).getMarketValue());
				viewHolder.bottom_layout.setVisibility(View.GONE);
			}else{
				viewHolder.bottom_layout.setVisibility(View.VISIBLE);
				// A status code outside the four cases leaves the text that a recycled view
				// already showed.
				switch (Integer.parseInt(prizeList.get(position).getStatus())) {
				case 1:
					viewHolder.status.setText("待发货");
					break;
				case 2:
					viewHolder.status.setText("配送中");
					break;
				case 3:
					viewHolder.status.setText("已签收");
					break;
				case 7:
					viewHolder.status.setText("失效");
					break;
				}
				// A null image URL is passed as an empty string, and loading_default is the
				// placeholder resource.
				ImageLoaderUtil.instance().displayRemoteImage((prizeList.get(position).getImg() == null ? "": prizeList.get(position).getImg()), viewHolder.img,R.drawable.loading_default);
				viewHolder.marketValue.setText("市场价：¥"+prizeList.get(position).getMarketValue());
			}
			//联系人、手机号、收货地址均为空，状态为待发货且创建未满30分钟时显示补填地址按钮
			long afterTime = System.currentTimeMillis()/1000-Long.parseLong(prizeList.get(position).getCreateTime())	;
			// The button shows only if phone, contact and address are all empty, the status is "1"
			// and afterTime is below 1800. For example, 600 qualifies, while 1800 or more falls
			// through to the address block.
			if(prizeList.get(position).getTel().length() == 0 && prizeList.get(position).getContact().length() == 0 && prizeList.get(position).getAddress().length() == 0 
					&& "1".equals(prizeList.get(position).getStatus()) && afterTime < 1800) {
				viewHolder.address_layout.setVisibility(View.GONE);
				viewHolder.btn_layout.setVisibility(View.VISIBLE);
				viewHolder.btn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						//获取收货地址入口
						currentIndex = position;
						Intent intent = new Intent(MyPrizeActivity.this, AddressList.class);
						intent.putExtra("fromMyPrize", true);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.right_in, R.anim.no_move);
					}
				});
				
			}else{
				// Rows that do not qualify show their stored contact, phone and address, even when
				// these are empty.
				viewHolder.btn_layout.setVisibility(View.GONE);
				viewHolder.address_layout.setVisibility(View.VISIBLE);
				viewHolder.contact.setText(prizeList.get(position).getContact());
				viewHolder.tel.setText(prizeList.get(position).getTel());
				viewHolder.fullAddr.setText(prizeList.get(position).getAddress());
			}
			return convertView;
		}
		
		/*
		 * 封装控件，提高ListView运行效率
		 */
		private class ViewHolder {
			/**
			 * Child views of one row, looked up once at inflation and reused on later binds.
			 */
			ImageView img;
			TextView create_time,customerName,marketValue,name,status,fastmailDay;
			TextView contact,tel,fullAddr;
			Button btn;
			LinearLayout  btn_layout, address_layout,bottom_layout;
		}
	}
}
