package com.cms.iermu.cms;

import android.content.Context;

import com.cms.iermu.HttpRequestUtil;
import com.cms.iermu.baidu.utils;
import com.cms.iermu.database.DevRow;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * 局域网直连摄像机的命令通道(TCP，连到 DevRow 的 url:port)。
 *
 * 报文(两个方向相同，整数均为网络字节序):
 *   int32 长度(其后的字节数) | int32 主命令 | int32 子命令(0~255) | int32 结果(请求填0；应答0为成功，其他为拒绝) | 参数
 * 连接后先登录: 主命令0、子命令0，参数为用户名(32字节，不足补0)+密码(32字节)，摄像机应答结果0才可继续。
 * 之后每个请求得到一个应答，取参数(74/N、66/N等)时应答的参数就是参数块。
 * 连接保持到closeConn()或出错为止，下次请求时重新连接登录。
 */
public class cmsNetUtils {
	private DevRow m_dev;
	private boolean m_bNat;
	private Socket m_sock;
	private DataInputStream m_in;
	private DataOutputStream m_out;

	public cmsNetUtils() {
	}

	// bNat为true时经中转服务器(nat_server:nat_port)，否则直连url:port
	public void setNatConn(boolean bNat, DevRow dev) {
		closeConn();
		m_bNat = bNat;
		m_dev = dev;
	}

	public cmsCmdStruct getDevParam(Context c, cmsCmdStruct cmsData) {
		return exchange(cmsData);
	}

	public boolean setDevParam(Context c, cmsCmdStruct cmsData) {
		return exchange(cmsData) != null;
	}

	public boolean cmsExecCMD(Context c, cmsCmdStruct cmsData) {
		return exchange(cmsData) != null;
	}

	public synchronized void closeConn() {
		try {
			if (m_sock != null)
				m_sock.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		m_sock = null;
	}

	private synchronized cmsCmdStruct exchange(cmsCmdStruct cmsData) {
		try {
			if (m_sock == null) {
				m_sock = new Socket();
				m_sock.connect(new InetSocketAddress(m_bNat ? m_dev.nat_server : m_dev.url,
						Integer.parseInt(m_bNat ? m_dev.nat_port : m_dev.port)), 5000);
				m_sock.setSoTimeout(10000);
				m_in = new DataInputStream(m_sock.getInputStream());
				m_out = new DataOutputStream(m_sock.getOutputStream());
				byte[] bLogin = new byte[64];
				byte[] bUser = m_dev.username.getBytes();
				byte[] bPwd = m_dev.password.getBytes();
				System.arraycopy(bUser, 0, bLogin, 0, Math.min(32, bUser.length));
				System.arraycopy(bPwd, 0, bLogin, 32, Math.min(32, bPwd.length));
				if (send(0, 0, bLogin) == null) {
					closeConn();
					return null;
				}
			}
			return send(cmsData.cmsMainCmd, cmsData.cmsSubCmd & 0xFF, cmsData.bParams);
		} catch (Exception e) {
			e.printStackTrace();
			closeConn();
			return null;
		}
	}

	private cmsCmdStruct send(int iMainCmd, int iSubCmd, byte[] bParams) throws IOException {
		int iLen = bParams == null ? 0 : bParams.length;
		m_out.writeInt(12 + iLen);
		m_out.writeInt(iMainCmd);
		m_out.writeInt(iSubCmd);
		m_out.writeInt(0);
		if (iLen > 0)
			m_out.write(bParams);
		m_out.flush();

		cmsCmdStruct ret = new cmsCmdStruct();
		iLen = m_in.readInt() - 12;
		ret.cmsMainCmd = m_in.readInt();
		ret.cmsSubCmd = (byte) m_in.readInt();
		int iResult = m_in.readInt();
		ret.bParams = new byte[iLen];
		m_in.readFully(ret.bParams);
		return iResult == 0 ? ret : null;
	}

	// 上传诊断日志到爱耳目服务器
	public static void uploadLog(String strDevID, short sType, String strData) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceid", strDevID);
		params.put("type", Short.toString(sType));
		params.put("data", strData);
		try {
			HttpRequestUtil.sendPostRequest(utils.IERMU_AUTH_URL + "log.php", params, null).getResponseCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
