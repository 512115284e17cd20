package com.cms.iermu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

// 工具类：资源查找、字节与时间转换、摄像机命令、局域网搜索
public class cmsUtils {

	public static int iTzOffset = 0;          // 发往PCS的时间偏移(秒)
	public static boolean m_bCmsApp = false;  // true: 设置摄像机时写入本应用的AK/SK

	private static Context m_context;         // 应用上下文，getRes时记下

	public static class baiduDevStruct {
		public boolean bMycam;
		public String devID, devDesc, devStreamID, devThumbnail, devShare, devShareID, devShareUK;
		public int devStatus, devRecDay;
		public long devExpireTime;
		public byte m_bLiveMode;
	}

	public static class authUserStruct {
		public String strUID, strUName;
		public int iAuthCode;
		public long iTime;
	}

	public static class cmsTaskStruct {
		public boolean bOn;
		public byte iDayType;
		public short iTaskType;
		public int iStartT, iEndT;
	}

	public static class baiduFileStruct {
		public String strName, strCtime, strMtime, strSize;
	}

	public static class baiduUserStruct {
		public String strUID, strUName, strThumbUrl;
	}

	public static class baiduLiveUrlStruct {
		public String strDevDesc, strLiveUrl, strStatus;
	}

	public static class cmsDmfStruct {
		public String sDevID, sUser, sTime, sData;
	}

	// 云台方向，依次对应PTZ子命令 3,4,1,2,11,12
	public enum PanDirection { LEFT, RIGHT, UP, DOWN, ZOOM_IN, ZOOM_OUT }

	public static int getRes(Context c, String strName, String strType) {
		m_context = c.getApplicationContext();
		return c.getResources().getIdentifier(strName, strType, c.getPackageName());
	}

	public static String getIermuToken() {
		return null; // 本应用只用百度帐号登录
	}

	// 添加摄像机后打开的界面，null为默认(摄像机列表)
	public static Class<?> getNextActivity() {
		return null;
	}

