package com.mirivia.mrhaosi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.TestSupport;
import com.mirivia.mrhaosi.activity.center.MoreWebViewActivity;
import com.mirivia.mrhaosi.activity.freelunch.WebGetPrizeActivity;
import com.mirivia.mrhaosi.activity.quan.HaoSiDongTaiActivity;
import com.mirivia.mrhaosi.activity.quan.HaoSiGongLueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /** The screen loads url, waits (error_layout) until the page has finished, and its back button closes it. */
    private static void loads(Activity a, String url) {
        WebView web = (WebView) a.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        View waiting = a.findViewById(R.id.error_layout);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, waiting.getVisibility());
        a.findViewById(R.id.left_imgbtn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void newsAndGuideLoadTheirPages() {
        loads(Robolectric.setupActivity(HaoSiDongTaiActivity.class), "http://www.jumao.example/app/Weixin/Notice/index.html");
        loads(Robolectric.setupActivity(HaoSiGongLueActivity.class), "http://www.jumao.example/app/Weixin/Strategy/index");
    }

    @Test
    public void theWebDialogShowsItsTitleAndPageAndRecommendedAppsLoadsTheirs() {
        Intent banner = new Intent(RuntimeEnvironment.getApplication(), WebDialogActivity.class)
                .putExtra("title", "新店开张").putExtra("urlpath", "http://www.shop.example/app/news/1.html");
        WebDialogActivity dialog = Robolectric.buildActivity(WebDialogActivity.class, banner).setup().get();
        assertEquals("新店开张", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        loads(dialog, "http://www.shop.example/app/news/1.html");
        loads(Robolectric.setupActivity(MoreWebViewActivity.class), "https://www.shop.example/app/index.php/Weixin/Download/index.html");
    }

    /** A page that fails to load (WebView still calls onPageFinished) keeps its message and retry image; the retry loads it. */
    @Test
    public void aFailedPageKeepsItsMessageAndRetryImageAndTheRetryLoadsIt() {
        TestSupport.logIn("web" + System.nanoTime(), "13700000001");
        Intent prize = new Intent(RuntimeEnvironment.getApplication(), WebGetPrizeActivity.class).putExtra("qrcode", "HS0002");
        for (Activity a : new Activity[] {Robolectric.setupActivity(MoreWebViewActivity.class),
                Robolectric.setupActivity(HaoSiGongLueActivity.class), Robolectric.buildActivity(WebGetPrizeActivity.class, prize).setup().get()}) {
            WebView web = (WebView) a.findViewById(R.id.webView);
            String url = shadowOf(web).getLastLoadedUrl();
            shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            assertTrue(a.findViewById(R.id.errorMsg).isShown());
            assertTrue(a.findViewById(R.id.errorImage).isShown());
            a.findViewById(R.id.errorImage).performClick();
            loads(a, url);
        }
    }

    /** JPush's broadcast when the user opens a notification: its title, text and extras. */
    private static Intent opened(String extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "好嘶").putExtra(JPushInterface.EXTRA_ALERT, "今日特价")
                .putExtra(JPushInterface.EXTRA_EXTRA, extras);
        app.sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anOpenedNotificationShowsItsPageInTestActivity() {
        Intent started = opened("{\"urlTitle\":\"今日特价\",\"url\":\"http://www.shop.example/app/special.html\"}");
        assertEquals(TestActivity.class.getName(), started.getComponent().getClassName());
        TestActivity a = Robolectric.buildActivity(TestActivity.class, started).setup().get();
        assertEquals("今日特价", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("http://www.shop.example/app/special.html",
                shadowOf((WebView) a.findViewById(R.id.baseweb_webview)).getLastLoadedUrl());
    }

    @Test
    public void withoutNetworkTheNotificationPageSaysSo() {
        Application app = RuntimeEnvironment.getApplication();
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        Robolectric.buildActivity(TestActivity.class, opened("{\"urlTitle\":\"今日特价\",\"url\":\"http://www.shop.example/\"}")).setup();
        assertEquals("当前网络不可用,请检查", ShadowToast.getTextOfLatestToast());
    }
}
