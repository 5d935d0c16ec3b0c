/*
 * Hosts a tabbed pager of issue screens for the publication stored in app preferences, with
 * toolbar actions for going back, searching and browsing. onAttach picks the host activity.
 * onActivityCreated then runs initViews, which reads the preferences, colours the toolbar and
 * fills the TabAdapter titles and the shared mFragmentList that fixes the tab count. On tablets
 * initViews also prepares a popup whose list is filled by an asynchronous GET of browse
 * categories. TabAdapter.getItem builds each page fragment on demand with the same journal,
 * publication, issue and colour arguments, and selecting a page tells that page it became visible.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.koushikdutta.ion.Response;
import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.BrowseModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.adapters.BrowseListAdapter;
import com.evrinia.ash.helper.FragmentLifecycle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for its toolbar icons and as the BrowseListener that the tablet
 * popup's list adapter calls back into.
 */
public class IssueFragments extends Fragment implements OnClickListener, BrowseListAdapter.BrowseListener {
    private static String articleId = "";
    public static boolean isLastPage = false;
    /**
     * Static flag that onClickBrowseLevelTwo clears; being static, it is shared by every instance
     * and readable from other classes.
     */
    public static boolean level3 = false;
    /**
     * Static, so it refers to the pager of whichever instance last ran initViews, and it stays set
     * after that view is gone.
     */
    public static ViewPager viewPager;
    private View rootView;
    private Toolbar browseToolbar;

    private ProgressDialog dialog;
    private TextView tvTitle, tvClose, tv_ToolBar_Back_Icon, tv_ToolBar_Browse;
    private TextView tv_ToolBar_publication, tv_ToolBar_Search_Icon;
    private TextView tv_ToolBar_Title;
    /**
     * Filled from AppPreferences in initViews; current_issue_id may then be replaced by the
     * fragment's arguments before the pages are built.
     */
    private String publication = "", brand_color = "", current_issue_id = "";

    /**
     * Selects the tab set, the page types and the last segment of the browse request path; the
     * values "1" to "4" each get their own tabs, and any other value yields zero tabs.
     */
    private String journalId = "";
    private Context context;
    private MainActivity mainActivity;
    private AppPreferences appPref;

    /**
     * Holds the browse categories parsed from the API response and is handed to BrowseListAdapter.
     */
    private ArrayList<BrowseModel> browseArrayList;
    private TabAdapter adapter;
    private TabLayout tabLayout;
    private int brandColor;
    /**
     * Passed to BrowseListAdapter as the level of the list shown in the popup; nothing in this
     * class changes it from 1.
     */
    private int subcategoryLevel = 1;


    /**
     * Created only on tablets, so the browse popup and its close button exist only there.
     */
    private PopupWindow popWindow;
    private View viewToolbar;

    /**
     * Starts true and nothing in this class changes it, so journal "3" normally shows the All
     * Issues and Issue tabs.
     */
    private boolean browseByIssue = true;
    private ArticleActivity articleActivity;
    BrowseListAdapter browseListAdapter;
    private RecyclerView rv_browsecategory;
    /**
     * page is reset to -1 each time a browse leaf is opened through onClickBrowseArticleList.
     */
    private int page = -1, page_size = 10;

