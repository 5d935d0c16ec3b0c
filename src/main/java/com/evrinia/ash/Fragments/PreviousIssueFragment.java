/*
 * Shows the journal's issues in a two-column grid, fetched page by page from the server, and
 * drives issue downloads with a progress dialog. onActivityCreated starts a background database
 * read of stored issues, then initViews, loadData and setAdapter. callApi fills the shared
 * previousIssueArrayList that the adapter displays, and the adapter asks for further pages through
 * onEvent until the static isLastPage is set. The adapter reports download permission through
 * isChecklimit and each finished item through processFinish, and these two share the dialog and
 * the counter mProgressStatus. The adapter is rebuilt whenever the database read completes, on
 * resume and on rotation.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.koushikdutta.ion.Response;
import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.Models.CurrentIssueModel;
import com.evrinia.ash.Models.IssueModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.adapters.PreviousIssueAdapter1;
import com.evrinia.ash.helper.AsyncResponse;
import com.evrinia.ash.helper.CheckIssueLimit;
import com.evrinia.ash.helper.FragmentLifecycle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements onEvent for paging, fragmentBecameVisible for a database refresh, isChecklimit for
 * download permission, and processFinish for download progress.
 */
public class PreviousIssueFragment extends Fragment implements View.OnClickListener, PreviousIssueAdapter1.EventListener, FragmentLifecycle, CheckIssueLimit, AsyncResponse {
    private View rootView;
    private RecyclerView rv_PreiousIssueFragment;
    private PreviousIssueAdapter1 previousIssueAdapter;
    private MainActivity mainActivity;
    /**
     * onAttach sets exactly one of mainActivity and articleActivity, and context points at
     * whichever one was set.
     */
    private ArticleActivity articleActivity;
    private Context context;
    private Toolbar browseToolbar;
    private ProgressDialog dialog;
    private ArrayList<CurrentIssueModel> previousIssueArrayList;
    private AppPreferences appPref;
    private String publication = "";
    private String brand_color = "";
    private String current_issue_id = "";
    /**
     * Static and replaced with a fresh list each time getIssueList_DB finishes, so other classes
     * read the latest stored issues.
     */
    public static ArrayList<IssueModel> issueModelArrayList_DB;
    private ArrayList<String> title;
    private List<IssueModel> taskList;
    private List<ArticleModel> ArticletaskList;
    private String journalId = "";
    private ProgressDialog progressDialog;
    /**
     * Starts at -1 because callApi increments before building the URL, so the first request asks
     * for page 0.
     */
    private int page = -1;
    private int page_size = 10;
    private int mProgressStatus = 0;
    /**
     * Static and shared; loadData resets it, and callApi sets it once a page shows there is
     * nothing more to fetch.
     */
    public static boolean isLastPage = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_previous_issue, container, false);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // The host is ArticleActivity only when the "articleActivity" argument is present and
        // true; missing arguments, a missing key or false all mean MainActivity, and a mismatched
        // host throws ClassCastException.
        super.onAttach(context);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            if (mBundle.containsKey("articleActivity")) {
                if (mBundle.getBoolean("articleActivity")) {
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
        } else {
            super.onAttach(context);
            mainActivity = (MainActivity) context;
            this.context = mainActivity;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        browseToolbar = rootView.findViewById(R.id.include_BrowseFragment_toolbar);
        issueModelArrayList_DB = new ArrayList<>();
        // The database task runs asynchronously, so its onPostExecute calls setAdapter again after
        // this method's own setAdapter. The network reply also relies on the adapter existing,
        // because it calls notifyDataSetChanged on it.
        new PreviousIssueFragment.getIssueList_DB().execute();
        initViews();
        loadData();
        setAdapter();

    }

    /**
     * Preferences are read only when arguments exist; otherwise publication, journalId and
     * brand_color stay empty, and the request URL gets an empty journal segment.
     */
    private void initViews() {
        appPref = AppPreferences.getAppPreferences(context);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
            journalId = appPref.getString(appPref.PUBLICATION_ID, "");
            brand_color = appPref.getString(appPref.BRAND_COLOR, "");
            current_issue_id = mBundle.getString("current_Issue_Id");
        }
        title = new ArrayList<>();
        previousIssueArrayList = new ArrayList<>();
        rv_PreiousIssueFragment = rootView.findViewById(R.id.rv_PreiousIssueFragment);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rv_PreiousIssueFragment.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onClick(View v) {

        // Sends back navigation to the same host activity that onAttach selected, using the same
        // argument checks.
        int id = v.getId();
        if (id == R.id.tv_ToolBar_Back_Icon) {
            Bundle mBundle = getArguments();
            if (mBundle != null) {
                if (mBundle.containsKey("articleActivity")) {
                    if (mBundle.getBoolean("articleActivity")) {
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
        }
    }

    /**
     * Restarts paging from the first page and clears the end-of-list flag before fetching.
     */
    private void loadData() {
        page = -1;
        isLastPage = false;
        makeAPICall();
    }
    public void makeAPICall() {

        if (CommonFunction.isNetworkAvailable(context)) {
            callApi();
        } else {
            // With no network only an alert is shown; page is not incremented, so a later call
            // retries the same page.
            CommonFunction.alertDialog(getActivity(), "", "");
        }
    }

    /**
     * Increments page before building the URL, e.g. journal "7" gives .../issues/7/0/10 on the
     * first call. mpage keeps this request's page number, because page may move on before the
     * reply arrives.
     */
    public void callApi() {
        page++;
        String url="https://api.example/Content/issues/" + journalId + "/" + page + "/" + page_size;
        final int mpage = page;
        Communicator.addNewRequestGetUrl(context, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception exc, Response<String> result) {
                if (result != null) {
                    if (result.getHeaders().code() == 200) {
                        try {
                            // A reply for page 0 replaces the list instead of appending to it,
                            // which keeps a reload from duplicating issues.
                            if (mpage == 0) {
                                previousIssueArrayList.clear();
                            }
                            JSONObject jsonObject = new JSONObject(result.getResult());
                            // optJSONArray returns null when "Response" is missing or not an
                            // array; length() then throws, and the catch below only prints the
                            // trace.
                            JSONArray mResponse = jsonObject.optJSONArray("Response");
                            if (mResponse.length() > 0) {
                                isLastPage = false;
                                for (int i = 0; i < mResponse.length(); i++) {
                                    JSONObject mDataObj = mResponse.optJSONObject(i);
                                    CurrentIssueModel mCurrentIssueModel = new CurrentIssueModel();
                                    // Each field is copied only when its key is present, so absent
                                    // keys leave the model's defaults.
                                    if (mDataObj.has("id")) {
                                        mCurrentIssueModel.setIssue_Id(mDataObj.optString("id"));
                                    }
                                    if (mDataObj.has("issue-title")) {
                                        mCurrentIssueModel.setIssue_title(mDataObj.optString("issue-title"));
                                    }
                                    if (mDataObj.has("thumbnail")) {
                                        mCurrentIssueModel.setThumbnail(mDataObj.optString("thumbnail"));
                                    }
                                    if (mDataObj.has("published-date")) {
                                        mCurrentIssueModel.setIssue_Publish_date(mDataObj.optString("published-date"));
                                    }
                                    if (mDataObj.has("current")) {
                                        mCurrentIssueModel.setCurrent(mDataObj.optBoolean("current"));
                                    }
                                    mCurrentIssueModel.setDownload(false);
                                    previousIssueArrayList.add(mCurrentIssueModel);
                                }
                                // Compares the accumulated list size, not this page's count. With
                                // page_size 10, a first page of 6 ends paging because 6 < 10.
                                // After a full first page the total stays at 10 or more, so paging
                                // then ends only when a page comes back empty.
                                if (previousIssueArrayList.size() < page_size) {
                                    isLastPage = true;
                                }
                            } else {
                                isLastPage = true;
                            }
                            // The adapter holds the same list instance, so notifying it is enough
                            // to show the new rows.
                            previousIssueAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (result != null && result.getHeaders().code() == 204) {

                    } else if (result != null && result.getHeaders().code() == 400) {

                    } else if (result != null && result.getHeaders().code() == 404) {

                    }else if (result != null) {
                        result.getHeaders().code();
                    }
                }
            }
        });
    }
    /**
     * Builds a new adapter on every call, sharing previousIssueArrayList and passing the current
     * page value, the host activity chosen by the arguments and this fragment twice.
     */
    private void setAdapter() {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            if (mBundle.containsKey("articleActivity")) {
                if (mBundle.getBoolean("articleActivity")) {
                    previousIssueAdapter = new PreviousIssueAdapter1(context, R.layout.previous_issue_row1, previousIssueArrayList, publication, brand_color, journalId, PreviousIssueFragment.this, page, rv_PreiousIssueFragment, articleActivity, PreviousIssueFragment.this);
                } else {
                    previousIssueAdapter = new PreviousIssueAdapter1(context, R.layout.previous_issue_row1, previousIssueArrayList, publication, brand_color, journalId, PreviousIssueFragment.this, page, rv_PreiousIssueFragment, mainActivity, PreviousIssueFragment.this);
                }
            } else {
                previousIssueAdapter = new PreviousIssueAdapter1(context, R.layout.previous_issue_row1, previousIssueArrayList, publication, brand_color, journalId, PreviousIssueFragment.this, page, rv_PreiousIssueFragment, mainActivity, PreviousIssueFragment.this);
            }
        } else {
            previousIssueAdapter = new PreviousIssueAdapter1(context, R.layout.previous_issue_row1, previousIssueArrayList, publication, brand_color, journalId, PreviousIssueFragment.this, page, rv_PreiousIssueFragment, mainActivity, PreviousIssueFragment.this);
        }
        rv_PreiousIssueFragment.setAdapter(previousIssueAdapter);
        // Points the adapter's delegate at this fragment, and it is set again on every rebuild.
        previousIssueAdapter.delegate = this;
    }

    @Override
    public void onEvent(String message) {
        if (!isLastPage) {
            makeAPICall();
        }
    }

    @Override
    public void isChecklimit(boolean isAllow, int postion) {
        // When allowed, opens a non-cancelable horizontal dialog whose maximum is the size of
        // CommonFunction.tempArrayList, starts the adapter's download and logs the issue title at
        // postion. Otherwise the limit dialog is shown on mainActivity.
        if (isAllow) {
            mProgressStatus = 0;
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("Downloading...");
            progressDialog.setMax(CommonFunction.tempArrayList.size());
            progressDialog.show();
            previousIssueAdapter.callDownload();

            AnalyticsApplication.getInstance().downloadIssue(publication, previousIssueArrayList.get(postion).getIssue_title(), previousIssueArrayList.get(postion).getIssue_title());
        } else {
            CommonFunction.callIssueLimitDailog(mainActivity);
        }

    }

    @Override
    public void processFinish() {
        mProgressStatus = mProgressStatus + 1;
        progressDialog.setProgress(mProgressStatus);
        if (mProgressStatus >= CommonFunction.tempArrayList.size()) {
            progressDialog.dismiss();
            CommonFunction.tempArrayList.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the adapter on resume only while HomeFragment.boolInit is set, an adapter
        // already exists and issues have been loaded; the page view is tracked only when hosted by
        // MainActivity.
        if (HomeFragment.boolInit) {
            if (previousIssueAdapter != null) {
                if (previousIssueArrayList.size() > 0) {
                    setAdapter();
                }
            }
        }
        if (mainActivity != null)
            AnalyticsApplication.getInstance().trackAll_Issues_Page(publication);
    }

    @Override
    public void fragmentBecameVisible() {
        // Re-reads stored issues each time the fragment becomes visible, and that read rebuilds
        // the adapter when it finishes.
        new PreviousIssueFragment.getIssueList_DB().execute();
    }

    /**
     * Runs the Room query off the main thread and hands the result over through the taskList
     * field; onPostExecute then runs on the UI thread, where the adapter can be rebuilt.
     */
    class getIssueList_DB extends AsyncTask<JSONObject, Void, Void> {
        @Override
        protected Void doInBackground(JSONObject... jsonObjects) {
            try {
                taskList = DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase().dao_issue().getAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // taskList stays null when the database query failed
            issueModelArrayList_DB = taskList != null ? new ArrayList<>(taskList) : new ArrayList<IssueModel>();
            setAdapter();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations rebuild the adapter; only the log message differs.
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setAdapter();
            Log.v("TAG", "Landscape !!!");
        } else {
            Log.v("TAG", "Portrait !!!");
            setAdapter();
        }
    }
}
