package com.mirivia.mrhaosi.activity.quan;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.VideoView;

import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cmsUtils;
import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;

/**
 * 直播厨房：播放爱耳目分享的摄像头直播（playUrl里带shareid和uk）
 */
public class PlayActivity extends BaseActivity {
	private VideoView videodisplay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playcontroller);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		videodisplay = (VideoView) findViewById(R.id.videodisplay);
	}

	@Override
	protected void initEvents() {
		Uri playUrl = Uri.parse(getIntent().getStringExtra("playUrl"));
		final String shareid = playUrl.getQueryParameter("shareid");
		final String uk = playUrl.getQueryParameter("uk");
		showLoadingDialog(null);
		// 向百度PCS要分享摄像头的直播地址
		new Thread() {
			@Override
			public void run() {
				pcsErr err = new pcsErr(-1, "");
				cmsUtils.baiduLiveUrlStruct live = pcs.getLiveAddr(null, shareid + "," + uk, err);
				handler.obtainMessage(err.getErrCode(), live).sendToTarget();
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			cmsUtils.baiduLiveUrlStruct live = (cmsUtils.baiduLiveUrlStruct) msg.obj;
			if (live != null && live.strLiveUrl != null) {
				videodisplay.setVideoURI(Uri.parse(live.strLiveUrl));
				videodisplay.start();
			} else {
				showCommonToast("直播暂时无法观看（错误码" + msg.what + "）");
			}
		}
	};
}