    /**
     * Final and shared with the inner TabAdapter: its size is the tab count returned by getCount,
     * and onPageSelected and onResume skip their work while it is empty. The fragments stored here
     * are not the pages shown, because getItem builds those.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();


    public IssueFragments() {
        // Required empty public constructor
    }

    /**
     * Only inflates and keeps the layout; view lookups wait for onActivityCreated, which reads the
     * stored rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_issue_tab, container, false);
        return rootView;

    }

    /* @invisible
     * @use=> is used for attach the context method */
    @Override
    public void onAttach(Context activity) {
        // Chooses the host from the "articleActivity" argument. True casts the activity to
        // ArticleActivity; false, a missing key or no arguments at all cast it to MainActivity, so
        // the real host must match or the cast throws ClassCastException. context then points to
        // that host, and the other host field stays null.
        super.onAttach(activity);
        if (getArguments() != null) {
            if (getArguments().containsKey("articleActivity")) {
                if (getArguments().getBoolean("articleActivity") == true) {
                    super.onAttach(activity);
                    articleActivity = (ArticleActivity) activity;
                    context = articleActivity;
                } else {
                    super.onAttach(activity);
                    mainActivity = (MainActivity) activity;
                    context = mainActivity;
                }
            } else {
                super.onAttach(activity);
                mainActivity = (MainActivity) activity;
                context = mainActivity;
            }
        } else {
            super.onAttach(activity);
            mainActivity = (MainActivity) activity;
            context = mainActivity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews needs both rootView from onCreateView and the context set in onAttach, so it
        // runs here once both exist; browseToolbar is looked up first because initViews colours it
        // straight away.
        super.onActivityCreated(savedInstanceState);
        browseToolbar = (Toolbar) rootView.findViewById(R.id.include_BrowseFragment_toolbar);
        initViews();

    }

    /* @invisible
     * @use=> is used for initialize all views of xmls here and call the required things */


    private void initViews() {
        // Reads the preferences once and copies the values into fields that TabAdapter, the click
        // handlers and the API call read later.
        browseArrayList = new ArrayList<>();
        appPref = AppPreferences.getAppPreferences(context);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
        journalId = appPref.getString(appPref.PUBLICATION_ID, "");
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");
        current_issue_id = appPref.getString(appPref.CURRENT_ISSUE_ID, "");

        // A non-empty brand colour must be a string Color.parseColor accepts, such as "#RRGGBB",
        // or it throws IllegalArgumentException; with no colour the toolbar falls back to the red
        // resource.
        if (brand_color != null && !brand_color.equalsIgnoreCase("")){
            browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
        } else {
            browseToolbar.setBackgroundResource(R.color.red);
        }


        if (getArguments() != null) {
            // When arguments exist, their issue id replaces the stored one; Bundle.getString
            // returns null for a missing key, and that null is then passed to every page as
            // current_Issue_Id.
            current_issue_id = getArguments().getString("current_Issue_Id");
            if (journalId != null) {
                if (journalId.equalsIgnoreCase("3")) {
                }
            }
        }
        if (ArticleActivity.isFromeArticle == true) {
            if (journalId != null) {
                if (journalId.equalsIgnoreCase("3")) {
                }
            }
        }


        tv_ToolBar_Title = (TextView) rootView.findViewById(R.id.tv_ToolBar_Title);
        tv_ToolBar_publication = (TextView) rootView.findViewById(R.id.tv_ToolBar_publication);
        // The publication name is shown and the generic title hidden unless the stored value is
        // the literal text "null"; an empty string still passes this check.
        if (!publication.equalsIgnoreCase("null")) {
            tv_ToolBar_publication.setText(publication);
            tv_ToolBar_Title.setVisibility(View.GONE);


        }
        CommonFunction.getBanners(context, publication);

        tv_ToolBar_Back_Icon = (TextView) rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        tv_ToolBar_Back_Icon.setTypeface(CommonFunction.getTypeFace(context));


        // Back, Browse and Search all route to onClick, which tells them apart by view id.
        tv_ToolBar_Back_Icon.setOnClickListener(this);

        tv_ToolBar_Search_Icon = (TextView) rootView.findViewById(R.id.tv_ToolBar_Search_Icon);
        tv_ToolBar_Search_Icon.setTypeface(CommonFunction.getTypeFace(context));

        tv_ToolBar_Browse = (TextView) rootView.findViewById(R.id.tv_ToolBar_Browse);
        tv_ToolBar_Browse.setOnClickListener(this);
        tv_ToolBar_Search_Icon.setOnClickListener(this);

        // Uses the child fragment manager so the pages belong to this fragment rather than to the
        // activity.
        adapter = new TabAdapter(getChildFragmentManager());
        // Clearing first keeps the tab count right if initViews runs again, because the list lives
        // as long as this fragment object, not its view.
        mFragmentList.clear();
        // Each addFragment call adds one title and one entry to the count. For example journal "1"
        // gives three tabs titled All Issues, Issue and First Edition, and getItem supplies the
        // matching pages for positions 0 to 2.
        switch (journalId) {
            case "1":
                adapter.addFragment(new PreviousIssueFragment(), "All Issues");
                adapter.addFragment(new CurrentIssueFragment(), "Issue");
                adapter.addFragment(new FirstEditionFragment(), "First Edition");
                break;
            case "2":
                adapter.addFragment(new PreviousIssueFragment(), "All Issues");
                adapter.addFragment(new CurrentIssueFragment(), "Issue");
                break;

            case "3":
                // With browseByIssue true, journal "3" gets the same two tabs as journals "2" and
                // "4".
                if (browseByIssue == true) {
                    adapter.addFragment(new PreviousIssueFragment(), "All Issues");
                    adapter.addFragment(new CurrentIssueFragment(), "Issue");
                } else {
                    if (ArticleActivity.isFromeArticle == true) {
                        adapter.addFragment(new PreviousIssueFragment(), "All Issues");
                        adapter.addFragment(new CurrentIssueFragment(), "Issue");
                    } else {
                        // This single-tab case needs browseByIssue false and no article origin; it
                        // also switches the tabs to scrolling mode.
                        adapter.addFragment(new NewAndNoteworthyFragment(), "New and Noteworthy");
                        // ViewPager treats limits below 1 as 1, and the limit is set again further
                        // down.
                        viewPager.setOffscreenPageLimit(0);
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    }
                }

                break;

            case "4":
                adapter.addFragment(new PreviousIssueFragment(), "All Issues");
                adapter.addFragment(new CurrentIssueFragment(), "Issue");
                break;
        }


        // The adapter must already be filled, because the pager and setupWithViewPager read
        // getCount and getPageTitle from it.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // With a brand colour, unselected tab text is grey while the selected text and the
        // indicator use the brand colour; journal "4" also forces the tabs visible. Without one,
        // unselected text uses the blood colour, selected text is grey, and the indicator keeps
        // its default.
        if (brand_color != null && !brand_color.equalsIgnoreCase("")) {
            if (journalId != null && journalId.equalsIgnoreCase("4")) {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setTabTextColors(getResources().getColor(R.color.grey), Color.parseColor(brand_color));
                tabLayout.setSelectedTabIndicatorColor(Color.parseColor(brand_color));
            } else {
                tabLayout.setTabTextColors(getResources().getColor(R.color.grey), Color.parseColor(brand_color));
                tabLayout.setSelectedTabIndicatorColor(Color.parseColor(brand_color));
            }

        } else {
            tabLayout.setTabTextColors(getResources().getColor(R.color.blood), getResources().getColor(R.color.grey));
        }


        // Position 1, the Issue tab, is opened in the usual cases. Journal "3" keeps two pages on
        // each side loaded; the others keep one, which from position 1 still covers positions 0
        // and 2.
        if (journalId.equalsIgnoreCase("3") && browseByIssue == false) {
            viewPager.setCurrentItem(2);
            viewPager.setOffscreenPageLimit(2);
        } else if (journalId.equalsIgnoreCase("3") && browseByIssue == true) {
            viewPager.setCurrentItem(1);
            viewPager.setOffscreenPageLimit(2);
        } else {
            viewPager.setCurrentItem(1);
            viewPager.setOffscreenPageLimit(1);
        }


        /************* Initialise dialog  ************/
        LayoutInflater layoutInflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent because it is shown in a PopupWindow rather than in this
        // fragment's view tree.
        final View popupView = layoutInflater.inflate(R.layout.dialog_browse_level1, null);
        tvClose = (TextView) popupView.findViewById(R.id.tv_BrowseDialog_Close);
        tvTitle = (TextView) popupView.findViewById(R.id.tv_BrowseDialog_Title);
        tvClose.setTypeface(CommonFunction.getTypeFaceSolid(context));
        // Only tablets get the popup list; phones open BrowseFragment from onClick instead.
        if (CommonFunction.isTablet(context)) {
            final DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(mainActivity,
                    DividerItemDecoration.VERTICAL);

            rv_browsecategory = (RecyclerView) popupView.findViewById(R.id.rv_Dialog_Browse);

            rv_browsecategory.addItemDecoration(mDividerItemDecoration);
            rv_browsecategory.setLayoutManager(new LinearLayoutManager(getActivity()));

            // Starts the asynchronous category request now, so the list may already be filled when
            // the popup is first shown.
            loadData();

            Display display = mainActivity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int mDeviceWidth = size.x;
            int mDeviceHeight = size.y;

            // The popup is 500 pixels narrower and shorter than the display; for a 1200 by 1920
            // display that is 700 by 1420. The true flag makes it focusable, so it receives key
            // events such as back while open.
            popWindow = new PopupWindow(popupView, mDeviceWidth - 500, mDeviceHeight - 500, true);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // instantiateItem returns the page the adapter already holds for that position or
                // creates one. The cast requires every page class to implement FragmentLifecycle,
                // otherwise it throws ClassCastException; the size check skips all of this when
                // there are no tabs.
                if (mFragmentList.size() > 0) {
                    FragmentLifecycle fragmentToShow =
                            (FragmentLifecycle) adapter.instantiateItem(viewPager, position);
                    if (fragmentToShow != null)
                        fragmentToShow.fragmentBecameVisible();
                }
            }

        });



    }

    /* @invisible
     * @use=> is used for onclick of views */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back goes to whichever host onAttach chose, using the same argument test.
            case R.id.tv_ToolBar_Back_Icon:
                if (getArguments() != null) {
                    if (getArguments().containsKey("articleActivity")) {
                        if (getArguments().getBoolean("articleActivity") == true) {
                            articleActivity.onBackPressed();
                        } else {
                            mainActivity.onBackPressed();
                        }
                    } else {
                        mainActivity.onBackPressed();
                    }
                } else {
                    mainActivity.onBackPressed();
                }

                break;

            case R.id.tv_ToolBar_Browse:

                // Tablets show the popup built in initViews at the top, offset 400 pixels right
                // and 200 down, and attach a close listener on each show that dismisses it. Phones
                // instead push a BrowseFragment carrying the journal, publication and colour
                // through MainActivity.
                if (CommonFunction.isTablet(mainActivity)) {
                    popWindow.showAtLocation(browseToolbar, Gravity.TOP, 400, 200);
                    popWindow.setOutsideTouchable(false);
                    tvClose.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popWindow.dismiss();
                        }
                    });
                } else {

                    Bundle bundle = new Bundle();
                    bundle.putString("journalId", journalId);
                    bundle.putString("publication", publication);
                    bundle.putString("brand_color", brand_color);
                    BrowseFragment browseFragment = new BrowseFragment();
                    browseFragment.setArguments(bundle);
                    mainActivity.addFragment(browseFragment);
                }


                break;

            case R.id.tv_ToolBar_Search_Icon:
                // Search opens a new SearchFragment on the same host that onAttach chose.
                if (getArguments() != null) {
                    if (getArguments().containsKey("articleActivity")) {
                        if (getArguments().getBoolean("articleActivity") == true) {
                            articleActivity.addFragment(new SearchFragment());
                        } else {
                            mainActivity.addFragment(new SearchFragment());
                        }
                    } else {
                        mainActivity.addFragment(new SearchFragment());
                    }
                } else {
                    mainActivity.addFragment(new SearchFragment());
                }


                break;


        }
    }


    /* @invisible
     * @use=> is used for calling calling the function to get the data from the server */
    private void loadData() {
        // Sends the request through makeAPICall, which checks the network first.
        makeAPICall();
    }


    /* @invisible
     * @use=> is used for setting adapter for the recyclerview for the retrieved data*/
    private void setAdapter() {
        // Runs only after a 200 response parses without error. An empty list shows a toast and
        // leaves any earlier adapter in place. The adapter receives popWindow and this fragment as
        // its listener, so its callbacks arrive in onClickBrowseArticleList and
        // onClickBrowseLevelTwo.
        if (browseArrayList.size() > 0) {
            browseListAdapter = new BrowseListAdapter(mainActivity, R.layout.browse_level1_row,
                    browseArrayList, publication, brand_color, subcategoryLevel, journalId, "1", popWindow, this, true);
            rv_browsecategory.setAdapter(browseListAdapter);

        } else {
            CommonFunction.showToast(mainActivity, "No Data to show.");
        }
    }

    /* @invisible
     * @use=> is used for check internet availability and make api call for getting the data*/
    private void makeAPICall() {
        // Without a network the request is never sent and a warning dialog appears instead, so the
        // popup list stays empty.
        if (CommonFunction.isNetworkAvailable(mainActivity)) {
            CallApi();

        }
        else {
            CommonFunction.alertDialog(mainActivity, "Warning", "No Internet connection!");
        }

    }

    /* @invisible
     * @use=> is used for get the data from the server with the help of api call and configure it*/
    private void CallApi() {
        // The journal id is appended as the last path segment, so each journal fetches its own
        // categories.
        String url = "https://browse-api.example/Content/browse/v2/" + journalId;
        Communicator.addNewRequestGetUrl(mainActivity, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                // A null result makes the callback do nothing, and the exception argument e is
                // never inspected.
                if (result != null) {

                    // The status code chooses the outcome: 200 parses the body, 204 shows the body
                    // as a toast, 404 shows an empty toast, 400 and 401 do nothing, and any other
                    // code shows a generic error toast.
                    int code = result.getHeaders().code();
                    if (code == 200) {
                        try {
                            // Cleared before parsing so repeated responses don't pile up; if
                            // parsing fails halfway, the list keeps the entries read so far, but
                            // setAdapter is not called.
                            browseArrayList.clear();
                            CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());
                            JSONObject jsonObject = new JSONObject(result.getResult());
                            // Expects an object whose "Response" key holds an array of category
                            // objects; a missing key or a value that is not an array throws
                            // JSONException, which the catch below turns into an error toast.
                            JSONArray elements = jsonObject.getJSONArray("Response");
                            for (int idx = 0; idx < elements.length(); idx++) {
                                jsonObject = elements.getJSONObject(idx);
                                BrowseModel browseModel = new BrowseModel();
                                // optString and optBoolean give "" and false for absent keys, so a
                                // sparse item still becomes a model; current-issue-id is copied
                                // only when the key is present.
                                browseModel.setId(jsonObject.optString("id"));
                                browseModel.setTitle(jsonObject.optString("title"));
                                browseModel.setLeaf(jsonObject.optBoolean("leaf"));
                                browseModel.setType(jsonObject.optString("type"));
                                if (jsonObject.has("current-issue-id")) {
                                    browseModel.setCurrent_issue_id(jsonObject.optString("current-issue-id"));
                                }
                                browseArrayList.add(browseModel);
                            }

                            setAdapter();


                        } catch (Exception e2) {
                            e2.printStackTrace();
                            CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                        }

                    } else if (result != null && code == 204) {
                        CommonFunction.showToast(mainActivity, result.getResult());

                    } else if (result != null && code == 400) {

                    } else if (result != null && code == 404) {
                        CommonFunction.showToast(mainActivity, "");

                    } else if (result != null && code == 401) {

                    } else {
                        CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                    }
                }
            }
        });

    }


    /* @invisible
    * @use=> is used for the browse adapter's leaf click listener call back*/


    @Override
    public void onClickBrowseArticleList(BrowseModel browseModel) {
        // Resets paging before the next level opens. The tapped category's id and title go to
        // BrowseLevel2Fragment as columnId and columnTitle, with ArticleList true, and the screen
        // is always pushed through MainActivity.
        page = -1;

        Bundle bundle = new Bundle();
        bundle.putString("publication", publication);
        bundle.putString("journalId", journalId);
        bundle.putString("columnId", browseModel.getId());
        bundle.putString("columnTitle", browseModel.getTitle());
        bundle.putString("brand_color", brand_color);
        bundle.putBoolean("ArticleList", true);
        BrowseLevel2Fragment browseLevel2Fragment = new BrowseLevel2Fragment();
        browseLevel2Fragment.setArguments(bundle);
        mainActivity.addFragment(browseLevel2Fragment);
    }

    @Override
    public void onClickBrowseLevelTwo(BrowseModel browseModel) {
        // Only clears the static level3 flag; no screen is opened here.
        level3 = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Child pages are resumed again by hand only when HomeFragment.boolInit is set and tabs
        // exist. Exactly three children are resumed for any journal, journal "2" also resumes
        // exactly two, and journal "3" resumes one or two. Other counts, such as journal "4" with
        // two children, are left alone.
        if (HomeFragment.boolInit) {
          if (mFragmentList.size()>0) {
                if (getChildFragmentManager().getFragments().size() > 0 && getChildFragmentManager().getFragments().size() == 3) {
                    getChildFragmentManager().getFragments().get(0).onResume();
                    getChildFragmentManager().getFragments().get(1).onResume();
                    getChildFragmentManager().getFragments().get(2).onResume();
                }

                if (journalId.equalsIgnoreCase("2")){
                    if (getChildFragmentManager().getFragments().size() > 0 && getChildFragmentManager().getFragments().size() == 2) {
                        getChildFragmentManager().getFragments().get(0).onResume();
                        getChildFragmentManager().getFragments().get(1).onResume();
                    }
                }

                if (journalId.equalsIgnoreCase("3")){
                    if (getChildFragmentManager().getFragments().size() > 0 && getChildFragmentManager().getFragments().size() == 1) {
                        getChildFragmentManager().getFragments().get(0).onResume();
                    }else if(getChildFragmentManager().getFragments().size() > 0 && getChildFragmentManager().getFragments().size() == 2){
                        getChildFragmentManager().getFragments().get(0).onResume();
                        getChildFragmentManager().getFragments().get(1).onResume();
                    }
                }
            }
        } else {
            if (appPref != null) {
            }
        }
    }

    /**
     * Supplies pages by position and titles from mFragmentTitleList, while the count comes from
     * the outer mFragmentList, so addFragment must be called for every tab before the adapter is
     * attached to the pager.
     */
    public class TabAdapter extends FragmentStatePagerAdapter {
        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Every page is a fresh fragment with the same arguments: journalId, publication,
            // current_Issue_Id, brand_color, and articleActivity set to true only when this
            // fragment's own arguments say so.
            switch (position) {
                case 0:
                    // Position 0 is All Issues, except for journal "3" with browseByIssue false
                    // and no article origin, where it becomes New and Noteworthy and
                    // isFromeArticle is set to false.
                    if (journalId != null && journalId.equalsIgnoreCase("3")) {
                        if (browseByIssue == true) {
                            Bundle b = new Bundle();
                            PreviousIssueFragment previousIssueFragment = new PreviousIssueFragment();
                            if (getArguments() != null && getArguments().containsKey("articleActivity")) {
                                if (getArguments().getBoolean("articleActivity") == true) {
                                    b.putBoolean("articleActivity", true);
                                }
                            }
                            b.putString("journalId", journalId);
                            b.putString("publication", publication);
                            b.putString("current_Issue_Id", current_issue_id);
                            b.putString("brand_color", brand_color);
                            previousIssueFragment.setArguments(b);
                            return previousIssueFragment;
                        } else {
                            if (ArticleActivity.isFromeArticle == true) {
                                Bundle bundle = new Bundle();
                                PreviousIssueFragment previousIssueFragment = new PreviousIssueFragment();
                                if (getArguments() != null && getArguments().containsKey("articleActivity")) {
                                    if (getArguments().getBoolean("articleActivity") == true) {
                                        bundle.putBoolean("articleActivity", true);
                                    }
                                }
                                bundle.putString("journalId", journalId);
                                bundle.putString("publication", publication);
                                bundle.putString("current_Issue_Id", current_issue_id);
                                bundle.putString("brand_color", brand_color);
                                previousIssueFragment.setArguments(bundle);
                                return previousIssueFragment;
                            } else {
                                Bundle bundle = new Bundle();
                                NewAndNoteworthyFragment newAndNoteworthyFragment = new NewAndNoteworthyFragment();
                                if (getArguments() != null && getArguments().containsKey("articleActivity")) {
                                    if (getArguments().getBoolean("articleActivity") == true) {
                                        bundle.putBoolean("articleActivity", true);
                                    }
                                }
                                bundle.putString("journalId", journalId);
                                bundle.putString("publication", publication);
                                bundle.putString("current_Issue_Id", current_issue_id);
                                bundle.putString("brand_color", brand_color);
                                newAndNoteworthyFragment.setArguments(bundle);
                                ArticleActivity.isFromeArticle = false;
                                return newAndNoteworthyFragment;
                            }

                        }

                    } else {
                        Bundle b = new Bundle();
                        PreviousIssueFragment previousIssueFragment = new PreviousIssueFragment();
                        if (getArguments() != null && getArguments().containsKey("articleActivity")) {
                            if (getArguments().getBoolean("articleActivity") == true) {
                                b.putBoolean("articleActivity", true);
                            }
                        }
                        b.putString("journalId", journalId);
                        b.putString("publication", publication);
                        b.putString("current_Issue_Id", current_issue_id);
                        b.putString("brand_color", brand_color);
                        previousIssueFragment.setArguments(b);
                        return previousIssueFragment;
                    }

                // Position 1 is the Issue page for every journal except journal "3" with
                // browseByIssue false and no article origin, or a null journalId; those cases have
                // no return here and fall through into case 2.
                case 1:
                    if (journalId != null && journalId.equalsIgnoreCase("3") && browseByIssue == true) {
                        Bundle bundle = new Bundle();
                        CurrentIssueFragment currentIssueFragment = new CurrentIssueFragment();
                        if (getArguments() != null && getArguments().containsKey("articleActivity")) {
                            if (getArguments().getBoolean("articleActivity") == true) {
                                bundle.putBoolean("articleActivity", true);
                            }
                        }
                        bundle.putString("journalId", journalId);
                        bundle.putString("publication", publication);
                        bundle.putString("current_Issue_Id", current_issue_id);
                        bundle.putString("brand_color", brand_color);
                        currentIssueFragment.setArguments(bundle);
                        return currentIssueFragment;
                    } else if (journalId != null && journalId.equalsIgnoreCase("3") && ArticleActivity.isFromeArticle == true) {
                        Bundle bundle = new Bundle();
                        CurrentIssueFragment currentIssueFragment = new CurrentIssueFragment();
                        if (getArguments() != null && getArguments().containsKey("articleActivity")) {
                            if (getArguments().getBoolean("articleActivity") == true) {
                                bundle.putBoolean("articleActivity", true);
                            }
                        }
                        bundle.putString("journalId", journalId);
                        bundle.putString("publication", publication);
                        bundle.putString("current_Issue_Id", current_issue_id);
                        bundle.putString("brand_color", brand_color);
                        currentIssueFragment.setArguments(bundle);
                        return currentIssueFragment;
                    } else if (journalId != null && !journalId.equalsIgnoreCase("3")) {
                        Bundle bundle = new Bundle();
                        CurrentIssueFragment currentIssueFragment = new CurrentIssueFragment();
                        if (getArguments() != null && getArguments().containsKey("articleActivity")) {
                            if (getArguments().getBoolean("articleActivity") == true) {
                                bundle.putBoolean("articleActivity", true);
                            }
                        }
                        bundle.putString("journalId", journalId);
                        bundle.putString("publication", publication);
                        bundle.putString("current_Issue_Id", current_issue_id);
                        bundle.putString("brand_color", brand_color);
                        currentIssueFragment.setArguments(bundle);
                        return currentIssueFragment;
                    }


                // Position 2 is First Edition for journals "1" and "4" and New and Noteworthy
                // otherwise, which also covers the fall-through from position 1.
                case 2:
                    if (journalId != null && (journalId.equalsIgnoreCase("1")
                            || journalId.equals("4"))) {
                        Bundle bundle = new Bundle();
                        FirstEditionFragment currentIssueFragment = new FirstEditionFragment();
                        if (getArguments() != null && getArguments().containsKey("articleActivity")) {
                            if (getArguments().getBoolean("articleActivity") == true) {
                                bundle.putBoolean("articleActivity", true);
                            }
                        }
                        bundle.putString("journalId", journalId);
                        bundle.putString("publication", publication);
                        bundle.putString("current_Issue_Id", current_issue_id);
                        bundle.putString("brand_color", brand_color);
                        currentIssueFragment.setArguments(bundle);
                        return currentIssueFragment;
                    } else {
                        Bundle bundle = new Bundle();
                        NewAndNoteworthyFragment newAndNoteworthyFragment = new NewAndNoteworthyFragment();
                        if (getArguments() != null && getArguments().containsKey("articleActivity")) {
                            if (getArguments().getBoolean("articleActivity") == true) {
                                bundle.putBoolean("articleActivity", true);
                            }
                        }
                        bundle.putString("journalId", journalId);
                        bundle.putString("publication", publication);
                        bundle.putString("current_Issue_Id", current_issue_id);
                        bundle.putString("brand_color", brand_color);
                        newAndNoteworthyFragment.setArguments(bundle);
                        return newAndNoteworthyFragment;
                    }


            }
            // Positions beyond 2 get null.
            return null;


        }

        /**
         * The fragment only adds to the tab count, and the title is shown for the same position;
         * the order of calls sets the tab order.
         */
        public void addFragment(final android.support.v4.app.Fragment fragment, final String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // Titles and count stay aligned because addFragment appends to both lists together.
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            // Reads the outer list, so clearing it in initViews also resets the count any adapter
            // built on it reports.
            return mFragmentList.size();
        }
    }

}
