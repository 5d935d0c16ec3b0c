/*
 * Shows a paged list of articles for one journal, either most read or most cited depending on the
 * "more_title" argument. Once the host activity is attached, onActivityCreated builds the views
 * from stored preferences, starts page 0 through loadData, and binds an ArticleListAdapter to the
 * shared articleListArrayList. Each callApi advances page and requests page_size items, and its
 * callback parses the JSON reply into ArticleListModel objects appended to that same list before
 * refreshing the adapter. onEvent asks for the next page until isLastPage is set, and
 * isCheckArticleslimit either opens a tapped article through the adapter or shows the limit
 * dialog.
 */
package com.evrinia.ash.Fragments;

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
import android.widget.TextView;

import com.koushikdutta.ion.Response;
import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.ArticleListModel;
import com.evrinia.ash.Models.AuthorModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.adapters.ArticleListAdapter;
import com.evrinia.ash.helper.CheckArticlesLimit;
import com.evrinia.ash.helper.FragmentLifecycle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MostReadnCitedFragment extends Fragment implements View.OnClickListener, FragmentLifecycle, ArticleListAdapter.EventListener, CheckArticlesLimit {
    private View rootView;
    private RecyclerView rv_EditionFragment;
    private ArrayList<ArticleListModel> articleListArrayList;
    private Context context;
    private Toolbar browseToolbar;
    private TextView tv_ToolBar_Title, tvBack;
    private AppPreferences appPref;
    private String current_issue_id = "", publication = "", journalId = "", brand_color = "";
    private ArticleActivity articleActivity;
    private MainActivity mainActivity;
    private ArticleListAdapter articleListAdapter;
    /**
     * Serves both as the toolbar title switch and as a path segment of the feed URL, so the same
     * value picks the title and the data.
     */
    private String more_title = "";
    private boolean isFragmentLoaded = false;
    /**
     * Starts at -1 because callApi increments before building the URL, so the first request asks
     * for page 0.
     */
    private int page = -1;
    /**
     * Per instance, so Most Read and Most Cited page apart; onEvent stops fetching once a response
     * marks the end.
     */
    public boolean isLastPage = false;
    /**
     * Used both as the requested item count in the URL and as the threshold for deciding the last
     * page.
     */
    private int page_size = 10;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mostread_cited, container, false);
        return rootView;
    }

    /**
     * The "articleActivity" argument decides the host: true casts the context to ArticleActivity,
     * anything else casts it to MainActivity, and a host of the other type makes the cast throw
     * ClassCastException. Only one of articleActivity and mainActivity is set, so mainActivity
     * stays null under ArticleActivity, which the response callback checks before hiding the
     * keyboard.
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

    /**
     * The order matters: initViews reads journalId and more_title, which the URL needs, and
     * creates articleListArrayList, which setAdapter binds. The response callback dereferences
     * articleListAdapter, so setAdapter must have run before any reply arrives.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
        setAdapter();
    }

    private void initViews() {
        appPref = AppPreferences.getAppPreferences(context);
        browseToolbar = rootView.findViewById(R.id.include_MostReadCitedFragment_toolbar);
        tvBack = rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
        journalId = appPref.getString(appPref.PUBLICATION_ID, "");
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");
        current_issue_id = appPref.getString(appPref.CURRENT_ISSUE_ID, "");

        articleListArrayList = new ArrayList<>();
        rv_EditionFragment = rootView.findViewById(R.id.rv_MostReadCitedFragment_rss);
        tv_ToolBar_Title = rootView.findViewById(R.id.tv_ToolBar_Title);
        tvBack = rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        tvBack.setTypeface(CommonFunction.getTypeFace(context));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
        // brand color must already be stored before this fragment opens.
        browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
        tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.white));
        tvBack.setTextColor(getResources().getColor(R.color.white));
        rv_EditionFragment.setLayoutManager(new LinearLayoutManager(getActivity()));

        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments exist, "more_title" is required: a missing key gives null and
            // equalsIgnoreCase then throws. Any value other than "MostRead", in any letter case,
            // gets the "Most Cited" title.
            more_title = bundle.getString("more_title");

            if (more_title.equalsIgnoreCase("MostRead")) {
                tv_ToolBar_Title.setText("Most Read");
            } else {
                tv_ToolBar_Title.setText("Most Cited");
            }

        }

        // Forwards to onClick so the back icon follows the same host-activity check as any other
        // click routed there.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MostReadnCitedFragment.this.onClick(v);
            }
        });
    }

    /**
     * Resets paging so the next callApi requests page 0. The callback then clears the list, so a
     * reload replaces the rows instead of appending to them.
     */
    private void loadData() {
        page = -1;
        isLastPage = false;
        makeAPICall();
    }

    /**
     * With no network only the alert is shown and callApi is skipped, so page is left unchanged.
     */
    public void makeAPICall() {
        if (CommonFunction.isNetworkAvailable(context)) {
            callApi();
        } else {
            CommonFunction.alertDialog(context, "", "");
        }
    }

    private void setAdapter() {
        articleListAdapter = new ArticleListAdapter(context, R.layout.article_list_row, articleListArrayList, publication, brand_color, false, this, false, false, this);
        rv_EditionFragment.setAdapter(articleListAdapter);
    }

    /**
     * page advances before the request is sent, whatever its outcome. Example: the first call
     * moves -1 to 0 and requests journalId/MostRead/0/10.
     */
    public void callApi() {

        page++;

        String url = "https://feeds-api.example/Content/Feeds/" + journalId + "/" + more_title + "/" + page + "/" + page_size;

        {

            // Captures the page number at send time, because the anonymous callback needs an
            // effectively final value and later calls may change page before this reply arrives.
            final int finalPage = page;
            Communicator.addNewRequestGetUrl(context, url, new Communicator.customCallBack() {
                @Override
                public void onCompleted(Exception e, Response<String> result) {
                    // A null result falls through every branch, so nothing is shown.
                    if (result != null) {
                        if (result.getHeaders().code() == 200) {
                            try {
                                if (finalPage == 0) {
                                    articleListArrayList.clear();
                                }
                                if (mainActivity != null) {
                                    CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());
                                }
                                JSONObject responseJson = new JSONObject(result.getResult());
                                // optJSONArray returns null when "Response" is missing or not an
                                // array. The length call then throws, and the catch block below
                                // turns that into the generic error toast.
                                JSONArray articleArray = responseJson.optJSONArray("Response");

                                if (articleArray.length() > 0) {
                                    isLastPage = false;
                                    for (int i = 0; i < articleArray.length(); i++) {
                                        JSONObject jsonObject = articleArray.optJSONObject(i);
                                        ArticleListModel articleListModel = new ArticleListModel();
                                        // Each field is copied only when its key is present, so
                                        // missing keys leave the model's defaults.
                                        if (jsonObject.has("id")) {
                                            articleListModel.setId(jsonObject.optString("id"));
                                        }

                                        if (jsonObject.has("web-url")) {
                                            articleListModel.setWeb_url(jsonObject.optString("web-url"));
                                        }
                                        if (jsonObject.has("category")) {
                                            articleListModel.setCategory(jsonObject.optString("category"));
                                        }

                                        if (jsonObject.has("article-title")) {
                                            // Html.fromHtml strips tags and decodes entities
                                            // before storing the title, e.g. "A &amp; B" becomes
                                            // "A & B".
                                            articleListModel.setTitle(Html.fromHtml(jsonObject.optString("article-title")).toString());
                                        }

                                        if (jsonObject.has("isLocked")) {
                                            articleListModel.setLocked(jsonObject.optBoolean("isLocked"));
                                        }

                                        if (jsonObject.has("author")) {
                                            JSONArray jsonArray = jsonObject.optJSONArray("author");

                                            ArrayList<AuthorModel> authorModelArrayList = new ArrayList<>();
                                            // Every author gets a name, because optString returns
                                            // "" when "name" is absent. Degrees and affiliations
                                            // are set only when their keys exist.
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                JSONObject jsonAuthor = jsonArray.optJSONObject(j);
                                                AuthorModel authorModel = new AuthorModel();
                                                authorModel.setAuthor_name(jsonAuthor.optString("name"));
                                                if (jsonAuthor.has("degree")) {
                                                    JSONArray degreeArray = jsonAuthor.optJSONArray("degree");

                                                    String[] degree = new String[degreeArray.length()];

                                                    ArrayList<String> authorDegreeList = new ArrayList<>();

                                                    for (int i1 = 0; i1 < degreeArray.length(); i1++) {
                                                        degree[i1] = degreeArray.optString(i1);
                                                        authorDegreeList.add(degree[i1]);
                                                    }

                                                    authorModel.setAuthorDegreeList(authorDegreeList);
                                                }
                                                if (jsonAuthor.has("affil")) {
                                                    JSONArray affilArray = jsonAuthor.optJSONArray("affil");

                                                    String[] affil = new String[affilArray.length()];

                                                    ArrayList<String> authorAffilList = new ArrayList<>();

                                                    for (int i1 = 0; i1 < affilArray.length(); i1++) {
                                                        affil[i1] = affilArray.optString(i1);
                                                        authorAffilList.add(affil[i1]);
                                                    }

                                                    authorModel.setAuthorAffilList(authorAffilList);
                                                }

                                                authorModelArrayList.add(authorModel);
                                            }

                                            articleListModel.setAuthorList(authorModelArrayList);
                                        }

                                        if (jsonObject.has("published-date")) {
                                            articleListModel.setPublish_date(jsonObject.optString("published-date"));
                                        }

                                        if (jsonObject.has("pdfAvailable")) {
                                            articleListModel.setPdfAvailable(jsonObject.optBoolean("pdfAvailable"));
                                        }

                                        if (jsonObject.has("publication")) {
                                            articleListModel.setPublicationId(jsonObject.optString("publication"));
                                        }

                                        if (jsonObject.has("publicationName")) {
                                            articleListModel.setPublication(jsonObject.optString("publicationName"));
                                        }

                                        articleListArrayList.add(articleListModel);
                                    }

                                    // Compares the whole accumulated list, not just this page,
                                    // with page_size. Example: page 0 brings 7 items, 7 < 10 sets
                                    // isLastPage. Page 0 brings 10 and page 1 brings 3, so the
                                    // size is 13 and the flag stays false. The next onEvent then
                                    // requests page 2, and an empty reply there sets it in the
                                    // else branch.
                                    if (articleListArrayList.size() >= 0 && articleListArrayList.size() < page_size) {
                                        isLastPage = true;
                                    }
                                } else {
                                    isLastPage = true;
                                }

                                // The adapter is refreshed only when the list holds at least one
                                // article.
                                if (articleListArrayList.size() > 0) {
                                    articleListAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                CommonFunction.showToast(context, "There is some error while processing your request ");
                            }
                        } else if (result != null && result.getHeaders().code() == 204) {
                            CommonFunction.showToast(context, result.getResult());
                        } else if (result != null && result.getHeaders().code() == 400) {
                            // bad request: no message shown
                        } else if (result != null && result.getHeaders().code() == 404) {
                            CommonFunction.showToast(context, "");
                        } else if (result != null && result.getHeaders().code() == 401) {
                            // unauthorized: no message shown
                        } else {
                            CommonFunction.showToast(context, "There is some error while processing your request ");
                        }
                    }
                }
            });
        }
    }


    /**
     * When HomeFragment.boolInit is set and articles are already loaded, a new adapter is built
     * over the same list and re-bound, so rows redraw without a new request.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (HomeFragment.boolInit) {
            if (articleListAdapter != null) {
                if (articleListArrayList.size() > 0) {
                    setAdapter();
                }
            }
        }
    }

    /**
     * Mirrors the argument check in onAttach to send back to whichever activity hosts the
     * fragment.
     */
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
     * pos indexes articleListArrayList. When allowed, the adapter fetches that article by its id.
     * Otherwise the limit dialog is shown on mainActivity.
     */
    @Override
    public void isCheckArticleslimit(boolean isAllowed, int pos) {
        if (isAllowed) {
            articleListAdapter.makeAPICallGetArticle(articleListArrayList.get(pos).getId(), articleListArrayList.get(pos));
        } else {
            CommonFunction.callArticlesLimitDailog(mainActivity);
        }
    }

    @Override
    public void fragmentBecameVisible() {

    }

    /**
     * The event string is ignored: any event requests the next page unless the last page has been
     * reached.
     */
    @Override
    public void onEvent(String event) {
        if (!isLastPage) {
            makeAPICall();
        }
    }
}
