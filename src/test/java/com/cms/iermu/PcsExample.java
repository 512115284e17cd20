package com.cms.iermu;

import android.app.Application;

import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.cloud.BaiduCloud;

/**
 * The library's example: what a host app does with the Baidu PCS client, against the stand-in cloud.
 * Run: mvn -B test -Dtest=PcsExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PcsExample {
	@Test
	public void run() throws Exception {
		// the cloud, with this app and one user on it (Baidu's console and sign-up page)
		BaiduCloud.start();
		cmsUtils.getRes(RuntimeEnvironment.getApplication(), "app_name", "string");
		BaiduCloud.addApp(cmsUtils.getMetaValue(""), cmsUtils.getMetaValue("a"), cmsUtils.getMetaValue("s"),
				cmsUtils.getMetaValue("p"), cmsUtils.getMetaValue("w"));
		BaiduCloud.addUser("demo", "secret");

		pcsErr err = new pcsErr(-1, "");
		String token = pcs.getAccessToken(BaiduCloud.signIn("demo", "secret"), err)[0];
		System.out.println("token: " + token);
		System.out.println("registered 3000001, stream " + pcs.registerDev("3000001", token, "厨房"));
		for (cmsUtils.baiduDevStruct cam : pcs.getMyCamList(token, err)) {
			System.out.println("my camera " + cam.devID + " " + cam.devDesc + ", live at "
					+ pcs.getLivePlayAddr(token, cam.devID, err));
		}
		String[] share = pcs.createShareDev(token, "3000001", "1");
		cmsUtils.baiduLiveUrlStruct live = pcs.getLiveAddr(null, share[0] + "," + share[1], err);
		System.out.println("shared as " + share[0] + "," + share[1] + ": " + live.strDevDesc + " " + live.strLiveUrl);
	}
}
