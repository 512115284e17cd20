package com.mirivia.mrhaosi.activity.freelunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.TestSupport;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.center.address.AddressList;
import com.mirivia.mrhaosi.activity.center.address.CreateNewAddress;
import com.mirivia.mrhaosi.activity.center.myfreelunchorder.MyFreeLunchOrderActivity;
import com.mirivia.mrhaosi.activity.center.myfreelunchorder.MyPrizeActivity;
import com.mirivia.mrhaosi.activity.user.LoginActivity;
import com.mirivia.mrhaosi.bo.entity.Address;
import com.mirivia.mrhaosi.bo.entity.FreeLunch;
import com.mirivia.mrhaosi.bo.entity.FreeLunchOrderConfirmMsg;
import com.mirivia.mrhaosi.bo.entity.Prize;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.utils.MD5Util;
import com.mirivia.mrhaosi.view.pullrefresh.PullToRefreshListView;
import com.mirivia.mrhaosi.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.FreeLunchApi;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class FreeLunchTest {
    private static int users;
    private Store.User u;
    private Map<String, Object> address = new LinkedHashMap<>();

    /** A logged-in user with 10 yuan, pay password 123456 and a default address. */
    @Before
    public void setUp() {
        TestSupport.startServer();
        users++;
        u = TestSupport.logIn("freelunch" + users + "_" + System.nanoTime(), String.format("1370000%04d", users));
        u.payPassword = MD5Util.encode("123456");
        u.book(10);
        address.put("id", Store.nextId());
        address.put("contact", "李四");
        address.put("contactTel", u.tel);
        address.put("fullAddr", "浙江省杭州市西湖区文三路");
        address.put("addr", "88号");
        address.put("ismain", "1");
        u.addresses.add(address);
    }

    @Test
    public void claimAndPayAFreeLunchByBalance() {
        FreeLunchActivity home = Robolectric.buildActivity(FreeLunchActivity.class).setup().get();
        TextView get = home.findViewById(R.id.lunch1_get);
        TestSupport.idleUntil(() -> "领取".equals(get.getText().toString()));
        home.findViewById(R.id.rule).performClick();
        WebView rules = ShadowDialog.getLatestDialog().findViewById(R.id.mWebView);
        assertEquals("http://www.shop.example/app/Weixin/Rules/free_lunch.html", shadowOf(rules).getLastLoadedUrl());
        get.performClick();
        Intent claim = shadowOf(home).getNextStartedActivity();
        assertEquals(FreeLunchOrderConfirm.class.getName(), claim.getComponent().getClassName());

        FreeLunchOrderConfirm confirm = Robolectric.buildActivity(FreeLunchOrderConfirm.class, claim).setup().get();
        TextView addressText = confirm.findViewById(R.id.address);
        TestSupport.idleUntil(() -> addressText.getText().toString().startsWith("浙江省杭州市西湖区文三路"));
        confirm.findViewById(R.id.submit).performClick();
        assertEquals("请选择配送时间", ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.choose_time_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        confirm.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick(); // 声明: 去支付
        Intent pay = next(confirm);
        assertEquals(FreeLunchOrderPay.class.getName(), pay.getComponent().getClassName());
        assertEquals("2.00", pay.getStringExtra("realPrice"));

        FreeLunchOrderPay orderPay = Robolectric.buildActivity(FreeLunchOrderPay.class, pay).setup().get();
        orderPay.findViewById(R.id.submit).performClick();
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.pay_pwd)).setText("123456");
        pwd.findViewById(R.id.submit).performClick();
        assertEquals(FreeLunchPaySuccess.class.getName(), next(orderPay).getComponent().getClassName());
        assertEquals(8.0, u.balance, 0.001);

        FreeLunchActivity again = Robolectric.buildActivity(FreeLunchActivity.class).setup().get();
        TextView get2 = again.findViewById(R.id.lunch2_get);
        TestSupport.idleUntil(() -> "今日已领".equals(get2.getText().toString()));

        View row = firstRow(Robolectric.buildActivity(MyFreeLunchOrderActivity.class).setup().get());
        assertEquals("已付款", text(row, R.id.status));
        assertTrue(text(row, R.id.code).endsWith(pay.getStringExtra("orderId")));
    }

    @Test
    public void loggedOutTheLunchButtonsLeadToLogIn() {
        MyApplication.getSession().remove("CURRENT_USER");
        FreeLunchActivity home = Robolectric.buildActivity(FreeLunchActivity.class).setup().get();
        TextView get = home.findViewById(R.id.lunch1_get);
        TestSupport.idleUntil(() -> "未登录".equals(get.getText().toString()));
        get.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAnAddressTheClaimLeadsToAddingOne() {
        u.addresses.clear();
        FreeLunch.Lunch lunch = new FreeLunch.Lunch();
        lunch.setName("红烧排骨饭");
        FreeLunchOrderConfirm confirm = Robolectric.buildActivity(FreeLunchOrderConfirm.class,
                new Intent().putExtra("lunch", lunch)).setup().get();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog none = ShadowDialog.getLatestDialog();
        assertEquals("亲，还没有添加过配送地址哦", ((TextView) none.findViewById(R.id.msg)).getText().toString());
        none.findViewById(R.id.submit).performClick();
        Intent add = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CreateNewAddress.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("fromOrderConfirm", false));
    }

    @Test
    public void anUnpaidFreeLunchIsPaidWithAlipayFromMyOrders() throws Exception {
        String orderId = claim();
        MyFreeLunchOrderActivity orders = Robolectric.buildActivity(MyFreeLunchOrderActivity.class).setup().get();
        ((RadioButton) orders.findViewById(R.id.rb_right)).setChecked(true);
        View row = firstRow(orders);
        assertEquals("未付款", text(row, R.id.status));
        row.findViewById(R.id.btn).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(orderId, pay.getStringExtra("orderId"));

        FreeLunchOrderPay orderPay = Robolectric.buildActivity(FreeLunchOrderPay.class, pay).setup().get();
        ((RadioButton) orderPay.findViewById(R.id.rb_2)).setChecked(true);
        orderPay.findViewById(R.id.submit).performClick();
        TestSupport.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        PayTask.setPay(true);
        try {
            orderPay.findViewById(R.id.submit).performClick();
            assertEquals(FreeLunchPaySuccess.class.getName(), next(orderPay).getComponent().getClassName());
        } finally {
            PayTask.setPay(false);
        }
        View paid = firstRow(Robolectric.buildActivity(MyFreeLunchOrderActivity.class).setup().get());
        assertEquals("已付款", text(paid, R.id.status));
        assertEquals(10.0, u.balance, 0.001);
    }

    @Test
    public void aPaidFreeLunchIsCancelledAndRefunded() throws Exception {
        TestSupport.call("freeLunchBO", "freeLunchBalancePay", u.userId, u.sessionId, claim(), u.payPassword);
        assertEquals(8.0, u.balance, 0.001);

        MyFreeLunchOrderActivity orders = Robolectric.buildActivity(MyFreeLunchOrderActivity.class).setup().get();
        View row = firstRow(orders);
        assertEquals("取消订单", text(row, R.id.btn));
        row.findViewById(R.id.btn).performClick();
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.mPullListView)).getRefreshableView();
        TestSupport.idleUntil(() -> "取消预订".equals(text(list.getAdapter().getView(0, null, list), R.id.status)));
        assertEquals(10.0, u.balance, 0.001);
    }

    @Test
    public void aListAnsweringAfterTheTabChangedIsNotShownOnTheOtherTab() throws Exception {
        TestSupport.call("freeLunchBO", "freeLunchUserCancelOrder", u.userId, u.sessionId, claim());
        claim();
        MyFreeLunchOrderActivity orders = Robolectric.buildActivity(MyFreeLunchOrderActivity.class).setup().get();
        PullToRefreshListView pull = orders.findViewById(R.id.mPullListView);
        TestSupport.answerAfter(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the paid tab asks for its list
            ((RadioButton) orders.findViewById(R.id.rb_right)).setChecked(true);
        });
        assertEquals(0, pull.getRefreshableView().getAdapter().getCount());
        assertEquals("未付款", text(firstRow(orders), R.id.status));

        TestSupport.answerAfter(() -> {
            pull.doPullRefreshing(true, 0); // the unpaid tab is pulled down, the paid one chosen before it answers
            shadowOf(Looper.getMainLooper()).idle();
            ((RadioButton) orders.findViewById(R.id.rb_left)).setChecked(true);
        });
        assertEquals(0, pull.getRefreshableView().getAdapter().getCount());
        assertEquals("取消预订", text(firstRow(orders), R.id.status));
        assertEquals(1, pull.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void aGoodsPrizeGetsTheAddressPicked() {
        FreeLunchApi.award(u.userId, "HS0002");
        MyPrizeActivity prizes = Robolectric.buildActivity(MyPrizeActivity.class).setup().get();
        View row = firstRow(prizes);
        assertEquals("精品果篮", text(row, R.id.name));
        row.findViewById(R.id.btn).performClick();
        Intent pick = shadowOf(prizes).getNextStartedActivity();
        assertEquals(AddressList.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("fromMyPrize", false));

        Address chosen = new Address();
        chosen.setContact("王五");
        chosen.setContactTel("13711112222");
        chosen.setFullAddr("浙江省杭州市滨江区江南大道");
        chosen.setAddr("9号");
        shadowOf(prizes).receiveResult(pick, 1, new Intent().putExtra("theChooseAddress", chosen));
        ListView list = ((PullToRefreshListView) prizes.findViewById(R.id.mPullListView)).getRefreshableView();
        TestSupport.idleUntil(() -> "浙江省杭州市滨江区江南大道9号".equals(text(list.getAdapter().getView(0, null, list), R.id.fullAddr)));
        Prize saved = TestSupport.<List<Prize>>call("freeLunchBO", "prizeUserOrderList", u.userId, u.sessionId, "0").getData().get(0);
        assertEquals("王五", saved.getContact());
        assertEquals("浙江省杭州市滨江区江南大道9号", saved.getAddress());
    }

    @Test
    public void aScannedQrCodeLeadsThroughItsAdvertToTheScratchCard() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
            c.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode("HS0002", BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        Intent advert = next(capture);
        assertEquals(AdvertActivity.class.getName(), advert.getComponent().getClassName());
        assertEquals("HS0002", advert.getStringExtra("qrcode"));

        AdvertActivity ad = Robolectric.buildActivity(AdvertActivity.class, advert).setup().get();
        TextView title = ad.findViewById(R.id.title);
        TestSupport.idleUntil(() -> "鲜果园开业大酬宾".equals(title.getText().toString()));
        assertEquals(View.VISIBLE, ad.findViewById(R.id.have_detail).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent scratch = shadowOf(ad).getNextStartedActivity();
        assertEquals(WebGetPrizeActivity.class.getName(), scratch.getComponent().getClassName());

        WebGetPrizeActivity web = Robolectric.buildActivity(WebGetPrizeActivity.class, scratch).setup().get();
        WebView page = web.findViewById(R.id.webView);
        assertEquals("http://www.app.example/App/Scratchcard/index.html?userId=" + u.userId + "&qrcode=HS0002",
                shadowOf(page).getLastLoadedUrl());
        WebGetPrizeActivity.WebAppInterface bridge = (WebGetPrizeActivity.WebAppInterface) shadowOf(page).getJavascriptInterface("shareBtn");
        Thread js = new Thread(() -> bridge.share(""));
        js.start();
        js.join();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.weixin_hy_layout) != null);
        bridge.checkPrize("");
        assertEquals(MyPrizeActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheAdvertBeforeItLoadsLeadsToNoScratchCard() {
        ActivityController<AdvertActivity> ad = Robolectric.buildActivity(AdvertActivity.class,
                new Intent().putExtra("qrcode", "HS0002"));
        TestSupport.answerAfter(() -> {
            ad.setup().get().findViewById(R.id.left_imgbtn).performClick();
            ad.pause().stop().destroy();
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(ad.get()).getNextStartedActivity());
    }

    /** Claims one of today's lunches for the first date and slot through the BOs; answers the unpaid order's id. */
    private String claim() throws Exception {
        String lunchId = TestSupport.<FreeLunch>call("freeLunchBO", "getTodayLunch").getData().getLunchList().get(0).getId();
        ResultBean<FreeLunchOrderConfirmMsg> msg = TestSupport.call("freeLunchBO", "freeLunchGoCreateOrder", u.userId, u.sessionId);
        long day = new SimpleDateFormat("yyyy-MM-dd").parse(msg.getData().getDateList().get(0)).getTime() / 1000;
        ResultBean<Map<String, String>> order = TestSupport.call("freeLunchBO", "freeLunchCreateOrder", u.userId,
                u.sessionId, lunchId + "_1", address.get("id"), String.valueOf(day), "11:30", "11:00");
        return order.getData().get("orderId");
    }

    /** The activity the screen starts next, once its worker threads have answered. */
    private static Intent next(Activity a) {
        Intent[] got = new Intent[1];
        TestSupport.idleUntil(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
        return got[0];
    }

    /** The first row of a screen's pull-to-refresh list, once the list has loaded. */
    private static View firstRow(Activity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.mPullListView)).getRefreshableView();
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 0);
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
