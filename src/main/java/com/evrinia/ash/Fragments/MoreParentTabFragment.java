/*
 * Hosts a two-tab settings screen in a ViewPager with a TabLayout and a toolbar back icon.
 * onAttach records the host activity, and onActivityCreated builds the views, the adapter, the
 * tabs and their fonts. Pages are created by the adapter's getItem, while addFragment fills the
 * shared mFragmentList (whose size sets the page count) and the title list. onResume passes resume
 * calls on to child fragments when a HomeFragment flag is set.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;

import java.util.ArrayList;
import java.util.List;

public class MoreParentTabFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private Context context;
    private TabAdapter adapter;
    private TextView tv_ToolBar_Back_Icon, tv_ToolBar_Search_Icon, tv_ToolBar_Title, tv_ToolBar_Browse;
    private Toolbar browseToolbar;
    private ProgressDialog dialog;
    private AppPreferences appPref;
    private TabLayout tabLayout;
    /**
     * Static, so every instance shares it; each initViews replaces it with the current view's
     * pager.
     */
    public static ViewPager viewPagerLatest;
    private String pub_ID;
    private MainActivity mainActivity;
    private ArticleActivity articleActivity;
    public static String brand_color = "";
    /**
     * Only its size matters to the adapter: getCount returns it, while getItem builds the
     * displayed fragments itself.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    public static boolean blnForMultimediaSearchFilter;public MoreParentTabFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_tab_moreoption, container, false);
        return rootView;
    }

    /**
     * Same host rule as the fragment it opens from: the "articleActivity" argument selects
     * ArticleActivity, otherwise the host is cast to MainActivity, and only one of the two fields
     * is set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle1 = getArguments();
        if(bundle1 != null) {
            if (bundle1.containsKey("articleActivity") && bundle1.getBoolean("articleActivity")) {
                super.onAttach(context);
                articleActivity = (ArticleActivity) context;
                this.context = articleActivity;
            }else{
                super.onAttach(context);
                mainActivity = (MainActivity) context;
                this.context = mainActivity;
            }
        }else{
            super.onAttach(context);
            mainActivity = (MainActivity) context;
            this.context = mainActivity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        if (brand_color == null || brand_color.equalsIgnoreCase("")) {
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.red));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.red));
        }else{
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.red));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.red));
        }

        tv_ToolBar_Back_Icon.setOnClickListener(this);

        pub_ID = appPref.getString(appPref.PUBLICATION_ID, "");

            //..........Adapter.........//
            adapter = new TabAdapter(getChildFragmentManager());
            // Cleared before adding so that rebuilding the view keeps the count at two. Without
            // it, a second initViews would make getCount 4, and getItem would return null for
            // positions 2 and 3.
            mFragmentList.clear();

            // Gives positions 0 and 1 the titles "General" and "Article Saving", matching the
            // cases in getItem; the fragment instances passed here only count toward getCount.
            adapter.addFragment(new SavedArticleandIssuedFragment(), "General");
            adapter.addFragment(new RetentionFragment(), "Article Saving");

            // With two pages, this keeps both page fragments created while either one is showing.
            viewPagerLatest.setOffscreenPageLimit(2);
            viewPagerLatest.setAdapter(adapter);
            // setupWithViewPager builds the tabs from getPageTitle, so it must follow setAdapter,
            // and changeTabsFont must run after it so the tab views exist.
            tabLayout.setupWithViewPager(viewPagerLatest);
            tabLayout.setTabTextColors(getResources().getColor(R.color.grey), Color.parseColor("#b62b30"));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#b62b30"));
            viewPagerLatest.setCurrentItem(0);
            changeTabsFont();
            viewPagerLatest.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                }
            });
        }


    /**
     * Only when HomeFragment.boolInit is set and the child manager holds exactly four fragments
     * are those four resumed by hand; any other count skips them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(HomeFragment.boolInit){
            if(mFragmentList.size() > 0)
            {
                if(getChildFragmentManager().getFragments().size() > 0 )
                {
                    if(getChildFragmentManager().getFragments().size() == 4)
                    {
                        getChildFragmentManager().getFragments().get(0).onResume();
                        getChildFragmentManager().getFragments().get(1).onResume();
                        getChildFragmentManager().getFragments().get(2).onResume();
                        getChildFragmentManager().getFragments().get(3).onResume();
                    }
                }
            }
        }else{
            if(appPref != null)
            {
                MainActivity mainActivity = this.mainActivity;
            }
        }

    }

    /**
     * Walks the TabLayout's first child (the row of tab views) and each tab's children, applying
     * the Roboto regular typeface to every TextView. It depends on the TabLayout's internal view
     * structure.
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
                    ((TextView) tabViewChild).setTypeface(CommonFunction.getTypeFaceRobotoRegular(mainActivity));
                }
            }
        }
    }

    /**
     * A FragmentStatePagerAdapter can destroy pages and later ask getItem again, so every call
     * returns a fresh fragment.
     */
    public class TabAdapter extends FragmentStatePagerAdapter {
        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment selectedFragment = null;
            Bundle bundle = getArguments();
            switch (position) {
                case 0:
                    selectedFragment = new SettingFragment();
                    break;
                case 1:
                    selectedFragment = new RetentionFragment();
                    break;
                default:
                    break;
            }
            return selectedFragment;
        }

        public void addFragment(Fragment fragment, String title) {

            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexed in the order addFragment was called, so titles line up with the getItem
            // positions.
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    /**
     * Sends back to the same activity that onAttach recorded, re-reading the "articleActivity"
     * argument to choose it.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.tv_ToolBar_Back_Icon) {
            Bundle bundle = getArguments();
                if (bundle != null) {
                    if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                        articleActivity.onBackPressed();
                    } else {
                        mainActivity.onBackPressed();
                    }
                } else
                    mainActivity.onBackPressed();
        }
    }
}
