package com.mirivia.mrhaosi.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享网页到微信好友、朋友圈
 */
public class WeixinShareUtile {
	/** 微信开放平台给本应用的AppID */
	private static final String APP_ID = "";
	private IWXAPI api;

	public WeixinShareUtile(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
	}

	/** 分享给微信好友，没装微信返回false */
	public boolean weiXinShare(String title, String description, Bitmap thumb, String url) {
		return share(title, description, thumb, url, SendMessageToWX.Req.WXSceneSession);
	}

	/** 分享到朋友圈，没装微信返回false */
	public boolean pengYouQuan(String title, String description, Bitmap thumb, String url) {
		return share(title, description, thumb, url, SendMessageToWX.Req.WXSceneTimeline);
	}

	private boolean share(String title, String description, Bitmap thumb, String url, int scene) {
		if (!api.isWXAppInstalled()) {
			return false;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		return api.sendReq(req);
	}
}
