package com.cms.iermu.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cms.iermu.cms.MenuTestSupport.click;
import static com.cms.iermu.cms.MenuTestSupport.text;
import static com.cms.iermu.cms.MenuTestSupport.view;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cms.iermu.baidu.push.AlarmActivity;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.database.AlminfoRow;
import com.cms.iermu.database.DevRow;
import com.cms.iermu.database.WebCamCamerasDb;
import com.mirivia.mrhaosi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import standin.camera.IermuCamera;

/** The camera jobs of cmsMenu that go over the LAN or stay on the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraLanTest {
	static final String DEV = "73588229205";
	Activity c;
	IermuCamera camera = new IermuCamera(DEV);

	@Before
	public void setUp() throws Exception {
		c = Robolectric.buildActivity(Activity.class).setup().get();
		camera.serveLan();
		System.setProperty("iermu.msearch.addr", "127.0.0.1:" + camera.searchPort);
	}

	@Test
	public void alarmHistoryOpensAndDeletesRecords() {
		WebCamCamerasDb db = new WebCamCamerasDb(c).open();
		for (String dev : new String[] {DEV, DEV, "1"}) {
			AlminfoRow row = new AlminfoRow();
			row.dvr_name = "客厅";
			row.natid = dev;
			row.alm_ch = "1";
			row.alm_ch_name = "通道1";
			row.alm_event = "移动侦测";
			row.alm_time = "2015-06-01 12:0" + db.fetchAllAlminfoRow().size();
			db.createRow(row, WebCamCamerasDb.TABLE_ALM_INFO);
		}
		cmsMenu.viewAlminfo(c, DEV);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		ListView lst = view(dlg, "lstAlminfo");
		assertEquals(2, lst.getAdapter().getCount());

		lst.performItemClick(null, 0, 0); // newest first
		Intent started = shadowOf(c).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("2015-06-01 12:01", started.getStringExtra("alarmtime"));
		assertEquals(DEV, started.getStringExtra("natid"));

		((CheckBox) lst.getAdapter().getView(1, null, lst).findViewById(cmsUtils.getRes(c, "ck_sel", "id"))).setChecked(true);
		((Button) view(dlg, "btnDelIMSI")).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, lst.getAdapter().getCount());
		ArrayList<AlminfoRow> left = new ArrayList<>(db.fetchAllAlminfoRow());
		assertEquals(2, left.size());
		assertEquals("2015-06-01 12:01", db.fetchAlminfoRowByNatID(DEV).get(0).alm_time);
	}

	@Test
	public void lanStatusComesFromTheCameraAndLiveModeIsKept() {
		assertEquals("127.0.0.1/" + DEV + "/iermu3/mode=1/led=2/err=0", cmsMenu.getDevStatus(DEV));
		assertNull(cmsMenu.getDevStatus("1"));

		cmsMenu.showDevStatus(c, DEV);
		TestSupport.idleUntil(() -> cmsMenu.m_cmsDlg != null && cmsMenu.m_cmsDlg.isShowing());
		AlertDialog dlg = cmsMenu.m_cmsDlg;
		String msg = shadowOf(dlg).getMessage().toString();
		assertTrue(msg, msg.startsWith("摄像机工作正常") && msg.contains("无线网络") && msg.contains("IP地址：127.0.0.1"));
		assertEquals(text("cms_dev_find"), shadowOf(dlg).getTitle().toString());
		dlg.dismiss();
		shadowOf(Looper.getMainLooper()).idle();

		cmsUtils.baiduDevStruct cam = new cmsUtils.baiduDevStruct();
		cam.devID = DEV;
		cam.devDesc = "客厅";
		cmsMenu.showLiveModeDlg(c, cam, "3000100000");
		dlg = ShadowAlertDialog.getLatestAlertDialog();
		RadioGroup modes = (RadioGroup) ((LinearLayout) view(dlg, "layout_main_win")).getChildAt(0);
		assertTrue(((RadioButton) modes.getChildAt(0)).isChecked()); // LAN first, cloud second
		((RadioButton) modes.getChildAt(1)).setChecked(true);
		click(dlg, DialogInterface.BUTTON_POSITIVE);
		DevRow dev = new WebCamCamerasDb(c).open().fetchDevByNatID(DEV);
		assertEquals("7", dev.liveplay_mode);
		assertEquals("bd_iermu", dev.type);
	}

	@Test
	public void nasRecordsAreListedOverTheLan() {
		WebCamCamerasDb db = new WebCamCamerasDb(c).open();
		DevRow template = db.fetchDevRow(1L);
		template.port = Integer.toString(camera.lanPort);
		db.updateRow(template, WebCamCamerasDb.TABLE_DEVS);
		camera.record(cmsUtils.getCmsTime("2015-06-01 08:00:00", 0), 3661, 2048f);
		camera.record(cmsUtils.getCmsTime("2015-06-01 20:30:00", 0), 600, 512f);
		camera.record(cmsUtils.getCmsTime("2015-06-02 08:00:00", 0), 60, 10f);

		ArrayList<cmsRecStruct> recs = cmsMenu.getPlayList(c, "127.0.0.1", "33333333", DEV, "2015-06-01 00:00:00", "2015-06-01 23:59:59");
		assertEquals(2, recs.size());
		assertEquals(cmsUtils.date2Timestamp("2015-06-01 08:00:00") / 1000, recs.get(0).rec_start_time);
		assertEquals(cmsUtils.date2Timestamp("2015-06-01 09:01:01") / 1000 - 1, recs.get(0).rec_end_time);
		assertEquals("01:01:01", recs.get(0).rec_time_len);
		assertEquals("524288.00", recs.get(1).rec_file_len);

		// a wrong LAN password: the camera refuses the login
		assertNull(cmsMenu.getPlayList(c, "127.0.0.1", "88888888", DEV, "2015-06-01 00:00:00", "2015-06-01 23:59:59"));
	}
}
