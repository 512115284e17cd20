package com.mirivia.mrhaosi.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.mirivia.mrhaosi.TestSupport;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.update.UpdateBean;
import com.mirivia.mrhaosi.utils.DeviceInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
    public void callsMadeAtTheSameTimeEachGetTheirAnswer() {
        final List<ResultBean<UpdateBean>> got = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 2; i++) {
            BusinessProcessor.asyncHandle("updateBO", "update", new Object[] {"0.1"}, new Handler() {
                @Override
                @SuppressWarnings("unchecked")
                public void handleMessage(Message msg) {
                    got.add((ResultBean<UpdateBean>) msg.obj);
                }
            });
        }
        TestSupport.idleUntil(() -> got.size() == 2);
        for (ResultBean<UpdateBean> r : got) {
            assertTrue(r.getErrorCode(), r.isSuccess());
        }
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
