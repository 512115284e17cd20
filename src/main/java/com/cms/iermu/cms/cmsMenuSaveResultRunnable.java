package com.cms.iermu.cms;

import android.content.Context;
import android.os.Handler;

class cmsMenuSaveResultRunnable  implements Runnable{

		cmsMenuSaveResultRunnable(cmsMenuSaveResultHandler outer, Context c, cmsCmdStruct cmsData, String devId, String token,
				Handler hCam, boolean bCheck) {
			this.outer = outer;
			this.c = c;
			this.cmsData = cmsData;
			this.devId = devId;
			this.token = token;
			this.hCam = hCam;
			this.bCheck = bCheck;
		}

		@Override
		public void run() {
			cmsMenu.setDevOnParams(c,cmsData,devId,token,hCam,bCheck);
		}
		
		final cmsMenuSaveResultHandler outer;
		private final Context c;
		private final cmsCmdStruct cmsData;
		private final String devId;
		private final String token;
		private final Handler hCam;
		private final boolean bCheck;
		
	}
