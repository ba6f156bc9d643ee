/*
 * Main screen: a three-page tabbed pager (summary, news, social feed) with a toolbar refresh
 * button and mediated banner, interstitial and exit ads. Tapping refresh finds the page the pager
 * shows in the fragments array and runs its refreshDisplay as the callback of the interstitial
 * mediator's show. The pager adapter shares that array and keeps it current. Progress goes through
 * setRefreshing, which posts to the main thread and swaps the spinner and the refresh button.
 * Lifecycle and back events are forwarded to the ads helper built in onCreate.
 */
package com.evtaren.app.sgpsi.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.commons.ads.ExitDialog;
import com.evtaren.app.sgpsi.R;
import com.evtaren.app.sgpsi.SgAirPreferences;
import com.evtaren.app.sgpsi.ads.MediatedAdsHelper;
import com.evtaren.app.sgpsi.ads.MediatedExitDialog;
import com.evtaren.app.sgpsi.ads.SgAirInterstitialMediator;
import com.evtaren.app.sgpsi.aqi.util.SgAirUtil;

public class SgAirActivity extends AppCompatActivity {

    public static final String INTERSTITIAL_ADS_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final int BAR_COLOR = 0xFF0D3757;
    public static final int POSITION_AQI = 0;
    public static final int POSITION_NEWS = 1;
    public static final int POSITION_TWITTER = 2;

    public AdsHelper adsHelper;
    /**
     * Order must match the POSITION_* constants and the adapter's titles; the adapter shares this
     * array and overwrites entries with the fragments the fragment manager restores.
     */
    public Fragment[] fragments = new Fragment[]{new AqiFragment(), new NewsFragment(), new TwitterFragment()};
    public SgAirPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Written by the tab listener; refreshCurrentFragment reads the pager's current item instead.
     */
    public int currentTab;
    public ImageView refreshButton;
    public ProgressWheel progressWheel;
    /**
     * Last value passed to doSetRefreshing.
     */
    public boolean refreshing;
    public ExitDialog exitDialog;
    public SgAirInterstitialMediator interstitialMediator;

    private void onRefreshClicked(View v) {
        refreshCurrentFragment();
    }

    private void setRefreshingOnUi(boolean b) {
        doSetRefreshing(b, false);
    }

    /**
     * The wheel is hidden first and then set per the flags. With b true and
     * keepWheelWhenRefreshing false the wheel shows and the button hides. With both true the wheel
     * stays hidden and the button still hides. With b false the wheel hides and the button shows.
     */
    public void doSetRefreshing(boolean b, boolean keepWheelWhenRefreshing) {
        refreshing = b;
        progressWheel.setVisibility(View.GONE);    // default
        if (progressWheel != null) {
            if (!keepWheelWhenRefreshing || !refreshing) {
                progressWheel.setVisibility(refreshing ? View.VISIBLE : View.GONE);
            }
        }
        if (refreshButton != null) {
            refreshButton.setVisibility(refreshing ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The pager position is used directly as the array index, so the array must line up with pager
     * pages; a page that is not Refreshable gets a toast and no ad.
     */
    public final void refreshCurrentFragment() {
        int index = viewPager.getCurrentItem();    // Tab
        Fragment fragment = fragments[index];
        if (fragment instanceof Refreshable) {
            Refreshable refreshable = (Refreshable) fragment;
            // The reload runs only when the mediator invokes this callback, not straight away.
            showInterstitial(() -> refreshable.refreshDisplay());
        } else {
            Toast.makeText(this, "Unable to refresh.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs after setContentView, because the banner container is looked up in the layout. The exit
     * dialog must exist before MediatedAdsHelper.create receives it.
     */
    public final void initAds() {
        SgAirPreferences preferences = SgAirPreferences.get();
        boolean interstitialSupported = true;
        interstitialMediator = new SgAirInterstitialMediator(this, interstitialSupported);
        boolean bannerSupported = true;
        boolean rateIt = true;
        exitDialog = MediatedExitDialog.create(this, rateIt);
        adsHelper = MediatedAdsHelper.create(this, preferences, bannerSupported, rateIt, exitDialog);
        BannerAdsContainer banner = findViewById(R.id.ads_container);
        adsHelper.init(banner, SgAirActivity.getBannerAdsId());
    }

    public static String getBannerAdsId() {
        return "ca-app-pub-0000000000000000/1111111111";
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the ads helper instead of the default handling, and is ignored once
        // the activity is already finishing.
        if (!isFinishing()) {
            adsHelper.showAdsBeforeExit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window is built with it.
        setTheme(R.style.MyAppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sg_air);

        SgAirUtil.setSupportToolbar(this);
        initAds();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(BAR_COLOR));

        progressWheel = AppHelper.findById(this, R.id.progress_wheel);
        refreshButton = AppHelper.findById(this, R.id.refresh);
        refreshButton.setOnClickListener(this::onRefreshClicked);

        viewPager = findViewById(R.id.pager);
        // The adapter takes the activity's fragments reference when it is constructed, so both
        // read and write the same array.
        pagerAdapter = new SgAirPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabReselected(TabLayout.Tab tab) {
            }

            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // Builds the tabs from the adapter's page titles and keeps tab selection and pager
        // position in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adsHelper != null) {
            adsHelper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_more_apps: {
                AppHelper.gotoMyApps(this);
                return true;
            }
        }
        // Any item other than more-apps returns false, leaving it to other handlers.
        return false;
    }

    @Override
    public void onPause() {
        if (adsHelper != null) {
            adsHelper.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adsHelper != null) {
            adsHelper.onResume();
        }
        super.onResume();
    }

    /**
     * May be called off the main thread; the view change is posted through
     * AppHelper.runOnMainThread.
     */
    public void setRefreshing(boolean b) {
        AppHelper.runOnMainThread(this, () -> setRefreshingOnUi(b));
    }

    /**
     * Pages are the activity's fragments, so getItem returns the same instance for a position every
     * time, and refreshCurrentFragment reaches the page that is shown.
     */
    public class SgAirPagerAdapter extends FragmentPagerAdapter {
        public Fragment[] fragments = SgAirActivity.this.fragments;
        /**
         * Same order as the fragments array, so position 1 gets the news title.
         */
        public String[] titles = {getString(R.string.summary), getString(R.string.news), getString(R.string.twitter)};

        public SgAirPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        /**
         * A page that the fragment manager restores after a rotation takes its place in the array.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            fragments[position] = (Fragment) super.instantiateItem(container, position);
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * interstitialMediator is created in initAds, so this can only run after onCreate; afterAds
     * runs when the mediator calls it.
     */
    public void showInterstitial(Runnable afterAds) {
        interstitialMediator.show(afterAds);
    }
}
