/*
 * Static dialog and command helpers for a networked camera app. Most device settings follow one
 * path: a get method fills a cmsCmdStruct with a read command and calls getDevDataThread. That
 * method shows a progress tip, runs getDevData on a worker thread and passes the reply to
 * whatActionNext on the UI thread, which picks the editing dialog by main and sub command. Most
 * dialogs edit the reply's byte params in place, switch the main command from 74 to 75 and hand
 * the struct to setDevParam, which writes it and then sends a flash-write command. State is shared
 * through static fields: the one progress tip m_cmsConnDlg, the current dialog m_cmsDlg, the
 * row-selection array m_bSel read by both list adapters, and the connection flags set by the
 * live-sender event listener. Other members handle task schedules, device ids packed from MAC
 * bytes, LAN discovery, cloud records and thumbnail lists.
 */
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
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import com.cms.iermu.ui.switchButton.SwitchButton;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import java.net.InetAddress;
import java.net.UnknownHostException;
import org.json.JSONException;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import com.cms.iermu.baidu.push.pushutils;
import com.cms.iermu.ui.wheelview.NumericWheelAdapter;
import com.cms.iermu.ui.wheelview.OnWheelChangedListener;
import com.cms.iermu.ui.wheelview.WheelView;
import java.util.Arrays;
import java.util.List;
import android.widget.ImageButton;
import android.widget.ListView;
import com.cms.iermu.cmsUtils.cmsTaskStruct;
import android.content.Intent;
import com.cms.iermu.baidu.push.AlarmActivity;
import com.cms.iermu.database.AlminfoRow;
import com.cms.iermu.database.WebCamCamerasDb;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.text.method.ScrollingMovementMethod;
import android.widget.PopupWindow;
import com.cms.iermu.database.DevRow;
import com.cms.iermu.ui.XListView;
import org.json.JSONArray;
import android.graphics.Bitmap;
import android.text.style.AbsoluteSizeSpan;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import java.util.Collections;
import java.util.LinkedList;

// Dialog and menu helpers for device actions: on/off, reboot, alarm history,
// AP and factory modes, and share/grant management.
public class cmsMenu {
    /**
     * The one settings dialog this class keeps open at a time. Several builders dismiss the
     * previous one before assigning a new one, and some dismiss listeners set the field back to
     * null, so a later call does not act on a dialog that is already gone.
     */
    static AlertDialog m_cmsDlg = null;

    private final static int MSG_GET_DEV_LIST = 2;

    private static final int MSG_CLOSE_ACTIVITY = -1;

    /**
     * Status codes reported to the shared listener. The send and reconnect checks treat values
     * strictly between STATE_INITED and STATE_CONNECT_CLOSED, that is 102, 103 and 104, as a live
     * connection.
     */
    public static final int	STATE_IDLE = 100;
	public static final int	STATE_INITED = 101;
	public static final int	STATE_CONNECT_ESTABLISHED = 102;
	public static final int	STATE_PUBLISHING = 103;
	public static final int	STATE_PUBLISH_WAITING = 104;
	public static final int	STATE_CONNECT_CLOSED = 105;
	/**
	 * Created once, on the first getBdCmdChConst call, and then shared by every channel created
	 * afterwards. A non-null value also means the three native libraries have already been loaded
	 * in this process.
	 */
	private static OnStatusEventListener mEventListener;
	private static String m_Lan_IP;
	/**
	 * Cancelled and cleared whenever a progress tip created by either showConnTip overload is
	 * dismissed.
	 */
	static Timer m_timer;

    /**
     * Builds and prepares a new command channel for one device and returns it unconnected;
     * connBdCmdCH does the connect. On first use it loads the native libraries and creates the
     * shared status listener. It then sets device id, token, the user and device-type options,
     * record mode and the audio parameters 11025 and 1. It resets m_ConnStatus to -1 and m_bConn
     * to false, so the state left by any earlier channel is forgotten.
     */
    public static LiveSenderControl getBdCmdChConst(String strDevID, String strToken){
		if(mEventListener == null)
		{
	        // System.loadLibrary throws on a missing library, and the listener is assigned only
	        // after all three loads return, so a failed load leaves mEventListener null and the
	        // next call tries all three loads again.
	        System.loadLibrary("audioels");
	        System.loadLibrary("ffmpeg");
	        System.loadLibrary("livesender");
	        mEventListener = new OnStatusEventListener() {
	            
	            @Override
	            public void onStatusReport(int status) {
	                Log.d("bdsender", "onStatusReport status = " + status);
	                // Status and the connected flag are static fields, so the most recent event
	                // from any channel sharing this listener decides what sendCmdViaRtmp sees.
	                m_ConnStatus = status;
	                // Only the closed status clears the flag here; other statuses leave m_bConn as
	                // it was.
	                if(status==STATE_CONNECT_CLOSED) m_bConn = false;
	            }
	            
	            @Override
	            public void onErrorReport(int errorno) {
	                Log.d("bdsender", "onErrorReport errorno = " + errorno);
	                // Any error marks the channel as disconnected and sets the status back to -1,
	                // so sendCmdViaRtmp sends nothing until connBdCmdCH runs again.
	                m_bConn = false;
	                m_ConnStatus = -1;
	            }
	        };
		}
		// A new control object every call; the event listener is the only piece shared between
		// channels.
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
		// Reset after the options are set, so a status reported during prepare is overwritten
		// here.
		m_ConnStatus = -1;
		m_bConn = false;
		return ret;
	}

    /**
     * Connects a channel to the device's control server and returns the result of connect. When
     * the last reported status is 102 to 104 the channel is first stopped, closed, shut down and
     * prepared again with the shared listener, so a live session is restarted rather than reused.
     * A null channel is replaced by a fresh one from getBdCmdChConst, but that object stays local
     * to this call.
     */
    public static int connBdCmdCH(LiveSenderControl bdCmdCh, String strDevID, String strStreamID, String strToken){
    	int ret = -1;

    	if(bdCmdCh == null){
    		bdCmdCh = getBdCmdChConst(strDevID, strToken);
    	}
    	
        if(m_ConnStatus > STATE_INITED && m_ConnStatus < STATE_CONNECT_CLOSED) {
        	bdCmdCh.stop();
        	bdCmdCh.close();
        	bdCmdCh.shutdown();
        	bdCmdCh.prepare();
        	bdCmdCh.setEventListener(mEventListener);
        }

        // The URL is the server returned by pcs.getCtrlCHRtmpServer, then a slash, the stream id
        // and this phone's IMEI appended with no separator.
        String strServer = pcs.getCtrlCHRtmpServer(strToken, strDevID, strStreamID);
        strServer += "/"+ strStreamID + cmsUtils.getDevIMEI();
        ret = bdCmdCh.connect(strServer);
        // The flag is set here whatever connect returned; only the listener clears it later, on a
        // close status or an error.
        if(!m_bConn) m_bConn=true;

        return ret;
    }
    
    /**
     * Sends one command as JSON over the control channel and returns the library's result, or -1
     * when nothing was sent. Nothing happens unless m_bConn is set. When it is set but the status
     * is outside 102 to 104, the flag is cleared instead of sending. Any exception is caught and
     * also yields -1.
     */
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
        		// The command text is logged through uploadLogThread whether or not it was
        		// actually sent, so the log also records attempts made on a dead channel.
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

    /**
     * True once the push channel and user ids are in preferences; setPushParams sets it false
     * while it waits for registration, and its polling thread sets it true again.
     */
    static boolean m_bPushInit;
    /**
     * The one progress tip shown during a device request. Result handlers dismiss it and set it to
     * null, and its dismiss listener also nulls it, so a null here usually means the reply already
     * arrived or the user closed the tip.
     */
    static ProgressDialog m_cmsConnDlg = null;
    /**
     * Shows the connecting tip from the string resource and registers it with cmsUtils.setPrgDlg.
     * Here an existing tip is only released from the field, while the overload below dismisses it
     * first. Dismissing the tip also cancels m_timer. The back key clears m_bConn and returns
     * false, so the dialog still handles the key and closes.
     */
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

    /**
     * Same as showConnTip(Context) but with caller-supplied text, and any tip already open is
     * dismissed before the new one replaces it. setDevParam uses this overload for its save
     * message.
     */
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

    /**
     * Rows shown by the alarm-history list. viewAlminfo fills it from the database and its refresh
     * button refetches it; the alarm dialog and the grant-user dialog both clear it when they are
     * dismissed.
     */
    static ArrayList<?> m_infoRows = null;
    /**
     * Checked state per row for whichever list dialog opened last. cmsItemAdapter reads it by
     * position, the select-all boxes overwrite it and saveTaskSchedule copies it into the tasks'
     * on flags. Each list dialog reallocates it to its own row count, so opening one list replaces
     * the array another list was using.
     */
    static boolean[] m_bSel = null;
    private static boolean m_bConn = false;

    /**
     * Push channel id and user id cached from default preferences under "channel_id" and
     * "user_id"; setPushParams reads them and its polling thread refreshes them.
     */
    static String m_channelId = null;
    static String m_clientId = null;

    /**
     * Last status from the listener; -1 before any report, after an error and after every
     * getBdCmdChConst call.
     */
    private static int m_ConnStatus = -1;
    

    /**
     * True while showDevStatus keeps scanning; that dialog's dismiss listener sets it false, which
     * ends the polling thread.
     */
    private static boolean m_bScanDev = false;

