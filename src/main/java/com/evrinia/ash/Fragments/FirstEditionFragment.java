/*
 * Shows a paged list of first-edition articles for the publication stored in preferences, hosted
 * by either MainActivity or ArticleActivity depending on the articleActivity argument.
 * onActivityCreated reads preferences and arguments, starts the first request and attaches a
 * FirstEditionAdapter over articleListArrayList. The network callback fills that same list and
 * notifies the adapter. The adapter reports back through onEvent, which asks for the next page
 * until isLastPage is set. The page counter and the static isLastPage flag carry paging state
 * between requests, so loadData resets both before a fresh load.
 */
package com.evrinia.ash.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.koushikdutta.ion.Response;
import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.ArticleListModel;
import com.evrinia.ash.Models.AuthorModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.adapters.FirstEditionAdapter;
import com.evrinia.ash.helper.FragmentLifecycle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This Fragment is used to show the First Edition article list of the current publication
 */

public class FirstEditionFragment extends Fragment implements View.OnClickListener,
        FirstEditionAdapter.EventListener, FragmentLifecycle {

    /**
     * Static, so every FirstEditionFragment instance shares it. It is set when a page comes back
     * empty or when the accumulated list holds fewer than page_size items, and onEvent checks it
     * to stop further requests.
     */
    public static boolean isLastPage;
    private RecyclerView rv_EditionFragment;
    /**
     * Host activity cast in onAttach. It is used for preferences, network checks, dialogs, toasts
     * and the adapter.
     */
    private Context context;
    private View rootView;
    private AppPreferences appPref;
    /**
     * These start empty and are filled from preferences only when the fragment has an arguments
     * bundle.
     */
    private String publication = "", brand_color = "", current_issue_id = "", journalId = "";
    private MainActivity mainActivity;
    private ArticleActivity articleActivity;
    private ArrayList<ArticleListModel> articleListArrayList;
    private FirstEditionAdapter articleListAdapter;
    private boolean isFragmentLoaded = false;
    /**
     * Index of the last page requested. -1 means none yet, so the first callApi increment asks for
     * page 0. page_size is both the requested batch size and the threshold for isLastPage.
     */
    private int page = -1, page_size = 10;


    public FirstEditionFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.include_recyclerview, container, false);

        return rootView;
    }

    /**
     * Chooses the host from the articleActivity boolean argument. True casts the context to
     * ArticleActivity; a missing key, false or no bundle casts it to MainActivity. Any other host
     * type makes the cast throw ClassCastException. Only one of articleActivity and mainActivity
     * gets set here, and onResume and onClick rely on that.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("articleActivity") && b.getBoolean("articleActivity")) {
                super.onAttach(context);
                this.articleActivity = (ArticleActivity) context;
                this.context = articleActivity;
            } else {
                super.onAttach(context);
                this.mainActivity = (MainActivity) context;
                this.context = mainActivity;
            }

        } else {
            super.onAttach(context);
            this.mainActivity = (MainActivity) context;
            this.context = mainActivity;
        }

    }

    /**
     * The order matters here. initViews creates the list and finds the RecyclerView, loadData
     * starts the page-0 request, and setAdapter wraps the same list the request callback fills, so
     * the callback only needs to notify the adapter.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // set recycler view and adapter here

        initViews();

        loadData();

        setAdapter();
    }

    /**
     * Preference values and the current_Issue_Id argument are read only when arguments exist.
     * Without a bundle, publication, brand colour and journal id keep their empty defaults.
     */
    private void initViews() {
        appPref = AppPreferences.getAppPreferences(context);

        Bundle b = getArguments();
        if (b != null) {
            publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
            journalId = appPref.getString(appPref.PUBLICATION_ID, "");
            brand_color = appPref.getString(appPref.BRAND_COLOR, "");
            current_issue_id = b.getString("current_Issue_Id");
        }

        // Created fresh here; the adapter and the request callback share this one list instance.
        articleListArrayList = new ArrayList<>();


        rv_EditionFragment = rootView.findViewById(R.id.rv_EditionFragment);
        rv_EditionFragment.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    // Method to load data from server
    private void loadData() {
        // Resets paging so the next callApi requests page 0, whose callback clears the list before
        // adding items.
        page = -1;
        isLastPage = false;
        makeAPICall();
    }

    // Call API according to Internet connectivity
    public void makeAPICall() {
        // Without a connection no request is sent and page is not advanced, so a later call asks
        // for the same page again.
        if (CommonFunction.isNetworkAvailable(context)) {
            callApi();
        } else {
            CommonFunction.alertDialog(context, "", "");
        }
    }

    /*
     * this method is used to set article list adapter
     */
    private void setAdapter() {
        // Passes this fragment as the adapter's EventListener, which routes the adapter's events
        // to onEvent.
        articleListAdapter = new FirstEditionAdapter(context, R.layout.article_list_row,
                articleListArrayList, publication, brand_color, FirstEditionFragment.this);
        rv_EditionFragment.setAdapter(articleListAdapter);
    }

    /*
     * this method is used to get the next page of the first edition article list of the current publication from server
     */

    public void callApi() {
        // Advances before building the request, so successive calls ask for pages 0, 1, 2 and so
        // on.
        page++;
        // The request path carries the journal id, then the page index, then page_size.
        String url = "https://api.example/Content/FirstEdition/List/" + journalId +
                "/" + page + "/" + page_size;
        // Captured so the callback tests the page this request asked for, even if page has moved
        // on by the time the response arrives.
        final int finalPage = page;
        // The host is taken at request time, and the callback hides the keyboard through it.
        final android.app.Activity hostActivity = getActivity();
        Communicator.addNewRequestGetUrl(hostActivity, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                // A null result shows nothing, and page stays advanced.
                if (result != null) {
                    // Only a 200 body is parsed. A 204 shows the response body as a toast, a 404
                    // shows a toast, a 400 or 401 does nothing, and any other code shows a generic
                    // error toast.
                    if (result.getHeaders().code() == 200) { // Check server response
                        try {
                            // Only a page-0 response replaces the list; later pages append to it.
                            if (finalPage == 0) {
                                articleListArrayList.clear();
                            }
                            CommonFunction.hideKeyboard(hostActivity, hostActivity.getCurrentFocus());
                            JSONObject object = new JSONObject(result.getResult());
                            // optJSONArray yields null when Response is missing or is not an
                            // array. The length call that follows then throws, and the catch shows
                            // the error toast.
                            JSONArray jsonArray = object.optJSONArray("Response");

                            if (jsonArray.length() > 0) {
                                isLastPage = false;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    ArticleListModel articleListModel = new ArticleListModel();
                                    // Each field is copied only when its key is present, so absent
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
                                            // has none.
                                            authorModelData.setAuthor_name(jsonObject1.optString("name"));
                                            if (jsonObject1.has("degree")) {
                                                JSONArray jsonArray2 = jsonObject1.optJSONArray("degree");
                                                // Degree strings, and affiliation strings below, are
                                                // copied in order into lists stored on the author
                                                // model.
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
                                    if (jsonObject.has("pdfAvailable"))
                                        articleListModel.setPdfAvailable(jsonObject.optBoolean("pdfAvailable"));
                                    if (jsonObject.has("publication"))
                                        articleListModel.setPublicationId(jsonObject.optString("publication"));
                                    if (jsonObject.has("publicationName"))
                                        articleListModel.setPublication(jsonObject.optString("publicationName"));
                                    articleListArrayList.add(articleListModel);
                                }
                                // This compares the accumulated list, not this batch. With
                                // page_size 10, a first page of 7 items gives 7 < 10 and ends
                                // paging. Pages of 10 and then 4 give 14, so paging continues
                                // until a later page returns empty.
                                if (articleListArrayList.size() >= 0 && articleListArrayList.size() < page_size)
                                    isLastPage = true;
                            } else
                                isLastPage = true;

                            // Refreshes only when there is something to show; an empty first page
                            // leaves the adapter untouched.
                            if (articleListArrayList.size() > 0)
                                articleListAdapter.notifyDataSetChanged();

                        } catch (Exception e2) {
                            // Any parse or JSON error lands here and shows a generic toast. Items
                            // added before the failure stay in the list.
                            e2.printStackTrace();
                            CommonFunction.showToast(context, "There is some error while processing your request ");
                        }
                    } else if (result != null && result.getHeaders().code() == 204)
                        CommonFunction.showToast(context, result.getResult());
                    else if (result != null && result.getHeaders().code() == 400)
                        ;
                    else if (result != null && result.getHeaders().code() == 404)
                        CommonFunction.showToast(context, "");
                    else if (result != null && result.getHeaders().code() == 401)
                        ;
                    else
                        CommonFunction.showToast(context, "There is some error while processing your request ");
                }
            }

        });
    }

    @Override
    public void fragmentBecameVisible() {

    }

    /**
     * The adapter is rebuilt only when HomeFragment.boolInit is set and entries are already loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (HomeFragment.boolInit) {
            // Rebuilding creates a new adapter over the existing list, which keeps the loaded
            // items without a new request.
            if (articleListAdapter != null && articleListArrayList.size() > 0)
                setAdapter();
        } else {
            if (appPref != null && mainActivity != null)
                ;
        }
        // Screen tracking happens only when hosted by MainActivity, because mainActivity stays
        // null under ArticleActivity.
        if (mainActivity != null)
            AnalyticsApplication.getInstance().trackScreenView(getResources().getString(R.string.First_Edition_Page));
    }


    @Override
    public void onClick(View view) {
        // Only the toolbar back icon is handled. It forwards the back press to the host chosen by
        // the same argument test as onAttach.
        switch (view.getId()) {
            case R.id.tv_ToolBar_Back_Icon:
                Bundle b = getArguments();
                if (b != null) {
                    if (b.containsKey("articleActivity") && b.getBoolean("articleActivity")) {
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
     * position is not used. Each event requests the next page unless isLastPage is set, so events
     * arriving before a response each advance page and send another request.
     */
    @Override
    public void onEvent(int position) {
        if (!isLastPage) {
            makeAPICall();
        }
    }


}
