package com.cms.iermu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cms.cmsCmdStruct;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.cms.cmsNative;
import com.cms.iermu.cms.cmsNetUtils;
import com.cms.iermu.cms.cmsProtocolDef;
import com.cms.iermu.database.DevRow;
import com.cms.iermu.database.WebCamCamerasDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SetupDevActivity extends Activity {
	private static final String IPC_AP_SSID = "iermu";
	private static final String IPC_AP_SSID_DIRECT = "DIRECT-iermu";
	private String IPC_AP_PWD = ""; // The default

	private static final int EVENT_TIME = 0x1000;
	private static final int IPC_SET_FAIL = -1;
	private static final int TEST_WIFI_PWD = 0;
	private static final int CONN_IPC_AP_1 = 1;
	private static final int CONN_MYWIFI_AP_1 = 2;
	private static final int IPC_REGISTER = 3;
	private static final int CONN_IPC_AP_2 = 4;
	private static final int CONN_MYWIFI_AP_2 = 5;
	private static final int CONN_AP_TIMEOUT = 30;
	private static final int CHECK_DEV_ONLINE_WAIT = 6;
	private static final int CHECK_DEV_ONLINE_QUIT = 7;

	private static final int MSG_TOKEN_OK = 0x7262;
	private static final int MSG_TOKEN_FAIL = 0x7263;
	private static final int MSG_WIFI_PWD_FAIL = 0x7292;
	private static final int MSG_GET_IPC_DEVID = 0x7293;
	private static final int MSG_GET_IPC_DATA_FAIL = 0x7294;
	private static final int MSG_REGISTER_DEV = 0x7295;
	private static final int MSG_REGISTER_DEV_FAIL = 0x7296;
	private static final int MSG_CONN_IPC_FAIL = 0x7297;
	private static final int MSG_ADD_IERMU_TIP = 0x1008;
	private static final int MSG_CONN_IERMU_TIP = 0x1009;
	private static final int MSG_WIFI_DIRECT_CONN_FAIL = 0x3001;
	private static final int MSG_WIFI_PWD_OK = 0x7291;

	private static final int ERR_WIFI_NET = -1;
	private static final int ERR_REGISTER_IPC = -3;
	private static final int ERR_CONN_PCS = -4;
	private static final int ERR_CONN_IPC = -2;

	WebCamCamerasDb dbHelper;
	private String myIPC_AP_SSID = IPC_AP_SSID;
	private String myIPC_AP_BSSID = "";
	private int IPC_AP_TYPE = 3;
	int myIpcWifiLevel;

	DevRow devrow;
	Settings m_settings;
	SharedPreferences m_prefs;
	private String m_strToken;
	Handler m_handler;
	private Toast m_toast;
	AlertDialog m_cmsDlg;
	private ItemAdapter m_devAdapter;
	List<ScanResult> m_wifi_list;
	List<iermuDev> m_dev_list;
	List<iermuDev> m_dev_list_dir;
	cmsNetUtils myCmsNet;
	private String m_strIpcIP = "192.168.58.1";
	private String m_strIpcDevID = "";
	private String m_strMyIpcDevID = "";
	private String m_strIpcName = "my cam";
	private boolean m_bGetDevID = false;
	boolean m_bAuth = true;
	private int m_iConnIPC_num = 0;
	private int m_SetIpcStep = 0;
	private int m_iApNum = 0;
	private int m_iConnAp_timeout = 0;
	private cmsUtils.baiduUserStruct m_baiduUser;
	private boolean m_bRegisteredDevErr = false;
	private boolean m_bExitThread = false;
	private TimeThread myTimetask;

	private String m_strRefreshToken;
	private String m_strStreamID;
	private String m_strDevDesc;
	cmsUtils.baiduDevStruct myCams[];
	private WifiP2pManager m_wifiP2p;
	private WifiP2pManager.Channel m_wifiP2pCH;

	// wifi
	WifiAdmin mWifiAdmin;
	TextView m_tvTip;
	TextView m_tvTipDevScan;
	Button m_btnScanWifi;
	ProgressDialog m_tipDlg;
	Button btnRescanDev;
	Button btnHelp;
	String m_strSSID;
	String m_strWifiPwd;
	String m_strGateway;
	String m_strNetIP;
	String m_strNetMask;
	String m_strCode = null;
	String m_strAddDev = null;
	String m_strSetDevWifi = null;
	String m_strWifiMac;
	int m_iWifiOkNum = 0;
	boolean m_bDevScanning = false;
	boolean m_bDevFindOK = false;
	boolean m_bStartSetDev = false;
	boolean m_bDevFinddFail = false;
	long m_lFindDevTime = 0;
	int m_iConnWifiType;
	boolean m_bAutoClickBtn = false;
	AlertDialog tipWifilistDlg;
	int m_iErrCode = 0;
	int m_iWifiType;
	int m_myWifiID;
	boolean m_bMobileOpen = false;
	boolean m_bResetDev = false;
	boolean m_bCheckWifiPwd = false;
	boolean m_bAutoMode = true;
	boolean m_bDHCP = true;
	int m_iConnType = 0; // 0: wifi 1:ethernet 2: wifi_direct
	int m_iRetryNum = 0;
	private final IntentFilter m_intentFilter = new IntentFilter();
	private BroadcastReceiver m_wifiP2pReceiver = null;
	private boolean m_bScanAp = true;
	private boolean m_bNewToken = true;
	private boolean m_bExitSet = false;
	private boolean m_bWifiDirON = true;

	private void getUserInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int iT = 0;
				while (m_baiduUser == null && m_strToken != null) {
					m_baiduUser = pcs.getUserInfo(m_strToken);
					if (m_baiduUser == null
							|| m_baiduUser.strUName == null
							|| m_baiduUser.strUName.equals(""))
						if (iT++ < 3 && !m_bExitSet)
							SystemClock.sleep(300);
						else
							break;
					else
						break;
				}
			}
		}).start();
	}

	private void getAuthFromBD(String sCode) {
		pcsErr pcserr = new pcsErr(IPC_SET_FAIL, "init");
		String[] strToken = pcs.getAccessToken(m_strCode, pcserr);
		if (pcserr.getErrCode() == 0) {
			m_settings.setAccessToken(strToken[0]);
			m_strToken = strToken[0];
			m_strRefreshToken = strToken[1];
			m_settings.setStartActivity(Settings.START_ACTIVITY.MAIN_VIEW);
			m_settings.saveToSharedPreferences(m_prefs);
			if (m_strAddDev != null || m_strSetDevWifi != null) {
				myCams = null;
				m_handler.sendMessage(m_handler.obtainMessage(MSG_TOKEN_OK));
			} else {
				pcs.addAccessToken(m_strToken, m_strRefreshToken, pcserr);
				setdevFinish();
			}
		} else
			m_handler.sendMessage(m_handler.obtainMessage(MSG_TOKEN_FAIL));
	}

	private void regDev(Context c, Handler h) {
		if (h != null) {
			String sRes = c.getResources().getString(
					cmsUtils.getRes(c, "tip_conning_baidu", "string"));
			showConnTip(sRes);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String ret;
				if (m_strIpcName == null || m_strIpcName.equals(""))
					m_strIpcName = "my cam";
				m_bRegisteredDevErr = false;
				m_strToken = m_settings.getAccessToken();
				if (m_strSetDevWifi != null)
					ret = m_strStreamID == null ? "-1" : m_strStreamID;
				else
					ret = pcs.registerDev(m_strIpcDevID, m_strToken,
							m_strIpcName);
				m_bResetDev = false;
				if (ret == null) {
					m_iErrCode = ERR_REGISTER_IPC;
					m_bRegisteredDevErr = true;
				} else if (ret.length() > 5) { // success.
					m_strStreamID = ret;
					if (m_strSetDevWifi == null) {
						m_bResetDev = true;
						cmsMenu.uploadLogThread(
								m_strIpcDevID,
								cmsProtocolDef.LOG_REGDEV,
								"reg dev="
										+ (m_baiduUser == null ? "" : m_baiduUser.strUName));
					}
				} else if (ret.equals("-1")) {
					String[] retDev = pcs.getMyCamStreamID(m_strToken,
							m_strIpcDevID);
					if (retDev == null) {
						m_iErrCode = ERR_REGISTER_IPC;
						m_bRegisteredDevErr = true;
					} else if (retDev.length == 2) {
						m_strStreamID = retDev[0];
						m_strDevDesc = retDev[1];
						m_strIpcName = m_strDevDesc;
						if (m_strStreamID == null
								|| m_strStreamID.length() < 5) {
							m_iErrCode = ERR_CONN_PCS;
							m_bRegisteredDevErr = true;
						}
					} else {
						m_iErrCode = ERR_CONN_PCS;
						m_bRegisteredDevErr = true;
					}
				} else {
					m_iErrCode = ERR_CONN_PCS;
					m_bRegisteredDevErr = true;
				}
				Log.d("setupdev", "streamid is " + m_strStreamID);
				if (m_bRegisteredDevErr) {
					m_handler.sendMessage(m_handler
							.obtainMessage(MSG_REGISTER_DEV_FAIL));
					return;
				}
				if (h != null) {
					m_SetIpcStep = CONN_IPC_AP_1;
					Message msg = h.obtainMessage(CONN_IPC_AP_1);
					h.sendMessage(msg);
				} else {
					m_SetIpcStep = CONN_IPC_AP_2;
					if (m_iConnType == 0) { // wifi
						m_bGetDevID = false;
						m_iConnIPC_num = 0;
						connAP(myIPC_AP_SSID, IPC_AP_PWD, IPC_AP_TYPE, true);
					} else if (m_iConnType == 1) { // eth
						m_handler.sendMessage(m_handler
								.obtainMessage(MSG_WIFI_PWD_OK));
					} else if (m_iConnType == 2) { // wifi direct
						m_bGetDevID = false;
						m_iConnIPC_num = 0;
						connDevByDirect(m_handler);
					}
				}
			}
		}).start();
	}

	private void setTimezone() {
		if (m_strSetDevWifi == null) { // ap mode
			int iT = TimeZone.getDefault().getRawOffset() / 1000 / 60;
			int iH = Math.abs(iT / 60);
			if (iT < 0)
				iH += 13;
			int iM = Math.abs(iT % 60);
			byte bTimezone = (byte) iH;
			if (iM != 0)
				bTimezone |= (byte) ((iM / 15) << 6);
			cmsCmdStruct cmdTimezone = new cmsCmdStruct();
			cmdTimezone.cmsMainCmd = 75;
			cmdTimezone.cmsSubCmd = 40;
			cmdTimezone.bParams = new byte[4];
			for (int i = 0; i < cmdTimezone.bParams.length; i++)
				cmdTimezone.bParams[i] = -1;
			cmdTimezone.bParams[1] = bTimezone;
			boolean bSetTimezone = myCmsNet.setDevParam(SetupDevActivity.this,
					cmdTimezone);
			Log.d("setupdev", "set timezone ret " + bSetTimezone + "! timezone="
					+ (int) bTimezone);
		}
	}

	private boolean setDhcp() {
		boolean ret = true;
		if (!m_bDHCP) { // no dhcp
			cmsCmdStruct cmsData = new cmsCmdStruct();
			cmsData.cmsMainCmd = 74;
			cmsData.cmsSubCmd = 8;
			cmsCmdStruct cmdNetParams = myCmsNet.getDevParam(SetupDevActivity.this, cmsData);
			if (cmdNetParams != null && cmdNetParams.bParams != null
					&& cmdNetParams.bParams.length > 30) {
				cmdNetParams.cmsMainCmd = 75;
				cmdNetParams.bParams[3] = 0; // dhcp
				String[] strIP = cmsUtils.split(m_strNetIP, ".");
				if (strIP.length == 4 && !TextUtils.isEmpty(strIP[3])) {
					cmdNetParams.bParams[4] = (byte) Integer.parseInt(strIP[0]);
					cmdNetParams.bParams[5] = (byte) Integer.parseInt(strIP[1]);
					cmdNetParams.bParams[6] = (byte) Integer.parseInt(strIP[2]);
					cmdNetParams.bParams[7] = (byte) Integer.parseInt(strIP[3]);
				}
				String[] strNetmask = cmsUtils.split(m_strNetMask, ".");
				if (strNetmask.length == 4
						&& !TextUtils.isEmpty(strNetmask[3])) {
					cmdNetParams.bParams[8] = (byte) Integer
							.parseInt(strNetmask[0]);
					cmdNetParams.bParams[9] = (byte) Integer
							.parseInt(strNetmask[1]);
					cmdNetParams.bParams[10] = (byte) Integer
							.parseInt(strNetmask[2]);
					cmdNetParams.bParams[11] = (byte) Integer
							.parseInt(strNetmask[3]);
				}
				String[] strGateway = cmsUtils.split(m_strGateway, ".");
				if (strGateway.length == 4
						&& !TextUtils.isEmpty(strGateway[3])) {
					cmdNetParams.bParams[12] = (byte) Integer
							.parseInt(strGateway[0]);
					cmdNetParams.bParams[13] = (byte) Integer
							.parseInt(strGateway[1]);
					cmdNetParams.bParams[14] = (byte) Integer
							.parseInt(strGateway[2]);
					cmdNetParams.bParams[15] = (byte) Integer
							.parseInt(strGateway[3]);
				}
				boolean bNetOK = myCmsNet.setDevParam(SetupDevActivity.this,
						cmdNetParams);
				Log.d("setupdev", "set dhcp off ret " + bNetOK);
				ret = bNetOK;
			}
		}
		return ret;
	}

	private boolean setWifi() {
		boolean ret = true;
		if (!devrow.type.equals("bd_iermu")) {
			if (m_iConnType == 1) { // ethernet
				m_strSSID = "******";
				m_strWifiPwd = "******";
			}
			byte[] bssid = m_strSSID.getBytes();
			if (m_iConnWifiType != 4) {
				m_strWifiMac = "******";
			}
			byte[] bmac = m_strWifiMac.getBytes();
			cmsCmdStruct cmdWifi = new cmsCmdStruct();
			cmdWifi.cmsMainCmd = 72;
			cmdWifi.cmsSubCmd = 8;
			cmdWifi.bParams = new byte[97];
			String strPwd = m_strWifiPwd;
			if (m_iConnWifiType == 2) {
				cmdWifi.bParams[0] |= 0x80;
				int iLen = m_strWifiPwd.length();
				if (iLen == 5 || iLen == 13 || iLen == 16)
					strPwd = "\"" + m_strWifiPwd + "\"";
				Log.d("setupdev",
						"wep is " + (int) cmdWifi.bParams[0] + ", pwd="
								+ strPwd);
			} else if (m_iConnWifiType == 4) {
				cmdWifi.bParams[0] |= 0x2;
			}
			byte[] bpwd = strPwd.getBytes();
			int iPwdLen = bpwd.length;
			if (iPwdLen > 32)
				iPwdLen = 32;
			System.arraycopy(bssid, 0, cmdWifi.bParams, 1, bssid.length);
			System.arraycopy(bmac, 0, cmdWifi.bParams, 33, bmac.length);
			System.arraycopy(bpwd, 0, cmdWifi.bParams, 65, iPwdLen);
			Boolean bOk = myCmsNet
					.cmsExecCMD(SetupDevActivity.this, cmdWifi);
			Log.d("setupdev", "set wifi ret " + bOk);
			ret = bOk.booleanValue();
		}
		return ret;
	}

	private boolean setToken() {
		boolean ret = false;
		byte[] bAccessToken = m_strToken.getBytes();
		byte[] bRefreshToken;
		if (cmsUtils.getIermuToken() != null) {
			byte[] bTemp = m_strRefreshToken.substring(7).getBytes();
			boolean bHttps = m_strRefreshToken.substring(0, 6).indexOf("https") >= 0 ? true
					: false;
			bRefreshToken = new byte[bTemp.length + 1];
			bRefreshToken[0] = bHttps ? (byte) 0xcc : (byte) 0xee;
			System.arraycopy(bTemp, 0, bRefreshToken, 1, bTemp.length);
		} else {
			if (m_bNewToken || m_strRefreshToken == null) {
				String strTemp = cmsUtils.getMetaValue("")
						+ "."
						+ cmsUtils.getMetaValue("p");
				byte[] bTemp = strTemp.getBytes();
				bRefreshToken = new byte[bTemp.length + 1];
				bRefreshToken[0] = (byte) 0xdd;
				System.arraycopy(bTemp, 0, bRefreshToken, 1, bTemp.length);
			} else
				bRefreshToken = m_strRefreshToken.getBytes();
		}
		if (m_strStreamID != null && m_strStreamID.length() >= 10) {
			byte[] bStreamID = m_strStreamID.getBytes();
			cmsCmdStruct cmdToken = new cmsCmdStruct();
			cmdToken.cmsMainCmd = 75;
			cmdToken.cmsSubCmd = 39;
			cmdToken.bParams = new byte[192];
			for (int i = 0; i < cmdToken.bParams.length; i++)
				cmdToken.bParams[i] = 0;
			System.arraycopy(bAccessToken, 0, cmdToken.bParams, 0,
					bAccessToken.length);
			if (bRefreshToken != null)
				System.arraycopy(bRefreshToken, 0, cmdToken.bParams, 80,
						bRefreshToken.length);
			if (bStreamID != null)
				System.arraycopy(bStreamID, 0, cmdToken.bParams, 160,
						bStreamID.length);
			Boolean bOk_token = myCmsNet.setDevParam(SetupDevActivity.this,
					cmdToken);
			Log.d("setupdev", "set token info is " + bOk_token);
			return bOk_token.booleanValue();
		} else
			return ret;
	}

	private boolean setDevAuth(int iMacType) {
		cmsCmdStruct cmsVerInfo = new cmsCmdStruct();
		cmsVerInfo.cmsMainCmd = 75;
		cmsVerInfo.cmsSubCmd = 63;
		cmsVerInfo.bParams = new byte[8];
		byte[] bCheckSum = { 0x01, 0x02, 0x03, 0x04 };
		byte[] bType = cmsUtils.htonl(iMacType);
		System.arraycopy(bCheckSum, 0, cmsVerInfo.bParams, 0, bCheckSum.length);
		System.arraycopy(bType, 0, cmsVerInfo.bParams, 4, bType.length);
		boolean ret = myCmsNet.cmsExecCMD(SetupDevActivity.this, cmsVerInfo);
		Log.d("setupdev", "set dev auth ret=" + ret);
		return ret;
	}

	private boolean getDevAuth(byte[] b) {
		boolean ret = false;
		String strMAC = "";
		int[] bnatid = new int[6];
		for (int i = 0; i < 6; i++) {
			bnatid[i] = b[i];
			bnatid[i] = bnatid[i] & 0xff;
			String sTemp = Integer.toHexString((b[i] & 0xff));
			if (sTemp.length() == 1)
				sTemp = "0" + sTemp;
			strMAC += sTemp + (i < 5 ? ":" : "");
		}
		String strDevID = cmsMenu.getDevIDByMac(strMAC);
		if (strDevID.equals(m_strIpcDevID)) {
			int iMacType = cmsUtils.ByteArrayToint(b, 12, true);
			if (iMacType == 0) { // not auth
				ret = true;
			} else if (iMacType == Integer.parseInt(cmsUtils.getMetaValue("f")) ) {
				int iNum = 0;
				do {
					if (ret)
						break;
					ret = setDevAuth(iMacType);
				} while (++iNum <= 3);
			} else {
				m_bAuth = false;
				ret = false;
			}
		}
		Log.d("setupdev", "get dev auth ret " + ret);
		return ret;
	}

	private void clearWifilist() {
		cmsCmdStruct cmdClearWifi = new cmsCmdStruct();
		cmdClearWifi.cmsMainCmd = 72;
		cmdClearWifi.cmsSubCmd = 9;
		cmdClearWifi.bParams = new byte[64];
		for (int i = 0; i < cmdClearWifi.bParams.length; i++)
			cmdClearWifi.bParams[i] = 0;
		byte[] bSSID = "******".getBytes();
		System.arraycopy(bSSID, 0, cmdClearWifi.bParams, 0, bSSID.length);
		boolean bClearWifi = myCmsNet
				.cmsExecCMD(SetupDevActivity.this, cmdClearWifi);
		Log.d("setupdev", "clear wifi list ret " + bClearWifi);
	}

	private boolean resetDevParams() {
		boolean bResetDev;
		if (devrow.type.equals("bd_iermu"))
			bResetDev = true;
		else {
			cmsCmdStruct cmdResetDev = new cmsCmdStruct();
			cmdResetDev.cmsMainCmd = 72;
			cmdResetDev.cmsSubCmd = 14;
			bResetDev = myCmsNet.cmsExecCMD(SetupDevActivity.this, cmdResetDev);
			Log.d("setupdev", "reset dev ret " + bResetDev);
		}
		return bResetDev;
	}

	private boolean setDevUID() {
		boolean bsetDev = false;
		if (devrow.type.equals("bd_iermu"))
			bsetDev = true;
		else {
			if (m_baiduUser == null || m_baiduUser.strUID.length() >= 20 || m_baiduUser.strUID.equals(""))
				return bsetDev;
			cmsCmdStruct cmdUidDev = new cmsCmdStruct();
			cmdUidDev.cmsMainCmd = 75;
			cmdUidDev.cmsSubCmd = 59;
			cmdUidDev.bParams = new byte[20];
			for (int i = 0; i < cmdUidDev.bParams.length; i++) {
				cmdUidDev.bParams[i] = 0;
			}
			byte[] bUid = m_baiduUser.strUID.getBytes();
			System.arraycopy(bUid, 0, cmdUidDev.bParams, 0, bUid.length);
			bsetDev = myCmsNet.cmsExecCMD(SetupDevActivity.this, cmdUidDev);
			Log.d("setupdev", "set dev uid ret " + bsetDev + ", uid len="
					+ bUid.length);
		}
		return bsetDev;
	}

	private boolean setAppInfo() {
		boolean bsetDev = true;
		if (cmsUtils.m_bCmsApp) {
			if (m_baiduUser == null || m_baiduUser.strUID.length() >= 20
					|| m_baiduUser.strUID.equals(""))
				return false;
			String AK = cmsUtils.getMetaValue("a");
			String SK = cmsUtils.getMetaValue("s");
			if (AK == null || SK == null)
				return bsetDev;
			cmsCmdStruct cmdAppInfo = new cmsCmdStruct();
			cmdAppInfo.cmsMainCmd = 75;
			cmdAppInfo.cmsSubCmd = 52;
			cmdAppInfo.bParams = new byte[64];
			for (int i = 0; i < cmdAppInfo.bParams.length; i++) {
				cmdAppInfo.bParams[i] = 0;
			}
			byte[] bSK = SK.getBytes();
			byte[] bAk = AK.getBytes();
			System.arraycopy(bSK, 0, cmdAppInfo.bParams, 0, bSK.length);
			System.arraycopy(bAk, 0, cmdAppInfo.bParams, 32, bAk.length);
			bsetDev = myCmsNet.cmsExecCMD(SetupDevActivity.this, cmdAppInfo);
			Log.d("setupdev", "set dev app info ret " + bsetDev);
		}
		return bsetDev;
	}

	private boolean setDevParams(Handler h) {
		boolean bSetOk = false;
		m_bAuth = true;
		m_bNewToken = true;
		cmsCmdStruct cmsVerInfo = new cmsCmdStruct();
		cmsVerInfo.cmsMainCmd = 74;
		cmsVerInfo.cmsSubCmd = 63;
		cmsCmdStruct cmsDevInfo = myCmsNet.getDevParam(SetupDevActivity.this,
				cmsVerInfo);
		Log.d("setupdev", "set dev params start!!!");
		if (cmsDevInfo == null || cmsDevInfo.bParams.length < 32) { // old
			m_bNewToken = false;
			cmsVerInfo.cmsMainCmd = 74;
			cmsVerInfo.cmsSubCmd = 3;
			cmsDevInfo = myCmsNet.getDevParam(SetupDevActivity.this,
					cmsVerInfo);
			if (cmsDevInfo != null && cmsDevInfo.bParams.length >= 78) {
				String strTemp = cmsMenu.getDevID(cmsDevInfo.bParams);
				if (strTemp == null || !strTemp.equals(m_strIpcDevID)) {
					h.sendMessage(h.obtainMessage(MSG_GET_IPC_DATA_FAIL));
					m_bGetDevID = false;
					return bSetOk;
				}
			} else {
				h.sendMessage(h.obtainMessage(MSG_GET_IPC_DATA_FAIL));
				m_bGetDevID = false;
				return bSetOk;
			}
		} else { // auth
			boolean retAuth = getDevAuth(cmsDevInfo.bParams);
			if (!retAuth && m_bAuth) {
				h.sendMessage(h.obtainMessage(MSG_GET_IPC_DATA_FAIL));
				m_bGetDevID = false;
				return bSetOk;
			}
		}
		if (!m_bAuth) {
			h.sendEmptyMessage(MSG_WIFI_DIRECT_CONN_FAIL);
		} else {
			if (!m_bExitSet) {
				if (m_bResetDev)
					resetDevParams();
				setDevUID();
				setAppInfo();
				if (!m_bExitSet) {
					boolean bIpcOK;
					if (m_bRegisteredDevErr)
						bIpcOK = true; // not set token
					else
						bIpcOK = setToken();
					if (!bIpcOK) {
						h.sendMessage(h
								.obtainMessage(MSG_GET_IPC_DATA_FAIL));
						m_bGetDevID = false;
						return bSetOk;
					}
					boolean bDhcpOk = setDhcp();
					if (!bDhcpOk) {
						h.sendMessage(h
								.obtainMessage(MSG_GET_IPC_DATA_FAIL));
						m_bGetDevID = false;
						return bSetOk;
					}
					if (!m_bExitSet) {
						boolean bWifiOk = setWifi();
						if (!bWifiOk) {
							h.sendMessage(h
									.obtainMessage(MSG_GET_IPC_DATA_FAIL));
							m_bGetDevID = false;
							return bSetOk;
						} else
							bSetOk = true;
					}
				}
			}
		}
		return bSetOk;
	}

	private void setDevParams(Context c, Handler h) {
		String sRes = c.getResources().getString(
				cmsUtils.getRes(c, "tip_conning_baidu", "string"));
		showConnTip(sRes);
		mWifiAdmin = new WifiAdmin(this);
		String strIP = cmsUtils.intToIp(mWifiAdmin.getIpAddress());
		String strTemp = m_strIpcIP.substring(0, 10);
		if (strIP.indexOf(strTemp) < 0) {
			m_bGetDevID = false;
			h.sendMessage(h.obtainMessage(MSG_CONN_IPC_FAIL));
			return;
		}
		String strTip = getResources().getString(
				cmsUtils.getRes(this, "tip_ipc_no_data", "string"));
		m_tipDlg.setMessage(strTip);
		new Thread(new Runnable() {
			public void run() {
				if (!m_bGetDevID) {
					m_bGetDevID = true;
					if (setDevParams(h)) {
						m_SetIpcStep = CONN_MYWIFI_AP_1;
						Message msg = h.obtainMessage(m_SetIpcStep);
						h.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	private void setDevOk(Context c) {
		tipDevSetupResult();
	}

	private void whatAction(Context c, int iStep, Handler h) {
		if (iStep >= IPC_REGISTER || iStep <= IPC_SET_FAIL)
			return;
		switch (iStep) {
		case TEST_WIFI_PWD:
			regDev(this, h);
			break;
		case CONN_IPC_AP_1:
			setDevParams(this, h);
			break;
		case CONN_MYWIFI_AP_1:
			setDevOk(this);
			break;
		default:
			break;
		}
	}

	private void setDevManual(Context c) {
		m_SetIpcStep = TEST_WIFI_PWD;
		if (m_tipDlg != null) {
			m_tipDlg.dismiss();
			m_tipDlg = null;
		}
		final Context cx = c;
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				if (m_tipDlg != null)
					m_tipDlg.dismiss();
				String strErr;
				String strTip;
				String strTitle;
				AlertDialog.Builder dlgOK;
				switch (msg.what) {
				case TEST_WIFI_PWD:
					strTip = "manual_set_dev_1";
					strTitle = "manual_set_dev_title_1";
					break;
				case CONN_IPC_AP_1:
					ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("pwd", IPC_AP_PWD);
					cmb.setPrimaryClip(clip);
					strTip = "manual_set_dev_2";
					strTitle = "manual_set_dev_title_2";
					break;
				case CONN_MYWIFI_AP_1:
					strTip = "manual_set_dev_3";
					strTitle = "manual_set_dev_title_3";
					break;
				case MSG_GET_IPC_DATA_FAIL:
					dlgOK = new AlertDialog.Builder(cx);
					dlgOK.setTitle(getResources().getString(
							cmsUtils.getRes(c, "app_name", "string")));
					dlgOK.setCancelable(false);
					String sRes = "manual_set_dev_get_params_err";
					strErr = getResources().getString(
							cmsUtils.getRes(c, sRes, "string"));
					dlgOK.setMessage(strErr);
					dlgOK.setPositiveButton(
							cmsUtils.getRes(c, "btn_cam_ok", "string"), null);
					dlgOK.create().show();
					return;
				case MSG_CONN_IPC_FAIL:
					dlgOK = new AlertDialog.Builder(cx);
					dlgOK.setTitle(getResources().getString(
							cmsUtils.getRes(c, "app_name", "string")));
					dlgOK.setCancelable(false);
					sRes = "manual_set_dev_conn_err";
					strErr = getResources().getString(
							cmsUtils.getRes(c, sRes, "string"));
					dlgOK.setMessage(strErr);
					dlgOK.setPositiveButton(
							cmsUtils.getRes(c, "btn_enter_wifi_set", "string"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent winfi = new Intent(
											"android.settings.SETTINGS");
									cx.startActivity(winfi);
								}
							});
					dlgOK.setNegativeButton(
							cmsUtils.getRes(c, "btn_cam_back", "string"), null);
					dlgOK.create().show();
					return;
				default:
					return;
				}
				m_cmsDlg.setTitle(cx.getResources().getString(
						cmsUtils.getRes(cx, strTitle, "string")));
				m_cmsDlg.setMessage(cx.getResources().getString(
						cmsUtils.getRes(cx, strTip, "string")));
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(cmsUtils.getRes(c, "manual_set_dev_title_1", "string"));
		builder.setMessage(cmsUtils.getRes(c, "manual_set_dev_1", "string"));
		builder.setPositiveButton(
				cmsUtils.getRes(c, "manual_set_dev_next", "string"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						cmsUtils.setDlgShow(m_cmsDlg, true);
						whatAction(SetupDevActivity.this, m_SetIpcStep, h);
					}
				});
		builder.setNeutralButton(
				cmsUtils.getRes(c, "manual_set_dev_last", "string"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						cmsUtils.setDlgShow(m_cmsDlg, true);
						if (m_SetIpcStep > 0) {
							m_SetIpcStep--;
							h.sendMessage(h.obtainMessage(m_SetIpcStep));
						}
					}
				});
		builder.setNegativeButton(
				cmsUtils.getRes(c, "btn_cam_back", "string"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						cmsUtils.setDlgShow(m_cmsDlg, false);
					}
				});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				cmsUtils.setDlgShow(m_cmsDlg, false);
				return false;
			}
		});
		m_cmsDlg = builder.create();
		m_cmsDlg.setOnDismissListener(null);
		m_cmsDlg.show();
	}

	private void showEditSsidDlg(Context c, final TextView tvSsid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		LayoutInflater factory = LayoutInflater.from(c);
		final View textEntryView = factory.inflate(
				cmsUtils.getRes(c, "update_dev_desc", "layout"), null);
		((TextView) textEntryView.findViewById(cmsUtils.getRes(c, "tvTitle",
				"id"))).setText("SSID: ");
		final EditText etDevDesc = (EditText) textEntryView
				.findViewById(cmsUtils.getRes(c, "dev_desc", "id"));
		etDevDesc.setText(m_strSSID);
		etDevDesc.setHint("");
		builder.setTitle(cmsUtils.getRes(c, "app_name", "string"));
		builder.setView(textEntryView);
		builder.setPositiveButton(
				cmsUtils.getRes(c, "btn_cam_save", "string"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						m_strSSID = etDevDesc.getText().toString();
						tvSsid.setText("SSID: " + m_strSSID);
					}
				});
		builder.setNegativeButton(
				cmsUtils.getRes(c, "btn_cam_back", "string"), null);
		builder.create().show();
	}

	// init time thread
	private void startTimetask() {
		if (myTimetask != null) {
			if (myTimetask.isAlive())
				myTimetask.interrupt();
			myTimetask = null;
		}
		myTimetask = new TimeThread();
		myTimetask.start();
	}

	private void showInpuPwdDlg(Context context, final int position) {
		AlertDialog.Builder addWifiDlg = new AlertDialog.Builder(context);
		LayoutInflater factory = LayoutInflater.from(context);
		final View mainView = factory.inflate(
				cmsUtils.getRes(context, "wifi_input_pwd", "layout"), null);
		final TextView tvWifiTip = (TextView) mainView.findViewById(cmsUtils
				.getRes(context, "tvWifiTip", "id"));
		final ImageButton btnEditName = (ImageButton) mainView
				.findViewById(cmsUtils.getRes(context, "btnEditFilename", "id"));
		TextView view1 = (TextView) mainView.findViewById(cmsUtils.getRes(
				context, "tvPwdTip", "id"));
		final EditText etInputPwd = (EditText) mainView.findViewById(cmsUtils
				.getRes(context, "et_ignore_wifi", "id"));
		final EditText etEapUser = (EditText) mainView.findViewById(cmsUtils
				.getRes(context, "et_eap_user", "id"));
		final EditText etIpAddr = (EditText) mainView.findViewById(cmsUtils
				.getRes(context, "cms_net_ip", "id"));
		final EditText etNetMask = (EditText) mainView.findViewById(cmsUtils
				.getRes(context, "cms_net_mask", "id"));
		final EditText etGateway = (EditText) mainView.findViewById(cmsUtils
				.getRes(context, "cms_net_gateway", "id"));
		final LinearLayout layout_dhcp = (LinearLayout) mainView
				.findViewById(cmsUtils.getRes(context, "layout_dhcp", "id"));
		final LinearLayout layout_adset = (LinearLayout) mainView
				.findViewById(cmsUtils.getRes(context, "layout_adset", "id"));
		final LinearLayout layout_eap = (LinearLayout) mainView
				.findViewById(cmsUtils.getRes(context, "layout_eap", "id"));
		final CheckBox ckAutoMode = (CheckBox) mainView.findViewById(cmsUtils
				.getRes(context, "check_auto_mode", "id"));
		final CheckBox ckDHCP = (CheckBox) mainView.findViewById(cmsUtils
				.getRes(context, "check_dhcp", "id"));
		final CheckBox ckAdset = (CheckBox) mainView.findViewById(cmsUtils
				.getRes(context, "check_adset", "id"));
		if (m_strSetDevWifi == null) {
		}
		final CheckBox ckShowPwd = (CheckBox) mainView.findViewById(cmsUtils
				.getRes(context, "showWifiPwd", "id"));
		final CheckBox ckCheckPwd = (CheckBox) mainView.findViewById(cmsUtils
				.getRes(context, "checkWifiPwd", "id"));
		TextView tvTip = (TextView) mainView.findViewById(cmsUtils.getRes(
				context, "tvAddWifiTip", "id"));
		tvTip.setVisibility(View.VISIBLE);
		final boolean bPwdInput;
		if (getOpenWifi(m_wifi_list.get(position).capabilities)) {
			bPwdInput = false;
		} else
			bPwdInput = true;
		m_strSSID = m_wifi_list.get(position).SSID;
		m_strWifiMac = m_wifi_list.get(position).BSSID;
		m_iConnWifiType = getWifiType(m_wifi_list.get(position).capabilities);
		if (m_iConnWifiType == 4) {
			layout_eap.setVisibility(View.VISIBLE);
		}
		int iSignal = m_wifi_list.get(position).level;
		if (iSignal <= -95) {
			String tip = getResources().getString(
					cmsUtils.getRes(this, "tip_dev_wifi_level_low", "string"));
		}
		int iRes = cmsUtils.getRes(this, "dev_set_wifi", "string");
		if (iRes == 0)
			iRes = cmsUtils.getRes(this, "string/tip_net_wifi_pwd", "string");
		addWifiDlg.setTitle(iRes);
		etInputPwd.setVisibility(bPwdInput ? View.VISIBLE : View.GONE);
		tvWifiTip.setVisibility(bPwdInput ? View.VISIBLE : View.GONE);
		btnEditName.setVisibility(bPwdInput ? View.VISIBLE : View.GONE);
		ckShowPwd.setVisibility(bPwdInput ? View.VISIBLE : View.GONE);
		ckCheckPwd.setVisibility(bPwdInput ? View.VISIBLE : View.GONE);
		tvWifiTip.setText(m_strSSID);
		btnEditName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEditSsidDlg(v.getContext(), tvWifiTip);
			}
		});
		ckShowPwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						etInputPwd
								.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
										: InputType.TYPE_CLASS_TEXT
												| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				});
		ckShowPwd.setChecked(true);
		ckCheckPwd.setChecked(m_bCheckWifiPwd);
		ckCheckPwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						m_bCheckWifiPwd = isChecked;
					}
				});
		ckAutoMode
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ckCheckPwd.setChecked(false);
					}
				});
		ckDHCP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (etIpAddr.getText().toString().equals("")) {
							etIpAddr.setText(cmsUtils.intToIp(mWifiAdmin.getIpAddress()));
							etNetMask.setText(cmsUtils.intToIp(mWifiAdmin.getNetmask()));
							etGateway.setText(cmsUtils.intToIp(mWifiAdmin.getGateway()));
						}
						layout_dhcp.setVisibility(isChecked?View.GONE:View.VISIBLE);
					}
				});
		ckAdset
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				layout_adset.setVisibility(isChecked?View.VISIBLE:View.GONE);
			}
		});
		addWifiDlg.setPositiveButton(
				cmsUtils.getRes(context, "btn_cam_ok", "string"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String strPwd;
						if (bPwdInput)
							strPwd = etInputPwd.getText().toString().trim();
						else
							strPwd = "";
						String strUser;
						if (m_iConnWifiType == 4) {
							strUser = etEapUser.getText().toString().trim();
						} else
							strUser = "";
						if ((m_iConnWifiType > 1 && strPwd.length() < 5)
								|| strPwd.length() > 32) {
							showToast(cmsUtils.getRes(context, "tip_pwd_err",
									"string"));
						} else {
							checkDevWifidir();
							m_bAutoMode = !ckAutoMode.isChecked();
							m_bDHCP = ckDHCP.isChecked();
							if (!m_bDHCP) { // check manual net params
								cmsUtils.setDlgShow(m_cmsDlg, true);
								boolean bNetIpOK = false;
								m_strNetIP = etIpAddr.getText().toString();
								if (!TextUtils.isEmpty(m_strNetIP)) {
									String[] strT = cmsUtils.split(m_strNetIP, ".");
									if (strT.length == 4 && !TextUtils.isEmpty(strT[3])) {
										bNetIpOK = true;
									}
								}
								boolean bNetmaskOK = false;
								m_strNetMask = etNetMask.getText().toString();
								if (!TextUtils.isEmpty(m_strNetMask)) {
									String[] strT = cmsUtils.split(m_strNetMask, ".");
									if (strT.length == 4 && !TextUtils.isEmpty(strT[3])) {
										bNetmaskOK = true;
									}
								}
								boolean bNetGatewayOK = false;
								m_strGateway = etGateway.getText().toString();
								if (!TextUtils.isEmpty(m_strGateway)) {
									String[] strT = cmsUtils.split(m_strGateway, ".");
									if (strT.length == 4 && !TextUtils.isEmpty(strT[3])) {
										bNetGatewayOK = true;
									}
								}
								String strErrTip = null;
								Context c = SetupDevActivity.this;
								if (!bNetIpOK) {
									strErrTip = c.getResources().getString(
											cmsUtils.getRes(c, "cms_net_ip_err",
													"string"))
											+ "\n";
								}
								if (!bNetmaskOK) {
									strErrTip = (strErrTip == null ? "" : strErrTip)
											+ c.getResources().getString(
											cmsUtils.getRes(c, "cms_net_mask_err",
													"string"))
											+ "\n";
								}
								if (!bNetGatewayOK) {
									strErrTip = (strErrTip == null ? "" : strErrTip)
											+ c.getResources().getString(
											cmsUtils.getRes(c, "cms_net_gateway_err",
													"string"));
								}
								if (strErrTip != null) {
									new AlertDialog.Builder(
											SetupDevActivity.this)
											.setTitle(
													cmsUtils.getRes(c,
															"app_name", "string"))
											.setMessage(strErrTip)
											.setPositiveButton(
													cmsUtils.getRes(c,
															"btn_cam_ok",
															"string"), null)
											.show();
									return;
								}
							}
							if (myCmsNet == null) {
								myCmsNet = new cmsNetUtils();
								myCmsNet.setNatConn(false, devrow);
							}
							m_strWifiPwd = strPwd;
							if (m_iConnWifiType == 4) {
								m_strWifiMac = strUser;
							}
							m_SetIpcStep = MSG_GET_IPC_DEVID;
							m_bGetDevID = false;
							m_iConnIPC_num = 0;
							m_bExitThread = false;
							m_bRegisteredDevErr = false;
							if (m_bAutoMode) {
								m_tipDlg = new ProgressDialog(
										SetupDevActivity.this);
								m_tipDlg.setTitle(cmsUtils.getRes(
										SetupDevActivity.this,
										"tip_set_ipc_title", "string"));
								String strTip = getResources()
										.getString(
												cmsUtils.getRes(
														SetupDevActivity.this,
														"tip_ipc_setting",
														"string"));
								m_tipDlg.setMessage(strTip);
								m_tipDlg.setMax(100);
								m_tipDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								m_tipDlg.setProgressNumberFormat(null);
								m_tipDlg.setCanceledOnTouchOutside(false);
								m_tipDlg.show();

								cmsUtils.setPrgDlg(m_tipDlg);

								startTimetask();

								m_handler
										.sendMessage(m_handler
												.obtainMessage(MSG_GET_IPC_DEVID));
							} else {
								setDevManual(SetupDevActivity.this);
							}
						}
					}
				});
		addWifiDlg.setNegativeButton(
				cmsUtils.getRes(context, "btn_cam_cancel", "string"), null);
		addWifiDlg.setView(mainView);
		addWifiDlg.create().show();
		m_bMobileOpen = cmsUtils.getMobileDataStatus(this,
				"getMobileDataEnabled");
		if (m_bMobileOpen) {
			cmsUtils.setMobileDataStatus(this, false);
		}
	}

	private void showWifiList(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				cmsUtils.getRes(context, "cms_nor_win", "layout"), null);
		builder.setIcon(cmsUtils.getRes(context, "camera", "drawable"));
		builder.setTitle(cmsUtils.getRes(context, "dev_net_wifi_set", "string"));
		builder.setView(textEntryView);
		final LinearLayout layoutMain = (LinearLayout) textEntryView
				.findViewById(cmsUtils.getRes(context, "layout_main_win", "id"));
		final ListView lvWifi = new ListView(context);
		lvWifi.setAdapter(new ItemAdapter(1));
		layoutMain.addView(lvWifi);
		lvWifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				String s = m_wifi_list.get(position).SSID;
				int iEncryption = getWifiType(m_wifi_list.get(position).capabilities);
				if (iEncryption > 4) {
					showToast(cmsUtils.getRes(SetupDevActivity.this,
							"tip_net_wifi_ap_sel_err", "string"));
				} else if (m_iWifiType != 2 && iEncryption == 2
						|| m_iWifiType != 4 && iEncryption == 4) {
					if (m_tipDlg != null) {
						m_tipDlg.dismiss();
						m_tipDlg = null;
					}
					AlertDialog.Builder dlgWifiErr = new AlertDialog.Builder(
							SetupDevActivity.this);
					dlgWifiErr.setTitle(getResources().getString(
							cmsUtils.getRes(SetupDevActivity.this, "app_name",
									"string")));
					dlgWifiErr.setCancelable(true);
					String strErr = getResources().getString(
							cmsUtils.getRes(SetupDevActivity.this,
									"tip_wifi_wep_sel_err", "string"));
					dlgWifiErr.setMessage(strErr);
					dlgWifiErr.setPositiveButton(cmsUtils.getRes(
							SetupDevActivity.this, "btn_cam_ok", "string"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									setdevFinish();
								}
							});
					dlgWifiErr.setNegativeButton(cmsUtils.getRes(
							SetupDevActivity.this, "btn_cam_cancel", "string"),
							null);
					dlgWifiErr.create().show();
				} else {
					showInpuPwdDlg(context, position);
				}
			}
		});
		if (tipWifilistDlg != null) {
			tipWifilistDlg.dismiss();
			tipWifilistDlg = null;
		}
		tipWifilistDlg = builder.create();
		tipWifilistDlg
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (m_btnScanWifi.getVisibility() != View.VISIBLE) {
							m_btnScanWifi.setVisibility(View.VISIBLE);
							btnHelp.setVisibility(View.VISIBLE);
							m_tvTip.setText(cmsUtils.getRes(
									SetupDevActivity.this,
									"guide_set_dev_tip1", "string"));
						}
					}
				});
		tipWifilistDlg.show();
	}

	private void checkDevWifidir() {
		if (m_dev_list_dir == null || m_dev_list_dir.size() == 0
				|| m_iConnType != 0)
			return;
		int iLen = m_dev_list_dir.size();
		for (int i = 0; i < iLen; i++) {
			if (m_dev_list_dir.get(i).BSSID.equals(myIPC_AP_BSSID)) {
				m_iConnType = m_dev_list_dir.get(i).devType;
				Log.d("setupdev", "conn type=" + m_iConnType);
				break;
			}
		}
	}

	private void showDevList(Context context) {
		if (m_dev_list.size() >= 2) {
			try {
				if (m_cmsDlg == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					LayoutInflater factory = LayoutInflater.from(this);
					final View textEntryView = factory.inflate(cmsUtils.getRes(
							context, "cms_nor_win", "layout"), null);
					builder.setTitle(cmsUtils.getRes(context, "dev_sel_tip",
							"string"));
					builder.setView(textEntryView);
					LinearLayout layoutMain = (LinearLayout) textEntryView
							.findViewById(cmsUtils.getRes(context,
									"layout_main_win", "id"));
					ListView listDev = new ListView(context);
					m_devAdapter = new ItemAdapter(2);
					listDev.setAdapter(m_devAdapter);
					layoutMain.addView(listDev);
					m_cmsDlg = builder.create();
					m_cmsDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							m_cmsDlg = null;
						}
					});
					listDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								final int position, long id) {
							iermuDev myDev = m_dev_list.get(position);
							m_iConnType = myDev.devType;
							if (m_iConnType == 1) { // ethernet
								m_strIpcDevID = myDev.devID;
								m_strIpcIP = myDev.devIP;
								IPC_AP_PWD = myDev.devPwd;
							} else {
								myIPC_AP_BSSID = myDev.BSSID;
								myIPC_AP_SSID = myDev.SSID;
								m_strIpcDevID = cmsMenu.getDevIDByMac(
										myDev.BSSID,
										myIPC_AP_SSID.indexOf(IPC_AP_SSID_DIRECT) == 0 ? true
												: false);
							}
							m_tvTipDevScan.setText("ID:" + m_strIpcDevID);
							m_cmsDlg.dismiss();
						}
					});
				} else {
					m_devAdapter.notifyDataSetChanged();
				}
				m_cmsDlg.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String getTimezone() {
		int iT = TimeZone.getDefault().getRawOffset() / 1000 / 60;
		int iH = iT / 60;
		int iM = Math.abs(iT % 60);
		String strH;
		if (iH >= 0)
			strH = "+" + Integer.toString(iH);
		else
			strH = Integer.toString(iH);
		String ret;
		if (iM == 0)
			ret = strH;
		else
			ret = strH + ":" + Integer.toString(iM);
		return ret;
	}

	private void setdevFinish() {
		if (cmsUtils.getNextActivity() != null) {
			Intent myCamIntent = new Intent(this, cmsUtils.getNextActivity());
			startActivity(myCamIntent);
		} else
			startActivity.startNextActivity(this, m_settings);
		finish();
	}

	private void startEthSet() {
		devrow.url = m_strIpcIP;
		devrow.password = IPC_AP_PWD;
		devrow.type = m_baiduUser != null && IPC_AP_PWD.equals(m_baiduUser.strUID) ? "bd_iermu"
				: "AP_iermu";
		if (myCmsNet == null)
			myCmsNet = new cmsNetUtils();
		myCmsNet.setNatConn(false, devrow);
		m_SetIpcStep = MSG_GET_IPC_DEVID;
		m_bGetDevID = false;
		m_iConnIPC_num = 0;
		m_bExitThread = false;
		m_bRegisteredDevErr = false;
		if (m_bAutoMode) {
			m_tipDlg = new ProgressDialog(this);
			m_tipDlg.setTitle(cmsUtils.getRes(this, "tip_set_ipc_title",
					"string"));
			String strTip = getResources().getString(
					cmsUtils.getRes(this, "tip_ipc_setting", "string"));
			m_tipDlg.setMessage(strTip);
			m_tipDlg.setMax(100);
			m_tipDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			m_tipDlg.setProgressNumberFormat(null);
			m_tipDlg.setCanceledOnTouchOutside(false);
			m_tipDlg.show();
			cmsUtils.setPrgDlg(m_tipDlg);
			startTimetask();
			m_handler.sendMessage(m_handler.obtainMessage(MSG_GET_IPC_DEVID));
		}
	}

	private void showFindDevTip(Context c) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		LayoutInflater factory = LayoutInflater.from(c);
		final View textEntryView = factory.inflate(
				cmsUtils.getRes(c, "cms_nor_win", "layout"), null);
		builder.setTitle(cmsUtils.getRes(c, "app_name", "string"));
		builder.setView(textEntryView);
		TextView tvTip = new TextView(c);
		tvTip.setText(cmsUtils.getRes(c, "dev_name_tip", "string"));
		final EditText etDevName = new EditText(c);
		tvTip.setPadding(10, 10, 10, 10);
		etDevName.setPadding(10, 10, 10, 10);
		etDevName.setText(m_strIpcName);
		etDevName.setGravity(Gravity.CENTER);
		TextView tvTip1 = new TextView(c);
		tvTip1.setText(cmsUtils.getRes(c, "dev_timezone_set", "string"));
		final EditText etTimezone = new EditText(c);
		tvTip1.setPadding(10, 10, 10, 10);
		etTimezone.setPadding(10, 10, 10, 10);
		etTimezone.setText("GMT" + getTimezone());
		etTimezone.setGravity(Gravity.CENTER);
		etTimezone.setEnabled(false);
		final LinearLayout layout = (LinearLayout) textEntryView
				.findViewById(cmsUtils.getRes(c, "layout_main_win", "id"));
		layout.addView(tvTip);
		layout.addView(etDevName);
		builder.setPositiveButton(
				cmsUtils.getRes(this, "btn_cam_ok", "string"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						m_strIpcName = etDevName.getText().toString();
						if (m_iConnType == 1)
							startEthSet();
						else
							showWifiList(SetupDevActivity.this);
					}
				});
		builder.setNegativeButton(
				cmsUtils.getRes(this, "btn_cam_back", "string"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						setdevFinish();
					}
				});
		builder.setCancelable(true);
		AlertDialog dlgMenu = builder.create();
		dlgMenu.setOnDismissListener(null);
		dlgMenu.show();
	}

	private void showFindDevTip() {
		try {
			String strMsg = getResources().getString(
					cmsUtils.getRes(this, "tip_find_dev", "string"))
					+ m_strIpcDevID
					+ "\uff01\n"
					+ getResources().getString(
							cmsUtils.getRes(this, "tip_dev_set_continue",
									"string")) + "\n";
			new AlertDialog.Builder(this)
					.setTitle(
							cmsUtils.getRes(this, "app_name", "string"))
					.setMessage(strMsg)
					.setPositiveButton(
							cmsUtils.getRes(this, "btn_cam_ok", "string"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (m_iConnType == 1)
										startEthSet();
									else
										showWifiList(SetupDevActivity.this);
								}
							})
					.setNegativeButton(
							cmsUtils.getRes(this, "btn_cam_cancel", "string"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									setdevFinish();
								}
							}).show();
		} catch (Exception e1) {
		}
	}

	private void showNoFindDevTip() {
		String strMsg = getResources().getString(
				cmsUtils.getRes(this, "tip_ipc_no_on", "string"));
		new AlertDialog.Builder(this)
				.setTitle(cmsUtils.getRes(this, "app_name", "string"))
				.setMessage(strMsg)
				.setPositiveButton(cmsUtils.getRes(this, "btn_cam_ok", "string"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								m_btnScanWifi.performClick();
							}
						})
				.setNegativeButton(cmsUtils.getRes(this, "btn_cam_cancel", "string"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								setdevFinish();
							}
						}).show();
	}

	private void showSetDevErrTip(String strRes) {
		if (m_bResetDev) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					pcs.unregisterDev(m_strIpcDevID, m_strToken);
					cmsMenu.uploadLogThread(
							m_strIpcDevID,
							cmsProtocolDef.LOG_REGDEV,
							"drop dev="
									+ (m_baiduUser == null ? "" : m_baiduUser.strUName));
				}
			}).start();
		}
		if (m_tipDlg != null) {
			m_tipDlg.dismiss();
			m_tipDlg = null;
		}
		if (tipWifilistDlg != null) {
			tipWifilistDlg.dismiss();
			tipWifilistDlg = null;
			m_bDevFindOK = false;
		}
		AlertDialog.Builder dlgWifiErr = new AlertDialog.Builder(
				SetupDevActivity.this);
		dlgWifiErr.setTitle(getResources().getString(
				cmsUtils.getRes(SetupDevActivity.this, "app_name", "string")));
		dlgWifiErr.setCancelable(true);
		String strErr = getResources().getString(
				cmsUtils.getRes(SetupDevActivity.this, strRes, "string"));
		dlgWifiErr.setMessage(strErr);
		dlgWifiErr.setPositiveButton(
				cmsUtils.getRes(SetupDevActivity.this, "btn_cam_ok", "string"),
				null);
		dlgWifiErr.create().show();
	}

	public class wifiBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo networkInfo = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (networkInfo.isConnected()) {
					// Wifi连接
					m_handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							m_handler
									.sendMessage(m_handler
											.obtainMessage(MSG_WIFI_PWD_OK));
							Log.d("setupdev",
									"Wifi is connected: " + String.valueOf(networkInfo));
						}
					}, 2000);
				}
			} else if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				NetworkInfo networkInfo = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
					// Wifi断开
					m_handler.sendMessage(m_handler
							.obtainMessage(MSG_WIFI_PWD_FAIL));
					Log.d("setupdev",
							"Wifi is disconnected: " + String.valueOf(networkInfo));
				}
			}
		}
	}

	private void setWifiReceverON() {
		try {
			if (myWifiBroadCastReceiver != null)
				unregisterReceiver(myWifiBroadCastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		myWifiBroadCastReceiver = new wifiBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter(
				WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(myWifiBroadCastReceiver, intentFilter);
	}

	wifiBroadCastReceiver myWifiBroadCastReceiver;

	private boolean connAP(String SSID, String Password, int Type,
			boolean bRemoveWifi) {
		boolean bWifiOK = true;
		if (Type == 4) {
			if (m_SetIpcStep == CONN_MYWIFI_AP_1)
				m_handler.sendMessage(m_handler.obtainMessage(MSG_WIFI_PWD_OK));
		} else {
			WifiConfiguration config = mWifiAdmin.createWifiInfo(SSID,
					Password, Type, bRemoveWifi);
			bWifiOK = mWifiAdmin.addNetWork(config);
		}
		Log.d("setupdev", "conn ssid:" + SSID + ", type:" + Type);
		return bWifiOK;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(cmsUtils.getRes(this, "activity_setdev", "layout"));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		m_tvTip = (TextView) findViewById(cmsUtils
				.getRes(this, "textTip", "id"));
		Intent intent = getIntent();
		m_strCode = intent.getStringExtra("code");
		m_strAddDev = intent.getStringExtra("add_new_dev");
		m_strSetDevWifi = intent.getStringExtra("reset_dev_wifi");
		m_strStreamID = intent.getStringExtra("stream_id");
		m_strMyIpcDevID = intent.getStringExtra("deviceid");
		setTitle(cmsUtils.getRes(this, "app_name", "string"));
		IPC_AP_PWD = cmsNative.getIpcApPwd("3");
		m_strIpcName = getResources().getString(
				cmsUtils.getRes(this, "my_cam", "string"));
		m_handler = null;
		m_handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case EVENT_TIME:
						if (m_tipDlg != null) {
							int iProg = m_tipDlg.getProgress();
							iProg++;
							if (iProg < m_tipDlg.getMax())
								m_tipDlg.setProgress(iProg);
							else {
								if (m_tipDlg != null) {
									m_tipDlg.dismiss();
									m_tipDlg = null;
								}
								if (m_SetIpcStep == CONN_MYWIFI_AP_2)
									tipDevSetupResult();
								else {
									showSetDevErrTip("tip_ipc_register_err");
								}
							}
						}
						return;
					case MSG_CONN_IERMU_TIP:
						if (m_tipDlg != null) {
							String strTip = getResources().getString(
									cmsUtils.getRes(SetupDevActivity.this,
											"tip_ipc_no_data", "string"));
							m_tipDlg.setMessage(strTip);
						}
						return;
					case MSG_ADD_IERMU_TIP: {
						Context c = SetupDevActivity.this;
						new AlertDialog.Builder(c)
								.setTitle(
										cmsUtils.getRes(c, "app_name", "string"))
								.setMessage(
										cmsUtils.getRes(c,
												"cms_iermu_add_tip", "string"))
								.setPositiveButton(
										cmsUtils.getRes(c, "btn_cam_ok",
												"string"),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												m_strAddDev = "add";
												m_handler
														.sendMessage(m_handler
																.obtainMessage(MSG_TOKEN_OK));
											}
										})
								.setNeutralButton(
										cmsUtils.getRes(c, "btn_cam_enter",
												"string"),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												setdevFinish();
											}
										})
								.setNegativeButton(
										cmsUtils.getRes(c, "btn_cam_exit",
												"string"),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										}).setCancelable(false).show();
						return;
					}
					case MSG_TOKEN_FAIL:
						if (m_iRetryNum > 5) {
							if (m_tipDlg != null)
								m_tipDlg.dismiss();
							m_tvTip.setText(cmsUtils.getRes(
									SetupDevActivity.this,
									"tip_log_baidu_error", "string"));
						} else {
							m_iRetryNum++;
							new Thread(new Runnable() {
								@Override
								public void run() {
									getAuthFromBD(m_strCode);
								}
							}).start();
						}
						return;
					case MSG_TOKEN_OK:
						if (m_tipDlg != null)
							m_tipDlg.dismiss();
						if (m_settings.getStartActivity() != Settings.START_ACTIVITY.MAIN_VIEW) {
							m_settings.setStartActivity(Settings.START_ACTIVITY.MAIN_VIEW);
							m_settings.saveToSharedPreferences(m_prefs);
						}
						if (m_strAddDev != null) {
							m_btnScanWifi.setVisibility(View.VISIBLE);
							btnHelp.setVisibility(View.VISIBLE);
							m_tvTip.setText(cmsUtils.getRes(
									SetupDevActivity.this,
									"guide_set_dev_tip1", "string"));
							m_bAutoClickBtn = true;
							m_btnScanWifi.performClick();
						} else if (m_strSetDevWifi != null && m_strMyIpcDevID != null) {
							Log.d("setupdev", "scan devid="+m_strMyIpcDevID);
							m_btnScanWifi.performClick();
						}
						return;
					case MSG_REGISTER_DEV_FAIL: {
						if (m_tipDlg != null) {
							m_tipDlg.dismiss();
							m_tipDlg = null;
						}
						m_bExitThread = true;
						m_bExitSet = true;
						AlertDialog.Builder dlgOK = new AlertDialog.Builder(
								SetupDevActivity.this);
						dlgOK.setTitle(getResources().getString(
								cmsUtils.getRes(SetupDevActivity.this,
										"tip_dev_set_fail", "string")));
						dlgOK.setCancelable(false);
						String strErr;
						String sRes;
						if (m_iErrCode == ERR_REGISTER_IPC)
							sRes = "tip_ipc_register_err_have";
						else
							sRes = "tip_ipc_register_err_conn_pcs";
						strErr = getResources().getString(
								cmsUtils.getRes(SetupDevActivity.this, sRes,
										"string"));
						dlgOK.setMessage(strErr);
						dlgOK.setPositiveButton(
								cmsUtils.getRes(SetupDevActivity.this,
										"btn_cam_ok", "string"), null);
						dlgOK.create().show();
						return;
					}
					case MSG_GET_IPC_DEVID:
						if (m_strIpcDevID.equals("22817078135")) {
							m_bExitThread = true;
							m_bExitSet = true;
							if (m_iConnType == 0) { // wifi
								if (myWifiBroadCastReceiver != null)
									unregisterReceiver(myWifiBroadCastReceiver);
								if (m_iConnType == 0) { // wifi
									connAP(m_strSSID, m_strWifiPwd,
											m_iConnWifiType, m_bCheckWifiPwd);
								}
							}
							showSetDevErrTip("tip_dev_no_activated");
						} else {
							m_SetIpcStep = CONN_MYWIFI_AP_1;
							String sRes;
							if (m_strSetDevWifi != null)
								sRes = "tip_ipc_get_streamid";
							else
								sRes = "tip_ipc_set_ok";
							String strTip = getResources().getString(
									cmsUtils.getRes(SetupDevActivity.this,
											sRes, "string"));
							m_tipDlg.setMessage(strTip);
							Log.d("setupdev", "conn dev type is " + m_iConnType);
							if (m_iConnType == 0) { // wifi
								connAP(m_strSSID, m_strWifiPwd,
										m_iConnWifiType, m_bCheckWifiPwd);
								m_handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										setWifiReceverON();
									}
								}, 100);
								m_handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										try {
											if (!m_bExitThread
													&& m_SetIpcStep == CONN_MYWIFI_AP_1) {
												m_bExitThread = true;
												m_bExitSet = true;
												unregisterReceiver(myWifiBroadCastReceiver);
												showSetDevErrTip("tip_wifi_pwd_err");
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}, 100000);
							} else if (m_iConnType == 1) { // ethernet
								m_handler
										.sendMessage(m_handler
												.obtainMessage(MSG_WIFI_PWD_OK));
							} else if (m_iConnType == 2) { // wifi direct
								m_handler
										.sendMessage(m_handler
												.obtainMessage(MSG_WIFI_PWD_OK));
							}
						}
						return;
					case MSG_WIFI_PWD_OK:
						if (!m_bExitSet) {
							String strWifi = null;
							if (m_iConnType == 0) { // wifi
								mWifiAdmin = new WifiAdmin(SetupDevActivity.this);
								if (mWifiAdmin == null || mWifiAdmin.getSSID() == null)
									return;
								strWifi = mWifiAdmin.getSSID().trim();
								if (strWifi.length() > 1
										&& strWifi.substring(0, 1).equals("\""))
									strWifi = strWifi.substring(1,
											strWifi.length() - 1);
							}
							if (m_SetIpcStep == CONN_IPC_AP_1) {
								if (strWifi.equals(myIPC_AP_SSID)) {
									String strIP = cmsUtils
											.intToIp(mWifiAdmin.getIpAddress());
									String strTemp = m_strIpcIP.substring(0, 10);
									if (strIP.indexOf(strTemp) < 0) {
										m_bGetDevID = false;
										Log.d("setupdev", "get dev id send fail  1!");
										m_handler
												.sendMessage(m_handler
														.obtainMessage(MSG_GET_IPC_DATA_FAIL));
										return;
									}
									new Thread(new Runnable() {
										public void run() {
											if (!m_bGetDevID) {
												m_bGetDevID = true;
												cmsCmdStruct cmdGetDevInfo = new cmsCmdStruct();
												cmdGetDevInfo.cmsMainCmd = 74;
												cmdGetDevInfo.cmsSubCmd = 3; // get
																				// wifimac
																				// network
																				// param
												cmsCmdStruct cmdDevInfo = myCmsNet.getDevParam(
																SetupDevActivity.this,
																cmdGetDevInfo);
												if (cmdDevInfo == null
														|| cmdDevInfo.bParams == null
														|| cmdDevInfo.bParams.length < 78) {
													m_bGetDevID = false;
												} else {
													m_strIpcDevID = cmsMenu
															.getDevID(cmdDevInfo.bParams);
													m_handler
															.sendMessage(m_handler
																	.obtainMessage(MSG_GET_IPC_DEVID));
												}
											}
										}
									}).start();
								}
							} else if (m_SetIpcStep == CONN_MYWIFI_AP_1) {
								if (m_iConnType == 0
										&& !strWifi.equals(m_strSSID))
										return;
								m_SetIpcStep = IPC_REGISTER;
								regDev(SetupDevActivity.this, null);
							} else if (m_SetIpcStep == CONN_IPC_AP_2) {
								if (m_iConnType == 0) {
									if (!strWifi.equals(myIPC_AP_SSID))
										return;
									String strIP = cmsUtils
											.intToIp(mWifiAdmin.getIpAddress());
									String strTemp = m_strIpcIP.substring(0, 10);
									Log.d("setupdev", "sub ipc ap 2 is " + strIP);
									if (strIP.indexOf(strTemp) < 0) {
										m_bGetDevID = false;
										m_handler
												.sendMessage(m_handler
														.obtainMessage(MSG_GET_IPC_DATA_FAIL));
										return;
									}
								}
								String strTip = getResources()
										.getString(
												cmsUtils.getRes(
														SetupDevActivity.this,
														"tip_ipc_no_data",
														"string"));
								if (m_tipDlg != null)
									m_tipDlg.setMessage(strTip);
								new Thread(new Runnable() {
											public void run() {
												if (!m_bGetDevID) {
													m_bGetDevID = true;
													if (setDevParams(m_handler)) {
														m_handler
																.sendMessage(m_handler
																		.obtainMessage(MSG_REGISTER_DEV));
													}
												}
											}
										}).start();
							} else if (m_SetIpcStep == CONN_MYWIFI_AP_2) {
								if (m_iConnType == 2) { // wifi direct
									unregisterReceiver(m_wifiP2pReceiver);
								}
								tipDevSetupResult();
							}
						}
						return;
					case MSG_WIFI_PWD_FAIL:
						if (!m_bExitSet)
							showToast(cmsUtils.getRes(SetupDevActivity.this,
									"tip_dev_set_fail", "string"));
						return;
					case MSG_GET_IPC_DATA_FAIL:
						if (!m_bExitSet) {
							if (m_iConnType == 1)
								m_handler.sendMessage(m_handler
										.obtainMessage(MSG_WIFI_PWD_OK));
							else if (m_iConnType == 2) // wifi direct
								connDevByDirect(m_handler);
							else if (m_iConnType == 0) {
								if (!m_bExitThread) {
									if (m_iConnIPC_num > 10) {
										m_SetIpcStep = IPC_SET_FAIL;
										m_bExitThread = true;
										unregisterReceiver(myWifiBroadCastReceiver);
										connAP(m_strSSID, m_strWifiPwd,
												m_iConnWifiType, m_bCheckWifiPwd);
										showSetDevErrTip("tip_conn_ipc_fail");
									} else {
										connAP(myIPC_AP_SSID, IPC_AP_PWD,
												IPC_AP_TYPE, true);
										String strTip = getResources()
												.getString(
														cmsUtils.getRes(
																SetupDevActivity.this,
																"tip_ipc_no_data",
																"string"));
										String strTip_Conn = getResources()
												.getString(
														cmsUtils.getRes(
																SetupDevActivity.this,
																"tip_set_ipc_title",
																"string"));
										m_iConnIPC_num++;
										if (m_tipDlg != null)
											m_tipDlg.setMessage(strTip);
									}
								}
							} else
								break;
						}
						return;
					case MSG_REGISTER_DEV: {
						if (m_iConnType == 0
								&& m_iConnWifiType == 4) {
							tipDevSetupResult();
							return;
						}
						String strTip = getResources()
								.getString(
										cmsUtils.getRes(
												SetupDevActivity.this,
												"tip_ipc_param_data_ok",
												"string"));
						m_tipDlg.setMessage(strTip);
						m_SetIpcStep = CONN_MYWIFI_AP_2;
						if (m_iConnType == 0) // wifi
							connAP(m_strSSID, m_strWifiPwd,
									m_iConnWifiType, m_bCheckWifiPwd);
						else if (m_iConnType == 1)
							m_handler.sendMessage(m_handler
									.obtainMessage(MSG_WIFI_PWD_OK));
						else if (m_iConnType == 2) { // wifi direct
							disconnDevByDirect();
						}
						return;
					}
					case MSG_WIFI_DIRECT_CONN_FAIL:
						break;
					default:
						return;
					}
					// retry connecting to the device
					if (m_bExitThread || !m_bDevFindOK || m_bExitSet)
						return;
					if (!m_bAuth) {
						m_bExitThread = true;
						m_bExitSet = true;
						showSetDevErrTip("tip_set_ipc_fail");
					} else if (m_iConnIPC_num > 10) {
						m_SetIpcStep = IPC_SET_FAIL;
						m_bExitThread = true;
						m_bExitSet = true;
						showSetDevErrTip("tip_conn_ipc_fail");
					} else {
						if (m_iConnType == 0) {
							connAP(myIPC_AP_SSID, IPC_AP_PWD, IPC_AP_TYPE, true);
							m_handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									setWifiReceverON();
								}
							}, 100);
						} else
							connDevByDirect(m_handler);
						m_iConnIPC_num++;
					}
				} catch (Exception e) {
					m_bGetDevID = false;
					e.printStackTrace();
				}
			}
		};
		m_prefs = getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE);
		m_settings = Settings.createFromSharedPreferences(m_prefs);
		dbHelper = new WebCamCamerasDb(this);
		dbHelper.open();
		devrow = dbHelper.fetchDevRow(1);
		devrow.url = m_strIpcIP;
		devrow.password = cmsNative.getIpcLogPwd("3"); // pwd
		devrow.type = "AP_iermu";
		if (myCmsNet == null) {
			myCmsNet = new cmsNetUtils();
			myCmsNet.setNatConn(false, devrow);
		}
		btnRescanDev = (Button) findViewById(cmsUtils.getRes(this,
				"btnRescanDev", "id"));
		btnRescanDev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scanDev();
			}
		});
		btnHelp = (Button) findViewById(cmsUtils.getRes(this, "btnHelp", "id"));
		btnHelp.setVisibility(View.INVISIBLE);
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dlgOK = new AlertDialog.Builder(
						SetupDevActivity.this);
				dlgOK.setTitle(getResources().getString(
						cmsUtils.getRes(SetupDevActivity.this,
								"tip_dev_add_tip_dlg_title", "string")));
				dlgOK.setCancelable(true);
				String strMsg = getResources().getString(
						cmsUtils.getRes(SetupDevActivity.this,
								"tip_dev_add_tip", "string"));
				dlgOK.setMessage(strMsg);
				dlgOK.setPositiveButton(
						cmsUtils.getRes(SetupDevActivity.this, "btn_cam_ok",
								"string"), null);
				dlgOK.create().show();
			}
		});
		m_tvTipDevScan = (TextView) findViewById(cmsUtils.getRes(this,
				"textTipScan", "id"));
		m_tvTipDevScan.setVisibility(View.INVISIBLE);
		m_btnScanWifi = (Button) findViewById(cmsUtils.getRes(this,
				"btnScanWifi", "id"));

		m_btnScanWifi.setVisibility(View.INVISIBLE);
		m_btnScanWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_bDevFindOK) {
					m_bStartSetDev = true;
					showFindDevTip(SetupDevActivity.this);
				} else
					scanDev();
			}
		});
		m_intentFilter
				.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
		m_intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
		m_intentFilter
				.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
		m_intentFilter
				.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
		if (m_strCode != null) {
			m_iRetryNum = 0;
			new Thread(new Runnable() {
				@Override
				public void run() {
					getAuthFromBD(m_strCode);
				}
			}).start();
			showConnTip(getResources().getString(
					cmsUtils.getRes(this, "tip_conning_baidu", "string")));
		} else if (cmsUtils.getIermuToken() != null) {
			showConnTip(getResources().getString(
					cmsUtils.getRes(this, "tip_conning_baidu", "string")));
			new Thread(new Runnable() {
				@Override
				public void run() {
					m_strToken = getIntent().getStringExtra("access_token");
					if (m_strToken != null && !m_strToken.equals("")) {
						m_settings.setAccessToken(m_strToken);
						m_strRefreshToken = getIntent().getStringExtra(
								"refresh_token");
					} else
						m_strToken = m_settings.getAccessToken();
					if (m_strRefreshToken == null) {
						m_strRefreshToken = cmsUtils.getIermuToken();
						int iEnd = m_strRefreshToken.indexOf("&pwd=");
						m_strRefreshToken = m_strRefreshToken.substring(0,
								iEnd);
					}
					m_settings.setStartActivity(Settings.START_ACTIVITY.MAIN_VIEW);
					m_settings.saveToSharedPreferences(m_prefs);
					if (m_strAddDev != null || m_strSetDevWifi != null) {
						myCams = null;
						m_handler.sendMessage(m_handler
								.obtainMessage(MSG_TOKEN_OK));
					} else {
						setdevFinish();
					}
				}
			}).start();
		} else {
			m_strToken = m_settings.getAccessToken();
			Log.d("setupdev", "token=" + m_strToken);
			m_handler.sendMessage(m_handler.obtainMessage(MSG_TOKEN_OK));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!m_settings.getAutoRotate()) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void showToast(int resID) {
		if (m_toast == null) {
			m_toast = Toast.makeText(this, resID, Toast.LENGTH_SHORT);
		} else {
			m_toast.setText(resID);
			m_toast.setDuration(Toast.LENGTH_SHORT);
		}
		m_toast.show();
	}

	private void showConnTip(String strMsg) {
		if (m_tipDlg != null)
			m_tipDlg = null;
		m_tipDlg = new ProgressDialog(this);
		m_tipDlg.setMessage(strMsg);
		m_tipDlg.setCanceledOnTouchOutside(false);
		m_tipDlg.show();

		cmsUtils.setPrgDlg(m_tipDlg);
		m_tipDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (m_tipDlg != null)
					m_tipDlg = null;
			}
		});
	}

	@Override
	public void onBackPressed() {
		m_bExitThread = true;
		m_bExitSet = true;
		setdevFinish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.close();
		try {
			if (m_wifiP2pReceiver != null)
				unregisterReceiver(m_wifiP2pReceiver);
			if (myWifiBroadCastReceiver != null)
				unregisterReceiver(myWifiBroadCastReceiver);
		} catch (Exception e) {
		}
		if (m_tipDlg != null) {
			m_tipDlg = null;
		}
		if (m_bMobileOpen) {
			try {
				cmsUtils.setMobileDataStatus(this, true);
			} catch (Exception e) {
			}
		}
		if (myIPC_AP_SSID != null && mWifiAdmin != null) {
			try {
				mWifiAdmin.delWifi(myIPC_AP_SSID);
			} catch (Exception e) {
			}
		}
	}

	class ItemAdapter extends BaseAdapter {
		private int m_list_type;

		public ItemAdapter(int list_type) {
			m_list_type = list_type;
		}

		public int getCount() {
			if (m_list_type == 2) {
				return m_dev_list != null ? m_dev_list.size() : 0;
			} else
				return m_wifi_list != null ? m_wifi_list.size() : 0;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (convertView == null) {
				view = getLayoutInflater().inflate(
						cmsUtils.getRes(SetupDevActivity.this,
								"wifi_item_list", "layout"), parent, false);
				holder = new ViewHolder();
				holder.text = (TextView) view.findViewById(cmsUtils.getRes(
						SetupDevActivity.this, "wifiText", "id"));
				holder.image = (ImageView) view.findViewById(cmsUtils.getRes(
						SetupDevActivity.this, "wifiImg", "id"));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if (m_list_type == 2) {
				if (m_dev_list.get(position).devType == 1) {
					holder.text.setText(m_dev_list.get(position).devID);
				} else {
					String strMac = m_dev_list.get(position).BSSID;
					if (strMac.equals(myIPC_AP_BSSID)) {
						holder.text.setTextColor(Color.RED);
					} else
						holder.text.setTextColor(Color.BLACK);
					holder.text.setText(cmsMenu.getDevIDByMac(
							strMac,
							m_dev_list.get(position).SSID
									.indexOf(IPC_AP_SSID_DIRECT) == 0 ? true
									: false));
				}
				holder.image = null;
			} else {
				String sSSID = mWifiAdmin.getSSID().trim();
				if (sSSID.length() > 1 && sSSID.substring(0, 1).equals("\""))
					sSSID = sSSID.substring(1, sSSID.length() - 1);
				String strSsid = m_wifi_list.get(position).SSID;
				if (sSSID.equals(strSsid)) {
					m_iWifiType = getWifiType(m_wifi_list.get(position).capabilities);
					holder.text.setTextColor(Color.RED);
				} else
					holder.text.setTextColor(Color.BLACK);
				boolean bOpen = getOpenWifi(m_wifi_list.get(position).capabilities);
				int iLevel = m_wifi_list.get(position).level;
				holder.text.setText(strSsid);
				holder.image.setImageResource(getWifiImg(iLevel, bOpen));
			}
			return view;
		}

		private class ViewHolder {
			public TextView text;
			public ImageView image;
		}
	}

	public class NullHostNameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			Log.i("setupdev", "Verifying certificate for " + hostname);
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(
					hostname, session);
		}
	}

	private boolean getOpenWifi(String strEncryption) {
		boolean ret = false;
		if (strEncryption.toLowerCase().indexOf("wep") == -1
				&& strEncryption.toLowerCase().indexOf("wpa") == -1
				&& strEncryption.toLowerCase().indexOf("eap") == -1) { // open
			ret = true;
		}
		return ret;
	}

	private int getWifiType(String strEncryption) {
		int ret = 1;
		if (strEncryption.toLowerCase().indexOf("eap") != -1) { // eap
			ret = 4;
		} else if (strEncryption.toLowerCase().indexOf("wep") != -1) { // wep
			ret = 2;
		} else if (strEncryption.toLowerCase().indexOf("wpa") != -1) {
			ret = 3;
		}
		return ret;
	}

	private int getWifiImg(int iSignal, boolean bOpen) {
		int ret;
		if (iSignal >= -75) {
			ret = cmsUtils.getRes(this, bOpen ? "ic_wifi_signal_4"
					: "ic_wifi_lock_signal_4", "drawable");
		} else if (iSignal >= -85) {
			ret = cmsUtils.getRes(this, bOpen ? "ic_wifi_signal_3"
					: "ic_wifi_lock_signal_3", "drawable");
		} else if (iSignal >= -95) {
			ret = cmsUtils.getRes(this, bOpen ? "ic_wifi_signal_2"
					: "ic_wifi_lock_signal_2", "drawable");
		} else {
			ret = cmsUtils.getRes(this, bOpen ? "ic_wifi_signal_1"
					: "ic_wifi_lock_signal_1", "drawable");
		}
		return ret;
	}

	private class iermuDev {
		public int devType; // 0: wifi AP 1:ethernet 2: wifi direct
		public String devID;
		public String devIP;
		public String devPwd;
		public String BSSID;
		public String SSID;
	}

	private class TimeThread extends Thread {
		@Override
		public void run() {
			while (true) {
				SystemClock.sleep(1000);
				if (m_bExitSet || m_bExitThread || m_tipDlg == null
						|| m_SetIpcStep == CONN_AP_TIMEOUT || m_SetIpcStep == IPC_SET_FAIL
						|| m_SetIpcStep == CHECK_DEV_ONLINE_QUIT)
					break;
				m_handler.sendMessage(m_handler.obtainMessage(EVENT_TIME));
			}
			Log.d("setupdev", "exit time thread");
		}
	}

	private void disconnDevByDirect() {
		m_wifiP2p.removeGroup(m_wifiP2pCH, new WifiP2pManager.ActionListener() {
			@Override
			public void onSuccess() {
				Log.d("setupdev", "wifi direct disconn ok");
			}

			@Override
			public void onFailure(int reason) {
				Log.d("setupdev", "wifi direct disconn fail-"+reason);
			}
		});
	}

	private void connDevByDirect(Handler h) {
		if (m_wifiP2p != null) {
			Log.d("setupdev", "wifi direct mac is:"+myIPC_AP_BSSID);
			WifiP2pConfig config = new WifiP2pConfig();
			config.deviceAddress = myIPC_AP_BSSID;
			config.wps.setup = WpsInfo.PBC;
			final Handler h2 = h;
			WifiP2pManager.ActionListener connListener = new WifiP2pManager.ActionListener() {
				@Override
				public void onSuccess() {
					Log.d("setupdev", "wifi direct conn ok");
					h2.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (m_SetIpcStep == CONN_IPC_AP_2) {
								disconnDevByDirect();
								m_iConnType = 0;
								h2.sendEmptyMessage(MSG_WIFI_DIRECT_CONN_FAIL);
							}
						}
					}, 40000);
				}

				@Override
				public void onFailure(int reason) {
					Log.d("setupdev", "wifi direct conn fail-" + reason);
					h2.postDelayed(new Runnable() {
						@Override
						public void run() {
							disconnDevByDirect();
							m_iConnType = 0;
							h2.sendEmptyMessage(MSG_WIFI_DIRECT_CONN_FAIL);
						}
					}, 1000);
				}
			};
			m_wifiP2p.connect(m_wifiP2pCH, config, connListener);
		}
	}
	private class WiFiDirectBroadcastReceiver extends BroadcastReceiver {
		private WifiP2pManager.Channel channel;
		private WifiP2pManager manager;
		private Handler m_h;

		public WiFiDirectBroadcastReceiver(WifiP2pManager manager,
				WifiP2pManager.Channel channel, Handler h) {
			this.manager = manager;
			this.channel = channel;
			m_h = h;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
				// 开启了或者关闭了P2P wifi
				intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
			} else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION
					.equals(action)) {
				if (manager != null)
					manager.requestPeers(channel,
							new WifiP2pManager.PeerListListener() {
								@Override
								public void onPeersAvailable(
										WifiP2pDeviceList peers) {
									if (m_h != null) {
										Message msg = new Message();
										msg.what = 0x0064;
										msg.obj = peers;
										m_h.sendMessage(msg);
									}
								}
							});
			} else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION
					.equals(action)) {
				if (manager == null)
					return;
				NetworkInfo networkInfo = (NetworkInfo) intent
						.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
				if (networkInfo.isConnected()) {
					manager.requestConnectionInfo(channel,
							new WifiP2pManager.ConnectionInfoListener() {
								@Override
								public void onConnectionInfoAvailable(
										WifiP2pInfo info) {
									Log.d("setupdev", "conn dev: " + info.groupOwnerAddress.getHostAddress());
									if (m_iConnType == 2) {
										Message msg = new Message();
										msg.what = MSG_WIFI_PWD_OK;
										m_handler.sendMessage(msg);
									}
								}
							});
				} else {
					Log.d("setupdev", "conn dev:"+networkInfo.getState().toString());
					if (m_SetIpcStep == CONN_IPC_AP_2) {
						disconnDevByDirect();
						m_iConnType = 0;
						m_handler.sendEmptyMessage(MSG_WIFI_DIRECT_CONN_FAIL);
					} else if (m_SetIpcStep == CONN_MYWIFI_AP_2) {
						m_handler.sendEmptyMessage(MSG_WIFI_PWD_OK);
					}
				}
			} else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION
					.equals(action)) {
				// Respond to this device's wifi state changing
			}
		}
	}

	private void scanDevByDirect(final Handler h) {
		if (m_wifiP2p != null)
			m_wifiP2pCH = null;
		if (m_wifiP2p != null)
			m_wifiP2p = null;
		if (m_wifiP2pReceiver != null) {
			try {
				if (m_wifiP2pReceiver != null)
					unregisterReceiver(m_wifiP2pReceiver);
				if (myWifiBroadCastReceiver != null)
					unregisterReceiver(myWifiBroadCastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			m_wifiP2pReceiver = null;
		}
		m_wifiP2p = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);
		m_wifiP2pCH = m_wifiP2p.initialize(this, getMainLooper(), null);
		m_wifiP2pReceiver = new WiFiDirectBroadcastReceiver(m_wifiP2p,
				m_wifiP2pCH, h);
		registerReceiver(m_wifiP2pReceiver, m_intentFilter);
		m_wifiP2p.discoverPeers(m_wifiP2pCH,
				new WifiP2pManager.ActionListener() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onFailure(int reasonCode) {
					}
				});

		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				h.sendEmptyMessage(0x006E);
			}
		}, 4000);

	}

	private boolean isIpcAP(ScanResult wifiIPC) {
		boolean ret = false;
		String strSsid = wifiIPC.SSID;
		String strMac = wifiIPC.BSSID;
		if ((strSsid.indexOf(IPC_AP_SSID) == 0 || strSsid
				.indexOf(IPC_AP_SSID_DIRECT) == 0) && strSsid.length() >= 11) {
			String strDevID = cmsMenu.getDevIDByMac(strMac,
					strSsid.indexOf(IPC_AP_SSID_DIRECT) == 0 ? true : false);
			int iLen = strDevID.length();
			if (iLen > 6) {
				String strMatch = strDevID.substring(iLen - 6);
				String strIpc = wifiIPC.SSID.substring(strSsid.length() - 6);
				if (strMatch.equals(strIpc))
					ret = true;
			}
		}
		return ret;
	}

	private boolean isIpcAP(String strSsid, String strMac) {
		boolean ret = false;
		if ((strSsid.indexOf(IPC_AP_SSID) == 0 || strSsid
				.indexOf(IPC_AP_SSID_DIRECT) == 0) && strSsid.length() >= 11) {
			String strDevID = cmsMenu.getDevIDByMac(strMac,
					strSsid.indexOf(IPC_AP_SSID_DIRECT) == 0 ? true : false);
			int iLen = strDevID.length();
			if (iLen > 6) {
				String strMatch = strDevID.substring(iLen - 6);
				String strIpc = strSsid.substring(strSsid.length() - 6);
				if (strMatch.equals(strIpc))
					ret = true;
			}
		}
		return ret;
	}

	private boolean checkDevOne(String strMac) {
		boolean ret = true;
		if (m_dev_list != null && m_dev_list.size() != 0) {
			int iLen = m_dev_list.size();
			for (int i = 0; i < iLen; i++) {
				if (strMac.equals(m_dev_list.get(i).BSSID)) {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	private void scanDev() {
		if (m_strToken == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					getAuthFromBD(m_strCode);
				}
			}).start();
		} else {
			if (m_tvTipDevScan.getVisibility() != View.VISIBLE)
				m_tvTipDevScan.setVisibility(View.VISIBLE);
			if (m_bAutoClickBtn) {
				m_bAutoClickBtn = false;
			}
			if (m_bDevScanning)
				return;
			m_strIpcDevID = "";
			m_bScanAp = true;
			m_iApNum = 0;
			m_bExitSet = false;
			m_tvTipDevScan.setText(cmsUtils.getRes(SetupDevActivity.this,
					"dev_wait_scanning", "string"));
			final List<WifiP2pDevice> peers = new ArrayList<WifiP2pDevice>();
			final Handler h = new Handler() {
				public void handleMessage(Message msg) {
					if (m_bStartSetDev)
						return;
					switch (msg.what) {
					case -1:
						if (m_tipDlg != null)
							m_tipDlg.dismiss();
						showToast(cmsUtils.getRes(SetupDevActivity.this,
								"tip_phone_wifi_err", "string"));
						break;
					case 0:
						if (m_tipDlg != null)
							m_tipDlg.dismiss();
						boolean bIPC_ON = m_strSetDevWifi != null ? (Boolean) msg.obj
								: m_dev_list.size() > 0;
						if (m_strIpcDevID == null)
							bIPC_ON = false;
						if (bIPC_ON && m_strIpcDevID.length() < 6)
							m_strIpcDevID = m_dev_list.get(0).devID;
						Log.d("setupdev", "dev id="+m_strIpcDevID);
						if (bIPC_ON) {
							m_iConnIPC_num = 0;
							int iDevNum = m_dev_list.size();
							if (iDevNum == 1)
								m_iConnType = m_dev_list.get(0).devType;
							if (m_strSetDevWifi != null) {
								if (iDevNum > 1) {
									for (int i = 0; i < iDevNum; i++) {
										boolean bMydev;
										if (m_dev_list.get(i).BSSID != null
												&& m_dev_list.get(i).BSSID
														.equals(myIPC_AP_BSSID))
											bMydev = true;
										else
											bMydev = false;
										if (!bMydev) {
											if (m_dev_list.get(i).devID != null
													&& m_dev_list.get(i).devID
															.equals(m_strIpcDevID))
												bMydev = true;
											else
												bMydev = false;
										}
										if (bMydev) {
											m_iConnType = m_dev_list.get(i).devType;
											break;
										}
									}
								}
								showFindDevTip();
							} else if (m_strAddDev != null) {
								if (iDevNum > 1) {
									if (m_strIpcDevID == null
											|| m_strIpcDevID.length() < 6)
										m_strIpcDevID = m_dev_list.get(0).devID;
									showDevList(SetupDevActivity.this);
								}
							}
							m_tvTipDevScan.setText("ID:" + m_strIpcDevID);
							Log.d("setupdev", "conn type=" + m_iConnType);
							m_bDevFindOK = true;
						} else {
							if (m_btnScanWifi.getVisibility() != View.VISIBLE) {
								m_btnScanWifi.setVisibility(View.VISIBLE);
								btnHelp.setVisibility(View.VISIBLE);
								m_tvTip.setText(cmsUtils.getRes(
										SetupDevActivity.this,
										"guide_set_dev_tip1", "string"));
							}
							m_tvTipDevScan.setText(cmsUtils.getRes(
									SetupDevActivity.this, "dev_not_find",
									"string"));
							showToast(cmsUtils.getRes(SetupDevActivity.this,
									"tip_ipc_no_on", "string"));
							m_bDevFinddFail = true;
						}
						break;
					default:
						break;
					}
					m_bDevScanning = false;
				}
			};
			final Handler h_direct = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0x0064:
						WifiP2pDeviceList wifipeers = (WifiP2pDeviceList) msg.obj;
						peers.clear();
						peers.addAll(wifipeers.getDeviceList());
						break;
					case 0x006E:
						if (peers == null || peers.size() <= 0)
							break;
						int iLen = peers.size();
						for (int i = 0; i < iLen; i++) {
							iermuDev mydev = new iermuDev();
							mydev.devType = 2;
							mydev.BSSID = peers.get(i).deviceAddress;
							mydev.SSID = "DIRECT-ie" + peers.get(i).deviceName;
							if (!isIpcAP(mydev.SSID, mydev.BSSID))
								continue;
							Log.d("setupdev", "find dev type=" + mydev.devType
									+ ", ssid=" + mydev.SSID);
							m_dev_list_dir.add(mydev);
							if (m_strAddDev != null) {
								if (m_strIpcDevID == null
										|| m_strIpcDevID.equals("")) {
									myIPC_AP_BSSID = mydev.BSSID;
									m_strIpcDevID = cmsMenu
											.getDevIDByMac(
													mydev.BSSID,
													mydev.SSID
															.indexOf(IPC_AP_SSID_DIRECT) == 0 ? true
															: false);
								}
							} else if (m_strSetDevWifi != null) {
								String strTemp = cmsMenu
										.getDevIDByMac(
												mydev.BSSID,
												mydev.SSID
														.indexOf(IPC_AP_SSID_DIRECT) == 0 ? true
														: false);
								if (strTemp != null
										&& m_strMyIpcDevID.equals(strTemp)) {
									m_bScanAp = false;
									m_strIpcDevID = strTemp;
									Log.d("setupdev", "direct find dev=" + m_strIpcDevID);
									myIPC_AP_BSSID = mydev.BSSID;
									myIPC_AP_SSID = mydev.SSID;
									break;
								}
							}
						}
						break;
					default:
						break;
					}
				}
			};

			m_bDevScanning = true;
			m_bDevFinddFail = false;
			m_bDevFindOK = false;
			m_bStartSetDev = false;
			if (m_wifi_list != null) {
				m_wifi_list.clear();
				m_wifi_list = null;
			}
			if (m_dev_list != null) {
				m_dev_list.clear();
				m_dev_list = null;
			}
			if (m_dev_list_dir != null) {
				m_dev_list_dir.clear();
				m_dev_list_dir = null;
			}
			m_wifi_list = new ArrayList<ScanResult>();
			m_dev_list = Collections.synchronizedList(new ArrayList<iermuDev>());
			m_dev_list_dir = new ArrayList<iermuDev>();
			// search for ethernet devices
			new Thread(new Runnable() {
				@Override
				public void run() {
					String strEthDevs = cmsUtils.SendMSearchMessage(
							null, 15);
					if (strEthDevs != null) {
						String[] strDevs = cmsUtils.split(strEthDevs, "\n");
						int iLen = strDevs.length;
						boolean bHaveDev = false;
						for (int i = 0; i < iLen; i++) {
							String[] strDev = cmsUtils.split(strDevs[i], "/");
							if (strDev == null || strDev.length < 3
									|| strDev.length < 6
									|| strDev[3].indexOf("mode=") < 0)
								continue;
							boolean bEnthernet = strDev[3].substring(5)
									.equals("0");
							boolean bAuthFailDev = strDev[5].substring(4)
									.equals("4");
							if (bEnthernet || bAuthFailDev) {
								iermuDev mydev = new iermuDev();
								mydev.devType = 1;
								mydev.devIP = strDev[0];
								mydev.devID = strDev[1];
								mydev.devPwd = bAuthFailDev && m_baiduUser != null ? m_baiduUser.strUID
										: cmsNative.getIpcLogPwd("3");
								Log.d("setupdev", "find dev type=1, devid="
										+ mydev.devID + ", ip=" + mydev.devIP);
								m_dev_list.add(mydev);
								if (m_strAddDev != null) {
									bHaveDev = true;
									if (m_strIpcDevID.equals("")) {
										m_strIpcDevID = mydev.devID;
										m_strIpcIP = mydev.devIP;
										IPC_AP_PWD = mydev.devPwd;
									}
								} else if (m_strSetDevWifi != null) {
									if (m_strMyIpcDevID.equals(mydev.devID)) {
										m_strIpcDevID = mydev.devID;
										m_strIpcIP = mydev.devIP;
										IPC_AP_PWD = mydev.devPwd;
										Message msg = new Message();
										msg.what = 0;
										msg.obj = true;
										h.sendMessage(msg);
										return;
									}
								}
							}
						}
						if (bHaveDev) {
							if (!m_bStartSetDev) {
								Message msg = new Message();
								msg.what = 0;
								msg.obj = true;
								h.sendMessage(msg);
							}
						}
					}
				}
			}).start();

			// search for wifi AP and wifi direct devices
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (m_bWifiDirON)
						scanDevByDirect(h_direct);
					long lSt = System.currentTimeMillis();
					boolean bIPC_ON = false;
					int iScanNum = 0;
					int iT;
					if (m_strAddDev != null)
						iT = 10000;
					else
						iT = 30000;
					while ((System.currentTimeMillis() - lSt) < iT) {
						m_iApNum = 0;
						bIPC_ON = false;
						StringBuffer sb = new StringBuffer();
						if (mWifiAdmin != null)
							mWifiAdmin = null;
						mWifiAdmin = new WifiAdmin(SetupDevActivity.this);
						m_wifi_list.clear();
						if (mWifiAdmin.checkState() != WifiManager.WIFI_STATE_ENABLED) {
							h.sendMessage(h.obtainMessage(-1));
							return;
						}
						if (sb != null)
							sb = new StringBuffer();
						m_myWifiID = mWifiAdmin.getNetWorkId();
						m_iWifiType = 3;
						mWifiAdmin.startScan();
						SystemClock.sleep(500);
						mWifiAdmin.startScan();
						SystemClock.sleep(500);
						mWifiAdmin.startScan();
						List<ScanResult> list = mWifiAdmin.getWifiList();
						if (list != null) {
							int iLen = list.size();
							for (int i = 0; i < iLen; i++) {
								ScanResult mScanResult = list.get(i);
								if (isIpcAP(mScanResult)) {
									iermuDev myDev = new iermuDev();
									myDev.BSSID = mScanResult.BSSID;
									myDev.SSID = mScanResult.SSID;
									myDev.devType = 0;
									Log.d("setupdev", "find dev type=" + myDev.devType
											+ ", ssid=" + myDev.SSID);
									if (checkDevOne(myDev.BSSID) && m_bScanAp) {
										m_dev_list.add(myDev);
									}
									if (m_strAddDev != null) {
										if (iScanNum > 0) {
											bIPC_ON = true;
										}
										iScanNum++;
										if (m_strIpcDevID.equals("")) {
											if (m_iApNum == 0) {
												myIpcWifiLevel = mScanResult.level;
												myIPC_AP_SSID = mScanResult.SSID;
												IPC_AP_TYPE = getWifiType(mScanResult.capabilities);
												myIPC_AP_BSSID = mScanResult.BSSID;
												m_strIpcDevID = cmsMenu
														.getDevIDByMac(
																mScanResult.BSSID,
																myIPC_AP_SSID
																		.indexOf(IPC_AP_SSID_DIRECT) == 0 ? true
																		: false);
											} else if (mScanResult.level > myIpcWifiLevel) {
												myIpcWifiLevel = mScanResult.level;
												myIPC_AP_SSID = mScanResult.SSID;
												IPC_AP_TYPE = getWifiType(mScanResult.capabilities);
												m_strIpcDevID = cmsMenu
														.getDevIDByMac(
																mScanResult.BSSID,
																myIPC_AP_SSID
																		.indexOf(IPC_AP_SSID_DIRECT) == 0 ? true
																		: false);
											}
										}
										m_iApNum++;
									} else if (m_strSetDevWifi != null) {
										if (m_bScanAp && !bIPC_ON) {
											String strTemp = cmsMenu.getDevIDByMac(mScanResult.BSSID, mScanResult.SSID.indexOf(IPC_AP_SSID_DIRECT) == 0 ? true	: false);
											if (strTemp != null && m_strMyIpcDevID.equals(strTemp)) {
												if (iScanNum > 0) {
													bIPC_ON = true;
												}
												iScanNum++;
												m_strIpcDevID = strTemp;
												Log.d("setupdev", "ap find dev="+m_strIpcDevID);
												myIpcWifiLevel = mScanResult.level;
												myIPC_AP_SSID = mScanResult.SSID;
												IPC_AP_TYPE = getWifiType(mScanResult.capabilities);
											}
										}
									}
								} else {
									m_wifi_list.add(mScanResult);
									if (mWifiAdmin.getBSSID() != null && mWifiAdmin.getBSSID().equals(mScanResult.BSSID))
										m_iWifiType = getWifiType(mScanResult.capabilities);
								}
							}
						} else
							continue;
						if (bIPC_ON)
							break;
						else if (!m_bScanAp
								|| (m_dev_list != null && m_dev_list.size() > 0 && m_strSetDevWifi == null)) {
							bIPC_ON = true;
							break;
						} else
							SystemClock.sleep(500);
					}
					if (m_bScanAp && !m_bStartSetDev) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = bIPC_ON;
						h.sendMessage(msg);
					}
				}
			}).start();
			if (m_baiduUser == null)
				getUserInfo();
		}
	}

	private void tipDevSetupResult() {
		try {
			if (m_wifiP2pReceiver != null)
				unregisterReceiver(m_wifiP2pReceiver);
			if (myWifiBroadCastReceiver != null)
				unregisterReceiver(myWifiBroadCastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (m_tipDlg != null) {
			m_tipDlg.dismiss();
			m_tipDlg = null;
		}
		AlertDialog.Builder dlgOK = new AlertDialog.Builder(this);
		dlgOK.setTitle(getResources().getString(
				cmsUtils.getRes(this, "tip_dev_set_ok", "string")));
		dlgOK.setCancelable(false);
		String strErr = !m_bRegisteredDevErr ? "" : getResources().getString(
				cmsUtils.getRes(this, "tip_ipc_register_err", "string"))
				+ "\n\n";
		String strTip2 = m_strSetDevWifi != null ? ""
				: m_bRegisteredDevErr ? ""
						: getResources().getString(
								cmsUtils.getRes(this, "tip_dev_set_desc",
										"string"))
								+ m_strIpcName
								+ "\n"
								+ getResources().getString(
										cmsUtils.getRes(this, "cms_dev_id",
												"string")) + m_strIpcDevID
								+ "\n\n";
		String strTip = strErr
				+ strTip2
				+ getResources().getString(
						cmsUtils.getRes(this, "tip_ipc_set_token_ok", "string"));
		dlgOK.setMessage(strTip);
		dlgOK.setPositiveButton(
				cmsUtils.getRes(this, "btn_cam_ok", "string"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent myCamIntent = new Intent(SetupDevActivity.this,
								cmsUtils.getNextActivity() != null ? cmsUtils
										.getNextActivity() : MainActivity.class);
						myCamIntent.putExtra("scan_dev", m_strIpcDevID);
						myCamIntent.putExtra("scan_dev_streamid", m_strStreamID);
						startActivity(myCamIntent);
						finish();
					}
				});
		dlgOK.create().show();
	}
}
