/*
 * Shows the second level of a browse tree for one column of the current publication, loaded from a
 * content API. On tablets it also fills a second pane with either the third level or a paged
 * article list. Setup runs from onActivityCreated through initViews, which reads the column from
 * the arguments and the publication, its id and its brand colour from AppPreferences, styles the
 * views and calls loadData. Each fetch checks the network, then sends a request through
 * Communicator whose callback parses the JSON "Response" array into BrowseModel or
 * ArticleListModel lists and attaches or refreshes adapters. The adapters call back into this
 * fragment for row clicks, paging events and the article-limit check, and the static flags level3
 * and isLastPage plus the page counter carry state between these calls.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Response;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.ArticleListModel;
import com.evrinia.ash.Models.AuthorModel;
import com.evrinia.ash.Models.BrowseModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.adapters.ArticleListAdapter;
import com.evrinia.ash.adapters.BrowseLevelThreeAdapter;
import com.evrinia.ash.adapters.BrowseListAdapter;
import com.evrinia.ash.helper.CheckArticlesLimit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for its own toolbar clicks, for ArticleListAdapter events asking for more articles, for
 * BrowseListAdapter row clicks and for the article-limit result, so every adapter it builds is
 * handed this instance.
 */
public class BrowseLevel2Fragment extends Fragment implements View.OnClickListener, ArticleListAdapter.EventListener, BrowseListAdapter.BrowseListener, CheckArticlesLimit {

    private TextView tv_ToolBar_Title, tv_ToolBar_Browse, tv_ToolBar_Back_Icon, tv_ToolBar_Search_Icon, tv_ToolBar_publication;
    private Toolbar browseToolbar;
    /**
     * Passed unchanged to every browse adapter; nothing in this class changes it.
     */
    private int subcategoryLevel = 2;
    private String publication = "", columnId = "", columnTitle = "", brandColor = "", journalId = "";
    private RecyclerView rv_browsecategory, rv_BrowseFragmentLevel3;
    private BrowseListAdapter browseListAdapter;
    private ArrayList<BrowseModel> browseLevel2ArrayList, browseLevel3ArrayList;
    private BrowseLevelThreeAdapter browseLevelThreeAdapter;
    private ProgressDialog dialog;
    private AppPreferences appPref;
    /**
     * browseByColumn is passed to ArticleListAdapter and stays true; articleList only records the
     * "ArticleList" argument.
     */
    private boolean browseByColumn = true, articleList = false;
    private MainActivity mainActivity;
    /**
     * Id of the browse node whose articles are shown. It is static, so all instances of this
     * fragment share it, and onEvent uses it to fetch further pages of the same node.
     */
    private static String articleId = "";
    private RelativeLayout rl_BrowseLevel2Fragment;
    /**
     * Static flags shared across instances. level2 mirrors the "levelTwo" argument. level3 records
     * where the last level-3 list went: setAdapterLevel3 flips it on each call, and
     * makeAPICallArticleList and onClickBrowseLevelTwo reset it to false.
     */
    public static boolean level2 = false, level3 = false;
    private View rootView;
    /**
     * page is the last page index requested. It starts at -1 because callApiArticleList increments
     * it before building the URL, so the first request asks for page 0. page_size is both the page
     * size sent to the server and the threshold used to detect the last page.
     */
    private int page = -1, page_size = 10;
    private ArrayList<ArticleListModel> articleListArrayList;
    private ArticleListAdapter articleListAdapter;
    /**
     * Set to true once a page comes back empty or the accumulated article list is shorter than
     * page_size; loadData resets it.
     */
    public static boolean isLastPage = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because the view lookups happen later, in onActivityCreated and
        // initViews.
        rootView = inflater.inflate(R.layout.fragment_browse_level2, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up before initViews because initViews colours this toolbar with the brand colour.
        browseToolbar = (Toolbar) rootView.findViewById(R.id.include_BrowseFragment_toolbar);
        initViews();
    }

