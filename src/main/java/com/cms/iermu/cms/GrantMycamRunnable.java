package com.cms.iermu.cms;

import android.os.Handler;
import android.widget.EditText;

import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;

class GrantMycamRunnable implements Runnable
{

    GrantMycamRunnable(GrantMycamClickListener outer, EditText etUk, EditText etName, Handler handler, String token, String devId)
    {
        this.outer = outer;
        this.etUk = etUk;
        this.etName = etName;
        this.handler = handler;
        this.token = token;
        this.devId = devId;
    }

    public void run()
    {
        String uid = etUk.getText().toString();
        String name = etName.getText().toString();
        if(uid.length() < 4)
        {
            handler.sendEmptyMessage(-1);
        } else
        {
            pcsErr pcserr = new pcsErr(0, "");
            pcs.grantDevPlay(token, devId, uid, name, pcserr);
            handler.sendEmptyMessage(pcserr.getErrCode());
        }
    }

    private final Handler handler;
    private final String devId;
    final GrantMycamClickListener outer;
    private final EditText etUk;
    private final EditText etName;
    private final String token;
}
