package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.ui.switchButton.SwitchButton;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class cmsMenu {

	static AlertDialog m_cmsDlg = null;
	static ProgressDialog m_cmsConnDlg = null;
	private static int m_iSensConfIndex = 0;

	// Packs the six MAC bytes into a 48-bit device id
	public static String getDevIDByMac(String strMac, boolean bDirect) {

		String[] strMacB = cmsUtils.split(strMac, ":");
		String strTemp = "";
		int iLen = strMacB.length;
		for (int i = 0; i < iLen; i++) {
			strTemp += strMacB[i];
		}

		int[] bnatid = new int[6];
		byte[] b = cmsUtils.hexStringToBytes(strTemp);
		for (int i = 0; i < 6; i++) {
			bnatid[i] = b[i];
			bnatid[i] &= 0xFF;
		}
		if (bDirect)
			bnatid[0] -= 2;
		long tInt1 = bnatid[0] << 8 | bnatid[1];
		long tInt2 = ((bnatid[2] << 24) | (bnatid[3] << 16) | (bnatid[4] << 8) | bnatid[5]);
		long natid = tInt1 << 32 | (tInt2 & 0xFFFFFFFFL);

		return Long.toString(natid);
	}

	public static String getDevIDByMac(byte[] b) {
		int[] bnatid = new int[6];

		for (int i = 0; i < 6; i++) {
			bnatid[i] = b[i];
			bnatid[i] &= 0xFF;
		}

		long tInt1 = bnatid[0] << 8 | bnatid[1];
		long tInt2 = ((bnatid[2] << 24) | (bnatid[3] << 16) | (bnatid[4] << 8) | bnatid[5]);
		long natid = tInt1 << 32 | (tInt2 & 0xFFFFFFFFL);

		String ret = Long.toString(natid);

		Log.d("cmsdev", "log" + " natid=" + ret);

		return ret;
	}

	public static byte[] getMacByDevID(String strDevID) {
		long natid = Long.parseLong(strDevID);

		long lInt1 = (natid >> 32);
		long lInt2 = (natid & 0xFFFFFFFFL);

		byte[] bMac = new byte[6];
		// 只用到前16为
		bMac[0] = (byte) ((lInt1 >> 8) & 0xFF);
		bMac[1] = (byte) ((lInt1) & 0xFF);
		bMac[2] = (byte) ((lInt2 >> 24) & 0xFF);
		bMac[3] = (byte) ((lInt2 >> 16) & 0xFF);
		bMac[4] = (byte) ((lInt2 >> 8) & 0xFF);
		bMac[5] = (byte) ((lInt2) & 0xFF);

		return bMac;
	}

	public static String getVerInfo(Context c, byte[] bParams) {
		String strT = null;
		if (bParams != null && bParams.length >= 122) {
			byte[] intV = new byte[4];
			strT = "";

			for (int i = 32; i < 36; i++) {
				intV[3 - (i - 32)] = bParams[i];
			}

			strT += c.getResources().getString(cmsUtils.getRes(c, "cms_sys_version", "string"));
			strT += Float.toString(cmsUtils.ByteArrayToint(intV) / 1000.0f);
			strT += "\n";

			for (int i = 36; i < 40; i++) {
				intV[3 - (i - 36)] = bParams[i];
			}

			int ibuildDate = cmsUtils.ByteArrayToint(intV);

			// Build date is packed as year-since-1984 (6 bits), month (4 bits), day (5 bits)
			int iY = ((ibuildDate >> 26) & 0x3F) + 1984;
			int iM = ((ibuildDate >> 22) & 0x0F);
			int iD = ((ibuildDate >> 17) & 0x1F);

			strT += c.getResources().getString(cmsUtils.getRes(c, "cms_build_date", "string"));
			strT += Integer.toString(iY) + "-" + Integer.toString(iM) + "-" + Integer.toString(iD);
			strT += "\n";

			for (int i = 64; i < 68; i++) {
				intV[i - 64] = bParams[i];
			}

			InetAddress ip = null;
			String strIp = null;
			try {
				ip = InetAddress.getByAddress(intV);
				strIp = ip.toString();
				if (strIp.substring(0, 1).equals("/")) {
					strIp = strIp.substring(1);
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}

			strT += c.getResources().getString(cmsUtils.getRes(c, "cms_ip_addr", "string"));
			strT += strIp;
			strT += "\n";

			String strMAC = "";
			int[] bnatid = new int[6];

			for (int i = 68; i < 74; i++) {
				bnatid[i - 68] = bParams[i];
				bnatid[i - 68] &= 0xFF;
				String sTemp = Integer.toHexString(bParams[i] & 0xFF);
				if (sTemp.length() == 1) {
					sTemp = "0" + sTemp;
				}
				strMAC += sTemp + ":";
			}
			strMAC = strMAC.substring(0, strMAC.lastIndexOf(":"));

			strT += c.getResources().getString(cmsUtils.getRes(c, "cms_mac_addr", "string"));
			strT += strMAC;
			strT += "\n";

			strT += c.getResources().getString(cmsUtils.getRes(c, "cms_dev_id", "string"));
			strT += getDevIDByMac(strMAC, false);
			strT += "\n";
		}
		return strT;
	}

	private static String getDevIP(byte[] bParams) {
		if (bParams != null && bParams.length >= 122) {
			byte[] intV = new byte[4];

			for (int i = 64; i < 68; i++) {
				intV[i - 64] = bParams[i];
			}

			InetAddress ip = null;
			String strIp = null;
			try {
				ip = InetAddress.getByAddress(intV);
				strIp = ip.toString();
				if (strIp.substring(0, 1).equals("/")) {
					strIp = strIp.substring(1);
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}

			return strIp;
		}
		return null;
	}

	private static String getDebugInfo(Context c, byte[] bParams) {
		String strT = "";
		try {
			if (bParams != null && bParams.length >= 72) {
				String strDebug = c.getResources().getString(cmsUtils.getRes(c, "cms_iermu_debug_info", "string")) + "：\n";

				for (int i = 40; i < 72; i++) {
					String strTemp = Integer.toHexString(bParams[i] & 0xFF);

					if (strTemp.length() < 2) {
						strTemp = "0" + strTemp;
					}

					strDebug += strTemp + " ";
				}

				strT += c.getResources().getString(cmsUtils.getRes(c, "cms_sys_version", "string"));
				strT += Float.toString(cmsUtils.decodeShort(bParams, 0) / 1000.0f);
				strT += "_" + Integer.toString(bParams[2] & 0xFF);
				strT += "_" + Integer.toString(bParams[3]);
				strT += "\n";
				strT += "Wifi SSID：" + new String(bParams, 8, 32).trim() + "\n";
				strT += c.getResources().getString(cmsUtils.getRes(c, "cms_iermu_wifi_signal", "string")) + "：";
				strT += Integer.toString((cmsUtils.ByteArrayToint(bParams, 4) >> 16) & 0xFF) + "\n";
				strT += strDebug;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strT;
	}

	public static void setDevShare(final Context c, final String strDevID, final String strToken, String sShareType, final Handler h, final String strDevDesc) {
		try {

			if (m_cmsDlg != null) {
				m_cmsDlg.dismiss();
				m_cmsDlg = null;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			LayoutInflater factory = LayoutInflater.from(c);
			final View textEntryView = factory.inflate(cmsUtils.getRes(c, "activity_share_dev", "layout"), null);

			builder.setTitle(strDevDesc);
			builder.setView(textEntryView);

			RadioButton rbtnShareDevPub = (RadioButton) textEntryView.findViewById(cmsUtils.getRes(c, "share_dev_pub", "id"));
			RadioButton rbtnShareDevPrv = (RadioButton) textEntryView.findViewById(cmsUtils.getRes(c, "share_dev_private", "id"));
			RadioButton rbtnShareDevCancel = (RadioButton) textEntryView.findViewById(cmsUtils.getRes(c, "share_dev_cancel", "id"));

			if (sShareType.equals("1")) {
				rbtnShareDevPub.setChecked(true);
			} else if (sShareType.equals("2")) {
				rbtnShareDevPrv.setChecked(true);
			} else {
				rbtnShareDevCancel.setChecked(true);
			}
			final RadioButton m_rbCancel = rbtnShareDevCancel;
			final String m_strShareType = sShareType;
			final String m_strDevDesc = strDevDesc;
			final Context m_c = c;
			final RadioButton m_rbPub = rbtnShareDevPub;
			final Handler m_w_handler = h;
			final String m_strToken = strToken;
			final String m_strDevID = strDevID;

			builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					String strNewShareType = "0";

					if (m_rbCancel.isChecked()) {
						strNewShareType = "0";
					} else if (m_rbPub.isChecked()) {
						strNewShareType = "1";
					} else {
						strNewShareType = "2";
					}

					if (!m_strShareType.equals(strNewShareType)) {

						if (!strNewShareType.equals("0")) {
							cmsSystem.cmsDevPublic(m_c, m_strDevDesc, m_strToken, m_strDevID, strNewShareType, m_w_handler);
						} else {
							cmsSystem.cmsDevCancelPublic(m_c, m_strDevDesc, m_strToken, m_strDevID, m_w_handler);
						}

					}

				}
			});

			builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);

			builder.setCancelable(true);

			m_cmsDlg = builder.create();

			m_cmsDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (m_cmsDlg != null) {

						m_cmsDlg.dismiss();
						m_cmsDlg = null;
					}
				}
			});

			m_cmsDlg.show();

		} catch (Exception e) {
			Toast.makeText(c, c.getResources().getString(cmsUtils.getRes(c, "tip_net_error", "string")), Toast.LENGTH_SHORT).show();
		}
	}

	public static void getLedOnOff(Context c, String strDevID, String strToken) {
		cmsCmdStruct cmsData = new cmsCmdStruct();
		cmsData.cmsMainCmd = 74;
		cmsData.cmsSubCmd = 43;
		m_iSensConfIndex = 1;
		getDevDataThread(c, strDevID, strToken, cmsData);
	}

	public static void setStatusLedParams(final Context c, final cmsCmdStruct cmsData, final String strDevID, final String strToken) {

		if (cmsData.bParams != null) {
			try {

				AlertDialog.Builder builder = new AlertDialog.Builder(c);
				LayoutInflater factory = LayoutInflater.from(c);
				View textEntryView = factory.inflate(cmsUtils.getRes(c, "cms_nor_win", "layout"), null);
				LinearLayout layout_main = (LinearLayout) textEntryView.findViewById(cmsUtils
						.getRes(c, "layout_main_win", "id"));

				String strText = c.getResources().getString(cmsUtils.getRes(c, "dev_param_ad_led_on", "string")) + "：";

				TextView tvTip = new TextView(c);
				tvTip.setText(strText);
				tvTip.setPadding(10, 5, 5, 5);
				tvTip.setTextSize(18);

				final SwitchButton ckLedOn = new SwitchButton(c);
				ckLedOn.setChecked(cmsData.bParams[1] == 0);

				RelativeLayout _layout = new RelativeLayout(c);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				_layout.setLayoutParams(layoutParams);
				_layout.setPadding(20, 0, 10, 0);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

				_layout.addView(tvTip, layoutParams);

				layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				_layout.addView(ckLedOn, layoutParams);

				layout_main.addView(_layout);

				builder.setTitle(cmsUtils.getRes(c, "dev_param_ad_led_set", "string"));
				builder.setView(textEntryView);

				builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						for (int i = 0; i < cmsData.bParams.length; i++) {
							cmsData.bParams[i] = -1;
						}

						cmsData.bParams[1] = (byte) (ckLedOn.isChecked() ? 0 : 1);

						cmsData.cmsMainCmd = 75;
						setDevParam(c, cmsData, strDevID, strToken);
					}
				});

				builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
				builder.setCancelable(true);
				builder.create().show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(c, c.getResources().getString(cmsUtils.getRes(c, "tip_net_error", "string")), Toast.LENGTH_SHORT).show();
			}
		}

	}

	public static void getDevOnOff(final Context c, final String strDevID, final String strStreamID, final String strToken, final AlertDialog dlgMenu, final Handler h_list) {

		final Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (m_cmsConnDlg != null) {
					m_cmsConnDlg.dismiss();
					m_cmsConnDlg = null;
				}
				if (msg.what == 0) {
					cmsCmdStruct cmsData = (cmsCmdStruct) msg.obj;
					if ((cmsData.bParams[2] & 0xFF) == 255) {
						new AlertDialog.Builder(c)
								.setTitle(cmsUtils.getRes(c, "dev_rec_set", "string"))
								.setMessage(cmsUtils.getRes(c, "dev_ver_update_err", "string"))
								.show();
					} else {
						setDevOnOff(c, cmsData, strDevID, strStreamID, strToken, dlgMenu, h_list);
					}
				} else if (msg.what == -1) {
					String strErrTip = (String) msg.obj;

					Toast.makeText(c, strErrTip, Toast.LENGTH_SHORT).show();
				} else if (msg.what == -2) {

					new AlertDialog.Builder(c)
							.setTitle(cmsUtils.getRes(c, "app_name", "string"))
							.setMessage(cmsUtils.getRes(c, "dev_ver_update_err", "string"))
							.show();
				}

			}
		};

		showConnTip(c);

		new Thread(new Runnable() {

			@Override
			public void run() {
				cmsCmdStruct struct = new cmsCmdStruct();
				struct.cmsMainCmd = 74;
				struct.cmsSubCmd = 40;

				int ret = getDevData(strDevID, strToken, struct);

				String strErrTip = c.getString(cmsUtils.getRes(c, "tip_dev_conn_err", "string"));

				Message msg = new Message();
				msg.what = ret;
				msg.obj = ret != 0 ? strErrTip : struct;
				h.sendMessage(msg);
			}

		}).start();

	}

	static void showSetDevOnoffDlg(final Context c, final cmsCmdStruct cmsData, final String strDevID, final String strToken, final Handler h_cam,
			final boolean bcheck) {

		final Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (m_cmsConnDlg != null) {
					m_cmsConnDlg.dismiss();
					m_cmsConnDlg = null;
				}

				if (msg.what == 0) {

					if (h_cam != null) {
						Message msg2 = new Message();
						msg2.obj = bcheck;

						h_cam.sendMessage(msg2);
					}

				} else if (msg.what == -1) {
					String strErrTip = (String) msg.obj;

					Toast.makeText(c, strErrTip, Toast.LENGTH_SHORT).show();
				} else if (msg.what == -2) {
					if (h_cam != null) {
						Message msg2 = new Message();
						msg2.obj = !bcheck;

						h_cam.sendMessage(msg2);
					}
				}

			}
		};

		new AlertDialog.Builder(c).setTitle(cmsUtils.getRes(c, "dev_on_off", "string")).setMessage(cmsUtils.getRes(c, "cms_task_devon_tip", "string"))
				.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Task table: count byte, 7 workday flags, then 12 bytes per task
						int iLen = cmsData.bParams[0];
						boolean[] b_workDay = new boolean[7];

						for (int i = 0; i < 7; i++) {
							b_workDay[i] = cmsData.bParams[i + 1] == 1;
						}

						ArrayList<cmsUtils.cmsTaskStruct> myTasks = new ArrayList<cmsUtils.cmsTaskStruct>();

						for (int i = 0; i < iLen; i++) {
							cmsUtils.cmsTaskStruct myTask = new cmsUtils.cmsTaskStruct();

							myTask.bOn = cmsData.bParams[i * 12 + 8] == 5;
							myTask.iDayType = cmsData.bParams[i * 12 + 8 + 1];
							myTask.iTaskType = cmsUtils.decodeShort(cmsData.bParams, i * 12 + 8 + 2);
							myTask.iStartT = cmsUtils.ByteArrayToint(cmsData.bParams, i * 12 + 8 + 4);
							myTask.iEndT = cmsUtils.ByteArrayToint(cmsData.bParams, i * 12 + 8 + 8);

							if (((myTask.iTaskType >> 1) & 0xFF) == 1 && myTask.bOn) {
								myTask.bOn = false;
							}

							myTasks.add(myTask);
						}

						iLen = (byte) myTasks.size();

						byte[] b = new byte[iLen * 12 + 8];

						b[0] = (byte) iLen;
						for (int i = 1; i < 8; i++) {
							b[i] = (byte) (b_workDay[i - 1] ? 1 : 0);
						}

						for (int i = 0; i < iLen; i++) {
							b[i * 12 + 8] = (byte) (myTasks.get(i).bOn ? 5 : 1);
							b[i * 12 + 8 + 1] = myTasks.get(i).iDayType;
							b[i * 12 + 8 + 2] = (byte) ((myTasks.get(i).iTaskType >> 8) & 0xFF);
							b[i * 12 + 8 + 3] = (byte) ((myTasks.get(i).iTaskType) & 0xFF);

							byte[] bT_s = cmsUtils.htonl(myTasks.get(i).iStartT);
							byte[] bT_e = cmsUtils.htonl(myTasks.get(i).iEndT);

							System.arraycopy(bT_s, 0, b, i * 12 + 8 + 4, 4);
							System.arraycopy(bT_e, 0, b, i * 12 + 8 + 8, 4);
						}

						cmsCmdStruct cmsTask = new cmsCmdStruct();
						cmsTask.cmsMainCmd = 75;
						cmsTask.cmsSubCmd = 51;
						cmsTask.bParams = b;

						setDevParam(c, cmsTask, strDevID, strToken, h);

					}
				}).setNegativeButton(cmsUtils.getRes(c, "btn_cam_cancel", "string"), null).show();

	}

	static void setDevOnParams(final Context c, final cmsCmdStruct cmsData, final String strDevID, final String strToken, final Handler h_cam,
			final boolean bcheck) {

		final Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (m_cmsConnDlg != null) {
					m_cmsConnDlg.dismiss();
					m_cmsConnDlg = null;
				}

				if (msg.what == 0) {

					if (h_cam != null) {
						Message msg2 = new Message();
						msg2.obj = bcheck;

						h_cam.sendMessage(msg2);
					}

				} else if (msg.what == -1) {
					String strErrTip = c.getString(cmsUtils.getRes(c, "tip_dev_conn_err", "string"));

					Toast.makeText(c, strErrTip, Toast.LENGTH_SHORT).show();
					if (h_cam != null) {
						Message msg2 = new Message();
						msg2.obj = !bcheck;

						h_cam.sendMessage(msg2);
					}
				} else if (msg.what == -2) {
					if (h_cam != null) {
						Message msg2 = new Message();
						msg2.obj = !bcheck;

						h_cam.sendMessage(msg2);
					}
				}

			}
		};

		cmsData.cmsMainCmd = 72;
		cmsData.cmsSubCmd = bcheck ? (byte) 13 : (byte) 12;
		cmsData.bParams = null;

		new Thread(new Runnable() {

			@Override
			public void run() {
				int ret = getDevData(strDevID, strToken, cmsData);

				h.sendEmptyMessage(ret);
			}

		}).start();

	}

	static boolean isDevOnTask(cmsCmdStruct cmsData) {
		boolean ret = false;
		boolean bNoTask = false;
		if (cmsData.bParams.length <= 8)
			bNoTask = true;
		
		if(!bNoTask){
			int iLen = cmsData.bParams[0];
			boolean[] b_workDay = new boolean[7];
	
			for (int i = 0; i < 7; i++) {
				b_workDay[i] = cmsData.bParams[i + 1] == 1;
	
			}
	
			ArrayList<cmsUtils.cmsTaskStruct> myTasks = new ArrayList<cmsUtils.cmsTaskStruct>();
	
			for (int i = 0; i < iLen; i++) {
				cmsUtils.cmsTaskStruct myTask = new cmsUtils.cmsTaskStruct();
	
				myTask.bOn = cmsData.bParams[i * 12 + 8] == 5;
				myTask.iDayType = cmsData.bParams[i * 12 + 8 + 1];
				myTask.iTaskType = cmsUtils.decodeShort(cmsData.bParams, i * 12 + 8 + 2);
				myTask.iStartT = cmsUtils.ByteArrayToint(cmsData.bParams, i * 12 + 8 + 4);
				myTask.iEndT = cmsUtils.ByteArrayToint(cmsData.bParams, i * 12 + 8 + 8);
	
				if (((myTask.iTaskType >> 1) & 0xFF) == 1 && myTask.bOn) {
					return true;
				}
	
				myTasks.add(myTask);
			}
		}
		
		return ret;

	}

}
