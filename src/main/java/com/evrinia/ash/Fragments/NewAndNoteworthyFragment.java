/*
 * Shows a list of articles of one column type, chosen by the "columnType" argument: "new" gives
 * the New Articles tab and any other value gives the Noteworthy tab. initViews reads the
 * publication and brand colour from AppPreferences and styles the toolbar and tab. It then starts
 * a background read of saved articles from the local database and, when a network is available,
 * requests the list. The response's "Response" array is parsed into articleNewArrayList, which
 * setAdapter hands to an ArticleListAdapter on the RecyclerView. The adapter calls back into
 * isCheckArticleslimit to open or refuse an article, and onResume re-reads the database or
 * rebuilds the adapter when static flags in other fragments are set.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.koushikdutta.ion.Response;
import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.ArticleListModel;
import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.Models.AuthorModel;
import com.evrinia.ash.Models.EventModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.adapters.ArticleListAdapter;
import com.evrinia.ash.helper.CheckArticlesLimit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewAndNoteworthyFragment extends Fragment implements View.OnClickListener, CheckArticlesLimit, ArticleListAdapter.EventListener {

    private Context context;
    private MainActivity mainActivity;
    private ArticleActivity articleActivity;
    private View rootView;
    private View browseToolbar;
    private TextView tv_ToolBar_Title, tv_ToolBar_Back_Icon, tv_ToolBar_Search_Icon, tv_ToolBar_publication;
    private RecyclerView rv_NewFragment;
    /**
     * Column type from the "columnType" argument, appended to the request URL; it stays empty when
     * the fragment has no arguments.
     */
    private String type = "";

    /**
     * Parsed articles shown by the adapter; the same list object is passed to the adapter, so
     * adapter positions index straight into it.
     */
    private ArrayList<ArticleListModel> articleNewArrayList;
    private ArrayList<ArticleListModel> articleReadArrayList;
    /**
     * Receives a copy of each parsed list; onResume uses a non-empty list here as the sign that
     * data has already loaded.
     */
    private ArrayList<ArticleListModel> sectionArrayList;
    private ArrayList<EventModel> newArrayList;

    private ProgressDialog dialog;

    private JSONObject issuejsonObj;
    private String publication = "", journalId = "";
    /**
     * Static, so it outlives this instance; it is reset in onActivityCreated and replaced after
     * every database read.
     */
    public static ArrayList<ArticleModel> articleModelArrayList_DB;
    private AppPreferences appPref;
    private ArticleListAdapter articleListAdapter;
    private HashMap<String, ArrayList<ArticleListModel>> mHashMap;
    /**
     * Written by every note-count task started from getNotes.
     */
    public static int noteCount_DB;
    private String brand_color = "", current_issue_id = "";
    private List<ArticleModel> taskList;
    private RecyclerView rv_ReadFragment;
    private boolean isFragmentLoaded = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.newandnoteworthy_fragment, container, false);
        return rootView;
    }

    /**
     * Chooses the host type from the boolean "articleActivity" argument: true casts the context to
     * ArticleActivity, and false, a missing key or no arguments casts it to MainActivity. A host
     * of the other type throws ClassCastException. mainActivity stays null under ArticleActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("articleActivity")) {
                boolean cameFromLanding = bundle.getBoolean("articleActivity");
                if (cameFromLanding) {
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

    /**
     * Runs after onCreateView, so rootView is already inflated when the toolbar and initViews look
     * up views in it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        browseToolbar = rootView.findViewById(R.id.include_BrowseFragment_toolbar);

        articleModelArrayList_DB = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        appPref = AppPreferences.getAppPreferences(context);
        Bundle bundle = getArguments();
        publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
        journalId = appPref.getString(appPref.PUBLICATION_ID, "");
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");
        current_issue_id = appPref.getString(appPref.CURRENT_ISSUE_ID, "");


        tv_ToolBar_Title = rootView.findViewById(R.id.tv_ToolBar_Title);
        tv_ToolBar_publication = rootView.findViewById(R.id.tv_ToolBar_publication);
        tv_ToolBar_publication.setText(publication);
        tv_ToolBar_Title.setVisibility(View.GONE);
        tv_ToolBar_Back_Icon = rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        tv_ToolBar_Back_Icon.setTypeface(CommonFunction.getTypeFace(mainActivity));
        tv_ToolBar_Back_Icon.setOnClickListener(this);

        tv_ToolBar_Search_Icon = rootView.findViewById(R.id.tv_ToolBar_Search_Icon);
        tv_ToolBar_Search_Icon.setTypeface(CommonFunction.getTypeFace(mainActivity));
        tv_ToolBar_Search_Icon.setOnClickListener(this);
        tv_ToolBar_Search_Icon.setVisibility(View.GONE);


        TextView tv_ToolBar_Browse_title = (TextView) rootView.findViewById(R.id.tv_ToolBar_Browse);
        tv_ToolBar_Browse_title.setVisibility(View.INVISIBLE);
        // Color.parseColor throws IllegalArgumentException for an empty or malformed brand colour,
        // so a BRAND_COLOR preference must be set before this fragment is shown.
        browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
        final View view = (View) rootView.findViewById(R.id.viewTab);
        view.setBackgroundColor(Color.parseColor(brand_color));
        final View viewToolbar = (View) rootView.findViewById(R.id.viewToolbar);
        viewToolbar.setVisibility(View.GONE);

        TextView tv_tab_title = (TextView) rootView.findViewById(R.id.tv_tab_title);
        tv_tab_title.setTextColor(Color.parseColor(brand_color));
        // measure(0, 0) measures with UNSPECIFIED specs, so the measured width is the title's
        // natural width; the underline view below is sized to that width, with its height taken
        // from R.dimen.dl.
        tv_tab_title.measure(0, 0);
        int tvWidth = tv_tab_title.getMeasuredWidth();
        int tvHeight = tv_tab_title.getMeasuredHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = tvWidth;
        params.height = getResources().getDimensionPixelSize(R.dimen.dl);
        view.setLayoutParams(params);

        articleNewArrayList = new ArrayList<>();
        articleReadArrayList = new ArrayList<>();
        sectionArrayList = new ArrayList<>();

        // Starts the database read before the RecyclerView is set up; its onPostExecute only
        // notifies the adapter if one exists by then.
        new getArticleList_DB().execute();


        rv_NewFragment = (RecyclerView) rootView.findViewById(R.id.rv_PreiousIssueFragment);
        rv_NewFragment.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecorator = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        rv_NewFragment.addItemDecoration(itemDecorator);

        // Without arguments the tab title is never set and the request URL ends in "/Content/".
        if (bundle != null) {

            type = bundle.getString("columnType", type);

            // Case-insensitive, so "NEW" also selects New Articles; every other value, including
            // an empty one, selects Noteworthy.
            if (type.equalsIgnoreCase("new")) {

                tv_tab_title.setText("New Articles");
                AnalyticsApplication.getInstance().trackNew_Articles(publication);
            } else {

                AnalyticsApplication.getInstance().trackNoteworthy_Articles(publication);
                tv_tab_title.setText("Noteworthy Articles");
            }
        }


        loadData();
    }

    /**
     * The back icon sends the back press to the same host that onAttach chose from the
     * "articleActivity" argument.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ToolBar_Back_Icon:
                Bundle bundle = getArguments();
                if (bundle != null) {
                    if (bundle.containsKey("articleActivity")) {
                        boolean cameFromLanding = bundle.getBoolean("articleActivity");
                        if (cameFromLanding) {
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


                break;
        }
    }

    private void loadData() {
        makeAPICall();
    }

    /**
     * Without a network only an alert is shown, no request is made and the list stays empty.
     */
    public void makeAPICall() {
        if (CommonFunction.isNetworkAvailable(context)) {
            callApi();

        } else {
            CommonFunction.alertDialog(context, "Warning!",
                    "No Internet connection!");
        }
    }

    public void callApi() {
        // The type becomes the last path segment; for example, "new" gives ".../Content/new".
        String url = "https://content-api.example/Content/" + type;
        Communicator.addNewRequestGetUrl(mainActivity, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {

                // A null result ends the callback with no message and no change to the list.
                if (result != null) {
                    if (result.getHeaders().code() == 200) {
                        try {

                            // The lists are emptied before parsing, so a repeated call replaces
                            // the shown articles instead of appending to them.
                            newArrayList = new ArrayList<>();
                            mHashMap = new HashMap<>();
                            newArrayList.clear();
                            articleNewArrayList.clear();
                            articleReadArrayList.clear();
                            if (mainActivity != null) {
                                CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());
                            }
                            JSONObject jsonObj = new JSONObject(result.getResult());
                            // optJSONArray returns null when "Response" is missing or is not an
                            // array; length() then throws, and the catch below shows the generic
                            // error toast.
                            JSONArray articleMainArray = jsonObj.optJSONArray("Response");
                            for (int i = 0; i < articleMainArray.length(); i++) {
                                JSONObject articleObj = articleMainArray.optJSONObject(i);
                                EventModel eventListModel = new EventModel();
                                ArticleListModel articleListModel = new ArticleListModel();
                                // Each field is set only when its key is present, so absent keys
                                // leave the model's defaults in place.
                                if (articleObj.has("id")) {
                                    articleListModel.setId(articleObj.optString("id"));
                                }
                                if (articleObj.has("category")) {
                                    articleListModel.setCategory(articleObj.optString("category"));
                                }
                                if (articleObj.has("article-title")) {
                                    // Html.fromHtml drops markup and decodes entities, so the
                                    // title is stored as plain text. For example, "A &amp;
                                    // <i>B</i>" becomes "A & B".
                                    articleListModel.setTitle(Html.fromHtml(articleObj.optString("article-title")).toString());
                                }
                                if (articleObj.has("isLocked")) {
                                    articleListModel.setLocked(articleObj.optBoolean("isLocked"));
                                }

                                if (articleObj.has("author")) {
                                    // An "author" value that is not an array gives null here, and
                                    // the loop's length() call falls through to the catch like a
                                    // missing "Response".
                                    JSONArray authorArray = articleObj.optJSONArray("author");
                                    ArrayList<AuthorModel> arrAuthorModel = new ArrayList<>();
                                    for (int j = 0; j < authorArray.length(); j++) {
                                        JSONObject authorObj = authorArray.optJSONObject(j);
                                        AuthorModel authorModel = new AuthorModel();
                                        authorModel.setAuthor_name(authorObj.optString("name"));

                                        if (authorObj.has("degree")) {
                                            JSONArray degreeArray = authorObj.optJSONArray("degree");
                                            // Each degree is copied in array order into a list
                                            // that becomes the author's degree list; affiliations
                                            // below are handled the same way.
                                            String[] degreeListID = new String[degreeArray.length()];
                                            ArrayList<String> arrAuthorDegreeID = new ArrayList<>();
                                            for (int k = 0; k < degreeArray.length(); k++) {
                                                degreeListID[k] = degreeArray.optString(k);
                                                arrAuthorDegreeID.add(degreeListID[k]);
                                            }
                                            authorModel.setAuthorDegreeList(arrAuthorDegreeID);
                                        }

                                        if (authorObj.has("affil")) {
                                            JSONArray affilArray = authorObj.optJSONArray("affil");
                                            String[] affilList = new String[affilArray.length()];
                                            ArrayList<String> arrayAuthorAffilID = new ArrayList<>();
                                            for (int k = 0; k < affilArray.length(); k++) {
                                                affilList[k] = affilArray.optString(k);
                                                arrayAuthorAffilID.add(affilList[k]);
                                            }
                                            authorModel.setAuthorAffilList(arrayAuthorAffilID);
                                        }

                                        arrAuthorModel.add(authorModel);
                                    }
                                    articleListModel.setAuthorList(arrAuthorModel);
                                }
                                if (articleObj.has("published-date")) {
                                    articleListModel.setPublish_date(articleObj.optString("published-date"));
                                }
                                if (articleObj.has("publication")) {
                                    articleListModel.setPublicationId(articleObj.optString("publication"));
                                }

                                if (articleObj.has("publicationName")) {
                                    articleListModel.setPublication(articleObj.optString("publicationName"));
                                }

                                // One model is added per array element, in response order, which
                                // is the order the list displays.
                                articleNewArrayList.add(articleListModel);

                            }


                            // addAll appends to sectionArrayList, which is not cleared above, so
                            // repeated loads add to it.
                            sectionArrayList.addAll(articleNewArrayList);
                            setAdapter();


                        } catch (Exception exc) {
                            // Any parse failure lands here; models parsed before the failure stay
                            // in articleNewArrayList but no adapter is set.
                            exc.printStackTrace();
                            CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                        }

                    } else if (result != null && result.getHeaders().code() == 204) {
                        // A 204 shows the response body as the toast text.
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

    /**
     * A new adapter is built on each call; this fragment is passed twice, as both the
     * article-limit callback and the event listener.
     */
    private void setAdapter() {
        articleListAdapter = new ArticleListAdapter(context, R.layout.article_list_row, articleNewArrayList, publication, brand_color, false, this, false, false,this);
        rv_NewFragment.setAdapter(articleListAdapter);
    }

    /**
     * Keys each event's article list by its title; when titles repeat, the later event's list
     * replaces the earlier one.
     */
    private HashMap<String, ArrayList<ArticleListModel>> toMap(@NonNull ArrayList<EventModel> listEvents) {

        HashMap<String, ArrayList<ArticleListModel>> map = new HashMap<>();
        for (int i = 0; i < listEvents.size(); i++) {
            map.put(listEvents.get(i).getTitle(), listEvents.get(i).getArrArticleListModel());
        }
        return map;
    }


    /**
     * position indexes articleNewArrayList, the list the adapter shows. When allowed, the adapter
     * fetches the article by its id; otherwise the article-limit dialog is shown.
     */
    @Override
    public void isCheckArticleslimit(boolean isallow, int position) {

        if (isallow) {
            articleListAdapter.makeAPICallGetArticle(articleNewArrayList.get(position).getId(), articleNewArrayList.get(position));
        } else {
            CommonFunction.callArticlesLimitDailog(mainActivity);
        }

    }

    /**
     * Loads all saved articles on a background thread and then, on the main thread, starts a note
     * count for each one.
     */
    class getArticleList_DB extends AsyncTask<JSONObject, Void, Void> {

        @Override
        protected Void doInBackground(JSONObject... jsonObjects) {

            try {

                // If the query throws, taskList keeps its earlier value, which is null on the
                // first run.
                taskList = DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase().articleDao().getAll();

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null taskList becomes an empty list, so the loop below still runs safely.
            articleModelArrayList_DB = taskList != null ? new ArrayList<ArticleModel>(taskList) : new ArrayList<ArticleModel>();

            for (int i = 0; i < articleModelArrayList_DB.size(); i++) {
                String article_id = articleModelArrayList_DB.get(i).getArticle_id();
                // One note-count task per saved article; for example, three saved articles start
                // three tasks.
                getNotes(article_id);
            }
            if (articleListAdapter != null) {
                articleListAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Runs the note-count query for one article id off the main thread; the result goes only into
     * the static noteCount_DB, and onPostExecute does nothing more.
     */
    private void getNotes(String note_id) {

        class getNoteCount_DB extends AsyncTask<JSONObject, Void, Void> {

            @Override
            protected Void doInBackground(JSONObject... jsonObjects) {

                try {
                    noteCount_DB = DatabaseClient.getInstance(mainActivity.getApplicationContext()).getAppDatabase()
                            .dao_notes().getNotesCount(note_id);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }
        }

        new getNoteCount_DB().execute();
    }

    /**
     * The adapter is rebuilt only when HomeFragment.boolInit is set and a list has already loaded.
     * The database is re-read only when ArticleLandingFragment.isfromSaevd is set, and the flag is
     * then cleared so the reload happens once per setting.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (HomeFragment.boolInit) {
            if (articleListAdapter!=null && sectionArrayList.size() > 0) {
                setAdapter();
            }
        }


        if (ArticleLandingFragment.isfromSaevd) {
            new getArticleList_DB().execute();
            ArticleLandingFragment.isfromSaevd = false;
        }

        if (mainActivity != null) {
            AnalyticsApplication.getInstance().trackScreenView(getResources()
                    .getString(R.string.New_and_Notworthy_Page));
        }

    }

    /**
     * The adapter's event callback is accepted and ignored.
     */
    @Override
    public void onEvent(String resume) {

    }
}