	// 应用的密钥取自AndroidManifest.xml的meta-data: ""=appid, a=API key, s=secret key, p=签名密钥, f=设备认证类型, w=微博签名token
	public static String getMetaValue(String strKey) {
		if (m_context == null)
			return null;
		try {
			ApplicationInfo ai = m_context.getPackageManager().getApplicationInfo(
					m_context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			Object v = meta == null ? null : meta.get("iermu_key_" + (strKey.length() == 0 ? "appid" : strKey));
			return v == null ? null : v.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	// keep为true时按钮点击后对话框不关闭
	public static void setDlgShow(Dialog dlg, boolean bKeep) {
		if (dlg == null)
			return;
		try {
			Field field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dlg, !bKeep);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 进度框背景不要太暗
	public static void setPrgDlg(ProgressDialog dlg) {
		if (dlg != null && dlg.getWindow() != null)
			dlg.getWindow().setDimAmount(0.2f);
	}

	public static void shareText(Context c, String strTitle, String strText) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
		intent.putExtra(Intent.EXTRA_TEXT, strText);
		c.startActivity(Intent.createChooser(intent, strTitle));
	}

	public static int getDevDip(int iDip, Context c) {
		return (int) (iDip * c.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getIMSI(Context c) {
		try {
			return ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getDevIMEI() {
		try {
			String ret = ((TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return ret == null ? "" : ret;
		} catch (RuntimeException e) { // 无权限，或还不知道应用上下文
			return "";
		}
	}

	// 从剪贴板取好友用showGetAuthCode发来的授权信息 {uid, 名称}
	public static String[] getAuthInfo(Context c, String strUser) {
		String[] ret = {"", ""};
		ClipData clip = ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0)
			return ret;
		String[] strTips = {c.getString(getRes(c, "telecom_auth_uid", "string")) + "：",
				c.getString(getRes(c, "telecom_auth_uname", "string")) + "："};
		for (String strLine : split(clip.getItemAt(0).coerceToText(c).toString(), "\n")) {
			for (int i = 0; i < 2; i++) {
				if (strLine.startsWith(strTips[i]))
					ret[i] = strLine.substring(strTips[i].length()).trim();
			}
		}
		return ret;
	}

	public static boolean getMobileDataStatus(Context c, String strGetter) {
		try {
			ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			Method m = ConnectivityManager.class.getMethod(strGetter);
			return (Boolean) m.invoke(cm);
		} catch (Exception e) {
			return false;
		}
	}

	public static void setMobileDataStatus(Context c, boolean bOn) {
		try {
			ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			Method m = ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class);
			m.invoke(cm, bOn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 字面分隔(非正则)，保留空串
	public static String[] split(String str, String strSep) {
		ArrayList<String> ret = new ArrayList<String>();
		int iS = 0, iE;
		while ((iE = str.indexOf(strSep, iS)) >= 0) {
			ret.add(str.substring(iS, iE));
			iS = iE + strSep.length();
		}
		ret.add(str.substring(iS));
		return ret.toArray(new String[ret.size()]);
	}

	public static boolean isNumeric(String str) {
		return str.matches("[0-9]+");
	}

	public static int toint(String str, int iDefault) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return iDefault;
		}
	}

	public static int setOption(int iBits, int iOption, boolean bOn) {
		return bOn ? (iBits | iOption) : (iBits & ~iOption);
	}

	/************************ 字节转换 ************************/
	// bNet: true为网络字节序(高位在前)，false为低位在前
	public static int ByteArrayToint(byte[] b, int iOff, boolean bNet) {
		int ret = 0;
		for (int i = 0; i < 4; i++)
			ret = (ret << 8) | (b[iOff + (bNet ? i : 3 - i)] & 0xFF);
		return ret;
	}

	public static int ByteArrayToint(byte[] b, int iOff) {
		return ByteArrayToint(b, iOff, true);
	}

	public static int ByteArrayToint(byte[] b) {
		return ByteArrayToint(b, 0, true);
	}

	public static float ByteArrayToFloat(byte[] b, int iOff) {
		return Float.intBitsToFloat(ByteArrayToint(b, iOff, false));
	}

	public static short decodeShort(byte[] b, int iOff) {
		return (short) (((b[iOff] & 0xFF) << 8) | (b[iOff + 1] & 0xFF));
	}

	public static byte[] htonl(int v) {
		return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
	}

	// 低位在前，与ByteArrayToint(b, off, false)相对
	public static byte[] getByteFromInt(int v) {
		return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
	}

	public static byte[] hexStringToBytes(String strHex) {
		byte[] ret = new byte[strHex.length() / 2];
		for (int i = 0; i < ret.length; i++)
			ret[i] = (byte) Integer.parseInt(strHex.substring(i * 2, i * 2 + 2), 16);
		return ret;
	}

	private static String bytesToHex(byte[] b) {
		StringBuilder ret = new StringBuilder();
		for (byte v : b)
			ret.append(String.format("%02x", v & 0xFF));
		return ret.toString();
	}

	public static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
	}

	// 摄像机命令，经PCS(method=control)或RTMP发送
	public static String getUserCmdJSON(int iMainCmd, byte bSubCmd, byte[] bParams) {
		return "{\"main_cmd\":" + iMainCmd + ",\"sub_cmd\":" + (bSubCmd & 0xFF)
				+ ",\"param_len\":" + (bParams == null ? 0 : bParams.length)
				+ ",\"params\":\"" + (bParams == null ? "" : bytesToHex(bParams)) + "\"}";
	}

	public static String MD5(String str) {
		try {
			return bytesToHex(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// 微博摄像机接口签名: sha1(排序后的 token、timestamp、nonce)
	public static String getWbSign(String strTime, String strNonce) {
		String[] items = {getMetaValue("w"), strTime, strNonce};
		Arrays.sort(items);
		try {
			return bytesToHex(MessageDigest.getInstance("SHA-1").digest((items[0] + items[1] + items[2]).getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// 把地址中的主机名换成IP
	public static String getIpByHost(String strUrl) throws UnknownHostException {
		int iS = strUrl.indexOf("://") + 3;
		int iE = iS;
		while (iE < strUrl.length() && strUrl.charAt(iE) != ':' && strUrl.charAt(iE) != '/')
			iE++;
		String strIP = InetAddress.getByName(strUrl.substring(iS, iE)).getHostAddress();
		return strUrl.substring(0, iS) + strIP + strUrl.substring(iE);
	}

	/************************ 时间 ************************/
	// bDate: "年-月-日"，否则"时:分:秒"
	public static int[] getYMDHmS(String str, boolean bDate) {
		String[] items = split(str.trim(), bDate ? "-" : ":");
		int[] ret = new int[3];
		for (int i = 0; i < 3 && i < items.length; i++)
			ret[i] = Integer.parseInt(items[i].trim());
		return ret;
	}

	// 任务时间 (时<<16)|(分<<8)|秒
	public static String getCmsTaskTime(int iTime) {
		return String.format("%02d:%02d:%02d", (iTime >> 16) & 0xFF, (iTime >> 8) & 0xFF, iTime & 0xFF);
	}

	// 设备时间: 年-1984(6位) 月(4位) 日(5位) 时(5位) 分(6位) 秒(6位)
	private static int getCmsTime(Calendar cal) {
		return ((cal.get(Calendar.YEAR) - 1984) << 26) | ((cal.get(Calendar.MONTH) + 1) << 22)
				| (cal.get(Calendar.DAY_OF_MONTH) << 17) | (cal.get(Calendar.HOUR_OF_DAY) << 12)
				| (cal.get(Calendar.MINUTE) << 6) | cal.get(Calendar.SECOND);
	}

	private static Calendar getCalendar(String strDatetime, int iDay) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date2Timestamp(strDatetime));
		cal.add(Calendar.DAY_OF_MONTH, iDay);
		return cal;
	}

	// "yyyy-MM-dd HH:mm:ss" 加 iDay 天
	public static int getCmsTime(String strDatetime, int iDay) {
		return getCmsTime(getCalendar(strDatetime, iDay));
	}

	// 第 iDay 天(从1起)的最后一秒
	public static int getCmsMaxTime(String strDatetime, int iDay) {
		Calendar cal = getCalendar(strDatetime, iDay - 1);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		return getCmsTime(cal);
	}

	public static String getDateFromByte(byte[] b, int iOff, boolean bNet) {
		int t = ByteArrayToint(b, iOff, bNet);
		return String.format("%04d-%02d-%02d", ((t >> 26) & 0x3F) + 1984, (t >> 22) & 0x0F, (t >> 17) & 0x1F);
	}

	public static String getDateFromByte(byte[] b, int iOff) {
		return getDateFromByte(b, iOff, false);
	}

	public static String getTimeFromByte(byte[] b, int iOff, boolean bNet) {
		int t = ByteArrayToint(b, iOff, bNet);
		return String.format("%02d:%02d:%02d", (t >> 12) & 0x1F, (t >> 6) & 0x3F, t & 0x3F);
	}

	// 录像时长(秒，低位在前) -> "时:分:秒"
	public static String getTimeLen(byte[] b, int iOff) {
		int iLen = ByteArrayToint(b, iOff, false);
		return String.format("%02d:%02d:%02d", iLen / 3600, iLen / 60 % 60, iLen % 60);
	}

	public static String getNewTime(String strTime, String strLen) {
		int[] t = getYMDHmS(strTime, false);
		int[] l = getYMDHmS(strLen, false);
		int iSec = (t[0] + l[0]) * 3600 + (t[1] + l[1]) * 60 + t[2] + l[2];
		return String.format("%02d:%02d:%02d", iSec / 3600, iSec / 60 % 60, iSec % 60);
	}

	// 毫秒，格式错时为0
	public static long date2Timestamp(String strDatetime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strDatetime).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	public static String timeStamp2Date(long lSec) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lSec * 1000));
	}

	/************************ 局域网搜索 ************************/
	// 组播地址取系统属性 iermu.msearch.addr，默认 239.255.255.250:1900
	private static void sendSearch(DatagramSocket sock, String strST) throws Exception {
		String[] addr = split(System.getProperty("iermu.msearch.addr", "239.255.255.250:1900"), ":");
		byte[] b = ("M-SEARCH * HTTP/1.1\r\nHOST: " + addr[0] + ":" + addr[1] + "\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: "
				+ strST + "\r\n\r\n").getBytes("UTF-8");
		sock.send(new DatagramPacket(b, b.length, InetAddress.getByName(addr[0]), Integer.parseInt(addr[1])));
	}

	// 搜索有线摄像机(strDevID为null时搜索全部)，iWait为等待应答的时间(100毫秒为单位)。
	// 每台摄像机应答一行 "设备ID/型号/mode=N/led=N/err=N"，返回 "IP/"+应答，多台以"\n"分隔；无应答返回null
	public static String SendMSearchMessage(String strDevID, int iWait) {
		StringBuilder ret = new StringBuilder();
		DatagramSocket sock = null;
		try {
			sock = new DatagramSocket();
			sendSearch(sock, "iermu:" + (strDevID == null ? "all" : strDevID));
			long lEnd = System.currentTimeMillis() + iWait * 100L;
			byte[] buf = new byte[1024];
			while (System.currentTimeMillis() < lEnd) {
				sock.setSoTimeout((int) Math.max(1, lEnd - System.currentTimeMillis()));
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				try {
					sock.receive(p);
				} catch (SocketTimeoutException e) {
					break;
				}
				String strLine = new String(p.getData(), 0, p.getLength(), "UTF-8").trim();
				if (strDevID == null || strLine.startsWith(strDevID + "/"))
					ret.append(ret.length() > 0 ? "\n" : "").append(p.getAddress().getHostAddress()).append("/").append(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sock != null)
				sock.close();
		}
		return ret.length() == 0 ? null : ret.toString();
	}

	// 向局域网发出NAS(媒体服务器)搜索
	public static void SendNasSearchMsg() {
		DatagramSocket sock = null;
		try {
			sock = new DatagramSocket();
			sendSearch(sock, "urn:schemas-upnp-org:device:MediaServer:1");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sock != null)
				sock.close();
		}
	}
}
