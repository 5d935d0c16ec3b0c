/*
 * Hosts a two-page pager (saved articles and notes) under a toolbar whose title shows how many
 * saved articles exist. onAttach decides from the "articleActivity" argument whether the host is
 * ArticleActivity or MainActivity. onActivityCreated then finds the toolbar and runs initViews,
 * which styles the screen from AppPreferences, builds the pager and starts a background count.
 * Each count runs in an AsyncTask whose onPostExecute writes "Saved Articles (n)" into the title
 * on the main thread. The first page receives this fragment as its CountFortotalArticle callback,
 * and totalArticleCount reruns the count.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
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
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.helper.CountFortotalArticle;
import com.evrinia.ash.helper.FragmentLifecycle;
import com.evrinia.ash.helper.ToolbarListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SavedparentTab extends Fragment implements View.OnClickListener, CountFortotalArticle {

    private View rootView;

    private Context context;

    /**
     * Public and static, and reassigned in every initViews call, so it holds the pager of the most
     * recently initialised instance.
     */
    public static ViewPager viewPagerLatest;
    private ProgressDialog dialog;
    private MainActivity mainActivity;

    private ArticleActivity articleActivity;
    private AppPreferences appPref;
    private TabLayout tabLayout;
    private TabAdapter adapter;


    /**
     * Backing list for TabAdapter.getCount. addFragment appends here, so its size (2 after
     * initViews) fixes the page count, while getItem builds fresh fragments instead of returning
     * these entries.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    private Toolbar browseToolbar;
    private TextView tv_ToolBar_Back_Icon, tv_ToolBar_Title, tv_ToolBar_Search_Icon, tv_ToolBar_Browse;

    private ToolbarListener toolbarListener;


    private String pub_ID, publicationName;

    /**
     * Result of getCountArticle for the current publication id, written on the background thread
     * and read in onPostExecute. If the query throws, it keeps its previous value, which starts at
     * 0.
     */
    private int taskList;

    public static boolean blnForMultimediaSearchFilter;

    /**
     * Brand colour string from preferences, rewritten in initViews; an empty value selects the
     * default palette in both colour branches.
     */
    public static String brand_color = "";

    /**
     * Used only by the fallback path for publication ids other than "1" to "4", which loads every
     * article and counts the list.
     */
    private int articleCountGlobal_DB=0;
    private List<ArticleModel> taskListGlobal;

    /**
     * Only inflates the layout; view lookups wait for onActivityCreated, when the context stored
     * in onAttach is available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_tab_savedissue_article_noteslist, container, false);
        return rootView;
    }

    /**
     * Host rule: a true "articleActivity" argument casts the context to ArticleActivity; no
     * bundle, a missing key or false casts it to MainActivity. The cast throws ClassCastException
     * if the real host is the other activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                super.onAttach(context);
                articleActivity = (ArticleActivity) context;
                this.context = articleActivity;

                // Tablets hide the article screen's slide navigation menu; phones hide the arrow
                // row and the find-all icon instead.
                if (CommonFunction.isTablet(articleActivity)){
                    articleActivity.rv_SlideNavigatioMenu.setVisibility(View.GONE);
                }
                else if (articleActivity.ll_arrow!=null || articleActivity.ivFindAll!=null) {
                    articleActivity.ll_arrow.setVisibility(View.GONE);
                    articleActivity.ivFindAll.setVisibility(View.GONE);
                }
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

    /**
     * Runs after onAttach and onCreateView, so both context and rootView are set before initViews
     * reads them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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

        // A non-empty brand colour paints the toolbar with it and uses white text; otherwise the
        // toolbar is off-white with red text. Color.parseColor throws IllegalArgumentException for
        // a string it cannot parse.
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");
        publicationName = appPref.getString(appPref.CURRENT_PUBLICATION, "");

        if (brand_color != null && !brand_color.equalsIgnoreCase("")) {
            browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.white));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.white));
        } else {
            browseToolbar.setBackgroundResource(R.color.offwhite);
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.red));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.red));
        }

        // pub_ID is read before getAllArticleCount because both the background query and the
        // branch in onPostExecute depend on it.
        pub_ID = appPref.getString(appPref.PUBLICATION_ID, "");
        getAllArticleCount();
        tv_ToolBar_Back_Icon.setOnClickListener(this);


        // The two addFragment calls only provide the tab titles and a page count of 2; the pages
        // actually shown come from getItem.
        adapter = new TabAdapter(getChildFragmentManager());
        adapter.addFragment(new SavedArticleandIssuedFragment(), "All Articles");
        adapter.addFragment(new NotesListFragment(), "Notes List");

        // With only two pages, a limit of 2 keeps both pages created while either one is on
        // screen.
        viewPagerLatest.setOffscreenPageLimit(2);
        viewPagerLatest.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPagerLatest);

        // Unselected tabs are grey. The selected tab text and the indicator use the brand colour,
        // or the fixed hex fallback when no brand colour is stored.
        if (brand_color != null && !brand_color.equalsIgnoreCase("")) {
            tabLayout.setTabTextColors(getResources().getColor(R.color.grey), Color.parseColor(brand_color));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(brand_color));
        } else {
            tabLayout.setTabTextColors(getResources().getColor(R.color.grey), Color.parseColor("#b62b30"));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#b62b30"));
        }

        viewPagerLatest.setCurrentItem(0);
        // Must run after setupWithViewPager, because the tab views it restyles exist only once the
        // tabs are created from the adapter.
        changeTabsFont();

        viewPagerLatest.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // instantiateItem returns the page fragment already held for this position, or creates
            // it. The result is cast to FragmentLifecycle, so each page type must implement that
            // interface.
            @Override
            public void onPageSelected(int position) {
                // Tell the page that just came into view that it is visible
                FragmentLifecycle fragmentToShow = (FragmentLifecycle) adapter.instantiateItem(viewPagerLatest, position);
                if (fragmentToShow != null)
                    fragmentToShow.fragmentBecameVisible();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Ignores totalCount and queries the database again, so the title always reflects stored data
     * rather than the caller's figure.
     */
    @Override
    public void totalArticleCount(int totalCount) {
        getAllArticleCount();
    }

    /**
     * Only when HomeFragment.boolInit is true and the child manager holds exactly four fragments
     * is onResume forwarded to each of them; with any other count nothing happens. The appPref
     * branch returns, which has the same effect as falling through.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (HomeFragment.boolInit) {
            if (mFragmentList.size() > 0) {
                if (getChildFragmentManager().getFragments().size() > 0) {
                    if (getChildFragmentManager().getFragments().size() == 4) {
                        getChildFragmentManager().getFragments().get(0).onResume();
                        getChildFragmentManager().getFragments().get(1).onResume();
                        getChildFragmentManager().getFragments().get(2).onResume();
                        getChildFragmentManager().getFragments().get(3).onResume();
                    }
                }
            }
        } else if (appPref != null) {
            return;
        }
    }

    /**
     * Walks the TabLayout's first child, the strip holding one view per tab. Each TextView inside
     * a tab gets the Roboto regular typeface, so this depends on TabLayout's internal view layout.
     */
    private void changeTabsFont() {

        // Apply the regular Roboto typeface to every text view inside the tabs
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(CommonFunction.getTypeFaceRobotoRegular(context));
                }
            }
        }
    }

    /**
     * FragmentStatePagerAdapter can destroy pages and ask for them again. getItem therefore builds
     * a new fragment each time and copies the parent's arguments into it.
     */
    public class TabAdapter extends FragmentStatePagerAdapter {

        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only a true "articleActivity" flag is forwarded; otherwise the child receives no
            // arguments, because the new bundle is never attached. Position 0 also gets this
            // fragment as its count callback, and positions beyond 1 return null.
            Bundle bundle_AllFragment = getArguments();
            Bundle bundle = null;
                switch (position) {
                    case 0:
                        SavedArticleandIssuedFragment allArticleFragment = new SavedArticleandIssuedFragment();
                        bundle = new Bundle();
                        if (bundle_AllFragment != null && bundle_AllFragment.containsKey("articleActivity") && bundle_AllFragment.getBoolean("articleActivity")) {
                            bundle.putBoolean("articleActivity", true);
                            allArticleFragment.setArguments(bundle);
                        }
                        allArticleFragment.setCallback(SavedparentTab.this);
                        return allArticleFragment;

                    case 1:
                        NotesListFragment notesFragment = new NotesListFragment();
                        bundle = new Bundle();
                        if (bundle_AllFragment != null && bundle_AllFragment.containsKey("articleActivity") && bundle_AllFragment.getBoolean("articleActivity")) {
                            bundle.putBoolean("articleActivity", true);
                            notesFragment.setArguments(bundle);
                        }
                        return notesFragment;

                    default:
                        return null;
                }
        }

        /**
         * Appends to the outer mFragmentList, so getCount grows with every call.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Throws IndexOutOfBoundsException for a position without a registered title.
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    /**
     * Each call starts a new task. getCountArticle(pub_ID) runs off the main thread, then
     * onPostExecute picks the title text on the main thread.
     */
    private void getAllArticleCount() {
        class getArticleList_DB extends AsyncTask<JSONObject, Void, Void> {

            @Override
            protected Void doInBackground(JSONObject... jsonObjects) {

                try {
                    taskList = DatabaseClient
                            .getInstance(context.getApplicationContext())
                            .getAppDatabase()
                            .articleDao()
                            .getCountArticle(pub_ID);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                Bundle bundle = getArguments();
                // For ids "1" to "4" the title becomes "Saved Articles (n)", and an
                // ArticleActivity host also receives the count through toolbarListener. Example:
                // pub_ID "2", taskList 7 and the flag set give the title "Saved Articles (7)" and
                // a call to articleCount(7). Any other id, including empty, goes to
                // getAllArticleCountGlobal.
                if (pub_ID.equalsIgnoreCase("1")) {

                    if (bundle != null) {
                        if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                            tv_ToolBar_Title.setText("Saved Articles (" + taskList + ")");
                            toolbarListener.articleCount(taskList);
                        } else {
                            tv_ToolBar_Title.setText("Saved Articles (" + taskList + ")");
                        }
                    } else {
                        tv_ToolBar_Title.setText("Saved Articles (" + taskList + ")");
                    }
                } else if (pub_ID.equalsIgnoreCase("2")) {
                    if (bundle != null) {
                        if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                            tv_ToolBar_Title.setText("Saved Articles (" + taskList + ")");
                            toolbarListener.articleCount(taskList);
                        } else {
                            tv_ToolBar_Title.setText("Saved Articles (" + taskList + ")");
                        }
                    } else {
                        tv_ToolBar_Title.setText("Saved Articles (" + taskList + ")");
                    }
                } else if (pub_ID.equalsIgnoreCase("3")) {
                    if (bundle != null) {
                        if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                            tv_ToolBar_Title.setText("Saved Articles (" + taskList + ")");
                            toolbarListener.articleCount(taskList);
                        } else {
                            tv_ToolBar_Title.setText("Saved Articles (" + taskList + ")");
                        }
                    } else {
                        tv_ToolBar_Title.setText("Saved Articles (" + taskList + ")");
                    }
                } else if (pub_ID.equalsIgnoreCase("4")) {
                    if (bundle != null) {
                        if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                            tv_ToolBar_Title.setText("Saved Articles (" + taskList + ")");
                            toolbarListener.articleCount(taskList);
                        } else {
                            tv_ToolBar_Title.setText("Saved Articles (" + taskList + ")");
                        }
                    } else {
                        tv_ToolBar_Title.setText("Saved Articles (" + taskList + ")");
                    }
                }else {
                    getAllArticleCountGlobal();
                }
            }
        }
        getArticleList_DB gt = new getArticleList_DB();
        gt.execute();
    }
    /**
     * Fallback count: loads every stored article with getAll on a background thread and uses the
     * list size rather than a per-publication count.
     */
    private void getAllArticleCountGlobal() {
        class getArticleList_DB extends AsyncTask<JSONObject, Void, Void> {

            @Override
            protected Void doInBackground(JSONObject... jsonObjects) {

                try {
                    taskListGlobal = DatabaseClient
                            .getInstance(context.getApplicationContext())
                            .getAppDatabase()
                            .articleDao()
                            .getAll();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;}
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Example: 12 rows loaded gives "Saved Articles (12)". Unlike the id-specific
                // branch, this path never calls toolbarListener.
                articleCountGlobal_DB = taskListGlobal.size();
                tv_ToolBar_Title.setText("Saved Articles (" + articleCountGlobal_DB + ")");
            }
        }
        getArticleList_DB gt = new getArticleList_DB();
        gt.execute();
    }
    /**
     * The back icon delegates to onBackPressed on the host chosen by the same argument rule as
     * onAttach.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ToolBar_Back_Icon:
                Bundle bundle_MoreFragment = getArguments();
                if (bundle_MoreFragment != null) {
                    if (bundle_MoreFragment.containsKey("articleActivity") && bundle_MoreFragment.getBoolean("articleActivity")) {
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

    /**
     * When hosted in ArticleActivity with publication ids "1" to "4", this must be set before a
     * count completes, because onPostExecute calls the listener in that case.
     */
    public void setCallback_toolbar(ToolbarListener callback_toolbar) {
        this.toolbarListener = callback_toolbar;
    }

}
