/*
 * Shows the articles of one browse entry as a paged list, tinted with the current publication's
 * brand color. initViews reads the entry id, column title and browse mode from the fragment
 * arguments and the publication name, journal id and brand color from AppPreferences, styles the
 * toolbar and tab underline, starts loading page 0, then attaches an ArticleListAdapter that
 * shares articleListArrayList. Each response is parsed into ArticleListModel rows appended to that
 * list. The adapter asks for further pages through onEvent until isLastPage is set, and asks to
 * open a row through isCheckArticleslimit.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.adapters.ArticleListAdapter;
import com.evrinia.ash.helper.CheckArticlesLimit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleListFragment extends Fragment implements View.OnClickListener,ArticleListAdapter.EventListener,CheckArticlesLimit {
    private View rootView;
    private RecyclerView rv_browsecategory;
    private MainActivity mainActivity;
    private ArticleListAdapter articleListAdapter;
    private ArrayList<ArticleListModel> articleListArrayList;
    private ProgressDialog dialog;
    private AppPreferences appPref;
    private TextView tv_ToolBar_Back_Icon;
    private TextView tv_ToolBar_Browse;
    private TextView tv_ToolBar_Search_Icon;
    /**
     * articleId comes from the "articleId" argument and is the path segment after journalId in the
     * request URL; publication is the display name read from preferences.
     */
    private String publication = "", articleId = "";
    private String columnId = "";
    private String columnTitle = "";
    private String brand_color = "";
    private Toolbar browseToolbar;
    private TextView tv_ToolBar_Title;
    private TextView tv_ToolBar_publication;
    private boolean browseByColumn;
    private RelativeLayout rl_articleListFragment;
    /**
     * Static, so one flag is shared by every instance of this fragment; onEvent checks it before
     * fetching another page.
     */
    public static boolean isLastPage;
    /**
     * page is the zero-based index of the last page requested, starting at -1 so the first CallApi
     * increment asks for page 0; page_size is the item count per request and the last-page
     * threshold.
     */
    private int page = -1 , page_size =10;
    /**
     * Read from the PUBLICATION_ID preference; it is the first id segment of the request path.
     */
    private String journalId="";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_article_list, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws ClassCastException; it is used for
        // navigation, dialogs and preferences.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        browseToolbar = rootView.findViewById(R.id.include_BrowseFragment_toolbar);

        initViews();
    }

    private void initViews() {
        appPref = AppPreferences.getAppPreferences(mainActivity);
        Bundle bundle = getArguments();
        // Arguments and preference values are read only when arguments exist; otherwise the string
        // fields keep their initial values.
        if (bundle != null) {
            articleId = bundle.getString("articleId");
            columnId = bundle.getString("columnId");
            columnTitle = bundle.getString("columnTitle");
            publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
            journalId = appPref.getString(appPref.PUBLICATION_ID, "");
            brand_color = appPref.getString(appPref.BRAND_COLOR, "");
            // Color.parseColor accepts strings such as "#C14545" and throws
            // IllegalArgumentException on text it cannot parse, so the BRAND_COLOR preference must
            // hold a valid color.
            browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
            browseByColumn = bundle.getBoolean("browseByColumn");
        }
        articleListArrayList = new ArrayList<>();
        dialog = new ProgressDialog(mainActivity);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        rl_articleListFragment= rootView.findViewById(R.id.rl_BrowseLevel2Fragment);
        View viewTab = rootView.findViewById(R.id.viewTab);
        // Both tab underline views and the column title text use the same brand color as the
        // toolbar.
        viewTab.setBackgroundColor(Color.parseColor(brand_color));
        View viewTab1 = rootView.findViewById(R.id.viewTab1);
        viewTab1.setBackgroundColor(Color.parseColor(brand_color));
        TextView tv_ColumnTitle = rootView.findViewById(R.id.tv_tab_title);
        tv_ColumnTitle.setTextColor(Color.parseColor(brand_color));
        if (!columnTitle.equalsIgnoreCase(null)) {
            tv_ColumnTitle.setText(columnTitle);
        }
        rootView.findViewById(R.id.viewToolbar).setVisibility(View.GONE);
        // size the tab underline to the measured title width
        tv_ColumnTitle.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so this is the title's natural
        // width; it comes after setText so the width is that of the column title just set.
        int width = tv_ColumnTitle.getMeasuredWidth();
        tv_ColumnTitle.getMeasuredHeight();
        // The underline takes the measured title width and a fixed height from R.dimen.dl, so a
        // longer column title gets a longer underline.
        ViewGroup.LayoutParams params = viewTab.getLayoutParams();
        params.width = width;
        params.height = getResources().getDimensionPixelSize(R.dimen.dl);
        viewTab.setLayoutParams(params);

        tv_ToolBar_Title = rootView.findViewById(R.id.tv_ToolBar_Title);
        tv_ToolBar_publication = rootView.findViewById(R.id.tv_ToolBar_publication);
        rv_browsecategory = rootView.findViewById(R.id.rv_BrowseFragment);
        tv_ToolBar_Browse = rootView.findViewById(R.id.tv_ToolBar_Browse);
        rv_browsecategory.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both toolbar text views get the publication name; the title view is hidden next and
        // later overwritten from the response.
        if (!publication.equalsIgnoreCase(null)) {
            tv_ToolBar_publication.setText(publication);
            tv_ToolBar_Title.setText(publication);
        }
        tv_ToolBar_Title.setVisibility(View.GONE);
        tv_ToolBar_Back_Icon = rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        tv_ToolBar_Back_Icon.setTypeface(CommonFunction.getTypeFace(mainActivity));
        tv_ToolBar_Back_Icon.setOnClickListener(this);
        tv_ToolBar_Browse.setOnClickListener(this);
            // Browse and search icons are hidden, so their onClick cases do not fire while they
            // stay GONE.
            tv_ToolBar_Browse.setVisibility(View.GONE);
        tv_ToolBar_Search_Icon=rootView.findViewById(R.id.tv_ToolBar_Search_Icon);
        tv_ToolBar_Search_Icon.setTypeface(CommonFunction.getTypeFace(mainActivity));
        tv_ToolBar_Search_Icon.setOnClickListener(this);
        tv_ToolBar_Search_Icon.setVisibility(View.GONE);
        rootView.findViewById(R.id.viewToolbar).setVisibility(View.GONE);
        // Loading starts before setAdapter, and the response callback calls notifyDataSetChanged
        // on articleListAdapter, so it relies on setAdapter having run by the time a response
        // arrives.
        loadData();
        setAdapter();

    }

    private void loadData() {
        page = -1;
        // Clearing the shared static flag lets this instance page again even if an earlier
        // instance reached its last page.
        isLastPage=false;
        makeAPICall();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ToolBar_Back_Icon:
                mainActivity.onBackPressed();
                break;
            case R.id.tv_ToolBar_Browse:
                // go back two screens
                mainActivity.onBackPressed();
                mainActivity.onBackPressed();
                break;
            case R.id.tv_ToolBar_Search_Icon:
                // Pushes a new SearchFragment on top of this screen through the host activity.
                mainActivity.addFragment(new SearchFragment());
                break;

        }
    }
    private void setAdapter() {
        // The adapter gets the same list that CallApi fills, plus the publication name and brand
        // color for row display; this fragment is both its event listener and limit checker.
        articleListAdapter = new ArticleListAdapter(mainActivity, R.layout.article_list_row, articleListArrayList, publication, brand_color, browseByColumn,this,false,false,this);
        rv_browsecategory.setAdapter(articleListAdapter);
    }
    public void makeAPICall() {
        if (CommonFunction.isNetworkAvailable(mainActivity)) {
            CallApi();
        } else {
            // With no network an alert with empty title and message is shown; no request is made
            // and page is unchanged.
            CommonFunction.alertDialog(mainActivity, "", "");
        }

    }

    public void CallApi() {
        // Incremented before the URL is built: starting from -1, the first request is page 0.
        page++;
        // The path is journalId, articleId, page index and page size, so the third request ends in
        // /2/10.
        String url = "https://api.journal-app.example/Content/browse/articles/" +journalId+"/"+articleId+"/"+page+"/"+page_size;
        // A final copy lets the callback see the page this request was for, even if page has been
        // advanced by a later request.
        final int finalPage = page;
        Communicator.addNewRequestGetUrl(mainActivity, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                // No progress dialog is shown for these requests, and a null result is ignored.
                if (result != null) {
                    if (result.getHeaders().code() == 200) {
                        try {
                            // Only page 0 clears the old rows; later pages append.
                            if (finalPage==0){
                                articleListArrayList.clear();
                            }

                            CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());
                            JSONObject issueObject = new JSONObject(result.getResult());
                            JSONArray jsonArray = issueObject.optJSONArray("Response");
                            if (jsonArray.length() > 0) {
                                isLastPage = false;
                                for (int loop = 0; loop < jsonArray.length(); loop++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(loop);
                                    ArticleListModel articleListModel = new ArticleListModel();
                                    if (jsonObject.has("id")){
                                        articleListModel.setId(jsonObject.optString("id"));
                                    }
                                    if (jsonObject.has("category")){
                                        articleListModel.setCategory(jsonObject.optString("category"));
                                    }
                                    if (jsonObject.has("article-title")) {
                                        // Html.fromHtml turns the HTML title into plain text,
                                        // removing tags and decoding entities such as &amp; before
                                        // the title is stored.
                                        articleListModel.setTitle(Html.fromHtml(jsonObject.optString("article-title")).toString());
                                    }

                                    if (jsonObject.has("isLocked")){
                                        articleListModel.setLocked(jsonObject.optBoolean("isLocked"));
                                    }
                                    // Authors arrive as an array of objects with a name and
                                    // optional "degree" and "affil" string arrays, copied in order
                                    // into lists on one AuthorModel per author.
                                    if (jsonObject.has("author")) {
                                        JSONArray jsonAuthor = jsonObject.optJSONArray("author");
                                        ArrayList<AuthorModel> authorList = new ArrayList<>();
                                        for (int counter = 0; counter < jsonAuthor.length(); counter++) {
                                            JSONObject author = jsonAuthor.optJSONObject(counter);
                                            AuthorModel authorObject = new AuthorModel();
                                            authorObject.setAuthor_name(author.optString("name"));
                                            if (author.has("degree")) {
                                                JSONArray degree = author.optJSONArray("degree");
                                                String[] strings = new String[degree.length()];
                                                ArrayList<String> degreeList = new ArrayList<>();
                                                for (int i = 0; i < degree.length(); i++) {
                                                    strings[i] = degree.optString(i);
                                                    degreeList.add(strings[i]);
                                                }
                                                authorObject.setAuthorDegreeList(degreeList);
                                            }
                                            if (author.has("affil")) {
                                                JSONArray affil = author.optJSONArray("affil");
                                                String[] strings = new String[affil.length()];
                                                ArrayList<String> affilList = new ArrayList<>();
                                                for (int i = 0; i < affil.length(); i++) {
                                                    strings[i] = affil.optString(i);
                                                    affilList.add(strings[i]);
                                                }
                                                authorObject.setAuthorAffilList(affilList);
                                            }
                                            authorList.add(authorObject);
                                        }
                                        articleListModel.setAuthorList(authorList);
                                    }
                                    if (jsonObject.has("published-date")) {
                                        articleListModel.setPublish_date(jsonObject.optString("published-date"));
                                    }
                                    if (jsonObject.has("publication")) {
                                        articleListModel.setPublicationId(jsonObject.optString("publication"));
                                    }
                                    if (jsonObject.has("publicationName")) {
                                        articleListModel.setPublication(jsonObject.optString("publicationName"));
                                        // The toolbar title is overwritten for each row that has a
                                        // publicationName, so it ends up with the last such row's
                                        // value, though the view stays hidden.
                                        tv_ToolBar_Title.setText(articleListModel.getPublication());
                                    }

                                    articleListArrayList.add(articleListModel);

                                }

                                // This tests the whole accumulated list, not this page's count: a
                                // first page of 7 items gives 7 < 10 and marks the last page,
                                // while a first page of 10 does not.
                                if (articleListArrayList.size() >= 0 && articleListArrayList.size() < page_size ) {
                                    isLastPage = true;
                                }
                            } else {
                                isLastPage = true;
                            }
                                // Runs after both branches, so a page-0 response with an empty
                                // array still refreshes the view after the list was cleared.
                                articleListAdapter.notifyDataSetChanged();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            CommonFunction.showToast(mainActivity,"There is some error while processing your request ");
                        }
                    } else if (result != null && result.getHeaders().code() == 204) {
                        // A 204 status shows the response body text as the toast.
                        CommonFunction.showToast(mainActivity, result.getResult());

                    } else if (result == null || result.getHeaders().code() != 400) {
                        // 400 and 401 responses show no message
                        if (result != null && result.getHeaders().code() == 404) {
                            // A 404 shows a toast with empty text. 400 and 401 show nothing, and
                            // any status other than 200, 204, 400, 401 and 404 shows the generic
                            // error toast below.
                            CommonFunction.showToast(mainActivity,"");

                        } else if (result == null || result.getHeaders().code() != 401) {
                            CommonFunction.showToast(mainActivity,"There is some error while processing your request ");
                        }
                    }
                }
            }


        });


    }
    @Override
    public void onResume() {
        super.onResume();
        // When HomeFragment.boolInit is true and rows are already loaded, a new adapter is built
        // over the same list so the rows are bound again on return.
        if (HomeFragment.boolInit) {
            if (articleListAdapter != null && articleListArrayList.size() > 0) {
                setAdapter();
            }
        } else {
            if (appPref != null) {
            }
        }

    }

    @Override
    public void onEvent(String message) {
        // Called by the adapter to ask for more rows; once isLastPage is true this does nothing.
        if (!isLastPage) {
            makeAPICall();
        }
    }

    @Override
    public void isCheckArticleslimit(boolean isAllowed, int pos) {
        if (isAllowed) {
            // pos indexes articleListArrayList, the list the adapter shows. When allowed, the
            // adapter fetches the full article by that row's id; otherwise the article-limit
            // dialog is shown.
            articleListAdapter.makeAPICallGetArticle(articleListArrayList.get(pos).getId(), articleListArrayList.get(pos));
        } else {
            CommonFunction.callArticlesLimitDailog(mainActivity);
        }
    }
}
