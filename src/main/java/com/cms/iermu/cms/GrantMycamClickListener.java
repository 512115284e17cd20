package com.cms.iermu.cms;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

class GrantMycamClickListener
    implements DialogInterface.OnClickListener {

    GrantMycamClickListener(Context context, EditText etUk, EditText etName, String token, String devId)
    {
        this.context = context;
        this.etUk = etUk;
        this.etName = etName;
        this.token = token;
        this.devId = devId;
    }

    public void onClick(DialogInterface dialoginterface, int whichButton)
    {
        Handler handler = new GrantMycamHandler(this, context);
        cmsMenu.showConnTip(context);
        (new Thread(new GrantMycamRunnable(this, etUk, etName, handler, token, devId))).start();
    }

    private final Context context;
    private final EditText etUk;
    private final EditText etName;
    private final String token;
    private final String devId;

}
