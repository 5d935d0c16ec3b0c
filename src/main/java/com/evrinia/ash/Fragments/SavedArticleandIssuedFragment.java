/*
 * Shows the articles and issues saved in the local database as two lists, reading them on
 * background tasks and giving each row open and remove actions. initViews styles the toolbar from
 * stored preferences, then starts one issue loader followed by GetTasks for articles. The issue
 * loader reads all issues when the current publication is empty, or that publication's issues
 * otherwise. Results land in shared fields (arrayList, arrayListIssue, arrayListIssue_pub) that
 * the delete tasks and the empty-state text read later. The "articleActivity" argument decides
 * whether the host is ArticleActivity or MainActivity, and context-dependent calls branch on it.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.Models.AuthorModel;
import com.evrinia.ash.Models.IssueModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.helper.CountFortotalArticle;
import com.evrinia.ash.helper.FragmentLifecycle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SavedArticleandIssuedFragment extends Fragment implements View.OnClickListener, FragmentLifecycle {

    private TextView tv_ToolBar_Title;
    private TextView tv_ToolBar_Browse;
    /**
     * tv_noData is the shared empty-state text. The article loader, the issue loaders and the
     * delete tasks each set its visibility from the sizes of the article and issue lists, so
     * whichever of them finishes last decides what shows.
     */
    private TextView tv_noData, tv_ToolBar_publication;
    private RecyclerView rv_Issue;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Raw result of dao_issue().getAll(), assigned on the worker thread and copied into
     * arrayListIssue in onPostExecute.
     */
    private List<IssueModel> issueList;
    /**
     * Backs adapter_issue while publication is empty. It stays null until GetIssueList has
     * delivered, and deleteIssuealert removes entries from it by row position before the database
     * delete runs.
     */
    private ArrayList<IssueModel> arrayListIssue;
    /**
     * In-memory copy of every saved article row from GetTasks. deleteAlert removes the chosen
     * model from it first, so the delete task can rebuild the adapter without that row before the
     * re-query finishes.
     */
    private ArrayList<ArticleModel> arrayList;
    /**
     * taskList holds the latest articleDao().getArticle() result; taskList_article_DB holds the
     * latest per-issue article query and is overwritten by each getArticleList_DB run.
     */
    private List<ArticleModel> taskList, taskList_article_DB;
    /**
     * adapter shows saved articles. Of the two issue adapters, adapter_issue is used when
     * publication is empty and adapter_issue_publication otherwise; deleteIssue and
     * deleteArticleNote pick the one to refresh by the same test.
     */
    private RecyclerViewAdapter adapter;
    private RecyclerViewAdapter_issue adapter_issue;
    private RecyclerViewAdapter_issue_Publication adapter_issue_publication;
    private RecyclerView rv_browsecategory;
    /**
     * Set only through setCallback. The delete tasks call totalArticleCount(0) on it without a
     * null check, so setCallback has to run before any delete completes.
     */
    private CountFortotalArticle countFortotalArticle;
    private TextView tv_ToolBar_Search_Icon;
    /**
     * Time of the last accepted issue-row tap, from SystemClock.elapsedRealtime(). Both issue
     * adapters share it, so a tap on either list within 1000 ms of the last accepted one is
     * ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Set in onAttach only when the articleActivity flag is absent or false; under ArticleActivity
     * it stays null and articleActivity is set instead.
     */
    private MainActivity mainActivity;
    private AppPreferences appPref;
    /**
     * Current publication from preferences, empty by default. Empty means all publications; any
     * other value selects the per-publication issue query, the publication filters and the hidden
     * publication labels in rows.
     */
    private String publication = "";
    /**
     * Colour string from preferences handed to Color.parseColor, for example "#1A2B3C". Empty
     * means the off-white toolbar. It is also passed on to IssueArticleFragment_DB when an issue
     * is opened.
     */
    private String brand_color = "";
    private List<IssueModel> issueList_pub;
    /**
     * Publication-filtered counterparts of issueList and arrayListIssue, filled by
     * GetIssueListpublicationwise and read wherever publication is non-empty.
     */
    private ArrayList<IssueModel> arrayListIssue_pub;
    private ArrayList<ArticleModel> arrayissueArticleList;
    /**
     * Static, so it is reachable without an instance; set to true each time a saved article row is
     * opened.
     */
    public static boolean isFromDB=false;
    private TextView tv_ToolBar_Back_Icon;
    private View rootView;
    /**
     * Author text size in pixels as inflated, captured by addAuthorDetail and used when the size
     * preference holds an index other than 0, 1 or 2.
     */
    private float default_tvAuthorName;
    private Toolbar browseToolbar;
    /**
     * Kept between calls: addMoreCount only overwrites it when an article has more than three
     * authors, and otherwise returns whatever was stored before, initially empty.
     */
    private String addMoreText = "";
    public static boolean blnForSavedSearchFilter = false;
    private View viewToolbar;
    /**
     * Set in onAttach only when the arguments carry articleActivity true; mainActivity then stays
     * null.
     */
    private ArticleActivity articleActivity;

    /**
     * Inflates the layout and keeps it in rootView, because every view lookup happens later in
     * onActivityCreated and initViews rather than here.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_savedarticleandissued, container, false);
        return rootView;
    }

    /**
     * Picks the host from the arguments: articleActivity true casts the context to
     * ArticleActivity, anything else casts it to MainActivity. A host of the other type makes the
     * cast throw ClassCastException. this.context then points at that activity for dialogs,
     * inflation and database access.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments returns null when the fragment was created without a bundle; that case is
        // treated like a MainActivity host.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                super.onAttach(context);
                this.articleActivity=(ArticleActivity)context;
                this.context=articleActivity;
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
     * The toolbar is looked up before initViews because initViews colours and hides it; both rely
     * on rootView, which onCreateView filled earlier in the lifecycle.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        browseToolbar = (Toolbar) rootView.findViewById(R.id.include_SettingFragment_toolbar);
        initViews();

    }

    /**
     * Binds views, applies the stored brand colour, sets up both lists and starts the loaders. The
     * issue task is started before GetTasks: with execute's default serial executor its result is
     * delivered first, and GetTasks' onPostExecute reads arrayListIssue or arrayListIssue_pub for
     * the empty-state decision.
     */
    private void initViews() {
        progressDialog = new ProgressDialog(this.context);
        tv_ToolBar_Back_Icon = (TextView) rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        tv_ToolBar_Back_Icon.setTypeface(CommonFunction.getTypeFace(context));
        appPref = AppPreferences.getAppPreferences(context);
        // CURRENT_PUBLICATION is read once here; the loaders, filters and row labels use this
        // value until the view is created again.
        publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");
        tv_ToolBar_publication=(TextView)rootView.findViewById(R.id.tv_ToolBar_publication);
        tv_ToolBar_Title = (TextView) rootView.findViewById(R.id.tv_ToolBar_Title);
        tv_ToolBar_Back_Icon = (TextView) rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        tv_ToolBar_Back_Icon.setTypeface(CommonFunction.getTypeFace(context));
        rv_browsecategory = (RecyclerView) rootView.findViewById(R.id.rv_BrowseFragment);
        rv_Issue = (RecyclerView) rootView.findViewById(R.id.rv_Issue);
        tv_noData = (TextView) rootView.findViewById(R.id.tv_noData);

        rv_Issue.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_browsecategory.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A non-empty colour gives a coloured toolbar with white title and back icon; null or
        // empty gives off-white with red. Color.parseColor throws IllegalArgumentException on a
        // string it cannot read.
        if (brand_color != null && !brand_color.equalsIgnoreCase("")) {
            browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.white));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.white));
        } else {
            browseToolbar.setBackgroundResource(R.color.offwhite);
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.red));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.red));
        }

        // Each list gets its own divider decoration instance, one per RecyclerView.
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(
                        context, DividerItemDecoration.VERTICAL);
        rv_browsecategory.addItemDecoration(dividerItemDecoration);

        DividerItemDecoration dividerItemDecoration_issue =
                new DividerItemDecoration(
                        context, DividerItemDecoration.VERTICAL);
        rv_Issue.addItemDecoration(dividerItemDecoration_issue);

        tv_ToolBar_Back_Icon.setOnClickListener(this);
        tv_ToolBar_publication.setVisibility(View.GONE);
        tv_ToolBar_Title.setVisibility(View.VISIBLE);
        tv_ToolBar_Title.setText("Saved Articles");
        // The toolbar is configured above and then hidden, so its title and colours do not show on
        // this screen.
        browseToolbar.setVisibility(View.GONE);


        // Any dialog still showing is closed before the loader runs; the issue loader's
        // onPreExecute shows it again with the Loading message and its onPostExecute dismisses it.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        // Empty publication loads every saved issue; otherwise only the current publication's
        // issues are queried.
        if (publication.equalsIgnoreCase("")) {
            new GetIssueList().execute();
        } else {
            new GetIssueListpublicationwise().execute();
        }
        new GetTasks().execute();
    }

    /**
     * Only the back icon is registered with this listener, in initViews; the tap is forwarded to
     * mainActivity.onBackPressed().
     */
    @Override
    public void onClick(View view) {
        if (view == tv_ToolBar_Back_Icon) {
            mainActivity.onBackPressed();
        }
    }

    /**
     * Reads every saved article on a worker thread and, on the UI thread, copies the rows into
     * arrayList, filters them by the current publication, installs a new article adapter and sets
     * the empty-state text. initViews, onResume and deleteArticle start it.
     */
    class GetTasks extends AsyncTask<Void, Void, List<ArticleModel>> {

        @Override
        protected List<ArticleModel> doInBackground(Void... voids) {

            // Runs off the UI thread in doInBackground; the result is returned and also kept in
            // taskList.
            taskList = DatabaseClient
                    .getInstance(context.getApplicationContext())
                    .getAppDatabase()
                    .articleDao()
                    .getArticle();
            return taskList;
        }

        @Override
        protected void onPostExecute(List<ArticleModel> taskList) {
            super.onPostExecute(taskList);
            // A new ArrayList copy, so removals by deleteAlert change only the displayed list and
            // not the list the query returned.
            arrayList = new ArrayList(taskList);
            // When the query returns no rows, the else at the end shows the empty article list and
            // sets the no-data view from the issue list alone.
            if (arrayList.size() > 0) {

                // For each of the four publication names matched below, only rows whose
                // getPublication_Name equals it, ignoring case, are kept. With five rows of which
                // two match, the list shows two rows. Any other publication value, including
                // empty, shows all rows through the final else.
                if (publication.equalsIgnoreCase("Blood Advances")) {
                    ArrayList<ArticleModel> bloodAdvancesList = new ArrayList<>();
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).getPublication_Name().equalsIgnoreCase("Blood Advances")) {
                            bloodAdvancesList.add(arrayList.get(i));
                        }
                        // The adapter is built over the same list object the loop keeps adding to,
                        // so once the loop ends it shows every matching row.
                        rv_browsecategory.setVisibility(View.VISIBLE);
                        adapter = new RecyclerViewAdapter(mainActivity, bloodAdvancesList);
                        rv_browsecategory.setAdapter(adapter);

                        if (publication.equalsIgnoreCase("")) {
                            if (bloodAdvancesList.size() > 0 || arrayListIssue.size() > 0) {
                                tv_noData.setVisibility(View.GONE);
                            } else {
                                tv_noData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With a publication selected, the empty-state text hides when the
                            // filtered articles or the publication's issues have at least one row;
                            // for example zero matching articles and one issue still hides it.
                            if (bloodAdvancesList.size() > 0 || arrayListIssue_pub.size() > 0) {
                                tv_noData.setVisibility(View.GONE);
                            } else {
                                tv_noData.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                } else if (publication.equalsIgnoreCase("Blood")) {
                    // Same filter and empty-state test as the branch above, for a second
                    // publication name.
                    ArrayList<ArticleModel> bloodList = new ArrayList<>();
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).getPublication_Name().equalsIgnoreCase("Blood")) {
                            bloodList.add(arrayList.get(i));
                        }
                        rv_browsecategory.setVisibility(View.VISIBLE);
                        adapter = new RecyclerViewAdapter(mainActivity, bloodList);
                        rv_browsecategory.setAdapter(adapter);
                        if (publication.equalsIgnoreCase("")) {
                            if (bloodList.size() > 0 || arrayListIssue.size() > 0) {
                                tv_noData.setVisibility(View.GONE);
                            } else {
                                tv_noData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (bloodList.size() > 0 || arrayListIssue_pub.size() > 0) {
                                tv_noData.setVisibility(View.GONE);
                            } else {
                                tv_noData.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                } else if (publication.equalsIgnoreCase("The Hematologist")) {
                    // Same filter again for a third publication name; articleModelArrayList is a
                    // fresh local list in each branch.
                    ArrayList<ArticleModel> articleModelArrayList = new ArrayList<>();
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).getPublication_Name().equalsIgnoreCase("The Hematologist")) {
                            articleModelArrayList.add(arrayList.get(i));
                        }
                        rv_browsecategory.setVisibility(View.VISIBLE);
                        adapter = new RecyclerViewAdapter(mainActivity, articleModelArrayList);
                        rv_browsecategory.setAdapter(adapter);
                        if (publication.equalsIgnoreCase("")) {
                            if (articleModelArrayList.size() > 0 || arrayListIssue.size() > 0) {
                                tv_noData.setVisibility(View.GONE);
                            } else {
                                tv_noData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (articleModelArrayList.size() > 0 || arrayListIssue_pub.size() > 0) {
                                tv_noData.setVisibility(View.GONE);
                            } else {
                                tv_noData.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                } else if (publication.equalsIgnoreCase("ASH Clinical News")) {
                    // Fourth publication name, with the same filter and empty-state rule as the
                    // branches above.
                    ArrayList<ArticleModel> articleModelArrayList = new ArrayList<>();
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).getPublication_Name().equalsIgnoreCase("ASH Clinical News")) {
                            articleModelArrayList.add(arrayList.get(i));
                        }
                        rv_browsecategory.setVisibility(View.VISIBLE);
                        adapter = new RecyclerViewAdapter(mainActivity, articleModelArrayList);
                        rv_browsecategory.setAdapter(adapter);
                        if (publication.equalsIgnoreCase("")) {
                            if (articleModelArrayList.size() > 0 || arrayListIssue.size() > 0) {
                                tv_noData.setVisibility(View.GONE);
                            } else {
                                tv_noData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (articleModelArrayList.size() > 0 || arrayListIssue_pub.size() > 0) {
                                tv_noData.setVisibility(View.GONE);
                            } else {
                                tv_noData.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                } else {
                    // The outer test has already required at least one row, so every saved article
                    // is shown unfiltered and the empty-state text hidden.
                    if (arrayList.size() > 0) {
                        tv_noData.setVisibility(View.GONE);
                        rv_browsecategory.setVisibility(View.VISIBLE);
                        adapter = new RecyclerViewAdapter(mainActivity, arrayList);
                        rv_browsecategory.setAdapter(adapter);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        tv_noData.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Replacing the adapter even with an empty list drops rows from an earlier load,
                // for instance after the last saved article has been removed.
                rv_browsecategory.setVisibility(View.VISIBLE);
                adapter = new RecyclerViewAdapter(mainActivity, arrayList);
                rv_browsecategory.setAdapter(adapter);
                if (publication.equalsIgnoreCase("")) {
                    tv_noData.setVisibility(arrayListIssue.size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    tv_noData.setVisibility(arrayListIssue_pub.size() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        }

    }

    /**
     * Counts the notes stored for one article on a worker thread, then shows the count on the
     * given row or hides the three note views. It is called from onBindViewHolder each time an
     * article row is bound, so every bind issues one query.
     */
    private void getNotes(final String articleID, final RecyclerViewAdapter.ViewHolder holder) {
        class getNoteCount_DB extends AsyncTask<JSONObject, Void, Void> {
            /**
             * Field of the task object, written in doInBackground and read in onPostExecute on the
             * UI thread.
             */
            int noteCount_DB = 0;

            @Override
            protected Void doInBackground(JSONObject... params) {

                try {

                    // An exception here is printed and leaves noteCount_DB at 0, so the row ends
                    // up with its note views hidden.
                    noteCount_DB = DatabaseClient
                            .getInstance(context.getApplicationContext())
                            .getAppDatabase()
                            .dao_notes()
                            .getNotesCount(articleID);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                Log.d("noteCount_DB", "'" + noteCount_DB);

                // A count of 2 shows the list icon, the notes container and the text "2"; 0 hides
                // all three views.
                if (noteCount_DB > 0) {
                    holder.iv_list.setVisibility(View.VISIBLE);
                    holder.tv_article_notes_count.setVisibility(View.VISIBLE);
                    holder.rl_notes.setVisibility(View.VISIBLE);
                    holder.tv_article_notes_count.setText(String.valueOf(noteCount_DB));
                } else {
                    holder.tv_article_notes_count.setVisibility(View.GONE);
                    holder.rl_notes.setVisibility(View.GONE);
                    holder.iv_list.setVisibility(View.GONE);
                    noteCount_DB = 0;
                }

            }
        }

        // A new task object per call, since an AsyncTask instance can be executed only once.
        new getNoteCount_DB().execute();
    }


    /**
     * Loads the articles stored for issue Id into arrayissueArticleList. Each run replaces the
     * field rather than adding to it.
     */
    private void getArticleListIssue_DB(String Id) {
        // When an issue loader starts one of these per issue, the field ends up holding the rows
        // of the query delivered last, for example the third of three issues under serial
        // execution.
        class getArticleList_DB extends AsyncTask<JSONObject, Void, Void> {

            @Override
            protected Void doInBackground(JSONObject... params) {

                try {
                    taskList_article_DB = DatabaseClient
                            .getInstance(context.getApplicationContext())
                            .getAppDatabase()
                            .articleDao()
                            .getAllIssueWithArticle(Id);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                arrayissueArticleList = new ArrayList(taskList_article_DB);

                Log.d("", "" + String.valueOf(arrayissueArticleList));
            }
        }
        new getArticleList_DB().execute();
    }

    /**
     * Removes one saved article and its notes from the database on a worker thread, then refreshes
     * the list. It expects deleteAlert to have already taken the model out of arrayList.
     */
    private void deleteArticle(final String id) {

        class DeleteTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {

                // The article row goes first, then deleteArticle_Note removes the notes stored
                // under the same id.
                DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase()
                        .articleDao()
                        .deleteArticle(id);

                DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase()
                        .articleDao()
                        .deleteArticle_Note(id);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A fresh GetTasks re-query is queued; until it delivers, the adapter built below
                // from the in-memory arrayList shows the list without the removed row.
                new GetTasks().execute();
                countFortotalArticle.totalArticleCount(0);

                // The old adapter is notified and then replaced by one over arrayList, so the
                // removed row disappears at once.
                adapter.notifyDataSetChanged();
                adapter = new RecyclerViewAdapter(mainActivity, arrayList);

                rv_browsecategory.setAdapter(adapter);

                // The empty-state text stays hidden while either saved articles or saved issues of
                // the current mode remain.
                if (publication.equalsIgnoreCase("")) {
                    if (arrayList.size() > 0 || arrayListIssue.size() > 0) {
                        tv_noData.setVisibility(View.GONE);
                    } else {
                        tv_noData.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (arrayList.size() > 0 || arrayListIssue_pub.size() > 0) {
                        tv_noData.setVisibility(View.GONE);
                    } else {
                        tv_noData.setVisibility(View.VISIBLE);
                    }

                }
            }
        }

        //executing the async task
        new DeleteTask().execute();


    }

    /**
     * Runs articleDao().deleteissue with the issue id on the background thread, after reading that
     * issue's stored articles, whose notes and cached images are then removed. The issue row
     * itself is removed separately by deleteIssue.
     */
    private void deleteArticle_withIssue(final String id) {

        class DeleteTask extends AsyncTask<Void, Void, Void> {
            List<ArticleModel> issueArticles;

            @Override
            protected Void doInBackground(Void... voids) {

                // The issue's articles are read before deleteissue runs, so the cleanup loop works
                // from the rows as they were before the delete.
                issueArticles = DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase()
                        .articleDao()
                        .getAllIssueWithArticle(id);
                DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase()
                        .articleDao()
                        .deleteissue(id);


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Each article starts its own deleteArticleNote task, and its cached images are
                // removed through CommonFunction.deleteExistImage with the stored html; with four
                // articles that is four note tasks and four adapter refreshes.
                for (int i = 0; i < issueArticles.size(); i++) {
                    deleteArticleNote(issueArticles.get(i).getArticle_id());
                    CommonFunction.deleteExistImage(issueArticles.get(i).getHtml());
                }
            }
        }

        //executing the async task
        new DeleteTask().execute();


    }

    /**
     * Deletes one issue row through dao_issue() on a worker thread. deleteIssuealert has already
     * removed the matching entry from the in-memory list, so notifying the current-mode adapter
     * drops the row.
     */
    private void deleteIssue(final String id) {

        class DeleteTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {

                DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase()
                        .dao_issue()
                        .deleteIssue(id);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The adapter to refresh and the list to check follow the same empty-publication
                // test that chose the loader in initViews.
                if (publication.equalsIgnoreCase("")) {
                    adapter_issue.notifyDataSetChanged();
                    if (arrayListIssue.size() > 0 || arrayList.size() > 0) {
                        tv_noData.setVisibility(View.GONE);
                    } else {
                        tv_noData.setVisibility(View.VISIBLE);
                    }
                } else {
                    adapter_issue_publication.notifyDataSetChanged();
                    if (arrayListIssue_pub.size() > 0 || arrayList.size() > 0) {
                        tv_noData.setVisibility(View.GONE);
                    } else {
                        tv_noData.setVisibility(View.VISIBLE);
                    }
                }


                // The count callback gets 0 after the issue delete, as in deleteArticle.
                countFortotalArticle.totalArticleCount(0);

            }
        }

        //executing the async task
        new DeleteTask().execute();


    }

    /**
     * Deletes the notes of one article by id on a worker thread and then refreshes the issue
     * adapter of the current mode.
     */
    private void deleteArticleNote(final String articleid) {

        class DeleteTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {

                DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase()
                        .articleDao()
                        .deleteArticle_Note(articleid);


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (publication.equalsIgnoreCase("")) {
                    adapter_issue.notifyDataSetChanged();
                } else {
                    adapter_issue_publication.notifyDataSetChanged();
                }

            }
        }

        //executing the async task
        new DeleteTask().execute();


    }

    /**
     * Confirmation dialog for removing a saved article. It cannot be dismissed by back or outside
     * taps, so the user must pick Remove, which is the negative button, or No, which is the
     * positive one.
     */
    private void deleteAlert(final String article_ID, final int position, final ArticleModel articleModel) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(getString(R.string.dlog_msg_delete_title));
        alertDialogBuilder.setMessage(getString(R.string.dlog_msg_delete));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
                // The model is taken out of arrayList before deleteArticle starts, because that
                // task's onPostExecute rebuilds the adapter from arrayList. Analytics receives the
                // publication, title, id and category, and the cached images are removed right
                // away on the UI thread.
                arrayList.remove(articleModel);
                AnalyticsApplication.getInstance().deleteArticle(articleModel.getPublication_Name(), articleModel.getArticle_title(), articleModel.getArticle_id(), articleModel.getCategory());
                deleteArticle(article_ID);
                CommonFunction.deleteExistImage(articleModel.getHtml());
            }
        });
        alertDialogBuilder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Confirmation dialog for removing a saved issue with its articles, notes and images.
     * article_ID carries the issue id from the adapter, position indexes the list of the current
     * mode, and issue_title goes to analytics.
     */
    private void deleteIssuealert(final String article_ID, final int position, final String issue_title) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(getString(R.string.dlog_msg_delete_title));
        alertDialogBuilder.setMessage(getString(R.string.dlog_msg_delete));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
                // deleteArticle_withIssue reads the issue id at position before remove(position)
                // runs; swapping the two steps would take the id of the next issue in the list.
                if (publication.equalsIgnoreCase("")) {
                    deleteArticle_withIssue(arrayListIssue.get(position).getIssue_id());
                } else {
                    deleteArticle_withIssue(arrayListIssue_pub.get(position).getIssue_id());
                }


                // The issue title is passed twice, in both the second and third argument
                // positions.
                AnalyticsApplication.getInstance().deleteIssue(publication, issue_title, issue_title);

                if (publication.equalsIgnoreCase("")) {
                    arrayListIssue.remove(position);
                } else {
                    arrayListIssue_pub.remove(position);
                }
                // The issue row itself is deleted last, by article_ID.
                deleteIssue(article_ID);

            }
        });
        alertDialogBuilder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Inflates one author line, sizes it from the text-size preference and returns it for the
     * caller to add to the author container.
     */
    private View addAuthorDetail(int i, String comment) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the view is not attached here and takes the container's
        // default layout parameters when the caller adds it.
        View v = vi.inflate(R.layout.textview_row, null);
        TextView tv_AuthorName = (TextView) v.findViewById(R.id.tv_article_AuthorDetail);
        default_tvAuthorName = tv_AuthorName.getTextSize();
        // -1 when no size has been chosen, in which case the inflated size is kept unchanged.
        int textSizeIndex =
                AppPreferences.getAppPreferences(context).getInt(appPref.TEXTSIZE, -1);
        if (default_tvAuthorName == 0) {
            default_tvAuthorName = tv_AuthorName.getTextSize();
        }
        if (textSizeIndex != -1) {
            float scale = tv_AuthorName.getResources().getDisplayMetrics().scaledDensity;
            float textsize = tv_AuthorName.getTextSize();
            // Worked numbers for a 42 px inflated size at density 3: index 0 gives 42 / 3 = 14 sp,
            // index 1 gives 42 / 3 - 4 = 10 sp, index 2 gives 42 / 3 + 4 = 18 sp, and any other
            // index gives 14 sp. For index 1, sizes under 10 px get 4 added before dividing.
            if (textSizeIndex == 0) {
                tv_AuthorName.setTextSize(textsize / scale);
            } else if (textSizeIndex == 1) {
                if (textsize < 10) {
                    textsize = textsize + 4;
                }
                tv_AuthorName.setTextSize(((textsize / scale) - 4));
            } else if (textSizeIndex == 2) {
                if (textsize > 48) {
                    textsize = default_tvAuthorName;
                }
                tv_AuthorName.setTextSize(((textsize / scale) + 4));
            } else {
                tv_AuthorName.setTextSize(default_tvAuthorName / scale);
            }
        }

        // The text is set after sizing, so the returned view is complete before the caller adds
        // it.
        tv_AuthorName.setText(comment);
        return v;
    }

    /**
     * Builds the More Authors suffix from the author count minus the two authors shown. Five
     * authors give " +3 More Authors"; four give " +2 More Authors". setData only calls it when
     * there are more than three authors.
     */
    private String addMoreCount(ArticleModel articleModel) {

        if (articleModel.authorModelList.size() > 3) {
            addMoreText = " +" + (articleModel.authorModelList.size() - 2) + " More Authors";
        }
        return addMoreText;

    }

    /**
     * Stores the delegate that the delete tasks notify; see countFortotalArticle.
     */
    public void setCallback(CountFortotalArticle delegate) {
        countFortotalArticle = delegate;
    }

    /**
     * On each resume the saved articles are re-queried, and issues are re-queried only when
     * IssueArticleFragment_DB.isfromIssue_DB is set. When HomeFragment.boolInit is true, existing
     * adapters that still have rows are reattached first.
     */
    @Override
    public void onResume() {
        super.onResume();


        if (HomeFragment.boolInit) {

            // arrayList is only read once adapter is non-null, and adapter is only ever built
            // after arrayList has been assigned.
            if (adapter != null && arrayList.size()>0){
                rv_browsecategory.setAdapter(adapter);
            }
            // adapter_issue is checked before adapter_issue_publication, matching the empty and
            // non-empty publication modes.
            if (adapter_issue != null){
                if (arrayListIssue.size()>0){
                    rv_Issue.setAdapter(adapter_issue);
                }

            }else if (adapter_issue_publication != null){
                if (arrayListIssue_pub.size()>0){
                    rv_Issue.setAdapter(adapter_issue_publication);
                }
            }
        } else {
            if (appPref != null) {
                if (mainActivity != null) {

                }

            }
        }
        new GetTasks().execute();
        // The flag is cleared before reloading, so later resumes skip the issue reload until
        // another class sets it again.
        if (IssueArticleFragment_DB.isfromIssue_DB){
            IssueArticleFragment_DB.isfromIssue_DB = false;
            // The same empty-publication test as initViews picks the loader.
            if (publication.equalsIgnoreCase("")) {
                new GetIssueList().execute();
            } else {
                new GetIssueListpublicationwise().execute();
            }
        }
        // track the saved page with the publication name
        if (context != null) {
            AnalyticsApplication.getInstance().trackSaved_Page(publication);
        }
    }

    /**
     * Loads every saved issue. onPreExecute shows the progress dialog, doInBackground queries
     * dao_issue().getAll(), and onPostExecute copies and optionally filters the rows, installs
     * adapter_issue, starts one getArticleListIssue_DB per issue and sets the empty-state text.
     */
    class GetIssueList extends AsyncTask<Void, Void, List<IssueModel>> {

        @Override
        protected List<IssueModel> doInBackground(Void... voids) {

            issueList = DatabaseClient
                    .getInstance(context.getApplicationContext())
                    .getAppDatabase()
                    .dao_issue()
                    .getAll();
            return issueList;
        }

        @Override
        protected void onPostExecute(List<IssueModel> issueModelList) {
            super.onPostExecute(issueModelList);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // Copies issueList, the field written in doInBackground, which holds the same rows as
            // issueModelList.
            arrayListIssue = new ArrayList(issueList);

            if (arrayListIssue.size() > 0) {
                // Three publication names filter the issues by getPublicationName, ignoring case;
                // any other value shows them all through the final else. The adapter is built over
                // the list the loop keeps filling, so it ends with every match.
                if (publication.equalsIgnoreCase("Blood")) {
                    ArrayList<IssueModel> issueModelArrayList = new ArrayList<>();
                    for (int i = 0; i < arrayListIssue.size(); i++) {
                        if (arrayListIssue.get(i).getPublicationName().equalsIgnoreCase("Blood")) {
                            issueModelArrayList.add(arrayListIssue.get(i));
                        }
                        tv_noData.setVisibility(View.GONE);
                        rv_Issue.setVisibility(View.VISIBLE);
                        adapter_issue = new RecyclerViewAdapter_issue(mainActivity, issueModelArrayList);
                        rv_Issue.setAdapter(adapter_issue);
                    }

                } else if (publication.equalsIgnoreCase("Blood Advances")) {
                    ArrayList<IssueModel> issueModelArrayList = new ArrayList<>();
                    for (int i = 0; i < arrayListIssue.size(); i++) {
                        if (arrayListIssue.get(i).getPublicationName().equalsIgnoreCase("Blood Advances")) {
                            issueModelArrayList.add(arrayListIssue.get(i));
                        }
                        tv_noData.setVisibility(View.GONE);
                        rv_Issue.setVisibility(View.VISIBLE);
                        adapter_issue = new RecyclerViewAdapter_issue(mainActivity, issueModelArrayList);
                        rv_Issue.setAdapter(adapter_issue);
                    }
                } else if (publication.equalsIgnoreCase("The Hematologist")) {
                    ArrayList<IssueModel> issueModelArrayList = new ArrayList<>();
                    for (int i = 0; i < arrayListIssue.size(); i++) {
                        if (arrayListIssue.get(i).getPublicationName().equalsIgnoreCase("The Hematologist")) {
                            issueModelArrayList.add(arrayListIssue.get(i));
                        }
                        tv_noData.setVisibility(View.GONE);
                        rv_Issue.setVisibility(View.VISIBLE);
                        adapter_issue = new RecyclerViewAdapter_issue(mainActivity, issueModelArrayList);
                        rv_Issue.setAdapter(adapter_issue);
                    }
                } else {
                    if (arrayListIssue.size() > 0) {
                        tv_noData.setVisibility(View.GONE);
                        rv_Issue.setVisibility(View.VISIBLE);
                        adapter_issue = new RecyclerViewAdapter_issue(mainActivity, arrayListIssue);
                        rv_Issue.setAdapter(adapter_issue);
                    }

                }
            }

            // One article query per issue, each replacing arrayissueArticleList; three issues
            // start three tasks.
            if (arrayListIssue != null && arrayListIssue.size() > 0)

                for (int i = 0; i < arrayListIssue.size(); i++) {
                    getArticleListIssue_DB(arrayListIssue.get(i).getIssue_id());
                }


            // This last test sets the empty-state text from the issue count alone and overrides
            // anything set above.
            if (arrayListIssue.size() > 0) {
                tv_noData.setVisibility(View.GONE);
            } else {
                tv_noData.setVisibility(View.VISIBLE);
            }

        }


        /**
         * Runs on the UI thread before the query. The show call goes through the host's
         * runOnUiThread, which runs it at once when already on the UI thread; articleActivity is
         * chosen when the arguments flag is true because mainActivity is null there.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading...");
            Bundle bundle=getArguments();
            if (bundle != null) {
                if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                    articleActivity.runOnUiThread(new Runnable() {
                        public void run() {  // start actions in UI thread

                            progressDialog.show();

                        }
                    });
                }else {
                    mainActivity.runOnUiThread(new Runnable() {
                        public void run() {  // start actions in UI thread

                            progressDialog.show();

                        }
                    });

                }
            } else {
                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {  // start actions in UI thread

                        progressDialog.show();

                    }
                });
            }


        }
    }

    /**
     * Loads the current publication's issues through getissuePub(publication), so no client-side
     * filtering follows; the rest mirrors GetIssueList with adapter_issue_publication and
     * arrayListIssue_pub.
     */
    class GetIssueListpublicationwise extends AsyncTask<Void, Void, List<IssueModel>> {

        @Override
        protected List<IssueModel> doInBackground(Void... voids) {

            // Runs off the UI thread and reads publication as set in initViews.
            issueList_pub = DatabaseClient
                    .getInstance(context.getApplicationContext())
                    .getAppDatabase()
                    .dao_issue()
                    .getissuePub(publication);
            return issueList_pub;
        }

        @Override
        protected void onPostExecute(List<IssueModel> issueModelList) {
            super.onPostExecute(issueModelList);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            arrayListIssue_pub = new ArrayList(issueList_pub);
            // The adapter is replaced only when rows exist; with none, any previous adapter stays
            // attached.
            if (arrayListIssue_pub.size() > 0) {
                tv_noData.setVisibility(View.GONE);
                rv_Issue.setVisibility(View.VISIBLE);
                adapter_issue_publication = new RecyclerViewAdapter_issue_Publication(mainActivity, arrayListIssue_pub);
                rv_Issue.setAdapter(adapter_issue_publication);
            }

            if (arrayListIssue_pub != null && arrayListIssue_pub.size() > 0)

                for (int i = 0; i < arrayListIssue_pub.size(); i++) {


                    getArticleListIssue_DB(arrayListIssue_pub.get(i).getIssue_id());

                }


            // Final empty-state decision from the issue count alone, as in GetIssueList.
            if (arrayListIssue_pub.size() > 0) {
                tv_noData.setVisibility(View.GONE);
            } else {
                tv_noData.setVisibility(View.VISIBLE);
            }

        }


        /**
         * Same dialog display as GetIssueList.onPreExecute, using the host chosen by the arguments
         * flag.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading...");
            Bundle bundle=getArguments();
            if (bundle != null) {
                if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                    articleActivity.runOnUiThread(new Runnable() {
                        public void run() {  // start actions in UI thread

                            progressDialog.show();

                        }
                    });
                }else {
                    mainActivity.runOnUiThread(new Runnable() {
                        public void run() {  // start actions in UI thread

                            progressDialog.show();

                        }
                    });

                }
            } else {
                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {  // start actions in UI thread

                        progressDialog.show();

                    }
                });
            }

        }
    }

    /**
     * FragmentLifecycle visibility hook; this fragment does no work when it becomes visible.
     */
    @Override
    public void fragmentBecameVisible() {

    }

    /**
     * Adapter for saved article rows. Rows come from mValues, which the two-argument constructor
     * sets and every construction in this class uses; mContext is the MainActivity passed in, null
     * under ArticleActivity.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private ArrayList<ArticleModel> itemList;
        ArrayList<ArticleModel> mValues;

        MainActivity mContext;


        public RecyclerViewAdapter(ArrayList<ArticleModel> itemList) {
            this.itemList = itemList;
        }

        public RecyclerViewAdapter(MainActivity mainActivity, ArrayList<ArticleModel> itemList) {
            mValues = itemList;
            mContext = mainActivity;

        }

        /**
         * Inflates article_list_row with articleActivity when the arguments flag is true, because
         * mContext is null in that case; otherwise with mContext.
         */
        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            //inflate your layout and pass it to view holder
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                    View view = LayoutInflater.from(articleActivity).inflate(R.layout.article_list_row, viewGroup, false);
                    RecyclerViewAdapter.ViewHolder viewHolder = new RecyclerViewAdapter.ViewHolder(view);
                    return viewHolder;
                } else {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.article_list_row, viewGroup, false);
                    RecyclerViewAdapter.ViewHolder viewHolder = new RecyclerViewAdapter.ViewHolder(view);
                    return viewHolder;
                }
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.article_list_row, viewGroup, false);
                RecyclerViewAdapter.ViewHolder viewHolder = new RecyclerViewAdapter.ViewHolder(view);
                return viewHolder;
            }
        }

        /**
         * Fills the row, colours the vertical strip from the article's brand colour string, starts
         * a note-count lookup, and wires the delete and open taps. Color.parseColor throws on a
         * colour string it cannot read.
         */
        @Override
        public void onBindViewHolder(RecyclerViewAdapter.ViewHolder viewHolder, final int position) {

            // setData reads the model at position; articleModel below is the same element,
            // captured for the delete callback.
            viewHolder.setData(mValues.get(position));
            final ArticleModel articleModel = mValues.get(position);

            viewHolder.viewVerticle.setBackgroundColor(Color.parseColor(articleModel.getBrandColor()));

            // Each bind starts one note-count task that later writes into this holder's views.
            getNotes(articleModel.getArticle_id(), viewHolder);

            // The tag stores the bound position so the click reads the id from mValues at that
            // index.
            viewHolder.iv_download.setTag(position);
            viewHolder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    // The id comes from mValues at the tagged index, while position and
                    // articleModel are the values captured at bind time.
                    deleteAlert(mValues.get(pos).getArticle_id().toString(), position, articleModel);
                }
            });

            // Opening sets isFromDB and starts ArticleActivity with the model, isFromSavedArticle
            // true and the publication name, from whichever activity hosts the fragment.
            viewHolder.rl_articleCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isFromDB=true;
                    Bundle bundle=getArguments();
                    if (bundle != null) {
                        if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                            Intent in=new Intent(articleActivity, ArticleActivity.class);
                            in.putExtra("ArticleModel",mValues.get(position));
                            in.putExtra("isFromSavedArticle",true);
                            in.putExtra("publicationName",mValues.get(position).getPublication_Name());
                            articleActivity.startActivity(in);
                        }else {
                            Intent in = new Intent(mContext, ArticleActivity.class);
                            in.putExtra("ArticleModel", mValues.get(position));
                            in.putExtra("isFromSavedArticle", true);
                            in.putExtra("publicationName", mValues.get(position).getPublication_Name());
                            mContext.startActivity(in);
                        }
                    } else {
                        Intent in = new Intent(mContext, ArticleActivity.class);
                        in.putExtra("ArticleModel", mValues.get(position));
                        in.putExtra("isFromSavedArticle", true);
                        in.putExtra("publicationName", mValues.get(position).getPublication_Name());
                        mContext.startActivity(in);
                    }
                }
            });
        }

        /**
         * Each position is its own view type, so RecyclerView only reuses a holder for the same
         * position; ten rows give ten types and holders never move between rows.
         */
        @Override
        public int getItemViewType(int i) {
            return i; //Important
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        /**
         * Holds the views of one article row. Its constructor applies the text-size preference to
         * category, title and date once per holder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView imageView;
            public TextView textView;
            public RelativeLayout relativeLayout;
            public ArticleModel item;

            private TextView tv_article_Category;
            private ImageView iv_unlock;
            private ImageView iv_list;
            private ImageView iv_download;
            private View viewVerticle;
            private TextView tv_article_notes_count;
            private TextView tv_article_brief;
            private TextView tv_article_date;
            private LinearLayout ll_ArticleListFragment_authorname;
            private LinearLayout ll_article_list;
            private RelativeLayout rl_articleCategory;
            public TextView tv_PublicationName;
            private RelativeLayout rl_notes;
            private boolean viewAdded = false;

            public ViewHolder(View v) {
                super(v);
                v.setOnClickListener(this);
                tv_article_Category = (TextView) v.findViewById(R.id.tv_article_Category);
                iv_unlock = (ImageView) v.findViewById(R.id.iv_unlock);
                iv_list = (ImageView) v.findViewById(R.id.iv_list);
                iv_download = (ImageView) v.findViewById(R.id.iv_download);
                viewVerticle = (View) v.findViewById(R.id.viewVerticle);
                tv_article_notes_count = (TextView) v.findViewById(R.id.tv_article_notes_count);
                tv_article_brief = (TextView) v.findViewById(R.id.tv_article_brief);
                tv_article_date = (TextView) v.findViewById(R.id.tv_article_date);
                ll_ArticleListFragment_authorname = (LinearLayout) v.findViewById(R.id.ll_ArticleListFragment_authorname);
                ll_article_list = (LinearLayout) v.findViewById(R.id.ll_article_list);
                rl_articleCategory = (RelativeLayout) v.findViewById(R.id.rl_articleCategory);
                tv_PublicationName = (TextView) v.findViewById(R.id.tv_PublicationName);
                rl_notes = (RelativeLayout) v.findViewById(R.id.rl_notes);
                // scale the row texts to the text size chosen in the preferences
                int textSizeIndex =
                        AppPreferences.getAppPreferences(mContext).getInt(appPref.TEXTSIZE, -1);
                // The inflated sizes in pixels are captured before any change; index 0 and unknown
                // indexes reuse them.
                float default_tvCategory = tv_article_Category.getTextSize();
                float default_tvBrief = tv_article_brief.getTextSize();
                float default_tvDate = tv_article_date.getTextSize();
                if (textSizeIndex != -1) {
                    float scale = tv_article_Category.getResources().getDisplayMetrics().scaledDensity;
                    float textsizeCategory = tv_article_Category.getTextSize();
                    float textsizeBrief = tv_article_brief.getTextSize();
                    float textSizeDate = tv_article_date.getTextSize();
                    // Worked numbers for a 36 px category text at density 3: index 0 gives 12 sp,
                    // index 1 gives 36 / 3 - 4 = 8 sp, and index 2 gives 36 / 3 + 4 = 16 sp. For
                    // index 1, a category size under 12 px has 4 added before dividing. Brief and
                    // date use the same formulas without that bump.
                    if (textSizeIndex == 0) {
                        tv_article_Category.setTextSize(default_tvCategory / scale);
                        tv_article_brief.setTextSize(default_tvBrief / scale);
                        tv_article_date.setTextSize(default_tvDate / scale);
                    } else if (textSizeIndex == 1) {
                        if (textsizeCategory < 12) {
                            textsizeCategory = textsizeCategory + 4;
                        }
                        tv_article_Category.setTextSize(((textsizeCategory / scale) - 4));
                        tv_article_brief.setTextSize((textsizeBrief / scale) - 4);
                        tv_article_date.setTextSize((textSizeDate / scale) - 4);
                    } else if (textSizeIndex == 2) {
                        if (textsizeCategory > 48) {
                            textsizeCategory = default_tvCategory;
                        }
                        tv_article_Category.setTextSize(((textsizeCategory / scale) + 4));
                        tv_article_brief.setTextSize((textsizeBrief / scale) + 4);
                        tv_article_date.setTextSize((textSizeDate / scale) + 4);
                    } else {
                        tv_article_Category.setTextSize(default_tvCategory / scale);
                        tv_article_brief.setTextSize(default_tvBrief / scale);
                        tv_article_date.setTextSize(default_tvDate / scale);
                    }
                }
            }

            /**
             * Binds one article: the unlock icon shows only for unlocked articles and the
             * publication label only when no single publication is selected, then title, category,
             * formatted date, authors and the publication's download icon follow.
             */
            public void setData(ArticleModel item) {
                this.item = item;

                if (item.isLocked()) {
                    iv_unlock.setVisibility(View.GONE);
                } else {
                    iv_unlock.setVisibility(View.VISIBLE);
                }

                // Any of the four publication names means the list is already limited to one
                // publication, so the per-row publication label is hidden.
                if (publication.equalsIgnoreCase("Blood Advances") || publication.equalsIgnoreCase("Blood")
                        || publication.equalsIgnoreCase("The Hematologist") || publication.equalsIgnoreCase("ASH Clinical News")) {
                    tv_PublicationName.setVisibility(View.GONE);
                } else {
                    tv_PublicationName.setVisibility(View.VISIBLE);
                    tv_PublicationName.setText(item.getPublication_Name());
                }

                tv_article_brief.setText(item.getArticle_title());
                tv_article_Category.setText(item.getCategory());
                tv_article_date.setText(CommonFunction.changeDateFormat(item.getPublished_date()));
                // Author lines from an earlier bind are cleared first.
                ll_ArticleListFragment_authorname.removeAllViews();
                // Authors are walked in order. Index 0 gets its line when its name is non-empty;
                // at index 1 with more than three authors, the second line and the More Authors
                // line are added and the loop stops. Five authors give three views: first author,
                // second author, " +3 More Authors". With three or fewer, every named author gets
                // a line.
                if (item.authorModelList != null && item.authorModelList.size() > 0) {
                    if (item.authorModelList != null) {
                        for (int i = 0; i < item.authorModelList.size(); i++) {
                            if (!item.authorModelList.get(i).getAuthor_name().equals("")) {
                                ll_ArticleListFragment_authorname.setVisibility(View.VISIBLE);
                                if (i == 1) {
                                    // with more than three authors, show the second one and a "more" line, then stop
                                    if (item.authorModelList.size() > 3) {
                                        String addmore = "";
                                        addmore = addMoreCount(item);
                                        AuthorModel authorModel = item.authorModelList.get(i);
                                        String authorDegrees = "";
                                        String authorLine = "";
                                        // Degrees are joined with ", " and appended after the
                                        // name, so degrees MD and PhD give "X, MD, PhD"; with no
                                        // degrees the line is the name alone.
                                        int count = authorModel.getAuthorDegreeList().size();
                                        if (count > 0) {
                                            for (int k = 0; k < count; k++) {
                                                String degree = authorModel.getAuthorDegreeList().get(k).toString();
                                                if (count == k + 1) {
                                                    authorDegrees = authorDegrees + degree;
                                                } else {
                                                    authorDegrees = authorDegrees + degree + ", ";
                                                }
                                            }
                                            authorLine = authorModel.getAuthor_name() + ", " + authorDegrees;
                                        } else {
                                            authorLine = authorModel.getAuthor_name();
                                        }
                                        ll_ArticleListFragment_authorname.addView(addAuthorDetail(i, authorLine));
                                        if (!addmore.equalsIgnoreCase("")) {
                                            ll_ArticleListFragment_authorname.addView(addAuthorDetail(i, addmore));
                                        }
                                        break;
                                    } else {
                                        AuthorModel authorModel = item.authorModelList.get(i);
                                        String authorDegrees = "";
                                        String authorLine = "";
                                        int count = authorModel.getAuthorDegreeList().size();
                                        if (count > 0) {
                                            for (int k = 0; k < count; k++) {
                                                String degree = authorModel.getAuthorDegreeList().get(k).toString();
                                                if (count == k + 1) {
                                                    authorDegrees = authorDegrees + degree;
                                                } else {
                                                    authorDegrees = authorDegrees + degree + ", ";
                                                }
                                            }
                                            authorLine = authorModel.getAuthor_name() + ", " + authorDegrees;
                                        } else {
                                            authorLine = authorModel.getAuthor_name();
                                        }
                                        ll_ArticleListFragment_authorname.addView(addAuthorDetail(i, authorLine));

                                    }
                                } else {
                                    AuthorModel authorModel = item.authorModelList.get(i);
                                    String authorDegrees = "";
                                    String authorLine = "";
                                    int count = authorModel.getAuthorDegreeList().size();
                                    if (count > 0) {
                                        for (int k = 0; k < count; k++) {
                                            String degree = authorModel.getAuthorDegreeList().get(k).toString();
                                            if (count == k + 1) {
                                                authorDegrees = authorDegrees + degree;
                                            } else {
                                                authorDegrees = authorDegrees + degree + ", ";
                                            }
                                        }
                                        authorLine = authorModel.getAuthor_name() + ", " + authorDegrees;
                                    } else {
                                        authorLine = authorModel.getAuthor_name();
                                    }
                                    ll_ArticleListFragment_authorname.addView(addAuthorDetail(i, authorLine));

                                }
                            } else {
                                ll_ArticleListFragment_authorname.setVisibility(View.GONE);
                            }

                        }
                    }
                }

                // The download icon is chosen by the article's own publication name, taking
                // resources from articleActivity under ArticleActivity and from mContext
                // otherwise; a name matching none of the four leaves whatever drawable the view
                // already has.
                if (item.getPublication_Name().equalsIgnoreCase("Blood")) {
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                            iv_download.setImageDrawable(articleActivity.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                        } else {
                            iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                        }
                    } else {
                        iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                    }
                }

                if (item.getPublication_Name().equalsIgnoreCase("Blood Advances")) {
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                            iv_download.setImageDrawable(articleActivity.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                        } else {
                            iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                        }
                    } else {
                        iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                    }
                }

                if (item.getPublication_Name().equalsIgnoreCase("The Hematologist")) {
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                            iv_download.setImageDrawable(articleActivity.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                        } else {
                            iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                        }
                    } else {
                        iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                    }
                }


                if (item.getPublication_Name().equalsIgnoreCase("ASH Clinical News")) {
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                            iv_download.setImageDrawable(articleActivity.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                        } else {
                            iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                        }
                    } else {
                        iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                    }
                }

            }

            /**
             * Row-level listener registered in the constructor; taps are handled by the category
             * area and download icon listeners set in onBindViewHolder instead.
             */
            @Override
            public void onClick(View v) {

            }
        }

    }

    /**
     * Adapter for saved issues when no publication is selected, backed by IssyueValues from the
     * two-argument constructor. Each row shows cover, title, date and publication, with a remove
     * icon and a tap that opens IssueArticleFragment_DB.
     */
    public class RecyclerViewAdapter_issue extends RecyclerView.Adapter<RecyclerViewAdapter_issue.ViewHolder> {

        private ArrayList<IssueModel> itemList;
        ArrayList<IssueModel> IssyueValues;
        MainActivity mContext;


        public RecyclerViewAdapter_issue(ArrayList<IssueModel> itemList) {
            this.itemList = itemList;
        }

        public RecyclerViewAdapter_issue(MainActivity mainActivity, ArrayList<IssueModel> itemList) {
            IssyueValues = itemList;
            mContext = mainActivity;

        }

        /**
         * Same host choice as the article adapter: articleActivity inflates under ArticleActivity
         * because mContext is null there.
         */
        @Override
        public RecyclerViewAdapter_issue.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            //inflate your layout and pass it to view holder
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                    View view = LayoutInflater.from(articleActivity).inflate(R.layout.issue_row_saved_fragment, viewGroup, false);
                    RecyclerViewAdapter_issue.ViewHolder viewHolder = new RecyclerViewAdapter_issue.ViewHolder(view);
                    return viewHolder;
                } else {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.issue_row_saved_fragment, viewGroup, false);
                    RecyclerViewAdapter_issue.ViewHolder viewHolder = new RecyclerViewAdapter_issue.ViewHolder(view);
                    return viewHolder;
                }
            } else {

                View view = LayoutInflater.from(mContext).inflate(R.layout.issue_row_saved_fragment, viewGroup, false);
                RecyclerViewAdapter_issue.ViewHolder viewHolder = new RecyclerViewAdapter_issue.ViewHolder(view);
                return viewHolder;
            }

        }

        /**
         * The remove icon passes the issue id as a string, the bound position and the title to
         * deleteIssuealert.
         */
        @Override
        public void onBindViewHolder(RecyclerViewAdapter_issue.ViewHolder viewHolder, final int position) {

            viewHolder.setData(IssyueValues.get(position));
            viewHolder.iv_download.setTag(position);
            viewHolder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    // issue_id is read as a field and converted with toString for the dialog.
                    deleteIssuealert(IssyueValues.get(pos).issue_id.toString(), position, IssyueValues.get(pos).getIssue_title());
                }
            });

            // Debounced open: a tap less than 1000 ms after the last accepted one returns early,
            // so taps at 5000 ms and 5600 ms open only once. The new fragment gets the issue,
            // brand colour and publication, plus articleActivity true only when hosted there, and
            // is added through the host's addFragment.
            viewHolder.ll_issue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // To Prevent Multi Click
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    IssueArticleFragment_DB issueArticleFragment_db = new IssueArticleFragment_DB();
                    Bundle bundle = new Bundle();
                    // putSerializable requires IssueModel to be Serializable.
                    bundle.putSerializable("IssueModel", IssyueValues.get(position));
                    bundle.putString("brand_color", brand_color);
                    bundle.putString("publication", publication);
                    Bundle bundle_issue = getArguments();
                    if (bundle_issue != null ){
                        if (bundle_issue.containsKey("articleActivity") && bundle_issue.getBoolean("articleActivity")){
                            bundle.putBoolean("articleActivity",true);
                            articleActivity.addFragment(issueArticleFragment_db);
                        }else{
                            mContext.addFragment(issueArticleFragment_db);
                        }
                    }else {
                        // adding fragment
                        mContext.addFragment(issueArticleFragment_db);
                    }
                    issueArticleFragment_db.setArguments(bundle);
                }
            });
        }

        @Override
        public int getItemViewType(int i) {
            // Per-position view types, as in the article adapter.
            return i; //Important
        }

        @Override
        public int getItemCount() {
            return IssyueValues.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView tv_issue_type;
            public RelativeLayout relativeLayout;
            public IssueModel item;
            public ImageView iv_issue_img;
            public ImageView iv_download;
            public TextView tv_volume;
            public TextView tv_volume_no;
            public TextView tv_issue_date;
            public LinearLayout ll_issue;
            public TextView tv_issue_Category;


            public ViewHolder(View v) {
                super(v);
                v.setOnClickListener(this);
                tv_issue_type = (TextView) v.findViewById(R.id.tv_issue_type);
                iv_issue_img = (ImageView) v.findViewById(R.id.iv_issue_img);
                iv_download = (ImageView) v.findViewById(R.id.iv_download);
                tv_volume = (TextView) v.findViewById(R.id.tv_volume);
                tv_volume_no = (TextView) v.findViewById(R.id.tv_volume_no);
                tv_issue_date = (TextView) v.findViewById(R.id.tv_issue_date);
                ll_issue = (LinearLayout) v.findViewById(R.id.ll_issue);
                tv_issue_Category = (TextView) v.findViewById(R.id.tv_issue_Category);
            }

            /**
             * Binds one issue: picks the download icon by the issue's publication name, hides the
             * category label when a single publication is selected, sets title and formatted date,
             * and loads the cover image.
             */
            public void setData(IssueModel item) {
                this.item = item;
                if (item.getPublicationName().equalsIgnoreCase("Blood Advances")) {
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                            iv_download.setImageDrawable(articleActivity.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                        } else {
                            iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                        }
                    } else {
                        iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                    }
                }
                if (item.getPublicationName().equalsIgnoreCase("Blood")) {
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                            iv_download.setImageDrawable(articleActivity.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                        } else {
                            iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                        }
                    } else {
                        iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                    }
                }

                if (item.getPublicationName().equalsIgnoreCase("The Hematologist")) {
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                            iv_download.setImageDrawable(articleActivity.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                        } else {
                            iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                        }
                    } else {
                        iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                    }
                }
                if (item.getPublicationName().equalsIgnoreCase("ASH Clinical News")) {
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                            iv_download.setImageDrawable(articleActivity.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                        } else {
                            iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                        }
                    } else {
                        iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                    }
                }

                // With a single publication selected the label is hidden; otherwise it shows the
                // issue's publication name.
                if (publication.equalsIgnoreCase("Blood Advances") || publication.equalsIgnoreCase("Blood")
                        || publication.equalsIgnoreCase("The Hematologist") || publication.equalsIgnoreCase("ASH Clinical News")) {
                    tv_issue_Category.setVisibility(View.GONE);
                } else {
                    tv_issue_Category.setText(item.getPublicationName());
                }

                tv_issue_type.setText(item.getIssue_title());
                tv_issue_date.setText(CommonFunction.changeDateFormat(item.getPubDate()));


                // Ion loads the cover from the image path with spaces escaped, shows the splash
                // drawable on failure, and only prints the exception in the callback.
                Ion.with(iv_issue_img)
                        // image shown when loading fails
                        .error(R.drawable.splash)
                        // load the url
                        .load(CommonFunction.escapeSpaceinURL(item.getImg_path()))
                        // callback for completion
                        .setCallback(new FutureCallback<ImageView>() {
                            @Override
                            public void onCompleted(Exception e, ImageView result) {
                                if (e != null) e.printStackTrace();
                            }
                        });


            }

            @Override
            public void onClick(View v) {

            }
        }

    }

    /**
     * Adapter used when a publication is selected, over arrayListIssue_pub. It behaves like
     * RecyclerViewAdapter_issue, including the remove dialog and debounced open, and
     * deleteIssuealert picks which list to change from publication alone.
     */
    public class RecyclerViewAdapter_issue_Publication extends RecyclerView.Adapter<RecyclerViewAdapter_issue_Publication.ViewHolder> {

        private ArrayList<IssueModel> itemList;
        ArrayList<IssueModel> IssyueValues;
        MainActivity mContext;


        public RecyclerViewAdapter_issue_Publication(ArrayList<IssueModel> itemList) {
            this.itemList = itemList;
        }

        public RecyclerViewAdapter_issue_Publication(MainActivity mainActivity, ArrayList<IssueModel> itemList) {
            IssyueValues = itemList;
            mContext = mainActivity;

        }

        @Override
        public RecyclerViewAdapter_issue_Publication.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            //inflate your layout and pass it to view holder
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                    View view = LayoutInflater.from(articleActivity).inflate(R.layout.issue_row_saved_fragment, viewGroup, false);
                    RecyclerViewAdapter_issue_Publication.ViewHolder viewHolder = new RecyclerViewAdapter_issue_Publication.ViewHolder(view);
                    return viewHolder;
                } else {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.issue_row_saved_fragment, viewGroup, false);
                    RecyclerViewAdapter_issue_Publication.ViewHolder viewHolder = new RecyclerViewAdapter_issue_Publication.ViewHolder(view);
                    return viewHolder;
                }
            } else {


                View view = LayoutInflater.from(mContext).inflate(R.layout.issue_row_saved_fragment, viewGroup, false);
                RecyclerViewAdapter_issue_Publication.ViewHolder viewHolder = new RecyclerViewAdapter_issue_Publication.ViewHolder(view);
                return viewHolder;
            }


        }

        /**
         * Binding mirrors the all-issues adapter; position indexes arrayListIssue_pub inside
         * deleteIssuealert.
         */
        @Override
        public void onBindViewHolder(RecyclerViewAdapter_issue_Publication.ViewHolder viewHolder, final int position) {

            viewHolder.setData(IssyueValues.get(position));
            viewHolder.iv_download.setTag(position);
            viewHolder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    deleteIssuealert(IssyueValues.get(pos).issue_id.toString(), position, IssyueValues.get(pos).getIssue_title());
                }
            });

            // Shares mLastClickTime with the other issue adapter, so the 1000 ms debounce spans
            // both lists.
            viewHolder.ll_issue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // To Prevent Multi Click
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    IssueArticleFragment_DB issueArticleFragment_db = new IssueArticleFragment_DB();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("IssueModel", IssyueValues.get(position));
                    bundle.putString("brand_color", brand_color);
                    bundle.putString("publication", publication);
                    Bundle bundle_issue = getArguments();
                    if (bundle_issue != null ){
                        if (bundle_issue.containsKey("articleActivity") && bundle_issue.getBoolean("articleActivity")){
                            bundle.putBoolean("articleActivity",true);
                            articleActivity.addFragment(issueArticleFragment_db);
                        }else{
                            mContext.addFragment(issueArticleFragment_db);
                        }
                    }else {
                        // adding fragment
                        mContext.addFragment(issueArticleFragment_db);
                    }
                    issueArticleFragment_db.setArguments(bundle);
                }
            });
        }

        /**
         * Per-position view types, so each holder stays with one position.
         */
        @Override
        public int getItemViewType(int i) {
            return i; //Important
        }

        @Override
        public int getItemCount() {
            return IssyueValues.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView tv_issue_type;
            public RelativeLayout relativeLayout;
            public IssueModel item;
            public ImageView iv_issue_img;
            public ImageView iv_download;
            public TextView tv_volume;
            public TextView tv_volume_no;
            public TextView tv_issue_date;
            public LinearLayout ll_issue;
            public TextView tv_issue_Category;


            public ViewHolder(View v) {
                super(v);
                v.setOnClickListener(this);
                tv_issue_type = (TextView) v.findViewById(R.id.tv_issue_type);
                iv_issue_img = (ImageView) v.findViewById(R.id.iv_issue_img);
                iv_download = (ImageView) v.findViewById(R.id.iv_download);
                tv_volume = (TextView) v.findViewById(R.id.tv_volume);
                tv_volume_no = (TextView) v.findViewById(R.id.tv_volume_no);
                tv_issue_date = (TextView) v.findViewById(R.id.tv_issue_date);
                ll_issue = (LinearLayout) v.findViewById(R.id.ll_issue);
                tv_issue_Category = (TextView) v.findViewById(R.id.tv_issue_Category);
            }

            /**
             * Same icon, label, text and cover binding as the all-issues holder; the icon checks
             * run in a different order but each compares a distinct name.
             */
            public void setData(IssueModel item) {
                this.item = item;
                if (item.getPublicationName().equalsIgnoreCase("Blood")) {
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                            iv_download.setImageDrawable(articleActivity.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                        } else {
                            iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                        }
                    } else {
                        iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                    }
                }
                if (item.getPublicationName().equalsIgnoreCase("Blood Advances")) {
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                            iv_download.setImageDrawable(articleActivity.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                        } else {
                            iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                        }
                    } else {
                        iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                    }
                }

                if (item.getPublicationName().equalsIgnoreCase("The Hematologist")) {
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                            iv_download.setImageDrawable(articleActivity.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                        } else {
                            iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                        }
                    } else {
                        iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                    }
                }

                if (item.getPublicationName().equalsIgnoreCase("ASH Clinical News")) {
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                            iv_download.setImageDrawable(articleActivity.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                        } else {
                            iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                        }
                    } else {
                        iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                    }
                }

                if (publication.equalsIgnoreCase("Blood Advances") || publication.equalsIgnoreCase("Blood")
                        || publication.equalsIgnoreCase("The Hematologist") || publication.equalsIgnoreCase("ASH Clinical News")) {
                    tv_issue_Category.setVisibility(View.GONE);
                } else {
                    tv_issue_Category.setText(item.getPublicationName());
                }

                tv_issue_type.setText(item.getIssue_title());
                tv_issue_date.setText(CommonFunction.changeDateFormat(item.getPubDate()));


                // Cover load with the splash fallback, same as the all-issues holder.
                Ion.with(iv_issue_img)
                        // image shown when loading fails
                        .error(R.drawable.splash)
                        // load the url
                        .load(CommonFunction.escapeSpaceinURL(item.getImg_path()))
                        // callback for completion
                        .setCallback(new FutureCallback<ImageView>() {
                            @Override
                            public void onCompleted(Exception e, ImageView result) {
                                if (e != null) e.printStackTrace();
                            }
                        });


            }

            /**
             * Empty row listener; taps are handled by the listeners set in onBindViewHolder.
             */
            @Override
            public void onClick(View v) {

            }
        }

    }
}
