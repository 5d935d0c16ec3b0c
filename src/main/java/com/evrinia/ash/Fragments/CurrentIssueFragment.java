/*
 * Shows one issue of a publication. It fetches the issue's details and article list over HTTP,
 * fills the header views and a RecyclerView, and lets the user store the whole issue for offline
 * reading or remove it again. Issue data flows from callApi into currentModel, the two article
 * lists and the issuejsonObj field, and the later download step reads that field. Tapping the
 * download icon first asks the local database whether the issue is stored: if so it offers
 * removal, otherwise it runs an issue-limit check whose answer returns in isChecklimit. That
 * callback fetches every article id in CommonFunction.tempArrayList, SaveArticles_DB stores each
 * article with its figure images saved to external storage, and processFinish counts finished
 * requests to close the progress dialog.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.ArticleListModel;
import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.Models.AuthorModel;
import com.evrinia.ash.Models.CurrentIssueModel;
import com.evrinia.ash.Models.IssueModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.adapters.ArticleListAdapter;
import com.evrinia.ash.helper.AsyncResponse;
import com.evrinia.ash.helper.CheckArticlesLimit;
import com.evrinia.ash.helper.CheckIssueLimit;
import com.evrinia.ash.helper.FragmentLifecycle;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Acts as its own click listener, adapter event listener, limit-check callback and progress
 * delegate, so the answers of both limit checks and the completion of each stored article come
 * back into methods of this class.
 */
public class CurrentIssueFragment extends Fragment implements View.OnClickListener, ArticleListAdapter.EventListener, FragmentLifecycle, CheckIssueLimit, CheckArticlesLimit, AsyncResponse {
    /**
     * Set in onCreateView; every findViewById in onActivityCreated and initViews goes through it,
     * so those must run after the view is inflated.
     */
    private View rootView;
    //Class Variables
    private String contentstr;
    private String journalId = "";

    //ToolBar Title, Back Icon's textView
    private TextView tv_ToolBar_Back_Icon, tv_ToolBar_Search_Icon, tv_ToolBar_Title, tv_ToolBar_Browse;
    private Toolbar browseToolbar;
    /**
     * Holds the Response object of the most recent article fetch; getArticle replaces it for each
     * 200 response and passes it to SaveArticles_DB.
     */
    private JSONObject resObj;
    /**
     * The Response object of the last successful issueinfo call. SaveArticles_DB copies the issue
     * id, title, date and thumbnail from it, so an issue download depends on callApi having parsed
     * a 200 response first.
     */
    private JSONObject issuejsonObj;

    private List<IssueModel> issueList;
    private ArrayList<IssueModel> arrayListIssue;
    /**
     * Written by each note-count task that getArticleList_DB starts; being static, it is shared by
     * every instance of this fragment.
     */
    public static int noteCount_DB;
    /**
     * Reset to an empty list in onActivityCreated and replaced by a copy of all stored articles
     * when getArticleList_DB finishes.
     */
    public static ArrayList<ArticleModel> articleModelArrayList_DB;

    private ImageView iv_issue_img, iv_download_issue, iv_issue_ribbon;
    private TextView tv_issue_type, tv_issue_date;
    File[] listFile;
    private ProgressDialog dialog;
    private String imgSrc = "";
    ArrayList<String> arrlistSRC = new ArrayList<>();

    //Check publication name for color
    private String publication = "", brand_color = "";
    private Context context;
    /**
     * Built by callApi from the issue response and null until the first 200 response; onClick,
     * isChecklimit, getExistIssueID and the confirmation dialog all dereference it.
     */
    private CurrentIssueModel currentModel;

    //Retrieve data from bundle
    private String current_issue_id = "";
    /**
     * Filled in callApi with the same ArticleListModel objects as the list below; this one backs
     * the adapter and is stored in currentModel.
     */
    private ArrayList<ArticleListModel> articleIssueArrayList;
    /**
     * Passed to CommonFunction.checkIssueCountLimit when an issue download is requested.
     */
    private ArrayList<ArticleListModel> articleIssueArrayList_Common;
    private ArticleListAdapter articleListAdapter;
    private RecyclerView rv_IssueFragment;

    //If fragment is loaded
    private boolean isFragmentLoaded = false;

    private MainActivity mainActivity;
    private ArticleActivity articleActivity;
    /**
     * Handed to each new adapter in setAdapter; set true when an issue download starts and false
     * when the stored issue is found or removed.
     */
    public boolean boolAllDownload = false;
    private File file;
    private boolean isSaved = false;


    //check issue exist or not in database
    private int exsitingCount_DB = 0;

    //Add articles limit
    private boolean islimitfull = false;
    /**
     * Filled in the background by getArticleList_DB and copied into articleModelArrayList_DB on
     * the main thread.
     */
    List<ArticleModel> taskList;
    private ProgressDialog progressDialog;
    private ArrayList<AuthorModel> authorModelArrayList;
    /**
     * Set to this fragment in initViews; SaveArticles_DB reports each finished save through it.
     */
    private AsyncResponse delegate = null;
    /**
     * Static flag set true when an issue download starts.
     */
    public static boolean isIssueList = false;

