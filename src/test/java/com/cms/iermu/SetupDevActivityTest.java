package com.cms.iermu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cms.iermu.baidu.LoginActivity;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cms.cmsMenu;
import com.mirivia.mrhaosi.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.camera.CameraNet;
import standin.camera.IermuCamera;
import standin.cloud.BaiduCloud;

/**
 * Adding a camera and moving it to new Wi-Fi (SetupDevActivity) against the stand-in cloud and camera. The test
 * plays the phone's host: the Wi-Fi networks in reach (joining, a second later, the one the app enables, if the
 * key is right), Wi-Fi Direct (Peers), the clock (delays the app posts pass; its worker threads really sleep),
 * and the network paths to the camera (CameraNet, through the JVM's SOCKS setting).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {SetupDevActivityTest.RealSleep.class, SetupDevActivityTest.Peers.class})
public class SetupDevActivityTest {
	static final String HOME = "HomeNet", HOME_KEY = "home-pass-1";
	static final String AP_ADDR = "192.168.58.1:3357"; // the camera's soft AP, port as in the app's devs row 1
	static int users;
	Application app;
	BaiduCloud.User user;
	IermuCamera camera;
	WifiManager wifi;
	final List<ScanResult> scan = new ArrayList<>();
	final Map<String, String[]> nets = new HashMap<>(); // in reach: SSID -> {key, the phone's address there}
	Pair<Integer, Boolean> followed; // the last network the app enabled (each enabling is a new pair)
	final Set<Thread> before = Thread.getAllStackTraces().keySet(); // the threads running when the test starts

	/** SystemClock.sleep on a worker thread of the phone waits (Robolectric's would move the main looper's clock). */
	@Implements(value = SystemClock.class, isInAndroidSdk = false)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The phone's Wi-Fi Direct: peers in reach answer discovery; a connect to one forms a group, removeGroup ends it. */
	@Implements(WifiP2pManager.class)
	public static class Peers extends ShadowWifiP2pManager {
		static final List<WifiP2pDevice> inReach = new ArrayList<>();
		static InetAddress owner;

		@Implementation
		protected void discoverPeers(WifiP2pManager.Channel c, WifiP2pManager.ActionListener l) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
		}

		@Implementation
		protected void requestPeers(WifiP2pManager.Channel c, WifiP2pManager.PeerListListener l) {
			later(0, () -> l.onPeersAvailable(new WifiP2pDeviceList(new ArrayList<>(inReach))));
		}

		@Implementation
		protected void connect(WifiP2pManager.Channel c, WifiP2pConfig config, WifiP2pManager.ActionListener l) {
			super.connect(c, config, l);
			if (inReach.stream().anyMatch(d -> d.deviceAddress.equals(config.deviceAddress))) {
				WifiP2pInfo info = new WifiP2pInfo();
				info.groupFormed = true;
				info.groupOwnerAddress = Peers.owner; // the camera, group owner at its soft-AP address
				setConnectionInfo(c, info);
				later(1000, () -> p2pBroadcast(NetworkInfo.State.CONNECTED));
			}
		}

		@Implementation
		protected void removeGroup(WifiP2pManager.Channel c, WifiP2pManager.ActionListener l) {
			super.removeGroup(c, l);
			later(1000, () -> p2pBroadcast(NetworkInfo.State.DISCONNECTED));
		}

		static void p2pBroadcast(NetworkInfo.State state) {
			NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
					ConnectivityManager.TYPE_WIFI_P2P, 0, true, state);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
					.putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, ni));
		}
	}

	static void later(long ms, Runnable r) {
		new Handler(Looper.getMainLooper()).postDelayed(r, ms);
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		cmsUtils.getRes(app, "app_name", "string");
		TestSupport.startWhenFree(BaiduCloud::start);
		BaiduCloud.addApp(cmsUtils.getMetaValue(""), cmsUtils.getMetaValue("a"), cmsUtils.getMetaValue("s"),
				cmsUtils.getMetaValue("p"), cmsUtils.getMetaValue("w"));
		user = BaiduCloud.addUser("setup" + ++users, "pw");
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", String.valueOf(CameraNet.start()));
		System.setProperty("socksNonProxyHosts", "");
		System.setProperty("iermu.msearch.addr", "127.0.0.1:1"); // no camera on the LAN until one is switched on
		Peers.inReach.clear();
		Peers.owner = InetAddress.getByAddress(new byte[] {(byte) 192, (byte) 168, 58, 1});
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		inReach(HOME, "11:22:33:44:55:66", "[WPA2-PSK-CCMP][ESS]", HOME_KEY, "192.168.1.23");
		join(HOME, HOME_KEY);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.netmask = 0x00FFFFFF;
		dhcp.gateway = 0x0101A8C0;
		shadowOf(wifi).setDhcpInfo(dhcp);
	}

	@After
	public void tearDown() {
		wifi.setWifiEnabled(false); // the app's scan loop ends once the phone's Wi-Fi is off
		until(() -> !appThreadRunning()); // and no worker thread of the app outlives the test
		for (String p : new String[] {"socksProxyHost", "socksProxyPort", "socksNonProxyHosts", "iermu.msearch.addr"}) {
			System.clearProperty(p);
		}
		CameraNet.route(AP_ADDR, null);
	}

	/** Whether a worker thread of the app that this test started still runs: one with the app's code on its stack. */
	boolean appThreadRunning() {
		return Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> !before.contains(e.getKey())
				&& Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("com.cms.iermu.")
						&& !f.getClassName().startsWith(SetupDevActivityTest.class.getName())));
	}

	/** The camera with this id, switched on: its LAN side up, answering the LAN search, reached at its soft AP. */
	void camera(String id) throws Exception {
		camera = new IermuCamera(id);
		camera.serveLan();
		CameraNet.route(AP_ADDR, camera.lanPort);
		System.setProperty("iermu.msearch.addr", "127.0.0.1:" + camera.searchPort);
	}

	/** The camera's MAC (its id), with the first byte raised by `plus` (2: its Wi-Fi Direct address). */
	static String mac(String id, int plus) {
		byte[] b = ByteBuffer.allocate(8).putLong(Long.parseLong(id) + ((long) plus << 40)).array();
		StringBuilder s = new StringBuilder();
		for (int i = 2; i < 8; i++) {
			s.append(String.format(i > 2 ? ":%02x" : "%02x", b[i]));
		}
		return s.toString();
	}

	/** The camera's soft AP (ssid prefix "iermu" or "DIRECT-iermu" + the id's last six digits) comes in reach. */
	void apInReach(String prefix) {
		inReach(apSsid(prefix), mac(camera.id, prefix.startsWith("DIRECT") ? 2 : 0), "[WPA2-PSK-CCMP][ESS]", "ap333333",
				"192.168.58.100"); // the key: the stand-in camera model's
	}

	String apSsid(String prefix) {
		return prefix + camera.id.substring(camera.id.length() - 6);
	}

	void inReach(String ssid, String bssid, String caps, String key, String phoneIp) {
		scan.add(ShadowScanResult.newInstance(ssid, bssid, caps, -50, 2437));
		shadowOf(wifi).setScanResults(scan);
		nets.put(ssid, new String[] {key, phoneIp, bssid});
	}

	/** The phone joins the network if the key is right (else it is left without Wi-Fi), and says so. */
	void join(String ssid, String key) throws Exception {
		String[] net = nets.get(ssid);
		boolean ok = net != null && net[0].equals(key);
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (ok) {
			shadowOf(info).setSSID(ssid);
			shadowOf(info).setBSSID(net[2]);
			shadowOf(info).setInetAddress(InetAddress.getByName(net[1]));
		}
		shadowOf(wifi).setConnectionInfo(info);
		NetworkInfo.State state = ok ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
				ConnectivityManager.TYPE_WIFI, 0, true, state);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ni));
	}

	/** A network the app enabled is joined a second later, with the key the app gave it. */
	void follow() {
		Pair<Integer, Boolean> last = shadowOf(wifi).getLastEnabledNetwork();
		if (last == null || last == followed) {
			return;
		}
		followed = last;
		WifiConfiguration c = shadowOf(wifi).getWifiConfiguration(last.first);
		String key = c.preSharedKey != null ? c.preSharedKey : c.wepKeys[0] != null ? c.wepKeys[0] : "\"\"";
		later(1000, () -> {
			try {
				join(c.SSID.substring(1, c.SSID.length() - 1), key.substring(1, key.length() - 1));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Runs the phone until the condition holds: its Wi-Fi, and the main looper on a clock ten times as fast as this one. */
	void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			follow();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	String text(String name) {
		return app.getString(cmsUtils.getRes(app, name, "string"));
	}

	/** The newest dialog on screen (not a progress tip) whose title or message holds the text, once there is one. */
	AlertDialog shown(String text) {
		AlertDialog[] found = new AlertDialog[1];
		until(() -> {
			List<Dialog> all = ShadowDialog.getShownDialogs();
			for (int i = all.size() - 1; i >= 0 && found[0] == null; i--) {
				Dialog d = all.get(i);
				if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
						&& (String.valueOf(shadowOf((AlertDialog) d).getTitle()) + shadowOf((AlertDialog) d).getMessage()).contains(text)) {
					found[0] = (AlertDialog) d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends View> T view(Object root, String id) {
		Context c = RuntimeEnvironment.getApplication();
		int res = cmsUtils.getRes(c, id, "id");
		return root instanceof Dialog ? ((Dialog) root).findViewById(res) : ((Activity) root).findViewById(res);
	}

	/** Signs in on Baidu's page that baidu.LoginActivity shows: the activity it starts with the code. */
	Intent signIn(Intent extras) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, extras).setup().get();
		WebView web = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
				"https://openapi.baidu.com/oauth/2.0/authorize?response_type=code&display=mobile&client_id=api-key-placeholder&"));
		String code = BaiduCloud.signIn(user.uname, "pw");
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bdconnect://success?code=" + code));
		assertTrue(login.isFinishing());
		return shadowOf(login).getNextStartedActivity();
	}

	String token() {
		return Settings.createFromSharedPreferences(app.getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE)).getAccessToken();
	}

	/** Add mode: once the scan has found the camera, the user goes on and names it. */
	void name(String name) {
		SetupDevActivity a = Robolectric.buildActivity(SetupDevActivity.class,
				signIn(new Intent().putExtra("add_new_dev", "add"))).setup().get();
		until(() -> ((TextView) view(a, "textTipScan")).getText().toString().equals("ID:" + camera.id));
		view(a, "btnScanWifi").performClick();
		AlertDialog named = shown(text("app_name"));
		((EditText) ((ViewGroup) view(named, "layout_main_win")).getChildAt(1)).setText(name);
		click(named, AlertDialog.BUTTON_POSITIVE);
	}

	/** Add mode up to the password of the Wi-Fi picked for the camera. */
	AlertDialog found(String name, String ssid) {
		name(name);
		return pick(ssid);
	}

	/** Picks the network in the Wi-Fi list: the password dialog. */
	AlertDialog pick(String ssid) {
		AlertDialog list = shown(text("dev_net_wifi_set"));
		ListView lv = (ListView) ((ViewGroup) view(list, "layout_main_win")).getChildAt(0);
		int pos = 0;
		while (!scanSsid(lv, pos).equals(ssid)) {
			pos++;
		}
		lv.performItemClick(null, pos, pos);
		return shown(text("dev_set_wifi"));
	}

	String scanSsid(ListView lv, int pos) {
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(cmsUtils.getRes(app, "wifiText", "id")))
				.getText().toString();
	}

	void password(AlertDialog d, String key) {
		((EditText) view(d, "et_ignore_wifi")).setText(key);
		click(d, AlertDialog.BUTTON_POSITIVE);
	}

	/** The result dialog names the camera; OK opens the camera list with it. */
	void result(String name) {
		AlertDialog done = shown(text("tip_dev_set_ok"));
		String msg = shadowOf(done).getMessage().toString();
		assertTrue(msg, msg.contains(name) && msg.contains(camera.id));
		click(done, AlertDialog.BUTTON_POSITIVE);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(camera.id, next.getStringExtra("scan_dev"));
		assertEquals(registered()[0], next.getStringExtra("scan_dev_streamid"));
	}

	/** The camera's registration with the cloud: {stream_id, description}, or null. */
	String[] registered() {
		return pcs.getMyCamStreamID(token(), camera.id);
	}

	static String field(byte[] b, int off, int len) {
		return new String(b, off, len).trim();
	}

	/** The camera keeps the Wi-Fi, and the user's uid and token with the camera's stream id. */
	void cameraSetFor(String ssid, String key) {
		assertEquals(ssid, field(camera.wifi, 1, 32));
		assertEquals(key, field(camera.wifi, 65, 32));
		assertEquals(user.uid, field(camera.param(59), 0, 20));
		byte[] tok = camera.param(39);
		assertTrue(token().startsWith(field(tok, 0, 80))); // the field holds 80 bytes
		assertEquals(registered()[0], field(tok, 160, 32));
	}

	@Test
	public void baiduLoginForSetupKeepsTheToken() {
		Intent start = signIn(new Intent().putExtra("add_new_dev", "add"));
		assertEquals(SetupDevActivity.class.getName(), start.getComponent().getClassName());
		assertEquals("add", start.getStringExtra("add_new_dev"));
		SetupDevActivity a = Robolectric.buildActivity(SetupDevActivity.class, start).setup().get();
		until(() -> token() != null && ((TextView) view(a, "textTipScan")).getVisibility() == View.VISIBLE);
		assertEquals(user.uname, pcs.getUserInfo(token()).strUName);

		// a plain sign-in leaves the token with the cloud and opens the camera list
		Robolectric.buildActivity(SetupDevActivity.class, signIn(new Intent())).setup();
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedSignInCode() {
		Intent start = signIn(new Intent().putExtra("add_new_dev", "add"));
		pcs.getAccessToken(start.getStringExtra("code"), new pcsErr(-1, "")); // the code is spent: the cloud refuses it
		SetupDevActivity a = Robolectric.buildActivity(SetupDevActivity.class, start).setup().get();
		until(() -> ((TextView) view(a, "textTip")).getText().toString().equals(text("tip_log_baidu_error")));
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the wait tip is gone
	}

	@Test
	public void addOverSoftAp() throws Exception {
		camera("78187493530");
		apInReach("iermu");
		AlertDialog pwd = found("客厅", HOME);
		password(pwd, "abc");
		assertEquals(text("tip_pwd_err"), ShadowToast.getTextOfLatestToast());

		pwd = pick(HOME);
		((CheckBox) view(pwd, "check_dhcp")).setChecked(false);
		assertEquals("192.168.1.23", ((EditText) view(pwd, "cms_net_ip")).getText().toString());
		((EditText) view(pwd, "cms_net_ip")).setText("192.168.1");
		password(pwd, HOME_KEY);
		shown(text("cms_net_ip_err"));

		pwd = pick(HOME);
		((CheckBox) view(pwd, "check_dhcp")).setChecked(false);
		((EditText) view(pwd, "cms_net_ip")).setText("192.168.1.50");
		password(pwd, HOME_KEY);
		result("客厅");
		cameraSetFor(HOME, HOME_KEY);
		assertEquals("客厅", registered()[1]);
		assertTrue(camera.authorised);
		byte[] net = camera.param(8);
		assertEquals(0, net[3]); // DHCP off
		assertArrayEquals(new byte[] {(byte) 192, (byte) 168, 1, 50}, Arrays.copyOfRange(net, 4, 8));
		assertEquals("\"" + HOME + "\"", wifi.getConnectionInfo().getSSID());
	}

	@Test
	public void addWiredCamera() throws Exception {
		camera("78187493531");
		camera.wired = true;
		CameraNet.route("127.0.0.1:3357", camera.lanPort); // where its LAN search answer came from
		try {
			name("书房");
			result("书房");
			cameraSetFor("******", "******");
		} finally {
			CameraNet.route("127.0.0.1:3357", null);
		}
	}

	@Test
	public void addOverWifiDirect() throws Exception {
		camera("78187493532");
		apInReach("DIRECT-iermu");
		WifiP2pDevice peer = new WifiP2pDevice();
		peer.deviceName = apSsid("rmu"); // seen as "DIRECT-ie" + its name
		peer.deviceAddress = mac(camera.id, 2);
		Peers.inReach.add(peer);
		long start = System.currentTimeMillis();
		AlertDialog pwd = found("门口", HOME);
		until(() -> System.currentTimeMillis() > start + 4500); // the peers found (4 s after the scan) are looked at
		password(pwd, HOME_KEY);
		result("门口");
		cameraSetFor(HOME, HOME_KEY);
		assertNull(shadowOf(wifi).getLastEnabledNetwork()); // the phone stayed on its Wi-Fi
	}

	@Test
	public void manualMode() throws Exception {
		camera("78187493533");
		apInReach("iermu");
		AlertDialog pwd = found("阳台", HOME);
		((CheckBox) view(pwd, "check_auto_mode")).setChecked(true);
		password(pwd, HOME_KEY);
		AlertDialog wizard = shown(text("manual_set_dev_title_1"));
		click(wizard, AlertDialog.BUTTON_POSITIVE); // registers the camera
		until(() -> shadowOf(wizard).getMessage().toString().equals(text("manual_set_dev_2")));
		assertEquals("阳台", registered()[1]);
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		join(apSsid("iermu"), cm.getPrimaryClip().getItemAt(0).getText().toString());
		click(wizard, AlertDialog.BUTTON_POSITIVE); // sends the settings
		until(() -> shadowOf(wizard).getMessage().toString().equals(text("manual_set_dev_3")));
		cameraSetFor(HOME, HOME_KEY);
		join(HOME, HOME_KEY);
		click(wizard, AlertDialog.BUTTON_POSITIVE);
		result("阳台");
	}

	@Test
	public void moveCameraToNewWifi() throws Exception {
		camera("78187493534");
		String tok = pcs.getAccessToken(BaiduCloud.signIn(user.uname, "pw"), new pcsErr(-1, ""))[0];
		String sid = pcs.registerDev(camera.id, tok, "门口");
		BaiduCloud.connect(camera.id, camera);
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		cmsMenu.toDevApMode(list, camera.id, sid, tok, "门口", null, new Handler(Looper.getMainLooper()), camera.status());
		click(shown(text("tip_dev_ap_mode")), AlertDialog.BUTTON_POSITIVE);
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(camera.apMode);
		Intent toLogin = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		apInReach("iermu");
		inReach("NewNet", "11:22:33:44:55:77", "[WPA2-PSK-CCMP][ESS]", "new-pass-1", "192.168.2.9");
		Robolectric.buildActivity(SetupDevActivity.class, signIn(toLogin)).setup();
		click(shown(text("tip_find_dev") + camera.id), AlertDialog.BUTTON_POSITIVE);
		password(pick("NewNet"), "new-pass-1");
		AlertDialog done = shown(text("tip_dev_set_ok"));
		assertEquals(text("tip_ipc_set_token_ok"), shadowOf(done).getMessage().toString());
		cameraSetFor("NewNet", "new-pass-1");
		assertEquals(sid, registered()[0]);
		assertFalse(camera.apMode);
		assertEquals("\"NewNet\"", wifi.getConnectionInfo().getSSID());
	}

	@Test
	public void refusedCameraId() throws Exception {
		camera("22817078135");
		apInReach("iermu");
		password(found("客厅", HOME), HOME_KEY);
		shown(text("tip_dev_no_activated"));
		assertNull(registered());
		assertNull(camera.wifi);
	}

	@Test
	public void wrongWifiPassword() throws Exception {
		camera("78187493535");
		apInReach("iermu");
		password(found("客厅", HOME), "not-the-key");
		until(() -> wifi.getConnectionInfo().getIpAddress() == 0); // the phone is left without Wi-Fi
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		shown(text("tip_wifi_pwd_err"));
		assertNull(registered());
		assertNull(camera.wifi);
	}

	@Test
	public void cameraThatDoesNotAnswer() throws Exception {
		camera("78187493536");
		CameraNet.route(AP_ADDR, null); // its AP is up, but nothing answers at the camera's address
		apInReach("iermu");
		password(found("客厅", HOME), HOME_KEY);
		shown(text("tip_conn_ipc_fail"));
		until(() -> registered() == null); // the registration it made is dropped again
		assertNull(camera.wifi);
	}
}
