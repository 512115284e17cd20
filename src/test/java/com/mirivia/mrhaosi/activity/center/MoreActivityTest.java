package com.mirivia.mrhaosi.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.TestSupport;
import com.mirivia.mrhaosi.activity.user.LoginActivity;
import com.mirivia.mrhaosi.utils.SharedConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

import cn.jpush.android.api.JPushInterface;
import standin.Store;
import standin.SystemApi;
import standin.UserApi;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    private MoreActivity more;

    @Before
    public void setUp() {
        TestSupport.startServer();
        more = Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    private Intent click(int id) {
        more.findViewById(id).performClick();
        return shadowOf(more).getNextStartedActivity();
    }

    @Test
    public void thePushSwitchStopsAndResumesPush() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(JPushInterface.isPushStopped(app));
        more.findViewById(R.id.pushBtn).performClick();
        assertTrue(JPushInterface.isPushStopped(app));
        assertFalse(new SharedConfig(app).GetConfig().getBoolean("push", true));
        more.findViewById(R.id.pushBtn).performClick();
        assertFalse(JPushInterface.isPushStopped(app));
        assertTrue(new SharedConfig(app).GetConfig().getBoolean("push", false));
    }

    @Test
    public void aNewerVersionIsOfferedAndTheLatestIsSaidToBeSo() {
        SystemApi.latestVersion = "9.0";
        try {
            more.findViewById(R.id.newVersion).performClick();
            TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.detail) != null);
            TextView detail = ShadowDialog.getLatestDialog().findViewById(R.id.detail);
            assertTrue(detail.getText().toString().contains("新版本9.0"));
        } finally {
            SystemApi.latestVersion = "1.0";
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        more.findViewById(R.id.newVersion).performClick();
        TestSupport.idleUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedbackNeedsALoginAndAtLeastFiveCharactersAndIsSent() {
        assertEquals(LoginActivity.class.getName(), click(R.id.feedback).getComponent().getClassName());
        Store.User u = TestSupport.logIn("u" + new Random().nextInt(1000000), "137" + (10000000 + new Random().nextInt(89999999)));
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, click(R.id.feedback)).setup().get();
        EditText content = a.findViewById(R.id.et_content);
        content.setText("太好吃");
        a.findViewById(R.id.right_btn).performClick();
        assertEquals("提交的建议不能少于5个有效字符", ShadowToast.getTextOfLatestToast());
        content.setText("米饭再多一点");
        a.findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", content.getText().toString());
        TestSupport.idleUntil(() -> UserApi.suggestions.stream().anyMatch(
                s -> s.get("userId").equals(u.userId) && s.get("suggestionDetail").equals("米饭再多一点")));
    }

    @Test
    public void feedbackWithoutNetworkSaysSoAndClosesItsLoadingDialog() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_content)).setText("米饭再多一点");
        for (NetworkInfo info : ((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        a.findViewById(R.id.right_btn).performClick();
        assertEquals("当前网络不可用,请检查", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recommendedAppsLoadTheirPageAndOpenLinksInTheBrowser() {
        MoreWebViewActivity a = Robolectric.buildActivity(MoreWebViewActivity.class, click(R.id.moreApp)).setup().get();
        WebView web = a.findViewById(R.id.webView);
        assertEquals("https://www.shop.example/app/index.php/Weixin/Download/index.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.shop.example/app/x.apk"));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.shop.example/app/x.apk", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        shadowOf(a.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.mirivia.mrhaosi"));
    }

    @Test
    public void aboutUsDialsTheHotlineAndOpensTheSite() {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class, click(R.id.aboutUs)).setup().get();
        a.findViewById(R.id.hotline).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        a.findViewById(R.id.webUrl).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void sharingWithoutWeChatSaysToInstallIt() {
        more.findViewById(R.id.share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.weixin_pyq_layout).performClick();
        assertEquals("安装了微信才可以分享哦", ShadowToast.getTextOfLatestToast());
    }
}
