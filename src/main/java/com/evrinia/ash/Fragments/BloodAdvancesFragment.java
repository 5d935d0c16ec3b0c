/*
 * Lists the newest articles in a vertical, divided RecyclerView inside a MainActivity, loading
 * them from the content API ten at a time. loadData resets paging. Each CallApi then raises the
 * page number, requests that page and parses the JSON "Response" array into ArticleListModel and
 * AuthorModel objects. It appends these to articleListArrayList and refreshes the
 * ArticleListAdapter. onEvent asks for the next page unless the static isLastPage flag is set, and
 * isCheckArticleslimit either opens an article through the adapter or shows the limit dialog.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.adapters.ArticleListAdapter;
import com.evrinia.ash.helper.CheckArticlesLimit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BloodAdvancesFragment extends Fragment implements View.OnClickListener, ArticleListAdapter.EventListener, CheckArticlesLimit {

    private View rootView;
    private RelativeLayout rl_articleListFragment;
    private RecyclerView rv_blood;
    private ArticleListAdapter articleListAdapter;
    private ArrayList<ArticleListModel> articleListArrayList;
    private MainActivity mainActivity;
    private TextView tv_ToolBar_Title, tv_ToolBar_Search_Icon, tv_ToolBar_Back_Icon;
    private Toolbar mtoolbar;
    private AppPreferences appPref;
    private boolean browseByColumn;
    private ProgressDialog dialog;
    /**
     * -1 means no page has been requested yet. CallApi increments page before building the URL, so
     * the first request asks for page 0.
     */
    private int page = -1;
    private int page_size = 10;
    /**
     * Static, so it is shared across instances and readable from other classes. loadData resets
     * it, and each 200 response updates it.
     */
    public static boolean isLastPage;

    public BloodAdvancesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.fragment_previous_issue, container, false);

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
        mtoolbar = rootView.findViewById(R.id.include_MoreFragment_toolbar);
        initViews();
    }

    private void initViews() {
        articleListArrayList = new ArrayList<>();
        appPref = AppPreferences.getAppPreferences(mainActivity);
        rv_blood = rootView.findViewById(R.id.rv_PreiousIssueFragment);
        rv_blood.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(mainActivity, DividerItemDecoration.VERTICAL);
        rv_blood.addItemDecoration(itemDecoration);

        // The response callback calls notifyDataSetChanged on articleListAdapter, which setAdapter
        // assigns right after the request is queued.
        loadData();

        setAdapter();

    }



    private void setAdapter() {
        // The adapter is given articleListArrayList, so items that CallApi appends show up after
        // notifyDataSetChanged. This fragment fills two argument slots because it implements both
        // EventListener and CheckArticlesLimit.
        articleListAdapter = new ArticleListAdapter(mainActivity, R.layout.article_list_row, articleListArrayList, "Blood Advances", "#115284", browseByColumn, this, false, false,this);
        rv_blood.setAdapter(articleListAdapter);
    }


    private void loadData() {
        // Resetting to -1 makes the next CallApi fetch page 0, and page 0 clears the list before
        // new items are added.
        page = -1;
        isLastPage = false;
        makeAPICall();
    }


    public void makeAPICall() {
        // Without a connection no request is made and page is not advanced; an alert dialog is
        // shown instead.
        if (CommonFunction.isNetworkAvailable(mainActivity))
            CallApi();
        else
            CommonFunction.alertDialog(mainActivity, "", "");
    }


    public void CallApi() {
        page++;
        // With page 0 and page_size 10 the URL ends in "/0/10", and the next call asks for
        // "/1/10".
        String url = "https://content-api.example/Content/latest/2/" + page + "/" + page_size;

        // page is copied into a final local so the callback knows which page it answers, even if
        // page changes before the callback runs.
        final int finalPage = page;
        Communicator.addNewRequestGetUrl(mainActivity, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                // A null result does nothing. Only the 200 branch changes the list or isLastPage.
                if (result != null) {
                    if (result.getHeaders().code() == 200) {
                        try {
                            // Only page 0 clears the list, so a reload replaces the old items
                            // while later pages append to them.
                            if (finalPage == 0)
                                articleListArrayList.clear();
                            CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());
                            // Invalid JSON or a missing "Response" array throws inside this try,
                            // and the catch shows the generic error toast.
                            JSONArray jsonArray = new JSONObject(result.getResult()).optJSONArray("Response");
                            if (jsonArray.length() > 0) {
                                isLastPage = false;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.optJSONObject(i);

                                    ArticleListModel articleListModel = new ArticleListModel();

                                    // Each field is set only when its key is present, so a missing
                                    // key leaves the model's own default.
                                    if (object.has("id")) {
                                        articleListModel.setId(object.optString("id"));
                                    }
                                    if (object.has("category")) {
                                        articleListModel.setCategory(object.optString("category"));
                                    }
                                    if (object.has("article-title")) {
                                        // Html.fromHtml turns markup in the title into plain text,
                                        // dropping tags and decoding entities.
                                        articleListModel.setTitle(Html.fromHtml(object
                                                .optString("article-title")).toString());
                                    }
                                    if (object.has("isLocked")) {
                                        articleListModel.setLocked(object
                                                .optBoolean("isLocked"));
                                    }
                                    if (object.has("author")) {
                                        JSONArray authorJsonArray = object.optJSONArray("author");
                                        ArrayList<AuthorModel> authorModelArrLst = new ArrayList<>();
                                        for (int j = 0; j < authorJsonArray.length(); j++) {
                                            JSONObject authorobject = authorJsonArray.optJSONObject(j);
                                            AuthorModel authorModel = new AuthorModel();
                                            authorModel.setAuthor_name(authorobject.optString("name"));

                                            // Degree and affiliation arrays are copied entry by
                                            // entry into new lists, with optString giving each
                                            // entry as text.
                                            if (authorobject.has("degree")) {
                                                JSONArray degreeArray = authorobject.optJSONArray("degree");
                                                String[] degrees = new String[degreeArray.length()];
                                                ArrayList<String> degree = new ArrayList<>();
                                                for (int d = 0; d < degreeArray.length(); d++) {
                                                    degrees[d] = degreeArray.optString(d);
                                                    degree.add(degrees[d]);
                                                }
                                                authorModel.setAuthorDegreeList(degree);
                                            }
                                            if (authorobject.has("affil")) {
                                                JSONArray affilJsonArray = authorobject.optJSONArray("affil");
                                                String[] affils = new String[affilJsonArray.length()];
                                                ArrayList<String> affil = new ArrayList<>();
                                                for (int d = 0; d < affilJsonArray.length(); d++) {
                                                    affils[d] = affilJsonArray.optString(d);
                                                    affil.add(affils[d]);
                                                }
                                               authorModel.setAuthorAffilList(affil);

                                            }

                                            authorModelArrLst.add(authorModel);
                                        }

                                        articleListModel.setAuthorList(authorModelArrLst);
                                    }
                                    if (object.has("published-date")) {
                                        articleListModel.setPublish_date(object
                                                .optString("published-date"));
                                    }

                                    if (object.has("publication")) {
                                        articleListModel.setPublicationId(object.optString("publication"));
                                    }


                                    if (object.has("publicationName")) {
                                        articleListModel.setPublication(object.optString("publicationName"));
                                    }

                                    articleListArrayList.add(articleListModel);
                                }

                                // The size checked is the whole accumulated list. If the first
                                // page returns 7 items, 7 < 10 ends paging. After a full first
                                // page the size stays at 10 or more, so from then on only an empty
                                // response sets isLastPage.
                                if (articleListArrayList.size() < page_size) {
                                    isLastPage = true;
                                }
                            } else {
                                isLastPage = true;
                            }
                            // Redraws every row from the shared list, covering both the cleared
                            // and the appended cases.
                            articleListAdapter.notifyDataSetChanged();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                        }
                    } else if (result != null && result.getHeaders().code() == 204) {
                        // A 204 response shows its body as a toast.
                        CommonFunction.showToast(mainActivity, result.getResult());
                    } else if (result != null && result.getHeaders().code() == 400) {
                    } else if (result != null && result.getHeaders().code() == 404) {
                        // A 404 shows an empty toast, while 400 and 401 are ignored.
                        CommonFunction.showToast(mainActivity, "");
                    } else if (result != null && result.getHeaders().code() == 401) {
                    } else {
                        // Any other status code shows the generic error message.
                        CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                    }
                }
            }
        });
    }



    @Override
    public void onClick(View view) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // When HomeFragment.boolInit is set and items are already loaded, a new adapter is
        // attached over the same list and no request is made.
        if (HomeFragment.boolInit) {
            if (articleListAdapter != null && articleListArrayList.size() > 0)
                setAdapter();
        } else if (appPref != null) {
        }
    }

    @Override
    public void onEvent(String eventName) {
        // Each event fetches the next page unless the last response marked the end of the list.
        if (!isLastPage)
            makeAPICall();
    }


    @Override
    public void isCheckArticleslimit(boolean isHick,int position) {
        // When isHick is true, the adapter fetches the article at position by its id, passing its
        // model too. When false, the issue-limit dialog is shown instead.
        if (isHick) {
            articleListAdapter.makeAPICallGetArticle(articleListArrayList.get(position).getId(), articleListArrayList.get(position));
        } else {
            CommonFunction.callIssueLimitDailog(mainActivity);
        }
    }
}
