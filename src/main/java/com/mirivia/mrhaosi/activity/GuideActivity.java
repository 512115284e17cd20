package com.mirivia.mrhaosi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.utils.SharedConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次打开时的引导页，最后一页点"go"进入首页
 */
public class GuideActivity extends BaseActivity {
	private int[] guideImgs = { R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04 };
	private List<View> pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		pages = new ArrayList<View>();
		for (int i = 0; i < guideImgs.length; i++) {
			// 最后一页带"go"按钮
			View page = getLayoutInflater().inflate(i == guideImgs.length - 1 ? R.layout.guide_item2 : R.layout.guide_item, null);
			((ImageView) page.findViewById(R.id.page)).setImageResource(guideImgs[i]);
			pages.add(page);
		}
		((ViewPager) findViewById(R.id.viewpager)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pages.get(position), 0);
				return pages.get(position);
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pages.get(position));
			}
		});
	}

	@Override
	protected void initEvents() {
		pages.get(pages.size() - 1).findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SharedConfig(GuideActivity.this).GetConfig().edit().putBoolean("isFirstOpen", false).commit();
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.no_move);
			}
		});
	}
}
