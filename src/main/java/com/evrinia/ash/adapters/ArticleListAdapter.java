/*
 * Binds a list of ArticleListModel rows to a RecyclerView, showing title, date, category, authors
 * and per-publication colors and icons, and lets a row be opened, downloaded for offline reading
 * or removed. Each bind starts background database lookups for the downloaded state and the notes
 * count, and these update the holder when they finish. Each new holder reloads the whole
 * saved-article table into arrayList_DB, which row clicks search for a stored copy. Tapping the
 * download icon first counts the article in the database: a saved one gets a removal dialog,
 * otherwise a download-limit check runs. makeAPICallGetArticle fetches an article by ID, then
 * SaveArticles_DB stores it, handing data over through the resObj and articleModel fields in that
 * order.
 */
package com.evrinia.ash.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Response;
import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.Activity.CommonWebviewActivity;
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.Fragments.ACNFragment;
import com.evrinia.ash.Fragments.ArticleLandingFragment;
import com.evrinia.ash.Fragments.ArticleListFragment;
import com.evrinia.ash.Fragments.BloodAdvancesFragment;
import com.evrinia.ash.Fragments.BloodFragment;
import com.evrinia.ash.Fragments.BrowseLevel2Fragment;
import com.evrinia.ash.Fragments.BrowseLevel2TabletFragment;
import com.evrinia.ash.Fragments.HematolistFragment;
import com.evrinia.ash.Fragments.HomeFragment;
import com.evrinia.ash.Fragments.MostReadnCitedFragment;
import com.evrinia.ash.Fragments.SavedArticleandIssuedFragment;
import com.evrinia.ash.Fragments.SearchFragment;
import com.evrinia.ash.Models.ArticleListModel;
import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.Models.AuthorModel;
import com.evrinia.ash.Models.IssueModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.helper.CheckArticlesLimit;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/**
 * Adapter whose rows come from mArticleListArrList, a list the caller owns. The list is read by
 * position on every bind, click and limit check, so the caller must call a notify method after
 * changing it. Several fragments use it, and they are told apart only by the concrete class of
 * eventListener.
 */
