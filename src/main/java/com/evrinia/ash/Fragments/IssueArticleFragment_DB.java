/*
 * Shows the saved articles of one issue, read from the app's local database through
 * DatabaseClient. onAttach picks the host activity, and onActivityCreated runs initViews.
 * initViews styles the toolbar, reads the IssueModel argument, fills the issue header and starts a
 * background query. When the query finishes, its result becomes the adapter's list. Each bound row
 * starts its own note-count query and can either open ArticleActivity or ask to delete its
 * article. Deleting removes the item from the list, then its database rows, then redraws. The
 * fields taskList, arrayList_DB and adapter are written by the background steps and read by the
 * dialogs and onResume.
 */
package com.evrinia.ash.Fragments;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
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
import com.evrinia.ash.Models.IssueModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.helper.PTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the state that the background tasks and dialogs share. taskList and arrayList_DB receive
 * query results, and adapter is replaced after each load. issueModel comes from the arguments in
 * initViews and is read again by onResume and the issue-delete path.
 */
public class IssueArticleFragment_DB extends Fragment implements View.OnClickListener{
    private View rootView;
    private Toolbar browseToolbar;
    private MainActivity mainActivity;
    private ImageView iv_download,iv_issue_img,iv_issue_ribbon;
    private PTextView tv_issue_type,tv_issue_date;
    private Context context;
    private TextView tv_ToolBar_Title,tv_ToolBar_Search_Icon,tv_ToolBar_publication;
    private TextView tv_ToolBar_Back_Icon , tv_ToolBar_Browse,tv_issue_Category;
    private RecyclerView rv_IssueFragment;
    private RecyclerViewAdapter adapter;
    private String imgSrc = "";
    private AppPreferences appPref;
    private File file;
    private String contentstr;
    private List<ArticleModel> taskList;
    private LinearLayout ll_issue;
    /**
     * Set to true once deleteArticle_withIssue finishes. It is public and static, so it is shared
     * by every instance and outlives this one.
     */
    public static boolean isfromIssue_DB = false;
    private ArticleActivity articleActivity;
    public static boolean isFromDB = false;
    private View viewToolbar;
    /**
     * Time of the last accepted row tap, from SystemClock.elapsedRealtime. It is shared by every
     * row, so taps on two different rows within 1000 ms also count as one.
     */
    private long mLastClickTime = 0;
    /**
     * Author text size in px. addAuthorDetail overwrites it from each freshly inflated author
     * view.
     */
    private float default_tvAuthorName = 0;
    /**
     * Category size in px. It is captured from the first row bound while it is still 0, then kept
     * for later binds as the size that the text-size settings restore.
     */
    private float default_tv_article_category = 0;
    /**
     * Last "+N More Authors" text. It is kept between calls, so addMoreCount returns the previous
     * text when an article has 3 or fewer authors.
     */
    private String addMoreText = "";
    /**
     * The adapter's list: a copy of taskList made after each load. deleteAlert shrinks it, and
     * deleteArticle_withIssue clears it.
     */
    private ArrayList<ArticleModel> arrayList_DB;
    /**
     * Current publication from preferences. In setData, any value other than the four known names,
     * including empty, makes tv_issue_Category show the row's publication name.
     */
    private String publication = "";
    private String brand_color = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the view itself.
        // Views are looked up later, in initViews, once the host activity exists.
        rootView = inflater.inflate(R.layout.issue_article_db, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The boolean "articleActivity" argument decides which host type the context is cast to.
        // No bundle, or a false or missing flag, means MainActivity. A host of another type makes
        // the cast throw ClassCastException.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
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
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar must be found here, before initViews, because initViews colors it.
        browseToolbar = rootView.findViewById(R.id.include_BrowseFragment_toolbar);
        browseToolbar.setVisibility(View.VISIBLE);
        initViews();
    }

