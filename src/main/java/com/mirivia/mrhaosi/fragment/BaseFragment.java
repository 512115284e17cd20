package com.mirivia.mrhaosi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.mirivia.mrhaosi.activity.MyApplication;

/**
 * 首页各标签页的基类：所在的Activity和屏幕宽度
 */
@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment {
	protected Activity mActivity;
	protected int mScreenWidth;

	public BaseFragment() {
	}

	public BaseFragment(MyApplication application, Activity activity, Context context) {
		setActivity(activity);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setActivity(activity);
	}

	private void setActivity(Activity activity) {
		mActivity = activity;
		mScreenWidth = activity.getResources().getDisplayMetrics().widthPixels;
	}
}
