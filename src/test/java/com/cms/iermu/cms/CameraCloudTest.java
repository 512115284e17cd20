package com.cms.iermu.cms;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.cms.iermu.cms.MenuTestSupport.click;
import static com.cms.iermu.cms.MenuTestSupport.find;
import static com.cms.iermu.cms.MenuTestSupport.message;
import static com.cms.iermu.cms.MenuTestSupport.next;
import static com.cms.iermu.cms.MenuTestSupport.text;
import static com.cms.iermu.cms.MenuTestSupport.toast;
import static com.cms.iermu.cms.MenuTestSupport.view;
import static com.cms.iermu.cms.MenuTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.channelrtc.medialivesender.LiveSenderControl;
import com.cms.iermu.baidu.LoginActivity;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.ui.XListView;
import com.cms.iermu.ui.switchButton.SwitchButton;
import com.cms.iermu.ui.wheelview.WheelView;
import com.mirivia.mrhaosi.TestSupport;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.camera.IermuCamera;
import standin.cloud.BaiduCloud;

/** cmsMenu's camera jobs through the cloud (PCS method=control) and the RTMP command channel, on a stand-in camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraCloudTest {
	static int n;
	final pcsErr err = new pcsErr(-1, "");
	final List<Message> got = new ArrayList<>(); // what the host's Handler was told
	final Handler host = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			got.add(Message.obtain(msg));
		}
	};
	Activity c;
	String dev, tok, sid;
	IermuCamera camera;

	@Before
	public void setUp() {
		c = Robolectric.buildActivity(Activity.class).setup().get();
		cmsUtils.getRes(c, "app_name", "string");
		TestSupport.startWhenFree(BaiduCloud::start);
		BaiduCloud.addApp(cmsUtils.getMetaValue(""), cmsUtils.getMetaValue("a"), cmsUtils.getMetaValue("s"),
				cmsUtils.getMetaValue("p"), cmsUtils.getMetaValue("w"));
		tok = signUp("menu" + (++n));
		dev = Long.toString(73588229300L + n);
		sid = pcs.registerDev(dev, tok, "客厅");
		camera = new IermuCamera(dev);
		BaiduCloud.connect(dev, camera);
	}

	String signUp(String user) {
		BaiduCloud.addUser(user, "pw");
		return pcs.getAccessToken(BaiduCloud.signIn(user, "pw"), err)[0];
	}

	@Test
	public void deviceInfoUpdateAndDebug() {
		cmsMenu.getDevVersion(c, dev, tok);
		AlertDialog info = next();
		String msg = message(info);
		assertTrue(msg, msg.contains("系统版本：2.104") && msg.contains("IP地址：127.0.0.1") && msg.contains("设备ID：" + dev));
		click(info, BUTTON_NEUTRAL);
		assertTrue(message(next()).contains("Wifi SSID：home-wifi"));
		click(info, BUTTON_NEGATIVE);
		click(next(), BUTTON_POSITIVE); // a new firmware: update
		assertEquals(text("dev_ver_update_wait"), message(next()));
		assertEquals(2, camera.param(47)[0]);
	}

	@Test
	public void rebootAndItsError() {
		cmsMenu.rebootDev(c, dev, tok);
		assertEquals(text("dev_reboot_wait"), toast(0));
		assertEquals(1, camera.reboots);
		BaiduCloud.connect(dev, null); // the camera went offline: the cloud answers an error
		cmsMenu.rebootDev(c, dev, tok);
		assertEquals(text("tip_dev_conn_err"), toast(1));
		assertEquals(1, camera.reboots);
	}

	@Test
	public void recordingMotionGradeAndDetection() {
		cmsMenu.getRecOnOff(c, dev, tok);
		AlertDialog rec = next();
		find(rec, Button.class, 0).performClick(); // motion grade
		AlertDialog grade = next();
		Spinner sp = find(grade, Spinner.class, 0);
		assertEquals(2, sp.getSelectedItemPosition());
		sp.setSelection(4);
		click(grade, BUTTON_POSITIVE);
		assertEquals(text("tip_savemenu_ok"), toast(0));
		assertEquals(4, camera.saved(16)[6]);

		SwitchButton on = find(rec, SwitchButton.class, 0);
		assertTrue(on.isChecked());
		on.setChecked(false);
		click(rec, BUTTON_POSITIVE);
		click(next(), BUTTON_POSITIVE); // sure to stop recording
		toast(1);
		assertArrayEquals(new byte[] {(byte) 0x81, 0, 0, 1}, java.util.Arrays.copyOf(camera.saved(43), 4));

		cmsMenu.setMotionDetect(c, dev, tok, false);
		toast(2);
		assertEquals(0, camera.saved(43)[0]);
	}

	@Test
	public void pushAlarmAndMotionGrade() {
		shadowOf(c.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		cmsMenu.getPushParams(c, dev, tok);
		AlertDialog d = next();
		SwitchButton almOn = view(d, "enableAlmOn"), emailOn = view(d, "enableEmailOn");
		waitFor(() -> almOn.isShown() && emailOn.isShown()); // push bound, alarm block read
		assertEquals(text("alarm_ch_status_ok"), ((TextView) view(d, "tv_alarm_ch_status")).getText().toString());
		assertFalse(almOn.isChecked() || emailOn.isChecked());
		almOn.setChecked(true);
		emailOn.setChecked(true);
		click(d, BUTTON_POSITIVE);
		toast(0);
		waitFor(() -> camera.param(16)[27] == 3);
		assertEquals(1, camera.pushTargets().size());
		assertTrue(camera.pushTargets().get(0).startsWith("460001234567890/" + cmsMenu.m_clientId + "/" + cmsMenu.m_channelId));
		assertEquals((byte) 0x81, camera.saved(43)[0]);

		((Button) view(d, "btn_vmotion_grade")).performClick();
		AlertDialog grade = next();
		assertEquals(2, find(grade, Spinner.class, 0).getSelectedItemPosition());
		find(grade, Spinner.class, 0).setSelection(0); // motion alarm off
		find(grade, Spinner.class, 1).setSelection(3); // sound alarm, high
		click(grade, BUTTON_POSITIVE);
		toast(1);
		assertArrayEquals(new byte[] {1, 2, 127, 0}, camera.saved(60));
	}

	@Test
	public void emailAlarm() {
		cmsMenu.getEmailParams(c, dev, tok);
		AlertDialog d = next();
		assertEquals("25", ((EditText) view(d, "cms_mail_port")).getText().toString());
		((CheckBox) view(d, "ck_ad")).setChecked(true);
		((EditText) view(d, "cms_email_to")).setText("me@example.com");
		((EditText) view(d, "cms_pwd")).setText("secret");
		((EditText) view(d, "cms_mail_port")).setText("465");
		click(d, BUTTON_POSITIVE);
		toast(0);
		byte[] b = camera.saved(12);
		assertEquals("me@example.com", new String(b, 0, 32).trim()); // sent from the same box
		assertEquals("me@example.com", new String(b, 32, 32).trim());
		assertEquals("smtp.example.com", new String(b, 96, 32).trim());
		assertEquals("secret", new String(b, 160, 16).trim());
		assertEquals(465, ByteBuffer.wrap(b).getShort(176));
	}

	@Test
	public void codecStreamAndItsLimit() {
		cmsMenu.getCodecParams(c, dev, tok);
		AlertDialog d = next();
		waitFor(() -> cmsMenu.m_iDevExtreme[2] == 1000); // the camera's value ranges
		EditText stream = find(d, EditText.class, 0);
		assertEquals("400", stream.getText().toString());
		stream.setText("2000");
		click(d, BUTTON_POSITIVE);
		assertEquals(text("tip_stream_err") + "100~1000(kb)", toast(0));
		stream.setText("0800"); // a leading zero is still decimal
		click(d, BUTTON_POSITIVE);
		assertEquals(text("tip_savemenu_ok"), toast(1));
		assertEquals(800, ByteBuffer.wrap(camera.saved(5)).getShort(10));
		waitFor(() -> camera.param(45) != null);
		assertArrayEquals(new byte[] {0, 0, 3, 0x20, 0, 25}, camera.param(45));

		find(d, Button.class, 1).performClick(); // limit the maximum flow
		AlertDialog limit = next();
		EditText max = find(limit, EditText.class, 0);
		assertEquals("1000", max.getText().toString());
		max.setText("3000");
		click(limit, BUTTON_POSITIVE);
		toast(2);
		assertEquals(3000, ByteBuffer.wrap(camera.saved(49)).getInt());
	}

	@Test
	public void flipInfraredAndLed() {
		cmsMenu.getCodecParams(c, dev, tok);
		find(next(), Button.class, 2).performClick(); // video direction
		AlertDialog dir = next();
		find(dir, RadioButton.class, 1).setChecked(true);
		click(dir, BUTTON_POSITIVE);
		click(next(), BUTTON_POSITIVE);
		toast(0);
		assertEquals(1, camera.saved(43)[2]);

		cmsMenu.getInfraredParams(c, dev, tok);
		AlertDialog ir = next();
		find(ir, RadioButton.class, 1).setChecked(true); // outdoor
		find(ir, RadioButton.class, 4).setChecked(true); // light on
		click(ir, BUTTON_POSITIVE);
		toast(1);
		assertEquals(5, camera.saved(41)[4]);

		cmsMenu.getLedOnOff(c, dev, tok);
		AlertDialog led = next();
		find(led, SwitchButton.class, 0).setChecked(false);
		click(led, BUTTON_POSITIVE);
		toast(2);
		assertEquals(1, camera.saved(43)[1]);
		assertEquals(1, camera.saved(43)[2]); // the flip stays
	}

	AlertDialog nasDialog() throws Exception {
		Method get = cmsMenu.class.getDeclaredMethod("getNasParam", Context.class, String.class, String.class);
		get.setAccessible(true); // the recording dialog does not show its button
		get.invoke(null, c, dev, tok);
		return next();
	}

	@Test
	public void nasSettings() throws Exception {
		String path = "/share/" + "p".repeat(60), folder = "f".repeat(20);
		for (String[] bad : new String[][] {{"192.168.1.20", ""}, {"x.168.1.20", "500"}}) { // refused, nothing sent
			AlertDialog d = nasDialog();
			((EditText) view(d, "cms_nas_ip")).setText(bad[0]);
			((EditText) view(d, "cms_nas_size")).setText(bad[1]);
			click(d, BUTTON_POSITIVE);
			assertArrayEquals(new byte[153], camera.param(62));
		}
		AlertDialog d = nasDialog();
		((EditText) view(d, "cms_nas_ip")).setText("192.168.1.20");
		((EditText) view(d, "cms_nas_path")).setText(path);
		((EditText) view(d, "cms_nas_folder")).setText(folder);
		((EditText) view(d, "cms_nas_size")).setText("500");
		click(d, BUTTON_POSITIVE);
		assertEquals(text("tip_savemenu_ok"), toast(0));
		ByteBuffer b = ByteBuffer.wrap(camera.param(62));
		assertEquals(path.substring(0, 50) + "\0", new String(b.array(), 1, 51)); // each in its own field
		assertEquals(folder.substring(0, 16), new String(b.array(), 52, 16));
		assertArrayEquals(new byte[] {(byte) 192, (byte) 168, 1, 20}, java.util.Arrays.copyOfRange(b.array(), 68, 72));
		assertEquals(500, b.getInt(72));

		d = nasDialog();
		((EditText) view(d, "cms_nas_path")).setText("/nas");
		((EditText) view(d, "cms_nas_folder")).setText("cam");
		click(d, BUTTON_POSITIVE);
		toast(1);
		b = ByteBuffer.wrap(camera.param(62));
		assertEquals("/nas" + "\0".repeat(47), new String(b.array(), 1, 51)); // nothing left of the longer ones
		assertEquals("cam" + "\0".repeat(13), new String(b.array(), 52, 16));
	}

	@Test
	public void taskScheduleAddEditClear() {
		cmsMenu.getTaskSchedule(c, dev, tok);
		AlertDialog list = next();
		ListView tasks = view(list, "lstAlminfo");
		((Button) view(list, "btn_add_task")).performClick();
		AlertDialog edit = next();
		TextView start = view(edit, "rec_stime");
		assertEquals("08:00:00", start.getText().toString());
		start.performClick();
		AlertDialog time = next();
		((WheelView) view(time, "hour")).setCurrentItem(9);
		click(time, BUTTON_POSITIVE);
		assertEquals("09:00:00", start.getText().toString());
		((Spinner) view(edit, "spTask")).setSelection(2); // record
		click(edit, BUTTON_POSITIVE);
		assertEquals(1, tasks.getAdapter().getCount());
		click(list, BUTTON_POSITIVE);
		toast(0);
		ByteBuffer b = ByteBuffer.wrap(camera.saved(51));
		assertEquals(1, b.get(0));
		assertArrayEquals(new byte[] {5, 9, 0, 0x10}, java.util.Arrays.copyOfRange(b.array(), 8, 12));
		assertEquals(9 << 16, b.getInt(12));
		assertEquals(18 << 16, b.getInt(16));

		tasks.performItemClick(null, 0, 0); // edit it: workdays, and Saturday is one
		AlertDialog days = next();
		((Spinner) view(days, "spDay")).setSelection(1);
		LinearLayout workdays = view(days, "layout_workday");
		waitFor(() -> workdays.getChildCount() > 1); // the week's boxes
		find(days, CheckBox.class, 5).setChecked(true);
		((Button) view(days, "btn_set")).performClick();
		toast(1);
		b = ByteBuffer.wrap(camera.saved(51));
		assertEquals(1, b.get(0)); // the task stays
		assertEquals(1, b.get(6));

		BaiduCloud.connect(dev, null); // offline: clearing fails and says why
		((Button) view(list, "btnRefresh")).performClick();
		assertEquals(text("tip_dev_conn_err"), toast(2));
		BaiduCloud.connect(dev, camera);
		((Button) view(list, "btnRefresh")).performClick(); // clear
		toast(3);
		assertEquals(0, tasks.getAdapter().getCount());
		assertEquals(0, ByteBuffer.wrap(camera.saved(51)).getShort(10));
	}

	@Test
	public void powerOffWithItsTasksThenOn() {
		// a switch-on task that is on: switching off turns it off first
		camera.userCmd(cmsUtils.getUserCmdJSON(75, (byte) 51,
				new byte[] {1, 1, 1, 1, 1, 1, 0, 0, 5, 9, 0, 2, 0, 8, 0, 0, 0, 18, 0, 0}));
		cmsMenu.getDevOnOff(c, dev, sid, tok, null, host);
		AlertDialog d = next();
		find(d, SwitchButton.class, 0).setChecked(false);
		click(d, BUTTON_POSITIVE);
		click(next(), BUTTON_POSITIVE); // sure to switch off
		click(next(), BUTTON_POSITIVE); // its switch-on tasks go off
		click(next(), BUTTON_POSITIVE); // command sent
		waitFor(() -> !got.isEmpty());
		assertEquals(2, got.get(0).what);
		assertEquals(3, camera.param(40)[2]);
		assertEquals(1, camera.status());
		assertEquals(1, camera.saved(51)[8]);

		cmsMenu.getDevOnOff(c, dev, sid, tok, null, host);
		d = next();
		find(d, SwitchButton.class, 0).setChecked(true);
		click(d, BUTTON_POSITIVE);
		click(next(), BUTTON_POSITIVE);
		click(next(), BUTTON_POSITIVE);
		waitFor(() -> got.size() == 2);
		assertEquals(5, camera.status());

		cmsMenu.getDevOnOff(c, dev, sid, tok, null, host);
		d = next();
		find(d, SwitchButton.class, 0).setChecked(false);
		click(d, BUTTON_POSITIVE);
		BaiduCloud.connect(dev, null); // offline before its tasks are read
		int shown = ShadowToast.shownToastCount();
		click(next(), BUTTON_POSITIVE);
		assertEquals(text("tip_dev_conn_err"), toast(shown));
		assertEquals(5, camera.status());
	}

	@Test
	public void shareThenCancel() {
		cmsMenu.setDevShare(c, dev, tok, "0", host, "客厅");
		AlertDialog d = next();
		((RadioButton) view(d, "share_dev_pub")).setChecked(true);
		click(d, BUTTON_POSITIVE);
		click(next(), BUTTON_POSITIVE);
		waitFor(() -> got.size() == 2);
		assertEquals(1, got.get(0).what);
		String[] share = (String[]) got.get(1).obj;
		assertEquals("客厅", pcs.getLiveAddr(null, share[0] + "," + share[1], err).strDevDesc);

		cmsMenu.setDevShare(c, dev, tok, "1", host, "客厅");
		d = next();
		((RadioButton) view(d, "share_dev_cancel")).setChecked(true);
		click(d, BUTTON_POSITIVE);
		click(next(), BUTTON_POSITIVE);
		waitFor(() -> got.size() == 4);
		assertEquals(0, got.get(3).arg1);
		assertNull(pcs.getLiveAddr(null, share[0] + "," + share[1], err));
	}

	@Test
	public void authCodeGrantUsersAndDrop() {
		String guestUk = String.valueOf(BaiduCloud.addUser("guest" + n, "pw").uk);
		String guest = pcs.getAccessToken(BaiduCloud.signIn("guest" + n, "pw"), err)[0];
		cmsMenu.showGetAuthCode(c, guestUk, "小明"); // the friend sends his auth code
		click(next(), BUTTON_POSITIVE);
		Intent sent = shadowOf(c).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String code = sent.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(code.contains("用户ID：" + guestUk));
		c.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", code));

		cmsMenu.showGrantManage(c, "客厅", dev, tok, "owner");
		ListView menu = find(next(), ListView.class, 0);
		menu.performItemClick(null, 1, 1); // grant
		AlertDialog grant = next();
		assertEquals(guestUk, ((EditText) view(grant, "cms_grant_uk")).getText().toString());
		click(grant, BUTTON_POSITIVE);
		assertEquals(text("grant_mycam_ok"), toast(0));
		assertEquals("小明", pcs.getGrantUser(tok, dev, err)[0].strUName);

		menu.performItemClick(null, 0, 0); // the users
		AlertDialog users = next();
		ListView lst = view(users, "lstAlminfo");
		((CheckBox) lst.getAdapter().getView(0, null, lst).findViewById(cmsUtils.getRes(c, "ck_sel", "id"))).setChecked(true);
		((Button) view(users, "btnDelIMSI")).performClick();
		click(next(), BUTTON_POSITIVE);
		assertEquals(text("grant_mycam_del_ok"), toast(1));
		assertNull(pcs.getGrantUser(tok, dev, err));

		pcs.grantDevPlay(tok, dev, guestUk, "小明", err);
		cmsMenu.showDropAuthcam(c, "客厅", dev, guest); // the friend no longer wants it
		click(next(), BUTTON_POSITIVE);
		waitFor(() -> ShadowToast.shownToastCount() > 2 && ShadowToast.getTextOfLatestToast().equals(text("grant_mycam_del_ok")));
		assertEquals(0, pcs.getGrantCam(guest, err).length);
	}

	@Test
	public void apModeFactoryResetAndUnregister() {
		cmsMenu.toDevApMode(c, dev, sid, tok, "客厅", null, host, 5);
		click(next(), BUTTON_POSITIVE);
		waitFor(() -> !got.isEmpty());
		assertTrue(camera.apMode);
		Intent login = shadowOf(c).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(dev, login.getStringExtra("deviceid"));
		assertEquals(sid, login.getStringExtra("stream_id"));
		// the camera has left the network: the command fails and says so
		cmsMenu.toDevApMode(c, dev, sid, tok, "客厅", null, host, 5);
		click(next(), BUTTON_POSITIVE);
		assertEquals(text("tip_dev_conn_err"), message(next()));

		camera.apMode = false; // back on the network
		cmsMenu.toFactoryMode(c, dev, tok, "客厅", null, host, 5);
		click(next(), BUTTON_POSITIVE);
		assertEquals(text("tip_dev_unregister_ok"), message(next()));
		assertEquals(text("tip_dev_del_ok"), toast(0));
		assertTrue(camera.apMode);
		assertFalse(pcs.checkDev(dev, err));

		String other = Long.toString(Long.parseLong(dev) + 100000);
		pcs.registerDev(other, tok, "门口");
		cmsMenu.unregisterDev(host, 7, tok, other);
		waitFor(() -> got.get(got.size() - 1).what == 7);
		assertEquals(0, got.get(got.size() - 1).arg1);
		assertFalse(pcs.checkDev(other, err));
	}

	@Test
	public void cloudRecordingPurchasesDropAndClips() {
		BaiduCloud.addCvr(dev, 7, 1000, 2000);
		cmsMenu.showCvrBuy(c, dev, tok, err);
		AlertDialog cvr = next();
		assertTrue(message(cvr).contains(text("cms_iermu_cvr_day") + "7"));
		click(cvr, BUTTON_POSITIVE);
		assertTrue(shadowOf(c).getNextStartedActivity().getDataString().contains("deviceid=" + dev));

		BaiduCloud.upload(dev, 1000, 1600, false);
		cmsMenu.showDropRecDlg(c, dev, tok, 1300, 2000, host, new pcsErr(-1, ""));
		waitFor(() -> !got.isEmpty());
		assertEquals(1300, pcs.getPlayList(tok, dev, 0, 5000).get(0).rec_end_time);
		cmsMenu.showDropRecDlg(c, dev, "bad", 1000, 1300, host, new pcsErr(-1, ""));
		assertTrue(message(next()).endsWith(text("pcs_ret_errcode") + ":110"));

		pcs.startClip(tok, dev, 1000, 1100, "门口", err);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(c));
		cmsMenu.showMyclip(c, tok, new Point(800, 600));
		XListView clips = (XListView) ((android.view.ViewGroup) shadowOf(c.getApplication())
				.getLatestPopupWindow().getContentView()).getChildAt(1);
		waitFor(() -> clips.getAdapter() != null && clips.getAdapter().getCount() == 2); // a header and the clip
		android.view.View item = clips.getAdapter().getView(1, null, clips);
		assertEquals("门口.mp4", ((TextView) item.findViewById(cmsUtils.getRes(c, "text", "id"))).getText().toString());
		clips.performItemClick(item, 1, 0);
		assertEquals(text("tip_install_baiduyun"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void panAndZoom() {
		cmsUtils.PanDirection[] moves = {cmsUtils.PanDirection.LEFT, cmsUtils.PanDirection.LEFT,
				cmsUtils.PanDirection.RIGHT, cmsUtils.PanDirection.UP, cmsUtils.PanDirection.DOWN,
				cmsUtils.PanDirection.UP, cmsUtils.PanDirection.ZOOM_IN, cmsUtils.PanDirection.ZOOM_OUT};
		for (cmsUtils.PanDirection dir : moves) {
			int before = got.size();
			cmsMenu.doPan(dir, tok, dev, (byte) (dir == cmsUtils.PanDirection.ZOOM_IN ? 10 : 2), host);
			waitFor(() -> got.size() > before);
		}
		assertEquals(-2, camera.pan);
		assertEquals(2, camera.tilt);
		assertEquals(6, camera.zoom); // in by 8 at the most, out by 2
		BaiduCloud.connect(dev, null);
		cmsMenu.doPan(cmsUtils.PanDirection.LEFT, tok, dev, (byte) 1, host);
		waitFor(() -> got.size() == moves.length + 1);
		assertEquals(31356, got.get(moves.length).what);
		assertEquals(0, got.get(0).what);
	}

	@Test
	public void commandOverTheRtmpChannel() {
		LiveSenderControl.CAMERA = camera;
		LiveSenderControl ch = cmsMenu.getBdCmdChConst(dev, tok);
		assertEquals(0, cmsMenu.connBdCmdCH(ch, dev, sid, tok));
		assertEquals(0, cmsMenu.connBdCmdCH(ch, dev, sid, tok)); // connecting again keeps the same channel
		cmsCmdStruct led = new cmsCmdStruct();
		led.cmsMainCmd = 75;
		led.cmsSubCmd = 43;
		led.bParams = new byte[] {-1, 1, -1, -1, -1, -1, -1, -1};
		AtomicReference<String> answer = new AtomicReference<>();
		assertEquals(0, cmsMenu.sendCmdViaRtmp(ch, led, dev, (result, name, data) -> answer.set(result + " " + data)));
		waitFor(() -> answer.get() != null);
		assertTrue(answer.get(), answer.get().startsWith("0 {\"main_cmd\":75,\"sub_cmd\":43"));
		assertEquals(1, camera.param(43)[1]);
		assertEquals(0, camera.saved(43)[1]);
		assertEquals(0, cmsMenu.writeFlashViaRtmp(dev, tok));
		assertEquals(1, camera.saved(43)[1]);
	}
}
