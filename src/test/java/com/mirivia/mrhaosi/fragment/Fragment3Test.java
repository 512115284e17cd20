package com.mirivia.mrhaosi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.TestSupport;
import com.mirivia.mrhaosi.activity.MainActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.center.AccountDetail;
import com.mirivia.mrhaosi.activity.center.MoreActivity;
import com.mirivia.mrhaosi.activity.center.Recharge;
import com.mirivia.mrhaosi.activity.center.address.AddressList;
import com.mirivia.mrhaosi.activity.center.myfreelunchorder.MyFreeLunchOrderActivity;
import com.mirivia.mrhaosi.activity.center.myfreelunchorder.MyPrizeActivity;
import com.mirivia.mrhaosi.activity.center.myorder.MyOrderActivity;
import com.mirivia.mrhaosi.activity.center.myredpacket.MyRedPacketActivity;
import com.mirivia.mrhaosi.activity.user.AccountSettings;
import com.mirivia.mrhaosi.activity.user.LoginActivity;
import com.mirivia.mrhaosi.db.CurrentUserDbHelper;
import com.mirivia.mrhaosi.utils.SharedConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class Fragment3Test {
    private Store.User user;
    private ActivityController<MainActivity> main;

    /** Logs a new stand-in user in and opens the account tab. */
    @Before
    public void setUp() {
        TestSupport.startServer();
        int n = new Random().nextInt(100000000);
        user = TestSupport.logIn(String.format("u%08d", n), String.format("136%08d", n));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> main.get().findViewById(R.id.errorImage).isClickable());
        main.get().findViewById(R.id.layout3).performClick();
        TestSupport.idleUntil(() -> main.get().findViewById(R.id.my_login) != null);
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    @Test
    public void theAccountTabShowsTheServersFigures() {
        user.balance = 36.5;
        user.makedinner = 4;
        user.growupval = 520;
        main.pause().resume();
        TestSupport.idleUntil(() -> text(R.id.user_account).equals("36.50"));
        assertEquals(user.username, text(R.id.my_login));
        assertEquals("4.00", text(R.id.fanqian));
        assertEquals("520", text(R.id.czz));
        assertEquals("当月可领10份", text(R.id.have_num));
        ImageView level = main.get().findViewById(R.id.my_login_img);
        assertEquals(R.drawable.v_3, shadowOf(level.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eachRowOpensItsScreenAndTheLevelRulesShowInTheWebDialog() {
        Object[][] rows = {{R.id.right_imgbtn, MoreActivity.class}, {R.id.recharge_layout, Recharge.class},
                {R.id.toUseraccount, AccountDetail.class}, {R.id.toMyAddress, AddressList.class},
                {R.id.toMyRedPacket, MyRedPacketActivity.class}, {R.id.toMyOrder, MyOrderActivity.class},
                {R.id.toFreeLunchOrder, MyFreeLunchOrderActivity.class}, {R.id.toMyPrize, MyPrizeActivity.class}};
        for (Object[] row : rows) {
            main.get().findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(),
                    shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        }
        main.get().findViewById(R.id.czz_layout).performClick();
        WebView rules = ShadowDialog.getLatestDialog().findViewById(R.id.mWebView);
        assertEquals("http://www.app-host.example/app/Weixin/Rules/level.html", shadowOf(rules).getLastLoadedUrl());
    }

    @Test
    public void theHeadImageIsPickedCroppedAndShown() {
        main.get().findViewById(R.id.head_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        Intent pick = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(main.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        Intent crop = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picture, crop.getData());
        assertEquals(150, crop.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(main.get()).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        ImageView head = main.get().findViewById(R.id.head_image);
        assertSame(cropped, ((BitmapDrawable) head.getDrawable()).getBitmap());
        main.pause();
        Drawable shown = head.getDrawable();
        assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().isRecycled());
        main.resume();
        assertTrue(head.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aPictureChosenWhileTheScreenWasRebuiltGoesOnToTheCrop() {
        main.get().findViewById(R.id.head_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        int requestCode = shadowOf(main.get()).getNextStartedActivityForResult().requestCode;
        main.recreate();
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(main.get()).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(picture));
        Intent crop = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picture, crop.getData());
    }

    @Test
    public void afterLoggingOutTheAccountTabAsksToLogInAgain() {
        Context app = RuntimeEnvironment.getApplication();
        new CurrentUserDbHelper(app).insert(MyApplication.getCurrentUser());
        new SharedConfig(app).GetConfig().edit().putString("db_userId", user.userId).commit();
        main.get().findViewById(R.id.my_login_layout).performClick();
        Intent settings = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        AccountSettings s = Robolectric.buildActivity(AccountSettings.class, settings).setup().get();
        s.findViewById(R.id.logout).performClick();
        assertNull(MyApplication.getCurrentUser());

        main.resume();
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
