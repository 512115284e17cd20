package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.database.DevRow;
import com.cms.iermu.database.WebCamCamerasDb;
import com.cms.iermu.ui.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cmsMenu {

	// ordinal -> case index map for cmsUtils.PanDirection, filled by its accessor
	private static int[] $SWITCH_TABLE$com$cms$iermu$cmsUtils$PanDirection;
	static AlertDialog 			m_cmsDlg 		= null;
	static ProgressDialog 		m_cmsConnDlg 	= null;

	public static String checkDev(String strID, final Handler h) {
		String EthDev = null;
		String ret = null;

		int iNum = 0;
		try {
			while (iNum < 3 && EthDev == null) {
				EthDev = cmsUtils.SendMSearchMessage(strID, 20);
				++iNum;
			}
			if (EthDev != null) {
				String strStatus = null;
				String[] strDevs = cmsUtils.split(EthDev, "\n");
				int iLen = strDevs.length; 
				for (int i = 0; i < iLen; ++i) {
					String[] strDev = cmsUtils.split(strDevs[i],"/");
					if (strDev!=null && strDev.length >= 3) {
						String strDevIP = strDev[0];
						String strDevID = strDev[1];
						Log.d("cmsdbg", "find dev type=1, devid=" + strDevID + ", ip=" + strDevIP);
						if (strID.equals(strDevID)) {
							strStatus = strDevs[i];
							break;
						}
					}
				}
				if (h != null) {
					Message msg = new Message();
					msg.what = (strStatus == null ? -1 : 3);
					msg.obj = strStatus;
					h.sendMessage(msg);
				}
				ret = strStatus;
			} else if (h != null) {
				h.sendEmptyMessage(-1);
			}
		} catch(Exception e) {
			
		}
		return ret;
	}
	
	public static String getDevStatus(String strID) {
		String EthDev = null;
		String ret = null;
		
		EthDev = cmsUtils.SendMSearchMessage(strID, 10);
		if (EthDev != null) {
			String strStatus = null;
			String[] strDevs = cmsUtils.split(EthDev, "\n");
			int iLen = strDevs.length; 
			for (int i = 0; i < iLen; ++i) {
				String[] strDev = cmsUtils.split(strDevs[i],"/");
				if (strDev!=null && strDev.length >= 3) {
					String strDevIP = strDev[0];
					String strDevID = strDev[1];
					Log.d("cmsdbg", "find dev type=1, devid=" + strDevID + ", ip=" + strDevIP);
					if (strID.equals(strDevID)) {
						strStatus = strDevs[i];
						break;
					}
				}
			}
			ret = strStatus;
		}
		return ret;
	}
	
	public static void showLiveModeDlg(final Context c, final cmsUtils.baiduDevStruct cam, final String strUid) {
		LayoutInflater factory = LayoutInflater.from(c);
		final View textEntryView = factory.inflate(cmsUtils.getRes(c, "cms_nor_win", "layout"), null);
		LinearLayout layout_main = (LinearLayout)textEntryView.findViewById(cmsUtils.getRes(c, "layout_main_win", "id"));
		
		TextView v1 = new TextView(c);
		v1.setBackgroundResource(cmsUtils.getRes(c, "lightgray", "color"));
		LinearLayout.LayoutParams layout_p2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		layout_p2.gravity = Gravity.CENTER_VERTICAL;
		layout_p2.setMargins(10, 0, 10, 0);
		v1.setLayoutParams(layout_p2);
		
		TextView tvModeTip = new TextView(c);
		tvModeTip.setPadding(10, 5, 10, 20);
		tvModeTip.setTextSize(15);
		tvModeTip.setTextColor(0xFF888888);
		tvModeTip.setText(cmsUtils.getRes(c, "cms_live_mode_tip", "string"));
		
		RadioGroup rdg = new RadioGroup(c);
		rdg.setPadding(10, 5, 5, 20);
		final RadioButton rbbd = new RadioButton(c);
		final RadioButton rblandb = new RadioButton(c);
		final RadioButton rblan = new RadioButton(c);
		
		rbbd.setText(cmsUtils.getRes(c, "cms_live_mode_bd", "string"));
		rblandb.setText(cmsUtils.getRes(c, "cms_live_mode_lanbd", "string"));
		rblan.setText(cmsUtils.getRes(c, "cms_live_mode_lan", "string"));
		rdg.addView(rblandb);
		rdg.addView(rblan);
		layout_main.addView(rdg);
		layout_main.addView(v1);
		layout_main.addView(tvModeTip);
		
		final WebCamCamerasDb dbHelper = new WebCamCamerasDb(c);
		dbHelper.open();
		DevRow dev = dbHelper.fetchDevByNatID(cam.devID);
		if (dev == null) {
			dev = new DevRow();
			dev.nat_id = cam.devID;
			dev.name = cam.devDesc;
			dev.password = strUid;
			dev.type = "bd_iermu";
			dev.url = "";
			dev.liveplay_mode = Integer.toString(5);
			dbHelper.createRow(dev, WebCamCamerasDb.TABLE_DEVS);
			dev = dbHelper.fetchDevByNatID(cam.devID);
		} else {
			if (dev.liveplay_mode != null) {
				cam.m_bLiveMode = Byte.parseByte(dev.liveplay_mode);
			} else {
				dev.liveplay_mode = Integer.toString(5);
				dbHelper.updateRow(dev, WebCamCamerasDb.TABLE_DEVS);
			}
		}

		final DevRow mydev = dev;
		switch(Integer.parseInt(dev.liveplay_mode)) {
			case 5:
				rblan.setChecked(false);
				rblandb.setChecked(true);
				rbbd.setChecked(false);
				break;
				
			case 7:
				rblan.setChecked(true);
				rblandb.setChecked(false);
				rbbd.setChecked(false);
				break;
				
			default:
				rblan.setChecked(false);
				rblandb.setChecked(false);
				rbbd.setChecked(true);
				break;
		}
		rbbd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rblandb.setChecked(false);
					rblan.setChecked(false);
				}
			}
		});
		
		rblandb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rbbd.setChecked(false);
					rblan.setChecked(false);
				}
			}
		});
		
		rblan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rblandb.setChecked(false);
					rbbd.setChecked(false);
				}
			}
		});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(cmsUtils.getRes(c, "cms_live_mode", "string"));
		builder.setView(textEntryView);
		builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int i = 1;
						if (rblan.isChecked()) {
							i = 7;
						} else if (rblandb.isChecked()) {
							i = 5;
						}
						mydev.liveplay_mode = Integer.toString(i);
						dbHelper.updateRow(mydev, WebCamCamerasDb.TABLE_DEVS);
					}
				});
		builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
		if (m_cmsDlg != null) {
			m_cmsDlg.dismiss();
			m_cmsDlg = null;
		}
		m_cmsDlg = builder.create();
		m_cmsDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dbHelper.close();
			}
		});
		m_cmsDlg.show();
	}
	
	static private boolean m_bScanDev 	= false;
	public static void showDevStatus(final Context c, final String strID) {
		if (m_cmsDlg != null) {
			m_cmsDlg.dismiss();
			m_cmsDlg = null;
		}
		final Handler h = new Handler()
        {
			public void handleMessage(Message msg) {
				if (m_cmsConnDlg != null) {
					m_cmsConnDlg.dismiss();
					m_cmsConnDlg = null;
				}
				String strName = "cms_dev_status";
				String strTip = c.getResources().getString(
						cmsUtils.getRes(c, "cms_scan_tip_noipc", "string"));
				if (msg.what == 3) {
					String strStatus = (String)msg.obj;
					String[] strDev = cmsUtils.split(strStatus,"/");
					if (strDev.length >= 6) {
						String strDevIP = strDev[0];
						String strDevID = strDev[1];
						String strMode = 	strDev[3];
						String strLed = 	strDev[4];
						String strErr = 	strDev[5];
						int iMode = Integer.parseInt(strMode.substring(5));
						int iLed  = Integer.parseInt(strLed.substring(4));
						int iErr  = Integer.parseInt(strErr.substring(4));
						String[] strModes = c.getResources().getStringArray(
								cmsUtils.getRes(c, "cms_dev_mode", "array"));
						String[] strLeds = c.getResources().getStringArray(
								cmsUtils.getRes(c, "cms_dev_led", "array"));
						String[] strErrs = c.getResources().getStringArray(
								cmsUtils.getRes(c, "cms_dev_err", "array"));
						String[] strTitle = c.getResources().getStringArray(
								cmsUtils.getRes(c, "cms_dev_status_title", "array"));
						strName = "cms_dev_find";
						String strOk = "";
						if (iMode == 1 && iLed == 2 && iErr == 0) {
							strOk = strErrs[0] + "\n\n";
						}
						strTip = strOk+strTitle[2] + strModes[iMode] + "\n" +
								strTitle[3] + strLeds[iLed] + "\n" +
								strTitle[4] + strErrs[iErr] + "\n" +
								
								strTitle[0] + strDevIP + "\n" +
								strTitle[1] + strDevID;
					}
				}
				if (m_cmsDlg != null) {
					m_cmsDlg.setTitle(cmsUtils.getRes(c, strName, "string"));
					m_cmsDlg.setMessage(strTip);
					if (m_bScanDev && !m_cmsDlg.isShowing()) {
						m_cmsDlg.show();
					}
				}
			}
		};
		m_bScanDev = true;
		
		showConnTip(c);
		m_cmsDlg = new AlertDialog.Builder(c)
		.setTitle("")
		.setMessage("")
		.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), null)
		.create();
		m_cmsDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				m_bScanDev = false;
				m_cmsDlg = null;
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				long iT = 0;
				while (m_cmsDlg != null && m_bScanDev) {
					if ((System.currentTimeMillis() - iT) > 5000) {
						cmsMenu.checkDev(strID, h);
						iT = System.currentTimeMillis();
					} else {
						SystemClock.sleep(500);
					}
				}
			}
		}).start();
	}
	
	public static void showCvrBuy(final Context c, final String strDevID, 
			final String strAccessToken, final pcsErr pcserr) {
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				if (m_cmsConnDlg != null) {
					m_cmsConnDlg.dismiss();
					m_cmsConnDlg = null;
				}
				String strDevOps = (String)msg.obj;
				LayoutInflater factory = LayoutInflater.from(c);
				final View textEntryView = factory.inflate(cms.cmsDlgLayout, null);
				TextView tvTitle = (TextView)textEntryView.findViewById(cms.cmsDlgTitle);
				tvTitle.setText(c.getString(cmsUtils.getRes(c, "cms_drop_tip", "string")));
				tvTitle.setVisibility(View.VISIBLE);

				TextView tvTip = (TextView)textEntryView.findViewById(cms.cmsDlgTip);
				if (strDevOps == null) {
					tvTip.setText(c.getString(cmsUtils.getRes(c, "cms_drop_none", "string")));
				} else {
					tvTip.setText(strDevOps);
				}
				tvTip.setPadding(2, 2, 10, 10);
				tvTip.setVisibility(View.VISIBLE);
				tvTip.setMovementMethod(ScrollingMovementMethod.getInstance());  
				tvTip.setGravity(Gravity.START);
				AlertDialog.Builder builder = new AlertDialog.Builder(c);
				builder.setView(textEntryView);
				builder.setPositiveButton(cmsUtils.getRes(c, "myclip_ok", "string"), null);
				
				builder.show();
			}
		};
		showConnTip(c);
		new Thread(new Runnable() {			
			@Override
			public void run() {
				String strRet = pcs.getCvrStatus(strAccessToken, strDevID, pcserr);
				try {
					JSONObject retMsg = new JSONObject(strRet);
					JSONArray listOps = retMsg.getJSONArray("list");
					int iLen = listOps.length();
					StringBuilder strCvr = new StringBuilder();
					String strCvrTo_tip = c.getString(cmsUtils.getRes(c, "cms_iermu_cvr_op", "string"));
					String strCvrDay_tip = c.getString(cmsUtils.getRes(c, "cms_iermu_cvr_day", "string"));
					String strCvrT_tip = c.getString(cmsUtils.getRes(c, "cms_iermu_cvr_time", "string"));
					c.getString(cmsUtils.getRes(c, "cms_iermu_devid", "string"));
					for (int i = iLen-1; i >= 0; --i) {
						JSONObject myOp = new JSONObject(listOps.getString(i));
						myOp.getString("deviceid");
						String strCvrDay = myOp.getString("cvr_day");
						long lCvrTs = myOp.getLong("start_time");
						long lCvrTe = myOp.getLong("end_time");
						long lCvrTo = myOp.getLong("operate_time");
						String strCvrT = cmsUtils.timeStamp2Date(lCvrTs)+"-\n      "+cmsUtils.timeStamp2Date(lCvrTe);
						String strCvrTo = cmsUtils.timeStamp2Date(lCvrTo);
						strCvr.append(strCvrTo_tip+strCvrTo+"\n"+strCvrDay_tip+strCvrDay+
								"\n"+strCvrT_tip+"\n      "+strCvrT+"\n\n");
					}
					Message msg = new Message();
					msg.obj = strCvr.toString();
					h.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public static void showDropRecDlg(final Context c, final String strDevID, final String strAccessToken,
				final long lSt, final long lEt, final Handler h_ok, final pcsErr pcserr) {
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				if (m_cmsConnDlg != null) {
					m_cmsConnDlg.dismiss();
					m_cmsConnDlg = null;
				}
				pcsErr pcserr = (pcsErr)msg.obj;
				if (pcserr.getErrCode() != 0) {
					String strMsg = c.getResources().getString(
							cmsUtils.getRes(c, "cms_rec_drop_err", "string"))+"\n\n"+
							c.getResources().getString(cmsUtils.getRes(c, "pcs_ret_errcode", "string"))+
							":"+pcserr.getErrCode();
					AlertDialog.Builder builder = new AlertDialog.Builder(c);
					builder.setTitle(cmsUtils.getRes(c, "app_name", "string"))
						.setMessage(strMsg)
						.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), null).show();
				} else {
					h_ok.sendEmptyMessage(0);
				}
			}
		};
		showConnTip(c);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				pcs.dropPlaylist(strAccessToken, strDevID, lSt, lEt, pcserr);
				Message msg = new Message();
				msg.obj = pcserr;
				h.sendMessage(msg);
			} 
		}).start();
	}
	
	public static void uploadLogThread(final String strDevID, final short sType, final String sData) {
		new Thread(new Runnable() {		
			@Override
			public void run() {
				cmsNetUtils.uploadLog(strDevID, sType, sData);
			}
		}).start();
	}
	
	private static void getFilelistThread(final Handler h, final String strAccessToken, final int iStart) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				pcsErr pcserr = new pcsErr(-1, "start");
				cmsUtils.baiduFileStruct[] strFiles = pcs.getMyclip(strAccessToken, iStart, pcserr);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = strFiles;
				h.sendMessage(msg);
			}				
		}).start();
	}
	
	public static void showMyclip(final Context c, final String strAccessToken, final Point iScrSize) {
		final TextView tvTip = new TextView(c);
		tvTip.setTextSize(20);
		tvTip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		tvTip.setGravity(Gravity.CENTER);
		tvTip.setTextColor(0xFFFFFF00);
		tvTip.setText(cmsUtils.getRes(c, "tip_conning_baidu", "string"));
		final XListView lstMyclip = new XListView(c);
		lstMyclip.setPullRefreshEnable(true);
		lstMyclip.setPullLoadEnable(false);
		lstMyclip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				if (lstMyclip == null) {
					return;
				}
				lstMyclip.stopRefresh();
				lstMyclip.stopLoadMore();
				lstMyclip.setRefreshTime("");
				cmsUtils.baiduFileStruct[] strFiles = (cmsUtils.baiduFileStruct[])msg.obj;
				if (strFiles != null) {
					tvTip.setVisibility(View.GONE);
					int iCount = strFiles.length;
					String[] strMenu = new String[iCount];
					String[] strMenuTip = new String[iCount];
					String[] strMenuImg = new String[iCount];
					for (int i = 0; i < iCount; ++i) {
						strMenu[i] = strFiles[i].strName;
						strMenuTip[i] = strFiles[i].strCtime+"  "+strFiles[i].strSize;
						strMenuImg[i] = pcs.getPcsThumbnailUrl(strAccessToken, strFiles[i].strName);
					}
					ItemAdapter itemAdapter = new ItemAdapter(c, strMenu, strMenuTip, strMenuImg);
					lstMyclip.setAdapter(itemAdapter);
				} else {
					tvTip.setText(cmsUtils.getRes(c, "myclip_list_null", "string"));
				}
			}
		};
		lstMyclip.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				cmsMenu.getFilelistThread(h, strAccessToken, 0);
			}
			@Override
			public void onLoadMore() {
			}
		});
		
		lstMyclip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String packageNmae="com.baidu.netdisk";   
				PackageManager pm = c.getPackageManager();  
				Intent intent=pm.getLaunchIntentForPackage(packageNmae);  
				if(intent!=null){  
					c.startActivity(intent);  
				}else{  
					Toast.makeText(c, c.getResources().getString(
							cmsUtils.getRes(c, "tip_install_baiduyun", "string")),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		LayoutInflater factory = LayoutInflater.from(c);
		final View textEntryView = factory.inflate(cmsUtils.getRes(c, "cms_nor_win", "layout"), null);
		LinearLayout layout_main = (LinearLayout)textEntryView.findViewById(cmsUtils.getRes(c, "layout_main_win", "id"));
		layout_main.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		layout_main.addView(tvTip);
		layout_main.addView(lstMyclip);

		PopupWindow mPopupWindow = new PopupWindow(textEntryView, iScrSize.x-200, iScrSize.y);
		mPopupWindow.setContentView(textEntryView);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable( true );
		mPopupWindow.setOutsideTouchable( true ); 
		mPopupWindow.setBackgroundDrawable(c.getResources().getDrawable(
				cmsUtils.getRes(c, "rounded_corners_pop_dark", "drawable")));
		mPopupWindow.setOnDismissListener(null);
		mPopupWindow.showAtLocation(textEntryView, Gravity.CENTER, 0, 0);
		
		getFilelistThread(h, strAccessToken, 0);
	}
	
	public static cmsCmdStruct getPanCmd(final cmsUtils.PanDirection dir, byte bStep) {
		cmsCmdStruct cmsCmd = new cmsCmdStruct();
		
		cmsCmd.cmsMainCmd = 71;
		if (bStep > 8)
			bStep = 8;
		else if (bStep <= 0)
			bStep = 1;
		
		switch($SWITCH_TABLE$com$cms$iermu$cmsUtils$PanDirection()[dir.ordinal()]) {
		case 1:
			cmsCmd.cmsSubCmd = 3;
			break;
		case 2:
			cmsCmd.cmsSubCmd = 4;
			break;
		case 3:
			cmsCmd.cmsSubCmd = 1;
			break;
		case 4:
			cmsCmd.cmsSubCmd = 2;
			break;
		case 5:
			cmsCmd.cmsSubCmd = 11;
			break;
		case 6:
			cmsCmd.cmsSubCmd = 12;
			break;
		default:
			break;
		}
		cmsCmd.bParams = new byte[] { 0x01, bStep, 0x01 };
		Log.d("cmsdbg", "ptz step="+bStep);
		
		return cmsCmd;
	}
	
	public static void doPan(final cmsUtils.PanDirection dir, final String strAccessToken, 
			final String strDevID, final byte iLen, final Handler h) {
		new Thread(new Runnable() {		
			@Override
			public void run() {
				cmsCmdStruct cmsCmd = getPanCmd(dir, iLen);
				String strCmd =cmsUtils.getUserCmdJSON(
						cmsCmd.cmsMainCmd, cmsCmd.cmsSubCmd, cmsCmd.bParams);
				pcsErr pcserr = new pcsErr(-1, "init");
				pcs.getDevData(strAccessToken, strDevID, strCmd, pcserr);
				if (h != null) {
					h.sendEmptyMessage(pcserr.getErrCode());
				}
			}
		}).start();
	}
}
