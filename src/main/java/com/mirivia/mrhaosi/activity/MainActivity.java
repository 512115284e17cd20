/*
 * Hosts the app's three main tabs and swaps one fragment at a time into the fragmentRoot
 * container. initViews builds the fragments and must run before initEvents, which shows the first
 * one and wires a listener on each tab layout. A tab's position indexes four parallel arrays and
 * the fragments list, so all five must keep the same order. currentIndex holds the selected tab,
 * and Fragment3 can switch tabs through changeToFragment, which goes through the same click path.
 */
package com.mirivia.mrhaosi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.user.LoginActivity;
import com.mirivia.mrhaosi.fragment.Fragment1;
import com.mirivia.mrhaosi.fragment.Fragment2;
import com.mirivia.mrhaosi.fragment.Fragment3;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements Fragment3.Fragment4CallBack{
	private FragmentTransaction transaction;
	/**
	 * Fragments in tab order, index 0 to 2, matching the tabs array.
	 */
	private List<Fragment> fragments;
	private Fragment mainFragment1;
	private Fragment mainFragment2;
	private Fragment mainFragment3;
	/**
	 * Position of the selected tab; configTab reads it as the previous tab before overwriting it.
	 */
	private int currentIndex;
	//标签页按钮id
	private int[] tabs = {R.id.layout1,R.id.layout2,R.id.layout3};
	//标签页图片按钮id
	private int[] mainImages = {R.id.main_image1,R.id.main_image2,R.id.main_image3};
	//标签页图片values
	private int[] imgs = {R.drawable.main_tab1,R.drawable.main_tab2,R.drawable.main_tab3};
	//标签页图片按下values
	private int[] imgs_pressed = {R.drawable.main_tab1_pressed,R.drawable.main_tab2_pressed,R.drawable.main_tab3_pressed};
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
	 * the first press always show the hint.
	 */
	private long firstime = 0; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
		initEvents();
	}	

	@Override
	protected void initViews() {
		//初始化fragment和list对象
		mainFragment1 = Fragment1.newInstance(myApplication, this, this);
		mainFragment2 = Fragment2.newInstance(myApplication, this, this);
		mainFragment3 = Fragment3.newInstance(myApplication, this, this);
		fragments = new ArrayList<>();
		fragments.add(mainFragment1);
		fragments.add(mainFragment2);
		fragments.add(mainFragment3);
	}

	@Override
	protected void initEvents() {		
		//默认显示第1个fragment
		transaction = getSupportFragmentManager().beginTransaction();
		// The first fragment is added rather than replaced because the container is still empty;
		// later switches use replace.
		transaction.add(R.id.fragmentRoot, mainFragment1);
		transaction.commit();
		currentIndex = 0;
		// The selected tab is made unclickable so tapping it again does nothing.
		findViewById(tabs[0]).setClickable(false);
		((ImageView)findViewById(mainImages[0])).setImageResource(imgs_pressed[0]);
		//切换菜单
		for (int i = 0; i < tabs.length; i++) {
		    // Final copy of the loop index so each anonymous listener captures its own tab
		    // position.
		    final int j = i;
			findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {				    
				    // The third tab needs a logged-in user; without one the login screen slides in
				    // and the selected tab stays as it was.
				    if(j==2&&MyApplication.getCurrentUser()==null) {
				        Intent intent =new Intent(MainActivity.this,LoginActivity.class);
	                    startActivity(intent);
	                    overridePendingTransition(R.anim.right_in, R.anim.no_move);
				    }else {
				        transaction = getSupportFragmentManager().beginTransaction();
				        transaction.replace(R.id.fragmentRoot, fragments.get(j));
	                    transaction.commit();
	                    configTab(j);
				    }
				}
			});
		}		
	}
	//切换按钮点击样式
	private void configTab(int chooseIndex) {
		// Order matters: the chosen tab is disabled and highlighted, then the previous one is
		// re-enabled and reset, and only then does currentIndex move. Going from tab 0 to tab 1
		// leaves tab 1 unclickable with its pressed image and tab 0 clickable with its normal
		// image.
		findViewById(tabs[chooseIndex]).setClickable(false);
		findViewById(tabs[currentIndex]).setClickable(true);
		((ImageView)findViewById(mainImages[chooseIndex])).setImageResource(imgs_pressed[chooseIndex]);
		((ImageView)findViewById(mainImages[currentIndex])).setImageResource(imgs[currentIndex]);
		currentIndex = chooseIndex;
	}
	
	@Override
	protected void onResume() {	    
		super.onResume();
		findViewById(tabs[currentIndex]).setClickable(false);
	}

	@Override
    public void onBackPressed() {
        long secondtime = System.currentTimeMillis();
        // A press at 10000 ms stores that time and shows the hint; a second press at 11500 ms
        // gives 1500, which is not over 2000, so the activity finishes and the process ends.
        if (secondtime - firstime > 2000) {
            firstime = System.currentTimeMillis();
            showCommonToast("再按一次返回键退出");
        }else {
            finish();
            System.exit(0);
        }
        
    }

    @SuppressLint("NewApi")
    @Override
    public void changeToFragment(int index) {
        // Simulates a tap so the login check and configTab run exactly as for a real click; the
        // NewApi suppression covers callOnClick.
        findViewById(tabs[index]).callOnClick();
    }
}
