package com.mirivia.mrhaosi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.quan.HaoSiDongTaiActivity;
import com.mirivia.mrhaosi.activity.quan.HaoSiGongLueActivity;
import com.mirivia.mrhaosi.activity.quan.LivePlayListActivity;

/**
 * 好嘶圈：好嘶动态、好嘶攻略、直播厨房
 */
@SuppressLint("ValidFragment")
public class Fragment2 extends BaseFragment {

	private View mView;

	public Fragment2() {
		super();
	}

	public Fragment2(MyApplication application, Activity activity, Context context) {
		super(application, activity, context);
	}

	public static Fragment2 newInstance(MyApplication application, Activity activity, Context context) {
		return new Fragment2(application, activity, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (null == mView) {
			mView = inflater.inflate(R.layout.fragment2, container, false);
			startOnClick(R.id.toDongtai, HaoSiDongTaiActivity.class);
			startOnClick(R.id.toStrategy, HaoSiGongLueActivity.class);
			startOnClick(R.id.toLivePlay, LivePlayListActivity.class);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	private void startOnClick(int id, final Class<?> cls) {
		mView.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, cls));
				mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
			}
		});
	}
}
