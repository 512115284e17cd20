package com.mirivia.mrhaosi.activity.center;

import static com.mirivia.mrhaosi.TestSupport.idleUntil;
import static com.mirivia.mrhaosi.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.TestSupport;
import com.mirivia.mrhaosi.activity.center.myredpacket.BuyRedPacketActivity;
import com.mirivia.mrhaosi.activity.center.myredpacket.MyRedPacketActivity;
import com.mirivia.mrhaosi.view.pullrefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private Store.User user;

    @Before
    public void setUp() {
        TestSupport.startServer();
        String id = Store.nextId();
        user = TestSupport.logIn("wallet" + id, "1380000" + id);
    }

    @After
    public void tearDown() {
        PayTask.setPay(false);
    }

    /** The list of a screen's mPullListView (its first row is the none_view header). */
    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.mPullListView)).getRefreshableView();
    }

    private static TextView cell(ListView list, int row, int id) {
        return (TextView) list.getAdapter().getView(row, null, list).findViewById(id);
    }

    @Test
    public void aRechargeIsBookedOnlyWhenPaidAndTheStatementShowsTheIncome() {
        Recharge recharge = Robolectric.buildActivity(Recharge.class).setup().get();
        TextView account = recharge.findViewById(R.id.account);
        idleUntil(() -> "￥0.00".equals(account.getText().toString()));
        assertEquals(user.username, ((TextView) recharge.findViewById(R.id.username)).getText().toString());
        EditText money = recharge.findViewById(R.id.money);
        money.setText("0");
        recharge.findViewById(R.id.submit).performClick();
        assertEquals("请添加充值金额", ShadowToast.getTextOfLatestToast());

        money.setText("30");
        recharge.findViewById(R.id.submit).performClick();
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, user.balance, 0);

        PayTask.setPay(true);
        recharge.findViewById(R.id.submit).performClick();
        idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30, user.balance, 0);

        ListView lines = list(Robolectric.buildActivity(AccountDetail.class).setup().get());
        runUntil(() -> lines.getAdapter().getCount() == 2);
        TextView amount = cell(lines, 1, R.id.money);
        assertEquals("+30.00", amount.getText().toString());
        assertEquals(Color.parseColor("#2fb36b"), amount.getCurrentTextColor());
        assertEquals("30.00", cell(lines, 1, R.id.balance).getText().toString());
    }

    @Test
    public void theStatementShowsSpendingOnItsTabAndOnlyTheChosenDays() {
        user.book(20);
        user.book(-5);
        Store.LedgerLine old = new Store.LedgerLine();
        old.createTime = String.valueOf(Store.now() - 10 * 86400);
        old.detailType = "2";
        old.detailPrice = "8.00";
        old.balance = "8.00";
        user.ledger.add(0, old);
        AccountDetail detail = Robolectric.buildActivity(AccountDetail.class).setup().get();
        ListView lines = list(detail);
        runUntil(() -> lines.getAdapter().getCount() == 4);

        detail.findViewById(R.id.right_imgbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.time_3).performClick();
        runUntil(() -> lines.getAdapter().getCount() == 3);
        assertEquals("+20.00", cell(lines, 2, R.id.money).getText().toString());

        ((RadioButton) detail.findViewById(R.id.rb_middle)).setChecked(true);
        runUntil(() -> lines.getAdapter().getCount() == 2);
        assertEquals("-5.00", cell(lines, 1, R.id.money).getText().toString());
    }

    @Test
    public void aBoughtRedPacketIsListedAsUsableOnReturn() {
        user.redPackets.add(packet("旧红包", "1", Store.now() + 86400));
        user.redPackets.add(packet("已用红包", "2", Store.now() + 86400));
        user.redPackets.add(packet("过期红包", "1", Store.now() - 86400));
        ActivityController<MyRedPacketActivity> screen = Robolectric.buildActivity(MyRedPacketActivity.class).setup();
        MyRedPacketActivity packets = screen.get();
        ListView list = list(packets);
        runUntil(() -> list.getAdapter().getCount() == 2);
        packets.findViewById(R.id.right_imgbtn_layout).performClick();
        Intent buying = shadowOf(packets).getNextStartedActivity();
        assertEquals(BuyRedPacketActivity.class.getName(), buying.getComponent().getClassName());

        BuyRedPacketActivity buy = Robolectric.buildActivity(BuyRedPacketActivity.class, buying).setup().get();
        ((RadioButton) buy.findViewById(R.id.rb_2)).setChecked(true);
        buy.findViewById(R.id.submit).performClick();
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, user.redPackets.size());
        PayTask.setPay(true);
        buy.findViewById(R.id.submit).performClick();
        idleUntil(buy::isFinishing);

        screen.pause().resume();
        runUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("10元红包", cell(list, 1, R.id.name).getText().toString());
        assertEquals("￥10.00", cell(list, 1, R.id.totalValue).getText().toString());
        ((RadioButton) packets.findViewById(R.id.rb_middle)).setChecked(true);
        runUntil(() -> list.getAdapter().getCount() == 2 && "已用红包".equals(cell(list, 1, R.id.name).getText().toString()));
        ((RadioButton) packets.findViewById(R.id.rb_right)).setChecked(true);
        runUntil(() -> list.getAdapter().getCount() == 2 && "过期红包".equals(cell(list, 1, R.id.name).getText().toString()));
    }

    @Test
    public void packetsAnsweringAfterTheTabChangedAreNotAddedToTheOtherTab() {
        user.redPackets.add(packet("可用红包", "1", Store.now() + 86400));
        user.redPackets.add(packet("已用红包", "2", Store.now() + 86400));
        MyRedPacketActivity packets = Robolectric.buildActivity(MyRedPacketActivity.class).setup().get();
        ListView list = list(packets);
        TestSupport.answerAfter(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the usable tab asks for its packets
            ((RadioButton) packets.findViewById(R.id.rb_middle)).setChecked(true);
        });
        assertEquals(1, list.getAdapter().getCount());
        runUntil(() -> list.getAdapter().getCount() == 2 && "已用红包".equals(cell(list, 1, R.id.name).getText().toString()));
    }

    private static Map<String, Object> packet(String name, String state, long valid) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", Store.nextId());
        p.put("name", name);
        p.put("state", state);
        p.put("totalValue", "5.00");
        p.put("faceValue", "5.00");
        p.put("createTime", String.valueOf(Store.now() - 2 * 86400));
        p.put("valid", String.valueOf(valid));
        return p;
    }
}
