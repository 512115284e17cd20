package com.mirivia.mrhaosi.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.utils.NetWorkUtils;

/**
 * 所有页面的基类：屏幕宽度、网络状态、统一样式的Toast和加载框。
 * 子类在onCreate里setContentView之后自己调用initViews()、initEvents()。
 */
public abstract class BaseActivity extends FragmentActivity {
	protected MyApplication myApplication;
	protected int mScreenWidth;
	protected NetWorkUtils mNetWorkUtils;
	private Dialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = (MyApplication) getApplication();
		mNetWorkUtils = new NetWorkUtils(this);
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
	}

	/** 初始化控件 */
	protected abstract void initViews();

	/** 初始化事件 */
	protected abstract void initEvents();

	/** 统一样式的提示 */
	public void showCommonToast(String text) {
		View view = getLayoutInflater().inflate(R.layout.common_toast, null);
		((TextView) view.findViewById(R.id.toast_text)).setText(text);
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	/** 显示加载框，text为null时显示默认文字 */
	public void showLoadingDialog(String text) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new Dialog(this, R.style.my_dialog);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.setContentView(R.layout.common_loading_diloag);
		}
		((TextView) mLoadingDialog.findViewById(R.id.loadingdialog_htv_text)).setText(text == null ? "加载中..." : text);
		mLoadingDialog.show();
	}

	/** 关闭加载框，没有显示时什么也不做 */
	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
