package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.ui.switchButton.SwitchButton;

import java.net.InetAddress;
import java.net.UnknownHostException;
import org.json.JSONException;
import org.json.JSONObject;

public class cmsMenu {
	public static int []		m_iDevExtreme			= new int[] {2000, 50, 500, 50};

	/************************************************************************/
	// 摄像机参数设置
	// 是否关闭音频复合流

	private static void setCodecParams(final Context c, final cmsCmdStruct cmsData, final String strDevID, final String strToken)
	{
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
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							int vv = Integer.parseInt(etStream.getText().toString());
							cmsData.cmsMainCmd = 75;
							cmsData.cmsSubCmd = 3;
							byte[] bParams = cmsUtils.encodeShort((short) vv);
							for (int i = 8; i < 10; i++)
								cmsData.bParams[i] = bParams[i - 8];
							cmsData.bParams[13] = (byte) (ckAudioOn.isChecked() ? 1 : 0);
							setDevParam(c, cmsData, strDevID, strToken);

						}
					});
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
				userData = userData.substring(11, userData.length() - 1);
				jsonObj = new JSONObject(userData);
				userData = jsonObj.getString("userData");
				JSONObject cmsuserData = new JSONObject(userData);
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
		AlertDialog m_AlmGradeDialog = builder.create();
		m_AlmGradeDialog.show();
	}
	private static void getVmotionParam(Context c, String strDevID, String strToken)
	{
		cmsCmdStruct cmsData = new cmsCmdStruct();
		cmsData.cmsMainCmd = 74;
		cmsData.cmsSubCmd = 16;
		getDevDataThread(c, strDevID, strToken, cmsData);
	}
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
				for (int i = 68; i < 72; i++)
					intV[i - 68] = b[i];
				String strIp = null;
				try
				{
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
				etPath.setText(new String(b, 1, 51));
				final EditText etFolder = (EditText) textEntryView.findViewById(cmsUtils.getRes(c, "cms_nas_folder", "id"));
				etFolder.setText(strDevID);
				final EditText etSize = (EditText) textEntryView.findViewById(cmsUtils.getRes(c, "cms_nas_size", "id"));
				etSize.setText(Integer.toString(cmsUtils.ByteArrayToint(b, 72)));
				

				Button btnScanNas = (Button) textEntryView.findViewById(cmsUtils.getRes(c, "btn_scan", "id"));
				btnScanNas.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
					}

				});
				builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"),new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog == null)
							return;
						byte[] cmsData1 = new byte[153];
						cmsData1[0] = (byte) (swNas.isChecked() ? 1 : 0);
						for (int i = 1; i < 52; i++)
							cmsData1[i] = 0;
						byte[] bz = etPath.getText().toString().getBytes();
						for (int i = 0; i < bz.length; i++)
							cmsData1[i + 1] = bz[i];

						for (int i = 52; i < 117; i++)
							cmsData1[i] = 0;
						bz = etFolder.getText().toString().getBytes();
						for (int i = 0; i < bz.length; i++)
							cmsData1[i + 52] = bz[i];

						byte[] intV = new byte[4];
						for (int i = 68; i < 72; i++)
							intV[i - 68] = cmsData.bParams[i];
						if (IPip(etIp.getText().toString(), intV))
						{
							for (int i = 68; i < 72; i++)
								cmsData1[i] = intV[i - 68];
						}

						int iSize = Integer.parseInt(etSize.getText().toString());
						for (int i = 0; i < 4; i++)
							cmsData1[72 + i] = (byte) (iSize >> i * 8 & 0x000000ff);
						for (int i = 76; i < 153; i++)
							cmsData1[i] = 0;

						cmsData.bParams = cmsData1;
						cmsData.cmsMainCmd = 75;
						cmsData.cmsSubCmd = 62;
						cmsData.strMsgID = null;
						cmsData.useData = null;
						cmsData.iQuality = 0;
						cmsData.bParams = cmsData1;
						setDevParam(c, cmsData, strDevID, strToken);
					}
				});

				builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
				AlertDialog m_alarmDialog = builder.create();
				m_alarmDialog.show();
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
		AlertDialog m_AlmGradeDialog = builder.create();
		m_AlmGradeDialog.show();
	}
	private static void getAlmGradeParam(Context c, String strDevID, String strToken)
	{
		cmsCmdStruct cmsData = new cmsCmdStruct();
		cmsData.cmsMainCmd = 74;
		cmsData.cmsSubCmd = 60;
		getDevDataThread(c, strDevID, strToken, cmsData);
	}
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
}
