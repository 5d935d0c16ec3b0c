/*
 * Shows a list of articles in a RecyclerView, one row per ArticleListModel, with category, title,
 * lock icon, formatted date, a brand-coloured bar and one line per author. Tapping a row starts
 * ArticleActivity with the article's id and flags. When a publication is set, the tap also copies
 * brand colour, name and id from HomeFragment's static publication list into preferences. Binding
 * the last row asks the listener for another page while FirstEditionFragment reports more pages.
 * The TEXTSIZE preference (0 default, 1 smaller, 2 larger) resizes row labels in the holder
 * constructor and author lines in addAuthorDetail.
 */
package com.evrinia.ash.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.Fragments.FirstEditionFragment;
import com.evrinia.ash.Fragments.HomeFragment;
import com.evrinia.ash.Models.ArticleListModel;
import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.Models.AuthorModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Row data comes only from mArticleListArrList; each position is its own view type, so a recycled
 * holder only returns to the position it was created for.
 */
public class FirstEditionAdapter extends RecyclerView.Adapter<FirstEditionAdapter.ArticleListViewHolder> {


    private Context mContext;
    /**
     * List supplied by the caller and read on every bind and count; changes to it show only after
     * the caller notifies the adapter.
     */
    private ArrayList<ArticleListModel> mArticleListArrList;
    private ArrayList<AuthorModel> mAuthorList;
    private ArrayList<String> mDegreeList;
    /**
     * Layout resource inflated for every row; it must contain every id the holder looks up.
     */
    private int rowLayout;
    private String columnId = "";
    /**
     * Only checked for being present (not null, "null" or empty) before a tap writes publication
     * preferences.
     */
    private String mPublication = "";
    /**
     * Hex colour string for the vertical bar; skipped when null, "null" or empty.
     */
    private String mbrandColor = "";
    private String contentstr;
    int authorNameHeight = 0;

    File[] listFile;
    String imgSrc = "";
    String articleID = "";
    private int noteCount_DB = 0;
    ArrayList<String> f = new ArrayList<>();
    private EventListener eventListener;
    private String strPublication = "";
    /**
     * Keeps the last "+N More Authors" text between calls, since addMoreCount only overwrites it
     * when there are more than three authors.
     */
    private String addMoreText = "";
    private int savedCount = 0;
    private boolean isPDFDownloaded = false;
    private AppPreferences appPref;
    /**
     * Author-line text size in pixels, re-read from each freshly inflated author row.
     */
    private float default_tvAuthorName = 0;
    private ArrayList<ArticleModel> arrayList_DB;
    Fragment mArticleListFragment;


    /**
     * Stores the row source, layout, brand colour and listener, and caches AppPreferences for the
     * click handler and text sizing.
     */
    public FirstEditionAdapter(Context context, int rowLayout, ArrayList<ArticleListModel> articleList, String mPublication, String mbrandColor, EventListener eventListener) {
        this.mContext = context;
        this.mArticleListArrList = articleList;
        this.mbrandColor = mbrandColor;
        this.rowLayout = rowLayout;
        this.mPublication = mPublication;
        this.authorModelArrayList = new ArrayList<>();
        this.eventListener = eventListener;
        this.appPref = AppPreferences.getAppPreferences(mContext);
        // Stable ids come from getItemId, which returns the position, so an id follows the slot
        // rather than the article.
        setHasStableIds(true);
        arrayList_DB = new ArrayList<>();
    }

    private JSONObject resObj;
    private List<ArticleModel> taskList;
    ArticleModel articleModel;
    int drawableId;

