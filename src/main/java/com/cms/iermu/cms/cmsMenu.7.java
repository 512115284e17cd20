package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.push.AlarmActivity;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.database.AlminfoRow;
import com.cms.iermu.database.WebCamCamerasDb;
import com.cms.iermu.ui.switchButton.SwitchButton;
import java.util.ArrayList;

// Dialog and menu helpers for device actions: on/off, reboot, alarm history,
// AP and factory modes, and share/grant management.
public class cmsMenu {
    static AlertDialog m_cmsDlg = null;
    static ProgressDialog m_cmsConnDlg = null;
    static ArrayList<?> m_infoRows = null;
    static boolean[] m_bSel = null;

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
			btnRebootDev.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
		    		rebootDev(c, strDevID, strToken);
				}
		    });
	    	
	    	RelativeLayout _layout = new RelativeLayout(c);
	    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
	    			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	_layout.setLayoutParams(layoutParams);
	    	_layout.setPadding(20, 0, 10, 0);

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
		    builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new AlertDialog.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int whichButton)
				{
		    		setDevOnOff(cmsData, rbOn.isChecked(), c, strToken, strDevID, strStreamID, h_list);
				}
	    	});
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
		
		btnDelDev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				boolean bFind = false;
				
				for(int i=0;i<m_bSel.length;i++)
				{
					if(m_bSel[i] == true)
					{
						bFind = true;
						break;
					}
				}
				
				if(!bFind)
				{
		        	String strTip = c.getString(cmsUtils.getRes(c, "tip_curr_not_select", "string"));
		        	Toast.makeText(c, strTip, Toast.LENGTH_SHORT).show();
		        	
		        	return;
				}
				
		    	new AlertDialog.Builder(c)
		    	.setTitle(cmsUtils.getRes(c, "class_del", "string"))
				.setMessage(cmsUtils.getRes(c, "tip_alm_del", "string"))
				.setPositiveButton(cmsUtils.getRes(c, "tab_del", "string"), 
					new DialogInterface.OnClickListener() {
					 	
					 	@Override
					 	public void onClick(DialogInterface dialog, int which)
					 	{  
					 		int iLen = m_bSel.length;
					 		
					 		for(int i=0;i<iLen;i++)
					 		{
						    	if(m_bSel[i] == true)
						    	{
						    		AlminfoRow Row = (AlminfoRow)m_infoRows.get(i);
						    		
						    		dbhelper.deleteAlarmRow(Row.alm_time,strDevID);
						    	}
					 		}
					 		
							m_infoRows = (ArrayList<?>)dbhelper.fetchAlminfoRowByNatID(strDevID);
							iLen = m_infoRows.size();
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
					})
				.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null).create().show();				
			}
		});
		
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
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
		new AlertDialog.Builder(c)
		.setTitle(strDevDesc)
		.setMessage(c.getResources().getString(cmsUtils.getRes(c, "tip_dev_ap_mode", "string"))).setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), 
				new DialogInterface.OnClickListener() {
				 	public void onClick(DialogInterface dialog, int whichButton)
				 	{
						if(iDevStatus == cms6ManagerDef.CMS_DEV_CONNECT_LINODE)
						{
							unregisterDev(
								h_list, 
								cms6ManagerDef.CMS_DEV_CMD_AP_MODE_MAIN, 
								strToken, 
								strDevID
							);
					    	
					    	///////结束后，关闭框////////////////
							dlgMenu.dismiss();
					    	//////////////////////////////////
						}
						else if(iDevStatus == cms6ManagerDef.CMS_DEV_DISCONNECT)
						{
					    	String strTip = c.getString(cmsUtils.getRes(c, "tip_alm_cloud_grant", "string"));
					    	Toast.makeText(c, strTip, Toast.LENGTH_SHORT).show();
						}
						else
						{
					    	cmsCmdStruct cmsData = new cmsCmdStruct();
		                	
					    	cmsData.cmsMainCmd = cms6ManagerDef.CMS_DEV_CMD_AP_MODE_MAIN;
					    	cmsData.cmsSubCmd = cms6ManagerDef.CMS_DEV_CMD_AP_MODE_SUB;
					    	cmsMenu.clickToButton(
					    			cmsData,
					    			c,
					    			strDevID,
					    			strStreamID,
									strToken,
									strDevDesc, 
									dlgMenu
					    	);
						}
					}
				}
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
		new AlertDialog.Builder(c)
		.setTitle(strDevDesc)
		.setMessage(c.getResources().getString(cmsUtils.getRes(c, "tip_dev_unregister_desc", "string")))
		.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), 
				new DialogInterface.OnClickListener() {
				 	public void onClick(DialogInterface dialog, int whichButton)
				 	{
				    	unregisterDev(
							h_list,
							cms6ManagerDef.CMS_DEV_CMD_UNREGISTER_MAIN, 
							strToken,
							strDevID
						);
						
	            	    //添加连接钱提示
						showConnTip(c);
					}
				}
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
		  
		shareList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) 
				{
					case 0://多人管理列表
						///////创建连接钱提示////////////////////
						cmsMenu.showConnTip(c);
				    	//////////////////////////////////////
						cms6Manager.getlocalData().pms_manager.cmsGetCmd(
							c.hashCode(),
							strDevID,
							cms6ManagerDef.CMS_GET_AUTH_USER, 
							cms6ManagerDef.CMS_THREAD_USER_ID, 
							cms6ManagerDef.USER_ID_LEN, 
							cms6ManagerDef.WEB_HTTP_PORT);
				    	
						break;
					case 1: //授权
						
						///////创建连接钱提示////////////////////
						cmsMenu.showConnTip(c);
				    	//////////////////////////////////////
						
						cms6Manager.getlocalData().pms_manager.cmsGetCmd(
							c.hashCode(), 
							strDevID, 
							cms6ManagerDef.CMS_GET_AUTH_MYCAM, 
							cms6ManagerDef.CMS_THREAD_USER_ID, 
							cms6ManagerDef.USER_ID_LEN, 
							cms6ManagerDef.WEB_HTTP_PORT
						);
						
						break;
				}
			}
		});
   	}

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
		
		btnDelDev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				boolean bFind = false;
				for(int i=0;i<m_bSel.length;i++)
				{
					if(m_bSel[i] == true)
					{
						bFind = true;
						break;
					}
				}
				
				if(!bFind)
				{
		        	String strTip = c.getString(cmsUtils.getRes(c, "tip_curr_not_select", "string"));
		        	Toast.makeText(c, strTip, Toast.LENGTH_SHORT).show();
					return;
				}
				
		    	new AlertDialog.Builder(c)
		    	.setTitle(cmsUtils.getRes(c, "class_del", "string"))
				.setMessage(cmsUtils.getRes(c, "tip_alm_del", "string"))
				.setPositiveButton(cmsUtils.getRes(c, "tab_del", "string"), 
					new DialogInterface.OnClickListener() {
					 	
					 	@Override
					 	public void onClick(DialogInterface dialog, int which)
					 	{
					 		int iLen = m_bSel.length;
					 		
					 		for(int i=0;i<iLen;i++)
					 		{
					 			if(m_bSel[i] == true)
						 		{
									byte[] b1 = (mycamUsers[i].strUID).getBytes();
									cms6Manager.getlocalData().pms_manager.cmsPostCmd(
										c.hashCode(),
										strDevID,
										cms6ManagerDef.CMS_DEL_AUTH_MYCAM,
										(Object) strToken,
										b1,
										b1.length,
										0
									);
						 		}
					 		}
					 		
					 		//删除后刷新列表
					 		btnRefresh.performClick();
						}
					})
				.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null).create().show();				
			}
		});
		
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				///////创建连接钱提示////////////////////
				showConnTip(c);
		    	//////////////////////////////////////
	    		
				cms6Manager.getlocalData().pms_manager.cmsGetCmd(
						c.hashCode(),
						strDevID,
						cms6ManagerDef.CMS_GET_AUTH_USER,
						strToken,
						cms6ManagerDef.USER_ID_LEN,
						cms6ManagerDef.WEB_HTTP_PORT
				);
			}
		});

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
		    builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new AlertDialog.OnClickListener() 
	    	{	  
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					if( etName.length() <= 0 )
					{
						etName.requestFocus();
						return;
					}

					String strUid = etUk.getText().toString();

					cmsMenu.showConnTip(c);

					cms6Manager.getlocalData().pms_manager.cmsPostCmd(
						c.hashCode(), 
						strDevID, 
						cms6ManagerDef.CMS_POST_ADD_AUTH_MYCAM, 
						strToken, 
						strUid.getBytes(), 
						strUid.length(), 
						0
					); 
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
	 * 撤销授权
	 * @param strDevDesc 设备描述
	 * @param strDevID 设备ID
	 * @param strToken 用户标识
	 */
	public static void showDropAuthcam(final Context c, String strDevDesc, final String strDevID, final String strToken)
    {	
    	new AlertDialog.Builder(c)
		.setTitle(cmsUtils.getRes(c, "app_name", "string"))
		.setMessage(cmsUtils.getRes(c, "grant_authcam_del_tip", "string")) 
		.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() 
		{   
		    public void onClick(DialogInterface dialog,int whichButton)
		    {

        	    //添加连接钱提示
				cmsMenu.showConnTip(c);
		    	//////////////////////////////////////
				
				cms6Manager.getlocalData().pms_manager.cmsPostCmd(
					c.hashCode(),
					strDevID, 
					cms6ManagerDef.CMS_CMD_DRP_AUTHCAM,
					strToken, 
					strDevID.getBytes(), 
					strDevID.length(), 
					0
				);
		    }
		})
		.setNeutralButton(cmsUtils.getRes(c, "btn_cam_cancel", "string"), null).create().show();
    }
}
