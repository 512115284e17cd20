/*
 * Shows the current user's red packets in a pull-to-refresh list split by three radio tabs, and
 * opens BuyRedPacketActivity from the title bar's right button. Checking a tab sets state to "1",
 * "2" or "3", puts a fresh empty offSetList in place and rebuilds the adapter and refresh
 * listener. Each refresh or scroll-load calls offSetList(), which asks userBO.offSetList for one
 * page starting at nextStartId. The reply handler appends to the shared list, stores the next
 * start id and notifies the adapter, which reads offSetList and state directly. onResume can
 * re-select the first tab when a stored flag is set.
 */
package com.mirivia.mrhaosi.activity.center.myredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.bo.entity.RedPacket;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.SharedConfig;
import com.mirivia.mrhaosi.view.pullrefresh.PullToRefreshBase;
import com.mirivia.mrhaosi.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的红包
 */
public class MyRedPacketActivity extends BaseActivity{
	
	private RadioGroup mRgSwitch;
	
	private RadioButton rb_left;
	private RadioButton rb_middle;
	private RadioButton rb_right;
	
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private BaseAdapter listViewAdapter ;
	
	 private ViewGroup.LayoutParams lp ; 
	
	/**
	 * Paging cursor sent with each request: "0" asks for the first page, each successful reply
	 * overwrites it with the server's next start id, and "-1" means no more pages.
	 */
	private String nextStartId = "0";
	/**
	 * Rows shown by the adapter; it is replaced rather than cleared on a tab change or pull-down,
	 * so a request still holding the old list can tell that its reply is stale.
	 */
	private List<RedPacket> offSetList = new ArrayList<RedPacket>();
	
