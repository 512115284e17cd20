/*
 * Opens a web page delivered through a push notification. When a network connection exists, it
 * takes the JSON string in the notification's extra field and parses it with fastjson. It expects
 * "urlTitle" and "url" keys, showing the first as the header title and loading the second into the
 * web view with narrow-column layout. Without a connection it only shows a toast.
 */
package com.mirivia.mrhaosi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.mirivia.mrhaosi.utils.NetWorkUtils;

import java.util.Map;

public class TestActivity extends BaseWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mNetWorkUtils.getConnectState() != NetWorkUtils.NetWorkState.NONE) {
            Intent intent = getIntent();
            if (null != intent) {
                Bundle bundle = getIntent().getExtras();
                bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                bundle.getString(JPushInterface.EXTRA_ALERT);
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Map<String, Object> result = JSON.parseObject(extras);
                title.setText(result.get("urlTitle").toString());
                mWebView.loadUrl(result.get("url").toString());
                mWebView.getSettings()
                      .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            }
        } else {
            showCommonToast("当前网络不可用,请检查");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
}
