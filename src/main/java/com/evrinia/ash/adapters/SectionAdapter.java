/*
 * Binds a flat list of section headers and article rows into a RecyclerView with sticky headers.
 * Tapping a row opens the article, and tapping its download icon saves the article to the local
 * database or removes it. Binding marks saved rows by scanning the static saved list in
 * NewAndNoteworthyFragment, starts a background note count for each saved row, and caps the author
 * lines with a "+N More Authors" line. A download tap checks the database in the background, then
 * either confirms a delete or hands off to CommonFunction.checkArticlesCountLimit.
 * makeAPICallGetArticle fetches an article into resObj; SaveArticles_DB turns resObj into
 * articleModel and inserts it, and SaveIMG rewrites articleModel's images to local files, so these
 * steps share state and must run in that order.
 */
package com.evrinia.ash.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.NonNull;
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
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.Fragments.HomeFragment;
import com.evrinia.ash.Fragments.NewAndNoteworthyFragment;
import com.evrinia.ash.Fragments.SavedArticleandIssuedFragment;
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
import com.evrinia.ash.helper.Section;
import com.shuhart.stickyheader.StickyAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * StickyAdapter adds header hooks (onCreateHeaderViewHolder, onBindHeaderViewHolder,
 * getHeaderPositionForItem) to the usual adapter methods; both pinned and inline headers are built
 * from entries of mSectionArrayList.
 */
