package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.cms.iermu.baidu.push.pushutils;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.ui.switchButton.SwitchButton;
import com.cms.iermu.ui.wheelview.NumericWheelAdapter;
import com.cms.iermu.ui.wheelview.OnWheelChangedListener;
import com.cms.iermu.ui.wheelview.WheelView;
import java.util.Arrays;
import java.util.List;

public class cmsMenu {
    static AlertDialog m_cmsDlg = null;
    static String m_channelId = null;
    static String m_clientId = null;
    static boolean m_bPushInit;

    public static void setPushParams(final Context c, final cmsCmdStruct cmd_get, final String strDevID, final String strToken){
        if(m_cmsDlg != null){
            m_cmsDlg.dismiss();
            m_cmsDlg = null;
        }

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        m_channelId=sp.getString("channel_id", "");
        m_clientId=sp.getString("user_id", "");
        m_bPushInit = true;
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
            int iLen = cmsUtils.ByteArrayToint(cmd_get.bParams, 0);
            final StringBuilder strPushlist = new StringBuilder();
            strPushlist.append("mypush:"+strIMSI+", userid="+m_clientId+", chid="+m_channelId+"\n\n");

            for(int i=0; i<iLen; i++){
                iNo = i * 96 + 4;
                sIMSI = new String(cmd_get.bParams, iNo, 32).trim().toString();
                sUserID = new String(cmd_get.bParams, iNo+32, 32).trim();
                sChID = new String(cmd_get.bParams, iNo+64, 32).trim();
                strPushlist.append("NO"+i+"、"+sIMSI+", userid="+sUserID+", chid="+sChID+"\n\n");
                if (sIMSI.indexOf(strIMSI) >= 0){

                }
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
            prgLoading.setVisibility(m_bPushInit?View.GONE:View.VISIBLE);
            final ProgressBar prgALoading = (ProgressBar)textEntryView.findViewById(cmsUtils.getRes(c, "prgALoading", "id"));
            prgALoading.setVisibility(View.VISIBLE);
            final SwitchButton ckAlmOn = (SwitchButton)textEntryView.findViewById(cmsUtils.getRes(c, "enableAlmOn", "id"));
            ckAlmOn.setVisibility(m_bPushInit?View.VISIBLE:View.GONE);
            ckAlmOn.setChecked(boolOn);        //打开/关闭

            final SwitchButton ckEmailOn = (SwitchButton)textEntryView.findViewById(cmsUtils.getRes(c, "enableEmailOn", "id"));
            ckEmailOn.setVisibility(View.GONE);
            ckEmailOn.setChecked(false);

            final cmsCmdStruct cmsEmailData = new cmsCmdStruct();

            builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok","string"), new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                    if (ckAlmOn.isChecked()) {
                        if(!pushutils.BaiduEnableAlmOn(c, strDevID, strToken, m_channelId, m_clientId))
                            Toast.makeText(c, "网络异常，无法打开，请检查网络", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(c, c.getResources().getString(cmsUtils.getRes(c, "set_success_tip", "string")), Toast.LENGTH_SHORT).show();
                    }

                    //______SET_EMAIL__________
                    byte[] bAlarmEmail = new byte[128];
                    bAlarmEmail[0]=0;
                    byte[] bEmail = cmsEmailData.bParams;
                    if(cmsEmailData != null && bEmail != null && ckEmailOn != null ){
                        if(ckEmailOn.isChecked()){
                            byte bEmailOn = (byte)((cmsEmailData.bParams[27])&0xFE);
                            if(ckEmailOn.isChecked()){
                                bEmailOn |= 0x1;
                                bAlarmEmail[108]= bEmailOn;
                                cmsCmdStruct cmdStruct = new cmsCmdStruct();
                                cmdStruct.cmsMainCmd = 77;
                                cmdStruct.cmsSubCmd = 4;
                                cmdStruct.bParams = bAlarmEmail;
                                cmsMenu.setDevParam(c, cmdStruct, strDevID, strToken);
                            }
                        }
                    }

                }
            });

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

                        int iLen = cmsUtils.ByteArrayToint(cmd_get.bParams, 0);
                        boolean boolOn = false;
                        for(int i=0; i<iLen; i++){
                            iNo = i * 96 + 4;
                            sIMSI = new String(cmd_get.bParams, iNo, 32).trim().toString();
                            sUserID = new String(cmd_get.bParams, iNo+32, 32).trim();
                            sChID = new String(cmd_get.bParams, iNo+64, 32).trim();
                            strPushlist.append("NO"+i+"、"+sIMSI+", userid="+sUserID+", chid="+sChID+"\n\n");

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
                            if (!strTemp.equals(null) && !strTemp.equals("")) {
                                m_channelId=sp.getString("channel_id", "");
                                m_clientId=sp.getString("user_id", "");
                                m_bPushInit = true;
                                h_push.sendEmptyMessage(0);
                                return;
                            }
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
                tvPwd.setInputType(128);
                tvPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                tvPwd.setFilters(new  InputFilter[]{new InputFilter.LengthFilter(16)});

                final EditText etMailPort=((EditText)textEntryView.findViewById(cmsUtils.getRes(c, "cms_mail_port","id")));
                etMailPort.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

                if(bData.length >= 178){
                    etMailPort.setText(Short.toString(cmsUtils.decodeShort(cmsData.bParams, 176)));
                }else
                {
                    LinearLayout tLayout=(LinearLayout)textEntryView.findViewById(cmsUtils.getRes(c, "layout_port","id"));
                    tLayout.setVisibility(View.GONE);
                    etMailPort.setText("");
                }
                etMailPort.setInputType(2);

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
                builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok","string"), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        String strSmtp=tvSmtp.getText().toString().trim();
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
                                iNewValue = Short.parseShort(strPort);
                                bPort = new byte[2];
                                bPort[1] = (byte)(iNewValue & 0xFF);
                                bPort[0] = (byte)((iNewValue & 0xFF00) >> 8);
                            }catch(Exception e){}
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
}
