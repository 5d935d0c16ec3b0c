/*
 * Builds the "Latest" screen: a toolbar, plus a TabLayout linked to a ViewPager with four
 * publication tabs (Blood, Blood Advances, The Hematologist, ASH Clinical News). initViews
 * registers the tabs through TabAdapter, which takes its count from mFragmentList and its titles
 * from its own list, while getItem creates the fragment shown for each position. Selecting a page
 * loads that publication's banners through CommonFunction.getBanners, and creating pages 0 to 2
 * records a Latest-page analytics event. viewPagerLatest is static, so it refers to the pager of
 * the most recently initialised instance.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;

import java.util.ArrayList;
import java.util.List;

public class LatestFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context context;
    private MainActivity mainActivity;
    private ArticleActivity articleActivity;
    private TextView tv_ToolBar_Title, tv_ToolBar_Dash, tv_ToolBar_publication, tv_ToolBar_Back_Icon;
    private AppPreferences appPref;
    /**
     * Static so other code can reach the pager; each initViews call overwrites it with this
     * instance's pager.
     */
    public static ViewPager viewPagerLatest;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private ProgressDialog dialog;
    private TabAdapter adapter;
    /**
     * Read by TabAdapter.getCount, so its size sets the number of tabs; the instances added here
     * are not the ones getItem returns.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    public static boolean blnForLatestSearchFilter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_latest, container, false);
        return rootView;
    }

    /**
     * A true "articleActivity" argument casts the host to ArticleActivity and leaves mainActivity
     * null; otherwise the host must be a MainActivity.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                super.onAttach(context);
                articleActivity = (ArticleActivity) context;
                this.context = articleActivity;
            } else {
                super.onAttach(context);
                this.mainActivity = (MainActivity) context;
                this.context = this.mainActivity;
            }
        } else {
            super.onAttach(context);
            this.mainActivity = (MainActivity) context;
            this.context = this.mainActivity;
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.toolbar = (Toolbar) this.rootView.findViewById(R.id.include_SettingFragment_toolbar);
        initViews();
    }

    private void initViews() {
        this.appPref = AppPreferences.getAppPreferences(this.context);
        tabLayout = (TabLayout) this.rootView.findViewById(R.id.tab_Layout);
        viewPagerLatest = (ViewPager) this.rootView.findViewById(R.id.view_pager);
        tv_ToolBar_Title = (TextView) this.rootView.findViewById(R.id.tv_ToolBar_Title);
        tv_ToolBar_publication = (TextView) this.rootView.findViewById(R.id.tv_ToolBar_publication);
        tv_ToolBar_publication.setVisibility(View.VISIBLE);
        tv_ToolBar_Dash = (TextView) this.rootView.findViewById(R.id.tv_ToolBar_Dash);
        tv_ToolBar_publication.setText("ASH Publications");
        tv_ToolBar_Dash.setVisibility(View.VISIBLE);
        tv_ToolBar_publication.setTypeface(CommonFunction.getTypeFaceRobotoRegular(this.context));
        tv_ToolBar_Title.setText("Latest");
        tv_ToolBar_Back_Icon = (TextView) this.rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        tv_ToolBar_Back_Icon.setVisibility(View.GONE);
        // Cleared first so a repeated initViews does not grow the tab count beyond the four added
        // below.
        mFragmentList.clear();
        adapter = new TabAdapter(getChildFragmentManager());
        adapter.addFragment(new BloodFragment(), "Blood");
        adapter.addFragment(new BloodAdvancesFragment(), "Blood Advances");
        adapter.addFragment(new HematolistFragment(), "The Hematologist");
        adapter.addFragment(new ACNFragment(), "ASH Clinical News");
        HomeFragment.isGlobal = true;
        // The adapter needs its four tabs before it is attached, because setupWithViewPager builds
        // one tab per page using getPageTitle.
        viewPagerLatest.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPagerLatest);
        viewPagerLatest.setCurrentItem(0);
        // Tab views exist only after setupWithViewPager, so the font change must follow it.
        changeTabsFont();
        // Keeps up to two pages on each side of the current one alive, so with page 0 selected,
        // pages 0 to 2 are created at once.
        viewPagerLatest.setOffscreenPageLimit(2);
        // The listener is added after setCurrentItem(0), so it does not fire for the first page;
        // getItem case 0 loads the Blood banners instead.
        viewPagerLatest.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Positions map to tabs in the order addFragment was called; any other position
                // loads no banner.
                switch (position) {
                    case 0:
                        CommonFunction.getBanners(mainActivity, "Blood");
                        break;
                    case 1:
                        CommonFunction.getBanners(mainActivity, "Blood Advances");
                        break;
                    case 2:
                        CommonFunction.getBanners(mainActivity, "The Hematologist");
                        break;
                    case 3:
                        CommonFunction.getBanners(mainActivity, "ASH Clinical News");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Goes through the TabLayout's first child, whose children are the tab views, and sets an
     * italic typeface on every TextView inside each tab.
     */
    private void changeTabsFont() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(CommonFunction.getTypeFaceRobotoItalic(this.context));
                }
            }
        }
    }

    public class TabAdapter extends FragmentPagerAdapter {

        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Bundle extra = getArguments();
            switch (position) {
                case 0:
                    AnalyticsApplication.getInstance().trackLatest_Page("Blood");
                    CommonFunction.getBanners(mainActivity, "Blood");
                    return new BloodFragment();
                case 1:
                    AnalyticsApplication.getInstance().trackLatest_Page("Blood Advances");
                    return new BloodAdvancesFragment();
                case 2:
                    AnalyticsApplication.getInstance().trackLatest_Page("The Hematologist");
                    return new HematolistFragment();
                case 3:
                    return new ACNFragment();
            }
            // getCount is 4, so the pager only requests positions 0 to 3.
            return null;
        }

        public void addFragment(Fragment fragment, String title) {
            // The fragment goes into the outer mFragmentList and the title into this adapter's
            // list; their matching indexes pair each tab with its title.
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only when HomeFragment.boolInit is set and the child manager holds exactly three
        // fragments (as when only tabs 0 to 2 have been created) are those children resumed
        // directly.
        if (HomeFragment.boolInit) {

            if (mFragmentList.size() > 0 && getChildFragmentManager().getFragments().size() > 0 && getChildFragmentManager().getFragments().size() == 3) {
                getChildFragmentManager().getFragments().get(0).onResume();
                getChildFragmentManager().getFragments().get(1).onResume();
                getChildFragmentManager().getFragments().get(2).onResume();
            }
        } else {
            if (appPref != null) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ToolBar_Back_Icon:
                Bundle bundle = getArguments();
                if (bundle != null) {
                    if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                        articleActivity.onBackPressed();
                    } else {
                        mainActivity.onBackPressed();
                    }
                } else {
                    mainActivity.onBackPressed();
                }

                break;
        }
    }
}