public class SectionAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Mixes header entries and article entries in display order; adapter positions index straight
     * into it, and each entry's isHeader() decides the layout.
     */
    private ArrayList<Section> mSectionArrayList;
    private int rowLayout;
    /**
     * View type for headers; article rows never return 0 from getItemViewType unless their
     * position is 0.
     */
    private static final int LAYOUT_HEADER = 0;
    private static final int LAYOUT_CHILD = 1;
    private ArrayList<AuthorModel> mAuthorList;
    private ArrayList<String> mDegreeList;
    /**
     * Parsed "Response" object of the last successful fetch; getArticle's callback sets it and
     * SaveArticles_DB reads it in the background.
     */
    private JSONObject resObj;
    private File file;
    private int mPage = -1;
    private boolean mBrowseByColumn;
    private String columnId = "";
    /**
     * Publication title from the constructor, compared case-insensitively with four fixed names to
     * pick the download and notes icons; any other value keeps the layout's own icons.
     */
    private String mPublication = "";
    /**
     * When it is not null, "null" or empty, it must be a string Color.parseColor accepts, such as
     * "#RRGGBB", or binding throws.
     */
    private String mbrandColor = "";
    int authorNameHeight = 0;
    /**
     * Overwritten with each saved entry's id during the bind loop, so after a bind it holds the
     * last saved entry's id.
     */
    String articleID = "";
    private AppPreferences appPref;
    /**
     * Keeps the last "+N More Authors" text between calls to addMoreCount.
     */
    private String addMoreText = "";
    /**
     * Reused by every SaveArticles_DB run: it is cleared, refilled and then handed to the new
     * ArticleModel.
     */
    private ArrayList<AuthorModel> authorModelArrayList;
    /**
     * Set in SaveArticles_DB's background step, then read by its onPostExecute and by SaveIMG's
     * task.
     */
    ArticleModel articleModel;
    Fragment mArticleListFragment;
    File[] listFile;
    ArrayList<String> stringList = new ArrayList<>();
    boolean mBoolAllDownload = false;
    boolean isSaved_DB = false;
    /**
     * Passed on, with the row position, to CommonFunction.checkArticlesCountLimit when an unsaved
     * article's download icon is tapped.
     */
    private CheckArticlesLimit checkArticlesLimitInter;
    /**
     * Stored-row count for the last looked-up article id; written on a background thread and read
     * in onPostExecute.
     */
    private int savedCount = 0;
    /**
     * One timestamp shared by all rows, so a tap on any row within a second of a tap on another
     * row is ignored too.
     */
    private long mLastClickTime = 0;
    /**
     * Reassigned on every addAuthorDetail call from the freshly inflated view.
     */
    private float default_tvAuthorName = 0;

    /**
     * Stores the list, publication title, brand color and callback; rowLayout and title are kept
     * as given and not checked.
     */
    public SectionAdapter(Context context,
                          int rowLayout,
                          ArrayList<Section> mSectionArrayList,
                          String title,
                          String color,
                          boolean browseByColumn,
                          boolean mBoolAllDownload,
                          CheckArticlesLimit checkArticlesLimitInter) {
        this.mContext = context;
        this.mSectionArrayList = mSectionArrayList;
        this.mbrandColor = color;
        this.rowLayout = rowLayout;
        this.mPublication = title;
        authorModelArrayList = new ArrayList<>();
        mBrowseByColumn = browseByColumn;
        this.mBoolAllDownload = mBoolAllDownload;
        // Preference store used by row clicks to record the chosen publication's color, name and
        // id.
        appPref = AppPreferences.getAppPreferences(this.mContext);
        this.checkArticlesLimitInter = checkArticlesLimitInter;

        // Stable ids must be set before the adapter gets observers, since RecyclerView.Adapter
        // rejects the change once observers are registered; calling it in the constructor meets
        // that.
        setHasStableIds(true);
    }

    /**
     * Fills the pinned header; position is the header index returned by getHeaderPositionForItem.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HeaderViewholder) holder).textView.setText(mSectionArrayList.get(position).getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Goes through onCreateViewHolder with LAYOUT_HEADER, so the pinned header inflates the
        // same layout as inline headers.
        return createViewHolder(parent, LAYOUT_HEADER);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view;
        // Any other type inflates an article row; getItemViewType gives each article its position
        // as its type.
        if (viewType == LAYOUT_HEADER) {
            view = inflater.inflate(R.layout.view_list_item_header, parent, false);
            return new HeaderViewholder(view);
        } else {
            view = inflater.inflate(R.layout.article_list_row, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        // Header entries only get their name; all remaining work is for article rows.
        if (mSectionArrayList.get(position).isHeader()) {
            ((HeaderViewholder) viewHolder).textView.setText(mSectionArrayList.get(position).getName());
        } else {
            // Holders are recycled, so the three hides that follow undo an earlier binding; only a
            // saved article turns the notes icon back on below.
            final ArticleListModel articleListModel = mSectionArrayList.get(position).getArticleListModel();

            ((ItemViewHolder) viewHolder).iv_list.setVisibility(View.GONE);
            ((ItemViewHolder) viewHolder).rl_notes.setVisibility(View.GONE);
            ((ItemViewHolder) viewHolder).tv_article_notes_count.setVisibility(View.GONE);
            // Resets the download icon to the not-downloaded variant of mPublication before the
            // saved check may switch it.
            if (mPublication != null) {
                if (mPublication.equalsIgnoreCase("Blood")) {
                    ((ItemViewHolder) viewHolder).iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_blood));
                } else if (mPublication.equalsIgnoreCase("Blood Advances")) {
                    ((ItemViewHolder) viewHolder).iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_bloodadvances));
                } else if (mPublication.equalsIgnoreCase("The Hematologist")) {
                    ((ItemViewHolder) viewHolder).iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_hematologist));
                } else if (mPublication.equalsIgnoreCase("ASH Clinical News")) {
                    ((ItemViewHolder) viewHolder).iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_ashclinicalnews));
                }
            }
            // Each saved entry whose id matches this row shows the notes icon, starts a note
            // count, and sets the downloaded icon from the entry's stored publication name rather
            // than mPublication.
            if (NewAndNoteworthyFragment.articleModelArrayList_DB != null && NewAndNoteworthyFragment.articleModelArrayList_DB.size() > 0)
                for (int i = 0; i < NewAndNoteworthyFragment.articleModelArrayList_DB.size(); i++) {
                    articleID = NewAndNoteworthyFragment.articleModelArrayList_DB.get(i).getArticle_id();
                    if (articleID.equalsIgnoreCase(articleListModel.getId())) {
                        ((ItemViewHolder) viewHolder).iv_list.setVisibility(View.VISIBLE);
                        // Runs in the background and updates this holder's notes area when the
                        // count comes back.
                        getNotes(articleID, (ItemViewHolder) viewHolder);
                        if (NewAndNoteworthyFragment.articleModelArrayList_DB.get(i).getPublication_Name().equalsIgnoreCase("Blood")) {
                            ((ItemViewHolder) viewHolder).iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                        }
                        if (NewAndNoteworthyFragment.articleModelArrayList_DB.get(i).getPublication_Name().equalsIgnoreCase("Blood Advances")) {
                            ((ItemViewHolder) viewHolder).iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                        }
                        if (NewAndNoteworthyFragment.articleModelArrayList_DB.get(i).getPublication_Name().equalsIgnoreCase("The Hematologist")) {
                            ((ItemViewHolder) viewHolder).iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                        }
                        if (NewAndNoteworthyFragment.articleModelArrayList_DB.get(i).getPublication_Name().equalsIgnoreCase("ASH Clinical News")) {
                            ((ItemViewHolder) viewHolder).iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                        }
                    }
                }
            // Browsing by column hides the category line, since every row shares one column.
            if (mBrowseByColumn) {
                ((ItemViewHolder) viewHolder).tv_article_Category.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) viewHolder).tv_article_Category.setText(articleListModel.getCategory());
            }

            // A locked article hides the unlock icon; an unlocked one shows it.
            if (articleListModel.isLocked()) {
                ((ItemViewHolder) viewHolder).iv_unlock.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) viewHolder).iv_unlock.setVisibility(View.VISIBLE);
            }

            ((ItemViewHolder) viewHolder).tv_article_brief.setText(articleListModel.getTitle());

            // A missing date or the literal text "null" hides the date; otherwise
            // CommonFunction.changeDateFormat reformats it.
            if (articleListModel.getPublish_date() != null && !articleListModel.getPublish_date().equalsIgnoreCase(("null"))) {
                String NewDate = CommonFunction.changeDateFormat(articleListModel.getPublish_date());
                ((ItemViewHolder) viewHolder).tv_article_date.setText(NewDate);
            } else {
                ((ItemViewHolder) viewHolder).tv_article_date.setVisibility(View.GONE);
            }
            ((ItemViewHolder) viewHolder).ll_ArticleListFragment_authorname.removeAllViews();
            authorNameHeight = 0;

            // With five authors, k=0 adds the first author's line and k=1 adds the second author's
            // line plus " +3 More Authors", then the loop stops; with three or fewer authors, each
            // gets its own line.
            if (articleListModel.getAuthorList().size() > 0) {
                for (int k = 0; k < articleListModel.getAuthorList().size(); k++) {
                    // An empty name hides the container and a later non-empty name shows it again,
                    // so visibility follows the last author checked.
                    if (!articleListModel.getAuthorList().get(k).getAuthor_name().equals("")) {
                        ((ItemViewHolder) viewHolder).ll_ArticleListFragment_authorname.setVisibility(View.VISIBLE);
                        // With more than three authors, show the second author and a "+N More Authors" line, then stop
                        if (k == 1 && articleListModel.getAuthorList().size() > 3) {
                            int degreeIndex = 0;
                            String authorDegree = "";
                            String moreAuthors = "";
                            String authorLine = "";

                            // Only reached with more than three authors, so addMoreCount always
                            // builds a fresh count here.
                            moreAuthors += addMoreCount(articleListModel);
                            AuthorModel authorItem = articleListModel.getAuthorList().get(k);
                            int authorSize = authorItem.getAuthorDegreeList().size();
                            if (authorSize > 0) {
                                // Joins degrees with ", " and no trailing comma: ["MD", "PhD"]
                                // gives "MD, PhD", and the line reads "Name, MD, PhD".
                                for (int index = 0; index < authorSize; index++) {
                                    String degreeText = authorItem.getAuthorDegreeList().get(index).toString();
                                    degreeIndex += 1;
                                    if (degreeIndex == authorSize)

                                        authorDegree = authorDegree + degreeText;

                                    else
                                        authorDegree = authorDegree + degreeText + ", ";
                                }

                                authorLine = authorItem.getAuthor_name() + ", " + authorDegree;
                            } else {
                                authorLine = authorItem.getAuthor_name();
                            }

                            ((ItemViewHolder) viewHolder).ll_ArticleListFragment_authorname.addView(addAuthorDetail(k, authorLine));
                            // Skips the extra line when the count text is empty.
                            if(!moreAuthors.equalsIgnoreCase("")) {
                                ((ItemViewHolder) viewHolder).ll_ArticleListFragment_authorname.addView(addAuthorDetail(k, moreAuthors));
                            }
                            // Stops after the count line, so authors past the second are never
                            // listed.
                            break;
                        } else {
                            // Same formatting as above for the first author and for every author
                            // of a short list.
                            String authorDegree = "";
                            String authorLine = "";
                            AuthorModel authorItem = articleListModel.getAuthorList().get(k);
                            int authorSize = authorItem.getAuthorDegreeList().size();
                            if (authorSize > 0) {
                                int degreeIndex = 0;
                                for (int index = 0; index < authorSize; index++) {
                                    String degreeText = authorItem.getAuthorDegreeList().get(index).toString();
                                    degreeIndex += 1;
                                    if (degreeIndex == authorSize)

                                        authorDegree = authorDegree + degreeText;

                                    else
                                        authorDegree = authorDegree + degreeText + ", ";
                                }
                                authorLine = authorItem.getAuthor_name() + ", " + authorDegree;
                            } else {
                                authorLine = authorItem.getAuthor_name();
                            }

                            ((ItemViewHolder) viewHolder).ll_ArticleListFragment_authorname.addView(addAuthorDetail(k, authorLine));
                        }
                    } else {
                        ((ItemViewHolder) viewHolder).ll_ArticleListFragment_authorname.setVisibility(View.GONE);
                    }
                }


            }
            // Colors the side bar with the brand color, or with R.color.red when none was given.
            if (mbrandColor != null && !mbrandColor.equalsIgnoreCase("null") && !mbrandColor.equalsIgnoreCase("")) {
                ((ItemViewHolder) viewHolder).viewVerticle.setBackgroundColor(Color.parseColor(mbrandColor));
            } else {
                ((ItemViewHolder) viewHolder).viewVerticle.setBackgroundResource(R.color.red);
            }
            ((ItemViewHolder) viewHolder).ll_article_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps that come less than 1000 ms after the last accepted tap;
                    // elapsedRealtime keeps counting through sleep and is not affected by clock
                    // changes.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();


                    boolean isInDB = false;
                    int article_number = 0;

                    // Scans the whole saved list, so with duplicate ids the last match wins.
                    if (NewAndNoteworthyFragment.articleModelArrayList_DB != null) {
                        for (int i = 0; i < NewAndNoteworthyFragment.articleModelArrayList_DB.size(); i++) {
                            if ((NewAndNoteworthyFragment.articleModelArrayList_DB.get(i).getArticle_id()).equalsIgnoreCase(articleListModel.getId())) {
                                isInDB = true;
                                article_number = i;
                            }
                        }
                    }
                    if (isInDB) {
                        // Static flag read by other screens to know the article came from local
                        // storage.
                        SavedArticleandIssuedFragment.isFromDB = true;
                        Intent intent = new Intent(mContext, ArticleActivity.class);
                        if (NewAndNoteworthyFragment.articleModelArrayList_DB != null) {
                            // Hands the stored model itself to ArticleActivity, so no fetch is
                            // needed.
                            intent.putExtra("ArticleModel", NewAndNoteworthyFragment.articleModelArrayList_DB.get(article_number));
                        }
                        mContext.startActivity(intent);
                    } else {
                        // Unsaved articles pass only their id and publication name for
                        // ArticleActivity to load.
                        Intent intent = new Intent(mContext, ArticleActivity.class);
                        intent.putExtra("articleID", articleListModel.getId());
                        intent.putExtra("publicationName", articleListModel.getPublication());

                        // Picks HomeFragment.publicationArrayList entries 0 to 3 by publication
                        // name, so that list must hold at least four entries in this order; any
                        // other name leaves the stored preferences unchanged.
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
                        mContext.startActivity(intent);

                    }
                }
            });
            ((ItemViewHolder) viewHolder).iv_download.setTag(position);
            ((ItemViewHolder) viewHolder).iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the adapter position from the last bind, which
                    // getExistArticleID uses to look up the row again.
                    int act_position_isdownload = (int) v.getTag();
                    String article_id = articleListModel.getId();
                    // Starts the background lookup that decides between the delete prompt and the
                    // download path.
                    getExistArticleID(article_id, act_position_isdownload, articleListModel);
                    // Switches to the downloaded icon at once, before the lookup finishes and
                    // whatever its outcome.
                    if (mPublication != null && !mPublication.equalsIgnoreCase("null") && !mPublication.equalsIgnoreCase("")) {
                        if (mPublication.equalsIgnoreCase("Blood")) {
                            ((ItemViewHolder) viewHolder).iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                        } else if (mPublication.equalsIgnoreCase("Blood Advances")) {
                            ((ItemViewHolder) viewHolder).iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                        } else if (mPublication.equalsIgnoreCase("The Hematologist")) {
                            ((ItemViewHolder) viewHolder).iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                        } else if (mPublication.equalsIgnoreCase("ASH Clinical News")) {
                            ((ItemViewHolder) viewHolder).iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                        }
                    }
                }
            });
        }
    }

    /**
     * Inflates a single author line with no parent and sizes its text from the TEXTSIZE
     * preference.
     */
    private View addAuthorDetail(final int k, String authorDetails) {
        View rowView = null;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.textview_row, null);

        TextView tvAuthorName = (TextView) rowView.findViewById(R.id.tv_article_AuthorDetail);
        // getTextSize returns pixels; since the view is newly inflated, this is the layout's own
        // size.
        default_tvAuthorName = tvAuthorName.getTextSize();
        // -1 means the preference was never set, and the layout size is kept.
        int position_textSize = AppPreferences.getAppPreferences(mContext).getInt(appPref.TEXTSIZE, -1);
        if (default_tvAuthorName == 0) {
            default_tvAuthorName = tvAuthorName.getTextSize();
        }
        if (position_textSize != -1) {
            // setTextSize(float) takes sp, so pixel sizes are divided by scaledDensity: 42 px at
            // density 3 is 14 sp.
            float scale = tvAuthorName.getResources().getDisplayMetrics().scaledDensity;
            float textSize = tvAuthorName.getTextSize();
            if (position_textSize == 0) {

                // Value 0 keeps the same size, turned into sp.
                tvAuthorName.setTextSize(textSize / scale);
            } else if (position_textSize == 1) {
                // Sizes under 10 px get 4 px added before scaling. For example, 9 px becomes 13
                // px, giving about 0.33 sp at density 3 instead of -1 sp.
                if (textSize < 10) {
                    textSize += 4;
                }
                tvAuthorName.setTextSize(textSize / scale - 4);
            } else if (position_textSize == 2) {
                // Value 2 adds 4 sp: 42 px at density 3 becomes 18 sp; a size above 48 px first
                // falls back to default_tvAuthorName.
                if (textSize > 48) {
                    textSize = default_tvAuthorName;
                }
                tvAuthorName.setTextSize(textSize / scale + 4);
            } else {
                // Any value other than 0, 1 or 2 restores the default size.
                tvAuthorName.setTextSize(default_tvAuthorName / scale);
            }
        }

        tvAuthorName.setText(authorDetails);

        return rowView;
    }

    /**
     * Builds the count of authors not shown, N = size - 2, because two author lines are displayed:
     * seven authors give " +5 More Authors". With three or fewer it returns the previous text
     * unchanged.
     */
    private String addMoreCount(ArticleListModel articleListModel) {

        if (articleListModel.getAuthorList().size() > 3) {
            int morecnt = articleListModel.getAuthorList().size() - 2;
            addMoreText = " +" + morecnt + " More Authors";

        }
        return addMoreText;
    }

    @Override
    public int getItemViewType(int position) {
        // Header entries share type 0; each article returns its own position, so article holders
        // are pooled per position.
        if (mSectionArrayList.get(position).isHeader()) {
            return LAYOUT_HEADER;
        } else {
            return position;
        }
    }

    @Override
    public int getItemCount() {
        return mSectionArrayList.size();
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        Log.d("seeee", itemPosition + "......" + mSectionArrayList.get(itemPosition).sectionPosition());
        // Returns the Section's sectionPosition(), which the base class uses to find the header to
        // pin for this item.
        return mSectionArrayList.get(itemPosition).sectionPosition();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever entries are inserted or removed
        // before it.
        return position;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Only delegates to the base method.
        super.setHasStableIds(hasStableIds);
    }

    /**
     * Holds one article row. The download and notes icons follow mPublication, and text sizes
     * follow the TEXTSIZE preference; both are applied when the holder is created, and the
     * download icon is reset to its mPublication variant on each bind. A later
     * preference change reaches only holders created afterwards.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {


        /**
         * Download icon; its tag carries the bound position for the click handler.
         */
        private ImageView iv_download;
        private TextView tv_article_Category;
        private TextView tv_article_brief, tv_article_notes_count;
        private TextView tv_article_date;
        private ImageView iv_unlock;
        private View viewVerticle;
        private LinearLayout ll_ArticleListFragment_authorname;
        private LinearLayout ll_article_list;
        /**
         * Notes icon, shown only for articles found in the saved list.
         */
        private ImageView iv_list;
        private RelativeLayout rl_articleRelatedDetail, rl_notes;
        /**
         * Per-holder default pixel sizes; they start at 0 in every new holder and are captured in
         * the constructor.
         */
        float default_tv_CategorySize = 0, default_tv_briefSize = 0, default_tv_dateSize = 0;

        /**
         * Looks up the row's views, then applies publication icons and text sizes once.
         */
        ItemViewHolder(View itemView) {
            super(itemView);

            tv_article_Category = (TextView) itemView.findViewById(R.id.tv_article_Category);
            iv_unlock = (ImageView) itemView.findViewById(R.id.iv_unlock);
            iv_list = (ImageView) itemView.findViewById(R.id.iv_list);
            iv_download = (ImageView) itemView.findViewById(R.id.iv_download);
            viewVerticle = (View) itemView.findViewById(R.id.viewVerticle);
            tv_article_notes_count = (TextView) itemView.findViewById(R.id.tv_article_notes_count);

            tv_article_brief = (TextView) itemView.findViewById(R.id.tv_article_brief);
            tv_article_date = (TextView) itemView.findViewById(R.id.tv_article_date);
            ll_ArticleListFragment_authorname = (LinearLayout) itemView.findViewById(R.id.ll_ArticleListFragment_authorname);
            ll_article_list = (LinearLayout) itemView.findViewById(R.id.ll_article_list);
            rl_articleRelatedDetail = (RelativeLayout) itemView.findViewById(R.id.rl_articleRelatedDetail);
            rl_notes = (RelativeLayout) itemView.findViewById(R.id.rl_notes);
            // Sets both the download and notes icons for one of the four known publications; other
            // titles keep the layout's drawables.
            if (mPublication != null && !mPublication.equalsIgnoreCase("null") && !mPublication.equalsIgnoreCase("")) {
                if (mPublication.equalsIgnoreCase("Blood")) {
                    iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_blood));
                    iv_list.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_notes_circle_blood));
                } else if (mPublication.equalsIgnoreCase("Blood Advances")) {
                    iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_bloodadvances));
                    iv_list.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_notes_circle_bloodadvances));
                } else if (mPublication.equalsIgnoreCase("The Hematologist")) {
                    iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_hematologist));
                    iv_list.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_notes_circle_hematologist));
                } else if (mPublication.equalsIgnoreCase("ASH Clinical News")) {
                    iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_ashclinicalnews));
                    iv_list.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_notes_circle_ashclinicalnews));
                }
            }

            // -1 means unset and leaves every size as the layout set it.
            int position_textSize = AppPreferences.getAppPreferences(mContext).getInt(appPref.TEXTSIZE, -1);
            // Always true in a new holder, so the layout's sizes are captured before any change.
            if (default_tv_CategorySize == 0) {
                default_tv_CategorySize = tv_article_Category.getTextSize();
                default_tv_briefSize = tv_article_brief.getTextSize();
                default_tv_dateSize = tv_article_date.getTextSize();
            }
            if (position_textSize != -1) {
                float textSizeCategory = tv_article_Category.getTextSize();
                float textSizeArticleName = tv_article_brief.getTextSize();
                float textSizeDate = tv_article_date.getTextSize();
                // Value 0 restores the captured pixel sizes.
                if (position_textSize == 0) {

                    tv_article_Category.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_CategorySize);
                    tv_article_brief.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_briefSize);
                    tv_article_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_dateSize);
                } else if (position_textSize == 1) {
                    // Value 1 takes 4 px off each: a 36 px category becomes 32 px, while a
                    // category under 12 px gets 4 px first, so 10 px stays 10 px.
                    if (textSizeCategory < 12) {
                        textSizeCategory += 4;
                    }
                    tv_article_Category.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeCategory - 4);
                    tv_article_brief.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeArticleName - 4);
                    tv_article_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDate - 4);
                } else if (position_textSize == 2) {
                    // Value 2 adds 4 px to each; a category above 48 px first falls back to its
                    // captured size.
                    if (textSizeCategory > 48) {
                        textSizeCategory = default_tv_CategorySize;
                    }
                    tv_article_Category.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeCategory + 4);
                    tv_article_brief.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeArticleName + 4);
                    tv_article_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDate + 4);

                } else {
                    // Any other value restores the captured sizes.
                    tv_article_Category.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_CategorySize);
                    tv_article_brief.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_briefSize);
                    tv_article_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_dateSize);
                }
            }
        }


    }

    /**
     * Static because it reads no adapter state; it only holds the header text view.
     */
    public static class HeaderViewholder extends RecyclerView.ViewHolder {

        TextView textView;

        HeaderViewholder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.txt_header);
        }
    }

    /**
     * Entry point for fetching and saving an article; without a network it shows a toast and sends
     * no request.
     */
    public void makeAPICallGetArticle(String articleId, ArticleListModel articleListModel_pub) {
        if (CommonFunction.isNetworkAvailable(mContext)) {
            getArticle(articleId, articleListModel_pub);
        } else {
            CommonFunction.showToast(mContext, "No Internet connection!");
        }
    }

    private void getArticle(String articleID, final ArticleListModel articleListModel_pub) {
        // Appends the raw article id to the content endpoint path.
        String mUrl = "https://content-api.example/Content/article/" + articleID;
        // The callback runs once per request and fills resObj on success.
        Communicator.addNewRequestGetUrl(mContext, mUrl, new Communicator.customCallBack() {

            @Override
            public void onCompleted(Exception e, Response<String> result) {
                // An error shows a toast but still falls through; a null result then logs "null"
                // and reaches the final else.
                if (e != null) {
                    CommonFunction.showToast(mContext, "There is some error while processing your request.");
                    e.printStackTrace();
                }
                try {
                    Log.d("Status", "Fetching article :: " + (result == null ? "null" : result.getHeaders().code()));
                    // Only a 200 response saves anything.
                    if (result != null && result.getHeaders().code() == 200) {
                        JSONObject obj = new JSONObject(result.getResult());
                        // The "Response" value is read as a string and parsed again as an object.
                        resObj = new JSONObject(obj.getString("Response"));

                        // Queued before SaveIMG's task: the save task assigns articleModel, which
                        // the image task updates. AsyncTask.execute runs tasks one at a time in
                        // submit order on the default executor.
                        new SaveArticles_DB().execute(articleListModel_pub);

                        // Any "img" substring in the HTML, not only an image tag, starts the image
                        // copy.
                        if (resObj.optString("content").indexOf("img".toLowerCase()) != -1) {
                            SaveIMG(resObj);
                        }
                    } else if (result != null && result.getHeaders().code() == 204) {
                        // A 204 response shows its body text as the toast.
                        CommonFunction.showToast(mContext, result.getResult());
                    } else if (result != null && result.getHeaders().code() == 400) {
                    } else if (result != null && result.getHeaders().code() == 404) {
                        CommonFunction.showToast(mContext, "");
                    } else if (result != null && result.getHeaders().code() == 401) {
                    } else {
                        // Codes not handled above, and a null result, show the generic error
                        // toast; 400 and 401 end without a message.
                        CommonFunction.showToast(mContext, "There is some error while processing your request ");
                    }
                } catch (Exception w) {
                    // A JSON parse failure lands here, and nothing is saved.
                    w.printStackTrace();
                    CommonFunction.showToast(mContext, "There is some error while processing your request ");
                }

            }

        });

    }

    /**
     * Downloads each figure image on a background thread, saves it as a JPEG on external storage,
     * and updates the stored article's HTML to point at the local copies.
     */
    private void SaveIMG(final JSONObject object) {
        class SaveTask extends AsyncTask<Void, Void, Void> {
            Bitmap finalBitmap = null;
            String imgSrc = "";

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    Document document = Jsoup.parse(object.optString("content"));
                    // Figures are the elements with class article-fig; their src attribute is the
                    // image address.
                    Elements media = document.select(".article-fig");

                    String html = object.optString("content");
                    // Store each figure locally and point the article HTML at the saved file
                    for (int i = 0; i < media.size(); i++) {
                        final Element mediaItem = media.get(i);
                        // absUrl resolves src against the document's base URI and gives an empty
                        // string when it can't.
                        imgSrc = mediaItem.select(".article-fig").first().absUrl("src");
                        // A failed download or decode here is outside the inner try, so it ends
                        // the loop and skips the database update below.
                        finalBitmap = BitmapFactory.decodeStream(new URL(imgSrc).openStream());
                        // The file name is the text after the last "/", so two figures with the
                        // same name share one file.
                        String fileName = imgSrc.substring(imgSrc.lastIndexOf("/") + 1);
                        String root = Environment.getExternalStorageDirectory().toString();
                        // Files go under external storage in OpenGL/ASH_img, which is created when
                        // missing.
                        File myDir = new File(root + "/OpenGL");
                        File appDir = new File(myDir + "/" + "ASH_img");
                        if (!appDir.exists()) {
                            appDir.mkdirs();
                        }
                        Random generator = new Random();
                        int n = 10000;
                        n = generator.nextInt(n);
                        File file = new File(appDir, fileName);
                        // An existing file of the same name is deleted first, so re-downloading
                        // overwrites it.
                        if (file.exists()) {
                            file.delete();
                        }
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            // Written at JPEG quality 100 whatever the source format was.
                            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();
                            Uri imageUri = Uri.parse("file://" + file.getAbsolutePath());
                            html = html.replace(imgSrc, imageUri.toString());
                            try {

                                Log.i("ExternalStorage", "-> uri=" + imageUri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Overwrites the HTML of the model that SaveArticles_DB inserted and saves it
                    // with update.
                    articleModel.setHtml(html);
                    DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase()
                            .articleDao()
                            .update(articleModel);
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

        SaveTask st = new SaveTask();
        st.execute();
    }


    /**
     * Turns resObj into an ArticleModel plus its authors and inserts it, showing a progress dialog
     * while it runs.
     */
    class SaveArticles_DB extends AsyncTask<ArticleListModel, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(ArticleListModel... articleListModels) {
            // Replaces the shared articleModel field, which onPostExecute and SaveIMG then read.
            articleModel = new ArticleModel();
            IssueModel issueModel = new IssueModel();

            try {
                // optString gives an empty string for any missing key, so absent fields are stored
                // as empty.
                articleModel.setArticle_id(resObj.optString("id"));
                articleModel.setIssue_id(resObj.optString("issue-id"));
                articleModel.setArticle_title(resObj.optString("article-title"));
                articleModel.setCategory(resObj.optString("category"));
                articleModel.setHtml(resObj.optString("content"));
                articleModel.setPublished_date(resObj.optString("published-date"));
                articleModel.setIssue_title(resObj.optString("issue-title"));
                articleModel.setPublicationId(resObj.optString("publication"));
                articleModel.setWeb_url(resObj.optString("web-url"));
                articleModel.setLocked(resObj.optBoolean("isLocked"));

                // The publication name comes from the tapped row, not from the response.
                articleModel.setPublication_Name(articleListModels[0].getPublication());
                articleModel.setBrandColor(mbrandColor);
                articleModel.setCreatedDate(CommonFunction.getCurrentDate());
                articleModel.setUpdatedDate(CommonFunction.getCurrentDate());
                issueModel.setIssue_title(resObj.optString("issue-title"));
                // A missing "author" array or author name throws; the fields set before that
                // remain, and the insert below still runs.
                JSONArray arrayAuthor = resObj.getJSONArray("author");
                ArrayList<AuthorModel> tempAuthorList = new ArrayList<>();
                // Clears the shared list before refilling it with this article's authors.
                authorModelArrayList.clear();
                for (int i = 0; i < arrayAuthor.length(); i++) {
                    JSONObject jsonObject = arrayAuthor.getJSONObject(i);
                    AuthorModel authorModel = new AuthorModel();
                    // Name is required, Photo is optional and defaults to an empty string.
                    authorModel.setAuthor_name(jsonObject.getString("name"));

                    authorModel.setAuthor_Photo(jsonObject.optString("Photo"));

                    // Degree and affiliation arrays are optional and copied in order.
                    if (jsonObject.has("degree")) {
                        JSONArray arrayDegree = jsonObject.getJSONArray("degree");
                        String[] degreeNames = new String[arrayDegree.length()];
                        ArrayList<String> degreeList = new ArrayList<>();
                        for (int j = 0; j < arrayDegree.length(); j++) {
                            degreeNames[j] = arrayDegree.getString(j);
                            degreeList.add(degreeNames[j]);
                        }
                        authorModel.setAuthorDegreeList(degreeList);
                    }
                    if (jsonObject.has("affil")) {
                        JSONArray arrayAffil = jsonObject.getJSONArray("affil");
                        String[] affilNames = new String[arrayAffil.length()];
                        ArrayList<String> affilList = new ArrayList<>();
                        for (int k = 0; k < arrayAffil.length(); k++) {
                            affilNames[k] = arrayAffil.getString(k);
                            affilList.add(affilNames[k]);
                        }
                        authorModel.setAuthorAffilList(affilList);
                    }
                    tempAuthorList.add(authorModel);
                }
                authorModelArrayList.addAll(tempAuthorList);
                // The model keeps a reference to the shared list, not a copy.
                articleModel.setAuthorModelList(authorModelArrayList);
            } catch (Exception e) {
                CommonFunction.showToast(mContext, "something went wrong");
            }

            // Both branches below insert the model; the size check does not change the result.
            List<ArticleModel> taskList = DatabaseClient
                    .getInstance(mContext.getApplicationContext())
                    .getAppDatabase()
                    .articleDao()
                    .getAll();
            if (taskList.size() > 0) {

                DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase()
                        .articleDao()
                        .insert(articleModel);


            } else {
                DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase()
                        .articleDao()
                        .insert(articleModel);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Titles over 100 characters are cut to their first 99 for analytics: a 150-character
            // title sends 99.
            String shortTitle, tempTitle = articleModel.getArticle_title();
                if (tempTitle.length() > 100) {
                    shortTitle = tempTitle.substring(0, 99);
                    AnalyticsApplication.getInstance().downloadArticle(articleModel.getPublication_Name(), shortTitle, articleModel.getArticle_id(), articleModel.getCategory());
                } else {
                    AnalyticsApplication.getInstance().downloadArticle(articleModel.getPublication_Name(), articleModel.getArticle_title(), articleModel.getArticle_id(), articleModel.getCategory());
                }

            // Dismisses the dialog shown in onPreExecute.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the background work starts.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Downloading...");
            progressDialog.show();

        }
    }


    /**
     * Asks before removing a saved article; the row position and model are carried through for the
     * refresh and the analytics event.
     */
    private void deleteArticlealert(final String article_ID, final int position, final ArticleListModel articleListModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.dlog_msg_delete_title));
        builder.setMessage(mContext.getString(R.string.dlog_msg_delete));
        // Not cancelable, so only the two buttons close it.
        builder.setCancelable(false);
        // The negative button is the one that removes.
        builder.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                AnalyticsApplication.getInstance().deleteArticle(articleListModel.getPublication(), articleListModel.getTitle(), articleListModel.getId(), articleListModel.getCategory());
                // Rebinds the row before the delete starts; deleteArticle refreshes all rows again
                // when the delete finishes.
                notifyItemChanged(position);
                deleteArticle(article_ID);
            }
        });
        // The positive button only closes the dialog.
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Deletes the article row and its notes in the background, then rebinds every row.
     */
    private void deleteArticle(final String id) {
        class DeleteTask extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase()
                        .articleDao()
                        .deleteArticle(id);
                // Notes are removed with the same id, so no orphan notes remain for the article.
                DatabaseClient.getInstance(mContext.getApplicationContext())
                        .getAppDatabase()
                        .articleDao()
                        .deleteArticle_Note(id);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Rebinds all rows; the saved icons still follow
                // NewAndNoteworthyFragment.articleModelArrayList_DB, which this class does not
                // change.
                notifyDataSetChanged();

            }
        }
        DeleteTask st = new DeleteTask();
        st.execute();
    }

    /**
     * A result of 1 from getArticle is treated as already stored. The result passes through the
     * savedCount field, so an exception leaves the previous value in place.
     */
    private void getExistArticleID(final String artID, final int pos, final ArticleListModel articleListModel_publication) {

        // Runs the database lookup off the UI thread and decides what happens next in
        // onPostExecute.
        class getArticleListExist extends AsyncTask<JSONObject, Void, Void> {
            @Override
            protected Void doInBackground(JSONObject... articlelist) {

                try {
                    // Stores the count in savedCount for onPostExecute; a thrown exception keeps
                    // the last value.
                    savedCount = DatabaseClient
                            .getInstance(mContext.getApplicationContext())
                            .getAppDatabase()
                            .articleDao()
                            .getArticle(artID);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Already saved: offer removal; otherwise check the download limit first
                if (savedCount == 1) {
                    deleteArticlealert(artID, pos, articleListModel_publication);
                } else {
                    // Reads the publication id from the list entry at the tagged position and
                    // passes the callback and position along.
                    CommonFunction.checkArticlesCountLimit(mContext, mSectionArrayList.get(pos).getArticleListModel().getPublicationId(), checkArticlesLimitInter, pos, null, null, null);
                }

            }
        }
        getArticleListExist st = new getArticleListExist();
        st.execute();
    }

    /**
     * Counts the notes stored for an article in the background and shows or hides the row's notes
     * area when the count arrives.
     */
    private void getNotes(final String articleID, final ItemViewHolder listViewHolder) {
        class getNoteCount_DB extends AsyncTask<JSONObject, Void, Void> {
            /**
             * Stays 0 when the query throws, which hides the notes area.
             */
            int noteCount_DB = 0;

            @Override
            protected Void doInBackground(JSONObject... articlelist) {
                try {
                    noteCount_DB = DatabaseClient.getInstance(mContext.getApplicationContext())
                            .getAppDatabase().dao_notes().getNotesCount(articleID);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A count above zero shows the notes area and the number; zero hides both.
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
        getNoteCount_DB mask1 = new getNoteCount_DB();
        mask1.execute();
    }


}
