/*
 * Shows the current user's account entries page by page, filtered by an entry type from three
 * radio buttons and a day range from a popup menu. Any change of type or days calls initListView,
 * which installs a new adapter and listeners and then starts a refresh. Pull-down resets the
 * cursor and replaces the list, while pull-up requests the next page from nextStartId. Replies
 * arrive on a Handler and are appended to the shared UserAccountList, and a reply is dropped if
 * that list was replaced after its request was sent. The first load starts when initRadio checks
 * rb_left, which reaches the group listener only if rb_left was not already checked.
 */
package com.mirivia.mrhaosi.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.bo.entity.UserAccount;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.view.pullrefresh.PullToRefreshBase;
import com.mirivia.mrhaosi.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccountDetail extends BaseActivity {
	private RadioGroup mRgSwitch;
	private RadioButton rb_left, rb_right, rb_middle;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private BaseAdapter listViewAdapter;
	/**
	 * The adapter reads this field directly. Pull-down replaces it with a new object instead of
	 * clearing it, so a reply's identity check can tell whether it is stale.
	 */
	private List<UserAccount> UserAccountList = new ArrayList<UserAccount>();
	/**
	 * Paging cursor sent with each request: "0" asks for the first page, and "-1" from the server
	 * means there is no more data.
	 */
	private String nextStartId = "0";
	/**
	 * Sent to the server as is: "3", "7" or "30", taken from the filter popup, with "30" as the
	 * default.
	 */
	private String days;
	/**
	 * "0", "1" or "2" for the left, middle and right radio buttons, sent to the server as is.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_detail);

		initViews();
		initRadio();
		initEvents();
	}

	@Override
	protected void initViews() {

		mRgSwitch = (RadioGroup) this.findViewById(R.id.rg_switch);

		rb_left = (RadioButton) findViewById(R.id.rb_left);
		rb_right = (RadioButton) findViewById(R.id.rb_right);
		rb_middle = (RadioButton) findViewById(R.id.rb_middle);

		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText("账户明细");

		ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);

		ImageButton right_imgbtn = (ImageButton) findViewById(R.id.right_imgbtn);
		right_imgbtn.setImageResource(R.drawable.filtrate);
		right_imgbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new popup is built on each tap. Each option sets days, reloads the list and
				// dismisses the popup, so the current type is kept.
				final Dialog dialog = new Dialog(AccountDetail.this,
						R.style.my_dialog);
				dialog.setCanceledOnTouchOutside(true);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View filtrateView = inflater.inflate(
						R.layout.my_dialog_filtrate, null);

				TextView time_3 = (TextView) filtrateView
						.findViewById(R.id.time_3);
				TextView time_7 = (TextView) filtrateView
						.findViewById(R.id.time_7);
				TextView time_30 = (TextView) filtrateView
						.findViewById(R.id.time_30);

				time_3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						days = "3";
						initListView();
						dialog.dismiss();
					}
				});

				time_7.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						days = "7";
						initListView();
						dialog.dismiss();
					}
				});

				time_30.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						days = "30";
						initListView();
						dialog.dismiss();
					}
				});

				dialog.setContentView(filtrateView);

				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams dialogLp = dialogWindow.getAttributes();
				// Anchors the popup to the top-right corner, next to the filter button.
				dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
				dialogWindow.setAttributes(dialogLp);
				dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim2);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		right_imgbtn.setVisibility(View.VISIBLE);

		mPullListView = (PullToRefreshListView) findViewById(R.id.mPullListView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mListView = mPullListView.getRefreshableView();
		mListView.setCacheColorHint(getResources().getColor(R.color.transparent));
		mListView.setDivider(null);

		mListView.setVerticalScrollBarEnabled(false);
		mListView.setSelector(R.color.transparent);

		// The header is added here, before initListView sets an adapter, because older ListView
		// versions reject addHeaderView after setAdapter.
		View nv = getLayoutInflater().inflate(R.layout.none_view, null);
		mListView.addHeaderView(nv);
	}

	protected void initRadio() {

		// Defaults are set before rb_left is checked so the first load uses type "0" and 30 days.
		type = "0";
		days = "30";

		mRgSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rb_left != null && rb_left.getId() == checkedId) {
					type = "0";
				} else if (rb_middle != null && rb_middle.getId() == checkedId) {
					type = "1";
				} else if (rb_right != null && rb_right.getId() == checkedId) {
					type = "2";
				}
				// Every radio selection restarts loading from the first page with the new type.
				initListView();
			}
		});
		rb_left.setChecked(true);
	}

	@Override
	protected void initEvents() {

	}

	private void initListView() {

		// A new adapter is made on each reload. It holds no data of its own and shows whatever
		// list UserAccountList points to.
		listViewAdapter = new ListViewAdapter();
		mListView.setAdapter(listViewAdapter);

		mPullListView.setOnRefreshListener
						(new PullToRefreshBase.OnRefreshListener<ListView>() {
						
							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								// Resets the cursor and swaps in a new list object. Replies still
								// in flight for the old list then fail the identity check and are
								// ignored.
								nextStartId = "0";
								UserAccountList = new ArrayList<UserAccount>();
								getAccountDetail(type,days);
							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								// Keeps the list and cursor, so the next page is appended after
								// the current entries.
								getAccountDetail(type,days);
							}
						});
		setLastUpdateTime();

		// The listener is set before this call, so the refresh it starts uses the current type and
		// days.
		mPullListView.doPullRefreshing(true, 300);
	}

	protected void getAccountDetail(String _type, String _days) {
		// Captures the list this request belongs to. The reply compares it with the field to
		// detect a reload in between.
		final List<UserAccount> requestList = UserAccountList;
		// Arguments are sent in this order: cursor, user id, session id, days, type.
		// MyApplication.getCurrentUser() is dereferenced without a check, so a logged-in user is
		// assumed.
		BusinessProcessor.asyncHandle("userAccountBO","accountDetail",
				new Object[] { nextStartId, MyApplication.getCurrentUser().getUserId(), 
					MyApplication.getCurrentUser().getSessionId(), 
					_days, _type }, new Handler() {

				@SuppressWarnings("unchecked")
				@Override
				public void handleMessage(Message msg) {
					ResultBean<List<UserAccount>> result = (ResultBean<List<UserAccount>>) msg.obj;
					if (requestList != UserAccountList) {
						return;// 已换了类型或天数并重新加载，丢弃这个过时的回复
					}
					if (result.isSuccess()) {
						List<UserAccount> newUserAccountList = result.getData();
						// The new page is appended, and the cursor moves to the id the server
						// returned for the following page.
						UserAccountList.addAll(newUserAccountList);
						nextStartId = String.valueOf(result.getNextStartId());
					} else {
						ErrorCodeEnum.showErrorMsg(result, AccountDetail.this);
					}
					// These steps run on success and on failure alike, so both refresh indicators
					// are stopped either way.
					listViewAdapter.notifyDataSetChanged();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					// For example, a returned cursor of -1 becomes "-1", and setHasMoreData(false)
					// stops further paging.
					mPullListView.setHasMoreData(!"-1".equals(nextStartId));
					setLastUpdateTime();
				}
			});
	}

	private void setLastUpdateTime() {
		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		String text = mDateFormat.format(new Date(System.currentTimeMillis()));
		mPullListView.setLastUpdatedLabel(text);
	}

	class ListViewAdapter extends BaseAdapter {

		public ListViewAdapter() {
		}

		@Override
		public int getCount() {
			return UserAccountList.size();
		}

		@Override
		public Object getItem(int position) {
			return UserAccountList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.account_detail_item, null);

				holder = new ViewHolder();
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.balance = (TextView) convertView
						.findViewById(R.id.balance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// createTime is parsed as seconds and multiplied by 1000 for Date's milliseconds, so
			// "1500000000" becomes 1500000000000. A non-numeric value makes Long.parseLong throw.
			holder.date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(Long.parseLong(UserAccountList.get(
							position).getCreateTime()) * 1000)));

			// Type 1 is shown as a red "-" amount and type 2 as a green "+" amount. Any other
			// value skips both the text and the color update, and a non-numeric value makes
			// parseInt throw.
			switch (Integer
					.parseInt(UserAccountList.get(position).getDetailType())) {
			case 1:
				holder.money.setText("-"
						+ UserAccountList.get(position).getDetailPrice());
				holder.money.setTextColor(getResources().getColor(R.color.red));
				break;
			case 2:
				holder.money.setText("+"
						+ UserAccountList.get(position).getDetailPrice());
				holder.money.setTextColor(getResources()
						.getColor(R.color.green));

				break;
			default:
				break;
			}


			holder.balance.setText(UserAccountList.get(position).getBalance());

			return convertView;
		}

		/**
		 * Cached in the row's tag so a recycled row skips its findViewById lookups.
		 */
		private class ViewHolder {
			TextView date;
			TextView money;
			TextView balance;
		}

	}

	/**
	 * Back closes the screen with the title-bar button's exit animation; every key returns false.
	 */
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
