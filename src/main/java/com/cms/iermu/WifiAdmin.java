package com.cms.iermu;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

// 手机WiFi的操作
public class WifiAdmin {
	private WifiManager m_wifiManager;

	public WifiAdmin(Context c) {
		m_wifiManager = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private WifiInfo getInfo() {
		return m_wifiManager.getConnectionInfo();
	}

	public int checkState() {
		return m_wifiManager.getWifiState();
	}

	public void startScan() {
		m_wifiManager.startScan();
	}

	public List<ScanResult> getWifiList() {
		return m_wifiManager.getScanResults();
	}

	public String getSSID() {
		return getInfo() == null ? null : getInfo().getSSID();
	}

	public String getBSSID() {
		return getInfo() == null ? null : getInfo().getBSSID();
	}

	public int getNetWorkId() {
		return getInfo() == null ? -1 : getInfo().getNetworkId();
	}

	public int getIpAddress() {
		return getInfo() == null ? 0 : getInfo().getIpAddress();
	}

	public int getNetmask() {
		return m_wifiManager.getDhcpInfo().netmask;
	}

	public int getGateway() {
		return m_wifiManager.getDhcpInfo().gateway;
	}

	// iType: 1 无密码，2 WEP，3 WPA
	public WifiConfiguration createWifiInfo(String strSSID, String strPwd, int iType, boolean bRemoveOld) {
		if (bRemoveOld)
			delWifi(strSSID);
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + strSSID + "\"";
		if (iType == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (iType == 2) {
			config.wepKeys[0] = "\"" + strPwd + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			config.preSharedKey = "\"" + strPwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	// 加入并连接
	public boolean addNetWork(WifiConfiguration config) {
		int iNetId = m_wifiManager.addNetwork(config);
		return iNetId >= 0 && m_wifiManager.enableNetwork(iNetId, true);
	}

	public void delWifi(String strSSID) {
		List<WifiConfiguration> configs = m_wifiManager.getConfiguredNetworks();
		if (configs == null)
			return;
		for (WifiConfiguration config : configs) {
			if (("\"" + strSSID + "\"").equals(config.SSID))
				m_wifiManager.removeNetwork(config.networkId);
		}
	}
}
