package com.cms.iermu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cms.cmsMenu;

// 我的摄像机：列出帐号下的摄像机
public class MainActivity extends Activity {
	private ListView m_lstCam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_lstCam = new ListView(this);
		setContentView(m_lstCam);
		setTitle(cmsUtils.getRes(this, "app_name", "string"));

		final String strToken = Settings.createFromSharedPreferences(
				getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE)).getAccessToken();
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				cmsUtils.baiduDevStruct[] myCams = (cmsUtils.baiduDevStruct[]) msg.obj;
				int iLen = myCams == null ? 0 : myCams.length;
				String[] strNames = new String[iLen];
				String[] strIDs = new String[iLen];
				String[] strThumbs = new String[iLen];
				for (int i = 0; i < iLen; i++) {
					strNames[i] = myCams[i].devDesc;
					strIDs[i] = myCams[i].devID;
					strThumbs[i] = myCams[i].devThumbnail;
				}
				m_lstCam.setAdapter(new cmsMenu.ItemAdapter(MainActivity.this, strNames, strIDs, strThumbs));
			}
		};
		new Thread(new Runnable() {
			public void run() {
				pcsErr pcserr = new pcsErr(-1, "init");
				h.sendMessage(h.obtainMessage(0, pcs.getMyCamList(strToken, pcserr)));
			}
		}).start();
	}
}