public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ArticleListViewHolder> {
    /**
     * Layout resource inflated for every row, so each caller can choose the row design while the
     * same view IDs are looked up.
     */
    private int rowLayout;
    private Context mContext;
    private ArrayList<ArticleListModel> mArticleListArrList;
    /**
     * Publication name for the whole list. Empty or "null" means a mixed list, such as search
     * results. It picks the holder icons, the downloaded-state icons and, through
     * getdownloadedArticle, the stripe color.
     */
    private String mPublication = "";
    /**
     * True when the rows are search results. The row's own publication then decides the
     * publication label, the stripe color resource and the download icon.
     */
    private boolean mSearch = false;

    /**
     * Last model built by SaveArticles_DB. SaveIMG writes its HTML back into this same object
     * before updating the database, and onBindViewHolder passes it to getNotes.
     */
    ArticleModel articleModel;

    //for fetching article from article/id to an object, used in getting article object by ID==========================
    private JSONObject resObj;
    private String contentstr;


    //for authors=====================================================================================
    private ArrayList<AuthorModel> mAuthorList;
    private ArrayList<String> mDegreeList;
    private String columnId = "";
    /**
     * Color string passed to Color.parseColor for the stripe outside search mode, and saved with
     * each downloaded article.
     */
    private String mbrandColor = "";
    int authorNameHeight = 0;
    String imgSrc = "";
    String articleID = "";
    private int noteCount_DB = 0;

    private AppPreferences appPref;
    private float default_tvAuthorName = 0;
    File[] listFile;

    //for articlees saved locally============
    private List<ArticleModel> taskList;


    ArrayList<String> f = new ArrayList<String>();
    private boolean mBrowseByColumn;


    int drawableId;
    /**
     * When true, binding sets the downloaded icon for the row's publication. The asynchronous
     * check in getdownloadedArticle finishes later and may set the icon again from the database
     * result.
     */
    private boolean mBoolAllDownload = false;
    private String strPublication = "";
    private String addMoreText = "";
    /**
     * Written by the background query in getExistArticleID and read in its onPostExecute. Every
     * row shares this one field.
     */
    private int savedCount = 0;
    /**
     * Passed unchanged to CommonFunction.checkArticlesCountLimit when the download icon of an
     * article that is not yet saved is tapped.
     */
    private CheckArticlesLimit checkArticlesLimitInter;
    Fragment mArticleListFragment;
    /**
     * Owning screen. Its concrete class decides which isLastPage flag is checked at the end of the
     * list and which ID onEvent receives.
     */
    EventListener eventListener;
    /**
     * elapsedRealtime of the last row click that was accepted, used for the one-second debounce in
     * the row click handler.
     */
    private long mLastClickTime = 0;


    /**
     * Only stores its arguments. The first load of saved articles starts later, when the first
     * holder is created.
     */
    public ArticleListAdapter(Context context,int rowLayout,
                              ArrayList<ArticleListModel> mArticleListArrList,String ppublication,
                              String brandColor,boolean bBrowseByColumn,
                              EventListener listener,boolean allArtDownload,boolean search,CheckArticlesLimit checkArticlesLimitInter) {
        this.mContext = context;
        this.mArticleListArrList = mArticleListArrList;
        this.mbrandColor = brandColor;
        this.rowLayout = rowLayout;
        this.mPublication = ppublication;
        this.mSearch = search;
        this.eventListener = listener;
        this.mBrowseByColumn = bBrowseByColumn;
        this.mBoolAllDownload = allArtDownload;
        // Preferences are read in each holder constructor and in addAuthorDetail for the text-size
        // choice, and written when an online article is opened.
        appPref = AppPreferences.getAppPreferences(mContext);

        this.checkArticlesLimitInter =checkArticlesLimitInter;

        // Stable IDs here are simply positions, as getItemId shows, so an item's ID changes
        // whenever items before it are inserted or removed.
        setHasStableIds(true);
        // Starts empty so that a row click before the first database load finishes finds no match
        // and goes to the network or web path instead of failing.
        arrayList_DB = new ArrayList<ArticleModel>();

    }

    @Override
    public ArticleListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still gives the row its layout params from XML.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);

        return new ArticleListViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, and the view pool reuses a holder only for the same
        // type. So a holder is built once per position and only rebound there, and the holder
        // constructor's icon and text-size setup runs once for each position.
        return position;
    }


    /**
     * Looks up the row views once and applies the icon set for mPublication and the saved
     * text-size choice. This happens at creation, not on each bind.
     */
    public class ArticleListViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_PublicationName;
        private TextView tv_article_Category;
        private ImageView iv_unlock;
        private ImageView iv_list;
        private View viewVerticle;

        private TextView tv_article_brief;
        private TextView tv_article_date;
        private LinearLayout ll_ArticleListFragment_authorname;
        private LinearLayout ll_article_list;
        private RelativeLayout rl_notes;
        private TextView tv_article_notes_count;
        private RelativeLayout rl_articleRelatedDetail;
        private ImageView iv_download;

        private boolean viewAdded = false;

        /**
         * Text sizes in pixels as inflated, kept so "original" and "default" can restore them
         * after smaller or larger has been applied.
         */
        float default_tv_CategorySize = 0;
        float default_tv_briefSize = 0;
        float default_tv_dateSize = 0;

        public ArticleListViewHolder(View view) {
            super(view);
            //widgets for Artcle landing================================================================================
            tv_PublicationName = (TextView) view.findViewById(R.id.tv_PublicationName);
            tv_article_Category = (TextView) view.findViewById(R.id.tv_article_Category);
            iv_unlock = (ImageView) view.findViewById(R.id.iv_unlock);
            iv_list = (ImageView) view.findViewById(R.id.iv_list);
            iv_download = (ImageView) view.findViewById(R.id.iv_download);
            viewVerticle = (View) view.findViewById(R.id.viewVerticle);

            tv_article_notes_count = (TextView) view.findViewById(R.id.tv_article_notes_count);
            tv_article_brief = (TextView) view.findViewById(R.id.tv_article_brief);
            tv_article_date = (TextView) view.findViewById(R.id.tv_article_date);


            ll_ArticleListFragment_authorname = (LinearLayout) view.findViewById(R.id.ll_ArticleListFragment_authorname);
            ll_article_list = (LinearLayout) view.findViewById(R.id.ll_article_list);


            rl_articleRelatedDetail = (RelativeLayout) view.findViewById(R.id.rl_articleRelatedDetail);
            rl_notes = (RelativeLayout) view.findViewById(R.id.rl_notes);

            // Every holder creation reloads the whole saved-article table. When the load finishes,
            // notifyDataSetChanged rebinds every visible row.
            new getArticleList_DB().execute();

            // Only the four publication names listed below are matched, ignoring case. Any other
            // non-empty name keeps the icons from the layout.
            if(mPublication != null && !mPublication.equalsIgnoreCase("null") && !mPublication.equalsIgnoreCase("") )
            {
                if(mPublication.equalsIgnoreCase("Blood") )
                {
                    iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_blood));
                    iv_list.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_notes_circle_blood));
                }
                if(mPublication.equalsIgnoreCase("Blood Advances") )
                {
                    iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_bloodadvances));
                    iv_list.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_notes_circle_bloodadvances));
                }
                if(mPublication.equalsIgnoreCase("The Hematologist") )
                {
                    iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_hematologist));
                    iv_list.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_notes_circle_hematologist));
                }
                if(mPublication.equalsIgnoreCase("ASH Clinical News") )
                {
                    iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_ashclinicalnews));
                    iv_list.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_notes_circle_ashclinicalnews));
                }
            }


            // -1 means no choice was saved, and the inflated sizes are left alone. 0 restores the
            // original sizes, 1 is smaller, 2 is larger, and any other value restores the
            // defaults.
            int textSize = AppPreferences.getAppPreferences(mContext).getInt(appPref.TEXTSIZE, -1);
            // The fields were just set to 0 in this new holder, so the defaults are always
            // captured here from the freshly inflated views.
            if(default_tv_CategorySize == 0)
            {
                default_tv_CategorySize = tv_article_Category.getTextSize();
                default_tv_briefSize = tv_article_brief.getTextSize();
                default_tv_dateSize = tv_article_date.getTextSize();
            }

            if (textSize != -1) {
                float mPar_CategorySize = tv_article_Category.getTextSize();
                float mPar_briefSize = tv_article_brief.getTextSize();
                float mPar_dateSize = tv_article_date.getTextSize();

                if (textSize == 0) {
                    //Original
                    tv_article_Category.setTextSize(TypedValue.COMPLEX_UNIT_PX,default_tv_CategorySize);
                    tv_article_brief.setTextSize(TypedValue.COMPLEX_UNIT_PX,default_tv_briefSize);
                    tv_article_date.setTextSize(TypedValue.COMPLEX_UNIT_PX,default_tv_dateSize);
                } else if (textSize == 1) {
                    //Smaller text
                    if (mPar_CategorySize < 12)
                        mPar_CategorySize = mPar_CategorySize + 4;

                    // A category size under 12px is first raised by 4, so 10px becomes 14px and is
                    // set back to 10px and never shrinks. The brief and date sizes have no such
                    // floor and drop by 4px each.
                    tv_article_Category.setTextSize(TypedValue.COMPLEX_UNIT_PX,mPar_CategorySize - 4);
                    tv_article_brief.setTextSize(TypedValue.COMPLEX_UNIT_PX,mPar_briefSize - 4);
                    tv_article_date.setTextSize(TypedValue.COMPLEX_UNIT_PX,mPar_dateSize - 4);
                } else if (textSize == 2) {
                    //Larger text
                    if (mPar_CategorySize > 48)
                        mPar_CategorySize = default_tv_CategorySize;

                    // A category size over 48px is reset to the default before adding 4. Otherwise
                    // each text grows by 4px, so 40px becomes 44px.
                    tv_article_Category.setTextSize(TypedValue.COMPLEX_UNIT_PX,mPar_CategorySize + 4);
                    tv_article_brief.setTextSize(TypedValue.COMPLEX_UNIT_PX,mPar_briefSize + 4);
                    tv_article_date.setTextSize(TypedValue.COMPLEX_UNIT_PX,mPar_dateSize + 4);
                } else {
                    //Default
                    tv_article_Category.setTextSize(TypedValue.COMPLEX_UNIT_PX,default_tv_CategorySize);
                    tv_article_brief.setTextSize(TypedValue.COMPLEX_UNIT_PX,default_tv_briefSize);
                    tv_article_date.setTextSize(TypedValue.COMPLEX_UNIT_PX,default_tv_dateSize);
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Matches setHasStableIds(true) in the constructor: the ID is the adapter position.
        return position;
    }



    /**
     * Fills one row from the model at this position. It sets the search labels, starts the
     * downloaded and notes lookups, then fills category, lock, title, date, authors and stripe
     * color, wires the row and download clicks, and finally asks for the next page when this is
     * the last row. Later steps overwrite earlier ones on the same view, so the order matters.
     */
    @Override
    public void onBindViewHolder(final ArticleListViewHolder articleListViewHolder, int position) {

        //Getting the all data from model and in articleListModel from the current position.....................
        final ArticleListModel articleListModel = mArticleListArrList.get(position);

        if(mSearch)
        {
            // An adapter-wide publication makes a per-row label redundant, so the label is hidden.
            if(mPublication != null && !mPublication.equalsIgnoreCase(""))
            {
                articleListViewHolder.tv_PublicationName.setVisibility(View.GONE);

            }else {

                // Reached only when mPublication is null or empty. The row's own publication then
                // chooses the stripe color and the not-downloaded icon, and is shown as the label.
                if (articleListModel.getPublication() != null && !articleListModel.getPublication().equalsIgnoreCase("")) {
                    if(mPublication == null || mPublication.equalsIgnoreCase(""))
                    {
                        if (articleListModel.getPublication().equalsIgnoreCase("Blood")) {
                            articleListViewHolder.viewVerticle.setBackgroundColor(Color.parseColor("#B62B30"));
                            articleListViewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_blood));

                        }
                        if (articleListModel.getPublication().equalsIgnoreCase("Blood Advances")) {
                            articleListViewHolder.viewVerticle.setBackgroundColor(Color.parseColor("#115284"));
                            articleListViewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_bloodadvances));

                        }
                        if (articleListModel.getPublication().equalsIgnoreCase("The Hematologist")) {
                            articleListViewHolder.viewVerticle.setBackgroundColor(Color.parseColor("#80121B"));
                            articleListViewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_hematologist));

                        }
                        if (articleListModel.getPublication().equalsIgnoreCase("ASH Clinical News")) {
                            articleListViewHolder.viewVerticle.setBackgroundColor(Color.parseColor("#C14545"));
                            articleListViewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_ashclinicalnews));

                        }
                    }
                    articleListViewHolder.tv_PublicationName.setVisibility(View.VISIBLE);
                    articleListViewHolder.tv_PublicationName.setText(articleListModel.getPublication());
                }
            }

            if (eventListener instanceof SearchFragment) {
                // In search mode the end-of-results label is hidden for any row except the last.
                // Binding the row at size - 2 can show it again further down in this same call.
                if (position + 1 != mArticleListArrList.size())
                    SearchFragment.tv_endOfResult.setVisibility(View.GONE);
            }
        }


        //Check article available in download DB or not ===========================
        getdownloadedArticle(articleListModel.getId(), mPublication, articleListViewHolder);

        //Check Notes available in notes to DB or not ====================================
        articleListViewHolder.iv_list.setVisibility(View.VISIBLE);
        // getdownloadedArticle, just above, and getNotes both run on AsyncTasks, so the icon,
        // stripe and notes count change after this method returns. getdownloadedArticle is given
        // the adapter's mPublication, not the row's, so in a mixed list its not-downloaded branch
        // changes nothing.
        getNotes(articleListModel.getId(), articleListViewHolder,articleModel);





        if(mBrowseByColumn)
        {
            // In browse-by-column lists the category label is hidden; in other lists it shows the
            // row's category.
            articleListViewHolder.tv_article_Category.setVisibility(View.GONE);
        }
        else {
            articleListViewHolder.tv_article_Category.setText(articleListModel.getCategory());
        }

        //lock
        if (articleListModel.isLocked()) {
            // A locked article hides iv_unlock; an unlocked one shows it.
            articleListViewHolder.iv_unlock.setVisibility(View.GONE);
        } else {
            articleListViewHolder.iv_unlock.setVisibility(View.VISIBLE);
        }
        // A blank or "null" ID means there is nothing to open or download. INVISIBLE keeps the
        // icons' space so the row layout does not shift.
        if (articleListModel.getId().isEmpty() || articleListModel.getId().equalsIgnoreCase("null")) {
            articleListViewHolder.iv_unlock.setVisibility(View.INVISIBLE);
            articleListViewHolder.iv_download.setVisibility(View.INVISIBLE);

        }


        //title
        articleListViewHolder.tv_article_brief.setText(articleListModel.getTitle());

        //publish date
        if (articleListModel.getPublish_date() != null && !articleListModel.getPublish_date().equalsIgnoreCase("null")) {
            // A null or literal "null" date hides the date view; otherwise
            // CommonFunction.changeDateFormat formats the stored date string.
            articleListViewHolder.tv_article_date.setText(CommonFunction.changeDateFormat(articleListModel.getPublish_date()));
        }else{
            articleListViewHolder.tv_article_date.setVisibility(View.GONE);
        }




        //Referring ArticleListModel's AuthorModel mArrayList to populate the author details=======================================================================================
        articleListViewHolder.ll_ArticleListFragment_authorname.removeAllViews();

        // The author views are removed just above because this holder is rebound at its position,
        // and without that the names would pile up across binds.
        authorNameHeight = 0;
        // With three or fewer authors every non-blank name is added. With more than three, only
        // the first two names are added, plus a "+N More Authors" line, and the loop stops. With 5
        // authors that gives names 0 and 1 and " +3 More Authors".
        for (int i = 0; i < articleListModel.getAuthorList().size(); i++) {
            if (!articleListModel.getAuthorList().get(i).getAuthor_name().equals("")) {
                articleListViewHolder.ll_ArticleListFragment_authorname.setVisibility(View.VISIBLE);

                String sDegree ="";
                // The shortened path starts at the second author, so the first name is always
                // added by the plain branch below.
                if(i == 1 && articleListModel.getAuthorList().size() > 3)
                {
                    // Only called when there are more than three authors, so addMoreCount always
                    // sets a fresh text here. For 4 authors it gives " +2 More Authors".
                    String addmoreAuthorCount = "" + addMoreCount(articleListModel);
                    AuthorModel authorModel = articleListModel.getAuthorList().get(i);
                    int len = authorModel.getAuthorDegreeList().size();
                    if (len > 0) {
                        for (int q = 0; q < len; q++) {
                            String sDegreeAdd = authorModel.getAuthorDegreeList().get(q).toString();
                            if (q + 1 == len)
                                sDegree = sDegree + sDegreeAdd;
                            else
                                sDegree = sDegree + sDegreeAdd + ", ";
                        }
                        // Name and degrees are joined with ", ". A name "A" with degrees MD and
                        // PhD gives "A, MD, PhD", and with no degrees only the name is shown.
                        sDegree = authorModel.getAuthor_name() + ", " + sDegree;
                    } else {
                        sDegree = authorModel.getAuthor_name();
                    }
                    articleListViewHolder.ll_ArticleListFragment_authorname.addView(addAuthorDetail(i, sDegree));

                    if(!addmoreAuthorCount.equalsIgnoreCase(""))
                    {
                        articleListViewHolder.ll_ArticleListFragment_authorname.addView(addAuthorDetail(i, addmoreAuthorCount));
                    }
                    // Stops after the second author so the remaining names are represented only by
                    // the "+N" line.
                    break;
                }
                else {
                    // Same formatting as the second-author case above, but without the count line.
                    AuthorModel authorModel = articleListModel.getAuthorList().get(i);
                    int len = authorModel.getAuthorDegreeList().size();
                    if (len > 0) {
                        for (int q = 0; q < len; q++) {
                            String sDegreeAdd = authorModel.getAuthorDegreeList().get(q).toString();
                            if (q + 1 == len)
                                sDegree = sDegree + sDegreeAdd;
                            else
                                sDegree = sDegree + sDegreeAdd + ", ";
                        }
                        sDegree = authorModel.getAuthor_name() + ", " + sDegree;
                    } else {
                        sDegree = authorModel.getAuthor_name();
                    }
                    articleListViewHolder.ll_ArticleListFragment_authorname.addView(addAuthorDetail(i, sDegree));
                }
            }else{
                // Visibility follows the author checked last. A blank name hides the whole
                // container, and a later non-blank name shows it again.
                articleListViewHolder.ll_ArticleListFragment_authorname.setVisibility(View.GONE);
            }
        }
        // Outside search the stripe uses the brand color passed in. In search it uses a color
        // resource for the row's publication, replacing the hex color set earlier in this method.
        if(!mSearch)
        {
            if(mbrandColor != null && !mbrandColor.equalsIgnoreCase("null") && !mbrandColor.equalsIgnoreCase("") )
            {
                articleListViewHolder.viewVerticle.setBackgroundColor(Color.parseColor(mbrandColor));
            }

        }else{
            if("Blood".equalsIgnoreCase(articleListModel.getPublication()))
            {
                articleListViewHolder.viewVerticle.setBackgroundResource(R.color.blood);
            }
            else if("Blood Advances".equalsIgnoreCase(articleListModel.getPublication()))
            {
                articleListViewHolder.viewVerticle.setBackgroundResource(R.color.blood_advances);
            }
            else if("The Hematologist".equalsIgnoreCase(articleListModel.getPublication()))
            {
                articleListViewHolder.viewVerticle.setBackgroundResource(R.color.hematologist);
            }
            else if("ASH Clinical News".equalsIgnoreCase(articleListModel.getPublication()))
            {
                articleListViewHolder.viewVerticle.setBackgroundResource(R.color.acn);
            }

        }


        //Click of entire row to see article=========================================
        articleListViewHolder.ll_article_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One-second debounce: a second tap 600 ms after an accepted one is ignored, and
                // mLastClickTime is reset only when a tap is accepted.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();


                // Searches the saved articles by ID, ignoring case. If IDs repeat, the last match
                // wins.
                int iPosition = 0;
                boolean flag_Matched = false;
                if(arrayList_DB != null) {
                    for (int g = 0; g < arrayList_DB.size(); g++) {
                        if (arrayList_DB.get(g).getArticle_id().equalsIgnoreCase(articleListModel.getId())) {
                            flag_Matched = true;
                            iPosition = g;
                        }
                    }
                }

                if (flag_Matched) {
                    // A saved copy opens from the stored ArticleModel with the static isFromDB
                    // flag set first, so no network is needed.
                    SavedArticleandIssuedFragment.isFromDB = true;
                    Intent article = new Intent(mContext, ArticleActivity.class);
                    if(arrayList_DB != null)
                        article.putExtra("ArticleModel", arrayList_DB.get(iPosition));
                    mContext.startActivity(article);
                } else{
                    // With no web URL the article is opened by ID and publication name.
                    if (articleListModel.getWeb_url() == null) {
                        Intent article = new Intent(mContext, ArticleActivity.class);
                        article.putExtra("articleID", articleListModel.getId());
                        article.putExtra("publicationName", articleListModel.getPublication());

                        // Each of the four publication names maps to a fixed index, 0 to 3, in
                        // HomeFragment.publicationArrayList. That entry's brand color, name and ID
                        // are written to preferences before the activity starts. An unmatched name
                        // leaves the preferences as they were.
                        if("Blood".equalsIgnoreCase(articleListModel.getPublication()))
                        {
                            appPref.putString(appPref.BRAND_COLOR, HomeFragment.publicationArrayList.get(0).getBrand_color());
                            appPref.putString(appPref.CURRENT_PUBLICATION, HomeFragment.publicationArrayList.get(0).getpName());
                            appPref.putString(appPref.PUBLICATION_ID, String.valueOf(HomeFragment.publicationArrayList.get(0).getId()));
                        }
                        else  if("Blood Advances".equalsIgnoreCase(articleListModel.getPublication()))
                        {
                            appPref.putString(appPref.BRAND_COLOR, HomeFragment.publicationArrayList.get(1).getBrand_color());
                            appPref.putString(appPref.CURRENT_PUBLICATION, HomeFragment.publicationArrayList.get(1).getpName());
                            appPref.putString(appPref.PUBLICATION_ID, String.valueOf(HomeFragment.publicationArrayList.get(1).getId()));
                        }else  if("The Hematologist".equalsIgnoreCase(articleListModel.getPublication()))
                        {
                            appPref.putString(appPref.BRAND_COLOR, HomeFragment.publicationArrayList.get(2).getBrand_color());
                            appPref.putString(appPref.CURRENT_PUBLICATION, HomeFragment.publicationArrayList.get(2).getpName());
                            appPref.putString(appPref.PUBLICATION_ID, String.valueOf(HomeFragment.publicationArrayList.get(2).getId()));
                        }else  if("ASH Clinical News".equalsIgnoreCase(articleListModel.getPublication()))
                        {
                            appPref.putString(appPref.BRAND_COLOR, HomeFragment.publicationArrayList.get(3).getBrand_color());
                            appPref.putString(appPref.CURRENT_PUBLICATION, HomeFragment.publicationArrayList.get(3).getpName());
                            appPref.putString(appPref.PUBLICATION_ID, String.valueOf(HomeFragment.publicationArrayList.get(3).getId()));
                        }

                        mContext.startActivity(article);
                    } else {
                        // Articles with a web URL open in the web view screen under the fixed
                        // title "Most Read".
                        Intent article = new Intent(mContext, CommonWebviewActivity.class);
                        article.putExtra("webURL", articleListModel.getWeb_url());
                        article.putExtra("title", "Most Read");
                        mContext.startActivity(article);
                    }
                }
            }
        });
        // The bind position is stored on the icon and read back on click. It becomes the index
        // used by the download-limit check.
        articleListViewHolder.iv_download.setTag(position);
        articleListViewHolder.iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int pos = (int) view.getTag();
                // getExistArticleID counts the article in the database and, when that finishes,
                // either shows the removal dialog or runs the download-limit check.
                getExistArticleID(articleListModel.getId(), pos, articleListViewHolder,articleListModel,articleListViewHolder.iv_download,mPublication);


                if(mPublication != null && !mPublication.equalsIgnoreCase("null") && !mPublication.equalsIgnoreCase("") && mSearch
                        && (mPublication == null || mPublication.equalsIgnoreCase("")))
                {
                    if(articleListModel.getPublication().equalsIgnoreCase("Blood") )
                    {
                        articleListViewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                    }
                    if(articleListModel.getPublication().equalsIgnoreCase("Blood Advances") )
                    {
                        articleListViewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                    }
                    if(articleListModel.getPublication().equalsIgnoreCase("The Hematologist") )
                    {
                        articleListViewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                    }
                    if(articleListModel.getPublication().equalsIgnoreCase("ASH Clinical News") )
                    {
                        articleListViewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                    }
                }
            }
        });

        //boolean variable is here as param to differentiate selected All
        if (mBoolAllDownload) {

            // An adapter-wide publication picks one of the four downloaded icons. Any other
            // non-empty name leaves the icon unchanged.
            if (mPublication != null && !mPublication.equalsIgnoreCase("null") && !mPublication.equalsIgnoreCase("")) {
                if (mPublication.equalsIgnoreCase("Blood")) {
                    articleListViewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                }
                if (mPublication.equalsIgnoreCase("Blood Advances")) {
                    articleListViewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                }
                if (mPublication.equalsIgnoreCase("The Hematologist")) {
                    articleListViewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                }
                if (mPublication.equalsIgnoreCase("ASH Clinical News")) {
                    articleListViewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                }
            }
            else if (mSearch) {
                // In a mixed search list the row's publication picks the icon. Putting the
                // constant first lets a null row publication simply match nothing.
                if (mPublication == null || mPublication.equalsIgnoreCase("")) {
                    if ("Blood".equalsIgnoreCase(articleListModel.getPublication())) {
                        articleListViewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                    }
                    if ("Blood Advances".equalsIgnoreCase(articleListModel.getPublication())) {
                        articleListViewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                    }
                    if ("The Hematologist".equalsIgnoreCase(articleListModel.getPublication())) {
                        articleListViewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                    }
                    if ("ASH Clinical News".equalsIgnoreCase(articleListModel.getPublication())) {
                        articleListViewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                    }
                }
            }
        }


        // This is infinite scroll. Binding the last row (position + 1 == size, e.g. position 19 of
        // 20) asks the owning fragment for the next page unless its isLastPage is set.
        // Position 0 is skipped, so a one-row list never triggers it.
        if (position != 0) {
            if (eventListener instanceof ArticleListFragment) {
                if (position + 1 == mArticleListArrList.size() && !ArticleListFragment.isLastPage) {
                    eventListener.onEvent("");
                }
            } else if (eventListener instanceof BloodFragment) {

                if (position + 1 == mArticleListArrList.size() && !BloodFragment.isLastPage) {
                    eventListener.onEvent("");
                }
            } else if (eventListener instanceof BloodAdvancesFragment) {

                if (position + 1 == mArticleListArrList.size() && !BloodAdvancesFragment.isLastPage) {
                    eventListener.onEvent("");
                }
            } else if (eventListener instanceof HematolistFragment) {

                if (position + 1 == mArticleListArrList.size() && !HematolistFragment.isLastPage) {
                    eventListener.onEvent("");
                }
            } else if (eventListener instanceof ACNFragment) {

                if (position + 1 == mArticleListArrList.size() && !ACNFragment.isLastPage) {
                    eventListener.onEvent("");
                }
            } else if (eventListener instanceof SearchFragment) {

                // Asking the search screen for more results clears its margins and hides the
                // end-of-results label while the next page loads.
                if (position + 1 == mArticleListArrList.size() && !SearchFragment.isLastPage) {
                    setMargins(SearchFragment.rlSearch, 0, 0, 0, 0);
                    eventListener.onEvent("");
                    SearchFragment.tv_endOfResult.setVisibility(View.GONE);

                } else if (position + 1 == mArticleListArrList.size() - 1) {
                    // On the row before the last (position 18 in a 20-row list), if no more pages
                    // remain, the end label is shown with margins of 1px top and 50px bottom.
                    if (SearchFragment.isLastPage) {
                        SearchFragment.tv_endOfResult.setVisibility(View.VISIBLE);
                        setMargins(SearchFragment.rlSearch, 0, 1, 0, 50);
                    }
                }
            } else if (eventListener instanceof BrowseLevel2Fragment) {

                // The browse screens and the most-read screen receive columnId or articleID with
                // the request; the others receive an empty string.
                if (position + 1 == mArticleListArrList.size() && !BrowseLevel2Fragment.isLastPage) {
                    eventListener.onEvent(columnId);
                }
            } else if (eventListener instanceof BrowseLevel2TabletFragment) {
                if (position + 1 == mArticleListArrList.size() && !BrowseLevel2TabletFragment.isLastPage) {
                    eventListener.onEvent(articleID);
                }
            }else if (eventListener instanceof MostReadnCitedFragment) {
                // Unlike the other screens, this one's isLastPage is read from the listener
                // instance rather than a static field.
                if (position + 1 == mArticleListArrList.size() && !((MostReadnCitedFragment) eventListener).isLastPage) {
                    eventListener.onEvent(articleID);
                }
            }
        }
    }

    /**
     * Applies margins in pixels only when the view's layout params support margins; otherwise
     * nothing changes. requestLayout makes the new margins take effect.
     */
    private void setMargins(View v, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            v.requestLayout();
        }
    }

    /**
     * Implemented by the owning screen, which is called when the last row is bound and more pages
     * exist. Id carries the extra ID described at the end of onBindViewHolder.
     */
    public interface EventListener {
        void onEvent(String Id);
    }

    @Override
    public int getItemCount() {
        // The count is read live from the caller's list, so it changes as soon as the list does.
        return mArticleListArrList.size();

    }

    /**
     * Builds one author line from the textview_row layout, sized by the same text-size preference
     * as the row. It is inflated without a parent, so addView applies the container's default
     * layout params.
     */
    private View addAuthorDetail(final int iPosition, String sAuthorDetail) {
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.textview_row, null);

        TextView tv_article_AuthorDetail = (TextView) v.findViewById(R.id.tv_article_AuthorDetail);
        // Overwritten on each call with the freshly inflated size, in pixels, so "default" always
        // means the XML size.
        default_tvAuthorName = tv_article_AuthorDetail.getTextSize();
        int textSize = AppPreferences.getAppPreferences(mContext).getInt(appPref.TEXTSIZE, -1);

        if(default_tvAuthorName == 0)
        {
            default_tvAuthorName = tv_article_AuthorDetail.getTextSize();
        }

        if (textSize != -1) {
            // scaledDensity turns the pixel sizes from getTextSize into the sp units that
            // setTextSize(float) expects.
            float scale = tv_article_AuthorDetail.getResources().getDisplayMetrics().scaledDensity;
            float mPar_AuthorName = tv_article_AuthorDetail.getTextSize();

            // "Original" converts the current pixel size back to sp, leaving the visible size
            // unchanged.
            if (textSize == 0) {
                //Original
                tv_article_AuthorDetail.setTextSize(mPar_AuthorName / scale);
            } else if (textSize == 1) {
                //Smaller text
                if (mPar_AuthorName < 10)
                    mPar_AuthorName = mPar_AuthorName + 4;

                // getTextSize() returns pixels but setTextSize(float) takes sp, so the size is
                // divided by the scaled density: at density 3 a 42px size becomes 14sp, then 10sp
                // for smaller or 18sp for larger.
                tv_article_AuthorDetail.setTextSize((mPar_AuthorName ) / scale - 4);
            } else if (textSize == 2) {
                //Larger text
                if (mPar_AuthorName > 48)
                    mPar_AuthorName = default_tvAuthorName;

                // A size over 48px is reset to the XML default, then 4sp is added. A 30px name at
                // density 3 becomes 10sp + 4 = 14sp.
                tv_article_AuthorDetail.setTextSize((mPar_AuthorName ) / scale + 4);
            } else {
                //Default
                tv_article_AuthorDetail.setTextSize(default_tvAuthorName / scale);
            }
        }
        // Sizes are set before the text, and the view is returned for the caller to add to the
        // author container.
        tv_article_AuthorDetail.setText(sAuthorDetail);
        return v;
    }

    /**
     * For more than three authors, two are named and the rest are counted. Six authors give " +4
     * More Authors". The text is kept in a field, so with three or fewer authors the previous text
     * is returned.
     */
    private String addMoreCount(ArticleListModel articleListModel) {
        if (articleListModel.getAuthorList().size() > 3)
            addMoreText = " +" + (articleListModel.getAuthorList().size() - 2) + " More Authors";
        return addMoreText;
    }




    //Get article by ID===============================================================================
    public void makeAPICallGetArticle(String articleId, ArticleListModel listModel) {
        // Without a network only a toast is shown, and no request or save happens.
        if (CommonFunction.isNetworkAvailable(mContext)) {
            getArticle(articleId,listModel);
        } else {
            CommonFunction.showToast(mContext, "No Internet connection!");
        }
    }


    /**
     * Requests the article JSON by ID. On HTTP 200 it stores the parsed object in resObj and
     * starts SaveArticles_DB with the list model. Other status codes lead to a toast or nothing,
     * and nothing is saved.
     */
    private void getArticle(String articleId, final ArticleListModel listModel) {
        // The article ID is appended to the path unencoded.
        String apiUrl = "https://content-api.example/Content/article/"+ articleId;

        Communicator.addNewRequestGetUrl(mContext, apiUrl, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                // After a request error the toast is shown and handling still continues into the
                // status checks below.
                if (e != null) {
                    CommonFunction.showToast(mContext, "There is some error while processing your request.");
                    e.printStackTrace();

                }
                try {
                    Log.d("Status", "Fetching article :: " + (result == null ? "null" : result.getHeaders().code()));
                    // The body is JSON whose "Response" field is itself a JSON string, so it is
                    // parsed twice. resObj must be set before SaveArticles_DB starts because that
                    // task reads it.
                    if (result != null && result.getHeaders().code() == 200) {
                        JSONObject responseObj = new JSONObject(result.getResult());
                        resObj = new JSONObject(responseObj.getString("Response"));
                        new SaveArticles_DB().execute(listModel);
                    } else if (result != null && result.getHeaders().code() == 204) {
                        // For 204 the body text is shown as the message.
                        String strerror = result.getResult();
                        CommonFunction.showToast(mContext,strerror);
                    } else if (result != null && result.getHeaders().code() == 400) {
                        //Bad Request
                    } else if (result != null && result.getHeaders().code() == 404) {
                        CommonFunction.showToast(mContext,"");
                    } else if (result != null && result.getHeaders().code() == 401) {
                    } else {
                        // Any other status code, or a missing result, shows the generic error
                        // toast.
                        CommonFunction.showToast(mContext, "There is some error while processing your request ");

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // A JSON parsing failure lands here, so nothing is saved and the generic error
                    // toast is shown.
                    CommonFunction.showToast(mContext, "There is some error while processing your request ");
                }
            }

        });
    }


    /**
     * Turns resObj into an ArticleModel, copies its figure images to external storage, parses
     * authors and inserts the result into the article table, showing a progress dialog throughout.
     */
    class SaveArticles_DB extends AsyncTask<ArticleListModel, Void, Void> {
        //for download dialog while downloading
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the dialog is showing
            // during the whole download.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Downloading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(ArticleListModel... listModels) {
            // A new model replaces the articleModel field, and onPostExecute reads it back for
            // analytics.
            articleModel = new ArticleModel();
            IssueModel issueModel = new IssueModel();
            try {
                // optString gives "" and optBoolean gives false for missing keys, so absent fields
                // are stored empty rather than failing.
                articleModel.setArticle_id(resObj.optString("id"));
                articleModel.setIssue_id(resObj.optString("issue-id"));
                articleModel.setArticle_title(resObj.optString("article-title"));
                articleModel.setCategory(resObj.optString("category"));
                articleModel.setHtml(resObj.optString("content"));
                articleModel.setPublished_date(resObj.optString("published-date"));
                articleModel.setIssue_title(resObj.optString("issue-title"));
                articleModel.setLocked(resObj.optBoolean("isLocked"));
                articleModel.setWeb_url(resObj.optString("web-url"));
                // The publication name comes from the list model that was passed in, and the brand
                // color from this adapter, not from the response.
                articleModel.setPublication_Name(listModels[0].getPublication());
                articleModel.setBrandColor(mbrandColor);
                articleModel.setPublicationId(resObj.optString("publication"));
                articleModel.setCreatedDate(CommonFunction.getCurrentDate());
                articleModel.setUpdatedDate(CommonFunction.getCurrentDate());

                String sIssueTitle = resObj.optString("issue-title");
                issueModel.setIssue_title(sIssueTitle);
                //Saving images to external storage==========================================================================================
                if (resObj.optString("content").indexOf("img".toLowerCase()) != -1) {

                    try {
                        // Every element with the article-fig class is treated as an image whose
                        // src is downloaded. absUrl returns "" when src cannot be made absolute,
                        // and new URL then throws, which ends the image step through the outer
                        // catch.
                        Elements elements = Jsoup.parse(resObj.optString("content")).select(".article-fig");
                        String sContent = resObj.optString("content");

                        for (int i = 0; i < elements.size(); i++) {
                            imgSrc = elements.get(i).select(".article-fig").first().absUrl("src");
                            URL url = new URL(imgSrc);
                            // A download failure goes to the outer catch and ends the loop. A
                            // stream that does not decode gives a null bitmap, which fails inside
                            // the inner try and leaves only that image remote.
                            Bitmap finalBitmap = BitmapFactory.decodeStream(url.openStream());
                            // The file name is the text after the last '/', so ".../fig1.jpg"
                            // becomes "fig1.jpg". Images with the same name from different
                            // articles share one file.
                            String sImgName = imgSrc.substring(imgSrc.lastIndexOf("/") + 1);
                            // Images go into an image folder under the external storage root, and
                            // that folder is created on first use.
                            String root = Environment.getExternalStorageDirectory().toString();
                            File myDir = new File(root + "/OpenGL");
                            File dir = new File(myDir + "/ASH_img");
                            if (!dir.exists())
                                dir.mkdirs();
                            Random generator = new Random();
                            int n = 10000;
                            n = generator.nextInt(n);

                            String fname = sImgName;
                            File file = new File(dir, fname);
                            // An existing file with the same name is removed, so the newest
                            // download replaces it.
                            if (file.exists())
                                file.delete();
                            try {

                                FileOutputStream out = new FileOutputStream(file);
                                // Saved as JPEG at quality 100 whatever the source format, under
                                // the original file name.
                                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                                out.close();
                                String imgsrc_new = "file://" + file.getAbsolutePath();
                                String newStr = sContent.replace(imgSrc, imgsrc_new);
                                sContent = newStr;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Replaces the HTML set earlier with the version that points at local
                        // files.
                        articleModel.setHtml(sContent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AuthorModel authorModel;
                // A missing "name" makes getString throw into the outer catch and stops author
                // parsing. "degree" and "affil" are optional, and their lists stay unset when
                // absent.
                if (resObj.has("author")) {
                    JSONArray jsonAuthor = resObj.optJSONArray("author");
                    ArrayList<AuthorModel> authorModels = new ArrayList<AuthorModel>();
                    authorModels.clear();
                    for (int i = 0; i < jsonAuthor.length(); i++) {
                        JSONObject jsonObject = jsonAuthor.getJSONObject(i);
                        authorModel = new AuthorModel();
                        authorModel.setAuthor_name(jsonObject.getString("name"));
                        authorModel.setAuthor_Photo(jsonObject.optString("Photo"));
                        if (jsonObject.has("degree")) {
                            JSONArray degreeArray = jsonObject.getJSONArray("degree");
                            String degreeAuthor[] = new String[degreeArray.length()];
                            ArrayList<String> checkList = new ArrayList<String>();

                            for (int p = 0; p < degreeArray.length(); p++) {
                                degreeAuthor[p] = degreeArray.getString(p);
                                checkList.add(degreeAuthor[p]);
                            }
                            authorModel.setAuthorDegreeList(checkList);
                        }
                        if (jsonObject.has("affil")) {
                            JSONArray affilArray = jsonObject.getJSONArray("affil");
                            String affilAuthor[] = new String[affilArray.length()];
                            ArrayList<String> arrList = new ArrayList<String>();

                            for (int p = 0; p < affilArray.length(); p++) {
                                affilAuthor[p] = affilArray.getString(p);
                                arrList.add(affilAuthor[p]);
                            }
                            authorModel.setAuthorAffilList(arrList);
                        }
                        authorModels.add(authorModel);

                    }
                    articleModel.setAuthorModelList(authorModels);
                }

            } catch (Exception e) {
                CommonFunction.showToast(mContext, "something went wrong");
            }

            // The insert runs even after a caught exception, storing whatever fields were set
            // before it.
            DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase().articleDao().insert(articleModel);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            String article_title = articleModel.getArticle_title();

            // Titles over 100 characters are cut to their first 99 for analytics; a 150-character
            // title sends 99. Shorter titles are sent whole.
            if (article_title.length() > 100) {
                article_title = article_title.substring(0, 99);
                AnalyticsApplication.getInstance().downloadArticle(articleModel.getPublication_Name(), article_title, articleModel.getArticle_id(), articleModel.getCategory());
            } else {
                AnalyticsApplication.getInstance().downloadArticle(articleModel.getPublication_Name(), articleModel.getArticle_title(), articleModel.getArticle_id(), articleModel.getCategory());
            }

            // The dialog stays up another 300 ms after the save.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            },300);
        }
    }

    /**
     * Does the same figure-image step as SaveArticles_DB on the given JSON object, then writes the
     * rewritten HTML into the articleModel field and updates that row in the database.
     */
    private void SaveIMG(final JSONObject object) {
        class SaveIMg extends AsyncTask<Void, Void, Void> {
            Bitmap finalBitmap = null;

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Elements elements = Jsoup.parse(object.optString("content")).select(".article-fig");
                    String sContent = object.optString("content");

                    for (int i = 0; i < elements.size(); i++) {
                        imgSrc = elements.get(i).select(".article-fig").first().absUrl("src");
                        URL url = new URL(imgSrc);
                        finalBitmap = BitmapFactory.decodeStream(url.openStream());
                        String sImgName = imgSrc.substring(imgSrc.lastIndexOf("/") + 1);

                        String root = Environment.getExternalStorageDirectory().toString();
                        File myDir = new File(root + "/OpenGL");
                        File dir = new File(myDir + "/ASH_img");
                        if (!dir.exists())
                            dir.mkdirs();
                        Random generator = new Random();
                        int n = 10000;
                        n = generator.nextInt(n);

                        String fname = sImgName;
                        File file = new File(dir, fname);

                        if (file.exists())
                            file.delete();
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();
                            String imgsrc_new = "file://" + file.getAbsolutePath();
                            String newStr = sContent.replace(imgSrc, imgsrc_new);

                            try {
                                // Logs the rewritten content after each image.
                                Log.i("ExternalStorage", "-> uri=" + newStr);
                                sContent = newStr;
                            } catch (Exception e) {
                                sContent = newStr;
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Depends on articleModel already holding the stored article; otherwise the
                    // update has no matching row to change.
                    articleModel.setHtml(sContent);
                    //Updating article html in DB
                    DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase().articleDao().update(articleModel);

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
        SaveIMg save = new SaveIMg();
        save.execute();
    }

    //Alert dialog for while deleting from DB=====================================================================
    private void deleteArticlealert(final String article_ID, final int position, final ArticleListViewHolder viewHolder, final int type,final ArticleListModel articleListModel) {
        // The dialog cannot be dismissed with back or an outside tap. The negative button,
        // labelled "Remove", deletes; the positive button, labelled "No", only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.dlog_msg_delete_title));
        builder.setMessage(mContext.getString(R.string.dlog_msg_delete));
        builder.setCancelable(false);
        builder.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                viewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_ashclinicalnews));
                // Analytics receives the list row's publication, title, ID and category before the
                // delete task starts.
                AnalyticsApplication.getInstance().deleteArticle(articleListModel.getPublication(),articleListModel.getTitle(),articleListModel.getId(),articleListModel.getCategory());
                deleteArticle(article_ID, position);
            }
        });
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    //Delete article downoaded and notes from DB=======================
    private void deleteArticle(final String article_ID, final int position) {
        class DeleteTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                // The stored images go first, then the article row, then its notes. onPostExecute
                // reloads the saved list, and that reload refreshes the adapter again once it completes.
                for (ArticleModel saved : DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase().articleDao().getAll()) {
                    // IDs are compared exactly here, unlike the case-insensitive lookups
                    // elsewhere. Images are removed using the stored HTML before the row is
                    // deleted, because that HTML is what lists the files.
                    if (saved.getArticle_id().equals(article_ID)) CommonFunction.deleteExistImage(saved.getHtml());
                }
                DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase().articleDao().deleteArticle(article_ID);
                DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase().articleDao().deleteArticle_Note(article_ID);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                new getArticleList_DB().execute();
                // Refreshes at once so the icons update, and the reload started just above
                // refreshes again with the new saved list.
                notifyDataSetChanged();
            }
        }

        DeleteTask dt = new DeleteTask();
        dt.execute();
    }



    //check whether the article is saved: prompt removal if so, otherwise check the download limit=========================
    private void getExistArticleID(final String artID, final int pos, final ArticleListViewHolder viewHolder,final ArticleListModel articleListModel,
    final ImageView imageView,final String mPublication) {
        // Counts how many saved rows have this ID. Exactly 1 leads to the removal dialog; any
        // other count runs the download-limit check.
        class getArticleListExist extends AsyncTask<JSONObject, Void, Void> {

            @Override
            protected Void doInBackground(JSONObject... jsonObjects) {
                try {
                    // savedCount is an adapter field. If the query throws, it keeps whatever
                    // value the previous check left.
                    savedCount = DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase().articleDao().getArticle(artID);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                //If saved earlier prompt Remove alert
                if(savedCount == 1)
                {
                    deleteArticlealert(artID,pos,viewHolder,1,articleListModel);
                }
                else {
                    // The publication ID comes from the row at the position stored on the icon
                    // when it was bound, not from the model captured by the click handler.
                    CommonFunction.checkArticlesCountLimit(mContext,mArticleListArrList.get(pos).getPublicationId(),
                            checkArticlesLimitInter,pos,viewHolder,imageView,mPublication);
                }
            }
        }
        getArticleListExist getArticle = new getArticleListExist();
        getArticle.execute();
    }

    //Checking downloaded article from DB and setting icon=================
    private void getdownloadedArticle(final String artID, final String publicationName, final ArticleListViewHolder viewHolder) {
        // Only a count of exactly 1 from getArticleDownloaded is treated as downloaded. The count
        // lives in the task, so lookups for different rows do not overwrite each other.
        class getArticleListExist_down extends AsyncTask<JSONObject, Void, Void> {
            int articleDownloaded = 0;

            @Override
            protected Void doInBackground(JSONObject... jsonObjects) {
                try {
                  articleDownloaded = DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase().articleDao().getArticleDownloaded(artID);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (articleDownloaded == 1) {
                    // The static flag triggers one full refresh in whichever callback sees it
                    // first, and is then cleared so the other rows do not refresh again.
                    if (ArticleLandingFragment.isfromSaevd) {
                        notifyDataSetChanged();
                        ArticleLandingFragment.isfromSaevd = false;
                    }
                    // publicationName is the adapter's mPublication, so an empty one leaves the
                    // downloaded icon as bind set it.
                    if ("Blood".equalsIgnoreCase(publicationName)) {
                        viewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                    }
                    if ("Blood Advances".equalsIgnoreCase(publicationName)) {
                        viewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                    }
                    if ("The Hematologist".equalsIgnoreCase(publicationName)) {
                        viewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                    }
                    if ("ASH Clinical News".equalsIgnoreCase(publicationName)) {
                        viewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                    }
                } else {
                    if (ArticleLandingFragment.isfromSaevd) {
                        notifyDataSetChanged();
                        ArticleLandingFragment.isfromSaevd = false;
                    }
                    // Not downloaded: the stripe color and download icon for the adapter's
                    // publication are set. An empty name changes nothing.
                    if (publicationName != null && !publicationName.equalsIgnoreCase("")) {

                        if(publicationName.equalsIgnoreCase("Blood"))
                        {
                            viewHolder.viewVerticle.setBackgroundColor(Color.parseColor("#B62B30"));
                            viewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_blood));

                        }
                        if(publicationName.equalsIgnoreCase("Blood Advances"))
                        {
                            viewHolder.viewVerticle.setBackgroundColor(Color.parseColor("#115284"));
                            viewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_bloodadvances));

                        }
                        if(publicationName.equalsIgnoreCase("The Hematologist"))
                        {
                            viewHolder.viewVerticle.setBackgroundColor(Color.parseColor("#80121B"));
                            viewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_hematologist));

                        }
                        if(publicationName.equalsIgnoreCase("ASH Clinical News"))
                        {
                            viewHolder.viewVerticle.setBackgroundColor(Color.parseColor("#C14545"));
                            viewHolder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_ashclinicalnews));

                        }

                    }
                }
            }
        }
        getArticleListExist_down getArticle = new getArticleListExist_down();
        getArticle.execute();
    }

    //For notes icon show and hide=========================================================================
    private void getNotes(final String articleID, final ArticleListViewHolder listViewHolder, final ArticleModel articleModel) {
        class getNoteCount_DB extends AsyncTask<JSONObject, Void, Void> {
            /**
             * Kept per task so notes lookups for different rows cannot overwrite each other's
             * counts.
             */
            int noteCount_DB = 0;

            @Override
            protected Void doInBackground(JSONObject... jsonObjects) {
                try {
                    noteCount_DB = DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase().dao_notes().getNotesCount(articleID);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Any non-zero count shows the notes area with that number; zero hides both the
                // area and the count.
                if (noteCount_DB != 0) {
                    listViewHolder.rl_notes.setVisibility(View.VISIBLE);
                    listViewHolder.tv_article_notes_count.setVisibility(View.VISIBLE);
                    listViewHolder.tv_article_notes_count.setText(String.valueOf(noteCount_DB));
                } else {
                    listViewHolder.rl_notes.setVisibility(View.GONE);
                    listViewHolder.tv_article_notes_count.setVisibility(View.GONE);
                }
            }
        }

        getNoteCount_DB getnotesCount = new getNoteCount_DB();
        getnotesCount.execute();
    }

    //For storing article in a list for the first time=========================================================================
    class getArticleList_DB extends AsyncTask<JSONObject, Void, Void> {
        /**
         * Loads the whole saved-article table in the background. If the query throws, taskList
         * keeps its previous value.
         */
        @Override
        protected Void doInBackground(JSONObject... jsonObjects) {
            try {
                taskList = DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase().articleDao().getAll();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A fresh list replaces arrayList_DB on the UI thread. Row clicks read this field, so
            // they always see the latest completed load.
            arrayList_DB = new ArrayList<ArticleModel>(taskList);
            notifyDataSetChanged();
        }
    }
    /**
     * Saved articles searched by row clicks. It is created empty in the constructor and replaced
     * after each load.
     */
    private ArrayList<ArticleModel> arrayList_DB;
}
