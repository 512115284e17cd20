package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.cmsUtils.cmsTaskStruct;
import com.cms.iermu.ui.wheelview.NumericWheelAdapter;
import com.cms.iermu.ui.wheelview.WheelView;
import java.util.ArrayList;

public class cmsMenu {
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

    static boolean[] m_bSel = null;

    public static void getTaskSchedule(Context c, String strDevID, String strToken) {
        cmsCmdStruct cmsData = new cmsCmdStruct();
        cmsData.cmsMainCmd = (byte) 0x4a;
        cmsData.cmsSubCmd = (byte) 0x33;
        getDevDataThread(c, strDevID, strToken, cmsData);
    }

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

        String ret = Integer.toString(iPos + 1) + "、" + cmsUtils.getCmsTaskTime(row.iStartT) + "-"
                + cmsUtils.getCmsTaskTime(row.iEndT) + "\n        " + strDay + "        " + strTask;

        return ret;
    }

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
                if (mytasks.get(i).iTaskType != iTaskType)
                    continue;

                if (((iStartT >= mytasks.get(i).iStartT) && (iStartT <= mytasks.get(i).iEndT))
                        || ((iEndT >= mytasks.get(i).iStartT) && (iEndT <= mytasks.get(i).iEndT))
                        || ((iStartT <= mytasks.get(i).iStartT) && (iEndT >= mytasks.get(i).iEndT))) {// 判断任务时间重叠，如果不重叠继续，否则判断条件是否重叠
                    boolean bNo = true;
                    if ((iDateType == mytasks.get(i).iDayType) || (mytasks.get(i).iDayType == 9) || (iDateType == 9))
                        bNo = false;
                    else {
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

        if (iIndex >= 0) {
            iStartT = mytasks.get(iIndex).iStartT;
            iEndT = mytasks.get(iIndex).iEndT;
            iDateType = mytasks.get(iIndex).iDayType;
            iTaskType = mytasks.get(iIndex).iTaskType;
        }

        if (iDateType == 9)
            iDateType = 0;
        else if (iDateType == 7)
            iDateType = 1;
        else if (iDateType == 8)
            iDateType = 2;
        else
            iDateType = iDateType + 3;
        spDate.setSelection(iDateType);
        spDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (arg2 == 0 || (arg2 > 2)) {
                    _layoutWorkday.setVisibility(View.GONE);
                    return;
                }

                int[] day_viewId = {cmsUtils.getRes(c, "ck_mon", "id"), cmsUtils.getRes(c, "ck_tues", "id"),
                        cmsUtils.getRes(c, "ck_wed", "id"), cmsUtils.getRes(c, "ck_thirs", "id"),
                        cmsUtils.getRes(c, "ck_fri", "id"), cmsUtils.getRes(c, "ck_sat", "id"),
                        cmsUtils.getRes(c, "ck_sun", "id")};
                for (int i = 0; i < ckDay_work.length; i++) {
                    ckDay_work[i] = (CheckBox) textEntryView.findViewById(day_viewId[i]);
                    ckDay_work[i].setChecked(bWorkday[i] ? true : false);
                }

                if (_layoutWorkday.getVisibility() != View.VISIBLE) {
                    _layoutWorkday.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                _layoutWorkday.setVisibility(View.GONE);
            }
        });

        int iTaskSel = 1;
        if (iTaskType == 2)
            iTaskSel = 0;
        else if (iTaskType == 0x10)
            iTaskSel = 2;
        else if (iTaskType == 0x0c)
            iTaskSel = 1;

        spTask.setSelection(iTaskSel);

        btnSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                byte[] b = new byte[8];
                b[0] = 0;
                for (int i = 1; i < 8; i++)
                    b[i] = (byte) (bWorkday[i - 1] ? 1 : 0);

                cmsCmdStruct cmsTask = new cmsCmdStruct();
                cmsTask.cmsMainCmd = 0x4b;
                cmsTask.cmsSubCmd = 0x33;
                cmsTask.bParams = b;
                setDevParam(c, cmsTask, strDevID, strToken);
            }
        });

        btnEditName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int iPos = spDate.getSelectedItemPosition();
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

        if (iIndex < 0) {
            iStartT = 524288;// 8:00:00
            iEndT = 1179648;// 18:00:00
        }

        int hour = 0;
        int minute = 0;
        int second = 0;

        int iT_s = iStartT;
        int iT_e = iEndT;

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

    private static void setTaskSchedule(final Context c, cmsCmdStruct cmsData, final String strDevID,
                                        final String strToken) {
        if (cmsData == null)
            return;

        boolean bNoTask = cmsData.bParams.length > 8 ? false : true;
        int iLen = cmsData.bParams[0];
        final boolean[] b_workDay = new boolean[7];

        for (int i = 0; i < 7; i++)
            b_workDay[i] = cmsData.bParams[i + 1] == 1 ? true : false;

        final ArrayList<cmsTaskStruct> myTasks = new ArrayList<cmsTaskStruct>();
        if (!bNoTask) {
            for (int i = 0; i < iLen; i++) {
                cmsTaskStruct myTask = new cmsTaskStruct();
                myTask.bOn = cmsData.bParams[i * 12 + 8] == 5 ? true : false;
                myTask.iDayType = cmsData.bParams[i * 12 + 9];// 任务日期类型
                myTask.iTaskType = cmsUtils.decodeShort(cmsData.bParams, i * 12 + 10);// 任务类型
                myTask.iStartT = cmsUtils.ByteArrayToint(cmsData.bParams, i * 12 + 12);// 任务开始时间
                myTask.iEndT = cmsUtils.ByteArrayToint(cmsData.bParams, i * 12 + 16);// 任务结束时间
                myTasks.add(myTask);
            }
        }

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
        ckSelect.setChecked(bAllON);

        lstTask.setOnItemClickListener(new TaskItemClickListener(c, b_workDay, strDevID, myTasks, strToken, lstTask, tvTip));

        btnClearTask.setOnClickListener(new ClearTasksClickListener(c, myTasks, lstTask, tvTip, cmsData, strDevID, strToken));

        btnAddTask.setOnClickListener(new AddTaskClickListener(myTasks, c, b_workDay, strDevID, strToken, lstTask, tvTip));

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(cmsUtils.getRes(c, "cms_task_schedule", "string"));
        builder.setView(textEntryView);
        builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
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
                    myTasks.get(i).bOn = m_bSel[i];
                    //把Task list的各个task拷贝到b数组里
                    b[i * 12 + 8] = (byte) (myTasks.get(i).bOn ? 5 : 1);
                    b[i * 12 + 9] = myTasks.get(i).iDayType;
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
                cmsTask.cmsMainCmd = 0x4b;
                cmsTask.cmsSubCmd = 0x33;
                cmsTask.bParams = b;
                setDevParam(c, cmsTask, strDevID, strToken);
            }
        });

        builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
        builder.create().show();
    }

    public static String getDevID(byte[] b) {
        int[] bnatid = new int[6];
        String s;
        for (int i = 68; i < 74; ++i) {
            s = Integer.toHexString(bnatid[i - 68] = b[i] & 0xFF);

            if (s.length() == 1)
                s = "0" + s;
        }

        long tInt1 = ((bnatid[0] << 8) | bnatid[1]);
        long tInt2 = ((bnatid[2] << 24) | (bnatid[3] << 16) | (bnatid[4] << 8) | (bnatid[5]));
        long natid = ((tInt1 << 32) | (0xffffffffL & tInt2));

        String sTemp;
        sTemp = Long.toString(natid);

        return sTemp;
    }

    public static String getDevIDByMac(String strMac) {
        String[] strMacB = cmsUtils.split(strMac, ":");
        String strTemp = "";

        int iLen = strMacB.length;
        for (int i = 0; i < iLen; i++)
            strTemp = strTemp + strMacB[i];

        String sTemp;
        String rDevID = null;
        int[] bnatid = new int[6];
        long natid;
        long tInt1;
        long tInt2;

        byte[] b = cmsUtils.hexStringToBytes(strTemp);

        for (int i = 0; i < 6; ++i)
            bnatid[i] = b[i] & 0xFF;

        tInt1 = ((bnatid[0] << 8) | bnatid[1]);
        tInt2 = ((bnatid[2] << 24) | (bnatid[3] << 16) | (bnatid[4] << 8) | (bnatid[5]));
        natid = ((tInt1 << 32) | (0xffffffffL & tInt2));

        sTemp = Long.toString(natid);
        rDevID = sTemp;
        Log.d("cmsMenu", "mac is " + strMac + ", natid=" + rDevID);

        return rDevID;
    }
}