	//对应不同情况
	private String state;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myredpacket);
		
		// initViews must run first: initRadio uses mRgSwitch and rb_left, and checking rb_left
		// fires the listener at once, which sets an adapter on mListView.
		initViews();
		initRadio();
		initEvents();
	}

	@Override
	protected void initViews() {

		((TextView) findViewById(R.id.title)).setText("我的红包");
		ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MyRedPacketActivity.this.finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);
		findViewById(R.id.right_imgbtn_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyRedPacketActivity.this, BuyRedPacketActivity.class);
				startActivity(intent);
				MyRedPacketActivity.this.overridePendingTransition(R.anim.right_in, R.anim.no_move);
			}
		});
		
		mRgSwitch = (RadioGroup) findViewById(R.id.rg_switch);
		rb_left = (RadioButton)findViewById(R.id.rb_left);
		rb_right = (RadioButton)findViewById(R.id.rb_right);
		rb_middle = (RadioButton)findViewById(R.id.rb_middle);
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.mPullListView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setCacheColorHint(getResources().getColor(R.color.transparent));
		mListView.setDivider(null);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setSelector(R.color.transparent);
		
		View noneView = getLayoutInflater().inflate(R.layout.none_view, null);
		// The header is added here, before initListView calls setAdapter, because older Android
		// releases reject addHeaderView once an adapter is set.
		mListView.addHeaderView(noneView);
		
	}
	
	/**
	 * 填充Radio
	 */
	protected void initRadio(){
		mRgSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if((rb_left != null) && (rb_left.getId() == checkedId)){
					state = "1";
				}else if((rb_middle != null) && (rb_middle.getId() == checkedId)){
					state = "2";
				}else if((rb_right != null) && (rb_right.getId() == checkedId)){
					state = "3";
				}
				// A new list object rather than clear(): the reply handler compares its captured
				// list by identity, so replies for the previous tab are dropped.
				offSetList = new ArrayList<RedPacket>();
				initListView();
			}
		});
		// Checking the first tab fires the listener above and so starts the first load; the
		// listener must be registered before this call.
		rb_left.setChecked(true);
	}
	
	/**
	 * 填充ListView
	 */
	private void initListView(){
		// A new adapter for each tab; it holds no data of its own and reads offSetList and state,
		// so rows take the background of the current tab.
		listViewAdapter = new ListViewAdapter();
		mListView.setAdapter(listViewAdapter);
			
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			//下拉加载(刷新)
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Restart paging from the first page and replace the list so replies to earlier
				// requests are discarded.
				nextStartId = "0";
				offSetList = new ArrayList<RedPacket>();
				offSetList();
			}
			
			//上拉更多(加载)
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				offSetList();
			}
		});
		setLastUpdateTime();
		mPullListView.doPullRefreshing(true, 300);
	}
	
	private void setLastUpdateTime() {
		
		// The label shows month-day and 24-hour time of the last load.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		String text = mDateFormat.format(new Date(System.currentTimeMillis()));
		mPullListView.setLastUpdatedLabel(text);
		
	}
	
	@Override
	protected void initEvents() {
		
	}
	
	/**
	 * 获取红包列表
	 */
	private void offSetList(){
		// Captures the list this request belongs to; if a tab switch or pull-down replaces
		// offSetList before the reply arrives, the identity check below drops it.
		final List<RedPacket> requestList = offSetList;
		BusinessProcessor.asyncHandle("userBO", "offSetList", new Object[] {
				MyApplication.getCurrentUser().getUserId(), MyApplication.getCurrentUser().getSessionId(),
				 this.state, this.nextStartId }, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				ResultBean<List<RedPacket>> result = (ResultBean) msg.obj;
				if (requestList != offSetList) {
					return;// 已换到另一标签或已重新加载，丢弃这个过时的回复
				}
				if (result.isSuccess()) {
					findViewById(R.id.error_layout).setVisibility(View.GONE);
					List<RedPacket> newOffSetList = result
							.getData();
					// Rows are appended, so scroll loads extend the list; a pull-down has already
					// put in an empty list, so its first page starts clean.
					offSetList.addAll(newOffSetList);
					
					nextStartId = String.valueOf(result.getNextStartId());
				} else {
					ErrorCodeEnum.showErrorMsg(result, MyRedPacketActivity.this);
				}
				// Runs on failure too, and both completion calls are made because the handler does
				// not know which gesture started the request.
				listViewAdapter.notifyDataSetChanged();

				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// A next start id of -1 turns further loading off; after a failed reply
				// nextStartId keeps its previous value.
				mPullListView.setHasMoreData(!"-1"
						.equals(nextStartId));
				setLastUpdateTime();
			}

		});
	
	}
	
	class ListViewAdapter extends BaseAdapter {

		public ListViewAdapter() {
		}

		@Override
		public int getCount() {
			// Reads the activity field each time, so replacing offSetList and notifying is enough
			// to change what is shown.
			return offSetList.size();
		}

		@Override
		public Object getItem(int position) {
			return offSetList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.red_packet_item, null);
				holder = new ViewHolder();
				holder.bg_layout = (LinearLayout) convertView.findViewById(R.id.bg_layout);
				
				/*根据屏幕宽度动态调节控件大小*/
				lp = holder.bg_layout.getLayoutParams();
				// Width is mScreenWidth minus 20 px and height keeps the 667:193 ratio; for
				// example, a 1080 px screen gives width 1060 and height (int)(1060/667.0*193) =
				// 306.
				lp.width = mScreenWidth-20;
				lp.height=(int )(lp.width/667.0*193);//根据原图比例实现
				holder.bg_layout.setLayoutParams(lp);
				
				holder.totalValue = (TextView)convertView.findViewById(R.id.totalValue);
				holder.faceValue = (TextView)convertView.findViewById(R.id.faceValue);
				holder.valid = (TextView)convertView.findViewById(R.id.valid);
				holder.name = (TextView)convertView.findViewById(R.id.name);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			//对应不用情况设置对应背景图
			switch(Integer.parseInt(state)){
			case 1:
				holder.bg_layout.setBackgroundResource(R.drawable.packet_item_true);
				break;
			case 2:
				holder.bg_layout.setBackgroundResource(R.drawable.packet_item_false);
				break;
			case 3:
				holder.bg_layout.setBackgroundResource(R.drawable.packet_item_false);
				break;
			}
			
			holder.totalValue.setText("￥"+offSetList.get(position).getTotalValue());
			holder.faceValue.setText("剩余:￥"+offSetList.get(position).getFaceValue());
			// Create time and valid are parsed as seconds since the epoch and multiplied by 1000
			// for Date, and the row shows the range as yyyy.MM.dd-yyyy.MM.dd.
			String aTime = new SimpleDateFormat("yyyy.MM.dd").format(new Date(Long.parseLong(offSetList.get(position).getCreateTime())*1000));
			String bTime = new SimpleDateFormat("yyyy.MM.dd").format(new Date(Long.parseLong(offSetList.get(position).getValid())*1000));
			holder.valid.setText(aTime+"-"+bTime);
			holder.name.setText(offSetList.get(position).getName());
			return convertView;
		}

		private class ViewHolder {
			LinearLayout bg_layout;
			TextView totalValue;
			TextView faceValue;
			TextView valid;
			TextView name;
		}
	}
	
	@Override
	protected void onResume() {
		SharedConfig sc = new SharedConfig(this);
		// When the flag is set, the tab state is reset so that initRadio's setChecked on rb_left
		// fires the listener again and reloads the first tab.
		if(sc.GetConfig().getBoolean("IsBuyRedPacket", false) ){
			// 已选中的rb_left再选中不会触发监听：先不带监听地清空选择
			mRgSwitch.setOnCheckedChangeListener(null);
			mRgSwitch.clearCheck();
			initRadio();
			// Removing the flag makes the reset happen once each time the flag is stored; commit
			// writes it synchronously.
			sc.GetConfig().edit().remove("IsBuyRedPacket").commit();
		}
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key closes with the same slide-out animation as the title bar's back button.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			overridePendingTransition(R.anim.no_move, R.anim.right_out);
			break;
		}
		return false;
	}

}
