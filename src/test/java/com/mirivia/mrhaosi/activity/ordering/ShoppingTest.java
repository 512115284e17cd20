package com.mirivia.mrhaosi.activity.ordering;

import static com.mirivia.mrhaosi.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.TestSupport;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.center.address.CreateNewAddress;
import com.mirivia.mrhaosi.activity.center.myorder.MyOrderActivity;
import com.mirivia.mrhaosi.activity.center.myorder.MyOrderDetailActivity;
import com.mirivia.mrhaosi.bo.entity.Order;
import com.mirivia.mrhaosi.bo.entity.Product;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.db.ShopCarDbHelper;
import com.mirivia.mrhaosi.utils.MD5Util;
import com.mirivia.mrhaosi.view.pullrefresh.PullToRefreshBase;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Catalogue;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {
    private static final String PAY_PWD = "123456";

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void aCategoryLoadsPageByPageAndItsDishesGoToTheCartAndDetails() {
        OrderHall hall = Robolectric.buildActivity(OrderHall.class).setup().get();
        PullToRefreshBase<GridView> pull = hall.findViewById(R.id.mPullGridView);
        GridView grid = pull.getRefreshableView();
        afterPullDelay();
        idleUntil(() -> grid.getAdapter().getCount() == 9);
        grid.scrollListBy(grid.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) pull).onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> grid.getAdapter().getCount() == 12);
        Product last = (Product) grid.getAdapter().getItem(11);
        assertEquals("14", Catalogue.byId(last.getId()).category);

        View item = grid.getAdapter().getView(11, null, grid);
        item.findViewById(R.id.get).performClick();
        assertEquals("1", ((TextView) hall.findViewById(R.id.cartNum)).getText().toString());
        item.performClick();
        Intent details = shadowOf(hall).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(last.getId(), details.getStringExtra("id"));

        OtherHall specials = Robolectric.buildActivity(OtherHall.class,
                new Intent().putExtra("type", "todaySpecial").putExtra("title", "今日特价")).setup().get();
        GridView specialGrid = ((PullToRefreshBase<GridView>) specials.findViewById(R.id.mPullGridView)).getRefreshableView();
        afterPullDelay();
        idleUntil(() -> specialGrid.getAdapter().getCount() == 3);
        assertEquals("今日特价", text(specials, R.id.title));
    }

    @Test
    public void detailsAddTheChosenCountToTheCart() {
        Catalogue.Dish dish = Catalogue.dishes.get(2);
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent().putExtra("id", dish.id)).setup().get();
        idleUntil(() -> text(details, R.id.name).equals(dish.name));
        assertEquals(dish.commonPrice, text(details, R.id.commonPrice));
        assertEquals(dish.flexiblePrice, text(details, R.id.price));
        details.findViewById(R.id.add_btn).performClick();
        details.findViewById(R.id.add_btn).performClick();
        details.findViewById(R.id.addCart).performClick();
        assertTrue(details.isFinishing());
        Cursor c = new ShopCarDbHelper(details).select(dish.id);
        assertTrue(c.moveToFirst());
        assertEquals("3", c.getString(3));
        c.close();
    }

    @Test
    public void theCartAsksForTheMinimumAndDeletesADishAtOne() {
        TestSupport.logIn("cartuser", "13700000001");
        addToCart(Catalogue.dishes.get(0), 1); // 9.90
        addToCart(Catalogue.dishes.get(2), 1); // 12.80
        IsChoosedOrderListActivity cart = Robolectric.buildActivity(IsChoosedOrderListActivity.class).setup().get();
        assertEquals("还差2.30元", text(cart, R.id.submit).trim());
        cart.findViewById(R.id.submit).performClick();
        assertNull(shadowOf(cart).getNextStartedActivity());

        ListView list = cart.findViewById(R.id.myListView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.add_btn).performClick();
        assertEquals("32.60", text(cart, R.id.all_price));
        cart.findViewById(R.id.submit).performClick();
        assertEquals(OrderConfirm.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

        list.getAdapter().getView(1, null, list).findViewById(R.id.cut_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("还差5.20元", text(cart, R.id.submit).trim());
        assertFalse(new ShopCarDbHelper(cart).select(Catalogue.dishes.get(2).id).moveToFirst());
    }

    @Test
    public void anOrderGoesFromTheCartToPaySuccessByBalance() {
        Store.User u = shopper("balanceuser", "13700000002", 100);
        addToCart(Catalogue.dishes.get(3), 2); // 2 x 15.00
        IsChoosedOrderListActivity cart = Robolectric.buildActivity(IsChoosedOrderListActivity.class).setup().get();
        cart.findViewById(R.id.submit).performClick();

        OrderConfirm confirm = Robolectric.buildActivity(OrderConfirm.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        idleUntil(() -> text(confirm, R.id.address).startsWith("杭州市西湖区"));
        assertEquals("+5.00", text(confirm, R.id.fastmailPrice));
        assertEquals("35.00元", text(confirm, R.id.all_price));
        confirm.findViewById(R.id.choose_time_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        confirm.findViewById(R.id.submit).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("声明", ((TextView) notice.findViewById(R.id.title)).getText().toString());
        notice.findViewById(R.id.submit).performClick();
        idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(confirm).getNextStartedActivity();
        assertEquals("35.00", toPay.getStringExtra("realPrice"));
        assertEquals(0, new ShopCarDbHelper(confirm).getKindCount());

        OrderPay pay = Robolectric.buildActivity(OrderPay.class, toPay).setup().get();
        idleUntil(() -> text(pay, R.id.account).equals("￥100.00"));
        pay.findViewById(R.id.submit).performClick();
        enterPayPassword(PAY_PWD);
        idleUntil(() -> "设置支付密码成功".equals(ShadowToast.getTextOfLatestToast()));
        pay.findViewById(R.id.submit).performClick();
        enterPayPassword(PAY_PWD);
        idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(PaySuccess.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals(65.0, u.balance, 0.001);
        assertEquals("2", detail(u, toPay.getStringExtra("orderId")).getStatus());

        PaySuccess success = Robolectric.buildActivity(PaySuccess.class).setup().get();
        success.findViewById(R.id.goOrder).performClick();
        assertEquals(MyOrderActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRedPacketAndFanqianLowerThePriceToZeroAndHideAlipay() {
        Store.User u = shopper("redpacketuser", "13700000006", 0);
        u.makedinner = 30;
        Map<String, Object> packet = new HashMap<>();
        packet.put("id", Store.nextId());
        packet.put("state", "1");
        packet.put("faceValue", "10.00");
        packet.put("valid", String.valueOf(Store.now() + 86400));
        u.redPackets.add(packet);
        addToCart(Catalogue.dishes.get(3), 2); // 30.00 + 5.00 delivery
        OrderConfirm confirm = Robolectric.buildActivity(OrderConfirm.class).setup().get();
        idleUntil(() -> text(confirm, R.id.red_packet).equals("红包￥10.00"));
        confirm.findViewById(R.id.check_box_fanqian).performClick();
        assertEquals("0元", text(confirm, R.id.all_price));
        assertEquals("-25.00", text(confirm, R.id.fanqian_price));
        ((EditText) confirm.findViewById(R.id.beizhu)).setText("少放辣");
        confirm.findViewById(R.id.choose_time_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        confirm.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick(); // 不再提示
        confirm.findViewById(R.id.submit).performClick();
        idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(confirm).getNextStartedActivity();
        assertEquals("0.00", toPay.getStringExtra("realPrice"));
        Order order = detail(u, toPay.getStringExtra("orderId"));
        assertEquals("10.00", order.getOffsetValue());
        assertEquals("25.00", order.getMkdValue());
        assertEquals("少放辣", order.getRemarker());

        OrderPay pay = Robolectric.buildActivity(OrderPay.class, toPay).setup().get();
        assertEquals(View.GONE, pay.findViewById(R.id.rb_2).getVisibility());
    }

    @Test
    public void withoutAnAddressTheConfirmationLeadsToANewOne() {
        TestSupport.logIn("noaddressuser", "13700000007");
        addToCart(Catalogue.dishes.get(3), 2);
        OrderConfirm confirm = Robolectric.buildActivity(OrderConfirm.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("亲，还没有添加过配送地址哦", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        dialog.findViewById(R.id.submit).performClick();
        Intent add = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CreateNewAddress.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("fromOrderConfirm", false));
    }

    @Test
    public void aWrongPayPasswordOrTooSmallABalanceShowsTheServersError() {
        Store.User u = shopper("wrongpwduser", "13700000003", 10);
        setPayPassword(u);
        OrderPay pay = payScreen(u, Catalogue.dishes.get(5).id + "_1");
        pay.findViewById(R.id.submit).performClick();
        enterPayPassword("654321");
        idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        pay.findViewById(R.id.submit).performClick();
        enterPayPassword(PAY_PWD);
        idleUntil(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(10.0, u.balance, 0.001);
    }

    @Test
    public void alipayIsUnpaidUnlessTheUserPays() {
        Store.User u = shopper("alipayuser", "13700000004", 0);
        OrderPay pay = payScreen(u, Catalogue.dishes.get(5).id + "_1");
        String orderId = pay.getIntent().getStringExtra("orderId");
        pay.findViewById(R.id.rb_2).performClick();
        pay.findViewById(R.id.submit).performClick();
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", detail(u, orderId).getStatus());

        PayTask.setPay(true);
        try {
            pay.findViewById(R.id.submit).performClick();
            idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        } finally {
            PayTask.setPay(false);
        }
        assertEquals(PaySuccess.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", detail(u, orderId).getStatus());
        assertEquals("支付宝", detail(u, orderId).getPayType());
    }

    @Test
    public void myOrdersListPaidAndUnpaidOrdersAndTheDetailShowsTheGoods() {
        Store.User u = shopper("myorderuser", "13700000005", 100);
        setPayPassword(u);
        Catalogue.Dish a = Catalogue.dishes.get(12), b = Catalogue.dishes.get(13);
        String paid = createOrder(u, a.id + "_2," + b.id + "_1");
        assertTrue(TestSupport.call("payBO", "balancePay", u.userId, u.sessionId, paid, MD5Util.encode(PAY_PWD)).isSuccess());
        String unpaid = createOrder(u, a.id + "_3");

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = ((PullToRefreshBase<ListView>) orders.findViewById(R.id.mPullListView)).getRefreshableView();
        afterPullDelay();
        idleUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("已付款", ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals(2, ((LinearLayout) row.findViewById(R.id.all_layout)).getChildCount());
        row.findViewById(R.id.btn1).performClick();
        Intent toDetail = shadowOf(orders).getNextStartedActivity();
        assertEquals(paid, toDetail.getStringExtra("orderId"));

        MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class, toDetail).setup().get();
        LinearLayout goods = detail.findViewById(R.id.allLayout);
        idleUntil(() -> goods.getChildCount() == 2);
        assertEquals(a.name, ((TextView) goods.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("x1", ((TextView) goods.getChildAt(1).findViewById(R.id.num)).getText().toString());
        assertEquals("已付款", text(detail, R.id.status));
        assertEquals("3", text(detail, R.id.total_num));

        orders.findViewById(R.id.rb_right).performClick();
        afterPullDelay();
        idleUntil(() -> list.getAdapter().getCount() == 1 && ((Order) list.getAdapter().getItem(0)).getId().equals(unpaid));
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn2).performClick();
        Intent toPay = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderPay.class.getName(), toPay.getComponent().getClassName());
        assertEquals(unpaid, toPay.getStringExtra("orderId"));
    }

    @Test
    public void myOrdersShowNoOrderOfTheTabLeftWhileItLoaded() {
        Store.User u = shopper("latetabuser", "13700000007", 100);
        setPayPassword(u);
        String paid = createOrder(u, Catalogue.dishes.get(12).id + "_2");
        assertTrue(TestSupport.call("payBO", "balancePay", u.userId, u.sessionId, paid, MD5Util.encode(PAY_PWD)).isSuccess());
        String unpaid = createOrder(u, Catalogue.dishes.get(13).id + "_2");

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = ((PullToRefreshBase<ListView>) orders.findViewById(R.id.mPullListView)).getRefreshableView();
        TestSupport.answerAfter(() -> {
            afterPullDelay(); // the paid tab asks for its list, the unpaid one is chosen before it answers
            orders.findViewById(R.id.rb_right).performClick();
        });
        assertEquals(0, list.getAdapter().getCount());
        afterPullDelay();
        idleUntil(() -> list.getAdapter().getCount() == 1 && ((Order) list.getAdapter().getItem(0)).getId().equals(unpaid));
    }

    /** A logged-in user of the stand-in with a default address and the given balance. */
    private static Store.User shopper(String username, String tel, double balance) {
        Store.User u = TestSupport.logIn(username, tel);
        u.balance = balance;
        Map<String, Object> addr = new HashMap<>();
        addr.put("id", Store.nextId());
        addr.put("contact", "王小明");
        addr.put("contactTel", tel);
        addr.put("fullAddr", "杭州市西湖区文三路");
        addr.put("addr", "1号楼101");
        addr.put("ismain", "1");
        u.addresses.add(addr);
        return u;
    }

    /** The user has a pay password, as the app learns at log-in. */
    private static void setPayPassword(Store.User u) {
        u.payPassword = MD5Util.encode(PAY_PWD);
        MyApplication.getCurrentUser().setPayPassword("1");
    }

    /** The lists start loading 300 ms after they are shown (doPullRefreshing). */
    private static void afterPullDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void addToCart(Catalogue.Dish dish, int count) {
        ResultBean<Product> p = TestSupport.call("orderingBO", "productDetail", dish.id);
        new ShopCarDbHelper(RuntimeEnvironment.getApplication()).changeData(p.getData(), count);
    }

    private static String createOrder(Store.User u, String goods) {
        ResultBean<Map<String, String>> r = TestSupport.call("orderingBO", "createOrder", u.userId, u.sessionId, goods,
                String.valueOf(u.addresses.get(0).get("id")), String.valueOf(Store.now()), "1", "", "", "", "11:30", "11:00");
        return r.getData().get("orderId");
    }

    private static OrderPay payScreen(Store.User u, String goods) {
        String orderId = createOrder(u, goods);
        OrderPay pay = Robolectric.buildActivity(OrderPay.class, new Intent().putExtra("orderId", orderId)
                .putExtra("realPrice", detail(u, orderId).getRealPrice())).setup().get();
        idleUntil(() -> text(pay, R.id.account).startsWith("￥"));
        return pay;
    }

    private static Order detail(Store.User u, String orderId) {
        ResultBean<Order> r = TestSupport.call("myOrderBO", "userOrderDetail", u.userId, u.sessionId, orderId);
        return r.getData();
    }

    private static void enterPayPassword(String pwd) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.pay_pwd)).setText(pwd);
        d.findViewById(R.id.submit).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