    private void initViews() {
        appPref = AppPreferences.getAppPreferences(mainActivity);
        // Without arguments, columnId, columnTitle, publication, journalId and brandColor keep
        // their initial values and the toolbar background is not set.
        if (getArguments() != null) {
            Bundle args = getArguments();
            columnId = args.getString("columnId");
            columnTitle = args.getString("columnTitle");
            // The publication name, its id and the brand colour come from preferences, not from
            // the arguments. journalId and columnId together form the path of the browse request.
            publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
            journalId = appPref.getString(appPref.PUBLICATION_ID, "");
            brandColor = appPref.getString(appPref.BRAND_COLOR, "");
            browseToolbar.setBackgroundColor(Color.parseColor(brandColor));
            level2 = args.getBoolean("levelTwo");
            articleList = args.getBoolean("ArticleList");
            if (articleList || level2) {
                args.getString("articleId");
            }
        }
        // New lists on each run of initViews. CallApi appends to browseLevel2ArrayList without
        // clearing it, so this is the only place that list starts empty.
        browseLevel2ArrayList = new ArrayList<>();
        articleListArrayList = new ArrayList<>();
        dialog = new ProgressDialog(mainActivity);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        rl_BrowseLevel2Fragment = (RelativeLayout) rootView.findViewById(R.id.rl_BrowseLevel2Fragment);
        tv_ToolBar_publication = (TextView) rootView.findViewById(R.id.tv_ToolBar_publication);

        // Tab underline sized to the width of the title
        View viewTab = rootView.findViewById(R.id.viewTab);
        viewTab.setBackgroundColor(Color.parseColor(brandColor));

        View viewTab1 = rootView.findViewById(R.id.viewTab1);
        viewTab1.setBackgroundColor(Color.parseColor(brandColor));

        TextView tv_tab_title = (TextView) rootView.findViewById(R.id.tv_tab_title);
        tv_tab_title.setTextColor(Color.parseColor(brandColor));
        tv_tab_title.setText(columnTitle);
        // A measure spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the text view takes its
        // natural width and widthInPx holds the title's width in pixels before layout has run.
        tv_tab_title.measure(0, 0);
        int widthInPx = tv_tab_title.getMeasuredWidth();
        tv_tab_title.getMeasuredHeight();
        ViewGroup.LayoutParams params = viewTab.getLayoutParams();
        params.width = widthInPx;
        // The underline height comes from the dl dimension resource.
        params.height = getResources().getDimensionPixelSize(R.dimen.dl);
        viewTab.setLayoutParams(params);

        tv_ToolBar_Title = (TextView) rootView.findViewById(R.id.tv_ToolBar_Title);
        tv_ToolBar_publication = (TextView) rootView.findViewById(R.id.tv_ToolBar_publication);
        rv_browsecategory = (RecyclerView) rootView.findViewById(R.id.rv_BrowseFragment);
        tv_ToolBar_Browse = (TextView) rootView.findViewById(R.id.tv_ToolBar_Browse);
        DividerItemDecoration decoration = new DividerItemDecoration(mainActivity, DividerItemDecoration.VERTICAL);
        rv_browsecategory.addItemDecoration(decoration);
        // The level-2 entries form a single vertical list with a divider between rows.
        rv_browsecategory.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The second pane is looked up only on tablets, so rv_BrowseFragmentLevel3 stays null on
        // phones; setAdapterArticle and one branch of setAdapterLevel3 attach their adapters to
        // this view.
        if (CommonFunction.isTablet(mainActivity)) {
            rv_BrowseFragmentLevel3 = (RecyclerView) rootView.findViewById(R.id.rv_BrowseFragmentLevel3);
            rv_BrowseFragmentLevel3.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // The toolbar keeps only the back icon and the publication name. Title, browse and search
        // views are hidden, although browse and search still get click listeners.
        rootView.findViewById(R.id.viewToolbar).setVisibility(View.GONE);
        tv_ToolBar_publication.setText(publication);
        tv_ToolBar_Title.setVisibility(View.GONE);
        tv_ToolBar_Back_Icon = (TextView) rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        tv_ToolBar_Back_Icon.setTypeface(CommonFunction.getTypeFace(mainActivity));
        tv_ToolBar_Back_Icon.setOnClickListener(this);
        tv_ToolBar_Browse.setOnClickListener(this);
        tv_ToolBar_Browse.setVisibility(View.GONE);
        tv_ToolBar_Search_Icon = (TextView) rootView.findViewById(R.id.tv_ToolBar_Search_Icon);
        tv_ToolBar_Search_Icon.setTypeface(CommonFunction.getTypeFace(mainActivity));
        tv_ToolBar_Search_Icon.setOnClickListener(this);
        tv_ToolBar_Search_Icon.setVisibility(View.GONE);
        rootView.findViewById(R.id.viewToolbar).setVisibility(View.GONE);
        loadData();
    }

    /**
     * Resets paging state before the first browse request. The article requests share the page
     * counter and isLastPage, so a later article fetch from CallApi starts at page 0.
     */
    private void loadData() {
        page = -1;
        isLastPage = false;
        makeAPICall();
    }

    /**
     * Builds the article adapter over articleListArrayList in the second pane. callApiArticleList
     * adds to this same list and then calls notifyDataSetChanged on this adapter. This fragment is
     * passed both as the event listener and as the limit-check callback.
     */
    private void setAdapterArticle() {
        articleListAdapter = new ArticleListAdapter(mainActivity, R.layout.article_list_row, articleListArrayList, publication, brandColor, browseByColumn, this, false, false, this);
        rv_BrowseFragmentLevel3.setAdapter(articleListAdapter);
    }

    /**
     * Does nothing when the list is empty, so a response with no entries leaves any earlier
     * adapter in place.
     */
    private void setAdapter() {
        if (browseLevel2ArrayList.size() > 0) {
            browseListAdapter = new BrowseListAdapter(mainActivity, R.layout.browse_level2_row, browseLevel2ArrayList, publication, brandColor, subcategoryLevel, journalId, columnId, null, this, false);
            rv_browsecategory.setAdapter(browseListAdapter);
        }
    }

    /**
     * Each call flips level3 and picks the target from the old value. Example: with level3 false,
     * its initial value, the list goes into the tablet's second pane through
     * BrowseLevelThreeAdapter, which also receives the level-2 list, and level3 becomes true. The
     * next call, with level3 true, moves the same level-3 list into the main list through
     * BrowseListAdapter and clears the flag. The flag flips even when the list is empty and no
     * adapter is set.
     */
    private void setAdapterLevel3() {
        if (level3) {
            level3 = false;
            if (browseLevel3ArrayList.size() > 0) {
                browseListAdapter = new BrowseListAdapter(mainActivity, R.layout.browse_level2_row, browseLevel3ArrayList, publication, brandColor, subcategoryLevel, journalId, columnId, null, this, false);
                rv_browsecategory.setAdapter(browseListAdapter);
            }
        } else {
            level3 = true;
            if (browseLevel3ArrayList.size() > 0) {
                browseLevelThreeAdapter = new BrowseLevelThreeAdapter(mainActivity, R.layout.browse_level2_row, browseLevel3ArrayList, browseLevel2ArrayList, publication, brandColor, subcategoryLevel, journalId, columnId, null, this, false);
                rv_BrowseFragmentLevel3.setAdapter(browseLevelThreeAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon and the browse label both act as a back press on the activity.
        switch (v.getId()) {
            case R.id.tv_ToolBar_Back_Icon:
                mainActivity.onBackPressed();
                break;
            case R.id.tv_ToolBar_Browse:
                mainActivity.onBackPressed();
                break;
        }
    }

    /**
     * Without a network connection the browse request is skipped and CommonFunction.alertDialog is
     * shown, whereas the level-3 and article paths show a toast instead.
     */
    private void makeAPICall() {
        if (CommonFunction.isNetworkAvailable(mainActivity)) {
            CallApi();
        } else {
            CommonFunction.alertDialog(mainActivity, "", "");
        }
    }

    private void CallApi() {
        // The request path is the journal id followed by the column id; CallApiLevel3 uses the
        // same path with a child id in place of columnId.
        String request = "https://content-api.example/Content/browse/v2/" + journalId + "/" + columnId;
        Communicator.addNewRequestGetUrl(mainActivity, request, new Communicator.customCallBack() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        // A null result is ignored and the exception argument e is never read, so
                        // a request that yields no result shows nothing.
                        if (result != null) {
                            // Status handling: 200 parses the body, 204 toasts the body text, 400
                            // and 401 show nothing, 404 toasts an empty message, and any other
                            // code shows the generic error toast.
                            if (result.getHeaders().code() == 200) {
                                try {
                                    CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());
                                    JSONObject resultJson = new JSONObject(result.getResult());
                                    // getJSONArray throws if "Response" is missing or is not an
                                    // array, which lands in the catch below and shows the generic
                                    // error toast.
                                    JSONArray browseJsonArray = resultJson.getJSONArray("Response");

                                    // optString and optBoolean give an empty string and false for
                                    // missing keys, so an entry without "leaf" is treated as a
                                    // non-leaf node.
                                    for (int i = 0; i < browseJsonArray.length(); i++) {
                                        JSONObject jsonObject = browseJsonArray.getJSONObject(i);
                                        BrowseModel browseModel = new BrowseModel();
                                        browseModel.setId(jsonObject.optString("id"));
                                        browseModel.setTitle(jsonObject.optString("title"));
                                        browseModel.setLeaf(jsonObject.optBoolean("leaf"));
                                        browseModel.setType(jsonObject.optString("type"));
                                        browseLevel2ArrayList.add(browseModel);
                                    }

                                    // On tablets the first level-2 entry is preselected and its
                                    // content loaded into the second pane: a leaf shows its
                                    // articles, otherwise its children are fetched as level 3. On
                                    // an empty array get(0) throws IndexOutOfBoundsException,
                                    // which the catch turns into the error toast, and setAdapter
                                    // is then not reached.
                                    if (CommonFunction.isTablet(mainActivity)) {
                                        if (browseLevel2ArrayList.get(0).isLeaf()) {
                                            //show article list of this level
                                            browseLevel2ArrayList.get(0).setSelected(true);
                                            // Stored so that onEvent can request later pages for
                                            // the same node.
                                            articleId = browseLevel2ArrayList.get(0).getId();
                                            // page is still -1 from loadData, so this requests
                                            // page 0.
                                            makeAPICallArticleList(browseLevel2ArrayList.get(0).getId());
                                            // Attached right after the article request is issued.
                                            // That request's callback calls notifyDataSetChanged
                                            // on articleListAdapter, so an adapter has to exist by
                                            // the time the callback runs.
                                            setAdapterArticle();
                                        } else {
                                            //call for level 3
                                            browseLevel2ArrayList.get(0).setSelected(true);
                                            makeAPICallLevel3(browseLevel2ArrayList.get(0).getId());
                                        }
                                    }
                                    setAdapter();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                                }
                            } else if (result != null && result.getHeaders().code() == 204) {
                                CommonFunction.showToast(mainActivity, result.getResult());
                            } else if (result != null && result.getHeaders().code() == 400) {
                                // no message shown for 400
                            } else if (result != null && result.getHeaders().code() == 404) {
                                CommonFunction.showToast(mainActivity, "");
                            } else if (result != null && result.getHeaders().code() == 401) {
                                // no message shown for 401
                            } else {
                                CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                            }
                        }
                    }
                }
        );
    }

    /**
     * Entry point for a level-3 fetch: checks the network first, otherwise shows a toast.
     */
    private void makeAPICallLevel3(String id) {
        if (CommonFunction.isNetworkAvailable(mainActivity)) {
            CallApiLevel3(id);
        } else {
            CommonFunction.showToast(mainActivity, "No Internet connection!");
        }
    }

    private void CallApiLevel3(String id) {
        String request = "https://content-api.example/Content/browse/v2/" + journalId + "/" + id;
        Communicator.addNewRequestGetUrl(mainActivity, request, new Communicator.customCallBack() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        if (result != null) {
                            if (result.getHeaders().code() == 200) {
                                try {
                                    CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());
                                    JSONObject resultJson = new JSONObject(result.getResult());

                                    JSONArray browseJsonArray = resultJson.getJSONArray("Response");

                                    // Unlike the level-2 list, the level-3 list is created lazily
                                    // and cleared on each successful response, so it holds only
                                    // the children of the node requested most recently.
                                    if (browseLevel3ArrayList == null) {
                                        browseLevel3ArrayList = new ArrayList<>();
                                    } else {
                                        browseLevel3ArrayList.clear();
                                    }

                                    for (int i = 0; i < browseJsonArray.length(); i++) {
                                        JSONObject jsonObject = browseJsonArray.getJSONObject(i);
                                        BrowseModel browseModel = new BrowseModel();
                                        browseModel.setId(jsonObject.optString("id"));
                                        browseModel.setTitle(jsonObject.optString("title"));
                                        browseModel.setLeaf(jsonObject.optBoolean("leaf"));
                                        browseModel.setType(jsonObject.optString("type"));
                                        browseLevel3ArrayList.add(browseModel);
                                    }
                                    // Which pane receives the list depends on the value of level3
                                    // when the response arrives; see setAdapterLevel3.
                                    setAdapterLevel3();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                                }
                            } else if (result != null && result.getHeaders().code() == 204) {
                                CommonFunction.showToast(mainActivity, result.getResult());
                            } else if (result != null && result.getHeaders().code() == 400) {
                                // no message shown for 400
                            } else if (result != null && result.getHeaders().code() == 404) {
                                CommonFunction.showToast(mainActivity, "");
                            } else if (result != null && result.getHeaders().code() == 401) {
                                // no message shown for 401
                            } else {
                                CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                            }
                        }
                    }
                }

        );

    }

    /**
     * Clears level3 before fetching, so the next setAdapterLevel3 call places a level-3 list in
     * the second pane. Callers choose the page: onClickBrowseArticleList and loadData reset page
     * to -1 for a fresh list, while onEvent leaves it alone so the following page is requested.
     */
    public void makeAPICallArticleList(String id) {
        level3 = false;
        if (CommonFunction.isNetworkAvailable(mainActivity)) {
            callApiArticleList(id);
        } else {
            CommonFunction.showToast(mainActivity, "No Internet connection!");
        }
    }

    public void callApiArticleList(String id) {
        // page is incremented before the request and copied into finalPage, so the callback knows
        // which page its response belongs to even if page changes meanwhile. Example: after
        // loadData, page goes from -1 to 0 and the path ends in /0/10.
        page++;
        String request = "https://content-api.example/Content/browse/articles/" + journalId + "/" + id + "/" + page + "/" + page_size;
        int finalPage = page;
        Communicator.addNewRequestGetUrl(mainActivity, request,
                new Communicator.customCallBack() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        if (result != null) {
                            if (result.getHeaders().code() == 200) {
                                try {
                                    // Only the response to page 0 replaces the list; later pages
                                    // append to it.
                                    if (finalPage == 0) {
                                        articleListArrayList.clear();
                                    }
                                    CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());
                                    // optJSONArray returns null when "Response" is absent; the
                                    // length call then throws into the catch, which shows the
                                    // error toast.
                                    JSONArray response = new JSONObject(result.getResult()).optJSONArray("Response");
                                    if (response.length() > 0) {
                                        isLastPage = false;
                                        for (int i = 0; i < response.length(); i++) {
                                            JSONObject jsonObject = response.optJSONObject(i);
                                            ArticleListModel articleListModel = new ArticleListModel();
                                            // Each field is set only when its key is present, so
                                            // absent keys leave the model's defaults untouched.
                                            if (jsonObject.has("id"))
                                                articleListModel.setId(jsonObject.optString("id"));
                                            if (jsonObject.has("category"))
                                                articleListModel.setCategory(jsonObject.optString("category"));
                                            if (jsonObject.has("article-title"))
                                                articleListModel.setTitle(Html.fromHtml(jsonObject.optString("article-title")).toString());
                                            if (jsonObject.has("isLocked"))
                                                articleListModel.setLocked(jsonObject.optBoolean("isLocked"));
                                            if (jsonObject.has("author")) {
                                                JSONArray authorJsonArray = jsonObject.optJSONArray("author");
                                                ArrayList<AuthorModel> authors = new ArrayList<>();
                                                String authorName;
                                                // Each author object becomes an AuthorModel with its
                                                // name. Its "degree" and "affil" arrays, when
                                                // present, are copied element by element into string
                                                // lists.
                                                for (int tagLoop = 0; tagLoop < authorJsonArray.length(); tagLoop++) {
                                                    final JSONObject authorJsonObject = authorJsonArray.optJSONObject(tagLoop);
                                                    AuthorModel author = new AuthorModel();
                                                    authorName = authorJsonObject.optString("name");
                                                    author.setAuthor_name(authorName);
                                                    if (authorJsonObject.has("degree")) {
                                                        JSONArray degreeJson = authorJsonObject.optJSONArray("degree");
                                                        String[] authordegreelist = new String[degreeJson.length()];
                                                        ArrayList<String> results = new ArrayList<String>();
                                                        for (int iloop = 0; iloop < degreeJson.length(); iloop++) {
                                                            authordegreelist[iloop] = degreeJson.optString(iloop);
                                                            results.add((authordegreelist[iloop]));
                                                        }
                                                        author.setAuthorDegreeList(results);
                                                    }
                                                    if (authorJsonObject.has("affil")) {
                                                        JSONArray affilJson = authorJsonObject.optJSONArray("affil");
                                                        String[] affils = new String[affilJson.length()];
                                                        ArrayList<String> results = new ArrayList<String>();
                                                        for (int kloop = 0; kloop < affilJson.length(); kloop++) {
                                                            affils[kloop] = affilJson.optString(kloop);
                                                            results.add((affils[kloop]));
                                                        }
                                                        author.setAuthorAffilList(results);
                                                    }
                                                    authors.add(author);
                                                }
                                                articleListModel.setAuthorList(authors);
                                            }
                                            if (jsonObject.has("published-date"))
                                                articleListModel.setPublish_date(jsonObject.optString("published-date"));
                                            if (jsonObject.has("publication"))
                                                articleListModel.setPublicationId(jsonObject.optString("publication"));
                                            if (jsonObject.has("publicationName")) {
                                                articleListModel.setPublication(jsonObject.optString("publicationName"));
                                                // Every entry that has a publication name overwrites
                                                // the toolbar title, so the title ends up with the
                                                // last such name in the page; initViews hides this
                                                // title view.
                                                tv_ToolBar_Title.setText(articleListModel.getPublication());
                                            }
                                            articleListArrayList.add(articleListModel);
                                        }
                                        // Compares the size of the accumulated list with
                                        // page_size. Example: a first page of 7 items gives 7 < 10
                                        // and sets isLastPage, while a first page of 10 gives 10,
                                        // which leaves it false.
                                        if (articleListArrayList.size() >= 0 && articleListArrayList.size() < page_size) {
                                            isLastPage = true;
                                        }
                                    } else {
                                        isLastPage = true;
                                    }
                                    // Runs for empty pages as well. If articleListAdapter is still
                                    // null, the NullPointerException goes to the catch and the
                                    // error toast is shown.
                                    articleListAdapter.notifyDataSetChanged();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                                }
                            } else if (result != null && result.getHeaders().code() == 204) {
                                CommonFunction.showToast(mainActivity, result.getResult());
                            } else if (result != null && result.getHeaders().code() == 400) {
                                CommonFunction.showToast(mainActivity, result.getResult());
                            } else if (result != null && result.getHeaders().code() == 404) {
                                CommonFunction.showToast(mainActivity, result.getResult());
                            } else if (result != null && result.getHeaders().code() == 401) {
                                // no message shown for 401
                            } else {
                                CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                            }
                        }
                    }
                }

        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adapters are rebuilt on resume only while HomeFragment.boolInit is set, and each rebuild
        // needs an existing adapter and a non-empty list. Because setAdapterLevel3 flips level3,
        // the pane the level-3 list lands in depends on the flag's current value.
        if (HomeFragment.boolInit) {
            if (browseListAdapter != null && browseLevel2ArrayList.size() > 0) {
                setAdapter();
            }
            if (CommonFunction.isTablet(mainActivity)) {
                if (browseListAdapter != null && browseLevel3ArrayList != null && browseLevel3ArrayList.size() > 0) {
                    setAdapterLevel3();
                }
                if (articleListAdapter != null && articleListArrayList.size() > 0) {
                    setAdapterArticle();
                }
            }
        }
    }

    @Override
    public void onEvent(String event) {
        // Called by ArticleListAdapter. page is not reset here, so this requests the next page for
        // the stored articleId.
        makeAPICallArticleList(articleId);
    }

    //RECYCLER VIEW CLICK LISTENER FOR BROWSE ARTICLE LIST
    @Override
    public void onClickBrowseArticleList(BrowseModel browseModel) {
        // If the level-3 list sits in the second pane, it is first moved into the main list, which
        // frees the second pane for the article list.
        if (level3)
            setAdapterLevel3();
        // Reset so that callApiArticleList requests page 0 and the clicked node's articles replace
        // the previous list.
        page = -1;
        makeAPICallArticleList(browseModel.getId());
        articleId = browseModel.getId();
        try {
            // Blocks the calling thread for half a second before the article adapter is attached;
            // an interruption is swallowed.
            Thread.sleep(500);
        } catch (Exception ex) {
        }
        setAdapterArticle();
    }

    //RECYCLER VIEW CLICK LISTENER FOR BROWSE LEVEL 2
    @Override
    public void onClickBrowseLevelTwo(BrowseModel browseModel) {
        // Clears the flag so that the children fetched by makeAPICallLevel3 go into the second
        // pane through BrowseLevelThreeAdapter.
        level3 = false;
        makeAPICallLevel3(browseModel.getId());
    }

    //CALL BACK IMPLEMENT
    @Override
    public void isCheckArticleslimit(boolean isCheckArticleslimit,int clickedPosition) {
       // When the limit check passes, the article at clickedPosition is fetched through the
       // adapter using its id and model, otherwise the limit dialog is shown. clickedPosition has
       // to be a valid index into articleListArrayList.
       if (isCheckArticleslimit) {
            articleListAdapter.makeAPICallGetArticle(articleListArrayList.get(clickedPosition).getId(),articleListArrayList.get(clickedPosition));
       } else {
           CommonFunction.callArticlesLimitDailog(mainActivity);
       }
    }

}
