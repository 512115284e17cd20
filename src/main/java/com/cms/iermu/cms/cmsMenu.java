package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.channelrtc.medialivesender.LiveNativeSender;
import com.baidu.channelrtc.medialivesender.LiveSenderControl;
import com.baidu.channelrtc.medialivesender.OnStatusEventListener;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cmsUtils;
import java.util.ArrayList;
import java.util.Timer;
import org.json.JSONObject;

public class cmsMenu {
    static AlertDialog m_cmsDlg = null;

    private final static int MSG_GET_DEV_LIST = 2;

    private static final int MSG_CLOSE_ACTIVITY = -1;

    public static final int	STATE_IDLE = 100;
	public static final int	STATE_INITED = 101;
	public static final int	STATE_CONNECT_ESTABLISHED = 102;
	public static final int	STATE_PUBLISHING = 103;
	public static final int	STATE_PUBLISH_WAITING = 104;
	public static final int	STATE_CONNECT_CLOSED = 105;
	private static OnStatusEventListener mEventListener;
	private static String m_Lan_IP;
	static Timer m_timer;

    public static LiveSenderControl getBdCmdChConst(String strDevID, String strToken){
		if(mEventListener == null)
		{
	        System.loadLibrary("audioels");
	        System.loadLibrary("ffmpeg");
	        System.loadLibrary("livesender");
	        mEventListener = new OnStatusEventListener() {
	            
	            @Override
	            public void onStatusReport(int status) {
	                Log.d("bdsender", "onStatusReport status = " + status);
	                m_ConnStatus = status;
	                if(status==STATE_CONNECT_CLOSED) m_bConn = false;
	            }
	            
	            @Override
	            public void onErrorReport(int errorno) {
	                Log.d("bdsender", "onErrorReport errorno = " + errorno);
	                m_bConn = false;
	                m_ConnStatus = -1;
	            }
	        };
		}
		LiveSenderControl ret = new LiveSenderControl();
		ret.prepare();
		ret.setLogLevel(1);
		ret.setEventListener(mEventListener);
		ret.setOption("devid", strDevID);
		ret.setOption("accesstoken", strToken);
		ret.setOption("user", "true");
		ret.setOption("devtype", "2");
		ret.setRecordMode(1);
		ret.setAudioParams(11025,1);
		m_ConnStatus = -1;
		m_bConn = false;
		return ret;
	}

    public static int connBdCmdCH(LiveSenderControl bdCmdCh, String strDevID, String strStreamID, String strToken){
    	int ret = -1;

    	if(bdCmdCh == null){
    		bdCmdCh = getBdCmdChConst(strDevID, strToken);
    	}
    	
        if(m_ConnStatus > STATE_INITED && m_ConnStatus < STATE_CONNECT_CLOSED) {
        	bdCmdCh.stop();
        	bdCmdCh.close();
        	bdCmdCh.shutdown();
        	bdCmdCh = getBdCmdChConst(strDevID, strToken);
        }

        String strServer = pcs.getCtrlCHRtmpServer(strToken, strDevID, strStreamID);
        strServer += "/"+ strStreamID + cmsUtils.getDevIMEI();
        ret = bdCmdCh.connect(strServer);
        if(!m_bConn) m_bConn=true;

        return ret;
    }
    
