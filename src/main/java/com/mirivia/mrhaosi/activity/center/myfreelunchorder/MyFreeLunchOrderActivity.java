/*
 * Shows the current user's free-lunch orders in a pull-to-refresh list with two tabs. The left tab
 * requests orders with type "2" and the right tab requests type "1". Each tab keeps its own
 * accumulated list and paging cursor, and the shared orderList field points at whichever list the
 * single adapter renders. Checking a radio button either starts a first load through initListView
 * or shows that tab's cached list again. Replies arrive on Handlers and are dropped if the tab
 * changed or a refresh replaced the list after the request was sent.
 */
package com.mirivia.mrhaosi.activity.center.myfreelunchorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.freelunch.FreeLunchOrderPay;
import com.mirivia.mrhaosi.bo.entity.FreeLunchOrder;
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
import java.util.Map;

/**
 * 免费午餐 - 我的订单
 */
public class MyFreeLunchOrderActivity extends BaseActivity {
	
	private PullToRefreshListView mPullListView; 
	private ListView mListView;
	private BaseAdapter listViewAdapter;
	
	/**
	 * Accumulated left-tab orders. A pull-down refresh replaces this with a new list object, and
	 * that new identity is how late replies detect that they no longer apply.
	 */
	private List<FreeLunchOrder> orderList1 = new ArrayList<FreeLunchOrder>();
	private List<FreeLunchOrder> orderList2 = new ArrayList<FreeLunchOrder>();
	/**
	 * The list the adapter reads. It aliases orderList1 or orderList2 once that tab has data, and
	 * is an empty list while a tab's first load is in flight.
	 */
	private List<FreeLunchOrder> orderList = new ArrayList<FreeLunchOrder>();
	/**
	 * Paging cursor sent with the next left-tab request. "0" starts from the first page, and a
	 * reply value of "-1" is treated as no more data.
	 */
	private String nextStartId1 = "0";
	private String nextStartId2 = "0";
	/**
	 * True while the left tab is selected. Refresh callbacks use it to choose which tab to load,
	 * and reply handlers use it to reject replies meant for the other tab.
	 */
	private boolean isLeftChoose;
	
	
	private RadioGroup mRgSwitch;
	private RadioButton leftButton;
	private RadioButton rightButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_free_lunch_order);
		
		// initViews must run first, because initRadio in initEvents uses mRgSwitch and leftButton
		// found there.
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		((TextView)findViewById(R.id.title)).setText("我的免费午餐");
		
		ImageButton left_imgbtn = (ImageButton)findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyFreeLunchOrderActivity.this.finish();
				MyFreeLunchOrderActivity.this.overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);
		
		//获取RadioGroup 
		mRgSwitch = (RadioGroup) findViewById(R.id.rg_switch);  
        //分别从布局文件中获取两个单选按钮，并赋值给相关变量  
        leftButton = (RadioButton) findViewById(R.id.rb_left);  
        
        rightButton = (RadioButton) findViewById(R.id.rb_right);  
		
		mPullListView = (PullToRefreshListView)findViewById(R.id.mPullListView);
		// Pull-up loading is disabled and scroll loading is enabled; later pages still arrive
		// through the listener's onPullUpToRefresh.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setCacheColorHint(this.getResources().getColor(R.color.transparent));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setSelector(R.color.transparent);
		mListView.setDivider(this.getResources().getDrawable(R.drawable.list_line));
	}
	
	/**
	 * The listener is registered before leftButton.setChecked(true). That order lets checking the
	 * default button, if it is not already checked in the layout, run onCheckedChanged and start
	 * the first left-tab load.
	 */
	protected void initRadio() {
		// 绑定监听器  
        mRgSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(RadioGroup group, int checkedId) {  
                // 判断选择的哪个按钮，分别作出响应  
            	if (leftButton != null && leftButton.getId() == checkedId) {
            		// Start with an empty list, so the other tab's rows are not shown while this
            		// tab's first load runs.
            		orderList = new ArrayList<FreeLunchOrder>();
            		isLeftChoose = true;
            		// An empty cache means the tab was never loaded or its last load returned
            		// nothing, so a full setup and refresh run. Otherwise the cached list is shown
            		// again with its own cursor restored.
            		if (orderList1.size()==0) {
            			initListView();
            		} else {
            			orderList = orderList1;
                		mListView.setAdapter(listViewAdapter);
                		// Finishing both refresh states stops any indicator left over from the
                		// other tab's request, because that request's reply will now be discarded.
                		mPullListView.onPullDownRefreshComplete();
                		mPullListView.onPullUpRefreshComplete();
                		mPullListView.setHasMoreData(!"-1".equals(nextStartId1));
            		}
				} else if (rightButton != null && rightButton.getId() == checkedId) {
					orderList = new ArrayList<FreeLunchOrder>();
					isLeftChoose = false;
					if (orderList2.size()==0) {
            			initListView();
            		} else {
            			orderList = orderList2;
                		mListView.setAdapter(listViewAdapter);
                		mPullListView.onPullDownRefreshComplete();
                		mPullListView.onPullUpRefreshComplete();
                		mPullListView.setHasMoreData(!"-1".equals(nextStartId2));
            		}
				}
            }  
        });  
        //设置默认选择的单选按钮  
        leftButton.setChecked(true);  
	}

	@Override
	protected void initEvents() {
		initRadio();
	}
	
	/**
	 * Each call installs a new adapter and listener. The listener checks isLeftChoose when a
	 * refresh happens, so one listener serves both tabs. doPullRefreshing starts the pull-down
	 * refresh that issues the first request.
	 */
	private void initListView() {
		listViewAdapter = new ListViewAdapter();
		mListView.setAdapter(listViewAdapter);
		
		//set the ListView can reflash
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isLeftChoose) {
					// Starting over sets the cursor back to "0" and creates a new list. Any reply
					// still pending for the old list then fails its handler's identity check and
					// is ignored.
					nextStartId1 = "0";
					orderList1 = new ArrayList<FreeLunchOrder>();
					getOrderIsPay();
				} else {
					nextStartId2 = "0";
					orderList2 = new ArrayList<FreeLunchOrder>();
					getOrderNoPay();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isLeftChoose) {
					// Loading more keeps the current list and cursor, so the reply appends the
					// next page.
					getOrderIsPay();
				} else {
					getOrderNoPay();
				}
			}
		});
		
		//set the date for the ListView
		setLastUpdateTime(mPullListView);
		//show the data on the phone screen directly
		mPullListView.doPullRefreshing(true, 300);
	}
	
	/**
	 * Requests one page of type "2" orders starting at nextStartId1. requestList captures the list
	 * object at request time. For example, if a pull-down runs while a page-two request is
	 * pending, orderList1 is replaced, so the late page-two reply finds requestList != orderList1
	 * and returns without appending.
	 */
	private void getOrderIsPay() {
		final List<FreeLunchOrder> requestList = orderList1;
		BusinessProcessor.asyncHandle("freeLunchBO", "freeLunchUserOrderList", 
				new Object[]{String.valueOf(MyApplication.getCurrentUser().getUserId()), 
				MyApplication.getCurrentUser().getSessionId(),
				"2",
				nextStartId1}, 
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						ResultBean<List<FreeLunchOrder>> result = 
								(ResultBean<List<FreeLunchOrder>>)msg.obj;
						if (!isLeftChoose || requestList != orderList1) {
							return;// 已换到另一标签或已重新加载，丢弃这个过时的回复
						}
						if(result.isSuccess()) {
							List<FreeLunchOrder> newOrderList = result.getData();
							// New rows are appended, not swapped in. The reply's cursor feeds the
							// next pull-up, and orderList is pointed at orderList1 in case it was
							// still the empty placeholder.
							orderList1.addAll(newOrderList);
							nextStartId1 = String.valueOf(result.getNextStartId());
							orderList = orderList1;
						} else {
							ErrorCodeEnum.showErrorMsg(result,MyFreeLunchOrderActivity.this);
						}
						// These steps also run after an error message, so the refresh indicator
						// stops and the update label is set to the current time even when the
						// request failed. More data stays enabled until the cursor is "-1".
						listViewAdapter.notifyDataSetChanged();
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						mPullListView.setHasMoreData(!"-1".equals(nextStartId1));
						setLastUpdateTime(mPullListView);
					}
			}
		);
	}
	
	/**
	 * Same flow as getOrderIsPay but for the right tab: type "1", cursor nextStartId2 and list
	 * orderList2. Here a reply is accepted only while isLeftChoose is false.
	 */
	private void getOrderNoPay() {
		final List<FreeLunchOrder> requestList = orderList2;
		BusinessProcessor.asyncHandle("freeLunchBO", "freeLunchUserOrderList", 
				new Object[]{String.valueOf(MyApplication.getCurrentUser().getUserId()), 
				MyApplication.getCurrentUser().getSessionId(),
				"1",
				nextStartId2}, 
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						ResultBean<List<FreeLunchOrder>> result = 
								(ResultBean<List<FreeLunchOrder>>)msg.obj;
						if (isLeftChoose || requestList != orderList2) {
							return;// 已换到另一标签或已重新加载，丢弃这个过时的回复
						}
						if(result.isSuccess()) {
							List<FreeLunchOrder> newOrderList = result.getData();
							orderList2.addAll(newOrderList);
							nextStartId2 = String.valueOf(result.getNextStartId());
							orderList = orderList2;
						} else {
							ErrorCodeEnum.showErrorMsg(result,MyFreeLunchOrderActivity.this);
						}
						listViewAdapter.notifyDataSetChanged();
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						mPullListView.setHasMoreData(!"-1".equals(nextStartId2));
						setLastUpdateTime(mPullListView);
					}
			}
		);
	}
	
	/**
	 * set last refresh time
	 * 
	 * @param pullListView
	 */
	private void setLastUpdateTime(PullToRefreshListView pullListView) {
		// The label shows month, day, hours and minutes of the moment this runs, in the device's
		// default time zone.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		String text = mDateFormat.format(new Date(System.currentTimeMillis()));
		pullListView.setLastUpdatedLabel(text);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        switch (keyCode) {  
        case KeyEvent.KEYCODE_BACK:
    		this.finish();
    		this.overridePendingTransition(R.anim.no_move, R.anim.right_out);
            break;  
        }  
        return false;  
    }
	
	
	/**
	 * Every call reads the orderList field, so rows come from whichever list it currently points
	 * at. Lists are changed in place, so notifyDataSetChanged is needed after each change.
	 */
	class ListViewAdapter extends BaseAdapter {
		public ListViewAdapter() {
		}

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.my_freelunch_order_item, null);
				
				holder = new ViewHolder();
				holder.btn_layout = (LinearLayout)convertView.findViewById(R.id.btn_layout);
				holder.code = (TextView)convertView.findViewById(R.id.code);
				holder.orderTime = (TextView)convertView.findViewById(R.id.orderTime);
				holder.status = (TextView)convertView.findViewById(R.id.status);
				
				holder.img = (ImageView)convertView.findViewById(R.id.img);
				holder.contact = (TextView)convertView.findViewById(R.id.contact);
				holder.contactTel = (TextView)convertView.findViewById(R.id.contactTel);
				holder.name = (TextView)convertView.findViewById(R.id.name);
				holder.num = (TextView)convertView.findViewById(R.id.num);
				holder.fullAddr = (TextView)convertView.findViewById(R.id.fullAddr);
				
				holder.btn = (Button)convertView.findViewById(R.id.btn);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.code.setText(orderList.get(position).getCode());
			holder.orderTime.setText(orderList.get(position).getOrderTime());
			
			// Status is a numeric string. Codes 1 to 7 get labels, and any other number leaves the
			// text a recycled row already had.
			switch (Integer.parseInt(orderList.get(position).getStatus())) {
			case 1:
				holder.status.setText("未付款");
				break;
			case 2:
				holder.status.setText("已付款");
				break;
			case 3:
				holder.status.setText("等待配送");
				break;
			case 4:
				holder.status.setText("配送中");
				break;
			case 5:
				holder.status.setText("完成");
				break;
			case 6:
				holder.status.setText("取消预订");
				break;
			case 7:
				holder.status.setText("失效");
				break;
			default:
				break;
			}
			// Status "1" shows a pay button, otherwise a cancel button appears when isCanCancel is
			// "1", and otherwise the button area is hidden. Listeners are set on every bind
			// because rows are recycled.
			if ("1".equals(orderList.get(position).getStatus())) {
				holder.btn_layout.setVisibility(View.VISIBLE);
				holder.btn.setText("付款");
				holder.btn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyFreeLunchOrderActivity.this, FreeLunchOrderPay.class);
						// The payment screen receives the order id and realPrice as extras.
						intent.putExtra("orderId", orderList.get(position).getId());
						intent.putExtra("realPrice", orderList.get(position).getRealPrice());
						startActivity(intent);
						MyFreeLunchOrderActivity.this.overridePendingTransition(R.anim.right_in, R.anim.no_move);
					}
				});
			} else if ("1".equals(orderList.get(position).getIsCanCancel())) {
				holder.btn_layout.setVisibility(View.VISIBLE);
				holder.btn.setText("取消订单");
				holder.btn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// A loading dialog covers the cancel request, and it is dismissed on both
						// success and failure. On success the row is updated locally to status "6"
						// with isCanCancel "0", so the redraw shows the cancelled label and hides
						// the button without reloading.
						MyFreeLunchOrderActivity.this.showLoadingDialog(null);
						BusinessProcessor.asyncHandle("freeLunchBO", "freeLunchUserCancelOrder", 
								new Object[]{MyApplication.getCurrentUser().getUserId(), 
								MyApplication.getCurrentUser().getSessionId(),
								orderList.get(position).getId()}, 
								new Handler(){
									@Override
									public void handleMessage(Message msg) {
										ResultBean<Map<String,String>> result = 
												(ResultBean<Map<String,String>>)msg.obj;
										if (result.isSuccess()) {
											orderList.get(position).setStatus("6");
											orderList.get(position).setIsCanCancel("0");
											listViewAdapter.notifyDataSetChanged();
										} else {
											ErrorCodeEnum.showErrorMsg(result, MyFreeLunchOrderActivity.this);
										}
										MyFreeLunchOrderActivity.this.dismissLoadingDialog();
									}
							}
						);
					}
				});
			} else {
				holder.btn_layout.setVisibility(View.GONE);
			}
			
			// Image, name and count come from the first goods entry, so each order needs a
			// non-empty goods list and address info. A null image URL is passed as an empty
			// string.
			ImageLoaderUtil.instance().displayRemoteImage(
					orderList.get(position).getGoodsList().get(0).getHttpMobImg() == null ? "" : orderList.get(position).getGoodsList().get(0).getHttpMobImg(),
					holder.img, R.drawable.loading_default);
			holder.name.setText(orderList.get(position).getGoodsList().get(0).getName());
			holder.num.setText(orderList.get(position).getGoodsList().get(0).getNum());
			holder.contact.setText(orderList.get(position).getAddrInfo().getContact());
			holder.contactTel.setText(orderList.get(position).getAddrInfo().getContactTel());
			holder.fullAddr.setText(orderList.get(position).getAddrInfo().getFullAddr());
				
			return convertView;
		}
		/**
		 * Holds a row's child views. It is stored as the row's tag, so recycled rows skip the
		 * findViewById lookups.
		 */
		private class ViewHolder {
			LinearLayout btn_layout;
			TextView code;
			TextView orderTime;
			TextView status;
			ImageView img;
			TextView contact;
			TextView contactTel;
			TextView name;
			TextView num;
			TextView fullAddr;
			Button btn;
		}
	}
}
