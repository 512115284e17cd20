package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.ui.switchButton.SwitchButton;

public class cmsMenu {
    static ProgressDialog m_cmsConnDlg = null;
    private static int m_iSensConfIndex = 0;  //灵敏度下标(视频反向:2 录像ON/OFF:3)
    public static int[] m_iDevExtreme = {2000, 50, 500, 50}; //设备特殊参数(0:最大限制流量 1:最小限制流量)

	/*硬件升级对话框*/
	private static void setDevUpdate(final Context c, final String strDevID, final String strToken){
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
				cmsData.cmsMainCmd = (byte) 0x4b;
				cmsData.cmsSubCmd = (byte) 0x2f;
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
		m_iSensConfIndex = 3;
		getDevDataThread(c, strDevID, strToken, cmsData);
	}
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
			builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cmsData.cmsMainCmd = 75;
					cmsData.cmsSubCmd = 43;
					cmsData.bParams[3] = (byte)((recON.isChecked() ? 0 : 1));
					setDevParam(c, cmsData, strDevID,strToken);
				}
			});
			builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
			AlertDialog ad = builder.create();
			ad.show();
		}
	}

    //设置红外
    public static void setInfraredParam(final Context c,final cmsCmdStruct cmsData, final String strDevID, final String strToken){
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
			if (cmsData.bParams[4] < 3) {
				rbIn.setChecked(true);
			}else{
				rbOut.setChecked(true);
			}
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
                    cmsData.cmsMainCmd = 75;
                    cmsData.cmsSubCmd = 41;
					byte iS = (byte) (rbIn.isChecked() ? 0 : 3);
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
    public static void getInfraredParams(final Context c,final String strDevID,final String strToken){
	    cmsCmdStruct cmsData = new cmsCmdStruct();
	    cmsData.cmsMainCmd = 74;
	    cmsData.cmsSubCmd = 41;
	    getDevDataThread(c, strDevID, strToken, cmsData);
    }

    //设置视频方向
    private static void setVideoDir(final Context c,final cmsCmdStruct cmsData, final String strDevID, final String strToken){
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
            builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cmsData.cmsMainCmd = 75;
                    cmsData.cmsSubCmd = 43;
                    cmsData.bParams[2] = (byte)(rbNor.isChecked() ? 0 : 1);
                    setDevParam(c, cmsData, strDevID,strToken);
                }
            });
            builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
            AlertDialog ad = builder.create();
            ad.show();
        }
    }
    private static void getVideoDir(final Context c,final String strDevID,final String strToken){
        cmsCmdStruct cmsData = new cmsCmdStruct();
        cmsData.cmsMainCmd = 74;
        cmsData.cmsSubCmd = 43;
        m_iSensConfIndex = 2;
        getDevDataThread(c, strDevID, strToken, cmsData);
    }

    //限制最大流量
    private static void setLimitStream(final Context c,final cmsCmdStruct cmsData, final String strDevID, final String strToken){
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
                    if(iLimitStream!=iNewValue){
                        if(iNewValue<m_iDevExtreme[1]||iNewValue>m_iDevExtreme[0]){
                            Toast.makeText(c, strTip, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        cmsData.cmsMainCmd = 75;
                        cmsData.cmsSubCmd = 49;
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
}