    public static int sendCmdViaRtmp(LiveSenderControl bdCmdCh, cmsCmdStruct cmsData, String strDevID, LiveNativeSender.OnCommandResultListener msgDevRet){
    	int ret = -1;
    	try
    	{
    		if(m_bConn)
    		{
    			String strUserData = cmsUtils.getUserCmdJSON(cmsData.cmsMainCmd, cmsData.cmsSubCmd, cmsData.bParams);
    			if(m_ConnStatus > STATE_INITED && m_ConnStatus < STATE_CONNECT_CLOSED) {
    				ret = bdCmdCh.sendUserCmd("userCmd", strUserData, msgDevRet);
    			}
    			else
    				m_bConn = false;
        		uploadLogThread(strDevID, cmsProtocolDef.LOG_SEND_CMD, strUserData);
        		Log.d("tanhx", "send cmd ret "+ret);
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
        return ret;
    }

    static boolean m_bPushInit;
    static ProgressDialog m_cmsConnDlg = null;
    static void showConnTip(Context c)
    {
        if(m_cmsConnDlg != null)
        	m_cmsConnDlg = null;

        m_cmsConnDlg = new ProgressDialog(c);
        m_cmsConnDlg.setMessage(c.getResources().getString(cmsUtils.getRes(c,"tip_conning_baidu", "string")));
        m_cmsConnDlg.setCanceledOnTouchOutside(false);
        m_cmsConnDlg.show();
        cmsUtils.setPrgDlg(m_cmsConnDlg);
        m_cmsConnDlg.setOnDismissListener(new OnDismissListener() {
        	@Override
        	public void onDismiss(DialogInterface dialog) {
        		if(m_cmsConnDlg != null){
        			m_cmsConnDlg  = null;
        		}
        		
        		if(m_timer != null)
				{
        			m_timer.cancel();
        			m_timer = null;
				}
        	}
        });
        m_cmsConnDlg.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK)
					m_bConn = false;
				return false;
			}
		});
    }

    static void showConnTip(Context c, String strTip)
    {
        if(m_cmsConnDlg != null) {
        	m_cmsConnDlg.dismiss();
        	m_cmsConnDlg  = null;
        }

        m_cmsConnDlg = new ProgressDialog(c);
        m_cmsConnDlg.setMessage(strTip);
        m_cmsConnDlg.setCanceledOnTouchOutside(false);
        m_cmsConnDlg.show();
        cmsUtils.setPrgDlg(m_cmsConnDlg);
        m_cmsConnDlg.setOnDismissListener(new OnDismissListener() {
        	@Override
        	public void onDismiss(DialogInterface dialog) {
        		if(m_cmsConnDlg != null){
    				m_cmsConnDlg  = null;
    			}
        		
        		if(m_timer != null)
				{
        			m_timer.cancel();
        			m_timer = null;
				}
        	}
        });
        m_cmsConnDlg.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK)
					m_bConn = false;
				return false;
			}
		});
    }

    static ArrayList<?> m_infoRows = null;
    static boolean[] m_bSel = null;
    private static int m_iSensConfIndex = 0;
    private static boolean m_bConn = false;

    static String m_channelId = null;
    static String m_clientId = null;

    private static int m_ConnStatus = -1;
    
    public static int[] m_iDevExtreme = {2000,50,500,50};

    private static boolean m_bScanDev = false;

    public static int getDevData(String strDevID, String strToken, cmsCmdStruct cmsCmd)
    {
    	int ret = -1;
    	int iValue = -1;

    	String strCmd = cmsUtils.getUserCmdJSON(cmsCmd.cmsMainCmd, cmsCmd.cmsSubCmd, cmsCmd.bParams);
    	pcsErr pcserr = new pcsErr(-1,"init");
    	String userData = pcs.getDevData(strToken, strDevID, strCmd, pcserr);

    	if(pcserr.getErrCode() == 0)
    	{
    		try 
    		{
    			userData = new JSONObject(userData).getString("data");
    			// strip the wrapper around the embedded JSON object
    			userData = userData.substring(11,userData.length()-1);
    			userData = new JSONObject(userData).getString("userData");
    			JSONObject cmsuserData = new JSONObject(userData);
    			int iParamsLen = cmsuserData.getInt("param_len");
    			cmsCmd.cmsMainCmd = (byte)cmsuserData.getInt("main_cmd");
    			if(cmsCmd.cmsMainCmd == 75 || cmsCmd.cmsMainCmd == 74)	iValue = 0;
    			if(iParamsLen > iValue)
    			{
    				cmsCmd.cmsSubCmd = (byte)cmsuserData.getInt("sub_cmd");
    				cmsCmd.bParams = cmsUtils.hexStringToBytes(cmsuserData.getString("params"));
    				ret = 0;
    			}
    			else
    			{
    				ret = -2;
    			}
    		} 
    		catch (Exception e) 
    		{
    			e.printStackTrace();
    		}
    	}

    	return ret;
    }

    private static void whatActionNext(Context c, cmsCmdStruct cmsData, String strDevID, String strToken)
    {
    	switch(cmsData.cmsMainCmd)
    	{
    	case 72:
    		switch(cmsData.cmsSubCmd)
    		{
    		case 4:
    			setPushParams(c, cmsData, strDevID, strToken);
    			break;
    		}
    		break;
    	case 74:
    		switch(cmsData.cmsSubCmd)
    		{
    		case 3:
    			showDevVersion(c, cmsData, strDevID, strToken);
    			break;
    		case 5:
    			setCodecParams(c, cmsData, strDevID, strToken);
    			break;
    		case 12:
    			setEmailParams(c, cmsData, strDevID, strToken);
    			break;
    		case 16:
    			setVmotionParam(c, cmsData, strDevID, strToken);
    			break;
    		case 41:
    			setInfraredParam(c, cmsData, strDevID, strToken);
    			break;
    		case 43:
    			switch(m_iSensConfIndex)
    			{
    			case 1:
    			    setStatusLedParams(c, cmsData, strDevID, strToken);
    				break;
    			case 2:
    				setVideoDir(c, cmsData, strDevID, strToken);
    				break;
    			case 3:
    				setRecOnOff(c, cmsData, strDevID, strToken);
    				break;
    			default:
    				break;
    			}
    			break;
    		case 47:
    			getDevUpdate(c, cmsData, strDevID, strToken);
    			break;
    		case 48:
    			showDebugInfo(c, cmsData, strDevID, strToken);
    			break;
    		case 49:
    			setLimitStream(c, cmsData, strDevID, strToken);
    			break;
    		case 51:
    			setTaskSchedule(c, cmsData, strDevID, strToken);
    			break;
    		case 60:
    			setAlmGradeParam(c, cmsData, strDevID, strToken);
    			break;
    		case 62:
    			setNasParams(c, cmsData, strDevID, strToken);
    			break;
    		default:
    			break;
    		}
    		break;
    	default:
    		break;
    	}
    }

    private static void getDevDataThread(final Context c, final String strDevID, final String strToken, final cmsCmdStruct cmsCmd)
    {
    	final Handler h = new Handler() {
    		
    		public void handleMessage(Message msg) {
    			if(m_cmsConnDlg != null)
    			{
    				m_cmsConnDlg.dismiss();
    				m_cmsConnDlg = null;
    			}
    			if (msg.what == 0)
    			{
    				cmsCmdStruct cmsData = (cmsCmdStruct)msg.obj;
    				whatActionNext(c, cmsData, strDevID, strToken);
    			}
    			else if(msg.what == -1)
    			{
    				String strErrTip = c.getString(cmsUtils.getRes(c,"tip_dev_conn_err", "string"));
    				Toast.makeText(c, strErrTip, Toast.LENGTH_SHORT).show();
    			}
    			else if(msg.what == -2)
    			{
    				new AlertDialog.Builder(c).setTitle(cmsUtils.getRes(c,"app_name", "string"))
        									  .setMessage(c.getResources().getString(cmsUtils.getRes(c,"dev_ver_update_err", "string")))
        									  .show();
    			}
    		};
    	};
    	showConnTip(c);
        new Thread(new Runnable(){
            public void run() {
            	int ret = getDevData(strDevID, strToken, cmsCmd);
            	Message msg = new Message();
            	msg.what = ret;
            	if(ret == 0)
            		msg.obj = cmsCmd;
            	h.sendMessage(msg);
            }
        }).start();
    }

    public static int writeFlashViaRtmp(String strDevID, String strToken)
    {
       	cmsCmdStruct cmsData = new cmsCmdStruct();
       	cmsData.cmsMainCmd = 65;
       	cmsData.cmsSubCmd = 3;

    	int ret = getDevData(strDevID, strToken, cmsData);
    	return ret;
    }

    static void setDevParam(final Context c, final cmsCmdStruct cmsData, final String strDevID, final String strToken)
    {
    	final Handler h = new Handler() {
    		
    		public void handleMessage(Message msg) {
    			if(m_cmsConnDlg != null)
    			{
    				m_cmsConnDlg.dismiss();
    				m_cmsConnDlg = null;
    			}
    			
        		Toast.makeText(c, cmsUtils.getRes(c, 
        				               msg.what==0 ? "tip_savemenu_ok" : "tip_dev_conn_err", "string"), Toast.LENGTH_SHORT).show();
    		};
    	};
    	
    	showConnTip(c, c.getResources().getString(cmsUtils.getRes(c,"tip_save_params", "string")));
 
        new Thread(new Runnable(){
            public void run() {
            	
            	int ret = getDevData(strDevID, strToken, cmsData);
            	if(ret == 0 && cmsData.cmsSubCmd != 62)
            		ret = writeFlashViaRtmp(strDevID, strToken);
            	
            	Message msg = new Message();
            	msg.what = ret;
            	if(ret == 0)
            		msg.obj = cmsData;
            	h.sendMessage(msg);
            }
        }).start();

    }
    
    static void setDevParam(final Context c, final cmsCmdStruct cmsData, final String strDevID, final String strToken, final Handler h)
    {
    	showConnTip(c, c.getResources().getString(cmsUtils.getRes(c,"tip_save_params", "string")));
 
        new Thread(new Runnable(){
            public void run() {
            	
            	int ret = getDevData(strDevID, strToken, cmsData);
            	if(ret == 0 && cmsData.cmsSubCmd != 62)
            		ret = writeFlashViaRtmp(strDevID, strToken);
            	
            	Message msg = new Message();
            	msg.what = ret;
            	if(ret == 0)
            		msg.obj = cmsData;
            	h.sendMessage(msg);
            }
        }).start();

    }

    private static void showDevVersion(final Context c, final cmsCmdStruct cmsData, 
    		                           final String strDevID, final String strToken)
    {
		if(cmsData == null || cmsData.bParams == null || cmsData.bParams.length < cmsProtocolDef.PARA3_DATA_LEN[3]) return;
		String strMsg = getVerInfo(c, cmsData.bParams);
    	AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle( cmsUtils.getRes(c,"dev_info", "string"));
		builder.setMessage(strMsg);
		builder.setPositiveButton(cmsUtils.getRes(c,"btn_cam_ok", "string"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				cmsUtils.setDlgShow(m_cmsDlg, false);
			}
		});
		builder.setNegativeButton(cmsUtils.getRes(c,"dev_ver_update", "string"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				cmsUtils.setDlgShow(m_cmsDlg, true);
				getDevUpdateP(c, strDevID, strToken);
			}
		});
		builder.setNeutralButton(cmsUtils.getRes(c, "cms_iermu_debug_info", "string"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				cmsUtils.setDlgShow(m_cmsDlg, true);
				getDebugInfo(c, strDevID, strToken);
			}
		});
		builder.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				cmsUtils.setDlgShow(m_cmsDlg, false);
				return false;
			}
		});
		builder.setCancelable(true);
		if(m_cmsDlg != null){
			m_cmsDlg.dismiss();
			m_cmsDlg = null;
		}
		m_cmsDlg = builder.create();
		m_cmsDlg.setOnDismissListener(new OnDismissListener() {
        	@Override
        	public void onDismiss(DialogInterface dialog) {
        		if(m_cmsDlg != null){
        			m_cmsDlg  = null;
        		}
        	}
        });
		m_cmsDlg.show();
    }
    
    public static void getDevVersion(Context c, String strDevID, String strToken)
    {
       	cmsCmdStruct cmsData = new cmsCmdStruct();
       	cmsData.cmsMainCmd = 74;
       	cmsData.cmsSubCmd = 3;
       	getDevDataThread(c, strDevID, strToken, cmsData);
    }
    
    private static void getDebugInfo(Context c, String strDevID, String strToken)
    {
       	cmsCmdStruct cmsData = new cmsCmdStruct();
       	cmsData.cmsMainCmd = 74;
       	cmsData.cmsSubCmd = 48;
       	getDevDataThread(c, strDevID, strToken, cmsData);
    }
    
    private static void showDebugInfo(final Context c, final cmsCmdStruct cmsData, 
    		                          final String strDevID, final String strToken )
    {
		if(cmsData == null || cmsData.bParams == null || cmsData.bParams.length < 72) return;
		String strMsg = getDebugInfo(c, cmsData.bParams);
    	AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle( cmsUtils.getRes(c,"cms_iermu_debug_info", "string"));
		builder.setMessage(strMsg);
		builder.setPositiveButton(cmsUtils.getRes(c,"btn_cam_ok", "string"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				cmsUtils.setDlgShow(m_cmsDlg, false);
			}
		});
		builder.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				cmsUtils.setDlgShow(m_cmsDlg, false);
				return false;
			}
		});
		builder.setCancelable(true);
		builder.create().show();
    }

    public static void getDevUpdateP(Context c, String strDevID, String strToken)
    {
       	cmsCmdStruct cmsData = new cmsCmdStruct();
       	cmsData.cmsMainCmd = 74;
       	cmsData.cmsSubCmd = 47;
       	getDevDataThread(c, strDevID, strToken, cmsData);
    }
    
    private static void getDevUpdate(final Context c, final cmsCmdStruct cmsData, 
    		                         final String strDevID, final String strToken)
    {
		if(cmsData.bParams[0] == 1)
		{
	    	AlertDialog.Builder builder = new AlertDialog.Builder(c);
			LayoutInflater factory = LayoutInflater.from(c);
			View textEntryView = factory.inflate(cmsUtils.getRes(c,"cms_nor_win", "layout"), null);
			LinearLayout layout_main = (LinearLayout) textEntryView.findViewById(cmsUtils.getRes(c,"layout_main_win", "id"));
	
			String strTip = c.getResources().getString(cmsUtils.getRes(c,"dev_ver_update_ask", "string"));
			String strImport = c.getResources().getString(cmsUtils.getRes(c,"dev_ver_update_import", "string"));
			SpannableString sp = new SpannableString(strTip);
			int iS = strTip.indexOf(strImport);
			int iE = iS + strImport.length();
			if(iS >=0)
				sp.setSpan(new ForegroundColorSpan(Color.RED), iS, iE, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	
			TextView txtTip = new TextView(c);
	    	txtTip.setTextSize(20);
	    	txtTip.setPadding(10, 20, 10, 20);
	    	txtTip.setText(sp);
	    	layout_main.addView(txtTip);
	    	
	    	builder.setTitle(cmsUtils.getRes(c,"dev_ver_update", "string"));
			builder.setView(textEntryView);
			builder.setPositiveButton(cmsUtils.getRes(c,"btn_cam_ok", "string"), 
	    			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					setDevUpdate(c, strDevID, strToken);
				}
			});
			builder.setNegativeButton(cmsUtils.getRes(c,"btn_cam_cancel", "string"), null);
			builder.create().show();
		}
		else
		{
			new AlertDialog.Builder(c).setTitle(cmsUtils.getRes(c,"dev_ver_update", "string"))
					                  .setMessage(c.getResources().getString(cmsUtils.getRes(c,"dev_ver_update_no", "string")))
                                      .setPositiveButton(cmsUtils.getRes(c,"btn_cam_ok", "string"), null).show();
		}
    }
   
}
