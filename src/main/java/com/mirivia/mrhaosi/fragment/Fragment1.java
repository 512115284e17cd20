/*
 * Builds a pull-to-refresh home page with a banner carousel, two image entries, four product grids
 * and a cart badge, all filled from one asynchronous request. onCreateView inflates and caches the
 * root once, picks a screen size class, sizes the fixed areas and wires the navigation buttons.
 * onResume refreshes the badge. On first show it calls initData; once data has loaded, it rebuilds
 * the grids from the cached lists and restarts the carousel. initData's result handler fills the
 * icons and grids, then initBanner builds the pages and indicator dots and schedules groupRunnable
 * on mhandler every 6000 ms. onPause cancels that schedule.
 */
package com.mirivia.mrhaosi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.WebDialogActivity;
import com.mirivia.mrhaosi.activity.freelunch.FreeLunchActivity;
import com.mirivia.mrhaosi.activity.ordering.IsChoosedOrderListActivity;
import com.mirivia.mrhaosi.activity.ordering.OrderHall;
import com.mirivia.mrhaosi.activity.ordering.OtherHall;
import com.mirivia.mrhaosi.activity.ordering.ProductDetailsActivity;
import com.mirivia.mrhaosi.activity.user.LoginActivity;
import com.mirivia.mrhaosi.bo.entity.AppConfig;
import com.mirivia.mrhaosi.bo.entity.Product;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.db.ShopCarDbHelper;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.ImageLoaderUtil;
import com.mirivia.mrhaosi.view.MyGridView;
import com.mirivia.mrhaosi.view.pullrefresh.PullToRefreshBase;
import com.mirivia.mrhaosi.view.pullrefresh.PullToRefreshScrollView;
import com.mirivia.mrhaosi.zxing.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The suppression covers the non-default constructor below. When the system re-creates a fragment
 * it uses the no-argument constructor, so values passed through newInstance are set only on
 * fragments built that way.
 */
@SuppressLint("ValidFragment")
public class Fragment1 extends BaseFragment {

    /**
     * Root view, inflated on the first onCreateView and returned again on every later call.
     */
    private View mView;
    /**
     * Created with the fragment, so it posts to the thread that built it. It is used only to time
     * the banner auto-advance.
     */
    private Handler mhandler = new Handler();

    /**
     * One indicator dot per banner page, rebuilt by initGroup. Its length also sets where
     * groupRunnable wraps back to page 0.
     */
    private ImageView[] imageViews;
    private ViewPager banner;
    private ViewGroup group;
    /**
     * Kept from the first onCreateView because initData, onResume and initBanner inflate more
     * views later.
     */
    private LayoutInflater inflater;
    private ViewGroup container;
    /**
     * Frame animation on errorImage. It is assigned and started in showLoadingImg and stopped in
     * stopLoadingImg.
     */
    private AnimationDrawable animationDrawable;
    private PullToRefreshScrollView mPullScrollView;
    private ScrollView mScrollView;
    private LinearLayout bgLayout, choose_layout, detail_layout;
    private ImageView free_lunch, haosi_market;
    /**
     * Scratch layout params, reused for every view this class resizes.
     */
    private LinearLayout.LayoutParams lp;
    private TextView cartNum, errorMsg;
    private ImageView errorImage;
    private ShopCarDbHelper db;
    /**
     * Stays null until the first successful load; onResume uses it to choose between fetching and
     * rebuilding from cache.
     */
    private AppConfig appConfig;
    /**
     * 是大手机还是小手机
     */
    private String type;
    /**
     * fragment1_detial_layout里的数据
     */
    private List<List<Product>> showList;

    /**
     * 根据屏幕高度区分大小手机
     */
    private void getScreen() {

        // The threshold is 1280 pixels of height. For example, 1280 gives "large" and 1184 gives
        // "small". This must run before initData, which sends type with the request.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;
        if (height < 1280.0) {
            type = "small";
        } else {
            type = "large";
        }

    }


    /**
     * Leaves the BaseFragment fields to the no-argument super constructor.
     */
    public Fragment1() {
        super();
    }

    /**
     * Hands the application, activity and context to BaseFragment.
     */
    public Fragment1(MyApplication application, Activity activity, Context context) {
        super(application, activity, context);
    }

