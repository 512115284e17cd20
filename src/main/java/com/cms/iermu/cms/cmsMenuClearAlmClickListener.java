/*
 * Handles a tap on the clear-alarm control. If the static alarm list in cmsMenu has rows, it asks
 * for confirmation; on OK it deletes from the alarm table each row whose flag in cmsMenu.m_bSel is
 * set. It then reloads the device's rows, rebuilds the flags with every entry cleared, and gives
 * the list view a new adapter. Index i in m_infoRows and m_bSel must refer to the same row.
 */
package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.cms.iermu.cmsUtils;
import com.cms.iermu.database.AlminfoRow;
import com.cms.iermu.database.WebCamCamerasDb;

import java.util.ArrayList;

class cmsMenuClearAlmClickListener implements View.OnClickListener {
	private final Context c;
	private final WebCamCamerasDb dbhelper;
	private final String strDevID;
	private final ListView lstAlminfo;
	
	cmsMenuClearAlmClickListener(final Context c,
			final WebCamCamerasDb dbhelper, final String strDevID,
			final ListView lstAlminfo) {
		this.c = c;
		this.dbhelper = dbhelper;
		this.strDevID = strDevID;
		this.lstAlminfo = lstAlminfo;
	}

	@Override
	public void onClick(View v) {
		// 记录列表为空，无法清楚记录
		if (cmsMenu.m_infoRows == null || cmsMenu.m_infoRows.size() == 0)
			return;

		new AlertDialog.Builder(c)
			.setTitle(cmsUtils.getRes(c, "app_name", "string"))
			.setMessage(cmsUtils.getRes(c, "tip_del_alm_rec_all", "string"))
			.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Deletion goes by database _id, so only rows whose matching flag is
							// true are removed, and the in-memory list is left for the reload
							// below.
							for (int i = 0; i < cmsMenu.m_infoRows.size(); i++) {
								if (cmsMenu.m_bSel[i]) {
									AlminfoRow almrow = (AlminfoRow) cmsMenu.m_infoRows.get(i);
									dbhelper.deleteRow(almrow._id, WebCamCamerasDb.TABLE_ALM_INFO);
								}
							}

							if (cmsMenu.m_infoRows != null) {
								cmsMenu.m_infoRows.clear();
								cmsMenu.m_infoRows = null;
							}
							// Reloading from the database rather than editing the list in place
							// keeps the list equal to what the table still holds, and m_bSel is
							// resized to the new length.
							cmsMenu.m_infoRows = (ArrayList<AlminfoRow>) dbhelper.fetchAlminfoRowByNatID(strDevID);
							int iLen = cmsMenu.m_infoRows.size();
							String[] strMenuText = new String[iLen];
							cmsMenu.m_bSel = new boolean[iLen];
							for (int i = 0; i < iLen; i++) {
								AlminfoRow almrow = (AlminfoRow) cmsMenu.m_infoRows.get(i);
								// Labels are 1-based, e.g. the third row with time T becomes
								// "3、T".
								strMenuText[i] = Integer.toString(i+1) + "、" + almrow.alm_time;
								cmsMenu.m_bSel[i] = false;
							}
							lstAlminfo.setAdapter(new cmsMenu.cmsItemAdapter(c, strMenuText));
						}
					})
			.setNeutralButton(cmsUtils.getRes(c, "btn_cam_cancel", "string"),
					null)
            .create().show();
	}
}