    private void initViews() {
        appPref = AppPreferences.getAppPreferences(context);
        tv_ToolBar_publication = (TextView) rootView.findViewById(R.id.tv_ToolBar_publication);
        tv_ToolBar_Title = rootView.findViewById(R.id.tv_ToolBar_Title);
        rv_IssueFragment = rootView.findViewById(R.id.rv_IssueFragment);
        tv_ToolBar_Browse =  rootView.findViewById(R.id.tv_ToolBar_Browse);
        tv_ToolBar_Browse.setVisibility(View.GONE);
        tv_ToolBar_Back_Icon = (TextView) rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        tv_ToolBar_Back_Icon.setText(R.string.fa_icon_back_arrow);
        tv_ToolBar_Back_Icon.setTypeface(CommonFunction.getTypeFace(context));
        tv_ToolBar_Search_Icon = (TextView) rootView.findViewById(R.id.tv_ToolBar_Search_Icon);
        viewToolbar = rootView.findViewById(R.id.viewToolbar);
        viewToolbar.setVisibility(View.GONE);
        tv_ToolBar_Search_Icon.setVisibility(View.GONE);
        tv_issue_type = rootView.findViewById(R.id.tv_issue_type);
        tv_issue_date = rootView.findViewById(R.id.tv_issue_date);
        iv_issue_img =  rootView.findViewById(R.id.iv_issue_img);
        iv_issue_ribbon =  rootView.findViewById(R.id.iv_issue_ribbon);
        iv_download =rootView.findViewById(R.id.iv_download);
        ll_issue = rootView.findViewById(R.id.ll_issue);
        tv_issue_Category = (TextView) rootView.findViewById(R.id.tv_issue_Category);
        iv_download.setVisibility(View.GONE);
        // The list is vertical and gets its adapter only later, once getArticleListIssue_DB's
        // query finishes on the main thread.
        rv_IssueFragment.setLayoutManager(new LinearLayoutManager(getActivity()));
        tv_ToolBar_Back_Icon.setOnClickListener(this);
        tv_ToolBar_publication.setVisibility(View.GONE);
        tv_ToolBar_Title.setVisibility(View.VISIBLE);
        tv_ToolBar_Title.setText("Saved Articles");
        publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");
        // A stored brand color tints the toolbar and makes the title and back icon white.
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as a
        // name it does not know. With no color, the toolbar is off-white and the text red.
        if(brand_color != null && !(brand_color.equalsIgnoreCase(""))){
            browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.white));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.white));
        }else{
            browseToolbar.setBackgroundResource(R.color.offwhite);
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.red));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.red));
        }

        // Arguments must carry a Serializable IssueModel under "IssueModel". The article load for
        // its id starts here and completes later in onPostExecute. The preferences are read again;
        // with a brand color only the background is reset, so the white text from above stays.
        if(getArguments() != null){
            issueModel = (IssueModel) getArguments().getSerializable("IssueModel");
            getArticleListIssue_DB(issueModel.getIssue_id());
            publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
            brand_color = appPref.getString(appPref.BRAND_COLOR, "");
            if(brand_color != null && !(brand_color.equalsIgnoreCase(""))){
                browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
            }else{
                browseToolbar.setBackgroundResource(R.color.offwhite);
                tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.red));
                tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.red));
            }
        }
        iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
        // The header lines below read issueModel, so they depend on the argument read above.
        tv_issue_type.setText(issueModel.getIssue_title());
        iv_issue_ribbon.setVisibility(View.GONE);
        tv_issue_date.setText(CommonFunction.changeDateFormat(issueModel.getPubDate()));

        // Ion loads the header image asynchronously after spaces in the path are escaped. On
        // failure it shows the splash drawable, and the callback only prints the exception.
        Ion.with(iv_issue_img)
                .error(R.drawable.splash)
                .load(CommonFunction.escapeSpaceinURL(issueModel.getImg_path()))
                .setCallback(new FutureCallback<ImageView>() {
                    @Override
                    public void onCompleted(Exception e, ImageView result) {
                        if (e != null) {
                            e.printStackTrace();

                        }
                    }
                });


    }

    /**
     * Set from the arguments in initViews. It is read by the header, deleteIssuealert and
     * onResume.
     */
    private IssueModel issueModel;


    /**
     * Back is delegated to the host activity.
     */
    @Override
    public void onClick(View v) {
        if (v == tv_ToolBar_Back_Icon) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Binds article rows from mValues. This class builds it only with the two-argument
     * constructor, which fills mValues, the list that onBindViewHolder and getItemCount read.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        ArrayList<ArticleModel> mValues;
        MainActivity mContext ;
        private ArrayList<ArticleModel> itemList;
        public RecyclerViewAdapter(ArrayList<ArticleModel> itemList) {
            this.itemList = itemList;
        }

        public RecyclerViewAdapter(MainActivity context, ArrayList<ArticleModel> items) {
            mValues = items;
            mContext = context;
        }


       @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Chooses the inflater context by the same flag onAttach uses: articleActivity when
            // "articleActivity" is true, otherwise mContext.
            Bundle bundle = IssueArticleFragment_DB.this.getArguments();
            if (bundle != null) {
                if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                    View view = LayoutInflater.from(articleActivity).inflate(R.layout.article_list_row, parent, false);
                    return new ViewHolder(view);
                } else {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.article_list_row, parent, false);
                    return new ViewHolder(view);
                }
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.article_list_row, parent, false);
            return new ViewHolder(view);
        }



        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // setData fills the row's text, icons and sizes. getNotes then starts a background
            // count that updates this same holder when it completes.
            holder.setData(mValues.get(position));
            final ArticleModel articleModel = mValues.get(position);
            getNotes(articleModel.getArticle_id(),holder);
            // The tag stores the bound position so the click can read it back. The listener also
            // captures position, which is what it passes to deleteAlert.
            holder.iv_download.setTag(position);
            holder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = (Integer) v.getTag();
                    String article_ID = mValues.get(p).getArticle_id().toString();
                    deleteAlert(article_ID,position,articleModel);
                }
            });

            holder.ll_article_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 1000 ms of the last accepted tap are dropped. For example, taps
                    // at 5000 and 5600 ms open one article, while a tap at 6100 ms opens another.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Sets a static flag on SavedArticleandIssuedFragment. Then it starts
                // ArticleActivity with the article, a saved-article marker and the article's
                // publication name.
                SavedArticleandIssuedFragment.isFromDB = true;
                Intent i = new Intent(context, ArticleActivity.class);
                i.putExtra("ArticleModel", mValues.get(position));
                i.putExtra("isFromSavedArticle", true);
                i.putExtra("publicationName", mValues.get(position).getPublication_Name());
                context.startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }


        /**
         * Returning the position gives every row its own view type. RecyclerView pools holders by
         * type, so a holder built for one position is reused only at that position, and
         * onCreateViewHolder runs once per position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        /**
         * Caches one row's views. setData writes every field it touches on each bind, and it also
         * writes tv_issue_Category, which belongs to the fragment header rather than the row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView imageView;
            public TextView textView;
            ArticleModel item;
            public RelativeLayout relativeLayout;
            private View viewVerticle;
            private LinearLayout ll_ArticleListFragment_authorname,ll_article_list;
            private boolean viewAdded = false;
            private TextView tv_article_Category,tv_article_date,tv_article_brief,tv_article_notes_count;
            private ImageView iv_download,iv_unlock,iv_list;
            private RelativeLayout rl_articleRelatedDetail;
            public  TextView tv_PublicationName;
            public RelativeLayout rl_notes;

            public ViewHolder(View itemView) {
                super(itemView);
                // The holder listens on the whole item view, but its onClick is empty. Opening an
                // article goes through the ll_article_list listener set in onBindViewHolder.
                itemView.setOnClickListener(this);
                tv_article_Category = itemView.findViewById(R.id.tv_article_Category);
                tv_article_brief = itemView.findViewById(R.id.tv_article_brief);
                tv_article_notes_count = itemView.findViewById(R.id.tv_article_notes_count);

                iv_unlock =itemView.findViewById(R.id.iv_unlock);
                iv_list =itemView.findViewById(R.id.iv_list);
                iv_download = itemView.findViewById(R.id.iv_download);
                viewVerticle = itemView.findViewById(R.id.viewVerticle);
                tv_article_brief = itemView.findViewById(R.id.tv_article_brief);
                tv_article_date = itemView.findViewById(R.id.tv_article_date);
                ll_ArticleListFragment_authorname = (LinearLayout) itemView.findViewById(R.id.ll_ArticleListFragment_authorname);
                ll_article_list = itemView.findViewById(R.id.ll_article_list);
                rl_articleRelatedDetail = itemView.findViewById(R.id.rl_articleRelatedDetail);
                ll_article_list = itemView.findViewById(R.id.ll_article_list);
                tv_PublicationName   = (TextView) itemView.findViewById(R.id.tv_PublicationName);
                rl_notes = itemView.findViewById(R.id.rl_notes);
            }

            public void setData(ArticleModel item) {
                this.item = item;
                // Only these four names, compared ignoring case, change the icon. Any other name
                // leaves whatever drawable the view already shows.
                if(item.getPublication_Name().equalsIgnoreCase("Blood")){
                    iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                }
                if(item.getPublication_Name().equalsIgnoreCase("Blood Advances")){
                    iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                }
                if(item.getPublication_Name().equalsIgnoreCase("The Hematologist")){
                    iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                }
                if(item.getPublication_Name().equalsIgnoreCase("ASH Clinical News")){
                    iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                }
                // tv_issue_Category is one header view shared by all rows. Unless the current
                // publication is one of the four, each bind writes its own row's publication name
                // there, so the last row bound decides the text.
                if(publication.equalsIgnoreCase("Blood Advances") || publication.equalsIgnoreCase("Blood") || publication.equalsIgnoreCase("The Hematologist") ||publication.equalsIgnoreCase("ASH Clinical News") ) {
                    tv_issue_Category.setVisibility(View.GONE);
                }else{
                    tv_issue_Category.setText(item.getPublication_Name());
                }

                // A locked article hides iv_unlock; only an unlocked one shows it.
                if(item.isLocked()){
                    iv_unlock.setVisibility(View.GONE);
                }else{
                    iv_unlock.setVisibility(View.VISIBLE);

                }
                tv_article_brief.setText(item.getArticle_title());
                tv_article_Category.setText(item.getCategory());
                tv_article_date.setText(CommonFunction.changeDateFormat(item.getPublished_date()));
                tv_PublicationName.setVisibility(View.VISIBLE);
                tv_PublicationName.setText(item.getPublication_Name());

                //Adding View for AUTHOR DETAILS :-
                ll_ArticleListFragment_authorname.removeAllViews();
                // Builds at most three author views. With more than 3 authors, the second author
                // is followed by a "+N More Authors" view and the loop stops. For example, 5
                // authors show the first two and " +3 More Authors". With 3 or fewer, every author
                // with a name is listed.
                if (item.authorModelList != null && item.authorModelList.size() > 0) {
                    for (int i = 0; i < item.authorModelList.size(); i++) {
                        // An author with an empty name adds nothing and hides the container. A
                        // later named author shows it again, so the last author checked sets the
                        // visibility.
                        if(!item.authorModelList.get(i).getAuthor_name().equals("")){
                            ll_ArticleListFragment_authorname.setVisibility(View.VISIBLE);
                            String authorName = "";
                            if (i == 1 && item.authorModelList.size() > 3) {
                                // strMoreCount is put into authorName here, but authorName is
                                // reassigned below. The count is added as its own view after the
                                // author.
                                String strMoreCount = "" + addMoreCount(item);
                                authorName = authorName + strMoreCount;
                                if (item.authorModelList.get(i).getAuthorDegreeList().size() > 0) {
                                    String degree = "";
                                    int authorDegress = item.authorModelList.get(i).getAuthorDegreeList().size();
                                    int tmpCount = 0;
                                    // Joins the degrees with ", " and leaves no trailing
                                    // separator. For example, MD and PhD give "Name, MD, PhD".
                                    for (String authDeg : item.authorModelList.get(i).getAuthorDegreeList()) {
                                        tmpCount++;
                                        if (tmpCount == authorDegress)
                                            degree = degree + authDeg;
                                        else
                                            degree = degree + authDeg + ", ";
                                    }
                                    authorName = item.authorModelList.get(i).getAuthor_name() + ", " + degree;
                                } else {
                                    authorName = item.authorModelList.get(i).getAuthor_name();
                                }
                                ll_ArticleListFragment_authorname.addView(addAuthorDetail(i, authorName));
                                if (!strMoreCount.equalsIgnoreCase("")) {

                                    ll_ArticleListFragment_authorname.addView(addAuthorDetail(i, strMoreCount));
                                }
                                break;
                            } else {
                                if (item.authorModelList.get(i).getAuthorDegreeList().size() > 0) {
                                    String degree = "";
                                    int authorDegress = item.authorModelList.get(i).getAuthorDegreeList().size();
                                    int tmpCount = 0;
                                    for (String authDeg : item.authorModelList.get(i).getAuthorDegreeList()) {
                                        tmpCount++;
                                        if (tmpCount == authorDegress)
                                            degree = degree + authDeg;
                                        else
                                            degree = degree + authDeg + ", ";
                                    }
                                    authorName = item.authorModelList.get(i).getAuthor_name() + ", " + degree;
                                } else {
                                    authorName = item.authorModelList.get(i).getAuthor_name();
                                }
                                ll_ArticleListFragment_authorname.addView(addAuthorDetail(i, authorName));
                            }
                        }else{
                            ll_ArticleListFragment_authorname.setVisibility(View.GONE);
                        }
                    }
                }
                // TEXTSIZE preference: -1 means unset and leaves sizes alone; 0 keeps the current
                // size; 1 takes 4 px off; 2 adds 4 px; any other value re-applies the current
                // size. Sizes are read from the view at bind time, so each bind steps from what
                // the view already shows, e.g. 20 px becomes 24 and then 28 on a second bind with
                // setting 2. The category's default is read once, from the first row bound;
                // setting 0 and other values restore it, and above 48 px setting 2 steps from it.
                AppPreferences appPref = AppPreferences.getAppPreferences(mContext);
                // Read through mContext's preferences. -1 is the fallback when TEXTSIZE was never
                // stored.
                int textSizeStep = appPref.getInt(appPref.TEXTSIZE, -1);
                if (default_tv_article_category == 0) default_tv_article_category = tv_article_Category.getTextSize();
                // The name and date sizes are read again on every bind. For them, "default" is
                // simply the size they show now, so only the category has a fixed size to return
                // to.
                float default_tv_articleName = tv_article_brief.getTextSize();
                float default_tv_articleDate = tv_article_date.getTextSize();

                if (textSizeStep != -1) {
                    float tvCategory = tv_article_Category.getTextSize();
                    float tvArticleName = tv_article_brief.getTextSize();
                    float tvArticleDate = tv_article_date.getTextSize();

                    if (textSizeStep == 0) {
                        tv_article_Category.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_article_category - 0);
                        tv_article_brief.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_articleName - 0);
                        tv_article_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_articleDate - 0);

                    } else if (textSizeStep == 1) {
                        float tempCategory = 0;
                        // Below 12 px, the 4 px added here cancels the 4 px taken off below, which
                        // makes 12 px the category's floor. For example, 10 px stays 10, while 16
                        // px becomes 12. Name and date have no floor.
                        if (tvCategory < 12) {
                            tempCategory = tvCategory + 4;
                        } else {
                            tempCategory = tvCategory;
                        }
                        tv_article_Category.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempCategory - 4);
                        tv_article_brief.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvArticleName - 4);
                        tv_article_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvArticleDate - 4);
                    } else if (textSizeStep == 2) {
                        float tempCategory = 0;
                        // Only the category has a cap. Name and date grow by 4 px on every bind
                        // while the setting is 2.
                        if (tvCategory > 48) {
                            tempCategory = default_tv_article_category;
                        } else {
                            tempCategory = tvCategory;
                        }
                        tv_article_Category.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempCategory + 4);
                        tv_article_brief.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvArticleName + 4);
                        tv_article_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvArticleDate + 4);
                    } else {

                        tv_article_Category.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_article_category);
                        tv_article_brief.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_articleName);
                        tv_article_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_articleDate);

                    }
                }

            }

            @Override
            public void onClick(View v) {
            }
        }
    }


    /**
     * Counts the notes saved for one article on a background thread and updates the given holder
     * on the main thread. A failed query is printed, and the count stays 0.
     */
    private void getNotes(final String articleID, final RecyclerViewAdapter.ViewHolder holder) {
        class getNoteCount_DB extends AsyncTask<JSONObject, Void, Void> {
            int noteCount_DB = 0;

            @Override
            protected Void doInBackground(JSONObject... params) {
                try{
                    noteCount_DB = DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase().dao_notes().getNotesCount(articleID);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A count above 0 shows iv_list, rl_notes and the number, e.g. 3 notes show "3". A
                // count of 0 hides all three.
                if(noteCount_DB > 0){
                    holder.iv_list.setVisibility(View.VISIBLE);
                    holder.tv_article_notes_count.setVisibility(View.VISIBLE);
                    holder.rl_notes.setVisibility(View.VISIBLE);
                    holder.tv_article_notes_count.setText(String.valueOf(noteCount_DB));
                }else{
                    holder.tv_article_notes_count.setVisibility(View.GONE);
                    holder.rl_notes.setVisibility(View.GONE);
                    holder.iv_list.setVisibility(View.GONE);
                    noteCount_DB = 0;
                }

            }
        }

        getNoteCount_DB g = new getNoteCount_DB();
        g.execute();
    }

    /**
     * Reads every saved article into taskList on a background thread. onPostExecute only calls the
     * superclass, so no view changes when it completes.
     */
    class GetTasks extends AsyncTask<Void, Void, List<ArticleModel>> {

        @Override
        protected List<ArticleModel> doInBackground(Void... voids) {
            taskList = DatabaseClient
                    .getInstance(context.getApplicationContext())
                    .getAppDatabase()
                    .articleDao()
                    .getAll();
            return taskList;
        }

        @Override
        protected void onPostExecute(List<ArticleModel> tasks) {
            super.onPostExecute(tasks);
        }
    }
    /**
     * Deletes the article row and then its notes on a background thread. It then refreshes the
     * adapter on the main thread. The list item itself was already removed in deleteAlert.
     */
    private void deleteArticle( final String id) {
        class DeleteTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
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
                adapter.notifyDataSetChanged();
            }
        }

        DeleteTask dt = new DeleteTask();
        dt.execute();
    }

    /**
     * Shows a dialog that cannot be cancelled, so the user must press a button. "Remove" is wired
     * to the negative button and "No" to the positive one.
     */
    private void deleteAlert(final String article_ID, final int position , final ArticleModel articleModel) {

        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(context);
        alertDialog2.setTitle(getString(R.string.dlog_msg_delete_title));
        alertDialog2.setMessage(getString(R.string.dlog_msg_delete));
        alertDialog2.setCancelable(false);
        alertDialog2.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The item leaves the adapter's list before the database work starts. The rows
                // redraw only when deleteArticle completes and calls notifyDataSetChanged.
                // position is the value captured when the row was bound.
                arrayList_DB.remove(position);
                AnalyticsApplication.getInstance().deleteArticle(articleModel.getPublication_Name(),articleModel.getArticle_title(),articleModel.getArticle_id(),articleModel.getCategory());
                CommonFunction.deleteExistImage(articleModel.getHtml());
                deleteArticle(article_ID);

            }
        });
        alertDialog2.setPositiveButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        AlertDialog alert11 = alertDialog2.create();
        alert11.show();
    }

    /**
     * Runs deleteissue with the issue id and deletes one article's notes in the background.
     * Afterwards it sets isfromIssue_DB, hides the issue header, clears arrayList_DB and installs
     * a new adapter over the empty list.
     */
    private void deleteArticle_withIssue( final String id,final String articleId) {
        class DeleteTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase()
                        .articleDao()
                        .deleteissue(id);

                DatabaseClient.getInstance(context.getApplicationContext()).getAppDatabase()
                        .articleDao()
                        .deleteArticle_Note(articleId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                isfromIssue_DB = true;
                ll_issue.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                // notifyDataSetChanged runs on the old adapter before the clear. A fresh adapter
                // over the now empty list then replaces it.
                arrayList_DB.clear();
                adapter = new RecyclerViewAdapter(mainActivity, arrayList_DB);
                rv_IssueFragment.setAdapter(adapter);
            }
        }

        DeleteTask dt = new DeleteTask();
        dt.execute();
    }

    /**
     * Confirms removal of the whole issue. It uses the same title and message as the
     * single-article dialog but is built on mainActivity.
     */
    private void deleteIssuealert() {

        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(mainActivity);
        alertDialog2.setTitle(getString(R.string.dlog_msg_delete_title));
        alertDialog2.setMessage(getString(R.string.dlog_msg_delete));
        alertDialog2.setCancelable(false);
        alertDialog2.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The loop reads every article id before any task's onPostExecute can clear
                // arrayList_DB, because those callbacks run on the main thread after this handler
                // returns. AsyncTask.execute uses one serial executor, so each per-article delete
                // runs in the background before deleteIssue's.
                for (int i = 0 ;i < arrayList_DB.size();i++){
                    deleteArticle_withIssue(issueModel.getIssue_id(),arrayList_DB.get(i).getArticle_id());
                }

                deleteIssue(issueModel.getIssue_id());

            }
        });
        alertDialog2.setPositiveButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        AlertDialog alert11 = alertDialog2.create();
        alert11.show();
    }

    /**
     * Deletes the issue row through dao_issue in the background. Afterwards it leaves the screen
     * through mainActivity.onBackPressed.
     */
    private void deleteIssue( final String id) {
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
                mainActivity.onBackPressed();
            }
        }

        DeleteTask dt = new DeleteTask();
        dt.execute();
    }

    /**
     * Queries the articles saved for issue Id in the background and stores them in taskList. A
     * failed query is printed and leaves taskList as it was.
     */
    private void getArticleListIssue_DB(final String Id) {
        class getArticleList_DB extends AsyncTask<JSONObject, Void, Void> {

            @Override
            protected Void doInBackground(JSONObject... params) {
                try{
                    taskList = DatabaseClient
                            .getInstance(context.getApplicationContext())
                            .getAppDatabase()
                            .articleDao()
                            .getAllIssueWithArticle(Id);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Copies taskList so that removals from arrayList_DB in deleteAlert leave taskList
                // unchanged. Then it installs a new adapter over the copy.
                arrayList_DB = new ArrayList<>(taskList);
                adapter = new RecyclerViewAdapter(mainActivity, arrayList_DB);
                rv_IssueFragment.setAdapter(adapter);
            }
        }

        getArticleList_DB g = new getArticleList_DB();
        g.execute();
    }

    /**
     * Inflates a fresh author row each call, so its size is the layout default. getTextSize
     * returns px but setTextSize(float) takes sp, so the px value is divided by the scaled density
     * first, e.g. 42 px read at density 3 gives 14 sp at setting 0, 10 sp at 1 and 18 sp at 2.
     */
    private View addAuthorDetail(int Position, String strAuthorName) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.textview_row, null);
        TextView tv_Details = (TextView) v.findViewById(R.id.tv_article_AuthorDetail);

        // The size is read from this freshly inflated view on every call. As a result, both
        // setting-2 branches below start from the same value.
        default_tvAuthorName = tv_Details.getTextSize();
        int textSizeStep = AppPreferences.getAppPreferences(context).getInt(appPref.TEXTSIZE, -1);

        //Set Default Size for Author
        if (default_tvAuthorName == 0) {
            default_tvAuthorName = tv_Details.getTextSize();
        }

        if (textSizeStep != -1) {
            float scale = tv_Details.getResources().getDisplayMetrics().scaledDensity;
            float authorTextSizePx = tv_Details.getTextSize();
            if (textSizeStep == 0) {
                tv_Details.setTextSize(authorTextSizePx / scale);
            } else if (textSizeStep == 1) {
                float tempAuthorDetail = authorTextSizePx;
                // Below 10 px, the 4 px added here offsets part of the 4 sp taken off below. For
                // example, 9 px at a scaled density of 1 gives 13 - 4 = 9 sp.
                if (authorTextSizePx < 10) {
                    tempAuthorDetail = authorTextSizePx + 4;
                } else {
                    tempAuthorDetail = authorTextSizePx;
                }
                tv_Details.setTextSize((tempAuthorDetail / scale) - 4);
            } else if (textSizeStep == 2) {
                float tempAuthorDetail = 0;
                if (authorTextSizePx > 48) {
                    tempAuthorDetail = default_tvAuthorName;
                } else {
                    tempAuthorDetail = authorTextSizePx;
                }
                tv_Details.setTextSize((tempAuthorDetail / scale) + 4);
            } else {
                tv_Details.setTextSize(default_tvAuthorName / scale);
            }
        }

        tv_Details.setText(strAuthorName);
        return v;
    }

    /**
     * Counts the authors not shown by name; only the first two are listed. For example, 6 authors
     * give " +4 More Authors". With 3 or fewer, the field keeps its previous value and returns it
     * unchanged.
     */
    private String addMoreCount(ArticleModel articleModel) {

        if (articleModel.authorModelList.size() > 3) {
            addMoreText = " +" + (articleModel.authorModelList.size() - 2) + " More Authors";
        }
        return addMoreText;
    }

    /**
     * Manage article list on Resume call
     **/
    @Override
    public void onResume() {
        super.onResume();

        // When HomeFragment.boolInit is set, the existing adapter is reattached if its list has
        // rows. adapter is assigned only together with arrayList_DB, so the size check never reads
        // a null list.
        if (HomeFragment.boolInit) {
            if (adapter != null && arrayList_DB.size() > 0) {
                rv_IssueFragment.setAdapter(adapter);
            }
        }
        // The reload runs on every resume, including the first, right after the load started in
        // initViews. The later query's adapter replaces the earlier one. It needs issueModel,
        // which is set only from the arguments.
        getArticleListIssue_DB(issueModel.getIssue_id());
    }
}