    @Override
    public ArticleListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so its layout params apply, but does not attach, because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new ArticleListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleListViewHolder holder, final int position) {
        // Final so the click listener below captures this row's model.
        final ArticleListModel articleListModel = mArticleListArrList.get(position);
        holder.tv_article_Category.setText(articleListModel.getCategory());
        // Locked articles hide the unlock icon; unlocked ones show it.
        if (articleListModel.isLocked()) {
            holder.iv_unlock.setVisibility(View.GONE);
        } else {
            holder.iv_unlock.setVisibility(View.VISIBLE);
        }
        holder.tv_article_brief.setText(articleListModel.getTitle());
        // The server value can be the literal text "null", so that is treated as no date and the
        // date view is hidden.
        if (articleListModel.getPublish_date() != null && !articleListModel.getPublish_date().equalsIgnoreCase("null")) {
            holder.tv_article_date.setText(CommonFunction.changeDateFormat(articleListModel.getPublish_date()));
        } else {
            holder.tv_article_date.setVisibility(View.GONE);
        }
        // Author lines are added as child views, so old ones are cleared first; without this a
        // rebind would stack duplicate names.
        holder.ll_ArticleListFragment_authorname.removeAllViews();
        authorNameHeight = 0;
        // Each author with a name gets one line "name, deg1, deg2". An empty name hides the whole
        // container until a later named author shows it again.
        for (int i = 0; i < articleListModel.getAuthorList().size(); i++) {
            if (!articleListModel.getAuthorList().get(i).getAuthor_name().equals("")) {
                holder.ll_ArticleListFragment_authorname.setVisibility(View.VISIBLE);
                // With more than three authors, only the first two are listed, then a count line.
                // For example, with 5 authors, lines for authors 0 and 1 are followed by " +3 More
                // Authors", and the loop breaks.
                if (i == 1 && articleListModel.getAuthorList().size() > 3) {
                    String moreAuthorsText = "";
                    moreAuthorsText = addMoreCount(articleListModel);
                    AuthorModel authorModel = articleListModel.getAuthorList().get(i);
                    int numberofDegree = authorModel.getAuthorDegreeList().size();
                    String degreeString = "";
                    String textToBeWrite;
                    if (numberofDegree > 0) {
                        String strDegree = "";
                        // Joins degrees with ", " and no trailing separator. For example, [MD,
                        // PhD] gives "MD, PhD"; location is bumped before the test so the last
                        // item is found.
                        for (int location = 0; location < numberofDegree; ) {
                            String s = authorModel.getAuthorDegreeList().get(location).toString();
                            location++;
                            if (location == numberofDegree)
                                strDegree = strDegree + s;
                            else
                                strDegree = strDegree + s + ", ";
                        }
                        degreeString = strDegree;
                        textToBeWrite = authorModel.getAuthor_name() + ", " + degreeString;
                    } else {
                        degreeString = "";
                        textToBeWrite = authorModel.getAuthor_name();
                    }
                    holder.ll_ArticleListFragment_authorname.addView(addAuthorDetail(i, textToBeWrite));
                    // An empty count text adds no extra line.
                    if (!moreAuthorsText.equalsIgnoreCase("")) {
                        holder.ll_ArticleListFragment_authorname.addView(addAuthorDetail(i, moreAuthorsText));
                    }
                    break;
                } else {
                    AuthorModel authorModel = articleListModel.getAuthorList().get(i);
                    int numberofDegree = authorModel.getAuthorDegreeList().size();
                    String degreeString = "";
                    String textToBeWrite;
                    if (numberofDegree > 0) {
                        String strDegree = "";
                        for (int location = 0; location < numberofDegree; ) {
                            String s = authorModel.getAuthorDegreeList().get(location).toString();
                            location++;
                            if (location == numberofDegree)
                                strDegree = strDegree + s;
                            else
                                strDegree = strDegree + s + ", ";
                        }
                        degreeString = strDegree;
                        textToBeWrite = authorModel.getAuthor_name() + ", " + degreeString;
                    } else {
                        degreeString = "";
                        textToBeWrite = authorModel.getAuthor_name();
                    }
                    holder.ll_ArticleListFragment_authorname.addView(addAuthorDetail(i, textToBeWrite));
                }
            } else {
                holder.ll_ArticleListFragment_authorname.setVisibility(View.GONE);
            }
        }
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // value must be a valid colour such as "#RRGGBB".
        if (mbrandColor != null && !mbrandColor.equalsIgnoreCase("null") && !mbrandColor.equalsIgnoreCase("")) {
            holder.viewVerticle.setBackgroundColor(Color.parseColor(mbrandColor));
        }

        holder.ll_article_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ArticleActivity.class);
                intent.putExtra("articleID", articleListModel.getId());
                intent.putExtra("pdfAvailable", articleListModel.isPdfAvailable());
                intent.putExtra("firstEdition", true);
                intent.putExtra("publicationName", articleListModel.getPublication());
                // Before opening the article, the current-publication preferences are switched to
                // the article's publication. The guard checks only that the list is non-empty.
                if (mPublication != null && !mPublication.equalsIgnoreCase("null") && !mPublication.equalsIgnoreCase("") && HomeFragment.publicationArrayList.size() > 0) {

                    // Matches by name to a fixed index, so HomeFragment.publicationArrayList must
                    // be ordered Blood, Blood Advances, The Hematologist, ASH Clinical News. A
                    // name matching none leaves the preferences unchanged.
                    if (articleListModel.getPublication().equalsIgnoreCase("Blood")) {
                        appPref.putString(appPref.BRAND_COLOR, HomeFragment.publicationArrayList.get(0).getBrand_color());
                        appPref.putString(appPref.CURRENT_PUBLICATION, HomeFragment.publicationArrayList.get(0).getpName());
                        appPref.putString(appPref.PUBLICATION_ID, String.valueOf(HomeFragment.publicationArrayList.get(0).getId()));

                    } else if (articleListModel.getPublication().equalsIgnoreCase("Blood Advances")) {
                        appPref.putString(appPref.BRAND_COLOR, HomeFragment.publicationArrayList.get(1).getBrand_color());
                        appPref.putString(appPref.CURRENT_PUBLICATION, HomeFragment.publicationArrayList.get(1).getpName());
                        appPref.putString(appPref.PUBLICATION_ID, String.valueOf(HomeFragment.publicationArrayList.get(1).getId()));

                    } else if (articleListModel.getPublication().equalsIgnoreCase("The Hematologist")) {
                        appPref.putString(appPref.BRAND_COLOR, HomeFragment.publicationArrayList.get(2).getBrand_color());
                        appPref.putString(appPref.CURRENT_PUBLICATION, HomeFragment.publicationArrayList.get(2).getpName());
                        appPref.putString(appPref.PUBLICATION_ID, String.valueOf(HomeFragment.publicationArrayList.get(2).getId()));

                    } else if (articleListModel.getPublication().equalsIgnoreCase("ASH Clinical News")) {
                        appPref.putString(appPref.BRAND_COLOR, HomeFragment.publicationArrayList.get(3).getBrand_color());
                        appPref.putString(appPref.CURRENT_PUBLICATION, HomeFragment.publicationArrayList.get(3).getpName());
                        appPref.putString(appPref.PUBLICATION_ID, String.valueOf(HomeFragment.publicationArrayList.get(3).getId()));

                    }
                }

                mContext.startActivity(intent);
            }
        });
        // The download icon is hidden on every row.
        holder.iv_download.setVisibility(View.GONE);
        // Request the next page once the last row is bound
        if (position != 0) {
            // Paging only applies when the listener is FirstEditionFragment, and never for
            // position 0, so a one-row list never asks for more.
            if (eventListener instanceof FirstEditionFragment) {
                if (position + 1 == mArticleListArrList.size()) {
                    if (!FirstEditionFragment.isLastPage) {
                        // Event 0 asks the fragment for the next page; isLastPage stops further
                        // requests.
                        eventListener.onEvent(0);
                    }
                }
            }
        }

    }

    /**
     * Inflates one author line, sets its text size from the TEXTSIZE preference in pixels, and
     * trims the text so the leading space of " +N More Authors" is dropped.
     */
    private View addAuthorDetail(int i, String s) {
        final View authorRow;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        authorRow = layoutInflater.inflate(R.layout.textview_row, null);
        TextView tvAuthorDetail = (TextView) authorRow.findViewById(R.id.tv_article_AuthorDetail);
        default_tvAuthorName = tvAuthorDetail.getTextSize();
        // -1 means no preference is stored, and the inflated size is then kept.
        int mSize = AppPreferences.getAppPreferences(mContext).getInt(appPref.TEXTSIZE, -1);

        if (default_tvAuthorName == 0)
            default_tvAuthorName = tvAuthorDetail.getTextSize();

        if (mSize != -1) {
            float size = tvAuthorDetail.getTextSize();
            if (mSize == 0) {
                tvAuthorDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tvAuthorName);
            } else if (mSize == 1) {
                // Setting 1 subtracts 4 px, but a size below 10 px is first raised by 4, so it
                // stays the same. For example, 30 px becomes 26 px, and 8 px becomes 12 and then 8
                // px.
                size = size < 10 ? size + 4 : size;
                tvAuthorDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, size - 4);
            } else if (mSize == 2) {

                // Setting 2 adds 4 px, for example 30 px to 34 px.
                size = size > 48 ? default_tvAuthorName : size;
                tvAuthorDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, size + 4);
            } else {
                // Any other stored value restores the inflated size.
                tvAuthorDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tvAuthorName);
            }
        }

        tvAuthorDetail.setText(s.toString().trim());
        return authorRow;
    }

    /**
     * Builds the overflow label counting every author not listed. For example, 4 authors give " +2
     * More Authors".
     */
    private String addMoreCount(ArticleListModel articleListModel) {
        if (articleListModel.getAuthorList().size() > 3) {
            addMoreText = " +" + (articleListModel.getAuthorList().size() - 2) + " More Authors";
        }
        return addMoreText;
    }

    @Override
    public int getItemCount() {
        return mArticleListArrList.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, matching setHasStableIds in the constructor.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position, so every row gets its own view type and holder.
        return position;
    }

    /**
     * Looks up the row's views once and applies the text-size preference at creation time, not on
     * each bind.
     */
    public class ArticleListViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_PublicationName, tv_article_Category;
        private ImageView iv_unlock, iv_list, iv_download;
        private View viewVerticle;
        private TextView tv_article_notes_count, tv_article_brief, tv_article_date;
        private LinearLayout ll_ArticleListFragment_authorname, ll_article_list;
        private RelativeLayout rl_articleRelatedDetail, rl_notes;
        private boolean viewAdded = false;
        /**
         * Per-holder defaults that start at 0, so the first check in the constructor always
         * captures the inflated sizes.
         */
        float default_tv_CategorySize = 0, default_tv_briefSize = 0, default_tv_dateSize = 0;


        public ArticleListViewHolder(View view) {
            super(view);

            tv_PublicationName = (TextView) view.findViewById(R.id.tv_PublicationName);
            tv_article_Category = (TextView) view.findViewById(R.id.tv_article_Category);
            iv_unlock = (ImageView) view.findViewById(R.id.iv_unlock);
            iv_list = (ImageView) view.findViewById(R.id.iv_list);
            iv_download = (ImageView) view.findViewById(R.id.iv_download);
            viewVerticle = view.findViewById(R.id.viewVerticle);
            tv_article_notes_count = (TextView) view.findViewById(R.id.tv_article_notes_count);
            tv_article_brief = (TextView) view.findViewById(R.id.tv_article_brief);
            tv_article_date = (TextView) view.findViewById(R.id.tv_article_date);
            ll_ArticleListFragment_authorname = (LinearLayout) view.findViewById(R.id.ll_ArticleListFragment_authorname);
            ll_article_list = (LinearLayout) view.findViewById(R.id.ll_article_list);
            rl_articleRelatedDetail = (RelativeLayout) view.findViewById(R.id.rl_articleRelatedDetail);
            rl_notes = (RelativeLayout) view.findViewById(R.id.rl_notes);


            // Read once per holder, so a later preference change reaches only newly created
            // holders.
            int mSize = AppPreferences.getAppPreferences(mContext).getInt(appPref.TEXTSIZE, -1);

            // Captured before any resizing, so setting 0 and unknown values can restore the
            // inflated size.
            if (default_tv_CategorySize == 0) {
                default_tv_CategorySize = tv_article_Category.getTextSize();
                default_tv_briefSize = tv_article_brief.getTextSize();
                default_tv_dateSize = tv_article_date.getTextSize();
            }

            // getTextSize returns pixels, but setTextSize(float) takes sp. Each pixel value is
            // divided by the scaled density before the ±4 step. For example, at a scaled density
            // of 3, a 36 px category becomes 8 sp at setting 1 and 16 sp at setting 2.
            if (mSize != -1) {
                float scale = view.getResources().getDisplayMetrics().scaledDensity;
                float sizeCategory = tv_article_Category.getTextSize();
                float sizeBrief = tv_article_brief.getTextSize();
                float sizeDate = tv_article_date.getTextSize();
                if (mSize == 0) {
                    tv_article_Category.setTextSize(default_tv_CategorySize / scale);
                    tv_article_brief.setTextSize(default_tv_briefSize / scale);
                    tv_article_date.setTextSize(default_tv_dateSize / scale);
                } else if (mSize == 1) {
                    // Only the category gets a floor, and it is applied in pixels before the
                    // density division. Brief and date always lose 4 sp.
                    sizeCategory = sizeCategory < 12 ? sizeCategory + 4 : sizeCategory;
                    tv_article_Category.setTextSize((sizeCategory / scale) - 4);
                    tv_article_brief.setTextSize((sizeBrief / scale) - 4);
                    tv_article_date.setTextSize((sizeDate / scale) - 4);
                } else if (mSize == 2) {
                    // Above 48 px the category falls back to its captured default before growing
                    // by 4 sp.
                    sizeCategory = sizeCategory > 48 ? default_tv_CategorySize : sizeCategory;
                    tv_article_Category.setTextSize((sizeCategory / scale) + 4);
                    tv_article_brief.setTextSize((sizeBrief / scale) + 4);
                    tv_article_date.setTextSize((sizeDate / scale) + 4);
                } else {
                    tv_article_Category.setTextSize((default_tv_CategorySize / scale));
                    tv_article_brief.setTextSize((default_tv_briefSize / scale));
                    tv_article_date.setTextSize((default_tv_dateSize / scale));
                }
            }
        }
    }

    /**
     * Set to a new empty list in the constructor.
     */
    private ArrayList<AuthorModel> authorModelArrayList;

    /**
     * Callback to the hosting screen; the adapter sends 0 when the last row is bound and more
     * pages remain.
     */
    public interface EventListener {
        public void onEvent(int event);
    }
}
