/*
 * Shows the user's saved notes as a list, reading them from the local Room-style database on
 * AsyncTasks and rebuilding the RecyclerView adapter each time a load finishes. When a current
 * publication is stored in preferences, only that publication's notes are loaded through the
 * article DAO; otherwise every note is loaded through the notes DAO. A separate task loads all
 * articles, and the adapter matches each note's article_id against that list to colour the row's
 * side bar and to open the article in ArticleActivity on tap. Loads run from initViews, from
 * onResume and from fragmentBecameVisible, and the "articleActivity" argument decides which host
 * activity is used for casting, inflating and launching.
 */
package com.evrinia.ash.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.Models.NotesModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.helper.FragmentLifecycle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotesListFragment extends Fragment implements FragmentLifecycle {
    /**
     * Publication name read from preferences in initViews; empty selects the all-notes query,
     * non-empty selects the per-publication query.
     */
    private String publication = "";
    private String current_issue_id = "";
    /**
     * Brand colour from preferences, passed to the adapter where a non-empty value overrides each
     * article's own colour.
     */
    private String brand_color = "";
    private String journalId = "";
    private String Blood_Talk_Channel_ID = "2";
    private RelativeLayout rel_View;
    /**
     * Only one of these two is set in onAttach, depending on the "articleActivity" argument; the
     * other stays null.
     */
    private ArticleActivity articleActivity;
    private MainActivity mainActivity;
    private Toolbar browseToolbar;
    private View viewToolbar, rootView;
    private RecyclerView rv_BrowseFragment;
    private RecyclerViewAdapter adapter;
    private WebView wv_sound;
    /**
     * Original title size in pixels, captured once from the first inflated row so later text-size
     * steps can return to it; shared by every ViewHolder.
     */
    private float default_tv_ptitleSize = 0, default_tv_speakarSize = 0, default_tv_playSize = 0;
    private TextView tv_noData;
    private Context context;
    private AppPreferences appPref;
    /**
     * Filled on background threads by the loading tasks, then copied into the ArrayList fields on
     * the main thread in onPostExecute.
     */
    private List<NotesModel> noteList,noteList_pub;
    private List<ArticleModel> articleList;
    private ArrayList<NotesModel> arrayList_DB,arrayList_pub_DB;
    private ArrayList<ArticleModel> arrayListAllArticle_DB;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.podcast_recycleview, container, false);
        return rootView;

    }

    /**
     * Casts the host to ArticleActivity only when the argument "articleActivity" is present and
     * true; no arguments, a missing key or false all treat the host as MainActivity, so a
     * different host type would throw ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("articleActivity")) {
                boolean isFromArticle = bundle.getBoolean("articleActivity");
                if (isFromArticle) {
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
     * Runs after onCreateView, so rootView is already inflated; the toolbar in the shared layout
     * is hidden because this list does not use it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        browseToolbar = rootView.findViewById(R.id.include_BrowseFragment_toolbar);
        tv_noData = rootView.findViewById(R.id.tv_noData);
        browseToolbar.setVisibility(View.GONE);
        initViews();
    }

    /**
     * Needs context from onAttach and rootView from onCreateView, which is why it is called from
     * onActivityCreated rather than earlier.
     */
    private void initViews() {
        appPref = AppPreferences.getAppPreferences(context);
        publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
        brand_color = (appPref.getString(appPref.BRAND_COLOR, ""));
        rv_BrowseFragment = rootView.findViewById(R.id.rv_BrowseFragment);
        rv_BrowseFragment.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL);
        rv_BrowseFragment.addItemDecoration(mDividerItemDecoration);
        // The article list is requested before the notes; AsyncTask.execute runs tasks one after
        // another on a single background executor, so this load finishes its database work ahead
        // of the notes query started below.
        new getAllArticleList_DB().execute();

        if (publication.isEmpty()) {
            new getNoteList_DB().execute();
        } else {
            new getNoteList_publication_DB().execute();
        }
    }

    /**
     * Called by the pager host through FragmentLifecycle when this page becomes visible, so notes
     * added elsewhere appear without recreating the fragment.
     */
    @Override
    public void fragmentBecameVisible() {
        if (publication.isEmpty()) {
            new getNoteList_DB().execute();
        } else {
            new getNoteList_publication_DB().execute();
        }
    }

    /**
     * A new adapter is created on every load instead of updating the old one, so the list always
     * reflects the latest query result.
     */
    private void setAdapter() {
        adapter = new RecyclerViewAdapter(mainActivity,arrayList_DB,brand_color);
        rv_BrowseFragment.setAdapter(adapter);
    }

    private void setAdapter_publication_level() {
        adapter = new RecyclerViewAdapter(mainActivity,arrayList_pub_DB,brand_color);
        rv_BrowseFragment.setAdapter(adapter);
    }

    /**
     * Loads every note regardless of publication; the JSONObject parameter is unused and execute
     * is called with no arguments.
     */
    class getNoteList_DB extends AsyncTask<JSONObject, Void, Void> {

        @Override
        protected Void doInBackground(JSONObject... jsonObjects) {
            // Database errors are only printed, leaving noteList holding the result of the
            // previous load, if any.
            try {
                noteList = DatabaseClient
                        .getInstance(context.getApplicationContext())
                        .getAppDatabase()
                        .dao_notes()
                        .getAll();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            // Copies into a fresh ArrayList because the adapter takes an ArrayList and keeps a
            // reference to it.
            arrayList_DB = new ArrayList<NotesModel>(noteList);
            if (arrayList_DB.size() > 0) {
                tv_noData.setVisibility(View.GONE);
                setAdapter();
            } else {
                tv_noData.setText("No Notes to display");
                tv_noData.setVisibility(View.VISIBLE);
                setAdapter();
            }
        }
    }

    /**
     * Same flow as getNoteList_DB but restricted to the publication stored in preferences, queried
     * through articleDao.
     */
    class getNoteList_publication_DB extends AsyncTask<JSONObject, Void, Void> {

        @Override
        protected Void doInBackground(JSONObject... jsonObjects) {
            try {
                noteList_pub = DatabaseClient
                        .getInstance(context.getApplicationContext())
                        .getAppDatabase()
                        .articleDao()
                        .getNotesList_Pub(publication);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            arrayList_pub_DB = new ArrayList<NotesModel>(noteList_pub);
            if (arrayList_pub_DB.size() > 0) {
                tv_noData.setVisibility(View.GONE);
                setAdapter_publication_level();
            } else {
                tv_noData.setText("No Notes to display");
                tv_noData.setVisibility(View.VISIBLE);
                setAdapter_publication_level();
            }
        }
    }

    /**
     * Only fills arrayListAllArticle_DB; it does not touch the adapter, which reads this list when
     * rows are bound and clicked.
     */
    class getAllArticleList_DB extends AsyncTask<JSONObject, Void, Void> {

        @Override
        protected Void doInBackground(JSONObject... jsonObjects) {
            try {
                articleList = DatabaseClient
                        .getInstance(context.getApplicationContext())
                        .getAppDatabase()
                        .articleDao()
                        .getAll();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            arrayListAllArticle_DB = new ArrayList<ArticleModel>(articleList);
        }
    }

    /**
     * Reloads on every return to the screen so notes edited in ArticleActivity show up; here the
     * notes task is queued before the article task, the reverse of initViews.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (publication.isEmpty()) {
            new getNoteList_DB().execute();
        } else {
            new getNoteList_publication_DB().execute();
        }
        new getAllArticleList_DB().execute();
    }

    /**
     * Binds NotesModel rows and resolves each note to its ArticleModel by scanning the fragment's
     * article list by article_id.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        ArrayList<NotesModel> mValues;
        MainActivity mContext;
        private WebView sv_WebView;
        private String brandColor;
        private RelativeLayout rel_webview;

        public RecyclerViewAdapter(MainActivity context, ArrayList<NotesModel> notesModels, String brandColor) {
            mValues = notesModels;
            mContext = context;
            this.brandColor=brandColor;
        }

        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflates from ArticleActivity when hosted there, because mContext holds
            // mainActivity, which is not set in that case; all other branches inflate from
            // mContext.
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("articleActivity")) {
                    boolean isArticleactivity = bundle.getBoolean("articleActivity");
                    if (isArticleactivity) {
                        View view = LayoutInflater.from(articleActivity).inflate(R.layout.notes_row, parent, false);
                        RecyclerViewAdapter.ViewHolder viewHolder = new RecyclerViewAdapter.ViewHolder(view);
                        return viewHolder;
                    } else {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.notes_row, parent, false);
                        RecyclerViewAdapter.ViewHolder viewHolder = new RecyclerViewAdapter.ViewHolder(view);
                        return viewHolder;
                    }
                } else {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.notes_row, parent, false);
                    RecyclerViewAdapter.ViewHolder viewHolder = new RecyclerViewAdapter.ViewHolder(view);
                    return viewHolder;
                }
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.notes_row, parent, false);
                RecyclerViewAdapter.ViewHolder viewHolder = new RecyclerViewAdapter.ViewHolder(view);
                return viewHolder;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerViewAdapter.ViewHolder holder, final int position) {
            // The note text goes in first; the side-bar colour is only set if an article with the
            // same id is found below.
            holder.setData(mValues.get(position));

            String article_id=mValues.get(position).getArticle_id();
            // Linear scan per bind: with n notes and m articles, binding all rows costs about n
            // times m comparisons, and ids are compared ignoring case.
            for (int i=0;i<arrayListAllArticle_DB.size();i++){
                if (article_id.equalsIgnoreCase(arrayListAllArticle_DB.get(i).getArticle_id())){
                    // A non-empty brand colour from preferences wins for every row; otherwise the
                    // matched article's own colour is used, and both go through Color.parseColor,
                    // which throws on an unrecognised colour string.
                    if (brandColor!=null && !brandColor.equalsIgnoreCase("")){
                        holder.viewVerticle.setBackgroundColor(Color.parseColor(brandColor));
                    }else {
                        holder.viewVerticle.setBackgroundColor(Color.parseColor(arrayListAllArticle_DB.get(i).getBrandColor()));
                    }
                    }
            }
            // The click repeats the article lookup so it opens the article whose id matches this
            // note at bind time.
            holder.rel_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String article_id=mValues.get(position).getArticle_id();
                    for (int i=0;i<arrayListAllArticle_DB.size();i++){

                        if (article_id.equalsIgnoreCase(arrayListAllArticle_DB.get(i).getArticle_id())){

                            Bundle bundle = getArguments();
                            if (bundle != null) {
                                if (bundle.containsKey("articleActivity")) {
                                    boolean isArticleactivity = bundle.getBoolean("articleActivity");
                                    if (isArticleactivity) {
                                        // Sets a static flag on SavedArticleandIssuedFragment
                                        // before launching, and passes the article, the note id
                                        // and the publication name as extras; the three branches
                                        // differ only in which activity starts ArticleActivity.
                                        SavedArticleandIssuedFragment.isFromDB = true;

                                        Intent intent = new Intent(articleActivity, ArticleActivity.class);
                                        intent.putExtra("ArticleModel", arrayListAllArticle_DB.get(i));
                                        intent.putExtra("isFromSavedArticle", true);
                                        intent.putExtra("notesID",mValues.get(position).getNote_id());
                                        intent.putExtra("publicationName",arrayListAllArticle_DB.get(i).getPublication_Name());
                                        articleActivity.startActivity(intent);
                                    } else {
                                        SavedArticleandIssuedFragment.isFromDB = true;

                                        Intent intent = new Intent(mContext, ArticleActivity.class);
                                        intent.putExtra("ArticleModel", arrayListAllArticle_DB.get(i));
                                        intent.putExtra("isFromSavedArticle", true);
                                        intent.putExtra("notesID",mValues.get(position).getNote_id());
                                        intent.putExtra("publicationName",arrayListAllArticle_DB.get(i).getPublication_Name());
                                        mContext.startActivity(intent);
                                    }
                                } else {
                                    SavedArticleandIssuedFragment.isFromDB = true;

                                    Intent intent = new Intent(mContext, ArticleActivity.class);
                                    intent.putExtra("ArticleModel", arrayListAllArticle_DB.get(i));
                                    intent.putExtra("isFromSavedArticle", true);
                                    intent.putExtra("notesID",mValues.get(position).getNote_id());
                                    intent.putExtra("publicationName",arrayListAllArticle_DB.get(i).getPublication_Name());
                                    mContext.startActivity(intent);
                                }
                            } else {
                                SavedArticleandIssuedFragment.isFromDB = true;

                                Intent intent = new Intent(mContext, ArticleActivity.class);
                                intent.putExtra("ArticleModel", arrayListAllArticle_DB.get(i));
                                intent.putExtra("isFromSavedArticle", true);
                                intent.putExtra("notesID",mValues.get(position).getNote_id());
                                intent.putExtra("publicationName",arrayListAllArticle_DB.get(i).getPublication_Name());
                                mContext.startActivity(intent);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Row count is the size of the list given at construction; a reload swaps in a new adapter
         * rather than changing this list.
         */
        @Override
        public int getItemCount() {
            return mValues.size();
        }

        /**
         * Holds the row views; the title size adjustment runs once per holder at creation, not on
         * each bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_ptitle;
            public RelativeLayout rel_row;
            public View viewVerticle;
            public WebView wv_sound;
            NotesModel item;

            public ViewHolder(View itemView) {
                super(itemView);

                tv_ptitle = itemView.findViewById(R.id.tv_ptitle);
                rel_row = itemView.findViewById(R.id.rel_row);
                viewVerticle=itemView.findViewById(R.id.viewVerticle);

                // Apply the user's chosen text size step to the note title
                if (AppPreferences.getAppPreferences(context).getInt(appPref.TEXTSIZE, -1) > 0) {
                    // The stored step is read again here; the outer check already requires it to
                    // be greater than 0, so steps 1, 2 and higher reach the branches below.
                    int progress = AppPreferences.getAppPreferences(context).getInt(appPref.TEXTSIZE, -1);
                    // Recorded only from the first holder created, before any step has changed its
                    // size, so it stays the layout's original title size.
                    if (default_tv_ptitleSize == 0) {
                        default_tv_ptitleSize = tv_ptitle.getTextSize();
                    }
                    if (progress != -1) {
                        float textSize = tv_ptitle.getTextSize();
                        if (progress == 0) {
                            tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_ptitleSize);
                        } else if (progress == 1) {
                            // Step 1 shrinks by 4px, but a size under 12px is first raised by 4 so
                            // it never shrinks: 10px stays 10px, while 16px becomes 12px.
                            if (textSize < 12) {
                                textSize = textSize + 4;
                            }
                            tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize - 4));
                        } else if (progress == 2) {
                            // Step 2 grows by 4px; a size above 48px is reset to the default
                            // first, so 20px becomes 24px and 50px becomes default plus 4.
                            if (textSize > 48) {
                                textSize = default_tv_ptitleSize;
                            }
                            tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize + 4));
                        } else {
                            tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_ptitleSize);
                        }
                    }
                }
            }

            /**
             * Stores the note and shows its text as the row title.
             */
            public void setData(NotesModel item) {
                this.item = item;
                tv_ptitle.setText(item.getNotes());
            }
        }
    }

}
