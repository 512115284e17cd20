/*
 * Handles the dialog button that drops a granted camera. It shows the connection tip, then calls
 * pcs.dropGrantCam with the stored token and device ID on a worker thread, so the network call
 * stays off the click thread. The result goes back through a Handler, which dismisses the shared
 * cmsMenu connection dialog and shows a success or failure toast.
 */
package com.cms.iermu.cms;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cmsUtils;

class GrantCamDropConfirmListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final String strToken;
    private final String strDevID;

    GrantCamDropConfirmListener(Context context, String token, String devid) {
        this.context = context;
        strToken = token;
        strDevID = devid;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The Handler binds to the looper of the thread running onClick, so handleMessage runs
        // there and can safely touch the dialog and show the toast.
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The null check lets the handler run even when no connection dialog is set.
                if (cmsMenu.m_cmsConnDlg != null) {
                    cmsMenu.m_cmsConnDlg.dismiss();
                    cmsMenu.m_cmsConnDlg = null;
                }
                String strErrTip = context.getString(
                        cmsUtils.getRes(context, msg.what == 0 ? "grant_mycam_del_ok" : "grant_mycam_del_fail", "string"));
                Toast.makeText(context, strErrTip, Toast.LENGTH_SHORT).show();
            }
        };
        cmsMenu.showConnTip(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                pcsErr pcserr = new pcsErr(0, "");
                boolean retDel = pcs.dropGrantCam(strToken, strDevID, pcserr);
                // 0 means success and -1 means failure; the handler picks the ok string only for
                // 0.
                h.sendEmptyMessage((retDel == false) ? -1 : 0);
            }
        }).start();
    }
}
