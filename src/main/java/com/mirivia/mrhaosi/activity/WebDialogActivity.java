/*
 * Shows a web page whose address and header title come from the launching intent's "urlpath" and
 * "title" extras. The error_layout doubles as the loading indicator: showLoadingImg shows it with
 * an animated image, and the WebViewClient callbacks stop the animation and decide whether it
 * stays up as an error screen. Tapping the image after loading stops reloads the page through
 * initWeb. The toolbar back button and the hardware back key both close the screen with the same
 * slide-out animation.
 */
package com.mirivia.mrhaosi.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;

public class WebDialogActivity extends BaseActivity{

    private WebView webView;
    /**
     * Taken from errorImage's background in showLoadingImg; stopLoadingImg stops it, so a load
     * must have been started first.
     */
    private AnimationDrawable animationDrawable;
    private ImageView errorImage;
    private TextView errorMsg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_more);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        errorMsg=(TextView) findViewById(R.id.errorMsg);
        errorImage=(ImageView) findViewById(R.id.errorImage);
        // Retries the load; showLoadingImg disables the image, so it is clickable only after
        // loading has stopped.
        errorImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                initWeb();
            }
        });
        TextView title=(TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        ImageButton left_imgbtn=(ImageButton) findViewById(R.id.left_imgbtn);
        left_imgbtn.setImageResource(R.drawable.back_btn);
        left_imgbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebDialogActivity.this.finish();
                overridePendingTransition(R.anim.no_move, R.anim.right_out);
            }
        });
        left_imgbtn.setVisibility(View.VISIBLE);
        webView=(WebView) findViewById(R.id.webView);
    }

    private void initWeb() {
        showLoadingImg();
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("urlpath"));
        webView.setWebViewClient(new MyWebViewClient());
    }
    @Override
    protected void initEvents() {
        initWeb();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            //返回Boolean类型，为true时表示点击webView中的超链接后，超链接依然在webView中打开，为false时超链接会调用外部浏览器打开。
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // errorMsg is hidden while loading and shown only by stopLoadingImg, so after a clean
            // load the layout is hidden here. If onReceivedError has already run stopLoadingImg,
            // errorMsg is visible and the error screen stays.
            if (errorMsg.getVisibility() != View.VISIBLE) {
                findViewById(R.id.error_layout).setVisibility(View.GONE);
            }
            stopLoadingImg();
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
            stopLoadingImg();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
    private void showLoadingImg() {
        findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        errorMsg.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        // waiting_anim must be an animation-list drawable, otherwise the cast below throws
        // ClassCastException.
        errorImage.setBackgroundResource(R.anim.waiting_anim);
        errorImage.setClickable(false);
        // 通过ImageView对象拿到背景显示的AnimationDrawable
        animationDrawable = (AnimationDrawable) errorImage
                .getBackground();
        animationDrawable.start();
    }

    private void stopLoadingImg() {
        // The failure image and message are set even after a successful load; they show only while
        // error_layout is still visible.
        errorImage.setBackgroundResource(R.drawable.loading_fail);
        errorImage.setClickable(true);
        errorMsg.setVisibility(View.VISIBLE);
        animationDrawable.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.no_move, R.anim.right_out);
                break;
        }
        // Returning false leaves every key event unconsumed; for the back key the activity has
        // already been finished.
        return false;
        
    }
}
