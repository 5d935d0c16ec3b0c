/*
 * Shows a paged list of the latest articles from the content API in a RecyclerView driven by
 * ArticleListAdapter, labeled "Blood". initViews resets paging and requests page 0. Each response
 * is parsed into ArticleListModel items appended to articleListArrayList, which the adapter
 * shares, and the adapter calls onEvent to pull the next page until isLastPage is set. When the
 * user returns after saving on the article landing screen, onResume reloads saved articles from
 * the local database and passes them to CurrentIssueFragment through its static field. The adapter
 * also calls isCheckArticleslimit, which either opens an article or shows the limit dialog.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.ArticleListModel;
import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.Models.AuthorModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.adapters.ArticleListAdapter;
import com.evrinia.ash.helper.CheckArticlesLimit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BloodFragment extends Fragment implements View.OnClickListener, ArticleListAdapter.EventListener, CheckArticlesLimit {
    private View rootView;
    private MainActivity mainActivity;
    private AppPreferences appPref;
    private Toolbar mtoolbar;
    private TextView tv_ToolBar_Title, tv_ToolBar_Back_Icon, tv_ToolBar_Search_Icon;

    private RecyclerView rv_blood;
    private ArticleListAdapter articleListAdapter;
    private ArrayList<ArticleListModel> articleListArrayList;
    private RelativeLayout rl_articleListFragment;
    private ProgressDialog dialog;

    /**
     * Index of the last requested page. It starts at -1 so that the first increment in CallApi
     * requests page 0.
     */
    private int page = -1;
    private int page_size = 10;
    /**
     * Static, so one value is shared by every instance and outlives any single fragment; loadData
     * resets it before the first request.
     */
    public static boolean isLastPage = false;
    /**
     * Passed to the adapter unchanged; nothing in this class sets it to true.
     */
    private boolean browseByColumn = false;
    /**
     * Saved articles loaded from the database by getArticleList_DB; each reload replaces the list
     * rather than appending to it.
     */
    private ArrayList<ArticleModel> articleModelArrayList_DB;

    /**
     * Raw result of the DAO query, written on the background thread and read in onPostExecute.
     */
    private List<ArticleModel> taskList;
    /**
     * Note count from the most recent getNotes task to write it; each task overwrites the previous
     * value.
     */
    private int noteCount_DB = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_previous_issue, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is already inflated when views are looked up.
        mtoolbar = rootView.findViewById(R.id.include_SettingFragment_toolbar);

        initViews();
    }

    /**
     * True only when setUserVisibleHint was called after the view existed; this class never reads
     * it.
     */
    private boolean isViewShown = false;

    private void initViews() {
        // The list is created before setAdapter and loadData, and the adapter keeps this same
        // instance, so later add and clear calls appear after notifyDataSetChanged.
        articleListArrayList = new ArrayList<>();
        appPref = AppPreferences.getAppPreferences(mainActivity);


        rv_blood = rootView.findViewById(R.id.rv_PreiousIssueFragment);
        rv_blood.setLayoutManager(new LinearLayoutManager(getActivity()));

        articleModelArrayList_DB = new ArrayList<>();

        // loadData only starts an asynchronous request. setAdapter runs right after, before the
        // response arrives, so the callback's notifyDataSetChanged reaches this adapter.
        loadData();
        setAdapter();
    }

    private void setAdapter() {
        // This fragment is passed twice: as the EventListener that receives onEvent paging
        // requests, and as the CheckArticlesLimit that receives isCheckArticleslimit.
        articleListAdapter = new ArticleListAdapter(mainActivity, R.layout.article_list_row, articleListArrayList, "Blood",
                "#B62B30", browseByColumn, this, false, false, this);
        rv_blood.setAdapter(articleListAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null) {
            isViewShown = true;
        } else {
            isViewShown = false;
        }
    }

    private void loadData() {
        // Resets paging so the next CallApi requests page 0 and the first response clears any
        // previous items.
        page = -1;
        isLastPage = false;
        makeAPICall();
    }

    @Override
    public void onClick(View v) {

    }

    public void makeAPICall() {
        // Without a network, CallApi is not called and page stays unchanged, so a later onEvent
        // asks for the same page again.
        if (CommonFunction.isNetworkAvailable(mainActivity)) {
            CallApi();
        } else {
            CommonFunction.alertDialog(mainActivity, "", "");
        }
    }

    public void CallApi() {
        // The increment happens before the request, so pages go 0, 1, 2; with page_size 10 the
        // first URL ends in /0/10.
        page++;
        String url = "https://api.journal.example/Content/latest/1/" + page + "/" + page_size;
        // Copy of the page number for the callback, since another call may advance page before
        // this response arrives.
        final int finalPage = page;
        Communicator.addNewRequestGetUrl(mainActivity, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                // A null result gets no feedback of any kind.
                if (result != null) {
                    // Only status 200 is parsed. A 204 shows the response body as a toast, 400 and
                    // 401 are silent, and any other code shows the generic error toast.
                    if (result.getHeaders().code() == 200) {
                        try {
                            // Only the first page replaces the list; later pages are appended
                            // below the existing items.
                            if (finalPage == 0) {
                                articleListArrayList.clear();
                            }
                            CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());
                            JSONObject resObj = new JSONObject(result.getResult());
                            // optJSONArray returns null when the "Response" key is missing or is
                            // not an array.
                            JSONArray resArray = resObj.optJSONArray("Response");

                            if (resArray.length() > 0) {
                                isLastPage = false;
                                for (int i = 0; i < resArray.length(); i++) {
                                    JSONObject dataObj = resArray.optJSONObject(i);
                                    ArticleListModel articleListModel = new ArticleListModel();
                                    if (dataObj.has("id")) {
                                        articleListModel.setId(dataObj.optString("id"));
                                    }
                                    if (dataObj.has("category")) {
                                        articleListModel.setCategory(dataObj.optString("category"));
                                    }
                                    if (dataObj.has("article-title")) {
                                        // Html.fromHtml turns markup and entities in the title
                                        // into plain text.
                                        articleListModel.setTitle(Html.fromHtml(dataObj.optString("article-title")).toString());
                                    }
                                    if (dataObj.has("isLocked")) {
                                        articleListModel.setLocked(dataObj.optBoolean("isLocked"));
                                    }
                                    if (dataObj.has("author")) {
                                        JSONArray authorArray = dataObj.optJSONArray("author");
                                        ArrayList<AuthorModel> authorModelArrayList = new ArrayList<>();
                                        // Each author gets a name plus optional degree and
                                        // affiliation lists, copied item by item from their JSON
                                        // arrays.
                                        for (int j = 0; j < authorArray.length(); j++) {
                                            JSONObject authorObject = authorArray.optJSONObject(j);
                                            AuthorModel authorModel = new AuthorModel();
                                            authorModel.setAuthor_name(authorObject.optString("name"));
                                            if (authorObject.has("degree")) {
                                                JSONArray authorDegreeArray = authorObject.optJSONArray("degree");
                                                String degreeArray[] = new String[authorDegreeArray.length()];
                                                ArrayList<String> authorDegreeList = new ArrayList<>();
                                                for (int k = 0; k < authorDegreeArray.length(); k++) {
                                                    degreeArray[k] = authorDegreeArray.optString(k);
                                                    authorDegreeList.add(degreeArray[k]);
                                                }
                                                authorModel.setAuthorDegreeList(authorDegreeList);
                                            }
                                            if (authorObject.has("affil")) {
                                                JSONArray affilArray = authorObject.optJSONArray("affil");
                                                String affilStringArray[] = new String[affilArray.length()];
                                                ArrayList<String> affilList = new ArrayList<>();
                                                for (int a = 0; a < affilArray.length(); a++) {
                                                    affilStringArray[a] = affilArray.optString(a);
                                                    affilList.add(affilStringArray[a]);
                                                }
                                                authorModel.setAuthorAffilList(affilList);
                                            }
                                            authorModelArrayList.add(authorModel);
                                        }
                                        articleListModel.setAuthorList(authorModelArrayList);
                                    }
                                    if (dataObj.has("published-date")) {
                                        articleListModel.setPublish_date(dataObj.optString("published-date"));
                                    }
                                    if (dataObj.has("publication")) {
                                        articleListModel.setPublicationId(dataObj.optString("publication"));
                                    }
                                    if (dataObj.has("publicationName")) {
                                        articleListModel.setPublication(dataObj.optString("publicationName"));
                                    }
                                    articleListArrayList.add(articleListModel);
                                }
                                // Compares the size of the whole accumulated list with page_size.
                                // For example, a first page of 7 items gives 7 < 10 and marks the
                                // last page, while a full first page of 10 does not.
                                if (articleListArrayList.size() < page_size) {
                                    isLastPage = true;
                                }
                            } else {
                                // An empty array ends paging, so onEvent makes no further
                                // requests.
                                isLastPage = true;
                            }
                            // Notifies once after the whole page is parsed, including when the
                            // list was cleared and nothing was added.
                            articleListAdapter.notifyDataSetChanged();
                        } catch (Exception ex) {
                            // Any parse error, such as a non-object entry, lands here and shows a
                            // generic toast; items parsed before the error stay in the list.
                            ex.printStackTrace();
                            CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                        }
                    } else if (result != null && result.getHeaders().code() == 204) {
                        CommonFunction.showToast(mainActivity, result.getResult());
                    } else if (result != null && result.getHeaders().code() == 400) {
                        // No message for a bad request.
                    } else if (result != null && result.getHeaders().code() == 404) {
                        CommonFunction.showToast(mainActivity, "");
                    } else if (result != null && result.getHeaders().code() == 401) {
                        // No message for an unauthorized request.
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

        // When HomeFragment's static boolInit is set and items already exist, a new adapter is
        // built over the same list instead of reusing the old one.
        if (HomeFragment.boolInit == true) {
            if (articleListAdapter != null && articleListArrayList.size() > 0) {
                setAdapter();
            }
        } else if (appPref != null) {
        }
        // Static flag set elsewhere; clearing it right after starting the task makes the database
        // reload run once per time it is set.
        if (ArticleLandingFragment.isfromSaevd) {
            new getArticleList_DB().execute();
            ArticleLandingFragment.isfromSaevd = false;
        }
    }

    @Override
    public void isCheckArticleslimit(boolean isArticlelimitreached, int position) {
        if (isArticlelimitreached) {
            // When the flag is true, the adapter fetches the tapped article using the list item at
            // position; when false, the limit dialog is shown instead.
            articleListAdapter.makeAPICallGetArticle(articleListArrayList.get(position).getId(), articleListArrayList.get(position));
        } else {
            CommonFunction.callIssueLimitDailog(mainActivity);
        }
    }

    /**
     * Reads every saved article off the main thread; onPostExecute then runs on the main thread,
     * where the adapter can be touched.
     */
    class getArticleList_DB extends AsyncTask<JSONObject, Void, Void> {
        @Override
        protected Void doInBackground(JSONObject... params) {
            try {
                // If the query throws, the exception is only logged and taskList keeps its
                // previous value.
                taskList = DatabaseClient.getInstance(mainActivity.getApplicationContext())
                        .getAppDatabase()
                        .articleDao()
                        .getAll();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            articleModelArrayList_DB = new ArrayList<ArticleModel>(taskList);
            // CurrentIssueFragment's static field receives this same list instance, so either side
            // sees changes the other makes.
            CurrentIssueFragment.articleModelArrayList_DB = articleModelArrayList_DB;
            // Starts one note-count task per saved article.
            for (int i = 0; i < articleModelArrayList_DB.size(); i++) {
                String articleID = articleModelArrayList_DB.get(i).getArticle_id();
                getNotes(articleID);
            }
            if (articleListAdapter != null) {
                articleListAdapter.notifyDataSetChanged();
            }
        }
    }

    // Get note count
    private void getNotes(String articleID) {
        // A local class so it can read articleID. The count goes into noteCount_DB, and
        // onPostExecute does nothing further with it.
        class getNoteCount_DB extends AsyncTask<JSONObject, Void, Void> {
            @Override
            protected Void doInBackground(JSONObject... params) {
                try {
                    noteCount_DB = DatabaseClient.getInstance(mainActivity.getApplicationContext())
                            .getAppDatabase()
                            .dao_notes().getNotesCount(articleID);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);

            }
        }
        new getNoteCount_DB().execute();
    }

    // Loads the next page when the adapter asks for more items.
    @Override
    public void onEvent(String type) {
        // Called by the adapter when it needs more rows; each call advances page by one through
        // CallApi.
        if (!isLastPage) {
            makeAPICall();
        }
    }
}
