/*
 * Shows a paged list of news articles in a RecyclerView, loaded from a remote "latest content"
 * endpoint ten at a time. initViews builds the progress dialog and layout manager, starts the
 * first request through loadData, then attaches an ArticleListAdapter that shares
 * articleListArrayList. Each successful response parses its "Response" array into ArticleListModel
 * rows, appends them to that list and notifies the adapter. The adapter calls back through onEvent
 * to ask for the next page, which is fetched until isLastPage is set, and through
 * isCheckArticleslimit to open an article or show the limit dialog.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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

public class ACNFragment extends Fragment implements View.OnClickListener,ArticleListAdapter.EventListener,CheckArticlesLimit {
    private View rootView;
    private RecyclerView rv_blood;
    private MainActivity mainActivity;
    private ArticleListAdapter articleListAdapter;
    private ArrayList<ArticleListModel> articleListArrayList;
    private ProgressDialog dialog;
    private AppPreferences appPref;
    private TextView tv_ToolBar_Back_Icon;
    private TextView tv_ToolBar_Search_Icon;
    private Toolbar mtoolbar;
    private TextView tv_ToolBar_Title;
    private boolean browseByColumn;
    private RelativeLayout rl_articleListFragment;
    /**
     * Static, so one flag is shared by every instance of this fragment. It is set when a response
     * array is empty or the list stays shorter than page_size, and onEvent checks it before
     * fetching more.
     */
    public static boolean isLastPage;
    /**
     * page is the zero-based index of the last page requested and starts at -1, so the first
     * increment in CallApi asks for page 0. page_size is both the item count requested per call
     * and the threshold for the last-page test.
     */
    private int page = -1 , page_size =10;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_previous_issue, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws ClassCastException. It is kept for
        // the dialog, toasts, preferences and keyboard handling used later.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mtoolbar = rootView.findViewById(R.id.include_MoreFragment_toolbar);

        initViews();
    }

    private void initViews() {
        articleListArrayList = new ArrayList<>();
        dialog = new ProgressDialog(mainActivity);
        dialog.setMessage("Loading...");
        // Not cancelable, so the user cannot close the spinner; only the request callback
        // dismisses it.
        dialog.setCancelable(false);
        appPref = AppPreferences.getAppPreferences(mainActivity);
        rv_blood = rootView.findViewById(R.id.rv_PreiousIssueFragment);
        rv_blood.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Loading starts before setAdapter. The response callback calls notifyDataSetChanged on
        // articleListAdapter, so it relies on setAdapter having run by the time a response
        // arrives.
        loadData();
        setAdapter();

    }

    private void setAdapter() {
        // The adapter gets the same list instance that CallApi fills, so appending rows and
        // notifying is enough to show them. This fragment is passed both as the event listener and
        // as the limit checker.
        articleListAdapter = new ArticleListAdapter(mainActivity, R.layout.article_list_row, articleListArrayList, "ASH Clinical News", "#C14545", browseByColumn, this, false, false,this);
        rv_blood.setAdapter(articleListAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    private void loadData() {

        // Resetting to -1 makes the next CallApi request page 0, whose response clears the list,
        // so a reload replaces rows instead of appending them.
        page = -1;
        makeAPICall();

    }

    public void makeAPICall() {
        // With no network no request is made and page is not incremented, so a later call asks for
        // the same page again.
        if (CommonFunction.isNetworkAvailable(mainActivity)) {
            CallApi();
        } else {
            CommonFunction.showToast(mainActivity,"No Internet connection!");

        }

    }

    public void CallApi() {

        // Incremented before the URL is built: starting from -1, the first request is page 0 and
        // the next is page 1.
        page++;
        dialog.show();

        // The path ends in the page index and page size, so the third request ends in /2/10.
        String url = "https://api.journal-app.example/Content/latest/4/"+page+"/"+page_size;
        // A final copy lets the callback see the page this request was made for, even if page has
        // been advanced by a later request before this one returns.
        final int finalPage = page;
        Communicator.addNewRequestGetUrl(mainActivity, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                // Dismissed on every callback whatever the status; a null result does nothing
                // more.
                dialog.dismiss();
                if (result != null) {
                    if (result.getHeaders().code() == 200) {
                        try {
                            // Only page 0 clears the old rows; later pages append to them.
                            if (finalPage==0){
                                articleListArrayList.clear();
                            }

                            CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());
                            JSONObject issueObject = new JSONObject(result.getResult());
                            JSONArray jsonArray = issueObject.optJSONArray("Response");
                            // An empty array marks the last page and leaves the list and adapter
                            // as they are.
                            if (jsonArray.length() > 0) {
                                isLastPage = false;
                                for (int loop = 0; loop < jsonArray.length(); loop++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(loop);
                                    ArticleListModel articleListModel = new ArticleListModel();
                                    // Each field is copied only when its key is present, so a
                                    // missing key leaves the model's default value.
                                    if (jsonObject.has("id")){
                                        articleListModel.setId(jsonObject.optString("id"));
                                    }
                                    if (jsonObject.has("category")){
                                        articleListModel.setCategory(jsonObject.optString("category"));
                                    }
                                    if (jsonObject.has("article-title")) {
                                        articleListModel.setTitle(jsonObject.optString("article-title"));
                                    }

                                    if (jsonObject.has("isLocked")){
                                        articleListModel.setLocked(jsonObject.optBoolean("isLocked"));
                                    }
                                    // Authors arrive as an array of objects, each with a name and
                                    // optional "degree" and "affil" string arrays; these are
                                    // copied in order into lists on one AuthorModel per author.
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
                                    }

                                    articleListArrayList.add(articleListModel);

                                }
                                // This tests the whole accumulated list, not the count of this
                                // page: a first page of 7 items gives 7 < 10 and marks the last
                                // page, while a first page of 10 does not.
                                if (articleListArrayList.size() >= 0 && articleListArrayList.size() < page_size ) {
                                    isLastPage = true;
                                }
                                   articleListAdapter.notifyDataSetChanged();


                            } else {
                                isLastPage = true;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            dialog.dismiss();

                            CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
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
        // over the same list so the rows are bound again on return; with no rows nothing happens.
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
            // pos indexes articleListArrayList, the list the adapter displays. When allowed, the
            // adapter fetches the full article by that row's id; otherwise the issue-limit dialog
            // is shown.
            articleListAdapter.makeAPICallGetArticle(articleListArrayList.get(pos).getId(), articleListArrayList.get(pos));
        } else {
            CommonFunction.callIssueLimitDailog(mainActivity);
        }
    }
}