    /**
     * Factory that calls the three-argument constructor.
     */
    public static Fragment1 newInstance(MyApplication application, Activity activity, Context context) {
        return new Fragment1(application, activity, context);
    }

    /**
     * Inflates and initialises only when mView is null, so later calls reuse the same view tree
     * and listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (null == mView) {
            this.inflater = inflater;
            this.container = container;
            mView = inflater.inflate(R.layout.fragment1, container, false);
            getScreen();
            initViews();
            initEvents();
        }

        // 缓存的mView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个mview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        // Reattaching a view that still has a parent makes ViewGroup.addView throw
        // IllegalStateException, so the cached root is detached first.
        if (parent != null) {
            parent.removeView(mView);
        }


        return mView;
    }

    /**
     * Looks up the views and sizes the banner and the choose row from mScreenWidth. errorImage
     * doubles as a retry button, but showLoadingImg makes it unclickable while a request is
     * pending.
     */
    private void initViews() {
        db = new ShopCarDbHelper(getActivity());
        cartNum = (TextView) mView.findViewById(R.id.cartNum);
        errorMsg = (TextView) mView.findViewById(R.id.errorMsg);
        errorImage = (ImageView) mView.findViewById(R.id.errorImage);
        errorImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                initData();
            }
        });

        // 下拉刷新部分
        mPullScrollView = (PullToRefreshScrollView) mView.findViewById(R.id.mPullScrollView);
        mScrollView = mPullScrollView.getRefreshableView();
        // Inflated against container only to get layout params (attachToRoot is false), then added
        // as the ScrollView's single direct child.
        bgLayout = (LinearLayout) inflater.inflate(R.layout.fragment1_detial_layout, container, false);
        mScrollView.addView(bgLayout);

        // A pull-down reloads everything through initData; a pull-up does nothing.
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });

        banner = (ViewPager) bgLayout.findViewById(R.id.banner);
        lp = (android.widget.LinearLayout.LayoutParams) banner.getLayoutParams();
        lp.width = mScreenWidth;
        // Keeps a 720:270 aspect ratio. With a width of 1080 the height is 1080 / 720 * 270 = 405.
        lp.height = (int) (lp.width / 720.0 * 270.0);
        banner.setLayoutParams(lp);
        group = (ViewGroup) bgLayout.findViewById(R.id.group);
        choose_layout = (LinearLayout) bgLayout.findViewById(R.id.choose_layout);
        lp = (android.widget.LinearLayout.LayoutParams) choose_layout.getLayoutParams();
        lp.width = mScreenWidth;
        // Height is a quarter of the width, for example 1080 gives 270.
        lp.height = (int) (lp.width / 4.0 * 1.0);
        choose_layout.setLayoutParams(lp);
        detail_layout = (LinearLayout) bgLayout.findViewById(R.id.detail_layout);
        free_lunch = (ImageView) bgLayout.findViewById(R.id.free_lunch);
        haosi_market = (ImageView) bgLayout.findViewById(R.id.haosi_market);
    }

    /**
     * Shows the loading animation, then asks BusinessProcessor for "appIndex" with the screen
     * class. The Handler is created here on the calling thread, so the result is processed on that
     * thread's looper.
     */
    private void initData() {
        showLoadingImg();
        BusinessProcessor.asyncHandle("updateBO", "appIndex", new Object[]{type}, new Handler() {
            public void handleMessage(Message msg) {
                // msg.obj is cast without a check; the request is expected to deliver a ResultBean
                // of AppConfig.
                ResultBean<AppConfig> result = (ResultBean<AppConfig>) msg.obj;
                if (result.isSuccess()) {
                    mView.findViewById(R.id.error_layout).setVisibility(View.GONE);
                    appConfig = result.getData();
                    /*************** 第一部分 *******************/
                    /** 第一部分图片 **/
                    ImageLoaderUtil.instance().displayRemoteImage(appConfig.getIconList().get(0).getImg(),
                            free_lunch, R.drawable.loading_default_banner);
                    ImageLoaderUtil.instance().displayRemoteImage(appConfig.getIconList().get(1).getImg(),
                            haosi_market, R.drawable.loading_default_banner);

					/*************** fragment1_detial_layout开始 *******************/

                    detail_layout.removeAllViews();
                    // The order here fixes which title, tab image and "more" target each section
                    // gets: index i lines up with title_tab_strs, title_tab_img and the switch
                    // cases 0 to 3.
                    showList = new ArrayList<List<Product>>();
                    showList.add(appConfig.getTodaySpecial());
                    showList.add(appConfig.getNArrivals());
                    showList.add(appConfig.getFruits());
                    showList.add(appConfig.getSnacks());
                    for (int i = 0; i < showList.size(); i++) {
                        LinearLayout gridview_layout = (LinearLayout) inflater.inflate(
                                R.layout.gridview_layout, container, false);
                        TextView get_more = (TextView) gridview_layout.findViewById(R.id.get_more);
                        // Sections 0 and 1 open OtherHall with a type key and title. Sections 2
                        // and 3 open OrderHall with type "14" or "15".
                        switch (i) {
                            case 0:
                                get_more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mActivity, OtherHall.class);
                                        intent.putExtra("type", "todaySpecial");
                                        intent.putExtra("title", "今日特价");
                                        startActivity(intent);
                                        mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
                                    }
                                });
                                break;
                            case 1:
                                get_more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mActivity, OtherHall.class);
                                        intent.putExtra("type", "nArrivals");
                                        intent.putExtra("title", "新品推荐");
                                        startActivity(intent);
                                        mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
                                    }
                                });
                                break;
                            case 2:
                                get_more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mActivity, OrderHall.class);
                                        intent.putExtra("type", "14");
                                        startActivity(intent);
                                        mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
                                    }
                                });
                                break;
                            case 3:
                                get_more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mActivity, OrderHall.class);
                                        intent.putExtra("type", "15");
                                        startActivity(intent);
                                        mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
                                    }
                                });
                                break;
                        }
                        TextView title_tab = (TextView) gridview_layout.findViewById(R.id.title_tab);
                        // Indexes the four-entry parallel arrays, so showList must keep exactly
                        // four sections.
                        title_tab.setBackgroundResource(title_tab_img[i]);
                        title_tab.setText(title_tab_strs[i]);
                        LinearLayout child_layout = (LinearLayout) gridview_layout.findViewById(R.id.child_layout);
                        lp = (android.widget.LinearLayout.LayoutParams) child_layout.getLayoutParams();
                        lp.width = mScreenWidth;
                        // The header row is a seventh of the width: 1080 / 7.0 = 154.28, cast down
                        // to 154.
                        lp.height = (int) (lp.width / 7.0);
                        child_layout.setLayoutParams(lp);
                        MyGridView child_grid = (MyGridView) gridview_layout.findViewById(R.id.child_grid);
                        // Each grid gets a fresh adapter over its section's list, the screen width
                        // and the cart badge view.
                        MyGridViewAdapter myGridAdapter = new MyGridViewAdapter(getActivity(), showList.get(i),
                                mScreenWidth, cartNum);
                        child_grid.setAdapter(myGridAdapter);
                        detail_layout.addView(gridview_layout);
                    }
					/*************** fragment1_detial_layout结束 *******************/
                    //动态广告
                    initBanner();
                } else {
                    // On failure the message is shown in errorMsg, and the error layout stays
                    // visible from showLoadingImg.
                    ErrorCodeEnum.showErrorMsg(result, mActivity, errorMsg);
                }
                // Runs on both paths. It swaps in the clickable retry image and ends the
                // pull-to-refresh, which is hidden anyway once success has set error_layout to
                // GONE. It then stamps the refresh time.
                stopLoadingImg();
                mPullScrollView.onPullDownRefreshComplete();
                setLastUpdateTime();
            }
        });
    }

    /**
     * Padded labels for the four sections, in showList order.
     */
    private String[] title_tab_strs = {"   今日特价   ", "   新品推荐   ", "      水果      ", "      零食      "};
    /**
     * Tab background images, in the same order as the labels.
     */
    private int[] title_tab_img = {R.drawable.main_title_tab1, R.drawable.main_title_tab2, R.drawable.main_title_tab3,
            R.drawable.main_title_tab4};

    /**
     * Formats the current time as month-day hour:minute in the default locale and time zone and
     * shows it as the pull header's last-updated label.
     */
    private void setLastUpdateTime() {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        String text = mDateFormat.format(new Date(System.currentTimeMillis()));
        mPullScrollView.setLastUpdatedLabel(text);
    }

    //加载进度
    private void showLoadingImg() {
        // Reuses error_layout as the loading area. The background is set to an animation resource
        // and then read back as AnimationDrawable, so that resource must be an animation list.
        mView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        errorMsg.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        errorImage.setBackgroundResource(R.anim.waiting_anim);
        // Blocks retry taps while the request is in flight.
        errorImage.setClickable(false);
        animationDrawable = (AnimationDrawable) errorImage.getBackground();
        animationDrawable.start();
    }

    //加载结束，显示可点击重试的失败图
    private void stopLoadingImg() {
        // Must follow showLoadingImg, because animationDrawable is assigned only there. Calling
        // this first would stop a null reference.
        errorImage.setBackgroundResource(R.drawable.loading_fail);
        errorImage.setClickable(true);
        errorMsg.setVisibility(View.VISIBLE);
        animationDrawable.stop();
    }

    /**
     * Wires the fixed navigation entries. All of them slide in with the same right_in / no_move
     * transition.
     */
    private void initEvents() {
        free_lunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FreeLunchActivity.class);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
            }
        });
        haosi_market.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, OrderHall.class);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
            }
        });
        mView.findViewById(R.id.gouwuche).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, IsChoosedOrderListActivity.class);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
            }
        });
        mView.findViewById(R.id.qr_imgbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning needs a signed-in user; without one the login screen opens instead and
                // the scanner is not started.
                if (MyApplication.getCurrentUser() == null) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
                    return;
                }

                Intent intent = new Intent(mActivity, CaptureActivity.class);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
            }
        });
    }

    /**
     * Builds one pager page per banner item and then the matching dots. Tap action depends on item
     * type: "webView" opens WebDialogActivity with name and url, "goodsView" opens product details
     * with the goods id, "img" and any other type do nothing.
     */
    private void initBanner() {


        List<View> advPics = new ArrayList<View>();
        for (final AppConfig.Item item : appConfig.getIndexBannerList()) {
            // Inflated with a null root because AdvAdapter attaches the page to the pager itself.
            View convertView = inflater.inflate(R.layout.image_item, null);
            ImageLoaderUtil.instance().displayRemoteImage(item.getImg(), (ImageView) convertView.findViewById(R.id.imgView), R.drawable.loading_default_banner);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Comparing on the literal means a null type simply matches no branch.
                    if ("webView".equals(item.getType())) {
                        Intent intent = new Intent(mActivity, WebDialogActivity.class);
                        intent.putExtra("title", item.getName());
                        intent.putExtra("urlpath", item.getUrl());
                        startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
                    } else if ("img".equals(item.getType())) {

                    } else if ("goodsView".equals(item.getType())) {
                        Intent intent = new Intent(mActivity, ProductDetailsActivity.class);
                        intent.putExtra("id", item.getGoodsId());
                        startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
                    }
                }
            });
            advPics.add(convertView);
        }

        // A new adapter on every load, and the dots are sized from the same banner list, so page
        // count and dot count agree.
        banner.setAdapter(new AdvAdapter(advPics));
        initGroup(appConfig.getIndexBannerList().size(), group);
    }

    /**
     * Pager adapter over prebuilt page views. Each page view is its own key object, which lets
     * isViewFromObject compare by identity. It uses the older View-container overloads.
     */
    public final class AdvAdapter extends PagerAdapter {
        private List<View> views = null;

        public AdvAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));

        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * Page count equals the number of prebuilt views.
         */
        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Adds the stored view at child index 0 and returns it as the key object.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        /**
         * Works because instantiateItem returns the page view itself.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returns null, so no pager state is saved or restored.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Rebuilds the dots with the first one selected. It also registers a scroll listener that
     * highlights the current position, and restarts the auto-advance timer. With zero pages no
     * dots are added.
     */
    private void initGroup(int pageSize, ViewGroup group) {
        imageViews = new ImageView[pageSize];
        group.removeAllViews();
        for (int i = 0; i < pageSize; i++) {
            ImageView image = (ImageView) inflater.inflate(R.layout.image_group, null);
            imageViews[i] = image;
            if (i == 0) {
                image.setImageResource(R.drawable.radio_sel);
            } else {
                image.setImageResource(R.drawable.radio);
            }

            group.addView(image);
        }

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // arg0 is the position being scrolled from. With three dots and arg0 = 1, dot 1 is
                // selected and dots 0 and 2 are reset.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[arg0].setImageResource(R.drawable.radio_sel);
                    if (arg0 != i) {
                        imageViews[i].setImageResource(R.drawable.radio);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Removing before posting leaves exactly one pending advance, even after several reloads.
        mhandler.removeCallbacks(groupRunnable);
        mhandler.postDelayed(groupRunnable, 6000);
    }

    /**
     * Advances the banner one page and reschedules itself. With three pages, position 2 wraps to 0
     * because 2 + 1 == 3, and position 0 moves to 1.
     */
    Runnable groupRunnable = new Runnable() {

        @Override
        public void run() {
            banner.setCurrentItem(banner.getCurrentItem() + 1 == imageViews.length ? 0 : banner.getCurrentItem() + 1);
            // Clears any other queued copy so only one timer chain runs.
            mhandler.removeCallbacks(groupRunnable);
            mhandler.postDelayed(this, 6000);
        }
    };

    /**
     * Stopping the carousel while in the background; onResume posts it again.
     */
    @Override
    public void onPause() {
        // 不在前台时停止轮播广告，onResume再开始
        mhandler.removeCallbacks(groupRunnable);
        super.onPause();
    }

    /**
     * Refreshes the cart badge from the database on every resume. If data has loaded, it restarts
     * the carousel and rebuilds the grids from the cached showList without a network call;
     * otherwise it fetches.
     */
    @Override
    public void onResume() {
        cartNum.setText(String.valueOf(db.getKindCount()));

		/*************** fragment1_detial_layout开始 *******************/
        if (appConfig != null) {
            // onPause has already removed any pending advance, so this starts a single new chain.
            mhandler.postDelayed(groupRunnable, 6000);

            // Repeats initData's grid build with new adapters over the cached lists.
            detail_layout.removeAllViews();
            for (int i = 0; i < showList.size(); i++) {
                LinearLayout gridview_layout = (LinearLayout) inflater.inflate(
                        R.layout.gridview_layout, container, false);
                TextView get_more = (TextView) gridview_layout.findViewById(R.id.get_more);
                // Same section-to-target mapping as in initData.
                switch (i) {
                    case 0:
                        get_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, OtherHall.class);
                                intent.putExtra("type", "todaySpecial");
                                intent.putExtra("title", "今日特价");
                                startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
                            }
                        });
                        break;
                    case 1:
                        get_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, OtherHall.class);
                                intent.putExtra("type", "nArrivals");
                                intent.putExtra("title", "新品推荐");
                                startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
                            }
                        });
                        break;
                    case 2:
                        get_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, OrderHall.class);
                                intent.putExtra("type", "14");
                                startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
                            }
                        });
                        break;
                    case 3:
                        get_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, OrderHall.class);
                                intent.putExtra("type", "15");
                                startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
                            }
                        });
                        break;
                }
                TextView title_tab = (TextView) gridview_layout.findViewById(R.id.title_tab);
                title_tab.setBackgroundResource(title_tab_img[i]);
                title_tab.setText(title_tab_strs[i]);
                LinearLayout child_layout = (LinearLayout) gridview_layout.findViewById(R.id.child_layout);
                lp = (android.widget.LinearLayout.LayoutParams) child_layout.getLayoutParams();
                lp.width = mScreenWidth;
                lp.height = (int) (lp.width / 7.0);
                child_layout.setLayoutParams(lp);
                MyGridView child_grid = (MyGridView) gridview_layout.findViewById(R.id.child_grid);
                MyGridViewAdapter myGridAdapter = new MyGridViewAdapter(getActivity(), showList.get(i),
                        mScreenWidth, cartNum);
                // A new adapter per resume, built from the same cached list.
                child_grid.setAdapter(myGridAdapter);
                detail_layout.addView(gridview_layout);
            }
        } else {
            // Reached on first display, or while every earlier load has failed.
            initData();
        }
        // The superclass is called after this fragment's own resume work.
        super.onResume();
    }
}
