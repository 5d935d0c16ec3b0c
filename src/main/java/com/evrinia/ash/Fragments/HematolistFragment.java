/*
 * Shows a paged list of the latest articles for The Hematologist inside MainActivity, with a fixed
 * title and brand colour. onActivityCreated runs initViews, which creates the list, starts the
 * page-0 request and attaches an ArticleListAdapter over that list. The network callback appends
 * parsed articles and notifies the adapter. The adapter calls back through onEvent to fetch more
 * pages and through isCheckArticleslimit to open an article or show the limit dialog. Paging state
 * lives in page and the static isLastPage flag, which loadData resets.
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

/**
 * This Fragment is used to show The Hematologist article list in {@link MainActivity}
 */

public class HematolistFragment extends Fragment implements View.OnClickListener, ArticleListAdapter.EventListener, CheckArticlesLimit {

    /**
     * Static, so every HematolistFragment instance shares it. It is set when a page is empty or
     * the accumulated list is below page_size, and onEvent checks it before requesting more.
     */
    public static boolean isLastPage;
    private RecyclerView rv_blood;
    private AppPreferences appPref;
    /**
     * Nothing in this class assigns it, so the adapter receives false.
     */
    private boolean browseByColumn;
    private View rootView;
    private RelativeLayout rl_articleListFragment;
    private Toolbar mtoolbar;
    private TextView tv_ToolBar_Title, tv_ToolBar_Search_Icon, tv_ToolBar_Back_Icon;
    private MainActivity mainActivity;
    private ArrayList<ArticleListModel> articleListArrayList;
    private ArticleListAdapter articleListAdapter;
    private ProgressDialog dialog;
    /**
     * -1 means nothing requested yet. page_size sets both the batch size and the isLastPage
     * threshold.
     */
    private int page = -1, page_size = 10;


