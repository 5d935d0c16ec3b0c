/*
 * Shows a column's subcategories in one list and, on tablets, the paged articles of the selected
 * subcategory in a second list, all fetched as JSON over HTTP. onActivityCreated runs initViews,
 * which reads the column from the arguments and the publication settings from AppPreferences,
 * styles the screen with the brand color and requests the column's children. That callback fills
 * the category list, marks its first entry and requests that entry's first page of articles.
 * Paging is tracked by page, articleId and the static isLastPage, and onEvent asks for the next
 * page. Taps from BrowseListAdapter either reload the children of a category or restart paging for
 * another one.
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
 * This fragment made to show Categories of level-2 and level-3.
 */
public class BrowseLevel2TabletFragment extends Fragment implements View.OnClickListener, ArticleListAdapter.EventListener,
        BrowseListAdapter.BrowseListener, CheckArticlesLimit {

    /**
     * Set in onAttach by casting the host, so a host that is not MainActivity makes onAttach throw
     * ClassCastException. Every network call, dialog and toast uses it.
     */
    private MainActivity mainActivity;
    private View rootView;
    /**
     * rv_browsecategory shows whichever category list was set last. rv_BrowseFragmentLevel3 is
     * looked up only on tablets and holds the article list, not categories.
     */
    private RecyclerView rv_browsecategory, rv_BrowseFragmentLevel3;
    /**
     * Level 2 entries come from CallApi and level 3 entries from CallApiLevel3.
     * browseLevel3ArrayList and articleListArrayList are created only when isTablet is true, and
     * the level-3 and article callbacks write into them.
     */
    private ArrayList<BrowseModel> browseLevel2ArrayList, browseLevel3ArrayList;
    private ArrayList<ArticleListModel> articleListArrayList;
    private BrowseListAdapter browseListAdapter;
    private BrowseLevelThreeAdapter browseLevelThreeAdapter;
    /**
     * Always 2 here, and passed to each BrowseListAdapter, including the one built from level-3
     * entries.
     */
    private int subcategoryLevel = 2;
    private TextView tv_ToolBar_Title, tv_ToolBar_publication, tv_ToolBar_Browse;
    private TextView tv_ToolBar_Back_Icon, tv_ToolBar_Search_Icon;
    private Toolbar browseToolbar;
    private String publication = "", columnId = "", columnTitle = "", brandColor = "", journalId = "";
    private ProgressDialog dialog;
    private AppPreferences appPref;
    private RelativeLayout rl_BrowseLevel2Fragment;
    /**
     * Static, so both flags are shared by every instance of this fragment and reachable from other
     * classes. isLastPage is reset when a new category starts loading and is then set from each
     * article page's size. level3 is cleared before each article request and read in
     * onClickBrowseArticleList.
     */
    public static boolean isLastPage, level3;
    /**
     * page holds the last requested article page, and -1 means none. Because callApiArticleList
     * pre-increments, the next request after a reset asks for page 0 and clears the list.
     * page_size is both the requested count and the threshold for isLastPage.
     */
    private int page = -1, page_size = 10;
    private ArticleListAdapter articleListAdapter;
    private boolean browseByColumn;
    /**
     * Static id of the category whose articles are being paged. onEvent requests the next page for
     * it, so it must be updated whenever a different category is shown.
     */
    private static String articleId = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only inflates here; views are looked up in initViews once the host activity exists.
        rootView = inflater.inflate(R.layout.fragment_browse_level2, container, false);

        return rootView;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mainActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The toolbar must be found before initViews, which colors it when arguments are present.
        browseToolbar = (Toolbar) rootView.findViewById(R.id.include_BrowseFragment_toolbar);
        initViews();
    }

    private void initViews() {

        appPref = AppPreferences.getAppPreferences(mainActivity);

        // The parseColor calls below run whether or not arguments were given, so the screen
        // expects columnId and columnTitle in its arguments and a brand color in preferences.
        Bundle mBundle = getArguments();
        if (mBundle != null) {

            columnId = mBundle.getString("columnId");

            columnTitle = mBundle.getString("columnTitle");

            publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");

            journalId = appPref.getString(appPref.PUBLICATION_ID, "");

            brandColor = appPref.getString(appPref.BRAND_COLOR, "");

            browseToolbar.setBackgroundColor(Color.parseColor(brandColor));
        }

        browseLevel2ArrayList = new ArrayList<BrowseModel>();

        dialog = new ProgressDialog(mainActivity);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        rl_BrowseLevel2Fragment = (RelativeLayout) rootView.findViewById(R.id.rl_BrowseLevel2Fragment);
        View viewTab = rootView.findViewById(R.id.viewTab);
        viewTab.setBackgroundColor(Color.parseColor(brandColor));
        View viewTab1 = rootView.findViewById(R.id.viewTab1);
        viewTab1.setBackgroundColor(Color.parseColor(brandColor));
        TextView tv_tab_title = (TextView) rootView.findViewById(R.id.tv_tab_title);
        tv_tab_title.setTextColor(Color.parseColor(brandColor));
        tv_tab_title.setText(columnTitle);

        // Size the tab underline to the measured width of the title
        tv_tab_title.measure(0, 0);
        // measure(0, 0) passes an UNSPECIFIED spec on both axes, so the width is the title's
        // natural width, independent of the parent's size.
        int textWidth = tv_tab_title.getMeasuredWidth();
        tv_tab_title.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = viewTab.getLayoutParams();
        layoutParams.width = textWidth;
        // The height comes from the R.dimen.dl resource; only the width follows the title.
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dl);
        viewTab.setLayoutParams(layoutParams);

        tv_ToolBar_Title = (TextView) rootView.findViewById(R.id.tv_ToolBar_Title);
        tv_ToolBar_publication = (TextView) rootView.findViewById(R.id.tv_ToolBar_publication);
        rv_browsecategory = (RecyclerView) rootView.findViewById(R.id.rv_BrowseFragment);
        tv_ToolBar_Browse = (TextView) rootView.findViewById(R.id.tv_ToolBar_Browse);
        DividerItemDecoration itemDecor = new DividerItemDecoration(mainActivity, DividerItemDecoration.VERTICAL);
        rv_browsecategory.addItemDecoration(itemDecor);
        rv_browsecategory.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The level-3 list and both backing lists are created only on tablets, and the callbacks
        // that fill them later rely on this branch having run.
        if (CommonFunction.isTablet(mainActivity)) {
            rv_BrowseFragmentLevel3 = (RecyclerView) rootView.findViewById(R.id.rv_BrowseFragmentLevel3);
            rv_BrowseFragmentLevel3.setLayoutManager(new LinearLayoutManager(getActivity()));
            browseLevel3ArrayList = new ArrayList<BrowseModel>();
            articleListArrayList = new ArrayList<ArticleListModel>();
        }
        View view = rootView.findViewById(R.id.viewToolbar);
        view.setVisibility(View.GONE);
        tv_ToolBar_publication.setText(publication);
        tv_ToolBar_Title.setVisibility(View.GONE);
        tv_ToolBar_Back_Icon = (TextView) rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        tv_ToolBar_Back_Icon.setTypeface(CommonFunction.getTypeFace(mainActivity));
        tv_ToolBar_Back_Icon.setOnClickListener(this);
        tv_ToolBar_Browse.setOnClickListener(this);
        tv_ToolBar_Search_Icon = (TextView) rootView.findViewById(R.id.tv_ToolBar_Search_Icon);
        tv_ToolBar_Search_Icon.setTypeface(CommonFunction.getTypeFace(mainActivity));
        tv_ToolBar_Search_Icon.setVisibility(View.GONE);
        rootView.findViewById(R.id.viewToolbar).setVisibility(View.GONE);
        // Starts the first request, for the children of the column passed in the arguments.
        loadDataCallLevel3(columnId);
    }

    private void loadDataCallLevel3(String id) {
        // Resetting page and isLastPage here makes the first article request for the new children
        // start again at page 0 and replace the old list.
        page = -1;
        isLastPage = false;
        makeAPICallLevel3(id);
    }

    private void setAdapterArticle() {
        // Builds a new adapter over the same articleListArrayList each time. Later pages reach the
        // screen through notifyDataSetChanged in callApiArticleList, which dereferences
        // articleListAdapter.
        articleListAdapter = new ArticleListAdapter(mainActivity, R.layout.article_list_row, articleListArrayList,
                publication, brandColor, browseByColumn, this, false, false, this);
        rv_BrowseFragmentLevel3.setAdapter(articleListAdapter);
    }

    private void setAdapter() {
        // With an empty list the previous adapter stays in place instead of being replaced.
        if (browseLevel2ArrayList.size() > 0) {
            browseListAdapter = new BrowseListAdapter(mainActivity, R.layout.browse_level2_row, browseLevel2ArrayList, publication, brandColor,
                    subcategoryLevel, journalId, columnId, null, this, false);
            rv_browsecategory.setAdapter(browseListAdapter);
        }
    }

    private void setAdapterLevel3() {
        if (browseLevel3ArrayList.size() > 0) {
            // Uses the same field and RecyclerView as setAdapter, so the level-3 list replaces the
            // level-2 list on screen.
            browseListAdapter = new BrowseListAdapter(mainActivity, R.layout.browse_level2_row, browseLevel3ArrayList, publication, brandColor,
                    subcategoryLevel, journalId, columnId, null, this, false);
            rv_browsecategory.setAdapter(browseListAdapter);
        }
        // Loads articles for the first entry, the one marked selected in CallApiLevel3, and keeps
        // its id for onEvent's next pages. With an empty list get(0) throws
        // IndexOutOfBoundsException.
        articleId = browseLevel3ArrayList.get(0).getId();
        makeAPICallArticleList(articleId);
        setAdapterArticle();
    }

    @Override
    public void onClick(View v) {
        // Back and Browse both leave the screen through the activity's back handling.
        switch (v.getId()) {
            case R.id.tv_ToolBar_Back_Icon:
                mainActivity.onBackPressed();
                break;
            case R.id.tv_ToolBar_Browse:
                mainActivity.onBackPressed();
                break;
            default:
                break;
        }
    }

    private void makeAPICall() {

        // When offline, no request is made and an alert dialog is shown instead.
        if (CommonFunction.isNetworkAvailable(mainActivity)) {
            CallApi();
        } else {
            CommonFunction.alertDialog(mainActivity, "", "");
        }
    }

    /**
     * method is used to call level 2 categories.
     */
    private void CallApi() {
        // The path joins journalId and columnId, so both must be set from preferences and
        // arguments before this runs.
        String path = "https://content-api.example/Content/browse/v2/" + journalId + "/" + columnId;
        Communicator.addNewRequestGetUrl(mainActivity, path, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                // A null result ends the callback silently, and the exception parameter e is not
                // read.
                if (result != null) {
                    if (result.getHeaders().code() == 200) {
                        try {
                            CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());

                            String message = result.getResult();
                            JSONObject jo_response = new JSONObject(message);
                            JSONArray jsonArray = jo_response.getJSONArray("Response");
                            JSONObject jsonObject;

                            // Appends without clearing, so each successful call adds to the
                            // entries already in browseLevel2ArrayList.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                jsonObject = jsonArray.getJSONObject(j);
                                BrowseModel browseModel = new BrowseModel();
                                browseModel.setId(jsonObject.optString("id"));
                                browseModel.setTitle(jsonObject.optString("title"));
                                browseModel.setLeaf(jsonObject.optBoolean("leaf"));
                                browseModel.setType(jsonObject.optString("type"));
                                browseLevel2ArrayList.add(browseModel);
                            }

                            // On tablets the first entry is auto-selected when it has children:
                            // its id becomes articleId and its children are requested, which in
                            // turn loads their articles. An empty Response array makes get(0)
                            // throw, and the catch below then shows the generic error toast.
                            if (CommonFunction.isTablet(mainActivity)) {
                                if (!browseLevel2ArrayList.get(0).isLeaf()) {
                                    articleId = browseLevel2ArrayList.get(0).getId();
                                    browseLevel2ArrayList.get(0).setSelected(true);
                                    makeAPICallLevel3(browseLevel2ArrayList.get(0).getId());
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                        }
                    } else if (result != null && result.getHeaders().code() == 204) {
                        CommonFunction.showToast(mainActivity, result.getResult());
                    } else if (result != null && result.getHeaders().code() == 400) {

                    } else if (result != null && result.getHeaders().code() == 404) {
                        CommonFunction.showToast(mainActivity, "");
                    } else if (result != null && result.getHeaders().code() == 401) {

                    } else {
                        CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                    }
                }
            }
        });
    }

    private void makeAPICallLevel3(String id) {

        // Unlike makeAPICall, the offline case here shows a toast rather than a dialog.
        if (CommonFunction.isNetworkAvailable(mainActivity)) {
            CallApiLevel3(id);
        } else {
            CommonFunction.showToast(mainActivity, "No Internet connection!");
        }
    }


    /**
     * method is used to call level 3 categories.
     */
    private void CallApiLevel3(String categoryId) {

        // Uses the same endpoint as CallApi with the category id in place of columnId, so the
        // response has the same shape and is parsed the same way.
        String path = "https://content-api.example/Content/browse/v2/" + journalId + "/" + categoryId;
        Communicator.addNewRequestGetUrl(mainActivity, path, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                if (result != null) {
                    if (result.getHeaders().code() == 200) {
                        try {
                            CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());
                            String message = result.getResult();
                            JSONObject jo_response = new JSONObject(message);
                            JSONArray jsonArray = jo_response.getJSONArray("Response");
                            JSONObject jsonObject;
                            // Cleared before parsing, so each selected category replaces the
                            // previous children rather than adding to them. A parse failure midway
                            // leaves a partial list.
                            browseLevel3ArrayList.clear();

                            for (int j = 0; j < jsonArray.length(); j++) {

                                jsonObject = jsonArray.getJSONObject(j);
                                BrowseModel browseModel = new BrowseModel();
                                browseModel.setId(jsonObject.optString("id"));
                                browseModel.setTitle(jsonObject.optString("title"));
                                browseModel.setLeaf(jsonObject.optBoolean("leaf"));
                                browseModel.setType(jsonObject.optString("type"));
                                browseLevel3ArrayList.add(browseModel);

                            }
                            // Marks the first child, which is the entry whose articles
                            // setAdapterLevel3 loads.
                            if (browseLevel3ArrayList != null && browseLevel3ArrayList.size() != 0)
                                browseLevel3ArrayList.get(0).setSelected(true);
                            // Runs only after a 200 response has been parsed. setAdapterLevel3
                            // also starts the article request, so selecting a category loads both
                            // its children and the first child's articles.
                            setAdapterLevel3();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                        }
                    } else if (result != null && result.getHeaders().code() == 204) {
                        CommonFunction.showToast(mainActivity, result.getResult());
                    } else if (result != null && result.getHeaders().code() == 400) {

                    } else if (result != null && result.getHeaders().code() == 404) {
                        CommonFunction.showToast(mainActivity, "");
                    } else if (result != null && result.getHeaders().code() == 401) {

                    } else {
                        CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                    }
                }
            }
        });
    }

    public void makeAPICallArticleList(String id) {
        // Clears the static level3 flag on every article request, so onClickBrowseArticleList
        // skips its rebuild unless the flag is set again.
        level3 = false;
        if (CommonFunction.isNetworkAvailable(mainActivity)) {
            callApiArticleList(id);
        } else {
            CommonFunction.showToast(mainActivity, "No Internet connection!");
        }
    }

    public void callApiArticleList(String id) {
        // Pre-increments: after a reset, page goes from -1 to 0, and each onEvent call then asks
        // for 1, 2 and so on. The number advances even when the request later fails, so a failed
        // page is not requested again.
        page++;
        String url = "https://content-api.example/Content/browse/articles/" + journalId + "/" + id + "/" +
                page + "/" + page_size;
        // Copied into a final local so the callback checks the page it actually requested, even if
        // page has changed by the time the response arrives.
        final int finalPage = page;
        Communicator.addNewRequestGetUrl(mainActivity, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {


                if (result != null) {
                    if (result.getHeaders().code() == 200) {
                        try {
                            // Only the first page clears the list; later pages append, so the
                            // adapter shows every page loaded so far.
                            if (finalPage == 0) {
                                articleListArrayList.clear();
                            }
                            CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());
                            String message = result.getResult();
                            JSONObject jo_response = new JSONObject(message);
                            JSONArray jArray = jo_response.optJSONArray("Response");
                            JSONObject jObject;
                            // optJSONArray returns null when "Response" is missing or is not an
                            // array, and length() then throws into the catch below.
                            if (jArray.length() > 0) {
                                isLastPage = false;
                                for (int i = 0; i < jArray.length(); i++) {
                                    jObject = jArray.optJSONObject(i);
                                    ArticleListModel articleListModel = new ArticleListModel();
                                    // Each field is set only when its key is present, so an absent
                                    // key leaves the model's default.
                                    if (jObject.has("id"))
                                        articleListModel.setId(jObject.optString("id"));
                                    if (jObject.has("category"))
                                        articleListModel.setCategory(jObject.optString("category"));
                                    if (jObject.has("article-title"))
                                        articleListModel.setTitle(Html.fromHtml(jObject.optString("article-title")).toString());
                                    if (jObject.has("isLocked"))
                                        articleListModel.setLocked(jObject.optBoolean("isLocked"));
                                    // Authors keep their response order. Degrees and affiliations
                                    // are copied only when their keys exist.
                                    if (jObject.has("author")) {

                                        JSONArray authorJSON = jObject.optJSONArray("author");

                                        ArrayList<AuthorModel> authorModelArrayList = new ArrayList<AuthorModel>();

                                        for (int k = 0; k < authorJSON.length(); k++) {
                                            JSONObject authorObject = authorJSON.optJSONObject(k);

                                            AuthorModel authorModel = new AuthorModel();

                                            authorModel.setAuthor_name(authorObject.optString("name"));

                                            if (authorObject.has("degree")) {

                                                JSONArray degreeJsonArray = authorObject.optJSONArray("degree");

                                                String[] degreeArray = new String[degreeJsonArray.length()];

                                                ArrayList<String> degreeList = new ArrayList<String>();

                                                for (int j = 0; j < degreeJsonArray.length(); j++) {

                                                    degreeArray[j] = degreeJsonArray.optString(j);

                                                    degreeList.add(degreeArray[j]);

                                                }
                                                authorModel.setAuthorDegreeList(degreeList);
                                            }
                                            if (authorObject.has("affil")) {

                                                JSONArray affilJsonArray = authorObject.optJSONArray("affil");

                                                String[] affilArray = new String[affilJsonArray.length()];

                                                ArrayList<String> affilList = new ArrayList<String>();

                                                for (int j = 0; j < affilJsonArray.length(); j++) {

                                                    affilArray[j] = affilJsonArray.optString(j);

                                                    affilList.add(affilArray[j]);

                                                }
                                                authorModel.setAuthorAffilList(affilList);
                                            }
                                            authorModelArrayList.add(authorModel);
                                        }
                                        articleListModel.setAuthorList(authorModelArrayList);
                                    }
                                    if (jObject.has("published-date"))
                                        articleListModel.setPublish_date(jObject.optString("published-date"));
                                    if (jObject.has("publication"))
                                        articleListModel.setPublicationId(jObject.optString("publication"));
                                    if (jObject.has("publicationName")) {
                                        articleListModel.setPublication(jObject.optString("publicationName"));
                                        // The toolbar title takes the publication name of each
                                        // article that has one, so the last such article in the
                                        // page wins.
                                        tv_ToolBar_Title.setText(articleListModel.getPublication());
                                    }
                                    articleListArrayList.add(articleListModel);
                                }
                                // The test uses the total list size, not the count for this page.
                                // With page_size 10, a first page of 4 gives 4 and sets
                                // isLastPage. Pages of 10 and then 3 give 13 and leave it false,
                                // and the next empty page then sets it in the else branch.
                                if (articleListArrayList.size() >= 0 && articleListArrayList.size() < page_size) {
                                    isLastPage = true;

                                }
                            } else {
                                isLastPage = true;
                            }
                            // Dereferences the adapter created by setAdapterArticle; this one
                            // refresh covers both the cleared and the appended cases.
                            articleListAdapter.notifyDataSetChanged();


                        } catch (Exception ex) {
                            ex.printStackTrace();
                            CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                        }
                    } else if (result != null && result.getHeaders().code() == 204) {
                        CommonFunction.showToast(mainActivity, result.getResult());
                    } else if (result != null && result.getHeaders().code() == 400) {
                        CommonFunction.showToast(mainActivity, result.getResult());
                    } else if (result != null && result.getHeaders().code() == 404) {
                        CommonFunction.showToast(mainActivity, result.getResult());
                    } else if (result != null && result.getHeaders().code() == 401) {

                    } else {
                        CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets paging so the next article request starts at page 0 and replaces the list.
        page = -1;
        // Adapters are rebuilt only when HomeFragment.boolInit is true and an adapter already
        // exists. Each step overwrites the previous category adapter, so when both lists are
        // filled the level-3 list ends up shown, and setAdapterLevel3 also re-requests the first
        // child's articles.
        if (HomeFragment.boolInit) {
            if (browseListAdapter != null) {
                if (browseLevel2ArrayList.size() > 0)
                    setAdapter();
            }

            // Checks browseListAdapter again because both category lists share that field.
            if (browseListAdapter != null) {
                if (browseLevel3ArrayList.size() > 0)
                    setAdapterLevel3();
            }

            if (articleListAdapter != null) {
                if (articleListArrayList.size() > 0)
                    setAdapterArticle();
            }

        }
    }


    @Override
    public void onEvent(String value) {
        // Requests the next page for the category in articleId; the value argument is not used.
        makeAPICallArticleList(articleId);
    }

    @Override
    public void onClickBrowseArticleList(BrowseModel browseLevelTwo) {
        // When level3 is set, the category list is first rebuilt from browseLevel3ArrayList, which
        // also starts a request for that list's first entry.
        if (level3)
            setAdapterLevel3();
        // Paging restarts for the tapped category. page goes back to -1 and articleId is updated
        // so onEvent pages this category; then the first page is requested and a new article
        // adapter is attached.
        page = -1;
        articleId = browseLevelTwo.getId();
        makeAPICallArticleList(browseLevelTwo.getId());
        setAdapterArticle();
    }

    @Override
    public void onClickBrowseLevelTwo(BrowseModel browseLevelTwo) {
        // Only the children are requested here; the first child's articles follow through
        // CallApiLevel3 and setAdapterLevel3.
        level3 = false;
        makeAPICallLevel3(browseLevelTwo.getId());
    }

    @Override
    public void isCheckArticleslimit(boolean TrueOrFalse, int pos) {
        // pos indexes articleListArrayList, so it must be a position in the list the adapter was
        // built on. When the limit check passes, the adapter fetches that article; otherwise the
        // articles-limit dialog is shown.
        if (TrueOrFalse)
            articleListAdapter.makeAPICallGetArticle(articleListArrayList.get(pos).getId(), articleListArrayList.get(pos));
        else {
            CommonFunction.callArticlesLimitDailog(mainActivity);
        }
    }
}