    private AppPreferences appPref;
    /**
     * A negative value means the title's base size has not been captured yet; callApi fills it on
     * the first successful load.
     */
    private float issueTitleTextSize = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up later through rootView.
        rootView = inflater.inflate(R.layout.issue_capsule, container, false);
        return rootView;
    }


    /**
     * Picks the host activity type from the argument bundle. With the boolean articleActivity set
     * true, the context is cast to ArticleActivity; with no bundle, no key or a false value, it is
     * cast to MainActivity. A host that does not match the flag makes the cast throw
     * ClassCastException. The chosen activity is also kept as context for dialogs, preferences and
     * the database.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle  bundle = this.getArguments();
        if (bundle != null) {
            if ((bundle.containsKey("articleActivity")) && bundle.getBoolean("articleActivity")) {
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
     * Runs after onCreateView, so rootView is set. authorModelArrayList and
     * articleModelArrayList_DB are created before initViews starts the background tasks and
     * loadData starts the request, because later SaveArticles_DB runs clear and refill the author
     * list.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        browseToolbar = (Toolbar) rootView.findViewById(R.id.include_BrowseFragment_toolbar);
        authorModelArrayList = new ArrayList<>();
        articleModelArrayList_DB = new ArrayList<>();

        initViews();
        loadData();

    }


    /**
     * Preference values are read only when the fragment has arguments; with no bundle, publication
     * and brand_color stay empty and no download icon is chosen. A non-empty current_Issue_Id
     * argument is written to the CURRENT_ISSUE_ID preference, which callApi reads, so without one
     * the issue fetched is whichever id was stored earlier.
     */
    private void initViews() {
        appPref = AppPreferences.getAppPreferences(context);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
            journalId = appPref.getString(appPref.PUBLICATION_ID, "");
            brand_color = appPref.getString(appPref.BRAND_COLOR, "");
            current_issue_id = bundle.getString("current_Issue_Id", "");
            if (current_issue_id != null && !current_issue_id.equalsIgnoreCase("")) {
                appPref.putString(appPref.CURRENT_ISSUE_ID, current_issue_id);
            }
        }

        articleIssueArrayList = new ArrayList<>();
        articleIssueArrayList_Common = new ArrayList<>();
        rv_IssueFragment = rootView.findViewById(R.id.rv_IssueFragment);
        rv_IssueFragment.setLayoutManager(new LinearLayoutManager(getActivity()));

        iv_issue_img = rootView.findViewById(R.id.iv_issue_img);
        tv_issue_type = rootView.findViewById(R.id.tv_issue_type);
        tv_issue_date = rootView.findViewById(R.id.tv_issue_date);
        iv_download_issue = rootView.findViewById(R.id.iv_download);
        iv_download_issue.setOnClickListener(this);
        iv_issue_ribbon = rootView.findViewById(R.id.iv_issue_ribbon);

        // Each publication name picks its own not-yet-downloaded icon, matched case-insensitively;
        // an unknown name keeps the layout's drawable. GetIssueList later swaps in the downloaded
        // variant if the issue is stored.
        if (publication.equalsIgnoreCase("Blood")) {
            iv_download_issue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download_circle_blood));
            iv_download_issue.setVisibility(View.VISIBLE);

        }
        if (publication.equalsIgnoreCase("Blood Advances")) {
            iv_download_issue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download_circle_bloodadvances));
            iv_download_issue.setVisibility(View.VISIBLE);
        }

        // For this publication the browse label and the toolbar view are hidden as well;
        // viewToolbar is looked up only in this branch.
        if (publication.equalsIgnoreCase("The Hematologist")) {
            iv_download_issue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download_circle_hematologist));
            tv_ToolBar_Browse = rootView.findViewById(R.id.tv_ToolBar_Browse);
            tv_ToolBar_Browse.setVisibility(View.GONE);
            viewToolbar = rootView.findViewById(R.id.viewToolbar);
            viewToolbar.setVisibility(View.GONE);
        }
        if (publication.equalsIgnoreCase("ASH Clinical News")) {
            iv_download_issue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download_circle_ashclinicalnews));

        }

        iv_download_issue.setOnClickListener(this);
        // delegate must be set before any SaveArticles_DB can finish, because its onPostExecute
        // calls delegate.processFinish.
        delegate=this;
        // Both tasks start before the issue request: getArticleList_DB loads stored articles and
        // their note counts, and GetIssueList decides whether the download icon shows the issue as
        // stored.
        new getArticleList_DB().execute();
        new GetIssueList().execute();
        //Get Current Date
        Calendar calendar = Calendar.getInstance();
        // The current time is formatted with a literal Z suffix and written only to the debug log;
        // no field keeps the result.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        sdf.format(new Date());
        Log.d("", "'" + sdf.format(calendar.getTime()));


    }

    /**
     * The download case needs currentModel, which exists only after callApi has parsed a 200
     * response. The back case reads the same bundle flag as onAttach to choose which host activity
     * handles back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_download:
                getExistIssueID(currentModel.getIssue_Id());
                break;

            case R.id.tv_ToolBar_Back_Icon:
                Bundle bundle= CurrentIssueFragment.this.getArguments();
                if(bundle!=null) {

                    if ((bundle.containsKey("articleActivity")) && bundle.getBoolean("articleActivity")) {
                    articleActivity.onBackPressed();
                    }else {
                        mainActivity.onBackPressed();
                    }

                }else
                    {
                        mainActivity.onBackPressed();
                }

                break;

        }
    }

    private View viewToolbar;

    /**
     * Called from onActivityCreated, and again from onResume when a reload flag is set.
     */
    private void loadData() {
        makeAPICall();
    }

    /**
     * Fetches only when a network is available; otherwise it shows a warning dialog and leaves the
     * current views as they are.
     */
    public void makeAPICall() {
        if (CommonFunction.isNetworkAvailable(context)) {
            callApi();
        } else {
            CommonFunction.alertDialog(context, "Warning!", "No Internet connection!");
        }
    }

    /**
     * The issue id comes from the CURRENT_ISSUE_ID preference rather than current_issue_id, so it
     * reflects the last id that initViews stored.
     */
    public void callApi() {
        String urlstring = "https://api.content.example/Content/issueinfo/" + appPref.getString(appPref.CURRENT_ISSUE_ID, "");

        Communicator.addNewRequestGetUrl(context, urlstring, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                // Only a 200 response changes anything. For 204, 400, 404, any other code, or a
                // null result, nothing is shown or updated.
                if (result != null) {

                    if (result.getHeaders().code() == 200) {



                        try {
                            // Both lists are cleared before parsing, so a reload replaces the
                            // articles instead of appending to them. If parsing throws part way,
                            // the lists keep the articles added before the failure.
                            articleIssueArrayList.clear();
                            articleIssueArrayList_Common.clear();
                            JSONObject jObj = new JSONObject(result.getResult());
                            currentModel = new CurrentIssueModel();
                            // optJSONObject returns null when Response is missing, and the next
                            // line then throws into the catch below, leaving the header views
                            // unchanged.
                            issuejsonObj = jObj.optJSONObject("Response");
                            currentModel.setIssue_Id(issuejsonObj.optString("id"));
                            currentModel.setIssue_title(issuejsonObj.optString("issue-title"));
                            currentModel.setThumbnail(issuejsonObj.optString("thumbnail"));
                            currentModel.setCurrent(issuejsonObj.optBoolean("current"));
                            AnalyticsApplication.getInstance().getIssue_Page(publication,currentModel.getIssue_title(),
                                    currentModel.getIssue_title());
                            tv_issue_type.setText(currentModel.getIssue_title());

                            // When the value is null or the literal text null, the date view is
                            // hidden. The text is set again after this if, in either branch.
                            if (issuejsonObj.has("published-date")) {
                                currentModel.setIssue_Publish_date(issuejsonObj.optString("published-date"));

                                if (currentModel.getIssue_Publish_date() != null && !currentModel.getIssue_Publish_date().equalsIgnoreCase("null")) {
                                    tv_issue_date.setText(CommonFunction.changeDateFormat(currentModel.getIssue_Publish_date()));

                                } else {
                                    tv_issue_date.setVisibility(View.INVISIBLE);
                                }
                                tv_issue_date.setText(CommonFunction.changeDateFormat(currentModel.getIssue_Publish_date()));
                            } else {


                                tv_issue_date.setVisibility(View.INVISIBLE);
                            }


                            // Ion loads the thumbnail into the image view asynchronously, with
                            // spaces escaped in the URL, and shows the splash drawable on error;
                            // the callback only logs the exception.
                            Ion.with(iv_issue_img).error(R.drawable.splash)
                                    .load(CommonFunction.escapeSpaceinURL(currentModel.getThumbnail()))
                                    .setCallback(new FutureCallback<ImageView>() {
                                        @Override
                                        public void onCompleted(Exception e, ImageView result) {
                                            if (e != null) {
                                                e.printStackTrace();

                                            }
                                        }
                                    });
                            // The ribbon marks an issue that the response flags as current;
                            // INVISIBLE keeps its space in the layout.
                            if (currentModel.isCurrent()) {
                                iv_issue_ribbon.setVisibility(View.VISIBLE);
                            } else {
                                iv_issue_ribbon.setVisibility(View.INVISIBLE);
                            }

                            // The preference defaults to -1, which falls into the plain case.
                            // The title's pixel size is read once and turned into sp, since
                            // setTextSize(float) takes sp.
                            // Example: 48 px at density 3 gives 16 for 0 or for no preference, 12
                            // for 1 and 20 for 2.
                            int mTextSize_pref = AppPreferences.getAppPreferences(context).getInt(appPref.TEXTSIZE, -1);
                            // Capturing the size only while the field is negative keeps reloads
                            // from compounding. After a reload with preference 1 the view holds
                            // 12, and re-reading it would give 8 the next time.
                            if (issueTitleTextSize < 0) {
                                issueTitleTextSize = tv_issue_type.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity;
                            }
                            float actual_text_size = issueTitleTextSize;
                            if (mTextSize_pref == 0) {
                                tv_issue_type.setTextSize(actual_text_size);
                            } else if (mTextSize_pref == 1) {
                                tv_issue_type.setTextSize(actual_text_size - 4);
                            } else if (mTextSize_pref == 2) {
                                tv_issue_type.setTextSize(actual_text_size + 4);
                            } else {
                                tv_issue_type.setTextSize(actual_text_size);
                            }


                            // getJSONArray throws when articles is missing, which skips
                            // setAdapter. A missing key inside one article only leaves that model
                            // field unset.
                            JSONArray jsonArray = issuejsonObj.getJSONArray("articles");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                ArticleListModel model = new ArticleListModel();
                                if (jsonObject.has("id")) {
                                    model.setId(jsonObject.optString("id"));
                                }

                                if (jsonObject.has("category")) {
                                    model.setCategory(jsonObject.optString("category"));

                                }
                                if (jsonObject.has("article-title")) {
                                    // Html.fromHtml turns markup and entities in the title into
                                    // plain text for the list row.
                                    model.setTitle(Html.fromHtml(jsonObject.optString("article-title")).toString());
                                }
                                if (jsonObject.has("isLocked")) {
                                    model.setLocked(jsonObject.optBoolean("isLocked"));

                                }
                                // Authors are built into a local list that shadows the field of
                                // the same name. Degree and affil arrays become string lists, and
                                // an author without them keeps those lists unset.
                                if (jsonObject.has("author")) {
                                    JSONArray authorJsonArray = jsonObject.optJSONArray("author");
                                    AuthorModel authorModel;
                                    ArrayList<AuthorModel> authorModelArrayList = new ArrayList<>();
                                    for (int j = 0; j < authorJsonArray.length(); j++) {
                                        JSONObject authorJsonObject = authorJsonArray.optJSONObject(j);
                                        authorModel = new AuthorModel();
                                        authorModel.setAuthor_name(authorJsonObject.optString("name"));
                                        if (authorJsonObject.has("degree")) {
                                            JSONArray degreeJsonArray = authorJsonObject.optJSONArray("degree");
                                            String[] degree = new String[degreeJsonArray.length()];
                                            ArrayList<String> temp_arrayList = new ArrayList<>();
                                            for (int k = 0; k < degreeJsonArray.length(); k++) {
                                                degree[k] = degreeJsonArray.optString(k);
                                                temp_arrayList.add(degree[k]);
                                            }
                                            authorModel.setAuthorDegreeList(temp_arrayList);

                                        }

                                        if (authorJsonObject.has("affil")) {
                                            JSONArray affilArray = authorJsonObject.optJSONArray("affil");
                                            String[] affil = new String[affilArray.length()];
                                            ArrayList<String> temp_arrayList = new ArrayList<>();
                                            for (int k = 0; k < affilArray.length(); k++) {
                                                affil[k] = affilArray.optString(k);
                                                temp_arrayList.add(affil[k]);
                                            }
                                            authorModel.setAuthorAffilList(temp_arrayList);

                                        }
                                        authorModelArrayList.add(authorModel);
                                    }
                                    model.setAuthorList(authorModelArrayList);
                                }

                                if (jsonObject.has("published-date")) {
                                    model.setPublish_date(jsonObject.optString("published-date"));
                                }
                                if (jsonObject.has("publication")) {
                                    model.setPublicationId(jsonObject.optString("publication"));
                                }
                                if (jsonObject.has("publicationName")) {
                                    model.setPublication(jsonObject.optString("publicationName"));

                                }

                                // The same model object goes into both lists, so a change made
                                // through one list shows in the other.
                                articleIssueArrayList.add(model);
                                articleIssueArrayList_Common.add(model);

                            }
                            // setAdapter builds a fresh adapter over articleIssueArrayList, so the
                            // notify call that follows acts on that new adapter.
                            currentModel.setArticleList(articleIssueArrayList);
                            setAdapter();

                            articleListAdapter.notifyDataSetChanged();


                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                    } else if (result != null && result.getHeaders().code() == 204) {

                    } else if (result != null && result.getHeaders().code() == 400) {
                    } else if (result != null && result.getHeaders().code() == 404) {

                    } else if (result != null) {

                    }


                }
            }
        });

    }


    /**
     * Creates a new adapter on every call rather than updating the old one, passing the current
     * publication, brand colour and boolAllDownload. Callers change boolAllDownload first when the
     * rows must reflect a download or a removal. The fragment itself is passed in two argument
     * positions as a callback.
     */
    private void setAdapter() {
        articleListAdapter = new ArticleListAdapter(context, R.layout.article_list_row, articleIssueArrayList, publication, brand_color, false, this, boolAllDownload, false, this);
        rv_IssueFragment.setAdapter(articleListAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();


    }


    /**
     * Each call ends in one processFinish, either directly or through SaveArticles_DB. The offline
     * branch counts the article as finished so the progress dialog keeps advancing.
     */
    private void makeAPICallGetArticle(String articleId) {


        if (CommonFunction.isNetworkAvailable(context)) {


            getArticle(articleId);
        } else {
            CommonFunction.alertDialog(context, "", "");
            processFinish();
        }
    }

    /**
     * A request error shows a toast but still falls through to the status checks, since result may
     * be present or null.
     */
    private void getArticle(String articleId) {

        String getArticleUrl = "https://api.content.example/Content/article/" + articleId;

        Communicator.addNewRequestGetUrl(context, getArticleUrl, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                boolean saveStarted = false;
                if (e != null) {
                    CommonFunction.showToast(context, "There is some error while processing your request.");
                    e.printStackTrace();
                }
                try {
                    Log.d("Status", "Fetching article :: " + (result == null ? "null" : result.getHeaders().code()));
                    // Only a 200 response starts SaveArticles_DB with the parsed Response object
                    // and sets saveStarted. A throw before that point, such as a missing Response
                    // key, leaves saveStarted false.
                    if (result != null && result.getHeaders().code() == 200) {

                        JSONObject object = new JSONObject(result.getResult());
                        resObj = new JSONObject(object.getString("Response"));
                        new SaveArticles_DB().execute(resObj);
                        saveStarted = true;

                        // The adapter is rebuilt after each article response, with boolAllDownload
                        // already set true by isChecklimit.
                        setAdapter();

                    } else if (result != null && result.getHeaders().code() == 204) {
                        CommonFunction.showToast(context, result.getResult());

                    } else if (result != null && result.getHeaders().code() == 400) {

                    } else if (result != null && result.getHeaders().code() == 404) {
                        CommonFunction.showToast(context, "");
                    } else if (result != null && result.getHeaders().code() == 401) {

                    } else {


                        CommonFunction.showToast(context, "There is some error while processing your request ");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();

                    CommonFunction.showToast(context, "There is some error while processing your request ");


                }
                // Every path that did not start a save reports completion here, covering request
                // errors, non-200 codes and parse failures.
                if (!saveStarted) {
                    processFinish();
                }
            }
        });
    }


    @Override
    public void onEvent(String result) {

    }


    /**
     * Callback from CommonFunction.checkIssueCountLimit. When allowed, it marks the icon as
     * downloaded at once, opens a non-cancelable horizontal dialog sized to
     * CommonFunction.tempArrayList, and fetches each id in that list. When refused, it shows the
     * limit dialog on mainActivity.
     */
    @Override
    public void isChecklimit(boolean isallowed, int count) {
        if (isallowed) {
            if (publication.equalsIgnoreCase("Blood")) {
                iv_download_issue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
            }
            if (publication.equalsIgnoreCase("Blood Advances")) {
                iv_download_issue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
            }

            if (publication.equalsIgnoreCase("The Hematologist")) {
                iv_download_issue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
            }
            if (publication.equalsIgnoreCase("ASH Clinical News")) {
                iv_download_issue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
            }
            boolAllDownload = true;
            isIssueList = true;
            // processFinish compares the running count against the list size, so a count left over
            // from an earlier download would close the dialog early.
            mProgressStatus=0;

            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("Downloading...");
            progressDialog.setMax(CommonFunction.tempArrayList.size());
            progressDialog.show();
            // Only responses with code 200 lead to a SaveArticles_DB run, which advances the
            // progress counter when done; any other outcome advances it at once.
            for (int i = 0; i < CommonFunction.tempArrayList.size(); i++) {
                makeAPICallGetArticle(CommonFunction.tempArrayList.get(i).getId());


            }
            // Reads currentModel's title, so this path also requires a parsed issue.
            AnalyticsApplication.getInstance().downloadIssue(publication,currentModel.getIssue_title(),
                    currentModel.getIssue_title());
        } else {
            CommonFunction.callIssueLimitDailog(mainActivity);
        }
    }
    /**
     * Callback for a single article: pos indexes articleIssueArrayList, and when allowed the
     * adapter itself fetches and handles that article.
     */
    @Override
    public void isCheckArticleslimit(boolean isallowed, int pos) {
        if (isallowed) {
            articleListAdapter.makeAPICallGetArticle(articleIssueArrayList.get(pos).getId(), articleIssueArrayList.get(pos));
        } else {
            CommonFunction.callArticlesLimitDailog(mainActivity);

        }
    }

    /**
     * Counts one finished article request per call: SaveArticles_DB calls this from onPostExecute,
     * and a request that saves nothing calls it directly. The dialog's max is the size of
     * CommonFunction.tempArrayList. When the count reaches that size, the dialog closes and the
     * list is cleared. Example: 12 ids give max 12, and the twelfth call dismisses the dialog.
     */
    @Override
    public void processFinish(){
        mProgressStatus++;
        progressDialog.setProgress(mProgressStatus);
        // The greater-or-equal test still closes the dialog if more completions arrive than there
        // are ids.
        if (mProgressStatus>=CommonFunction.tempArrayList.size()){
            progressDialog.dismiss();
            CommonFunction.tempArrayList.clear();


        }
    }

    /**
     * Flags kept by other fragments decide what happens on return. HomeFragment.boolInit rebuilds
     * the adapter when articles are loaded, and ArticleLandingFragment.isfromSaevd or isToken
     * reload the issue from the server. Only isToken is cleared here, so isfromSaevd triggers a
     * reload on every resume while it stays set. Each branch needs an adapter, so nothing happens
     * before the first successful load.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(HomeFragment.boolInit){
            if(articleListAdapter!=null){
                if(articleIssueArrayList.size() >0){
                    setAdapter();

                }
            }

        }
        if(ArticleLandingFragment.isfromSaevd ){
            if(articleListAdapter!=null){
                loadData();
            }
        }

        if(ArticleLandingFragment.isToken){
            ArticleLandingFragment.isToken=false;
            if(articleListAdapter!=null){
                loadData();
            }

        }
    }

    /**
     * Counts finished article requests in the current issue download; reset in isChecklimit and
     * advanced only in processFinish.
     */
    private int mProgressStatus=0;

    /**
     * Rewrites one stored article's HTML to point at a local copy of an image. The loop leaves
     * imgSrc at the last img element's URL, so only that image is downloaded and replaced. absUrl
     * resolves against the document's base URI, and parse is given none, so a relative src yields
     * an empty string and opening the URL throws into the outer catch.
     */
    private void SaveIMG( final String htmlconttent, final ArticleModel articleMode) {

        class SaveTask extends AsyncTask<Void,Void,Void> {
            String imgSrc="";
            Bitmap bitmap=null;

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try{
                    Document doc= Jsoup.parse(htmlconttent);
                    Elements elements= doc.select("img");
                    for (int i=0;i<elements.size();i++){
                        Element element= elements.get(i);
                        imgSrc=element.absUrl("src");


                    }


                    bitmap= BitmapFactory.decodeStream(new URL(imgSrc).openStream());
                    String path = Environment.getExternalStorageDirectory().toString() + "/OpenGL";
                    Random rand = new Random();
                    int n = rand.nextInt(10000 );
                    File myDir = new File(path + "/ASH_img");

                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }

                    // The file name uses a random number from 0 to 9999 and falls back to
                    // createTempFile when that name exists, as SaveArticles_DB does.
                    String fname = "ASH-"+n+".jpg";
                    File file = new File (myDir, fname);
                    if (file.exists ()) file = File.createTempFile("ASH-", ".jpg", myDir);
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                        out.close();

                        // The rewritten HTML is saved with update, so the article row must already
                        // exist in the database.
                        String path_img = "file://" + file.getAbsolutePath();
                        contentstr=htmlconttent;
                        contentstr= contentstr.replace(imgSrc,path_img);
                        articleMode.setHtml(contentstr);
                        DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase().articleDao().update(articleMode);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                }catch (Exception e){
                    Log.d("","" +e);
                }

                return null;
            }
        }
        SaveTask st = new SaveTask();
        st.execute();

    }

    //non ui class to perform database operations
    class getArticleList_DB extends AsyncTask<JSONObject, Void, Void> {

        /**
         * Runs on the main thread after the background load. It copies the stored articles into
         * the static list, starts one note-count task per article, and refreshes the adapter if
         * one exists. The copy constructor needs taskList to be non-null.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            articleModelArrayList_DB = new ArrayList<ArticleModel>(taskList);
            for(int i=0;i<articleModelArrayList_DB.size();i++){
                String article_id= articleModelArrayList_DB.get(i).getArticle_id();
                getNotes(article_id);
            }
            if(articleListAdapter!=null){
                articleListAdapter.notifyDataSetChanged();
            }

        }

        /**
         * Loads every stored article; a failure is only logged.
         */
        @Override
        protected Void doInBackground(JSONObject... articleModels) {
            try {
                taskList = DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase().articleDao().getAll();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Starts a background task that writes one article's note count into the static noteCount_DB;
     * with several tasks running, the field holds whichever count was written last.
     */
    private void getNotes(String articleID){
        class getNoteCount_DB extends AsyncTask<JSONObject,Void,Void>{
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }

            @Override
            protected Void doInBackground(JSONObject... jsonObjects) {
                try{
                    noteCount_DB= DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase().dao_notes().getNotesCount(articleID);


                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        }
        getNoteCount_DB getNoteCount_DB = new getNoteCount_DB();
        getNoteCount_DB.execute();
    }

    /**
     * Removes the notes of the issue's stored articles and those articles by issue id, then
     * refreshes the list if an adapter exists.
     */
    private void deleteArticle_withIssue(String issueID){
        class DeleteTAsk extends AsyncTask<Void,Void,Void>{

            @Override
            protected Void doInBackground(Void... voids) {
                // Notes are deleted per article first, while the issue's articles can still be
                // looked up by issue id; removing the articles first would leave nothing to find
                // their notes by.
                for (ArticleModel article : DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase().articleDao().getAllIssueWithArticle(issueID)) {
                    DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase().articleDao().deleteArticle_Note(article.getArticle_id());
                }
                DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase().articleDao().deleteissue(issueID);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The adapter is only notified, not rebuilt, so rows keep the boolAllDownload
                // value they were created with.
                if(articleListAdapter!=null) {
                     articleListAdapter.notifyDataSetChanged();

                }

            }
        }
        DeleteTAsk deleteTAsk = new DeleteTAsk();
        deleteTAsk.execute();
    }


    /**
     * Removes the issue row for the given id; callers pass an issue id. Afterwards, if an adapter
     * exists, boolAllDownload is cleared and the adapter rebuilt so rows show the not-downloaded
     * state; without an adapter the flag is left as it was.
     */
    private void deleteIssue(String article_ID){
        class DeleteIssue extends AsyncTask<Void,Void,Void>{

            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase().dao_issue().deleteIssue(article_ID);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(articleListAdapter!=null) {
                    boolAllDownload=false;
                    setAdapter();

                }

            }
        }
        DeleteIssue deleteIssue = new DeleteIssue();
        deleteIssue.execute();
    }



    class GetIssueList extends AsyncTask<Void,Void,List<IssueModel>> {

        ProgressDialog progressDialog;
        /**
         * Loads every stored issue on a background thread and also keeps the result in issueList.
         */
        @Override
        protected List<IssueModel> doInBackground(Void... voids) {
            //getting issue from database

            issueList = DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase().dao_issue().getAll();

            return issueList;
        }

        /**
         * Shows a Loading dialog held in the task's own progressDialog field, separate from the
         * fragment's download dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");


            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();

                }
            });

        }

        /**
         * The dialog closes 300 ms after the load finishes. The stored issues are copied into
         * arrayListIssue and compared case-insensitively with current_issue_id, and a match
         * switches the icon to the downloaded variant for the four known publication names.
         */
        @Override
        protected void onPostExecute(List<IssueModel> issueList) {
            super.onPostExecute(issueList);
            final android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 300);


            arrayListIssue = new ArrayList<IssueModel>(issueList);
            if(arrayListIssue!=null && arrayListIssue.size()>0){
                for(int i=0;i<arrayListIssue.size();i++){
                    if(current_issue_id.equalsIgnoreCase(arrayListIssue.get(i).getIssue_id())){
                        if(publication.equalsIgnoreCase("Blood")){
                            iv_download_issue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                        }
                        if(publication.equalsIgnoreCase("Blood Advances")){
                            iv_download_issue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                        }

                        if(publication.equalsIgnoreCase("The Hematologist")){
                            iv_download_issue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                        }
                        if(publication.equalsIgnoreCase("ASH Clinical News")){
                            iv_download_issue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                        }
                    }
                }
            }

        }
    }

    /**
     * Deletes the notes of one article in the background; nothing is refreshed afterwards.
     */
    private void deleteArticleNote(String articleid){
        class DeleteIssue extends AsyncTask<Void,Void,Void>{

            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase().articleDao().deleteArticle_Note(articleid);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }
        }
        DeleteIssue deleteIssue = new DeleteIssue();
        deleteIssue.execute();
    }



    /**
     * Acts only after an adapter exists. It sleeps 400 ms on the calling thread, rebuilds the
     * adapter and starts a new GetIssueList. The loop below still reads arrayListIssue from the
     * previous run, because the new task delivers its list later on the main thread.
     */
    @Override
    public void fragmentBecameVisible() {
        if(articleListAdapter!=null){
            try {
                Thread.sleep(400);
            } catch (Exception e) {

            }
        setAdapter();
        new GetIssueList().execute();
            if(arrayListIssue!=null && arrayListIssue.size()>0){
                for(int i=0;i<arrayListIssue.size();i++){
                    if(current_issue_id.equalsIgnoreCase(arrayListIssue.get(i).getIssue_id())){
                        if(publication.equalsIgnoreCase("Blood")){
                            iv_download_issue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                        }
                        if(publication.equalsIgnoreCase("Blood Advances")){
                            iv_download_issue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                        }

                        if(publication.equalsIgnoreCase("The Hematologist")){
                            iv_download_issue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                        }
                        if(publication.equalsIgnoreCase("ASH Clinical News")){
                            iv_download_issue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks before removing the stored issue; here Remove is the negative button and No the
     * positive one. Remove deletes notes and articles, resets the icon, logs the event and then
     * deletes the issue row, with the two deletions running as separate background tasks.
     */
    private void deleteIssuealert( final String issueID, final CurrentIssueModel  model) {

        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle(context.getString(R.string.dlog_msg_delete_title));
        adb.setMessage(context.getString(R.string.dlog_msg_delete));
        adb.setCancelable(false);
        adb.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                deleteArticle_withIssue(issueID);
                iv_download_issue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download_circle_blood));

                AnalyticsApplication.getInstance().deleteIssue(publication,model.getIssue_title(),
                        model.getIssue_title());
                deleteIssue(issueID);

            }


        });
        adb.setPositiveButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        adb.create().show();

    }

    /**
     * Counts stored rows for the issue in the background, then on the main thread either offers
     * removal or starts a download. For two publications the user confirms first; the others go
     * straight to the limit check, whose answer arrives in isChecklimit. The publication id comes
     * from the first article, so the issue needs at least one article.
     */
    private void getExistIssueID(String issueID){
        class getArticleListExist extends AsyncTask<JSONObject,Void,Void>{
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                Log.d("","" +exsitingCount_DB);
                // Any count other than 1 leads to the download path; a failed query leaves the
                // previous value in the field.
                if(exsitingCount_DB==1){
                    boolAllDownload = false;
                    deleteIssuealert(currentModel.getIssue_Id(),currentModel);

                }
                else {
                    if(publication.equalsIgnoreCase("Blood") || publication.equalsIgnoreCase("Blood Advances")){
                        callArticlesDialog_issue();
                    }else{
                        CommonFunction.checkIssueCountLimit(context, currentModel.getIssue_Id(),
                                currentModel.getIssue_title(), currentModel.getArticleList().get(0).getPublicationId(),
                                articleIssueArrayList_Common, CurrentIssueFragment.this,
                                -1, null);

                    }

                }

            }

            @Override
            protected Void doInBackground(JSONObject... jsonObjects) {
                try{
                    exsitingCount_DB= DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase().dao_issue().getissueExistDB(issueID);


                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }

        }
        getArticleListExist getList = new getArticleListExist();
        getList.execute();
    }

    /**
     * Confirmation before a long download; Yes runs the same limit check as the direct path, and
     * No only closes the dialog.
     */
    private void callArticlesDialog_issue() {

        try {
            android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(context);
            adb.setTitle("Confirmation");
            adb.setMessage("Downloading may take few minutes. Do you wish to proceed?");
            adb.setCancelable(false);
            adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    CommonFunction.checkIssueCountLimit(context, currentModel.getIssue_Id(),
                            currentModel.getIssue_title(),currentModel.getArticleList().get(0).getPublicationId(), articleIssueArrayList_Common,
                            CurrentIssueFragment.this, -1, null);

                }
            });
            adb.setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                }
            });
            adb.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //non ui class to perform database operations
    class SaveArticles_DB extends AsyncTask<JSONObject, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reports one finished article on the main thread, after the inserts in doInBackground
         * have run.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            delegate.processFinish();


        }

        /**
         * Builds an ArticleModel from the article JSON and an IssueModel, marked downloaded, from
         * issuejsonObj. It saves figure images locally, rewrites their URLs in the HTML, and then
         * inserts both rows, so one issue row is inserted per article.
         */
        @Override
        protected Void doInBackground(JSONObject... articleModels) {
            JSONObject object = articleModels[0];
            ArticleModel model = new ArticleModel();
            IssueModel issueModel = new IssueModel();
            try {

                model.setArticle_id(object.optString("id"));
                // The issue fields come from issuejsonObj rather than from the article, so every
                // article saved in one download gets the issue currently shown.
                model.setIssue_id(issuejsonObj.optString("id"));
                model.setArticle_title(object.optString("article-title"));
                model.setCategory(object.optString("category"));
                model.setHtml(object.optString("content"));
                model.setPublished_date(object.optString("published-date"));
                model.setPublication_Name(publication);
                model.setPublicationId(resObj.optString("publication"));
                model.setBrandColor(brand_color);
                issueModel.setIssue_title(issuejsonObj.optString("issue-title"));
                issueModel.setIssue_id(issuejsonObj.optString("id"));
                issueModel.setPubDate(issuejsonObj.optString("published-date"));
                issueModel.setImg_path(issuejsonObj.optString("thumbnail"));
                issueModel.setPublicationName(publication);
                issueModel.setDownloaded(true);

                // getJSONArray and getString throw when author or name is missing; control then
                // jumps to the outer catch and skips the image handling.
                JSONArray authorJsonArray = object.getJSONArray("author");
                ArrayList<AuthorModel> temp_list = new ArrayList<>();
                authorModelArrayList.clear();
                for (int i = 0; i < authorJsonArray.length(); i++) {
                    JSONObject authorJsonObject = authorJsonArray.getJSONObject(i);
                    AuthorModel authorModel = new AuthorModel();
                    authorModel.setAuthor_name(authorJsonObject.getString("name"));
                    authorModel.setAuthor_Photo(authorJsonObject.optString("Photo"));
                    if (authorJsonObject.has("degree")) {
                        JSONArray degreeJsonArray = authorJsonObject.getJSONArray("degree");
                        String[] degreeArr = new String[degreeJsonArray.length()];
                        ArrayList<String> degree_arraylist = new ArrayList<>();
                        for (int j = 0; j < degreeJsonArray.length(); j++) {
                            degreeArr[j] = degreeJsonArray.getString(j);
                            degree_arraylist.add(degreeArr[j]);
                        }
                        authorModel.setAuthorDegreeList(degree_arraylist);
                    }

                    if (authorJsonObject.has("affil")) {
                        JSONArray affilJsonArray = authorJsonObject.getJSONArray("affil");
                        String[] affilArr = new String[affilJsonArray.length()];
                        ArrayList<String> affil_arraylist = new ArrayList<>();
                        for (int j = 0; j < affilJsonArray.length(); j++) {
                            affilArr[j] = affilJsonArray.getString(j);
                            affil_arraylist.add(affilArr[j]);
                        }
                        authorModel.setAuthorAffilList(affil_arraylist);
                    }
                    temp_list.add(authorModel);
                }


                // The model receives the fragment's authorModelArrayList, which is cleared and
                // refilled for each article saved.
                authorModelArrayList.addAll(temp_list);

                model.setAuthorModelList(authorModelArrayList);
                String content = "";

                // A plain substring test for img; only when it matches is the HTML parsed for
                // .article-fig elements.
                if (object.optString("content").indexOf("img".toLowerCase()) != -1) {
                    try {

                        String articleHtml = object.optString("content");
                        Document doc = Jsoup.parse(articleHtml);
                        Elements figures = doc.select(".article-fig");
                        for (int i = 0; i < figures.size(); i++) {
                            Element figure = figures.get(i);

                            // Jsoup's select includes the element it is called on, so this yields
                            // figure itself, and src is read from the figure element.
                            Element figureImg = figure.select(".article-fig").first();
                            String imgSrc = figureImg.absUrl("src");
                            Log.d("", "" + imgSrc);


                            // Each figure is downloaded synchronously, which works here because
                            // doInBackground runs off the main thread.
                            Bitmap bitmap = BitmapFactory.decodeStream(new URL(imgSrc).openStream());

                            String path = Environment.getExternalStorageDirectory().toString() + "/OpenGL";
                            Random rand = new Random();
                            // The name suffix is random in 0..9999, for example ASH-42.jpg. When
                            // that name is already taken, a fresh unique file with the same
                            // prefix is used instead.
                            int n = rand.nextInt(10000);
                            File myDir = new File(path + "/ASH_img");

                            if (!myDir.exists()) {
                                myDir.mkdirs();
                            }

                            String fname = "ASH-" + n + ".jpg";
                            File file = new File(myDir, fname);
                            if (file.exists()) file = File.createTempFile("ASH-", ".jpg", myDir);
                            try {
                                FileOutputStream out = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                out.flush();
                                out.close();

                                String path_img = "file://" + file.getAbsolutePath();
                                // Each replacement starts from the HTML already changed for
                                // earlier figures, so all rewritten URLs accumulate in the model.
                                String temp = model.getHtml();
                                content = temp.replace(imgSrc, path_img);
                                model.setHtml(content);
                            } catch (Exception e) {
                                Log.d("", "" + e);
                            }
                        }


                    } catch (Exception e) {
                        Log.d("", "" + e);
                    }
                }

            } catch (Exception e) {
                CommonFunction.showToast(context, "something went wrong");
            }
            // The inserts sit outside the try, so they also run after a parse failure and store
            // whatever fields were set up to that point.
            DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase().articleDao().insert(model);
            DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase().dao_issue().insert(issueModel);
            return null;
        }
    }

}