    /**
     * Sends one command through pcs.getDevData and, on success, overwrites cmsCmd with the reply's
     * main command, sub-command and params, so the same struct carries both the request and the
     * answer. Returns 0 on success, -2 when the reply has too few params, and -1 when the request
     * fails or the reply cannot be parsed; parse exceptions are swallowed. The callers in this
     * class run it on worker threads.
     */
    public static int getDevData(String strDevID, String strToken, cmsCmdStruct cmsCmd)
    {
    	int ret = -1;
    	int iValue = -1;

    	String strCmd = cmsUtils.getUserCmdJSON(cmsCmd.cmsMainCmd, cmsCmd.cmsSubCmd, cmsCmd.bParams);
    	// The error object starts at -1 and only a code of 0 after the call lets the reply be
    	// parsed.
    	pcsErr pcserr = new pcsErr(-1,"init");
    	String userData = pcs.getDevData(strToken, strDevID, strCmd, pcserr);

    	if(pcserr.getErrCode() == 0)
    	{
    		try 
    		{
    			// The reply is nested: a "data" string whose trimmed inner text holds a "userData"
    			// string, and that string is the command JSON with main_cmd, sub_cmd, param_len
    			// and params.
    			userData = new JSONObject(userData).getString("data");
    			// strip the wrapper around the embedded JSON object
    			userData = userData.substring(11,userData.length()-1);
    			userData = new JSONObject(userData).getString("userData");
    			JSONObject cmsuserData = new JSONObject(userData);
    			int iParamsLen = cmsuserData.getInt("param_len");
    			cmsCmd.cmsMainCmd = (byte)cmsuserData.getInt("main_cmd");
    			// For main commands 74 and 75 the threshold becomes 0, so an empty param list
    			// counts as failure and returns -2. For every other command param_len only has to
    			// be non-negative. Example: main_cmd 65 with param_len 0 still returns 0 and
    			// copies sub_cmd and params.
    			if(cmsCmd.cmsMainCmd == 75 || cmsCmd.cmsMainCmd == 74)	iValue = 0;
    			if(iParamsLen > iValue)
    			{
    				cmsCmd.cmsSubCmd = (byte)cmsuserData.getInt("sub_cmd");
    				// Params arrive as a hex string and are decoded into a new byte array,
    				// replacing whatever array the request carried.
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

    /**
     * Routes a successful read reply to the dialog that edits it, keyed on the main and sub
     * command that getDevData copied from the reply. Combinations not listed here are dropped
     * without any message to the user.
     */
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
    			// Sub-command 43 serves three dialogs, so the choice comes from m_iSensConfIndex,
    			// which getLedOnOff, getVideoDir and getRecOnOff set to 1, 2 and 3 just before
    			// their request. The value is read only when the reply arrives, so the request
    			// issued last decides which dialog opens.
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

    /**
     * Runs one read off the UI thread and opens the matching dialog on success. The Handler is
     * created on the calling thread, so this must be called from a thread with a Looper, normally
     * the UI thread. Message.what carries getDevData's code: 0 goes to whatActionNext with the
     * filled struct, -1 shows the connection-error toast, and -2 an alert with the
     * dev_ver_update_err text.
     */
    private static void getDevDataThread(final Context c, final String strDevID, final String strToken, final cmsCmdStruct cmsCmd)
    {
    	final Handler h = new Handler() {
    		
    		public void handleMessage(Message msg) {
    			// The progress tip is dismissed before any branch, so it closes for success,
    			// failure and unknown codes alike.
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
    	// The tip is shown before the thread starts, so the handler always has a tip to close
    	// unless the user already dismissed it.
    	showConnTip(c);
        new Thread(new Runnable(){
            public void run() {
            	int ret = getDevData(strDevID, strToken, cmsCmd);
            	Message msg = new Message();
            	msg.what = ret;
            	// obj is attached only on success; the error branches in the handler never read
            	// it.
            	if(ret == 0)
            		msg.obj = cmsCmd;
            	h.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Issues 65/3 with no params and returns getDevData's code. It blocks, so both setDevParam
     * overloads call it from their worker thread right after a successful write.
     */
    public static int writeFlashViaRtmp(String strDevID, String strToken)
    {
       	cmsCmdStruct cmsData = new cmsCmdStruct();
       	cmsData.cmsMainCmd = 65;
       	cmsData.cmsSubCmd = 3;

    	return getDevData(strDevID, strToken, cmsData);
    }

    /**
     * Writes cmsData to the device on a worker thread and, except for sub-command 62, follows with
     * writeFlashViaRtmp; the toast reports success only if both steps return 0. cmsData is
     * overwritten in place by the device's reply to the write.
     */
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
    	
    	// Uses the overload that dismisses any tip still open, so a tip left by an earlier read
    	// does not stay behind the save message.
    	showConnTip(c, c.getResources().getString(cmsUtils.getRes(c,"tip_save_params", "string")));
 
        new Thread(new Runnable(){
            public void run() {
            	
            	int ret = getDevData(strDevID, strToken, cmsData);
            	// Sub-command 62 is the only write sent without the flash command. A failed write
            	// skips the flash step too, so msg.what keeps the first failing code.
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
    
    /**
     * Same write-then-flash sequence, but the result goes to the caller's handler h: what carries
     * the code and obj the reply struct on success. This method shows the save tip but does not
     * dismiss it.
     */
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

    /**
     * Shows the device information read by 74/3 with OK, update and debug-info buttons. Params
     * shorter than PARA3_DATA_LEN[3] produce no dialog at all, and getVerInfo returns null for
     * fewer than 122 bytes. The update and debug buttons start new reads whose replies open
     * getDevUpdate and showDebugInfo through whatActionNext.
     */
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
		// Called for every key event, down and up alike; it marks the dialog through setDlgShow
		// and returns false so the key is still handled normally.
		builder.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				cmsUtils.setDlgShow(m_cmsDlg, false);
				return false;
			}
		});
		builder.setCancelable(true);
		// Any dialog kept from an earlier call is dismissed before this one takes the field.
		if(m_cmsDlg != null){
			m_cmsDlg.dismiss();
			m_cmsDlg = null;
		}
		m_cmsDlg = builder.create();
		// Clears the field when this dialog closes, so later builders see null instead of a closed
		// dialog.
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
    
    /**
     * Reads 74/3; the reply opens showDevVersion.
     */
    public static void getDevVersion(Context c, String strDevID, String strToken)
    {
       	cmsCmdStruct cmsData = new cmsCmdStruct();
       	cmsData.cmsMainCmd = 74;
       	cmsData.cmsSubCmd = 3;
       	getDevDataThread(c, strDevID, strToken, cmsData);
    }
    
    /**
     * Reads 74/48; the reply opens showDebugInfo.
     */
    private static void getDebugInfo(Context c, String strDevID, String strToken)
    {
       	cmsCmdStruct cmsData = new cmsCmdStruct();
       	cmsData.cmsMainCmd = 74;
       	cmsData.cmsSubCmd = 48;
       	getDevDataThread(c, strDevID, strToken, cmsData);
    }
    
    /**
     * Shows the text built by getDebugInfo(Context, byte[]) for replies of at least 72 bytes and
     * does nothing for shorter ones. Unlike showDevVersion it does not store its dialog in
     * m_cmsDlg; its button and key handlers pass the current value of m_cmsDlg to setDlgShow.
     */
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

    /**
     * Reads 74/47; the reply opens getDevUpdate.
     */
    public static void getDevUpdateP(Context c, String strDevID, String strToken)
    {
       	cmsCmdStruct cmsData = new cmsCmdStruct();
       	cmsData.cmsMainCmd = 74;
       	cmsData.cmsSubCmd = 47;
       	getDevDataThread(c, strDevID, strToken, cmsData);
    }
    
    /**
     * Handles the 74/47 reply: byte 0 equal to 1 offers an update and starts setDevUpdate on OK,
     * and any other value shows a no-update message. getDevData already returns -2 for an empty
     * param list under main command 74, so byte 0 exists when this runs.
     */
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
			// The phrase is coloured red only if it occurs inside the prompt. indexOf returns -1
			// otherwise and no span is set, which keeps setSpan from receiving a negative start.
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
			// A null listener makes cancel just close the dialog with no request sent.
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
   
    private static int m_iSensConfIndex = 0;  //灵敏度下标(视频反向:2 录像ON/OFF:3)
    /**
     * Holds defaults until getValueRange succeeds; setLimitStream uses index 0 as the upper and
     * index 1 as the lower bound for its input.
     */
    public static int[] m_iDevExtreme = {2000, 50, 500, 50}; //设备特殊参数(0:最大限制流量 1:最小限制流量)

	/*硬件升级对话框*/
	private static void setDevUpdate(final Context c, final String strDevID, final String strToken){
		// Sends 0x4b/0x2f, which is 75/47, with params {2, 0xff, 0xff, 0xff}, then shows the wait
		// text on code 0 or the connection-error text otherwise. The alert title is the same in
		// both cases.
		final Handler h = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(m_cmsConnDlg!=null){
					m_cmsConnDlg.dismiss();
					m_cmsConnDlg = null;
				}
				int iTip = (msg.what==0) ? cmsUtils.getRes(c, "dev_ver_update_wait", "string") : cmsUtils.getRes(c, "tip_dev_conn_err", "string");
				new AlertDialog.Builder(c).setTitle(cmsUtils.getRes(c, "dev_ver_update", "string")).setMessage(c.getResources().getString(iTip)).show();
			}
		};
		showConnTip(c);
		new Thread(new Runnable(){
			@Override
			public void run() {
				cmsCmdStruct cmsData = new cmsCmdStruct();
				cmsData.cmsMainCmd = 0x4b;
				cmsData.cmsSubCmd = 0x2f;
				// The four-byte block is sent as built here; nothing from a previous read is
				// reused.
				cmsData.bParams = new byte[]{2,(byte) 0xff,(byte) 0xff,(byte) 0xff};
				int ret = getDevData(strDevID, strToken, cmsData);
				Message msg = new Message();
				msg.what = ret;
				if(ret==0){
					msg.obj = cmsData;
				}
				h.sendMessage(msg);
			}
		}).start();
	}

    //设置录像开关
	public static void getRecOnOff(final Context c,final String strDevID,final String strToken){
		cmsCmdStruct cmsData = new cmsCmdStruct();
		cmsData.cmsMainCmd = 74;
		cmsData.cmsSubCmd = 43;
		// Must be set before the 74/43 request so whatActionNext sends the reply to setRecOnOff.
		m_iSensConfIndex = 3;
		getDevDataThread(c, strDevID, strToken, cmsData);
	}
	/**
	 * Builds the recording dialog from a 74/43 reply: the switch is on when byte 3 is 0, one
	 * button opens the motion-grade read, and OK hands the struct and switch to
	 * RecordSwitchListener. The reply must have at least four param bytes, since byte 3 is read
	 * without a length check.
	 */
	private static void setRecOnOff(final Context c,final cmsCmdStruct cmsData, final String strDevID, final String strToken){
		if(cmsData!=null){
			LayoutInflater factory = LayoutInflater.from(c);
			View textEntryView = factory.inflate(cmsUtils.getRes(c, "cms_nor_win", "layout"), null);
			LinearLayout layout_main = (LinearLayout) textEntryView.findViewById(cmsUtils.getRes(c, "layout_main_win", "id"));
			String strText = c.getResources().getString(cmsUtils.getRes(c, "dev_rec_set_onoff", "string")) + "：";

			final TextView tvTip = new TextView(c);
			tvTip.setText(strText);
			tvTip.setPadding(10, 5, 5, 5);
			tvTip.setTextSize(18);
			final SwitchButton recON = new SwitchButton(c);
			// A value of 0 means on for this switch; every non-zero value shows it off.
			recON.setChecked((cmsData.bParams[3]==0)?true:false);
			RelativeLayout _layout = new RelativeLayout(c);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			_layout.setLayoutParams(layoutParams);
			_layout.setPadding(20, 0, 10, 0);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			_layout.addView(tvTip,layoutParams);
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			_layout.addView(recON,layoutParams1);
			layout_main.addView(_layout);

			TextView v1 = new TextView(c);
			v1.setBackgroundResource(cmsUtils.getRes(c, "lightgray", "color"));
			LayoutParams layout_p2 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			layout_p2.gravity = Gravity.CENTER_VERTICAL;
			layout_p2.setMargins(10, 0, 10, 0);
			v1.setLayoutParams(layout_p2);
			layout_main.addView(v1);

			final Button btnGrade = new Button(c);
			btnGrade.setText(cmsUtils.getRes(c, "dev_rec_grade", "string"));
			btnGrade.setBackgroundResource(cmsUtils.getRes(c, "cms_style_transparent", "drawable"));
			btnGrade.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts a separate 74/16 read; its reply opens setVmotionParam on top of this
					// dialog.
					getVmotionParam(c, strDevID, strToken);
				}
			});

			Button btnNas = new Button(c);
			btnNas.setText(cmsUtils.getRes(c, "dev_rec_nas", "string"));
			btnNas.setBackgroundResource(cmsUtils.getRes(c, "cms_style_transparent", "drawable"));

			LayoutParams layout_p21 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout_p21.setMargins(20, 10, 20, 10);
			btnNas.setLayoutParams(layout_p21);

			btnGrade.setLayoutParams(layout_p21);
			btnNas.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getNasParam(c, strDevID, strToken);
				}
			});
			LinearLayout lv = new LinearLayout(c);
			lv.setGravity(Gravity.CENTER);
			lv.addView(btnGrade);
			layout_main.addView(lv);


			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			builder.setTitle(cmsUtils.getRes(c, "dev_rec_set", "string"));
			builder.setView(textEntryView);
			// The listener receives the same struct that holds the reply, so the write it sends
			// starts from the values the device reported.
			builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new RecordSwitchListener(cmsData, recON, c, strDevID, strToken));
			builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
			AlertDialog ad = builder.create();
			ad.show();
		}
	}

    //设置红外
    public static void setInfraredParam(final Context c,final cmsCmdStruct cmsData, final String strDevID, final String strToken){
        // Builds the two-part dialog for the 74/41 reply. The first radio pair and the second
        // group of three are both taken from the same byte 4, and on OK they are combined back
        // into that single byte.
        if(cmsData!=null){
            LayoutInflater factory = LayoutInflater.from(c);
            View textEntryView = factory.inflate(cmsUtils.getRes(c, "cms_nor_win", "layout"), null);
            LinearLayout layout_main = (LinearLayout) textEntryView.findViewById(cmsUtils.getRes(c, "layout_main_win", "id"));

			TextView v1 = new TextView(c);
			v1.setBackgroundResource(cmsUtils.getRes(c, "lightgray", "color"));
			LayoutParams layout_p2 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			layout_p2.gravity = Gravity.CENTER_VERTICAL;
			layout_p2.setMargins(10, 0, 10, 0);
			v1.setLayoutParams(layout_p2);
			TextView v2 = new TextView(c);
			v2.setBackgroundResource(cmsUtils.getRes(c, "lightgray", "color"));
			LayoutParams layout_p3 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			layout_p3.gravity = Gravity.CENTER_VERTICAL;
			layout_p3.setMargins(10, 0, 10, 0);
			v2.setLayoutParams(layout_p3);
			//摄像机模式
			TextView tvInoutTip = new TextView(c);
			tvInoutTip.setText(cmsUtils.getRes(c, "tip_inout_mode_title", "string"));
			tvInoutTip.setPadding(10, 20, 5, 5);
			final RadioGroup rdgInout = new RadioGroup(c);
			final RadioButton rbIn = new RadioButton(c);
			final RadioButton rbOut = new RadioButton(c);
			rbIn.setPadding(rbIn.getPaddingLeft(),rbIn.getPaddingTop(),50,rbIn.getPaddingBottom());
			rbIn.setText(cmsUtils.getRes(c, "tip_in_mode_title", "string"));
			rbOut.setText(cmsUtils.getRes(c, "tip_out_mode_title", "string"));
			// Values below 3 select rbIn, values of 3 and above select rbOut; the remainder of the
			// same byte divided by 3 picks the button in the second group. Example: 5 checks rbOut
			// and, since 5 % 3 = 2, rbOpenLight.
			if (cmsData.bParams[4] < 3) {
				rbIn.setChecked(true);
			}else{
				rbOut.setChecked(true);
			}
			// Each of these listeners unchecks the other buttons of its set when one becomes
			// checked, so each set behaves as a single choice.
			rbIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
						rbOut.setChecked(false);
				}
			});
			rbOut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
						rbIn.setChecked(false);
				}
			});

			rdgInout.setOrientation(RadioGroup.HORIZONTAL);
			rdgInout.addView(rbIn);
			rdgInout.addView(rbOut);
			layout_main.addView(tvInoutTip);
			layout_main.addView(v1);
			layout_main.addView(rdgInout);
			//红外模式
			TextView tvModeTip = new TextView(c);
			tvModeTip.setPadding(10, 20, 5, 5);
			tvModeTip.setText(cmsUtils.getRes(c, "tip_Infrared_mode_title", "string"));
			RadioGroup rdg = new RadioGroup(c);
			rdg.setPadding(10, 5, 5, 20);
			final RadioButton rbAuto = new RadioButton(c);
			final RadioButton rbClose = new RadioButton(c);
			final RadioButton rbOpenLight = new RadioButton(c);
			rbAuto.setText(cmsUtils.getRes(c, "dev_set_infrared_auto", "string"));
			rbClose.setText(cmsUtils.getRes(c, "dev_set_infrared_close", "string"));
			rbOpenLight.setText(cmsUtils.getRes(c, "dev_set_infrared_open", "string"));
			switch (cmsData.bParams[4]%3) {            //0:自动模式 1:强制关闭 2:强制开启
				case 0:
					rbAuto.setChecked(true);
					break;
				case 1:
					rbClose.setChecked(true);
					break;
				case 2:
					rbOpenLight.setChecked(true);
					break;
				default:
					break;
			}
			rdg.addView(rbAuto);
			rdg.addView(rbClose);
			rdg.addView(rbOpenLight);
			layout_main.addView(tvModeTip);
			layout_main.addView(v2);
			layout_main.addView(rdg);





			rbAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						rbClose.setChecked(false);
						rbOpenLight.setChecked(false);
					}
				}
			});
			rbClose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						rbAuto.setChecked(false);
						rbOpenLight.setChecked(false);
					}
				}
			});
			rbOpenLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						rbClose.setChecked(false);
						rbAuto.setChecked(false);
					}
				}
			});

            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            builder.setTitle(cmsUtils.getRes(c, "dev_set_infrared", "string"));
            builder.setView(textEntryView);
            builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The struct is reused as the write request: main command 75, the same
                    // sub-command, and only byte 4 changed from the reply.
                    cmsData.cmsMainCmd = 75;
                    cmsData.cmsSubCmd = 41;
					byte iS = (byte) (rbIn.isChecked() ? 0 : 3);
					// When none of the three is checked the mode becomes 3, so the byte written is
					// 3 or 6 rather than a base plus a mode of 0 to 2.
					byte bParam = (byte) (rbAuto.isChecked() ? 0 : (   rbClose.isChecked()?1 : (rbOpenLight.isChecked()?2:3)  ));
                    cmsData.bParams[4] = (byte) (iS + bParam);   //出入模式(室内0/室外3)+红外模式
                    setDevParam(c,cmsData, strDevID,strToken);
                }
            });
            builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
            AlertDialog ad = builder.create();
            ad.show();
        }
    }
    /**
     * Reads 74/41; the reply opens setInfraredParam.
     */
    public static void getInfraredParams(final Context c,final String strDevID,final String strToken){
	    cmsCmdStruct cmsData = new cmsCmdStruct();
	    cmsData.cmsMainCmd = 74;
	    cmsData.cmsSubCmd = 41;
	    getDevDataThread(c, strDevID, strToken, cmsData);
    }

    //设置视频方向
    private static void setVideoDir(final Context c,final cmsCmdStruct cmsData, final String strDevID, final String strToken){
        // Shows two buttons for byte 2 of a 74/43 reply: 0 checks rbNor, 1 checks rbNor180, and
        // any other value leaves both unchecked until the user picks one. OK passes rbNor to
        // VideoDirListener.
        if(cmsData!=null){
            LayoutInflater factory = LayoutInflater.from(c);
            View textEntryView = factory.inflate(cmsUtils.getRes(c, "cms_nor_win", "layout"), null);
            LinearLayout layout_main = (LinearLayout) textEntryView.findViewById(cmsUtils.getRes(c, "layout_main_win", "id"));
            String strText = c.getResources().getString(cmsUtils.getRes(c, "dev_video_dir", "string")) + "：";

            final TextView tvTip = new TextView(c);
            tvTip.setText(strText);
            tvTip.setPadding(10, 5, 5, 5);
            tvTip.setTextSize(18);

            final RadioButton rbNor = new RadioButton(c);
            final RadioButton rbNor180 = new RadioButton(c);
            rbNor.setText(cmsUtils.getRes(c, "dev_video_dir_nor", "string"));
            rbNor180.setText(cmsUtils.getRes(c, "dev_video_dir_180", "string"));
            rbNor.setChecked((cmsData.bParams[2]==0)?true:false);
            rbNor180.setChecked((cmsData.bParams[2]==1)?true:false);

            // Each listener sets the other button to the opposite state. The first change fires
            // the partner's listener, which then sets this button to the state it already has, so
            // the chain stops after one step and exactly one stays checked.
            rbNor.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    rbNor180.setChecked(!isChecked);
                }
            });
            rbNor180.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    rbNor.setChecked(!isChecked);
                }
            });

            LinearLayout _layout = new LinearLayout(c);
            _layout.setPadding(20, 20, 10, 20);
            _layout.setOrientation(LinearLayout.HORIZONTAL);
            _layout.addView(tvTip);
            _layout.addView(rbNor);
            _layout.addView(rbNor180);
            layout_main.addView(_layout);

            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            builder.setTitle(cmsUtils.getRes(c, "dev_video_dir_set", "string"));
            builder.setView(textEntryView);
            builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new VideoDirListener(cmsData, rbNor, c, strDevID, strToken));
            builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
            AlertDialog ad = builder.create();
            ad.show();
        }
    }
    /**
     * Sets the index to 2 before the 74/43 read, so the reply opens setVideoDir.
     */
    private static void getVideoDir(final Context c,final String strDevID,final String strToken){
        cmsCmdStruct cmsData = new cmsCmdStruct();
        cmsData.cmsMainCmd = 74;
        cmsData.cmsSubCmd = 43;
        m_iSensConfIndex = 2;
        getDevDataThread(c, strDevID, strToken, cmsData);
    }

    //限制最大流量
    private static void setLimitStream(final Context c,final cmsCmdStruct cmsData, final String strDevID, final String strToken){
        // Edits the int at params 0 to 3 of a 74/49 reply. The box accepts up to four digits, an
        // empty or invalid entry shows the range tip, an unchanged value closes the dialog without
        // sending, and a changed value outside m_iDevExtreme[1] to m_iDevExtreme[0] is rejected.
        // Example with the defaults 50 and 2000: 40 and 2500 show the tip, 800 is written as
        // 75/49.
        if(cmsData!=null){
            LayoutInflater factory = LayoutInflater.from(c);
            View textEntryView = factory.inflate(cmsUtils.getRes(c, "cms_nor_win", "layout"), null);
            LinearLayout layout_main = (LinearLayout) textEntryView.findViewById(cmsUtils.getRes(c, "layout_main_win", "id"));

            String strText = c.getResources().getString(cmsUtils.getRes(c, "dev_limit_stream", "string")) + "：";
            TextView tvTip = new TextView(c);
            tvTip.setText(strText);
            tvTip.setPadding(10, 5, 5, 5);
            tvTip.setTextSize(18);

            final int iLimitStream = cmsUtils.ByteArrayToint(cmsData.bParams, 0);
            final EditText etLimitStream = new EditText(c);
            etLimitStream.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
            etLimitStream.setTextSize(20);
            etLimitStream.setInputType(InputType.TYPE_CLASS_NUMBER);
            etLimitStream.setText(Integer.toString(iLimitStream));

            // The range text is built from m_iDevExtreme when the dialog opens; getCodecParams
            // refreshes that array on another thread, so the tip may still show the defaults if
            // that reply has not arrived yet.
            final String strTip = c.getString(cmsUtils.getRes(c, "dev_limit_stream_tip", "string")) + m_iDevExtreme[1]+ "~" + m_iDevExtreme[0] + "(kb)";
            TextView tvTip1 = new TextView(c);
            tvTip1.setText("kb");
            tvTip1.setPadding(10, 5, 5, 5);
            tvTip1.setTextSize(15);


            LinearLayout _layout = new LinearLayout(c);
            _layout.setPadding(20, 20, 10, 20);
            _layout.setOrientation(LinearLayout.HORIZONTAL);
            _layout.addView(tvTip);
            _layout.addView(etLimitStream);
            _layout.addView(tvTip1);
            layout_main.addView(_layout);

            TextView tvTip2 = new TextView(c);
            tvTip2.setText(strTip);
            tvTip2.setPadding(10, 5, 5, 20);
            tvTip2.setTextSize(15);
            layout_main.addView(tvTip2);

            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            builder.setTitle(cmsUtils.getRes(c, "dev_limit_stream", "string"));
            builder.setView(textEntryView);
            builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int iNewValue;
                    try {
                        iNewValue = Integer.parseInt(etLimitStream.getText().toString());
                    } catch (NumberFormatException e) {
                        // 输入为空时提示取值范围
                        Toast.makeText(c, strTip, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Comparing with the value read from the device means only a changed number
                    // triggers a write and the following flash command.
                    if(iLimitStream!=iNewValue){
                        if(iNewValue<m_iDevExtreme[1]||iNewValue>m_iDevExtreme[0]){
                            Toast.makeText(c, strTip, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        cmsData.cmsMainCmd = 75;
                        cmsData.cmsSubCmd = 49;
                        // htonl produces the value's bytes, which are copied over the start of
                        // params, so any bytes after the first four keep the values from the
                        // reply.
                        byte[] bValue = cmsUtils.htonl(iNewValue);
                        System.arraycopy(bValue, 0, cmsData.bParams, 0, bValue.length);
                        setDevParam(c, cmsData, strDevID,strToken);
                    }
                }
            });
            builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
            AlertDialog ad = builder.create();
            ad.show();
        }
    }
    private static void getLimitStream(final Context c,final String strDevID,final String strToken){
        cmsCmdStruct cmsData = new cmsCmdStruct();
        cmsData.cmsMainCmd = 74;
        cmsData.cmsSubCmd = 49;
        getDevDataThread(c, strDevID, strToken, cmsData);
    }

	/************************************************************************/
	// 摄像机参数设置
	// 是否关闭音频复合流

	private static void setCodecParams(final Context c, final cmsCmdStruct cmsData, final String strDevID, final String strToken)
	{
		// Builds the codec dialog from a 74/5 reply: the switch reflects byte 13 equal to 1, and
		// the edit box shows the short at offset 8, or the short at offset 10 when that is zero or
		// negative. The box and switch go to StreamSettingListener on OK, and two buttons open the
		// stream-limit and video-direction reads. Any exception, such as a reply too short for
		// these offsets, shows the network-error toast instead of a dialog.
		if (cmsData.bParams == null)
			return;
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			LayoutInflater factory = LayoutInflater.from(c);
			final View textEntryView = factory.inflate(cmsUtils.getRes(c, "cms_nor_win", "layout"), null);
			LinearLayout layout_main = (LinearLayout) textEntryView.findViewById(cmsUtils.getRes(c,"layout_main_win", "id"));
			String strText = c.getResources().getString(cmsUtils.getRes(c, "cms_codec_audio_close", "string")) + "：";
			TextView tvTip = new TextView(c);
			tvTip.setText(strText);
			tvTip.setTextSize(18);
			final SwitchButton ckAudioOn = new SwitchButton(c);
			ckAudioOn.setChecked(cmsData.bParams[13] == 1);
			RelativeLayout _layout = new RelativeLayout(c);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			_layout.setLayoutParams(layoutParams);
			_layout.setPadding(20, 0, 10, 0);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			_layout.addView(tvTip, layoutParams);
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			_layout.addView(ckAudioOn, layoutParams1);
			layout_main.addView(_layout);

			TextView v1 = new TextView(c);
			v1.setBackgroundResource(cmsUtils.getRes(c, "lightgray", "color"));
			LinearLayout.LayoutParams layout_p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			layout_p2.gravity = Gravity.CENTER_VERTICAL;
			layout_p2.setMargins(10, 0, 10, 0);
			v1.setLayoutParams(layout_p2);
			// 主码率
			cmsUtils.decodeShort(cmsData.bParams, 6);
			// Example: 0 at offset 8 and 600 at offset 10 show 600; 350 at offset 8 shows 350
			// whatever offset 10 holds.
			short iStream_default = cmsUtils.decodeShort(cmsData.bParams, 8);
			short iStream = cmsUtils.decodeShort(cmsData.bParams, 10);

			TextView tvTip1 = new TextView(c);
			tvTip1.setText(cmsUtils.getRes(c, "dev_set_stream_tip", "string"));
			tvTip1.setTextSize(18);
			final EditText etStream = new EditText(c);
			etStream.setTextSize(18);
			if (iStream_default <= 0)
				iStream_default = iStream;
			etStream.setText(Short.toString(iStream_default));
			etStream.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Four digits allow at most 9999; the listener does the range check.
			etStream.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

			View vD = new View(c);
			vD.setBackgroundColor(Color.TRANSPARENT);
			LinearLayout.LayoutParams layout_p = new LinearLayout.LayoutParams(1, 30);
			layout_p.gravity = Gravity.CENTER_VERTICAL;
			layout_p.setMargins(20, 0, 5, 0);
			vD.setLayoutParams(layout_p);

			Button btnDefault = new Button(c, null, android.R.attr.buttonBarButtonStyle);
			btnDefault.setText(cmsUtils.getRes(c, "btn_default_value", "string"));
			btnDefault.setPadding(30, 10, 30, 10);
			btnDefault.setBackgroundResource(cmsUtils.getRes(c, "cms_style_transparent", "drawable"));
			btnDefault.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The default button only fills the box; nothing is sent until OK is pressed.
					etStream.setText("400");
				}
			});

			LinearLayout layout = new LinearLayout(c);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.addView(tvTip1);
			layout.addView(etStream);
			layout.addView(vD);
			layout.addView(btnDefault);
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.setPadding(30, 10, 10, 10);
			layout_main.addView(v1);
			layout_main.addView(layout);

			Button btnLimitStream = new Button(c, null, android.R.attr.buttonBarButtonStyle);
			btnLimitStream.setBackgroundResource(cmsUtils.getRes(c, "cms_style_transparent", "drawable"));
			btnLimitStream.setPadding(20, 10, 20, 10);
			btnLimitStream.setText(cmsUtils.getRes(c, "dev_limit_stream", "string"));
			btnLimitStream.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					// Opens a second read whose reply opens setLimitStream on top of this dialog.
					getLimitStream(c, strDevID, strToken);
				}
			});
			
			LinearLayout.LayoutParams layout_p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout_p1.gravity = Gravity.CENTER_VERTICAL;
			layout_p1.setMargins(30, 0, 10, 0);
			
			Button btnVideoDir = new Button(c, null, android.R.attr.buttonBarButtonStyle);
			btnVideoDir.setBackgroundResource(cmsUtils.getRes(c, "cms_style_transparent", "drawable"));
			btnVideoDir.setLayoutParams(layout_p1);
			btnVideoDir.setPadding(20, 10, 20, 10);
			btnVideoDir.setText(cmsUtils.getRes(c, "dev_video_dir_set", "string"));
			btnVideoDir.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					getVideoDir(c, strDevID, strToken);
				}
			});
			
			TextView v2 = new TextView(c);
			v2.setBackgroundResource(cmsUtils.getRes(c, "lightgray", "color"));
			LinearLayout.LayoutParams layout_p3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			layout_p3.gravity = Gravity.CENTER_VERTICAL;
			layout_p3.setMargins(10, 0, 10, 0);
			v2.setLayoutParams(layout_p3);
			
			LinearLayout layout1 = new LinearLayout(c);
			layout1.setPadding(30, 10, 10, 20);
			layout1.addView(btnLimitStream);
			layout1.addView(btnVideoDir);
			layout_main.addView(v2);
			layout_main.addView(layout1);

			builder.setTitle(cmsUtils.getRes(c, "dev_set_codec", "string"));
			builder.setView(textEntryView);
			builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"),
					new StreamSettingListener(etStream, c, cmsData, ckAudioOn, strDevID, strToken));
			builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
			builder.setCancelable(true);
			AlertDialog codecDialog = builder.create();
			codecDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(c, c.getResources().getString(cmsUtils.getRes(c, "tip_net_error", "string")), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Starts the codec read and, on a separate thread, getValueRange. The two requests run
	 * independently, so the range may arrive before or after the codec dialog appears.
	 */
	public static void getCodecParams(final Context c, final String strDevID, final String strToken)
	{
		final cmsCmdStruct cmsData = new cmsCmdStruct();
		cmsData.cmsMainCmd = 74;
		cmsData.cmsSubCmd = 5;
		getDevDataThread(c, strDevID, strToken, cmsData);
		//获得摄像机参数取值范围
		new Thread(new Runnable()
		{
			public void run()
			{
				getValueRange(strToken, strDevID);
			}
		}).start();
	}
	/**
	 * Reads 74/55 synchronously and copies four shorts from offsets 0, 2, 4 and 6 into
	 * m_iDevExtreme, returning that shared array rather than a copy. Returns null on a request
	 * error, a reply with no params or a JSON error, in which case the array keeps its previous
	 * values.
	 */
	public static int[] getValueRange(String strToken, String strDevID)
	{
		int[] ret = null;
		cmsCmdStruct cmsData = new cmsCmdStruct();
		cmsData.cmsMainCmd = 74;
		cmsData.cmsSubCmd = 55;
		String strCmd = cmsUtils.getUserCmdJSON(cmsData.cmsMainCmd, cmsData.cmsSubCmd, cmsData.bParams);
		pcsErr pcserr = new pcsErr(-1, "init");
		String userData = pcs.getDevData(strToken, strDevID, strCmd, pcserr);
		if (pcserr.getErrCode() == 0)
		{
			try
			{
				JSONObject jsonObj = new JSONObject(userData);
				userData = jsonObj.getString("data");
				// Same unwrapping as in getDevData: the first 11 characters and the last character
				// are cut before the inner JSON is parsed.
				userData = userData.substring(11, userData.length() - 1);
				jsonObj = new JSONObject(userData);
				userData = jsonObj.getString("userData");
				JSONObject cmsuserData = new JSONObject(userData);
				// param_len must be positive here, for every main command, before any value is
				// copied.
				if (cmsuserData.getInt("param_len") > 0)
				{
					cmsData.cmsMainCmd = (byte) cmsuserData.getInt("main_cmd");
					cmsData.cmsSubCmd = (byte) cmsuserData.getInt("sub_cmd");
					cmsData.bParams = cmsUtils.hexStringToBytes(cmsuserData.getString("params"));
					
					m_iDevExtreme[0] = cmsUtils.decodeShort(cmsData.bParams, 0);
					m_iDevExtreme[1] = cmsUtils.decodeShort(cmsData.bParams, 2);
					m_iDevExtreme[2] = cmsUtils.decodeShort(cmsData.bParams, 4);
					m_iDevExtreme[3] = cmsUtils.decodeShort(cmsData.bParams, 6);
					ret = m_iDevExtreme;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

		}
		return ret;
	}
	/**
	 * Shows a spinner over the grade array with byte 6 of the 74/16 reply used directly as the
	 * selected index. Choosing an item writes its index straight back into byte 6, and OK sends
	 * the whole struct as 75/16.
	 */
	private static void setVmotionParam(final Context c, final cmsCmdStruct cmsData, final String strDevID, final String strToken)
	{
		if (cmsData == null)
			return;
		LayoutInflater factory = LayoutInflater.from(c);
		final View textEntryView = factory.inflate(cmsUtils.getRes(c, "cms_nor_win", "layout"), null);
		LinearLayout layout_main = (LinearLayout) textEntryView.findViewById(cmsUtils.getRes(c,"layout_main_win", "id"));
		String strText = c.getResources().getString(cmsUtils.getRes(c, "dev_rec_grade", "string")) + "：";
		TextView tvTip = new TextView(c);
		tvTip.setText(strText);
		tvTip.setPadding(10, 5, 5, 5);
		tvTip.setTextSize(18);
		final Spinner spGrade = new Spinner(c);
		String[] strGrade = c.getResources().getStringArray(cmsUtils.getRes(c, "vmotion_rec_grade_value", "array"));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(c, cmsUtils.getRes(c, "cms_spinner", "layout"), strGrade);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spGrade.setAdapter(adapter);
		spGrade.setSelection(cmsData.bParams[6]);
		spGrade.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The reply's own params hold the pending choice, so backing out of the dialog
				// after changing the spinner leaves the edit in the struct, though nothing is
				// sent.
				cmsData.bParams[6] = (byte) position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		LinearLayout _layout = new LinearLayout(c);
		_layout.setPadding(10, 20, 10, 10);
		_layout.addView(tvTip);
		_layout.addView(spGrade);
		layout_main.addView(_layout);

		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(cmsUtils.getRes(c, "dev_rec_grade", "string"));
		builder.setView(textEntryView);
		builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"),
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					cmsData.cmsMainCmd = 75;
					cmsData.cmsSubCmd = 16;
					setDevParam(c, cmsData, strDevID, strToken);
				}
			});
		builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
		AlertDialog recGradeDialog = builder.create();
		recGradeDialog.show();
	}
	private static void getVmotionParam(Context c, String strDevID, String strToken)
	{
		cmsCmdStruct cmsData = new cmsCmdStruct();
		cmsData.cmsMainCmd = 74;
		cmsData.cmsSubCmd = 16;
		getDevDataThread(c, strDevID, strToken, cmsData);
	}
	/**
	 * Fills the storage dialog from a 74/62 reply: byte 0 non-zero turns the switch on, bytes 1 to
	 * 51 give the path text, bytes 68 to 71 the address in dotted form and the int at 72 the size;
	 * the folder box is preset to the device id. OK hands every field to NasSettingListener, and
	 * setDevParam skips its flash step for sub-command 62. Any exception, such as a reply shorter
	 * than 76 bytes, shows the connection-error toast.
	 */
	private static void setNasParams(final Context c, final cmsCmdStruct cmsData, final String strDevID, final String strToken)
	{
		try
		{
			byte[] b = cmsData.bParams;
			if (b != null)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(c);
				LayoutInflater factory = LayoutInflater.from(c);
				final View textEntryView = factory.inflate(cmsUtils.getRes(c,"cms_nas", "layout"), null);
				builder.setTitle(cmsUtils.getRes(c, "dev_rec_nas", "string"));
				builder.setView(textEntryView);
				final SwitchButton swNas = (SwitchButton) textEntryView.findViewById(cmsUtils.getRes(c, "nas_switch", "id"));
				swNas.setChecked(b[0] != 0);
				final EditText etIp = (EditText) textEntryView.findViewById(cmsUtils.getRes(c, "cms_nas_ip", "id"));
				byte[] intV = new byte[4];
				// The four address bytes are copied in their stored order;
				// InetAddress.getByAddress reads them highest byte first.
				for (int i = 68; i < 72; i++)
					intV[i - 68] = b[i];
				String strIp = null;
				try
				{
					// InetAddress.toString gives the host name, a slash and the address, and an
					// address built from raw bytes has an empty host part, so the leading slash is
					// removed. Example: bytes a, b, c, d become "/a.b.c.d" and then "a.b.c.d".
					strIp = InetAddress.getByAddress(intV).toString();
					if (strIp.substring(0, 1).equals("/"))
						strIp = strIp.substring(1);
				}
				catch (UnknownHostException e)
				{
					e.printStackTrace();
				}
				etIp.setText(strIp);
				final EditText etPath = (EditText) textEntryView.findViewById(cmsUtils.getRes(c, "cms_nas_path", "id"));
				// The fixed 51-byte field is decoded with the default charset and trimmed, so
				// trailing zero bytes and spaces are dropped.
				etPath.setText(new String(b, 1, 51).trim());
				final EditText etFolder = (EditText) textEntryView.findViewById(cmsUtils.getRes(c, "cms_nas_folder", "id"));
				etFolder.setText(strDevID);
				final EditText etSize = (EditText) textEntryView.findViewById(cmsUtils.getRes(c, "cms_nas_size", "id"));
				etSize.setText(Integer.toString(cmsUtils.ByteArrayToint(b, 72)));
				

				Button btnScanNas = (Button) textEntryView.findViewById(cmsUtils.getRes(c, "btn_scan", "id"));
				// The scan button is wired to a listener that receives no context or device
				// arguments.
				btnScanNas.setOnClickListener(new NasRefreshListener());
				builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"),
						new NasSettingListener(cmsData, swNas, etPath, etFolder, etIp, etSize, c, strDevID, strToken));

				builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
				AlertDialog nasDialog = builder.create();
				nasDialog.show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(c, c.getResources().getString(cmsUtils.getRes(c, "tip_dev_conn_err", "string")),Toast.LENGTH_SHORT).show();
		}
	}
	private static void getNasParam(Context c, String strDevID, String strToken)
	{
		cmsCmdStruct cmsData = new cmsCmdStruct();
		cmsData.cmsMainCmd = 74;
		cmsData.cmsSubCmd = 62;
		getDevDataThread(c, strDevID, strToken, cmsData);
	}
	
	/**
	 * Two spinners share one value array and edit a 74/60 reply in place; OK sends the edited
	 * struct as 75/60.
	 */
	private static void setAlmGradeParam(final Context c, final cmsCmdStruct cmsData, final String strDevID, final String strToken)
	{
		if (cmsData == null)
			return;
		LayoutInflater factory = LayoutInflater.from(c);
		final View textEntryView = factory.inflate(cmsUtils.getRes(c, "cms_nor_win", "layout"), null);
		LinearLayout layout_main = (LinearLayout) textEntryView.findViewById(cmsUtils.getRes(c,"layout_main_win", "id"));
		String strText =  c.getResources().getString(cmsUtils.getRes(c, "dev_vmotion_title", "string"));
		TextView tvTip = new TextView(c);
		tvTip.setText(strText);
		tvTip.setPadding(10, 5, 5, 5);
		tvTip.setTextSize(18);
		final Spinner spGrade = new Spinner(c);
		String[] strGrade = c.getResources().getStringArray(cmsUtils.getRes(c, "vmotion_grade_value", "array"));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(c, cmsUtils.getRes(c, "cms_spinner", "layout"), strGrade);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spGrade.setAdapter(adapter);
		int iGradeV;
		// Byte 2 holds 127 for the first list entry and otherwise the entry index minus one;
		// results outside the list fall back to entry 0. Example: 127 selects 0, 2 selects 3, and
		// a stored 40 with a five-entry list selects 0 as well.
		if (cmsData.bParams[2] == 127)
			iGradeV = 0;
		else
			iGradeV = cmsData.bParams[2] + 1;
		if (iGradeV < 0 || iGradeV > strGrade.length - 1)
			iGradeV = 0;
		spGrade.setSelection(iGradeV);
		spGrade.setOnItemSelectedListener(new OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Reverse mapping: position 0 gives -1, which is stored as 127; position 3 stores
				// 2.
				cmsData.bParams[2] = (byte) (position - 1);
				if (cmsData.bParams[2] < 0)
					cmsData.bParams[2] = 127;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		LinearLayout _layout = new LinearLayout(c);
		_layout.setPadding(10, 20, 10, 10);
		_layout.addView(tvTip);
		_layout.addView(spGrade);
		layout_main.addView(_layout);
		
		TextView v1 = new TextView(c);
		v1.setBackgroundResource(cmsUtils.getRes(c, "lightgray", "color"));
		LinearLayout.LayoutParams layout_p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		layout_p2.gravity = Gravity.CENTER_VERTICAL;
		layout_p2.setMargins(10, 0, 10, 0);
		v1.setLayoutParams(layout_p2);
		layout_main.addView(v1);

		String strText1 =  c.getResources().getString(cmsUtils.getRes(c, "dev_audio_test", "string"));
		TextView tvTip1 = new TextView(c);
		tvTip1.setText(strText1);
		tvTip1.setPadding(10, 5, 5, 5);
		tvTip1.setTextSize(18);
		final Spinner spGrade1 = new Spinner(c);
		String[] strGrade1 = c.getResources().getStringArray(cmsUtils.getRes(c, "vmotion_grade_value", "array"));
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(c, cmsUtils.getRes(c, "cms_spinner", "layout"), strGrade1);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spGrade1.setAdapter(adapter1);
		// Byte 0 equal to zero selects entry 0; otherwise byte 1 plus one is selected. Choosing
		// entry 0 only clears byte 0 and leaves byte 1 as it was.
		spGrade1.setSelection(cmsData.bParams[0] == 0 ? 0 : cmsData.bParams[1] + 1);
		spGrade1.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				if (position == 0)
					cmsData.bParams[0] = 0;
				else
				{
					cmsData.bParams[0] = 1;
					cmsData.bParams[1] = (byte) (position - 1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		LinearLayout _layout1 = new LinearLayout(c);
		_layout1.setPadding(10, 20, 10, 10);
		_layout1.addView(tvTip1);
		_layout1.addView(spGrade1);
		layout_main.addView(_layout1);

		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(cmsUtils.getRes(c, "dev_vmotion_grade", "string"));
		builder.setView(textEntryView);
		builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"),new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				cmsData.cmsMainCmd = 75;
				cmsData.cmsSubCmd = 60;
				setDevParam(c, cmsData, strDevID, strToken);
			}
		});
		builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
		AlertDialog almGradeDialog = builder.create();
		almGradeDialog.show();
	}
	private static void getAlmGradeParam(Context c, String strDevID, String strToken)
	{
		cmsCmdStruct cmsData = new cmsCmdStruct();
		cmsData.cmsMainCmd = 74;
		cmsData.cmsSubCmd = 60;
		getDevDataThread(c, strDevID, strToken, cmsData);
	}
	/**
	 * Writes 75/43 with an eight-byte block whose first byte is 0x81 when bAlmON is set and 0
	 * otherwise; the other seven bytes are 0xFF in both cases. It goes through setDevParam, so the
	 * flash command follows a successful write.
	 */
	static void setMotionDetect(Context c, String strDevID, String strToken, boolean bAlmON)
	{
		cmsCmdStruct cmdAlm = new cmsCmdStruct();
		cmdAlm.cmsMainCmd = 75;
		cmdAlm.cmsSubCmd = 43;
		if (bAlmON)
			cmdAlm.bParams = new byte[] {(byte) 0x81, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};
		else
			cmdAlm.bParams = new byte[] {0, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};
		setDevParam(c, cmdAlm, strDevID, strToken);
	}

    /**
     * Builds the alarm-notification dialog from a 72/4 reply. The reply holds an entry count as an
     * int at offset 0, then 96-byte entries from offset 4 with three 32-byte text fields each. The
     * switch starts on when an entry contains both the stored channel id and user id. With no user
     * id stored, push registration is started and a thread polls preferences; another thread reads
     * 74/16 to show the mail switch. OK passes both switches and the mail struct to
     * AlarmPushListener.
     */
    public static void setPushParams(final Context c, final cmsCmdStruct cmd_get, final String strDevID, final String strToken){
        if(m_cmsDlg != null){
            m_cmsDlg.dismiss();
            m_cmsDlg = null;
        }

        // Stored ids are read fresh each time the dialog opens, replacing any values cached in the
        // static fields.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        m_channelId=sp.getString("channel_id", "");
        m_clientId=sp.getString("user_id", "");
        m_bPushInit = true;
        // getString is given a default, so m_clientId is not null here and only the empty test
        // decides whether registration starts.
        if(m_clientId.equals(null) ||  m_clientId.equals("")){
            pushutils.initPushWithBD(c, strToken);
            m_bPushInit = false;
        }

        try{
            int iNo;
            String sIMSI;
            String sUserID;
            String sChID;
            boolean boolOn = false;
            String strIMSI;
            strIMSI=cmsUtils.getIMSI(c);
            // The entry count is trusted as is; the loop reads 96 bytes per entry, so the reply
            // must really hold that many entries.
            int iLen = cmsUtils.ByteArrayToint(cmd_get.bParams, 0);
            final StringBuilder strPushlist = new StringBuilder();
            strPushlist.append("mypush:"+strIMSI+", userid="+m_clientId+", chid="+m_channelId+"\n\n");

            for(int i=0; i<iLen; i++){
                // Entry i starts at 4 + 96 * i: the first field there, the user id at +32 and the
                // channel id at +64. Example: entry 2 starts at 196, with its user id at 228 and
                // its channel id at 260.
                iNo = i * 96 + 4;
                sIMSI = new String(cmd_get.bParams, iNo, 32).trim().toString();
                sUserID = new String(cmd_get.bParams, iNo+32, 32).trim();
                sChID = new String(cmd_get.bParams, iNo+64, 32).trim();
                strPushlist.append("NO"+i+"、"+sIMSI+", userid="+sUserID+", chid="+sChID+"\n\n");
                if (sIMSI.indexOf(strIMSI) >= 0){

                }
                // The first entry matching both ids turns the switch on and stops the scan, so
                // later entries are not added to strPushlist.
                if (sChID.indexOf(m_channelId) >= 0 && sUserID.indexOf(m_clientId) >= 0){
                    boolOn = true;
                    break;
                }
            }
            AlertDialog.Builder builder=new AlertDialog.Builder(c);
            LayoutInflater factory=LayoutInflater.from(c);
            final View textEntryView=factory.inflate(cmsUtils.getRes(c, "almnotifyset","layout"),null);
            builder.setTitle(cmsUtils.getRes(c, "alarm_msg_receive_on","string"));
            builder.setView(textEntryView);

            final TextView tvPushStatus = (TextView)textEntryView.findViewById(cmsUtils.getRes(c, "tv_alarm_ch_status", "id"));
            // The status line is green only when registration is done and the push service reports
            // a connection; otherwise it is red.
            if(m_bPushInit && pushutils.isConnPushServer(c)){
                tvPushStatus.setText(cmsUtils.getRes(c, "alarm_ch_status_ok","string"));
                tvPushStatus.setTextColor(Color.GREEN);
            }else{
                tvPushStatus.setText(cmsUtils.getRes(c, "alarm_ch_status_fail","string"));
                tvPushStatus.setTextColor(Color.RED);
            }

            final Button btnRefresh = (Button)textEntryView.findViewById(cmsUtils.getRes(c, "btnCheckPushStatus", "id"));
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_bPushInit && pushutils.isConnPushServer(c)){
                        tvPushStatus.setText(cmsUtils.getRes(c, "alarm_ch_status_ok","string"));
                        tvPushStatus.setTextColor(Color.GREEN);
                    }else{
                        tvPushStatus.setText(cmsUtils.getRes(c, "alarm_ch_status_fail","string"));
                        tvPushStatus.setTextColor(Color.RED);
                    }
                }
            });
            LinearLayout _layout_vmotion = (LinearLayout) textEntryView.findViewById(cmsUtils.getRes(c, "layout_vmotion", "id"));
            _layout_vmotion.setVisibility(View.VISIBLE);
            Button btnVmotionParam = (Button)textEntryView.findViewById(cmsUtils.getRes(c, "btn_vmotion_grade", "id"));
            btnVmotionParam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAlmGradeParam(c, strDevID, strToken);
                }
            });

            final ProgressBar prgLoading = (ProgressBar)textEntryView.findViewById(cmsUtils.getRes(c, "prgLoading", "id"));
            // Spinner and switch visibility mirror m_bPushInit, so until registration finishes the
            // user sees progress instead of the switch.
            prgLoading.setVisibility(m_bPushInit?View.GONE:View.VISIBLE);
            final ProgressBar prgALoading = (ProgressBar)textEntryView.findViewById(cmsUtils.getRes(c, "prgALoading", "id"));
            prgALoading.setVisibility(View.VISIBLE);
            final SwitchButton ckAlmOn = (SwitchButton)textEntryView.findViewById(cmsUtils.getRes(c, "enableAlmOn", "id"));
            ckAlmOn.setVisibility(m_bPushInit?View.VISIBLE:View.GONE);
            ckAlmOn.setChecked(boolOn);        //打开/关闭

            final SwitchButton ckEmailOn = (SwitchButton)textEntryView.findViewById(cmsUtils.getRes(c, "enableEmailOn", "id"));
            ckEmailOn.setVisibility(View.GONE);
            ckEmailOn.setChecked(false);

            // Created empty here and filled in place by the mail-status thread below.
            // AlarmPushListener holds this same object, so its content depends on whether that
            // read finished before OK is pressed.
            final cmsCmdStruct cmsEmailData = new cmsCmdStruct();

            builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok","string"), new AlarmPushListener(ckAlmOn, strIMSI, c, strDevID, strToken, cmsEmailData, ckEmailOn));

            builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back","string"), null);
            builder.setCancelable(true);
            AlertDialog _dlg = builder.create();
            _dlg.show();

            if(!m_bPushInit){
                final Handler h_push = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        int iNo;
                        String sIMSI;
                        String sUserID;
                        String sChID;

                        // Repeats the scan over the same reply now that the ids are known;
                        // matching again here is what lets the switch start on after a late
                        // registration.
                        int iLen = cmsUtils.ByteArrayToint(cmd_get.bParams, 0);
                        boolean boolOn = false;
                        for(int i=0; i<iLen; i++){
                            iNo = i * 96 + 4;
                            sIMSI = new String(cmd_get.bParams, iNo, 32).trim().toString();
                            sUserID = new String(cmd_get.bParams, iNo+32, 32).trim();
                            sChID = new String(cmd_get.bParams, iNo+64, 32).trim();
                            strPushlist.append("NO"+i+"、"+sIMSI+", userid="+sUserID+", chid="+sChID+"\n\n");

                            // Same match rule as above: both stored ids must appear in one entry.
                            if (sChID.indexOf(m_channelId) >= 0 && sUserID.indexOf(m_clientId) >= 0){
                                boolOn = true;
                                break;
                            }
                        }
                        ckAlmOn.setChecked(boolOn);
                        prgLoading.setVisibility(m_bPushInit?View.GONE:View.VISIBLE);
                        ckAlmOn.setVisibility(m_bPushInit?View.VISIBLE:View.GONE);
                        if(m_bPushInit && pushutils.isConnPushServer(c)){
                            tvPushStatus.setText(cmsUtils.getRes(c, "alarm_ch_status_ok", "string"));
                            tvPushStatus.setTextColor(Color.GREEN);
                        }else{
                            tvPushStatus.setText(cmsUtils.getRes(c, "alarm_ch_status_fail", "string"));
                            tvPushStatus.setTextColor(Color.RED);
                        }
                    }
                };

                // wait up to 10 s for the push channel id to be registered
                new Thread(new Runnable(){
                    public void run() {
                        long lS = System.currentTimeMillis();
                        while(true){
                            String strTemp=sp.getString("channel_id", "");
                            // A non-empty channel id is taken as proof that registration finished;
                            // the user id is read at the same moment without its own check.
                            if (!strTemp.equals(null) && !strTemp.equals("")) {
                                m_channelId=sp.getString("channel_id", "");
                                m_clientId=sp.getString("user_id", "");
                                m_bPushInit = true;
                                h_push.sendEmptyMessage(0);
                                return;
                            }
                            // The check runs once a second. After more than ten seconds the thread
                            // ends without posting, which leaves the spinner visible, the switch
                            // hidden and the status red.
                            if(System.currentTimeMillis() - lS > 10*1000)
                                break;
                            SystemClock.sleep(1000);
                        }
                    }
                }).start();

            }

            final Handler h = new Handler(){
                public void handleMessage(Message msg) {
                    cmsCmdStruct cmsData = (cmsCmdStruct)msg.obj;
                    if(cmsData != null && cmsData.bParams != null && ckEmailOn!= null ){
                        // Bit 0 of byte 27 of the 74/16 reply drives the mail switch. A failed
                        // read posts a null obj, so the spinner stays visible and the switch stays
                        // hidden.
                        byte bEmailOn = cmsData.bParams[27];
                        ckEmailOn.setChecked((bEmailOn&0x1) == 0x1);
                        prgALoading.setVisibility(View.GONE);
                        ckEmailOn.setVisibility(View.VISIBLE);
                    }
                }
            };

            new Thread(new Runnable(){
                public void run() {
                    cmsEmailData.cmsMainCmd = 74;
                    // 0x10 is 16, the same sub-command setVmotionParam edits, read here only for
                    // its byte 27.
                    cmsEmailData.cmsSubCmd = 0x10;
                    int ret = cmsMenu.getDevData(strDevID, strToken, cmsEmailData);
                    Message msg = new Message();
                    msg.what = ret;
                    if(ret == 0){
                        msg.obj = cmsEmailData;
                    }
                    h.sendMessage(msg);
                }
            }).start();
        }
        catch(Exception e1){
            e1.printStackTrace();
            Toast.makeText(c, c.getResources().getString(cmsUtils.getRes(c, "tip_net_error","string")), Toast.LENGTH_SHORT).show();
        }
    }

    public static void getPushParams(final Context c, final String strDevID, final String strToken){
        final cmsCmdStruct cmsData = new cmsCmdStruct();
        cmsData.cmsMainCmd = 72;
        cmsData.cmsSubCmd = 4;
        getDevDataThread(c, strDevID, strToken,cmsData);
    }

    public static void getEmailParams(final Context c, final String strDevID, final String strToken){
        final cmsCmdStruct cmsData = new cmsCmdStruct();
        cmsData.cmsMainCmd = 74;
        cmsData.cmsSubCmd = 12 ;
        getDevDataThread(c, strDevID, strToken, cmsData);
    }

    /**
     * Fills the mail dialog from a 74/12 reply laid out as fixed fields: sender at 0, recipient at
     * 32, copy at 64, server at 96, user at 128, each 32 bytes, then a 16-byte password at 160.
     * When the reply has at least 178 bytes, a two-byte port follows at 176; shorter replies hide
     * the port row.
     */
    private static void setEmailParams(final Context c, final cmsCmdStruct cmsData, final String strDevID, final String strToken){
        try{
            final byte[] bData = cmsData.bParams;
            if(bData != null){
                AlertDialog.Builder builder=new AlertDialog.Builder(c);
                LayoutInflater factory=LayoutInflater.from(c);
                final View textEntryView=factory.inflate(cmsUtils.getRes(c, "netemailset","layout"),null);
                builder.setTitle(cmsUtils.getRes(c, "cms_net_emailset","string"));
                builder.setView(textEntryView);

                final CheckBox ckAd=((CheckBox)textEntryView.findViewById(cmsUtils.getRes(c, "ck_ad","id")));
                final EditText tvSmtp=(EditText)textEntryView.findViewById(cmsUtils.getRes(c, "cms_email_smtp","id"));
                // Each field is decoded with the default charset and trimmed of padding; the input
                // filter then limits typing to the field's byte size in characters.
                tvSmtp.setText(new String(bData, 96, 32).trim());
                tvSmtp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

                final EditText tvSend=(EditText)textEntryView.findViewById(cmsUtils.getRes(c, "cms_email_send","id"));
                tvSend.setText(new String(bData, 0, 32).trim());
                tvSend.setFilters(new  InputFilter[]{new InputFilter.LengthFilter(32)});

                final EditText tvTo=(EditText)textEntryView.findViewById(cmsUtils.getRes(c, "cms_email_to","id"));
                tvTo.setText(new String(bData, 32, 32).trim());
                tvTo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

                final EditText tvCc=(EditText)textEntryView.findViewById(cmsUtils.getRes(c, "cms_email_cc", "id"));
                tvCc.setText(new String(bData, 64, 32).trim());
                tvCc.setFilters(new  InputFilter[]{new InputFilter.LengthFilter(32)});

                final EditText tvUser=(EditText)textEntryView.findViewById(cmsUtils.getRes(c, "cms_username","id"));
                tvUser.setText(new String(bData, 128, 32).trim());
                tvUser.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

                final EditText tvPwd=(EditText)textEntryView.findViewById(cmsUtils.getRes(c, "cms_pwd","id"));
                tvPwd.setText(new String(bData, 160, 16).trim());
                tvPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                tvPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                tvPwd.setFilters(new  InputFilter[]{new InputFilter.LengthFilter(16)});

                final EditText etMailPort=((EditText)textEntryView.findViewById(cmsUtils.getRes(c, "cms_mail_port","id")));
                etMailPort.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

                // 178 is the end of the two-byte port field that starts at 176.
                if(bData.length >= 178){
                    etMailPort.setText(Short.toString(cmsUtils.decodeShort(cmsData.bParams, 176)));
                }else
                {
                    LinearLayout tLayout=(LinearLayout)textEntryView.findViewById(cmsUtils.getRes(c, "layout_port","id"));
                    tLayout.setVisibility(View.GONE);
                    etMailPort.setText("");
                }
                etMailPort.setInputType(InputType.TYPE_CLASS_NUMBER);

                tvTo.addTextChangedListener(new TextWatcher(){
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        if(ckAd.isChecked()) {
                            tvSend.setText(tvTo.getText().toString());
                            tvUser.setText(tvTo.getText().toString());
                        }
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        if(ckAd.isChecked()){
                            String strSmtp;
                            String strSend=tvSend.getText().toString();
                            int iS = strSend.indexOf("@");
                            if(iS > 0){
                                strSend = strSend.substring(iS+1);
                                strSmtp = "smtp."+ strSend;
                                tvSmtp.setText(strSmtp);
                            }
                        }
                    }
                });
                // OK rebuilds params as a zero-filled array of the reply's length and copies each
                // field truncated to its size, so shorter text leaves zero padding and no old
                // bytes survive except the port fallback. The sub-command keeps the read's value;
                // only the main command changes to 75.
                builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok","string"), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        String strSmtp=tvSmtp.getText().toString().trim();
                        // Lengths are counted in encoded bytes, so a box holding 32 characters can
                        // encode to more than 32 bytes; the copies below keep only the first bytes
                        // of each field.
                        byte[] bFrom=tvSend.getText().toString().getBytes();
                        byte[] bTo=tvTo.getText().toString().getBytes();
                        byte[] bCc=tvCc.getText().toString().getBytes();
                        byte[] bSmtp=tvSmtp.getText().toString().getBytes();
                        byte[] bUser=tvUser.getText().toString().getBytes();
                        byte[] bPwd=tvPwd.getText().toString().getBytes();
                        short iNewValue;
                        byte[]bPort=null;
                        if(bData.length >= 178){
                            try{
                                String strPort = etMailPort.getText().toString();
                                // Short.parseShort rejects non-numbers and values above 32767; the
                                // catch then keeps the two port bytes from the reply. Example: 465
                                // is 0x01D1, stored as 0x01 then 0xD1.
                                iNewValue = Short.parseShort(strPort);
                                bPort = new byte[2];
                                bPort[1] = (byte)(iNewValue & 0xFF);
                                bPort[0] = (byte)((iNewValue & 0xFF00) >> 8);
                            }catch(Exception e){ bPort = Arrays.copyOfRange(bData, 176, 178); }
                        }

                        cmsData.bParams = new byte[bData.length];

                        int iLen = bFrom.length;
                        if(iLen > 32) iLen = 32;
                        System.arraycopy(bFrom, 0, cmsData.bParams, 0, iLen);
                        iLen = bTo.length;
                        if(iLen > 32) iLen = 32;
                        System.arraycopy(bTo, 0, cmsData.bParams, 32, iLen);
                        iLen = bCc .length;
                        if(iLen > 32) iLen = 32;
                        System.arraycopy(bCc, 0, cmsData.bParams, 64, iLen);
                        iLen = bSmtp.length;
                        if(iLen > 32) iLen = 32;
                        System.arraycopy(bSmtp, 0, cmsData.bParams, 96, iLen);
                        iLen = bUser.length;
                        if(iLen > 32) iLen = 32;
                        System.arraycopy(bUser, 0, cmsData.bParams, 128, iLen);
                        iLen = bPwd.length;
                        if(iLen > 16) iLen = 16;
                        System.arraycopy(bPwd, 0, cmsData.bParams, 160, iLen);
                        // A null bPort, for replies without the port field, leaves bytes 176
                        // onward zero.
                        if(bPort != null){
                            System.arraycopy(bPort, 0, cmsData.bParams, 176, bPort.length);
                        }
                        cmsData.cmsMainCmd=75;
                        setDevParam(c, cmsData, strDevID, strToken);
                    }
                });
                builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back","string"), null);
                builder.create().show();
            }
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(c, c.getResources().getString(cmsUtils.getRes(c, "tip_dev_conn_err","string")), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns a wheel picker view set to strDatetime, which must hold a date and a time separated
     * by a space, both parsed by getYMDHmS. The year wheel covers 1990 to 2100 with item index
     * year minus 1990, months are 0-based items, and the day wheel's range follows the month and
     * leap-year rules. The seconds wheel is hidden unless bShowSecond; the caller reads the chosen
     * values from the wheels by id.
     */
    public static View showDatetimeSel(Context c, String strDatetime, boolean bShowSecond){
        View view = View.inflate(c, cmsUtils.getRes(c, "date_time_dialog","layout"), null);

        String strD[] = cmsUtils.split(strDatetime.trim(), " ");
        int[] iD = cmsUtils.getYMDHmS(strD[0], true);
        int year=iD[0];
        int month=iD[1] - 1;
        int day=iD[2];

        int[] iT= cmsUtils.getYMDHmS(strD[1], false);
        int hour=iT[0];
        int minute=iT[1];
        int second=iT[2];


        final String months_big[] = {"1", "3", "5", "7", "8", "10", "12" };
        final String months_little[] = { "4", "6", "9", "11" };
        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        final WheelView wv_year = (WheelView) view.findViewById(cmsUtils.getRes(c, "year","id"));
        wv_year.setAdapter(new NumericWheelAdapter(1990, 2100));// 设置"年"的显示数据
        wv_year.setCyclic(true);// 可循环滚动
        wv_year.setLabel("-");// 添加文字
        // Item index is the offset from 1990; a year outside 1990 to 2100 gives an index outside
        // the adapter's range.
        wv_year.setCurrentItem(year - 1990);// 初始化时显示的数据

        final WheelView wv_month = (WheelView) view.findViewById(cmsUtils.getRes(c, "month","id"));
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        wv_month.setLabel("-");
        wv_month.setCurrentItem(month);

        final WheelView wv_day = (WheelView) view.findViewById(cmsUtils.getRes(c, "day","id"));
        wv_day.setCyclic(true);
        // 判断大小月及是否闰年,用来确定"日"的数据
        if (list_big.contains(String.valueOf(month + 1))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (list_little.contains(String.valueOf(month + 1))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            // 闰年
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                wv_day.setAdapter(new NumericWheelAdapter(1, 29));
            else
                wv_day.setAdapter(new NumericWheelAdapter(1, 28));
        }
        wv_day.setLabel(" ");
        // Days are 1-based values in a 0-based wheel, so day 15 is item 14.
        wv_day.setCurrentItem(day - 1);

        WheelView wv_hours = (WheelView) view.findViewById(cmsUtils.getRes(c, "hour","id"));
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        wv_hours.setCyclic(true);
        wv_hours.setCurrentItem(hour);
        wv_hours.setLabel(":");

        WheelView wv_mins = (WheelView) view.findViewById(cmsUtils.getRes(c, "mins","id"));
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
        wv_mins.setCyclic(true);
        wv_mins.setCurrentItem(minute);
        // The colon after minutes appears only when a seconds wheel follows it.
        if(bShowSecond){
            wv_mins.setLabel(":");
        }

        WheelView wv_second = (WheelView) view.findViewById(cmsUtils.getRes(c, "second","id"));
        wv_second.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
        wv_second.setCyclic(true);
        wv_second.setCurrentItem(second);
        wv_second.setVisibility(bShowSecond?View.VISIBLE:View.GONE);

        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            // Rebuilds the day adapter for the month currently shown on the month wheel; only
            // February's range actually depends on the year.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year_num = newValue + 1990;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little
                        .contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0)
                            || year_num % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };
        // 添加"月"监听
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            // newValue is the 0-based item, so adding one gives the month number used in the
            // string lists.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {

                    if (((wv_year.getCurrentItem() + 1990) % 4 == 0 && (wv_year
                            .getCurrentItem() + 1990) % 100 != 0)
                            || (wv_year.getCurrentItem() + 1990) % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };

        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);
        // 根据屏幕密度来指定选择器字体的大小(不同屏幕可能不同)
        int textSize=cmsUtils.getDevDip(18,c);
        wv_year.TEXT_SIZE=textSize;
        wv_month.TEXT_SIZE=textSize;
        wv_day.TEXT_SIZE=textSize;
        wv_hours.TEXT_SIZE=textSize;
        wv_mins.TEXT_SIZE=textSize;
        wv_second.TEXT_SIZE=textSize;

        return view;
    }
    /**
     * Returns an hour, minute and second wheel view set to strTime, parsed by getYMDHmS. The
     * seconds wheel is always shown, and the caller reads the values back by id.
     */
    public static View showTimeSel(Context c, String strTime) {
        View timepickerview = View.inflate(c, cmsUtils.getRes(c, "time_dialog", "layout"), null);

        int[] iT = cmsUtils.getYMDHmS(strTime, false);
        final int hour = iT[0];
        final int minute = iT[1];
        final int second = iT[2];
        // 时
        final WheelView wv_hours = (WheelView) timepickerview.findViewById(cmsUtils.getRes(c, "hour", "id"));
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        wv_hours.setCyclic(true);
        wv_hours.setCurrentItem(hour);
        wv_hours.setLabel(":");

        // 分
        final WheelView wv_mins = (WheelView) timepickerview.findViewById(cmsUtils.getRes(c, "mins", "id"));
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wv_mins.setCyclic(true);
        wv_mins.setCurrentItem(minute);
        wv_mins.setLabel(":");

        // 秒
        final WheelView wv_second = (WheelView) timepickerview.findViewById(cmsUtils.getRes(c, "second", "id"));
        wv_second.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wv_second.setCyclic(true);
        wv_second.setCurrentItem(second);

        // 把滚轮调整为适合的大小
        int textSize = cmsUtils.getDevDip(18, c);
        wv_hours.TEXT_SIZE = textSize;
        wv_mins.TEXT_SIZE = textSize;
        wv_second.TEXT_SIZE = textSize;

        return timepickerview;
    }


    /**
     * 0x4a/0x33 is 74/51; the reply opens setTaskSchedule.
     */
    public static void getTaskSchedule(Context c, String strDevID, String strToken) {
        cmsCmdStruct cmsData = new cmsCmdStruct();
        cmsData.cmsMainCmd = 0x4a;
        cmsData.cmsSubCmd = 0x33;
        getDevDataThread(c, strDevID, strToken, cmsData);
    }

    /**
     * Builds one list line: position, start and end time, then on a second line the day label and
     * task labels. Day types 0 to 6 print as week number 1 to 7, while 7, 8 and 9 use fixed
     * strings; other values print no day. Task bits are tested by shifting: 0x02 passes the first
     * test, since (0x02 >> 1) & 0xff is 1, 0x0c the second, since 3 | 1 is 3, and 0x10 the third.
     */
    static String getTaskMenuTip(Context c, int iPos, cmsTaskStruct row) {
        String strDay = "";
        if (row.iDayType < 7) {
            String strWeek = c.getResources().getString(cmsUtils.getRes(c, "cms_week", "string"));
            strDay = strWeek + ":" + Byte.toString((byte) (row.iDayType + 1));
        } else if (row.iDayType == 7) {
            strDay = c.getResources().getString(cmsUtils.getRes(c, "cms_day_work", "string"));
        } else if (row.iDayType == 8) {
            strDay = c.getResources().getString(cmsUtils.getRes(c, "cms_day_nowork", "string"));
        } else if (row.iDayType == 9) {
            strDay = c.getResources().getString(cmsUtils.getRes(c, "cms_day_all", "string"));
        }

        String strTask = "";
        if (((row.iTaskType >> 1) & 0xff) == 1) {
            strTask = c.getResources().getString(cmsUtils.getRes(c, "cms_task_schedule_dev_on", "string"));
        }
        if ((((row.iTaskType >> 2) & 0xff) | ((row.iTaskType >> 3) & 0xff)) == 3) {
            strTask += c.getResources().getString(cmsUtils.getRes(c, "cms_task_schedule_alm_on", "string"));
        }
        if (((row.iTaskType >> 4) & 0xff) == 1) {
            strTask += c.getResources().getString(cmsUtils.getRes(c, "cms_task_schedule_rec_on", "string"));
        }

        // The text after the newline is what cmsItemAdapter draws smaller and in another colour.
        return Integer.toString(iPos + 1) + "、" + cmsUtils.getCmsTaskTime(row.iStartT) + "-"
                + cmsUtils.getCmsTaskTime(row.iEndT) + "\n        " + strDay + "        " + strTask;
    }

    /**
     * Returns false when the end is before the start, or when another task of the same type
     * overlaps it in time on a conflicting day; index iIndex, the task being edited, is skipped.
     * Times are hour << 16 | minute << 8 | second, so plain integer comparison orders them. Days
     * conflict when they are equal, when either is 9, or when one is 7 or 8 and the other a
     * weekday whose bWorkday flag matches, true for 7 and false for 8.
     */
    private static boolean checkTaskTimeOK(int iStartT, int iEndT, int iDateType, int iTaskType, boolean[] bWorkday,
                                           ArrayList<cmsTaskStruct> mytasks, int iIndex) {
        boolean ret = true;

        if (iEndT < iStartT)
            ret = false;
        else if (mytasks != null && mytasks.size() > 0) {
            // 判断任务时间是否有重叠
            int iLen = mytasks.size();
            for (int i = 0; i < iLen; i++) {
                if (i == iIndex)
                    continue;
                // Tasks of different types may overlap freely; only the same type is checked.
                if (mytasks.get(i).iTaskType != iTaskType)
                    continue;

                // The three tests catch a start inside the other span, an end inside it, or a span
                // covering it. Bounds are inclusive, so a task ending exactly when another starts
                // also counts as overlapping. Example: 09:00 to 10:00 against 08:00 to 18:00 hits
                // the first test.
                if (((iStartT >= mytasks.get(i).iStartT) && (iStartT <= mytasks.get(i).iEndT))
                        || ((iEndT >= mytasks.get(i).iStartT) && (iEndT <= mytasks.get(i).iEndT))
                        || ((iStartT <= mytasks.get(i).iStartT) && (iEndT >= mytasks.get(i).iEndT))) {// 判断任务时间重叠，如果不重叠继续，否则判断条件是否重叠
                    boolean bNo = true;
                    if ((iDateType == mytasks.get(i).iDayType) || (mytasks.get(i).iDayType == 9) || (iDateType == 9))
                        bNo = false;
                    else {
                        // Example: a new day type 7 against an existing weekday 2 conflicts only
                        // if bWorkday[2] is true; day type 8 conflicts only if it is false.
                        if ((iDateType > 6) && (mytasks.get(i).iDayType < 7)) {
                            boolean bWorkD = iDateType == 7 ? true : false;
                            if (bWorkday[mytasks.get(i).iDayType] == bWorkD)
                                bNo = false;
                        } else if ((iDateType < 7) && (mytasks.get(i).iDayType > 6)) {
                            boolean bWorkD = mytasks.get(i).iDayType == 7 ? true : false;
                            if (bWorkday[iDateType] == bWorkD)
                                bNo = false;
                        }
                    }

                    if (bNo)
                        continue;

                    return false;
                }
            }
        }

        return ret;
    }

    /**
     * Opens the editor for task iIndex, or for a new task when iIndex is negative, and on OK
     * reports through h instead of changing mytasks. On success what is (taskType << 8) | dayType,
     * with arg1 and arg2 holding start and end; a conflict found by checkTaskTimeOK sends what -1.
     * Example: task 0x0c on day 7 gives what 0x0c07, which is 3079.
     */
    static void showTaskTimeSel(final Context c, final int iIndex, final Handler h, final boolean[] bWorkday,
                                final String strDevID, final ArrayList<cmsTaskStruct> mytasks, final String strToken) {
        LayoutInflater factory = LayoutInflater.from(c);
        final View textEntryView = factory.inflate(cmsUtils.getRes(c, "task_time_sel", "layout"), null);
        final LinearLayout _layoutWorkday = (LinearLayout) textEntryView.findViewById(cmsUtils.getRes(c, "layout_workday", "id"));
        final CheckBox ckDay_work[] = new CheckBox[7];
        ImageButton btnEditName = (ImageButton) textEntryView.findViewById(cmsUtils.getRes(c, "btnEditFilename", "id"));
        final Button btnSet = (Button) textEntryView.findViewById(cmsUtils.getRes(c, "btn_set", "id"));
        final Button btnHelp = (Button) textEntryView.findViewById(cmsUtils.getRes(c, "btn_task_help", "id"));

        String[] strGrade = c.getResources().getStringArray(cmsUtils.getRes(c, "cms_task_day_value", "array"));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(c,
                cmsUtils.getRes(c, "cms_spinner", "layout"), strGrade);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final Spinner spDate = (Spinner) textEntryView.findViewById(cmsUtils.getRes(c, "spDay", "id"));
        spDate.setAdapter(adapter);

        String[] strTask = c.getResources().getStringArray(cmsUtils.getRes(c, "cms_task_value", "array"));
        ArrayAdapter<String> adapter_task = new ArrayAdapter<String>(c,
                cmsUtils.getRes(c, "cms_spinner", "layout"), strTask);
        adapter_task.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final Spinner spTask = (Spinner) textEntryView.findViewById(cmsUtils.getRes(c, "spTask", "id"));
        spTask.setAdapter(adapter_task);

        int iStartT = 0, iEndT = 0;
        int iDateType = 9;
        int iTaskType = 0;

        // Only an existing task supplies values; a new one keeps day type 9 and task type 0 until
        // the defaults below.
        if (iIndex >= 0) {
            iStartT = mytasks.get(iIndex).iStartT;
            iEndT = mytasks.get(iIndex).iEndT;
            iDateType = mytasks.get(iIndex).iDayType;
            iTaskType = mytasks.get(iIndex).iTaskType;
        }

        // Day type to spinner position: 9 is 0, 7 is 1, 8 is 2, and weekdays 0 to 6 are 3 to 9. OK
        // applies the reverse mapping, and a new task's day type 9 lands on position 0.
        if (iDateType == 9)
            iDateType = 0;
        else if (iDateType == 7)
            iDateType = 1;
        else if (iDateType == 8)
            iDateType = 2;
        else
            iDateType = iDateType + 3;
        spDate.setSelection(iDateType);
        spDate.setOnItemSelectedListener(new TaskDaySelectListener(ckDay_work, c, bWorkday, _layoutWorkday, btnEditName, spDate));

        // Task type to spinner position: 0x02 is 0, 0x0c is 1, 0x10 is 2; any other type,
        // including 0 for a new task, shows position 1.
        int iTaskSel = 1;
        if (iTaskType == 2)
            iTaskSel = 0;
        else if (iTaskType == 0x10)
            iTaskSel = 2;
        else if (iTaskType == 0x0c)
            iTaskSel = 1;

        spTask.setSelection(iTaskSel);

        // The set button saves the list as it stands through saveTaskSchedule; the times and
        // choices being edited in this dialog are not part of that save.
        btnSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveTaskSchedule(c, bWorkday, mytasks, strDevID, strToken);
            }
        });

        btnEditName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int iPos = spDate.getSelectedItemPosition();
                // The workday panel toggles only for positions 1 and 2, the two day types whose
                // meaning depends on the workday flags.
                if (iPos > 0 && iPos < 3) {
                    if (_layoutWorkday.getVisibility() != View.VISIBLE) {
                        _layoutWorkday.setVisibility(View.VISIBLE);
                    } else {
                        _layoutWorkday.setVisibility(View.GONE);
                    }
                }
            }
        });

        btnHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(c).setTitle(cmsUtils.getRes(c, "cms_task_help", "string"))
                        .setMessage(cmsUtils.getRes(c, "cms_task_help_content", "string"))
                        .setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), null).show();
            }
        });

        // New tasks default to 8:00:00 to 18:00:00 in the packed hour, minute, second form.
        if (iIndex < 0) {
            iStartT = 524288;// 8:00:00
            iEndT = 1179648;// 18:00:00
        }

        int hour = 0;
        int minute = 0;
        int second = 0;

        int iT_s = iStartT;
        int iT_e = iEndT;

        // Example: 524288 is 8 << 16, giving hour 8, minute 0 and second 0, shown as "08:00:00";
        // 8:30:15 would pack to 531983.
        hour = (iT_s >> 16) & 0xff;
        minute = (iT_s >> 8) & 0xff;
        second = iT_s & 0xff;
        String strTime_s = String.valueOf(String.format("%02d", hour)) + ":"
                + String.format("%02d", minute) + ":"
                + String.format("%02d", second)

        ;

        hour = (iT_e >> 16) & 0xff;
        minute = (iT_e >> 8) & 0xff;
        second = iT_e & 0xff;
        String strTime_e = String.valueOf(String.format("%02d", hour)) + ":"
                + String.format("%02d", minute) + ":"
                + String.format("%02d", second)

        ;

        final TextView etStime = (TextView) textEntryView.findViewById(cmsUtils.getRes(c, "rec_stime", "id"));
        final TextView etEtime = (TextView) textEntryView.findViewById(cmsUtils.getRes(c, "rec_etime", "id"));
        etStime.setText(strTime_s);
        etEtime.setText(strTime_e);

        // Both time fields share one listener and differ only by these tags.
        etStime.setTag("stime");
        etEtime.setTag("etime");

        View.OnClickListener etTimeOnClickListener = new TimeFieldClickListener(textEntryView, c);
        etStime.setOnClickListener(etTimeOnClickListener);
        etEtime.setOnClickListener(etTimeOnClickListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(cmsUtils.getRes(c, "cms_task_schedule", "string"));
        builder.setView(textEntryView);
        builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String sTime = etStime.getText().toString();
                String eTime = etEtime.getText().toString();

                int i_stime[] = cmsUtils.getYMDHmS(sTime, false);
                int i_etime[] = cmsUtils.getYMDHmS(eTime, false);

                // Packs the chosen times back the same way; 18:00:00 becomes 1179648.
                int iT_s = (i_stime[0] << 16) | (i_stime[1] << 8) | i_stime[2];
                int iT_e = (i_etime[0] << 16) | (i_etime[1] << 8) | i_etime[2];

                int iDateType = spDate.getSelectedItemPosition();
                if (iDateType == 0)
                    iDateType = 9;
                else if (iDateType == 1)
                    iDateType = 7;
                else if (iDateType == 2)
                    iDateType = 8;
                else
                    iDateType = iDateType - 3;

                // A spinner position outside 0 to 2 would pass through unchanged as the task type.
                int iTaskType = spTask.getSelectedItemPosition();
                if (iTaskType == 0)
                    iTaskType = 0x02;
                else if (iTaskType == 1)
                    iTaskType = 0x0c;
                else if (iTaskType == 2)
                    iTaskType = 0x10;

                boolean ret = checkTaskTimeOK(iT_s, iT_e, iDateType, iTaskType, bWorkday, mytasks, iIndex);
                Message msg = new Message();
                if (ret) {
                    // The day type occupies the low byte and the task type the bits above it; arg1
                    // and arg2 carry the packed times, which fit in an int.
                    msg.what = (iTaskType << 8) | (iDateType);
                    msg.arg1 = iT_s;
                    msg.arg2 = iT_e;
                } else {
                    msg.what = -1;
                }
                h.sendMessage(msg);
            }
        });
        builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
        builder.create().show();
    }

    /**
     * Parses a 74/51 reply and shows the task list with a checkbox per row plus select-all, clear,
     * add and save controls. A reply of 8 bytes or fewer is treated as having no tasks: the tip is
     * shown and the list hidden. m_bSel is rebuilt here from each task's on flag and read back by
     * saveTaskSchedule when the list is saved.
     */
    private static void setTaskSchedule(final Context c, cmsCmdStruct cmsData, final String strDevID,
                                        final String strToken) {
        if (cmsData == null)
            return;

        // 8 bytes is the count byte plus the seven workday flags, the minimum reply with an empty
        // task list.
        boolean bNoTask = cmsData.bParams.length > 8 ? false : true;
        // The count is a signed byte and is trusted as is; task i occupies bytes 8 + 12 * i to 19
        // + 12 * i. Example: with two tasks, the second's day type is byte 21 and its start time
        // bytes 24 to 27.
        int iLen = cmsData.bParams[0];
        final boolean[] b_workDay = new boolean[7];

        // Bytes 1 to 7 are the workday flags; only a value of exactly 1 counts as true.
        for (int i = 0; i < 7; i++)
            b_workDay[i] = cmsData.bParams[i + 1] == 1 ? true : false;

        final ArrayList<cmsTaskStruct> myTasks = new ArrayList<cmsTaskStruct>();
        if (!bNoTask) {
            for (int i = 0; i < iLen; i++) {
                cmsTaskStruct myTask = new cmsTaskStruct();
                // Any byte other than 5 reads as off.
                myTask.bOn = cmsData.bParams[i * 12 + 8] == 5 ? true : false;
                myTask.iDayType = cmsData.bParams[i * 12 + 9];// 任务日期类型
                myTask.iTaskType = cmsUtils.decodeShort(cmsData.bParams, i * 12 + 10);// 任务类型
                myTask.iStartT = cmsUtils.ByteArrayToint(cmsData.bParams, i * 12 + 12);// 任务开始时间
                myTask.iEndT = cmsUtils.ByteArrayToint(cmsData.bParams, i * 12 + 16);// 任务结束时间
                myTasks.add(myTask);
            }
        }

        // From here the count is the number of tasks actually parsed, which is 0 when the reply
        // had no task part.
        iLen = myTasks.size();

        LayoutInflater factory = LayoutInflater.from(c);
        final View textEntryView = factory.inflate(cmsUtils.getRes(c, "cms_taskschedule", "layout"), null);

        TextView tvTip = (TextView) textEntryView.findViewById(cmsUtils.getRes(c, "tvTip", "id"));
        if (bNoTask)
            tvTip.setVisibility(View.VISIBLE);

        Button btnClearTask = (Button) textEntryView.findViewById(cmsUtils.getRes(c, "btnRefresh", "id"));
        Button btnAddTask = (Button) textEntryView.findViewById(cmsUtils.getRes(c, "btn_add_task", "id"));
        final ListView lstTask = (ListView) textEntryView.findViewById(cmsUtils.getRes(c, "lstAlminfo", "id"));
        final CheckBox ckSelect = (CheckBox) textEntryView.findViewById(cmsUtils.getRes(c, "ckSelAll", "id"));

        String[] strMenuText = new String[iLen];
        m_bSel = new boolean[iLen];
        boolean bAllON = true;
        for (int i = 0; i < iLen; i++) {
            cmsTaskStruct row = myTasks.get(i);
            strMenuText[i] = getTaskMenuTip(c, i, row);
            m_bSel[i] = myTasks.get(i).bOn;
            if (!m_bSel[i] && bAllON) {
                bAllON = false;
            }
        }

        // The adapter draws row i checked from m_bSel[i], which was just sized to the same count
        // as strMenuText.
        lstTask.setAdapter(new cmsItemAdapter(c, strMenuText));
        if (bNoTask) {
            lstTask.setVisibility(View.GONE);
            bAllON = false;
        }

        ckSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int iLen = myTasks.size();
                for (int i = 0; i < iLen; i++) {
                    m_bSel[i] = isChecked;
                }
                cmsItemAdapter adapter = (cmsItemAdapter) lstTask.getAdapter();
                adapter.notifyDataSetChanged();
            }
        });
        // Set after the listener is attached. When every task is on, this fires the listener,
        // which rewrites all entries to true and refreshes the list; when some task is off the box
        // stays unchecked and no event fires.
        ckSelect.setChecked(bAllON);

        // The item, clear and add listeners all share myTasks and m_bSel with this dialog, so
        // edits made through them are what OK later saves.
        lstTask.setOnItemClickListener(new TaskItemClickListener(c, b_workDay, strDevID, myTasks, strToken, lstTask, tvTip));

        btnClearTask.setOnClickListener(new ClearTasksClickListener(c, myTasks, lstTask, tvTip, cmsData, strDevID, strToken));

        btnAddTask.setOnClickListener(new AddTaskClickListener(myTasks, c, b_workDay, strDevID, strToken, lstTask, tvTip));

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(cmsUtils.getRes(c, "cms_task_schedule", "string"));
        builder.setView(textEntryView);
        builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveTaskSchedule(c, b_workDay, myTasks, strDevID, strToken);
            }
        });

        builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
        builder.create().show();
    }

    // 保存定时任务(列表中选中的任务为开启)和工作日
    static void saveTaskSchedule(Context c, boolean[] b_workDay, ArrayList<cmsTaskStruct> myTasks, String strDevID,
                                 String strToken) {
        // The count is cast to a byte, so the list must stay below 128 tasks for the array size
        // and the stored count to stay positive. m_bSel must have at least as many entries as
        // myTasks, since each task's on flag is copied from it before packing.
        byte iLen = (byte) myTasks.size();
        //时间任务的参数
        // BYTE byTaskCount;//定时任务总数
        // BYTE byWorkDays[7];
        // 周一~周日 1代表工作日 <byTaskCount == 0 没有下面的部分>
        // 每个任务 12 byte:
        // BYTE bOn; //5：开启， 1：关闭
        // BYTE byDate; //日期类型
        // USHORT usEvtType; //事件类型（可能会有几种类型同时的情况）
        // DWORD dwTimeStart; //开始的时间：DWORD格式{时：分：秒}
        // DWORD dwTimeEnd; //结束的时间：DWORD格式{时：分：秒}
        byte[] b = new byte[iLen * 12 + 8];

        b[0] = iLen;
        int i;
        for (i = 1; i < 8; i++)
            b[i] = (byte) (b_workDay[i - 1] ? 1 : 0);
        for (i = 0; i < iLen; ++i) {
            // The selection array overwrites each task's on flag, so the checkboxes, not the
            // parsed values, decide what is saved.
            myTasks.get(i).bOn = m_bSel[i];
            //把Task list的各个task拷贝到b数组里
            b[i * 12 + 8] = (byte) (myTasks.get(i).bOn ? 5 : 1);
            b[i * 12 + 9] = myTasks.get(i).iDayType;
            // The task type is split high byte first into two bytes; the times go through htonl
            // into four bytes each.
            b[i * 12 + 10] = (byte) ((myTasks.get(i).iTaskType >> 8) & 0xff);
            b[i * 12 + 11] = (byte) (myTasks.get(i).iTaskType & 0xff);
            byte[] bT_s = cmsUtils.htonl(myTasks.get(i).iStartT);
            byte[] bT_e = cmsUtils.htonl(myTasks.get(i).iEndT);

            System.arraycopy(bT_s, 0, b, i * 12 + 12, 4);
            System.arraycopy(bT_e, 0, b, i * 12 + 16, 4);
        }

        //把b数组里的各个task放到cmsTask.bParams里去
        //cmsTask.bParams的data格式类似于 iLen(byte),WorkFlag0(byte),WorkFlag1(byte),WorkFlag2...,Task0(12byte),Task1(12byte),Task2...
        //如果iLen为0，该data只有8byte，即 iLen(1byte)+工作日标志(7byte)
        cmsCmdStruct cmsTask = new cmsCmdStruct();
        // 0x4b/0x33 is 75/51, the write matching the 74/51 read that setTaskSchedule parses.
        cmsTask.cmsMainCmd = 0x4b;
        cmsTask.cmsSubCmd = 0x33;
        cmsTask.bParams = b;
        setDevParam(c, cmsTask, strDevID, strToken);
    }

    /**
     * Builds the decimal device id from the six bytes at offsets 68 to 73 of a params block,
     * packed the same way as getDevIDByMac. b must have at least 74 bytes.
     */
    public static String getDevID(byte[] b) {
        int[] bnatid = new int[6];
        String s;
        for (int i = 68; i < 74; ++i) {
            s = Integer.toHexString(bnatid[i - 68] = b[i] & 0xFF);

            if (s.length() == 1)
                s = "0" + s;
        }

        // The first two bytes form the high 16 bits and the last four the low 32. Masking tInt2
        // with 0xffffffffL stops a third byte of 0x80 or more from sign-extending into the high
        // part.
        long tInt1 = ((bnatid[0] << 8) | bnatid[1]);
        long tInt2 = ((bnatid[2] << 24) | (bnatid[3] << 16) | (bnatid[4] << 8) | (bnatid[5]));
        long natid = ((tInt1 << 32) | (0xffffffffL & tInt2));

        return Long.toString(natid);
    }

    /**
     * Strips the colons, decodes the hex and packs the six bytes into a 48-bit number. Example:
     * 00:11:22:33:44:55 is 0x001122334455 and returns "73588229205". The string must yield at
     * least six bytes.
     */
    public static String getDevIDByMac(String strMac) {
        String[] strMacB = cmsUtils.split(strMac, ":");
        String strTemp = "";

        int iLen = strMacB.length;
        for (int i = 0; i < iLen; i++)
            strTemp = strTemp + strMacB[i];

        String rDevID = null;
        int[] bnatid = new int[6];
        long natid;
        long tInt1;
        long tInt2;

        byte[] b = cmsUtils.hexStringToBytes(strTemp);

        // Masking with 0xFF turns each signed byte into 0 to 255 before shifting.
        for (int i = 0; i < 6; ++i)
            bnatid[i] = b[i] & 0xFF;

        tInt1 = ((bnatid[0] << 8) | bnatid[1]);
        tInt2 = ((bnatid[2] << 24) | (bnatid[3] << 16) | (bnatid[4] << 8) | (bnatid[5]));
        natid = ((tInt1 << 32) | (0xffffffffL & tInt2));

        rDevID = Long.toString(natid);
        Log.d("cmsMenu", "mac is " + strMac + ", natid=" + rDevID);

        return rDevID;
    }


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
		// With bDirect the first byte is reduced by 2 before packing: 02:11:22:33:44:55 then gives
		// the same id as 00:11:22:33:44:55. A first byte of 0 or 1 becomes negative, and because
		// tInt1 is not masked the whole result becomes negative. Without bDirect the result equals
		// the one-argument overload.
		if (bDirect)
			bnatid[0] -= 2;
		long tInt1 = bnatid[0] << 8 | bnatid[1];
		long tInt2 = ((bnatid[2] << 24) | (bnatid[3] << 16) | (bnatid[4] << 8) | bnatid[5]);
		long natid = tInt1 << 32 | (tInt2 & 0xFFFFFFFFL);

		return Long.toString(natid);
	}

	/**
	 * Packs b[0] to b[5] directly, with the same masking and layout as the string overloads; b
	 * must have at least six bytes.
	 */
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

	/**
	 * Reverses the packing: the parsed id is split into a high part above bit 32 and a low 32-bit
	 * part, and six bytes are taken high byte first. Example: "73588229205" returns 00 11 22 33 44
	 * 55. Bits above 48 are dropped by the masks, and a non-numeric id throws
	 * NumberFormatException.
	 */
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

	/**
	 * Formats a device-info reply of at least 122 bytes as lines of version, build date, IP, MAC
	 * and device id, and returns null for shorter or null input. The version int at bytes 32 to 35
	 * and the date int at 36 to 39 are copied in reverse order before ByteArrayToint. The version
	 * is divided by 1000, so a value of 1234 prints as 1.234.
	 */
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
			// A year field of n prints as 1984 + n; month and day are printed without zero
			// padding, and bits 0 to 16 are not shown.
			int iM = ((ibuildDate >> 22) & 0x0F);
			int iD = ((ibuildDate >> 17) & 0x1F);

			strT += c.getResources().getString(cmsUtils.getRes(c, "cms_build_date", "string"));
			strT += Integer.toString(iY) + "-" + Integer.toString(iM) + "-" + Integer.toString(iD);
			strT += "\n";

			// The IP bytes are copied in their stored order, unlike the two ints above;
			// getByAddress reads them highest byte first.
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

			// MAC bytes 68 to 73 print as two-digit lowercase hex joined by colons; substring then
			// drops the final colon.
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
			// The device id line is computed from the MAC string just built, without the bDirect
			// adjustment.
			strT += getDevIDByMac(strMAC, false);
			strT += "\n";
		}
		return strT;
	}

	/**
	 * Returns the dotted IP from bytes 64 to 67 of a reply of at least 122 bytes, or null when the
	 * input is shorter, null or cannot form an address.
	 */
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

	/**
	 * Formats a debug reply of at least 72 bytes: version from the short at 0 divided by 1000
	 * followed by byte 2 unsigned and byte 3 signed, the SSID from bytes 8 to 39, a signal value,
	 * then bytes 40 to 71 as a hex dump. Shorter input returns an empty string, and an exception
	 * returns whatever text was built before it.
	 */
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
				// The signal is bits 16 to 23 of the int at offset 4; example: 0x004B0000 shows
				// 75.
				strT += Integer.toString((cmsUtils.ByteArrayToint(bParams, 4) >> 16) & 0xFF) + "\n";
				strT += strDebug;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strT;
	}

	/**
	 * Shows the three-way share choice: type "1" preselects the public button, "2" the private
	 * one, and anything else the cancel one. OK hands the buttons, the old type, h and the ids to
	 * ShareDevClickListener. Any exception while building shows the network-error toast.
	 */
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

			builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new ShareDevClickListener(rbtnShareDevCancel, sShareType, strDevDesc, c, rbtnShareDevPub, h, strToken, strDevID));

			builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);

			builder.setCancelable(true);

			// The new dialog replaces any dialog already held, which was dismissed above.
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

	/**
	 * Sets the index to 1 so the 74/43 reply opens setStatusLedParams.
	 */
	public static void getLedOnOff(Context c, String strDevID, String strToken) {
		cmsCmdStruct cmsData = new cmsCmdStruct();
		cmsData.cmsMainCmd = 74;
		cmsData.cmsSubCmd = 43;
		m_iSensConfIndex = 1;
		getDevDataThread(c, strDevID, strToken, cmsData);
	}

	/**
	 * Shows one switch that is on when byte 1 of the 74/43 reply is 0. On OK every param byte is
	 * overwritten with -1, that is 0xFF, and only byte 1 gets the chosen value, 0 when on and 1
	 * when off, before the struct is sent as 75/43. A null param array shows nothing.
	 */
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

						// Clearing the whole array to 0xFF first means the write carries none of
						// the other values the device reported.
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

	/**
	 * Reads 74/40 and opens setDevOnOff, unless byte 2 of the reply is 255, in which case an alert
	 * with the dev_ver_update_err text appears instead. On failure obj carries the
	 * connection-error text built on the worker thread; a -2 shows the same alert as the 255 case.
	 */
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
				// obj is the error text on any failure and the filled struct on success, so the
				// handler casts it according to what.
				msg.obj = ret != 0 ? strErrTip : struct;
				h.sendMessage(msg);
			}

		}).start();

	}

	/**
	 * After confirmation, rebuilds the task table held in cmsData with every enabled task whose
	 * type passes (type >> 1) & 0xFF == 1, such as 0x02, switched off; count, workday flags and
	 * other tasks are kept. The table is written as 75/51 through setDevParam, with a
	 * cmsMenuSaveResultHandler receiving the result. cmsData must be laid out like the table
	 * setTaskSchedule parses.
	 */
	static void showSetDevOnoffDlg(final Context c, final cmsCmdStruct cmsData, final String strDevID, final String strToken, final Handler h_cam,
			final boolean bcheck) {

		final Handler h = new cmsMenuSaveResultHandler(c, cmsData, strDevID, strToken, h_cam, bcheck);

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

							// Same per-task offsets as setTaskSchedule, written here as 8 + 12 * i
							// plus the field offset.
							myTask.bOn = cmsData.bParams[i * 12 + 8] == 5;
							myTask.iDayType = cmsData.bParams[i * 12 + 8 + 1];
							myTask.iTaskType = cmsUtils.decodeShort(cmsData.bParams, i * 12 + 8 + 2);
							myTask.iStartT = cmsUtils.ByteArrayToint(cmsData.bParams, i * 12 + 8 + 4);
							myTask.iEndT = cmsUtils.ByteArrayToint(cmsData.bParams, i * 12 + 8 + 8);

							// Only the on flag changes; the task stays in the list with its times
							// and type.
							if (((myTask.iTaskType >> 1) & 0xFF) == 1 && myTask.bOn) {
								myTask.bOn = false;
							}

							myTasks.add(myTask);
						}

						iLen = (byte) myTasks.size();

						// The rebuilt table has exactly the same size and layout as the one read.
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

	/**
	 * Sends main command 72 with sub-command 13 when bcheck is set and 12 otherwise, with no
	 * params, then posts getDevData's code as the what of an empty message to a
	 * cmsMenuOnOffResultHandler. No progress tip is shown here, and cmsData is overwritten by the
	 * reply.
	 */
	static void setDevOnParams(final Context c, final cmsCmdStruct cmsData, final String strDevID, final String strToken, final Handler h_cam,
			final boolean bcheck) {

		final Handler h = new cmsMenuOnOffResultHandler(c, bcheck, h_cam);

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

	/**
	 * Returns true as soon as an enabled task passes the (type >> 1) & 0xFF == 1 test. Replies of
	 * 8 bytes or fewer, and tables without such a task, return false.
	 */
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


    /**
     * Shows the power switch, on when byte 2 of the 74/40 reply is 0, and a reboot button handled
     * by cmsMenuRebootClickListener. OK hands the struct, the switch, the ids and h_list to
     * cmsMenuOnOffClickListener.
     */
    private static void setDevOnOff(final Context c, final cmsCmdStruct cmsData, final String strDevID, final String strStreamID, final String strToken, final AlertDialog dlgMenu, final Handler h_list)
	{
   	    if(cmsData != null)
	    {
		    LayoutInflater factory = LayoutInflater.from(c);
		    final View textEntryView = factory.inflate(cmsUtils.getRes(c, "cms_nor_win", "layout"), null);
	    	LinearLayout layout_main = (LinearLayout)textEntryView.findViewById(cmsUtils.getRes(c, "layout_main_win", "id"));
	    	
	    	String strText = (c.getResources().getString(cmsUtils.getRes(c, "dev_on_off", "string")))+"："; 
	    	TextView tvTip = new TextView(c);
	    	tvTip.setText(strText);
	    	tvTip.setPadding(10, 5, 5, 5);
	    	tvTip.setTextSize(18);
	    	tvTip.setTextColor(Color.BLACK);
	    	
	    	final SwitchButton rbOn = new SwitchButton(c); 
	    	rbOn.setChecked(cmsData.bParams[2] == 0);
	    	
	    	TextView v1 = new TextView(c);//底线
	    	v1.setBackgroundResource(cmsUtils.getRes(c, "lightgray", "color"));
	    	LayoutParams layout_p2 = new LayoutParams(LayoutParams.FILL_PARENT, 1);
	    	layout_p2.gravity=Gravity.CENTER_VERTICAL;
	    	layout_p2.setMargins(10, 0, 10, 0);
	    	v1.setLayoutParams(layout_p2);
	    	
	    	TextView v2 = new TextView(c);//竖线
	    	v2.setBackgroundResource(cmsUtils.getRes(c, "lightgray", "color"));
	    	LayoutParams layout_p21 = new LayoutParams(1, LayoutParams.FILL_PARENT);
	    	layout_p21.gravity = Gravity.CENTER_VERTICAL;
	    	layout_p21.setMargins(10, 0, 10, 0);
	    	v2.setLayoutParams(layout_p21);
	    	
	    	Button btnRebootDev = new Button(c, null, android.R.attr.buttonBarButtonStyle); 
	    	btnRebootDev.setText(cmsUtils.getRes(c, "dev_reboot", "string"));
	    	btnRebootDev.setBackgroundResource(cmsUtils.getRes(c, "cms_style_transparent", "drawable"));
	    	LayoutParams layout_p1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	layout_p1.gravity=Gravity.CENTER_VERTICAL;
	    	layout_p1.setMargins(50, 10, 10, 10);
	    	btnRebootDev.setPadding(30, 10, 30, 10);
	    	btnRebootDev.setLayoutParams(layout_p1);
			btnRebootDev.setOnClickListener(new cmsMenuRebootClickListener(c, strDevID, strToken));
	    	
	    	RelativeLayout _layout = new RelativeLayout(c);
	    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
	    			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	_layout.setLayoutParams(layoutParams);
	    	_layout.setPadding(20, 0, 10, 0);

	    	// The label is centred vertically and the switch pinned to the right edge of the same
	    	// row.
	    	layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);//设置tvTip位置，垂直中央
	    	_layout.addView(tvTip, layoutParams);

	    	layoutParams = new RelativeLayout.LayoutParams(
	    			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//设置rb位置，右
	    	_layout.addView(rbOn,layoutParams);

			layout_main.addView(_layout);
			
			LinearLayout _layoutL = new LinearLayout(c);
			_layoutL.setPadding(20, 10, 20, 10);
			_layoutL.addView(btnRebootDev);
			
			layout_main.addView(v1);
			layout_main.addView(_layoutL);

			AlertDialog.Builder builder = new AlertDialog.Builder(c);
		    builder.setTitle(cmsUtils.getRes(c, "dev_on_off", "string"));
		    builder.setView(textEntryView);
		    builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new cmsMenuOnOffClickListener(cmsData, rbOn, c, strToken, strDevID, strStreamID, h_list));
	    	builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
	    	builder.create().show();		
    	}
	}

    /**
     * 重启设备
     * @param strDevID 设备ID
     * @param strToken 用户Token值
     */
	public static void rebootDev(final Context c, final String strDevID, final String strToken){

		// Sends 65/1 and reports the result with a toast. The toast appears only while the
		// progress tip is still open; if the user already closed it, m_cmsConnDlg is null and the
		// result is dropped without any message.
		final Handler h = new Handler(){
			@Override
			public void handleMessage(Message msg){
                if( m_cmsConnDlg != null )
                {
                	m_cmsConnDlg.dismiss();
                	m_cmsConnDlg = null;
                	
                	String strErrTip;
                	
                	if( msg.what == 0 )
                		strErrTip = c.getString(cmsUtils.getRes(c, "dev_reboot_wait", "string"));
                	else
                		strErrTip = c.getString(cmsUtils.getRes(c, "tip_dev_conn_err", "string"));
                	
                	Toast.makeText(c, strErrTip, Toast.LENGTH_SHORT).show();
                }
			}
		};

		///////创建连接钱提示////////////////////
    	showConnTip(c);
    	////////////////////////////////////////

		new Thread(new Runnable() {
			
			@Override
			public void run() {
                cmsCmdStruct cmsData = new cmsCmdStruct();
            	
            	//重启命令
            	cmsData.cmsMainCmd = 65;
            	// No params are set, so the request carries the struct's default params.
            	cmsData.cmsSubCmd = 1;
            	int ret = getDevData(strDevID, strToken, cmsData);
	            
            	///////返回主线程////////////////////
	            Message msg = new Message();
	            msg.what = ret;
	            h.sendMessage(msg);
				//////////////////////////////////
			}
		}).start();
		
	}

	/**
	 * 查看报警信息
	 * @param strDevID 摄像机ID
	 */
	public static void viewAlminfo(final Context c, final String strDevID) {
		AlertDialog.Builder builder;

		builder = new AlertDialog.Builder(c);
		LayoutInflater factory = LayoutInflater.from(c);
		final View textEntryView = factory.inflate(cmsUtils.getRes(c,
				"view_alminfo", "layout"), null);

		builder.setTitle(cmsUtils.getRes(c, "alarm_msg_receive_on", "string"));
		builder.setView(textEntryView);
		
		// The database stays open for the life of the dialog; the delete listener and the refresh
		// button use it, and the dismiss listener closes it.
		final WebCamCamerasDb dbhelper = new WebCamCamerasDb(c);
		dbhelper.open();
		m_infoRows = (ArrayList<?>)dbhelper.fetchAlminfoRowByNatID(strDevID);
		
		final CheckBox ckSelect = (CheckBox)textEntryView.findViewById(cmsUtils.getRes(c, "ckSelAll", "id"));
		Button btnDelDev = (Button)textEntryView.findViewById(cmsUtils.getRes(c, "btnDelIMSI", "id"));
		Button btnRefresh = (Button)textEntryView.findViewById(cmsUtils.getRes(c, "btnRefresh", "id"));
		final ListView lstAlminfo = (ListView)textEntryView.findViewById(cmsUtils.getRes(c, "lstAlminfo", "id"));
		
		ckSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
				// Select-all walks m_infoRows, so it relies on m_bSel having been sized to the
				// same list by the setup or the refresh below.
				int iLen = m_infoRows.size();
				for(int i=0;i<iLen;i++)
				{
					m_bSel[i] = isChecked;
				}
				
				((cmsItemAdapter)lstAlminfo.getAdapter()).notifyDataSetChanged();
			}
		});
		
		int iLen = m_infoRows.size();
		String[] strMenuText = new String[iLen];
		m_bSel = new boolean[iLen];
		
		for(int i=0;i<iLen;i++)
		{
			AlminfoRow almrow = (AlminfoRow)m_infoRows.get(i);
			strMenuText[i] = (Integer.toString(i+1)) + "、"	+ almrow.alm_time;
			m_bSel[i] = false;
		}
		
		lstAlminfo.setAdapter(new cmsItemAdapter(c, strMenuText));
		// Each click opens the alarm screen in history mode with the stored row's fields. position
		// indexes m_infoRows directly, so the list and its adapter must come from the same fetch.
		lstAlminfo.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
	    		Intent aIntent = new Intent();
	    		aIntent.setClass(c,AlarmActivity.class);
	    		aIntent.putExtra("show_history", "true");
	    		
	    		AlminfoRow almrow = (AlminfoRow)m_infoRows.get(position);
	    		
	    		aIntent.putExtra("dvrname", almrow.dvr_name);
	    		aIntent.putExtra("type", almrow.alm_event);
	    		aIntent.putExtra("value","");
	    		aIntent.putExtra("chname", almrow.alm_ch_name);
	    		aIntent.putExtra("recflag",almrow.rec_flag);
	    		aIntent.putExtra("natid", almrow.natid);
	    		aIntent.putExtra("recdatetime", almrow.rec_time);
	    		aIntent.putExtra("recchan", almrow .alm_ch);
	    		aIntent.putExtra("alarmtime", almrow.alm_time);
	    	    c.startActivity(aIntent);
			}
		});
		
		// Receives the open database and the list view so it can delete rows and redraw without
		// reopening anything.
		btnDelDev.setOnClickListener(new cmsMenuClearAlmClickListener(c, dbhelper, strDevID, lstAlminfo));
		
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// The old list is cleared before refetching; the new rows get a fresh selection
				// array and adapter, so earlier checks are lost.
				if(m_infoRows != null)
				{
					m_infoRows.clear();
					m_infoRows = null;
				}
				
				m_infoRows = (ArrayList<?>)dbhelper.fetchAlminfoRowByNatID(strDevID);
				int iLen = m_infoRows.size();
				String[] strMenuText = new String[iLen];
				m_bSel = new boolean[iLen];
				
				for(int i=0;i<iLen;i++)
				{
					AlminfoRow almrow = (AlminfoRow)m_infoRows.get(i);
					strMenuText[i] = (Integer.toString(i+1)) + "、"	+ almrow.alm_time;
					m_bSel[i] = false;
				}
				
				lstAlminfo.setAdapter(new cmsItemAdapter(c, strMenuText));
			}
		});

		builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"),null);
		m_cmsDlg = builder.create();
		m_cmsDlg.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// Dismissal clears the shared rows and closes the database; this dialog does not
				// reopen it.
				m_infoRows.clear();
				m_infoRows = null;
				dbhelper.close();
			}
		});
		
		m_cmsDlg.show();					
	}

	/**
	 * 切换AP模式
	 * @param strDevID 设备ID
	 * @param strDevDesc 设备描述
	 * @param iDevStatus 设备状态
	 */
	public static void toDevApMode(final Context c, final String strDevID, final String strStreamID, final String strToken, final String strDevDesc, final AlertDialog dlgMenu, final Handler h_list, final int iDevStatus)
	{
		// Confirmation only: all arguments go to cmsMenuApModeClickListener, which runs on OK.
		new AlertDialog.Builder(c)
		.setTitle(strDevDesc)
		.setMessage(c.getResources().getString(cmsUtils.getRes(c, "tip_dev_ap_mode", "string"))).setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), 
				new cmsMenuApModeClickListener(iDevStatus, c, strDevDesc, strDevID, strStreamID, h_list, strToken, dlgMenu)
		)
		.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null).show();
	}
    
	/**
	 * 恢复出厂设置
	 * @param strDevID 设备ID
	 * @param strToken 用户Token值
	 * @param strDevDesc 设备描述
	 * @param iDevStatus 设备状态
	 */
    public static void toFactoryMode(final Context c, final String strDevID, final String strToken, final String strDevDesc, final AlertDialog dlgMenu, final Handler h_list, final int iDevStatus)
	{
		// Confirmation only: the work is done by FactoryModeClickListener on OK.
		new AlertDialog.Builder(c)
		.setTitle(strDevDesc)
		.setMessage(c.getResources().getString(cmsUtils.getRes(c, "tip_dev_unregister_desc", "string")))
		.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), 
				new FactoryModeClickListener(c, iDevStatus, strToken, strDevID, strDevDesc, h_list)
		)
		.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null).show();
	}
    
    /**
     * 卸载设备
     * @param h 父线程句柄
     * @param iMsgWhat 返回消息的what值
     * @param strToken 用户Token值
     * @param strDevID 设备ID
     */
	public static void unregisterDev(final Handler h, final int iMsgWhat, final String strToken, final String strDevID)
	{
		// Calls pcs.unregisterDev on a worker thread. When h is given it receives iMsgWhat, arg1 0
		// for a non-null result or -1 for null, and the raw result string in obj.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
                String ret = pcs.unregisterDev(strDevID, strToken);
				 
	         if(h != null)
	           {
                Message msg = new Message();
				msg.what = iMsgWhat;
				msg.arg1 = (ret != null) ? 0 : -1;
				msg.obj = ret;
					
				h.sendMessage(msg);
	           }
			
			}
		}).start();
	}
    
    /** 
     * 获取验证码
     * @param strUid 云用户ID
     * @param strName 用户名称
     */
    public static void showGetAuthCode(final Context c, final String strUid, final String strName)
    {
    	// Shows the grant tip with the user id and name. On OK it passes the same id and name,
    	// below another heading, to cmsUtils.shareText with the app name as title. Any exception
    	// while building shows the network-error toast.
    	try
        {
    		if( m_cmsDlg != null )
    		{
    	     	m_cmsDlg.dismiss();
     	       	m_cmsDlg = null;
    		}
    		
		    AlertDialog.Builder builder;
		    builder = new AlertDialog.Builder(c);
		    LayoutInflater factory = LayoutInflater.from(c);
		    final View textEntryView = factory.inflate(cmsUtils.getRes(c, "cms_nor_win_scr", "layout"), null);
	    	LinearLayout layout_main = (LinearLayout)textEntryView.findViewById(cmsUtils.getRes(c, "layout_main_win", "id"));
	    	
	    	String strText = c.getResources().getString(cmsUtils.getRes(c, "telecom_auth_grant_tip", "string"));
	    	strText += "："; 
	    	
	    	String strUidTip = c.getResources().getString(cmsUtils.getRes(c, "telecom_auth_uid", "string"));
	    	strUidTip += "：";
	    	
	    	String strUnameTip = c.getResources().getString(cmsUtils.getRes(c, "telecom_auth_uname", "string"));
	    	strUnameTip += "：";
	    	
	    	String strNextTip = c.getResources().getString(cmsUtils.getRes(c, "telecom_auth_info_send", "string"));
	    	
	    	// Built once and shared by the visible text and the shared text, so both show the same
	    	// two lines.
	    	final String strAuthInfo = strUidTip + strUid + "\n" + strUnameTip + strName;
	    	
	    	strText += "\n\n" + strAuthInfo + "\n\n" + strNextTip + "\n";
	    	
	    	TextView tvTip = new TextView(c);
	    	tvTip.setText(strText);
	    	tvTip.setPadding(20, 5, 5, 5);
	    	tvTip.setTextSize(18);
	    	
	    	layout_main.addView(tvTip);
		    
		    final String strTitle = c.getResources().getString(cmsUtils.getRes(c, "app_name", "string"));
		    builder.setTitle(strTitle);
		    builder.setView(textEntryView);
		    builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener()
		    {
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					String strTextSend = c.getResources().getString(cmsUtils.getRes(c, "telecom_auth_info_send_tip", "string"));
					strTextSend = strTextSend + "\n" + strAuthInfo;
					
					cmsUtils.shareText(c, strTitle, strTextSend);
				}
		    });
		    builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"),null);//设置取消按钮
		    builder.setCancelable(true);
		     
		    m_cmsDlg = builder.create();
		    
		    m_cmsDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					
					if( m_cmsDlg != null )
					{
						m_cmsDlg.dismiss();
						m_cmsDlg = null;
					}
				}
			});
		    
		    m_cmsDlg.show();
        }
    	catch(Exception e1)
    	{
    		Toast.makeText(c,  c.getResources().getString(cmsUtils.getRes(c, "tip_net_error", "string")), Toast.LENGTH_SHORT).show();
    	}
    }

	/**
	 * 授权多人管理功能界面
	 * @param strDevDesc 设备名称
	 * @param strDevID 设备ID
	 * @param strToken 用户标识
	 */
	public static void showGrantManage(final Context c, final String strDevDesc, final String strDevID, final String strToken, final String strUName)
   	{
		// Shows a two-entry list from string resources; clicks go to GrantMenuItemClickListener,
		// which receives the user name and the device ids.
		ArrayList<String> alist = new ArrayList<String>();
		alist.add(c.getString(cmsUtils.getRes(c, "grant_mycam_user", "string")));
		alist.add(c.getString(cmsUtils.getRes(c, "grant_mycam_add", "string")));
		
		AlertDialog.Builder builder =new AlertDialog.Builder(c);
		LayoutInflater factory = LayoutInflater.from(c);
		final View textEntryView = factory.inflate(cmsUtils.getRes(c, "cms_nor_win", "layout"), null);
		builder.setTitle(strDevDesc);
		builder.setView(textEntryView);
		
		ListView shareList = new ListView(c);
		shareList.setAdapter(new ArrayAdapter<String>(c,android.R.layout.simple_expandable_list_item_1, alist));
		final LinearLayout layout = (LinearLayout)textEntryView.findViewById(cmsUtils.getRes(c, "layout_main_win", "id"));
		layout.addView(shareList);
		
		builder.setCancelable(true);
		
		final AlertDialog dlgMenu = builder.create();
		dlgMenu.setOnDismissListener(null);
		dlgMenu.show();
		  
		shareList.setOnItemClickListener(new GrantMenuItemClickListener(c, strUName, strDevDesc, strDevID, strToken));
   	}

	/**
	 * Reuses the alarm-list layout to show mycamUsers as numbered, checkable rows; the refresh
	 * button is hidden and the delete button relabelled. m_bSel is reallocated to one entry per
	 * user, and select-all walks the list's row count, which equals that length.
	 */
	static void showGrantUserList(final Context c, final String strDevDesc, final String strDevID, final String strToken, final cmsUtils.authUserStruct[] mycamUsers)
	{
		AlertDialog.Builder builder;
		
		builder = new AlertDialog.Builder(c);
		LayoutInflater factory = LayoutInflater.from(c);
		final View textEntryView = factory.inflate(cmsUtils.getRes(c, "view_alminfo", "layout"), null);
	
		builder.setTitle(strDevDesc);
		builder.setView(textEntryView);
		
		final CheckBox ckSelect = (CheckBox)textEntryView.findViewById(cmsUtils.getRes(c, "ckSelAll", "id"));
		Button btnDelDev = (Button)textEntryView.findViewById(cmsUtils.getRes(c, "btnDelIMSI", "id"));
		btnDelDev.setText(cmsUtils.getRes(c, "grant_mycam_del", "string"));
		
		final Button btnRefresh = (Button)textEntryView.findViewById(cmsUtils.getRes(c, "btnRefresh", "id"));
		btnRefresh.setVisibility(View.GONE);
		
		final ListView lstAlminfo = (ListView)textEntryView.findViewById(cmsUtils.getRes(c, "lstAlminfo", "id"));
		
		ckSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
				int iLen = lstAlminfo.getCount();
				for(int i=0;i<iLen;i++)
				{
					m_bSel[i] = isChecked;
				}
				
				((cmsItemAdapter)lstAlminfo.getAdapter()).notifyDataSetChanged();
			}
		});
		
		int iLen = mycamUsers.length;
		String[] strMenuText = new String[iLen];
		m_bSel = new boolean[iLen];
		
		for(int i=0;i<iLen;i++)
		{
			cmsUtils.authUserStruct row = mycamUsers[i];
			strMenuText[i] = (Integer.toString(i+1)) + "、"	+ row.strUName;
			m_bSel[i] = false;
		}
		
		lstAlminfo.setAdapter(new cmsItemAdapter(c, strMenuText));
		lstAlminfo.setOnItemClickListener(null);
		
		// The delete listener gets the user array and the hidden refresh button, along with the
		// list and ids.
		btnDelDev.setOnClickListener(new GrantUserDelClickListener(lstAlminfo, c, btnRefresh, mycamUsers, strToken, strDevID));
		
		btnRefresh.setOnClickListener(new GrantUserRefreshClickListener(lstAlminfo, c, strToken, strDevID));

		builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"),null);
		m_cmsDlg = builder.create();
		m_cmsDlg.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if(m_infoRows != null)
				{
					m_infoRows.clear();
					m_infoRows = null;
				}
			}
		});
		
		m_cmsDlg.show();
	}

	/**
	 * 生成云授权邀请码
	 * @param strDevDesc 设备描述
	 * @param strDevID 设备ID
	 * @param strToken 用户标识
	 * @param strUid 云授权邀请码
	 * @param strName 好友名称
	 */
	static void showGrantMycam(final Context c, final String strDevDesc, final String strDevID, final String strToken, final String strUid, final String strName)
	{
    	// Prefills the code and name boxes and passes them to GrantMycamClickListener on OK; any
    	// previous m_cmsDlg is dismissed first, and any exception shows the network-error toast.
    	try
        {
    		if( m_cmsDlg != null )
    		{
    	     	m_cmsDlg.dismiss();
     	       	m_cmsDlg = null;
    		}
    		
		    AlertDialog.Builder builder = new AlertDialog.Builder(c);
		    LayoutInflater factory = LayoutInflater.from(c);
		    final View textEntryView = factory.inflate(cmsUtils.getRes(c, "activity_grant_mycam", "layout"), null);
	    	final EditText etUk = (EditText)textEntryView.findViewById(cmsUtils.getRes(c, "cms_grant_uk", "id"));
	    	final EditText etName = (EditText)textEntryView.findViewById(cmsUtils.getRes(c, "cms_grant_name", "id"));
	    	
	    	etUk.setText(strUid);
	    	etName.setText(strName);
	    	
		    builder.setTitle(strDevDesc);
		    builder.setView(textEntryView);
		    builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new GrantMycamClickListener(c, etUk, etName, strToken, strDevID));
		    builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"),null);//设置取消按钮
		    builder.setCancelable(true);
		     
		    m_cmsDlg = builder.create();
		    
		    m_cmsDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					
					if( m_cmsDlg != null )
					{
						m_cmsDlg.dismiss();
						m_cmsDlg = null;
					}
				}
			});
			
		    m_cmsDlg.show();
        }
    	catch(Exception e1)
    	{
    		Toast.makeText(c,  c.getResources().getString(cmsUtils.getRes(c, "tip_net_error", "string")), Toast.LENGTH_SHORT).show();
    	}
	}

	/**
	 * 撤销授权
	 * @param strDevDesc 设备描述
	 * @param strDevID 设备ID
	 * @param strToken 用户标识
	 */
	public static void showDropAuthcam(final Context c, String strDevDesc, final String strDevID, final String strToken)
    {	
    	// Confirmation only; the revoke request is made by GrantCamDropConfirmListener on OK.
    	new AlertDialog.Builder(c)
		.setTitle(cmsUtils.getRes(c, "app_name", "string"))
		.setMessage(cmsUtils.getRes(c, "grant_authcam_del_tip", "string")) 
		.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new GrantCamDropConfirmListener(c, strToken, strDevID))
		.setNeutralButton(cmsUtils.getRes(c, "btn_cam_cancel", "string"), null).create().show();
    }


	/**
	 * Searches the LAN with up to three SendMSearchMessage calls, argument 20, stopping once one
	 * returns text, then looks for the line whose second slash-separated field equals strID; lines
	 * need at least three fields. h, if given, gets what 3 with the matching line or what -1 with
	 * a null obj, and a search with no answer sends an empty -1. Returns the matching line or
	 * null; exceptions are swallowed and also give null.
	 */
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
				// One device per line; the first line whose id matches wins.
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
	
	/**
	 * One search with argument 10 and the same line match as checkDev, without a handler, retries
	 * or exception handling.
	 */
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
	
	/**
	 * Lets the user pick a live-play mode stored in the local device row: 5 and 7 check the two
	 * added buttons and any other value checks rbbd. A missing row is created with mode 5 and read
	 * back; an existing row without a mode gets 5 saved. OK stores 7, 5, or otherwise 1. The
	 * database stays open until the dialog is dismissed.
	 */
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
		tvModeTip.setTextColor(Color.GRAY);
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
			// Fetched again after the insert so mydev is the stored row that updateRow uses later.
			dev = dbHelper.fetchDevByNatID(cam.devID);
		} else {
			if (dev.liveplay_mode != null) {
				// Only an existing row with a stored mode updates cam.m_bLiveMode; new rows and
				// rows just given the default leave it as it was.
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
	
	/**
	 * Repeats checkDev every five seconds on a background thread while the result dialog exists
	 * and m_bScanDev is set; dismissing the dialog clears both and ends the loop. Each result
	 * updates the prepared dialog's title and text and shows it if it is hidden; until a match
	 * arrives the text comes from cms_scan_tip_noipc.
	 */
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
					// A matching line needs at least six slash-separated fields: IP, id, a third
					// not read here, then mode, LED and error fields whose numbers start after
					// their first five, four and four characters. Each number indexes a string
					// array. Mode 1, LED 2 and error 0 together add strErrs[0] as a leading line.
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
					// The dialog is shown only while scanning is on and it is hidden, so a poll
					// finishing after the user closed it does not reopen it.
					if (m_bScanDev && !m_cmsDlg.isShowing()) {
						m_cmsDlg.show();
					}
				}
			}
		};
		// Set before the thread starts so its loop condition is already true on the first check.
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
				// iT starts at 0, so the first check runs immediately; after that the loop sleeps
				// in 500 ms steps until five seconds have passed since the last check.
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
	
	/**
	 * Fetches the records from pcs.getCvrStatus on a worker thread and posts their text, built
	 * from the last list entry to the first, to a DevBuyHandler. Each entry adds its operation
	 * time, day count and start-to-end range formatted by timeStamp2Date. A JSON error posts
	 * nothing, so the progress tip stays until the user closes it.
	 */
	public static void showCvrBuy(final Context c, final String strDevID, 
			final String strAccessToken, final pcsErr pcserr) {
		final Handler h = new DevBuyHandler(c, strAccessToken, strDevID);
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
	
	/**
	 * Calls pcs.dropPlaylist for lSt to lEt on a worker thread with the caller's pcsErr and posts
	 * that object back. A non-zero code shows an alert with the code; zero sends an empty message
	 * 0 to h_ok.
	 */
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
	
	/**
	 * Starts a new thread for each log call and returns at once; the caller gets no result.
	 */
	public static void uploadLogThread(final String strDevID, final short sType, final String sData) {
		new Thread(new Runnable() {		
			@Override
			public void run() {
				cmsNetUtils.uploadLog(strDevID, sType, sData);
			}
		}).start();
	}
	
	/**
	 * Always posts what 0 with obj set to whatever pcs.getMyclip returned for offset iStart; the
	 * handler in showMyclip treats null as an empty list.
	 */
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
	
	/**
	 * Shows a centred popup, the screen width minus 200 px wide and full height, holding a status
	 * text over a pull-to-refresh list. The first load and every pull call getFilelistThread from
	 * offset 0; load-more is disabled. Each reply builds a new ItemAdapter from name, time and
	 * size, and a thumbnail URL per file; a null reply leaves the list as it was and shows the
	 * empty-list text. Tapping an item launches another installed app by package name, or shows a
	 * toast if that app is missing.
	 */
	public static void showMyclip(final Context c, final String strAccessToken, final Point iScrSize) {
		final TextView tvTip = new TextView(c);
		tvTip.setTextSize(20);
		tvTip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		tvTip.setGravity(Gravity.CENTER);
		tvTip.setTextColor(Color.YELLOW);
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
				// Refresh indicators are stopped before the result is checked, so they end even
				// when the reply is null.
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
	
	/**
	 * Builds a main-command-71 request with sub-command 3, 4, 1, 2, 11 or 12 for left, right, up,
	 * down, zoom in and zoom out, and params {1, step, 1}. The step is clamped to 1 to 8: 12
	 * becomes 8, and 0 or -5 become 1. A direction not listed leaves the sub-command at its
	 * default.
	 */
	public static cmsCmdStruct getPanCmd(final cmsUtils.PanDirection dir, byte bStep) {
		cmsCmdStruct cmsCmd = new cmsCmdStruct();
		
		cmsCmd.cmsMainCmd = 71;
		if (bStep > 8)
			bStep = 8;
		else if (bStep <= 0)
			bStep = 1;
		
		switch(dir) {
		case LEFT:
			cmsCmd.cmsSubCmd = 3;
			break;
		case RIGHT:
			cmsCmd.cmsSubCmd = 4;
			break;
		case UP:
			cmsCmd.cmsSubCmd = 1;
			break;
		case DOWN:
			cmsCmd.cmsSubCmd = 2;
			break;
		case ZOOM_IN:
			cmsCmd.cmsSubCmd = 11;
			break;
		case ZOOM_OUT:
			cmsCmd.cmsSubCmd = 12;
			break;
		default:
			break;
		}
		cmsCmd.bParams = new byte[] { 0x01, bStep, 0x01 };
		Log.d("cmsdbg", "ptz step="+bStep);
		
		return cmsCmd;
	}
	
	/**
	 * Sends the pan command on a worker thread without reading the reply; h, if given, receives
	 * the pcsErr code as what.
	 */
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

	/**
	 * One record parsed by getRecList; times, lengths and sizes are kept as the display strings
	 * that cmsUtils produces.
	 */
	private static class recStruct
	{
		public String rec_date; 
		public boolean rec_enabled = false;
		public int rec_start_id;
		public byte rec_type; 
		public int    rec_cms_time;
		public String rec_start_date; 
		public String rec_start_time; 
		public String rec_end_time; //结束时间
		public String rec_time_len; //结束时间 - 开始时间
		
		public String rec_file_len; //大小
		
		public int rec_ch_id;  //通道号
		public int rec_hdd_id; //硬盘号
		public int rec_lba_id; //存储地址
	}
	


	


	/**
	 * Parses a record list stored column by column after a 12-byte header holding the count at 0,
	 * a start id at 4 and a date at 8, both copied into every record. The types are single bytes
	 * from offset 12; the time, length, size, channel, disk and address columns follow, each count
	 * * 4 bytes wide. Example with count 2: the column width is 8, so times sit at 20 and 24,
	 * lengths at 28 and 32, and sizes at 36 and 40. Returns null for null or short data or a
	 * non-positive count.
	 */
	private static recStruct[] getRecList(byte[] data)
	{
		if ( null == data ) return null;
		recStruct[] ret = null;
		int i ;
		if ( data.length < 12 ) return ret;
		int iReclistLen = cmsUtils.ByteArrayToint(data,0, false) ;
		
		if ( iReclistLen <= 0 ) return ret;
		// each record occupies seven 4-byte fields after the 12-byte header
		if ( (long)iReclistLen * 28L > (long)(data.length - 12) ) return null;
		ret = new recStruct[iReclistLen];
		for (i = 0; i < iReclistLen; i++) {
			ret[i] = new recStruct(); 
			ret[i].rec_start_id = cmsUtils.ByteArrayToint(data,4, false) ;
			ret[i].rec_date = cmsUtils.getDateFromByte(data,8) ;
		}
		
		int iS = 12;
		int iSegLen = iReclistLen * 4;
		
		
		for (i = 0; i < iReclistLen; i++) {
			
			ret[i].rec_type = data[iS+i] ;

			ret[i].rec_cms_time = cmsUtils.ByteArrayToint(data,iS + iSegLen +i*4, false);
			ret[i].rec_start_date = cmsUtils.getDateFromByte(data,iS + iSegLen +i*4,false);
			ret[i].rec_start_time =cmsUtils.getTimeFromByte(data,iS + iSegLen +i*4,false);
			ret[i].rec_time_len = cmsUtils.getTimeLen(data,iSegLen*2+iS +i*4);
			ret[i].rec_end_time = cmsUtils.getNewTime(ret[i].rec_start_time, ret[i].rec_time_len);
			
			// The float is multiplied by 1024 and printed with two decimals; example: 0.5 becomes
			// "512.00".
			ret[i].rec_file_len = String.format("%1.2f", cmsUtils.ByteArrayToFloat(data,iSegLen*3+iS +i*4)*1024);
			ret[i].rec_ch_id = cmsUtils.ByteArrayToint(data,iSegLen*4+iS +i*4, false);
			ret[i].rec_hdd_id = cmsUtils.ByteArrayToint(data,iSegLen*5+iS +i*4, false); 
			ret[i].rec_lba_id = cmsUtils.ByteArrayToint(data,iSegLen*6+iS +i*4, false);		  
		}
		return ret;
	}	
	
    /**
     * 取指定设备在给定时间内的全部录像列表
     * @param  strIP  设备地址
     * @param  strPwd 密码
     * @param  strSt  开始时间
     * @param  strEt  结束时间
     */         
	public static ArrayList<cmsRecStruct> getPlayList(Context c,String strIP,String strPwd,String strDevID,String strSt,String strEt)
	{
		
		// Reads the recording list from the device one day window at a time through a cmsNetUtils
		// connection built from local row 1, with its address and password replaced by strIP and
		// strPwd. Each request is 28 bytes: byte 0 zero, bytes 1 to 11 0xFF, then start, the value
		// 2, the value 1 and end, each converted by getByteFromInt. Returns null if no reply
		// carried params, otherwise every record converted to start and end timestamps; the
		// connection is closed before returning.
		ArrayList<cmsRecStruct> ret = null;
		Log.d("playlist","get nas playlist start!");
		WebCamCamerasDb dbHelper = new WebCamCamerasDb(c);
		dbHelper.open();
		DevRow devrow = dbHelper.fetchDevRow(1L);
		dbHelper.close();
		devrow.url = strIP;
		devrow.type = "bd_iermu";
		devrow.password = strPwd;
		cmsNetUtils myCmsNet = new cmsNetUtils();			
		myCmsNet.setNatConn(false,devrow);
		
		cmsCmdStruct cmsData = new cmsCmdStruct();
		cmsData.cmsMainCmd = 0x42;
		cmsData.cmsSubCmd = 0x15;            //取cms 服务器中设备录像时间表
		
		
		int sTime = cmsUtils.getCmsTime(strSt,0);
		int eTime = cmsUtils.getCmsTime(strEt,0);
		
		int iSt = sTime;
		int iDay = 1;
		byte[] bST;
		byte[] bET;
		byte[] bType;
		byte[] bCh;
		int i;
		while (true)
		{
			// Window i ends at getCmsMaxTime(strSt, i), capped at the overall end, and the next
			// window starts where this one ended. The loop stops after the window that reaches
			// eTime, so one request is always sent, even when the end is earlier than the start.
			int iEt = cmsUtils.getCmsMaxTime(strSt,iDay);
			if ( iEt > eTime) iEt = eTime;

	    	cmsData.bParams = new byte[28];
			cmsData.bParams[0] = 0;
			for ( i = 1;i < 12; i++)
	    			cmsData.bParams[i] = (byte)0xFF;
			bST = cmsUtils.getByteFromInt(iSt) ;
		    bET = cmsUtils.getByteFromInt(iEt) ;
		    bType = cmsUtils.getByteFromInt(2) ;
		    bCh = cmsUtils.getByteFromInt(1) ;	    	

			for (i = 0;i < 4;i++)
			{
				cmsData.bParams[i+12] = bST[i];
				cmsData.bParams[i+16] = bType[i];
				cmsData.bParams[i+20] = bCh[i];
				cmsData.bParams[i+24] = bET[i];				
				
			}
			
			
			cmsCmdStruct cmsGet = myCmsNet.getDevParam(c,cmsData);
			if ( cmsGet != null )
			{
				if ( cmsGet.bParams != null)
				{
					recStruct[] recs = getRecList(cmsGet.bParams);
					
					// The list is created on the first reply with params, so an empty list means
					// replies came back without records, while null means none carried params.
					if ( null == ret)
						ret = new ArrayList<cmsRecStruct>();
					
					// an empty record list comes back as null
					int iLen = (recs == null) ? 0 : recs.length;
					for ( i = 0;i < iLen;i++)
					{
						cmsRecStruct rec = new cmsRecStruct();
						rec.rec_start_time = cmsUtils.date2Timestamp(recs[i].rec_start_date + " " + recs[i].rec_start_time)/1000;
						rec.rec_end_time = cmsUtils.date2Timestamp(recs[i].rec_start_date + " " + recs[i].rec_end_time)/1000 - 1;
						rec.rec_time_len = recs[i].rec_time_len;
						rec.rec_file_len = recs[i].rec_file_len;	
						ret.add(rec);
					}
					
				}
			}
			
			
			
			// Windows are advanced even when a request fails, so a failed day is skipped rather
			// than retried.
			iSt = iEt;
			iDay ++;
			if ( iEt >= eTime)
				break;
		}
		
		myCmsNet.closeConn();
		Log.d("playlist","nas playlist ret ok! ");


		return ret;
	}	
	
	
    /**
     * Fades an image in over 500 ms the first time its URI finishes loading in this process. The
     * static synchronized list remembers the URIs already shown for every adapter instance and
     * only grows.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }	
    
    /**
     * Adapter for showMyclip: each row shows a title, a tip line and an image loaded
     * asynchronously from m_strUrl with disk caching, rounded corners and a stub image for
     * loading, empty and failed URLs. The tip and URL arrays must be at least as long as
     * m_strMenu, which alone sets the count.
     */
    public static class ItemAdapter extends BaseAdapter {

    	
    	
        String[] m_strMenu ;
        
        private class ViewHolder {
            public TextView text;
            public Button   button;
            public ImageView image;
            public TextView textTip;
        }

    	Context m_context;
    	String[] m_strMenuTip;
    	String[] m_strUrl;
    	protected ImageLoader imageLoader = ImageLoader.getInstance();
    	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        DisplayImageOptions options;
    	

        public ItemAdapter(Context c,String[] strMenu,String[] strMenuTip,String[] strUrl) {
        	m_context = c;
        	m_strMenu = strMenu;
        	m_strMenuTip = strMenuTip;
        	m_strUrl = strUrl;
            // Memory caching is off and disk caching on, so scrolled-back thumbnails are reloaded
            // from disk rather than kept in memory.
            options = new DisplayImageOptions.Builder()

                    .showStubImage(cmsUtils.getRes(m_context, "ic_stub_dark", "drawable"))
                    .showImageForEmptyUri(cmsUtils.getRes(m_context, "ic_stub_dark", "drawable"))
                    .showImageOnFail(cmsUtils.getRes(m_context, "ic_stub_dark", "drawable"))
                    .cacheInMemory(false)
                    .cacheOnDisc(true)
                    .displayer(new RoundedBitmapDisplayer(10))                    
                    .build();            
        }
        
        public int getCount() {
            return (m_strMenu == null) ? 0 : m_strMenu.length;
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
            
            // Rows are inflated once and their views cached in a ViewHolder tag; recycled rows
            // reuse them and only the text, visibility and image are bound again.
            if (convertView == null) {
           				 
            	
					LayoutInflater inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(cmsUtils.getRes(m_context,"item_list_image", "layout"),parent, false);
					
					holder = new ViewHolder();
					holder.text = (TextView) view.findViewById(cmsUtils.getRes(m_context,"text", "id"));
					holder.text.setTextColor(Color.YELLOW);
					holder.textTip = (TextView) view.findViewById(cmsUtils.getRes(m_context,"text_tip", "id"));
					holder.image = (ImageView) view.findViewById(cmsUtils.getRes(m_context,"image", "id"));
					holder.button = (Button) view.findViewById(cmsUtils.getRes(m_context,"btn_menu", "id"));
					holder.button.setBackgroundResource(cmsUtils.getRes(m_context,"title_share", "drawable"));
					holder.button.setVisibility(View.GONE);
					
					view.setTag(holder);  
				
            } else {
                 holder = (ViewHolder) view.getTag();
            }     
            		
           		
           		((LinearLayout)view.findViewById(cmsUtils.getRes(m_context,"layout_main", "id"))).setOrientation(LinearLayout.VERTICAL);
            		
           		String strTitle   = m_strMenu[position];
           		String strTip = m_strMenuTip[position];



                holder.text.setText(strTitle);
                holder.textTip.setText(strTip);
                
                if ( holder.textTip.getVisibility() != View.VISIBLE)
                	holder.textTip.setVisibility(View.VISIBLE);
              
                imageLoader.displayImage(m_strUrl[position], holder.image, options, animateFirstListener);
                // Attaches a new menu button listener on every bind, even though the button is
                // hidden when the row is created.
                addListener(view);

            return view;
        }        
        
        public void addListener(View convertView)
        {
        	ViewHolder holder = (ViewHolder) convertView.getTag();
        	
        	holder.button.setOnClickListener(new ItemMenuButtonClickListener(this));
        }
        
    }    
    
    
    /**
     * Checkbox list used by the task, alarm and grant-user dialogs; row i is checked from the
     * shared m_bSel[i], so m_bSel must be at least as long as the text array.
     */
    static class cmsItemAdapter extends BaseAdapter {

        String[] m_strText ;
        
        
        private class ViewHolder {
            public TextView text;
            public CheckBox   ckSel;

        }

    	Context m_context;
    	
    	
    	

        public cmsItemAdapter(Context c,String[] strMenuText) {
        	m_context = c;
        	m_strText = strMenuText;
        }
        
        public int getCount() {
            return (m_strText == null) ? 0 : m_strText.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
             return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
        	
            View view = convertView;
            
            ViewHolder holder;
            
            if (convertView == null) {
           				 
            	
					LayoutInflater inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(cmsUtils.getRes(m_context,"item_list_ck", "layout"),parent, false);
					
					holder = new ViewHolder();
					holder.text = (TextView) view.findViewById(cmsUtils.getRes(m_context,"text_tip", "id"));
                    
					holder.ckSel = (CheckBox) view.findViewById(cmsUtils.getRes(m_context,"ck_sel", "id"));
 

					
					view.setTag(holder);  
				
            } else {
                 holder = (ViewHolder) view.getTag();
            }     
            		
              
                
                SpannableString sp = new SpannableString(m_strText[position]);

	      
	            

                // text after the first line break is drawn smaller and in another colour
                int iEnter = m_strText[position].indexOf("\n");
                // iEnter > 0 leaves a line that starts with a newline unstyled; otherwise the
                // spans start at the newline itself and run to the end of the text.
                if ( iEnter > 0 )
                {
    	            int iStart = iEnter;
    	            int iEnd = m_strText[position].length();
    	            sp.setSpan(new AbsoluteSizeSpan(15, true), iStart, iEnd,
    	    			    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	            sp.setSpan(new ForegroundColorSpan(0xff8496a0), iStart, iEnd,
    	                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);                	
                }

                holder.text.setText(sp);             
                
                // The listener is replaced before setChecked, so when a recycled row changes state
                // the event goes to the listener for this position rather than the row's previous
                // one.
                holder.ckSel.setOnCheckedChangeListener(new ItemSelectCheckListener(this, position));
                
                holder.ckSel.setChecked(m_bSel[position]);

            return view;
        }        
        
        
    }   
    
    


    
 	
}
