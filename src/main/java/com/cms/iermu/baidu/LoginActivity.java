package com.cms.iermu.baidu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cms.iermu.SetupDevActivity;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.cmsUtils;

// 百度帐号授权：授权页跳到 bdconnect://success 后带着授权码和收到的参数打开SetupDevActivity
public class LoginActivity extends Activity {
	static final String REDIRECT_URI = "bdconnect://success";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(cmsUtils.getRes(this, "app_name", "string"));
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String strUrl) {
				if (!strUrl.startsWith(REDIRECT_URI))
					return false;
				String strCode = Uri.parse(strUrl).getQueryParameter("code");
				if (strCode != null) {
					Intent intent = new Intent(LoginActivity.this, SetupDevActivity.class);
					if (getIntent().getExtras() != null)
						intent.putExtras(getIntent().getExtras());
					intent.putExtra("code", strCode);
					startActivity(intent);
				}
				finish();
				return true;
			}
		});
		boolean bIermu = pcs.m_strUrl.equals(utils.IERMU_URL_DEV);
		webView.loadUrl((bIermu ? utils.IERMU_AUTH_URL : "https://openapi.baidu.com/")
				+ "oauth/2.0/authorize?response_type=code&display=mobile&client_id=" + cmsUtils.getMetaValue("a")
				+ "&redirect_uri=" + Uri.encode(REDIRECT_URI));
	}
}
