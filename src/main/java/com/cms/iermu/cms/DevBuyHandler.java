/*
 * Handles one message: it closes the shared connection dialog, then shows an info dialog whose
 * text is msg.obj. Its buy button opens a browser view of a purchase page built from the access
 * token and device id.
 */
package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.cms.iermu.cmsUtils;

class DevBuyHandler extends Handler {

	private final Context context;
	private final String accessToken;
	private final String devId;

	DevBuyHandler(Context context, String accessToken, String devId) {
		super();
		this.context = context;
		this.accessToken = accessToken;
		this.devId = devId;
	}

	@Override
	public void handleMessage(Message msg) {
		// The shared field is nulled after dismissing, so other code sees no open dialog.
		if (cmsMenu.m_cmsConnDlg != null) {
			cmsMenu.m_cmsConnDlg.dismiss();
			cmsMenu.m_cmsConnDlg = null;
		}
		new AlertDialog.Builder(context)
				.setTitle(cmsUtils.getRes(context, "cvr_info", "string"))
				.setMessage((String) msg.obj)
				.setPositiveButton(
						cmsUtils.getRes(context, "cms_cvr_buy", "string"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								// Token and device id are added unencoded after the '#', so they
								// sit in the URL fragment.
								Uri content_url = Uri
										.parse("https://kankan.baidu.com/mobile/#/buy/access_token="
												+ accessToken
												+ "&deviceid="
												+ devId);
								intent.setData(content_url);
								context.startActivity(intent);
							}
						})
				.setNegativeButton(
						cmsUtils.getRes(context, "btn_cam_cancel", "string"),
						null).show();
	}
}
