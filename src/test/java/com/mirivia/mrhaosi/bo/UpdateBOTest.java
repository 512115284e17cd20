package com.mirivia.mrhaosi.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mirivia.mrhaosi.TestSupport;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.update.UpdateBean;
import com.mirivia.mrhaosi.utils.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.SystemApi;

@RunWith(RobolectricTestRunner.class)
public class UpdateBOTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        SystemApi.latestVersion = "1.0";
    }

    @Test
    public void anOldVersionIsToldToUpdateAndTheCurrentOneIsNot() {
        ResultBean<UpdateBean> old = TestSupport.call("updateBO", "update", "0.1");
        assertTrue(old.isSuccess());
        assertTrue(old.getData().isNeedUpdate());
        assertTrue(old.getData().getUpdateUrl().startsWith("https://www.api-server.example/files/"));
        assertEquals(2, old.getData().getUpdateInfo().size());

        String current = DeviceInfo.versionName(RuntimeEnvironment.getApplication());
        ResultBean<UpdateBean> now = TestSupport.call("updateBO", "update", current);
        assertTrue(now.isSuccess());
        assertFalse(now.getData().isNeedUpdate());
    }

    @Test
    public void withoutNetworkTheCallFailsWithNoNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        ResultBean<UpdateBean> r = TestSupport.call("updateBO", "update", "0.1");
        assertFalse(r.isSuccess());
        assertEquals("NO_NETWORK", r.getErrorCode());
        ErrorCodeEnum.showErrorMsg(r, app);
        assertEquals(ErrorCodeEnum.NO_NETWORK.getMsg(), ShadowToast.getTextOfLatestToast());
    }
}
