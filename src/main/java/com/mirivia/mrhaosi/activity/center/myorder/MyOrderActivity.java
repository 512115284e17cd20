/*
 * Shows the current user's orders in a pull-to-refresh list with two tabs: paid orders on the
 * left, unpaid on the right. Each tab keeps its own order list, expand-state list and paging
 * cursor. The shared fields orderList and isOpenList point at whichever tab is active, and they
 * are what the adapter reads. Switching tabs either starts a first load through initListView or
 * re-points the shared fields at the tab's cached data. Pull-down resets a tab's cursor and lists
 * before fetching, and pull-up fetches the next page from the stored cursor. Async replies are
 * dropped if the tab changed or the tab's list was replaced after the request was sent.
 */
package com.mirivia.mrhaosi.activity.center.myorder;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.ordering.OrderPay;
import com.mirivia.mrhaosi.bo.entity.Goods;
import com.mirivia.mrhaosi.bo.entity.Order;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.ImageLoaderUtil;
import com.mirivia.mrhaosi.utils.MyTextUtils;
import com.mirivia.mrhaosi.view.pullrefresh.PullToRefreshBase;
import com.mirivia.mrhaosi.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyOrderActivity extends BaseActivity {
  private RadioGroup mRgSwitch;
  private RadioButton leftButton, rightButton;
  private PullToRefreshListView mPullListView;
  private ListView mListView;
  private BaseAdapter listViewAdapter;
  private List<Order> orderList1 = new ArrayList<Order>();// 针对已付款
  private List<Order> orderList2 = new ArrayList<Order>();// 针对未付款
  /**
   * Usually the same object as orderList1 or orderList2, so the adapter sees appends to the active
   * tab's list without any copy being made.
   */
  private List<Order> orderList = new ArrayList<Order>();// 当前要显示的内容	
  /**
   * Parallel to orderList1, with one Boolean per order telling whether that order's goods are
   * expanded beyond the first two; getView indexes it by the same position.
   */
  private List<Boolean> isOpenList1 = new ArrayList<Boolean>();
  private List<Boolean> isOpenList2 = new ArrayList<Boolean>();
  private List<Boolean> isOpenList = new ArrayList<Boolean>();
  /**
   * Sent as the start id of the next page request; the reply's next start id replaces it, and "-1"
   * means the server has no more pages.
   */
  private String nextStartId1 = "0";// 默认为0---已付款列表
  private String nextStartId2 = "0";// 默认为0---未付款列表
  /**
   * True while the paid tab is selected; it picks which fetch the pull listener calls and which
   * replies are accepted.
   */
  private boolean isLeftChoose; 
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_myorder);
    initViews();
    initEvents();
  }

  @Override
  protected void initViews() {
    ((TextView) findViewById(R.id.title)).setText("我的订单");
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

    mRgSwitch = (RadioGroup) findViewById(R.id.rg_switch);
    leftButton = (RadioButton) findViewById(R.id.rb_left);
    rightButton = (RadioButton) findViewById(R.id.rb_right);
    mPullListView = (PullToRefreshListView) findViewById(R.id.mPullListView);
    mPullListView.setPullLoadEnabled(false);
    mPullListView.setScrollLoadEnabled(true);
    mListView = mPullListView.getRefreshableView();
    mListView.setCacheColorHint(getResources().getColor(R.color.transparent));
    mListView.setVerticalScrollBarEnabled(false);
    mListView.setSelector(R.color.transparent);
    // 设置分割线
    mListView.setDivider(getResources().getDrawable(R.drawable.list_line));
  }

  protected void initRadio() {
    mRgSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        if ((leftButton != null) && (leftButton.getId() == checkedId)) {
          // The shared lists are first set to fresh empty lists, then either kept empty for a new
          // load or re-pointed at the tab's cache below.
          orderList = new ArrayList<Order>();
          isOpenList = new ArrayList<Boolean>();
          isLeftChoose = true;
          // An empty cache counts as "not loaded yet", so a tab whose fetch returned zero orders
          // goes through initListView again on each switch.
          if (orderList1.size() == 0) {
            initListView();
          } else {
            orderList = orderList1;
            isOpenList = isOpenList1;
            // Setting the adapter again makes the list redraw from the re-pointed orderList and
            // isOpenList.
            mListView.setAdapter(listViewAdapter);
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            // A cursor of "-1" turns off scroll-to-load for this tab; any other value leaves it
            // on.
            mPullListView.setHasMoreData(nextStartId1.equals("-1") ? false : true);
          }
         
        } else if ((rightButton != null) && (rightButton.getId() == checkedId)) {
          orderList = new ArrayList<Order>();
          isOpenList = new ArrayList<Boolean>();
          isLeftChoose = false;
          if (orderList2.size() == 0) {
            initListView();
          } else {
            orderList = orderList2;
            isOpenList = isOpenList2;
            mListView.setAdapter(listViewAdapter);
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            mPullListView.setHasMoreData(nextStartId2.equals("-1") ? false : true);
          }
        }
      }
    });
    // Checking the left button fires the listener registered above, which starts the first load of
    // the paid tab. This is why the listener must be set before this line.
    leftButton.setChecked(true);
  }

  @Override
  protected void initEvents() {
    initRadio();
  }

  /**
   * Builds a new adapter and refresh listener on every call. The cached-tab branch in initRadio
   * relies on listViewAdapter already existing from an earlier call.
   */
  private void initListView() {
    listViewAdapter = new ListViewAdapter();
    mListView.setAdapter(listViewAdapter);
    mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isLeftChoose) {
          nextStartId1 = "0";
          // Replacing the list object, rather than clearing it, is what lets the identity check in
          // the handlers reject replies to requests sent before this refresh.
          orderList1 = new ArrayList<Order>();
          isOpenList1 = new ArrayList<Boolean>();// 展开状态随列表一同重置
          getOrderIsPay();
        } else {
          nextStartId2 = "0";
          orderList2 = new ArrayList<Order>();
          isOpenList2 = new ArrayList<Boolean>();// 展开状态随列表一同重置
          getOrderNoPay();
        }
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isLeftChoose) {
          getOrderIsPay();
        } else {
          getOrderNoPay();
        }
      }
    });
    setLastUpdateTime(mPullListView);
    // No fetch is called directly here, so the first page depends on this call driving the
    // pull-down listener registered above.
    mPullListView.doPullRefreshing(true, 300);
  }

  private void getOrderIsPay() {
    // Captures the list that this request will fill; the handler compares it with orderList1 to
    // detect a reset that happened while the request was pending.
    final List<Order> requestList = orderList1;
    // Asks for one page of the user's orders with status "2", starting at nextStartId1; the reply
    // is delivered to the Handler below as a ResultBean in msg.obj.
    BusinessProcessor.asyncHandle("myOrderBO", "userOrderList",
        new Object[] {String.valueOf(MyApplication.getCurrentUser().getUserId()),
            MyApplication.getCurrentUser().getSessionId(), "2", // 已付款
            nextStartId1},
        new Handler() {
          @SuppressWarnings("unchecked")
          @Override
          public void handleMessage(Message msg) {
            ResultBean<List<Order>> result = (ResultBean<List<Order>>) msg.obj;
            // For example, if the user pulls down twice, the first reply finds orderList1 replaced
            // by the second pull and is ignored, so no page is appended twice.
            if (!isLeftChoose || requestList != orderList1) {
              return;// 已换到另一标签或已重新加载，丢弃这个过时的回复
            }
            if (result.isSuccess()) {
              List<Order> newOrderList = result.getData();
              orderList1.addAll(newOrderList);
              nextStartId1 = String.valueOf(result.getNextStartId());
              orderList = orderList1;
              // Adds one false per new order, keeping isOpenList1 the same length as orderList1 so
              // new orders start collapsed and getView can index both lists by position.
              List<Boolean> newIsOpenList = new ArrayList<Boolean>();
              for (int i = 0; i < newOrderList.size(); i++) {
                newIsOpenList.add(false);
              }
              isOpenList1.addAll(newIsOpenList);
              isOpenList = isOpenList1;
            } else {
              ErrorCodeEnum.showErrorMsg(result, MyOrderActivity.this);
            }
            // These steps also run after a failed result, so the refresh indicators stop and the
            // has-more state is refreshed either way.
            listViewAdapter.notifyDataSetChanged();
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            mPullListView.setHasMoreData(nextStartId1.equals("-1") ? false : true);
            setLastUpdateTime(mPullListView);
          }
        });
  }
  
  private void getOrderNoPay() {
    // Mirrors getOrderIsPay for the unpaid tab: status "1", cursor nextStartId2, and replies are
    // kept only while the right tab is selected.
    final List<Order> requestList = orderList2;
    BusinessProcessor.asyncHandle("myOrderBO", "userOrderList",
        new Object[] {String.valueOf(MyApplication.getCurrentUser().getUserId()),
            MyApplication.getCurrentUser().getSessionId(), "1",// 未付款 
            nextStartId2},
        new Handler() {
          @SuppressWarnings("unchecked")
          @Override
          public void handleMessage(Message msg) {
            ResultBean<List<Order>> result = (ResultBean<List<Order>>) msg.obj;
            if (isLeftChoose || requestList != orderList2) {
              return;// 已换到另一标签或已重新加载，丢弃这个过时的回复
            }
            if (result.isSuccess()) {
              List<Order> newOrderList = result.getData();
              orderList2.addAll(newOrderList);
              nextStartId2 = String.valueOf(result.getNextStartId());
              orderList = orderList2;
              List<Boolean> newIsOpenList = new ArrayList<Boolean>();
              for (int i = 0; i < newOrderList.size(); i++) {
                newIsOpenList.add(false);
              }
              isOpenList2.addAll(newIsOpenList);
              isOpenList = isOpenList2;
            } else {
              ErrorCodeEnum.showErrorMsg(result, MyOrderActivity.this);
            }
            listViewAdapter.notifyDataSetChanged();
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            mPullListView.setHasMoreData(nextStartId2.equals("-1") ? false : true);
            setLastUpdateTime(mPullListView);
          }
        });
  }

  private void setLastUpdateTime(PullToRefreshListView pullListView) {
    // The label shows only month, day, hour and minute of the current time.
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
        finish();
        overridePendingTransition(R.anim.no_move, R.anim.right_out);
        break;
    }
    return false;
  }
  /**
   * Reads the outer orderList and isOpenList on every call, so re-pointing those fields changes
   * what is shown without creating a new adapter.
   */
  class ListViewAdapter extends BaseAdapter {

    public ListViewAdapter() {}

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
      // Inflates and caches child views only for a new row; recycled rows reuse the ViewHolder
      // stored in the tag.
      if (convertView == null) {
        convertView = getLayoutInflater().inflate(R.layout.myorder_item, null);
        holder = new ViewHolder();
        holder.all_layout = (LinearLayout) convertView.findViewById(R.id.all_layout);
        holder.showMore = (LinearLayout) convertView.findViewById(R.id.showMore);
        holder.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
        holder.status = (TextView) convertView.findViewById(R.id.status);
        holder.count = (TextView) convertView.findViewById(R.id.count);
        holder.realPay = (TextView) convertView.findViewById(R.id.realPay);
        holder.btn1 = (Button) convertView.findViewById(R.id.btn1);
        holder.btn2 = (Button) convertView.findViewById(R.id.btn2);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      holder.orderTime.setText(orderList.get(position).getOrderTime());
      holder.realPay.setText(MyTextUtils.PriceToYuan(orderList.get(position).getRealPrice()));
      // 订单详情----需要设置默认只显示2条详情
      holder.all_layout.removeAllViews();
      // Goods rows are rebuilt on every bind because a recycled row still holds the previous
      // order's goods.
      for (Goods g : orderList.get(position).getGoodsList()) {
        View view = getLayoutInflater().inflate(R.layout.myorder_item_item, null);
        TextView dishesName = (TextView) view.findViewById(R.id.dishesName);
        dishesName.setText(g.getName());
        TextView dishesPrice = (TextView) view.findViewById(R.id.dishesPrice);
        dishesPrice.setText(MyTextUtils.PriceToYuan(g.getPrice()));
        TextView quantity = (TextView) view.findViewById(R.id.quantity);
        quantity.setText(g.getNum());
        // 载入图片
        ImageView img = (ImageView) view.findViewById(R.id.img);
        // A null image address is passed as an empty string, and the loading_default drawable is
        // used as the placeholder.
        ImageLoaderUtil.instance().displayRemoteImage(g.getHttpMobImg() == null ? "" : g.getHttpMobImg(),
            img, R.drawable.loading_default);
        holder.all_layout.addView(view);
      }
      holder.count.setText(orderList.get(position).getTotalNum());
      // For a collapsed order with 5 goods, the loop runs for i = 2, 3, 4 and removes index 2 each
      // time, leaving only the first two goods rows.
      if (orderList.get(position).getGoodsList().size() > 2) {// 如果超过2条数据
        if (!isOpenList.get(position)) {// 尚未展开
          for (int i = 2; i < orderList.get(position).getGoodsList().size(); i++) {
            holder.all_layout.removeViewAt(2);
          }
          holder.showMore.setVisibility(View.VISIBLE);
          holder.showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Marks this order as expanded and rebinds the list, so the next getView keeps every
              // goods row and hides showMore.
              isOpenList.set(position, true);
              listViewAdapter.notifyDataSetChanged();
            }
          });
        } else {
          holder.showMore.setVisibility(View.GONE);
        }
      } else {
        holder.showMore.setVisibility(View.GONE);
      }
      // 设置按钮
      holder.btn1.setText("查看详情");
      // The listener is set again on every bind so that a recycled row opens the detail screen for
      // its current order id.
      holder.btn1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(MyOrderActivity.this, MyOrderDetailActivity.class);
          intent.putExtra("orderId", orderList.get(position).getId());
          startActivity(intent);
          overridePendingTransition(R.anim.right_in, R.anim.no_move);
        }
      });
      // 设置订单状态
      switch (Integer.parseInt(orderList.get(position).getStatus())) {
        case 1:
          holder.status.setText("未付款");
          // 只有未付款，有按钮
          holder.btn2.setVisibility(View.VISIBLE);
          holder.btn2.setClickable(true);
          holder.btn2.setText("付款");
          // The pay screen receives the order id and real price of the order bound to this row.
          holder.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(MyOrderActivity.this, OrderPay.class);
              intent.putExtra("orderId", orderList.get(position).getId());
              intent.putExtra("realPrice", orderList.get(position).getRealPrice());
              startActivity(intent);
              overridePendingTransition(R.anim.right_in, R.anim.no_move);
            }
          });
          break;
        case 2:
          holder.status.setText("已付款");
          // 已付款，无按钮
          holder.btn2.setVisibility(View.GONE);
          break;
        case 3:
          holder.status.setText("等待配送");
          // 等待配送，无按钮
          holder.btn2.setVisibility(View.GONE);
          break;
        case 4:
          holder.status.setText("配送中");
          // 配送中，无按钮
          holder.btn2.setVisibility(View.GONE);
          break;
        case 5:
          holder.btn2.setVisibility(View.GONE);
          holder.status.setText("配送完成");
          break;
        case 7:
          holder.status.setText("失效");
          // 失效，无按钮
          holder.btn2.setVisibility(View.GONE);
          break;
      }
      return convertView;
    }

    /**
     * Holds the child views looked up once per inflated row, so rebinding does not repeat
     * findViewById.
     */
    private class ViewHolder {
      LinearLayout all_layout;
      LinearLayout showMore;
      TextView orderTime;
      TextView count;
      TextView realPay;
      TextView status;
      Button btn1;
      Button btn2;
    }
  }

}