    public HematolistFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_previous_issue, container, false);

        return rootView;
    }

    /**
     * The host must be MainActivity; any other context makes the cast throw ClassCastException.
     * The stored activity serves preferences, dialogs, toasts and the adapter.
     */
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

    /**
     * The list is created before loadData so the callback has a list to fill. setAdapter follows
     * so the adapter wraps that same list instance.
     */
    private void initViews() {
        articleListArrayList = new ArrayList< ArticleListModel >();
        appPref = AppPreferences.getAppPreferences(mainActivity);
        rv_blood = rootView.findViewById(R.id.rv_PreiousIssueFragment);
        rv_blood.setLayoutManager(new LinearLayoutManager(getActivity()));

        loadData();

        setAdapter();
    }

    /*
   * this method is used to set article list adapter
    */
    private void setAdapter() {
        // The fragment is passed twice: as the EventListener that feeds onEvent and as the
        // CheckArticlesLimit that feeds isCheckArticleslimit.
        articleListAdapter = new ArticleListAdapter(mainActivity, R.layout.article_list_row,
                 articleListArrayList, "The Hematologist", "#80121B", browseByColumn, HematolistFragment.this,
                false, false, HematolistFragment.this);
        rv_blood.setAdapter(articleListAdapter);
    }

    // Method to load data from server
    private void loadData() {
        // Resets paging so the next CallApi asks for page 0, whose response clears the list.
        page = -1;
        isLastPage = false;
        makeAPICall();
    }

    // Call API according to Internet connectivity
    public void makeAPICall() {
        // Without a connection no request is sent and page is not advanced.
        if (CommonFunction.isNetworkAvailable(mainActivity)) {
            CallApi();
        } else {
            CommonFunction.alertDialog(mainActivity, "", "");
        }
    }

    /*
  * this method is used to get the next page of the latest article list of publication 3 from server
  */
    public void CallApi() {
        // Advances before building the request, so calls go out as pages 0, 1, 2 and so on.
        page++;
        // The request path ends with the page index and then page_size.
        String HematologistUrl = "https://api.example/Content/latest/3/"+page+"/"+page_size;
        // Captured so the callback tests the page this request asked for, not the current counter.
        final int finalPage = page;
        Communicator.addNewRequestGetUrl(mainActivity, HematologistUrl, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                // A null result shows nothing, and page stays advanced.
                if (result != null) {
                    // Only a 200 body is parsed. A 204 shows the response body as a toast, a 404
                    // shows a toast, a 400 or 401 does nothing, and any other code shows a generic
                    // error toast.
                    if (result.getHeaders().code() == 200) { // Check server response
                        try {
                            // Only page 0 replaces the list; later pages append to it.
                            if (finalPage == 0) {
                                articleListArrayList.clear();
                            }
                            CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());
                            JSONObject object = new JSONObject(result.getResult());
                            // optJSONArray yields null when Response is missing, so the length
                            // call throws and the catch shows the error toast.
                            JSONArray jsonArray = object.optJSONArray("Response");

                            if (jsonArray.length() > 0) {
                                isLastPage = false;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    ArticleListModel articleListModel = new ArticleListModel();
                                    // Fields are copied only when their keys are present; absent
                                    // keys leave the model's defaults.
                                    if (jsonObject.has("id"))
                                        articleListModel.setId(jsonObject.optString("id"));
                                    if (jsonObject.has("category"))
                                        articleListModel.setCategory(jsonObject.optString("category"));
                                    if (jsonObject.has("article-title"))
                                        articleListModel.setTitle(Html.fromHtml(jsonObject.optString("article-title")).toString());
                                    if (jsonObject.has("isLocked"))
                                        articleListModel.setLocked(jsonObject.optBoolean("isLocked"));
                                    if (jsonObject.has("author")) {
                                        JSONArray jsonArray1 = jsonObject.optJSONArray("author");
                                        ArrayList<AuthorModel> authorModelArrayList = new ArrayList<>();
                                        for (int j = 0; j < jsonArray1.length(); j++) {
                                            JSONObject jsonObject1 = jsonArray1.optJSONObject(j);
                                            AuthorModel authorModelData = new AuthorModel();
                                            // optString gives an empty name when the author entry
                                            // lacks one.
                                            authorModelData.setAuthor_name(jsonObject1.optString("name"));
                                            if (jsonObject1.has("degree")) {
                                                JSONArray jsonArray2 = jsonObject1.optJSONArray("degree");
                                                // Degree strings, and affiliation strings below, are
                                                // copied in order into lists on the author model.
                                                String[] degree = new String[jsonArray2.length()];
                                                ArrayList<String> degreeArrayList = new ArrayList<>();
                                                for (int k = 0; k < jsonArray2.length(); k++) {
                                                    degree[k] = jsonArray2.optString(k);
                                                    degreeArrayList.add(degree[k]);
                                                }
                                                authorModelData.setAuthorDegreeList(degreeArrayList);
                                            }
                                            if (jsonObject1.has("affil")) {
                                                JSONArray jsonArray2 = jsonObject1.optJSONArray("affil");
                                                String[] affil = new String[jsonArray2.length()];
                                                ArrayList<String> affilArrayList = new ArrayList<>();
                                                for (int k = 0; k < jsonArray2.length(); k++) {
                                                    affil[k] = jsonArray2.optString(k);
                                                    affilArrayList.add(affil[k]);
                                                }
                                                authorModelData.setAuthorAffilList(affilArrayList);
                                            }
                                            authorModelArrayList.add(authorModelData);
                                        }
                                        articleListModel.setAuthorList(authorModelArrayList);
                                    }
                                    if (jsonObject.has("published-date"))
                                        articleListModel.setPublish_date(jsonObject.optString("published-date"));
                                    if (jsonObject.has("publication"))
                                        articleListModel.setPublicationId(jsonObject.optString("publication"));
                                    if (jsonObject.has("publicationName"))
                                        articleListModel.setPublication(jsonObject.optString("publicationName"));
                                    articleListArrayList.add(articleListModel);
                                }
                                // This tests the accumulated list, not this batch. With page_size
                                // 10, a first page of 6 gives 6 < 10 and ends paging. Pages of 10
                                // and then 3 give 13, so paging continues until an empty page
                                // arrives.
                                if (articleListArrayList.size() >= 0 && articleListArrayList.size() < page_size)
                                    isLastPage = true;
                                // Notified only after a non-empty page; an empty page just sets
                                // isLastPage.
                                articleListAdapter.notifyDataSetChanged();
                            } else
                                isLastPage = true;

                        } catch (Exception e2) {
                            // Any parse or JSON failure shows a generic toast. Items added before
                            // the failure stay in the list.
                            e2.printStackTrace();
                            CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                        }
                    } else if (result != null && result.getHeaders().code() == 204)
                        CommonFunction.showToast(mainActivity, result.getResult());
                    else if (result != null && result.getHeaders().code() == 400)
                        ;
                    else if (result != null && result.getHeaders().code() == 404)
                        CommonFunction.showToast(mainActivity, "");
                    else if (result != null && result.getHeaders().code() == 401)
                        ;
                    else
                        CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                }
            }

        });
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * The adapter is rebuilt only when HomeFragment.boolInit is set and entries are already loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding creates a new adapter over the existing list, which keeps the loaded items
        // without a new request.
        if (HomeFragment.boolInit) {
            if (articleListAdapter != null && articleListArrayList.size() > 0)
                setAdapter();
        } else {
            if (appPref != null && mainActivity != null)
                ;
        }
    }



    /**
     * author is not used. Each event requests the next page unless isLastPage is set, and events
     * arriving before a response each advance page.
     */
    @Override
    public void onEvent(String author) {
        if (!isLastPage) {
            makeAPICall();
        }
    }

    /*
   * this method opens the clicked article if the article limit allows it, otherwise shows the limit dialog
   */
    @Override
    public void isCheckArticleslimit(boolean isAllowed, int position) {
        // position indexes articleListArrayList and must be in range. When allowed, the adapter
        // fetches the article by that item's id and receives the model as well.
        if(isAllowed){
            articleListAdapter.makeAPICallGetArticle(articleListArrayList.get(position).getId(), articleListArrayList.get(position));

        }else {
            CommonFunction.callIssueLimitDailog(mainActivity);
        }
    }




}
