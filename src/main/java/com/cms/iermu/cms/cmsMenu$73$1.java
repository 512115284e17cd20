package com.cms.iermu.cms;

import android.content.Context;
import android.os.Handler;

class cmsMenu$73$1  implements Runnable{

		cmsMenu$73$1(cmsMenu$73 outer, Context c, cmsCmdStruct cmsData, String devId, String token,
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
		
		final cmsMenu$73 outer;
		private final Context c;
		private final cmsCmdStruct cmsData;
		private final String devId;
		private final String token;
		private final Handler hCam;
		private final boolean bCheck;
		
	}
