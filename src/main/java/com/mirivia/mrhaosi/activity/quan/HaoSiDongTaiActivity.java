/*
 * Shows a fixed notice web page in a WebView under a title bar with a back button, with a loading
 * animation overlaid until the page ends. initViews must run before initEvents, because initWeb
 * uses the views that initViews looks up. initWeb starts the spinner through showLoadingImg and
 * begins the load. The nested WebViewClient then hides the overlay on a clean finish or keeps it
 * shown on an error, and stopLoadingImg turns the spinner into a tappable failure image that calls
 * initWeb again. The title-bar button and the hardware back key both finish with the same
 * slide-out animation.
 */
package com.mirivia.mrhaosi.activity.quan;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;

public class HaoSiDongTaiActivity extends BaseActivity {
    private WebView webView;
    private TextView errorMsg;
    private ImageView errorImage;
    private String url;
    /**
     * Set by showLoadingImg and stopped by stopLoadingImg, so stopLoadingImg relies on
     * showLoadingImg having run first; initWeb calls it before starting the load that triggers the
     * client callbacks.
     */
    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haosidongtai);
        // Views are looked up before initEvents starts the load, since initWeb reads webView,
        // errorMsg and errorImage.
        initViews();
        initEvents();
    }
    @Override
    protected void initViews() {
        //设置标题
        ((TextView) findViewById(R.id.title)).setText("橘猫动态");

        //设置返回
        ImageButton left_imgbtn=(ImageButton)findViewById(R.id.left_imgbtn);
        left_imgbtn.setImageResource(R.drawable.back_btn);
        left_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                HaoSiDongTaiActivity.this.finish();
                HaoSiDongTaiActivity.this.overridePendingTransition(R.anim.no_move, R.anim.right_out);
            }
        });
        left_imgbtn.setVisibility(View.VISIBLE);
        errorMsg = (TextView) findViewById(R.id.errorMsg);
        errorImage= (ImageView) findViewById(R.id.errorImage);
        // Tapping the failure image retries the whole load; showLoadingImg makes the image
        // unclickable while loading, so repeated taps cannot restart it mid-load.
        errorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWeb();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
    }
    /**
     *                            代码设置WebView属性
     * */
    private void initWeb() {
        showLoadingImg();
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://www.jumao.example/app/Weixin/Notice/index.html");
        webView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each followed link in this same WebView and reports it handled, so navigation
            // stays inside the page instead of opening an outside browser.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView webView, String url) {
            // Checked before stopLoadingImg runs: showLoadingImg hid errorMsg, so it is visible
            // here only if onReceivedError already called stopLoadingImg. A failed load therefore
            // keeps the overlay up, and a clean one hides it.
            if (errorMsg.getVisibility() != View.VISIBLE) {
                findViewById(R.id.error_layout).setVisibility(View.GONE);
            }
            stopLoadingImg();
        }
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Keeps the overlay on screen so the failure image and message from stopLoadingImg
            // stay visible as the retry target.
            findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
            stopLoadingImg();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
    /**
     * 显示加载图标
     */
    private void showLoadingImg() {
        findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        errorMsg.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        errorImage.setBackgroundResource(R.anim.waiting_anim);
        errorImage.setClickable(false);
        // The cast holds only because waiting_anim was set as the background just above and
        // inflates to an AnimationDrawable.
        animationDrawable = (AnimationDrawable) errorImage.getBackground();
        animationDrawable.start();
    }
    /*
     *       停止显示加载图标
     * */
    private void stopLoadingImg() {
        // Runs after both success and error; on success the whole overlay is already hidden, so
        // the failure image shows only when an error kept it up.
        errorImage.setBackgroundResource(R.drawable.loading_fail);
        errorImage.setClickable(true);
        errorMsg.setVisibility(View.VISIBLE);
        animationDrawable.stop();
    }
    @Override
    protected void initEvents() {
        initWeb();
    }
    //    按钮事件的处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key finishes the page, yet false is returned for every key, back included.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                HaoSiDongTaiActivity.this.finish();
                HaoSiDongTaiActivity.this.overridePendingTransition(R.anim.no_move, R.anim.right_out);
                break;
        }
        return false;
    }
}
