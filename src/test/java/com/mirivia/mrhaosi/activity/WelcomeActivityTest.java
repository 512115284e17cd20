package com.mirivia.mrhaosi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.RunApp;
import com.mirivia.mrhaosi.TestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.SystemApi;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        SystemApi.latestVersion = "1.0";
        SystemApi.apkUploaded = true;
    }

    @Test
    public void theFirstOpenGoesThroughTheGuideToMainAndTheSecondStraightToMain() {
        Intent guide = RunApp.nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ((ViewPager) g.findViewById(R.id.viewpager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        g.findViewById(R.id.go).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());

        Intent second = RunApp.nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), second.getComponent().getClassName());
    }

    @Test
    public void aNewerVersionGivesTheDialogAndUpdateInstallsTheDownloadedFile() throws Exception {
        SystemApi.latestVersion = "9.9";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版更新", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.detail)).getText().toString().contains("优化下单流程\n"));

        dialog.findViewById(R.id.submit).performClick();
        Intent install = RunApp.nextStarted(w);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("mrhaosi apk 9.9", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
    }

    @Test
    public void aFailedDownloadClosesTheProgressAndSaysSoAndTheUpdateCanBePutOff() {
        SystemApi.latestVersion = "9.9";
        SystemApi.apkUploaded = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.submit).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !progress.isShowing());
        assertEquals("下载新版本失败", ShadowToast.getTextOfLatestToast());
        update.findViewById(R.id.cancel).performClick();
        assertEquals(GuideActivity.class.getName(), RunApp.nextStarted(w).getComponent().getClassName());
    }
}
