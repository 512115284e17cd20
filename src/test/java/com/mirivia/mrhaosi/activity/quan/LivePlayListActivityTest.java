package com.mirivia.mrhaosi.activity.quan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.VideoView;

import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cmsUtils;
import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.SystemApi;
import standin.cloud.BaiduCloud;

@RunWith(RobolectricTestRunner.class)
public class LivePlayListActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.startWhenFree(BaiduCloud::start);
        SystemApi.liveVideoOn = true;
    }

    @Test
    public void whileTheLiveVideoIsOffATileSaysItIsUnderMaintenance() {
        SystemApi.liveVideoOn = false;
        LivePlayListActivity list = Robolectric.setupActivity(LivePlayListActivity.class);
        list.findViewById(R.id.box1).performClick();
        TestSupport.idleUntil(() -> "视频直播正在维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void onWifiTheKitchenTilePlaysTheStreamTheCloudGivesForItsShare() {
        // the kitchen's Baidu account and camera, shared as the app's first tile names it
        Context app = RuntimeEnvironment.getApplication();
        cmsUtils.getRes(app, "app_name", "string");
        BaiduCloud.addApp(cmsUtils.getMetaValue(""), cmsUtils.getMetaValue("a"), cmsUtils.getMetaValue("s"),
                cmsUtils.getMetaValue("p"), cmsUtils.getMetaValue("w"));
        BaiduCloud.addUser("kitchen", "pw").uk = "USER_KEY";
        String token = pcs.getAccessToken(BaiduCloud.signIn("kitchen", "pw"), new pcsErr(-1, ""))[0];
        String stream = pcs.registerDev("3100001", token, "烹饪间");
        BaiduCloud.share("3100001", "SHARE_ID_1");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));

        LivePlayListActivity list = Robolectric.setupActivity(LivePlayListActivity.class);
        list.findViewById(R.id.box1).performClick();
        TestSupport.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        VideoView video = (VideoView) Robolectric.buildActivity(PlayActivity.class, play).setup().get()
                .findViewById(R.id.videodisplay);
        TestSupport.idleUntil(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals("rtmp://127.0.0.1:1935/live/" + stream, shadowOf(video).getVideoURIString());
    }

    @Test
    public void onMobileDataTheWarningAsksFirstAndAShareTheCloudDoesNotKnowShowsTheError() {
        LivePlayListActivity list = Robolectric.setupActivity(LivePlayListActivity.class);
        list.findViewById(R.id.box2).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        assertNull(shadowOf(list).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals("http://www.iermu.com/view_share.php?shareid=SHARE_ID_2&uk=USER_KEY", play.getStringExtra("playUrl"));
        Robolectric.buildActivity(PlayActivity.class, play).setup();
        TestSupport.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("直播暂时无法观看"));
    }
}
