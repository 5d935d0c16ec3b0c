/*
 * Builds a tabbed multimedia screen: the stored PUBLICATION_ID picks a set of podcast and video
 * tab fragments, an inner TabAdapter feeds them to a ViewPager, and a TabLayout is linked to that
 * pager. onAttach records the host activity, and onActivityCreated finds the toolbar and then runs
 * initViews, which builds the tabs and sets colors, fonts and a page listener that requests
 * banners. TabAdapter shares the outer mFragmentList: addFragment fills it and getCount reads its
 * size. getItem, however, creates new fragment instances from position and pub_ID rather than
 * returning the list entries. The public static viewPagerLatest and brand_color are overwritten by
 * each initViews, so they hold the values of the most recently built screen.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;

import java.util.ArrayList;
import java.util.List;

public class MultimediaAllTabFragment extends Fragment implements View.OnClickListener {
    public static boolean blnForMultimediaSearchFilter = false;
    public static ViewPager viewPagerLatest;
    public static String brand_color = "";
    private View rootView;

    private ArticleActivity articleActivity;
    private MainActivity mainActivity;
    private ProgressDialog dialog;
    private Context context;
    /**
     * Counts the tabs for TabAdapter.getCount. The TabAdapter constructor clears it, so rebuilding
     * the adapter does not pile up tabs.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private TabAdapter adapter;
    private TabLayout tabLayout;
    private Toolbar browseToolbar;
    private TextView tv_ToolBar_Title, tv_ToolBar_Back_Icon, tv_ToolBar_Browse, tv_ToolBar_Search_Icon;
    private AppPreferences appPref;
    private String pub_ID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_tab_multimedia, container, false);
        return rootView;
    }

    /**
     * Same host selection as the article list fragment: true for "articleActivity" casts to
     * ArticleActivity, otherwise MainActivity. Only one of the two activity fields is set.
     */
    @Override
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
                mainActivity = (MainActivity) context;
                this.context = mainActivity;
            }
        } else {
            super.onAttach(context);
            mainActivity = (MainActivity) context;
            this.context = mainActivity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up before initViews because initViews colors browseToolbar straight away.
        browseToolbar = (Toolbar) rootView.findViewById(R.id.include_SettingFragment_toolbar);
        initViews();

    }

    private void initViews() {
        appPref = AppPreferences.getAppPreferences(context);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_Layout);
        viewPagerLatest = (ViewPager) rootView.findViewById(R.id.view_pager);
        tv_ToolBar_Back_Icon = (TextView) rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        tv_ToolBar_Search_Icon = (TextView) rootView.findViewById(R.id.tv_HomeToolbar_Search);
        tv_ToolBar_Back_Icon.setTypeface(CommonFunction.getTypeFace(context));
        tv_ToolBar_Title = (TextView) rootView.findViewById(R.id.tv_ToolBar_Title);
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");
        // An empty or null brand color falls back to an off-white toolbar with red text. Otherwise
        // the toolbar takes the brand color with white text.
        if (brand_color != null && !brand_color.equalsIgnoreCase("")) {
            browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.white));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.white));
        } else {
            browseToolbar.setBackgroundResource(R.color.offwhite);
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.red));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.red));
        }
        tv_ToolBar_Back_Icon.setOnClickListener(this);
        tv_ToolBar_Title.setText("Multimedia");
        pub_ID = appPref.getString(appPref.PUBLICATION_ID, "");
        // Publications "3", "2" and "4" each get two tabs, in a fixed order that getItem's cases 0
        // and 1 repeat. Any other id, including an empty one, gets all six tabs.
        if (pub_ID.equalsIgnoreCase("3")) {
            adapter = new TabAdapter(getChildFragmentManager());

            adapter.addFragment(new PodcastFragment(), "Hematologist Podcasts");
            adapter.addFragment(new VideoYoutubeFragment(), "Hematologist Videos");
            viewPagerLatest.setOffscreenPageLimit(3);
        } else if (pub_ID.equalsIgnoreCase("2")) {
            adapter = new TabAdapter(getChildFragmentManager());

            adapter.addFragment(new PodCast_Cummunity_ChannelFragment(), "Community Conversations");
            adapter.addFragment(new PodCast_BloodTalk_Fragment(), "Blood Advances Talks");
            viewPagerLatest.setOffscreenPageLimit(2);
        } else if (pub_ID.equalsIgnoreCase("4")) {
            adapter = new TabAdapter(getChildFragmentManager());

            adapter.addFragment(new Podcast_ACNFragment(), "Sound Bites");
            adapter.addFragment(new VideoYoutubeACNFragment(), "Meeting Coverage");
            viewPagerLatest.setOffscreenPageLimit(3);
        } else {
            adapter = new TabAdapter(getChildFragmentManager());

            adapter.addFragment(new PodCast_Cummunity_ChannelFragment(), "Community Conversations");
            adapter.addFragment(new PodCast_BloodTalk_Fragment(), "Blood Advances Talks");
            adapter.addFragment(new PodcastFragment(), "Hematologist Podcasts");
            adapter.addFragment(new VideoYoutubeFragment(), "Hematologist Videos");
            adapter.addFragment(new VideoYoutubeACNFragment(), "Meeting Coverage");
            adapter.addFragment(new Podcast_ACNFragment(), "Sound Bites");
            viewPagerLatest.setOffscreenPageLimit(5);
        }

        // Runs after the branch, so every publication ends with a limit of 5. From position 0 that
        // keeps pages 0 to 5 alive, which covers the largest six-tab set.
        viewPagerLatest.setOffscreenPageLimit(5);
        viewPagerLatest.setAdapter(adapter);
        // setupWithViewPager builds one tab per adapter page, titled by getPageTitle, so the
        // adapter must be set first.
        tabLayout.setupWithViewPager(viewPagerLatest);
        if (brand_color != null && !brand_color.equalsIgnoreCase("")) {
            tabLayout.setTabTextColors(getResources().getColor(R.color.grey), Color.parseColor(brand_color));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(brand_color));
        } else {
            // Without a brand color, unselected tabs use the blood color and the selected tab uses
            // grey, and the indicator color is left unchanged.
            tabLayout.setTabTextColors(getResources().getColor(R.color.blood), getResources().getColor(R.color.grey));
        }
        viewPagerLatest.setCurrentItem(0);

        // Runs after setupWithViewPager, because the tab views it restyles exist only once the
        // tabs are built.
        changeTabsFont();

        viewPagerLatest.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                switch (position) {
                    case 0:
                        CommonFunction.getBanners(mainActivity, "Blood Advances");
                        break;
                    case 1:
                        CommonFunction.getBanners(mainActivity, "Blood Advances");
                        break;
                    case 2:
                        CommonFunction.getBanners(mainActivity, "The Hematologist");
                        break;
                    case 3:
                        CommonFunction.getBanners(mainActivity, "The Hematologist");
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Forwards onResume to the first four child fragments only when HomeFragment.boolInit is set,
     * tabs exist, and the child manager holds exactly four fragments. Any other count skips the
     * forwarding.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (HomeFragment.boolInit) {
            if (mFragmentList.size() > 0) {
                if (getChildFragmentManager().getFragments().size() > 0 && getChildFragmentManager().getFragments().size() == 4) {
                    getChildFragmentManager().getFragments().get(0).onResume();
                    getChildFragmentManager().getFragments().get(1).onResume();
                    getChildFragmentManager().getFragments().get(2).onResume();
                    getChildFragmentManager().getFragments().get(3).onResume();

                }
            }
        }
    }

    /**
     * TabLayout's first child is the strip holding one ViewGroup per tab. Each TextView inside a
     * tab gets the Roboto Regular typeface, and other child views are left alone.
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
                    ((TextView) tabViewChild).setTypeface(CommonFunction.getTypeFaceRobotoRegular(context));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ToolBar_Back_Icon) {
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

        }
    }


    /**
     * FragmentStatePagerAdapter calls getItem whenever a page must be created, so every page is a
     * fresh instance. The instances passed to addFragment only fix the count and the titles.
     */
    public class TabAdapter extends FragmentStatePagerAdapter {
        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentManager manager) {
            super(manager);
            mFragmentList.clear();
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {

                case 0:
                    // Requests a banner each time page 0 is created, in addition to the page
                    // listener's request.
                    CommonFunction.getBanners(mainActivity, "Blood");
                    if (pub_ID != null && !pub_ID.isEmpty() && pub_ID.equalsIgnoreCase("2")) {
                        return new PodCast_Cummunity_ChannelFragment();
                    } else if (pub_ID != null && !pub_ID.isEmpty() && pub_ID.equalsIgnoreCase("3")) {
                        return new PodcastFragment();
                    } else if (pub_ID != null && !pub_ID.isEmpty() && pub_ID.equalsIgnoreCase("4")) {
                        return new Podcast_ACNFragment();
                    } else {
                        return new PodCast_Cummunity_ChannelFragment();
                    }

                case 1:

                    if (pub_ID != null && !pub_ID.isEmpty() && pub_ID.equalsIgnoreCase("2")) {

                        return new PodCast_BloodTalk_Fragment();
                    } else if (pub_ID != null && !pub_ID.isEmpty() && pub_ID.equalsIgnoreCase("3")) {
                        return new VideoYoutubeFragment();
                    } else if (pub_ID != null && !pub_ID.isEmpty() && pub_ID.equalsIgnoreCase("4")) {
                        return new VideoYoutubeACNFragment();
                    } else {
                        return new PodCast_BloodTalk_Fragment();
                    }

                case 2:
                    return new PodcastFragment();

                case 3:
                    return new VideoYoutubeFragment();

                case 4:
                    return new VideoYoutubeACNFragment();

                case 5:
                    return new Podcast_ACNFragment();

                default:
                    return null;

            }

        }

        /**
         * Keeps the two lists aligned: index i pairs the i-th fragment with the i-th title. The
         * titles live in the adapter, while the fragments go to the outer mFragmentList.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each position up to getCount has a title, because addFragment fills both lists
            // together.
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            // Equals the number of addFragment calls since the adapter was constructed, because
            // the constructor emptied the list.
            return mFragmentList.size();
        }

    }

}
