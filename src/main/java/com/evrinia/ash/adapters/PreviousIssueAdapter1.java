/*
 * Lists journal issues in a RecyclerView. Each row shows a title, a Picasso-loaded cover, a
 * current-issue badge and a download toggle, and tapping the row opens the issue in
 * IssueFragments. Tapping the toggle counts the issue in the local database. A stored issue is
 * offered for removal; otherwise its issueinfo JSON is fetched, its article ids are collected and
 * CommonFunction.checkIssueCountLimit gets the ids, the row position and the CheckIssueLimit
 * callback. callDownload then fetches each article in CommonFunction.tempArrayList, and
 * SaveArticles_DB_allIssue stores the article, its figures and an issue row built from
 * issuejsonObj before calling delegate.processFinish. Those steps share the fields issuejsonObj,
 * position, savedCount and the author list, so an issue's issueinfo reply must arrive before the
 * article saves that read it.
 */
package com.evrinia.ash.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.evrinia.ash.Fragments.ArticleLandingFragment;
import com.evrinia.ash.Fragments.IssueFragments;
import com.evrinia.ash.Fragments.PreviousIssueFragment;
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
import com.evrinia.ash.helper.AsyncResponse;
import com.evrinia.ash.helper.CheckIssueLimit;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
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

public class PreviousIssueAdapter1 extends RecyclerView.Adapter<PreviousIssueAdapter1.PreviousIssueViewHolder> {
    private Activity activityContext;
    private Context mContext;
    /**
     * The rows shown. getItemCount and every position lookup read it, and deleteIssue flips
     * download flags on its elements in place, so the caller's list sees those changes.
     */
    private ArrayList<CurrentIssueModel> mPreviousIssueArrList;
    private int mPage = -1, rowLayout;
    /**
     * mbrandColor goes to Color.parseColor on every bind, so it must hold a colour string such as
     * "#RRGGBB"; the empty default would make parseColor throw.
     */
    private String columnId = "", mPublication = "", mbrandColor = "", mJournalId = "";
    private ArrayList<AuthorModel> authorModelArrayList;
    /**
     * Article ids of the most recently fetched issue, one ArticleModel per id, filled in step with
     * articleIssueArrayList.
     */
    public ArrayList<ArticleModel> arrayListID = new ArrayList<>();
    private List<ArticleModel> taskList;
    private JSONObject resObj;
    private ArrayList<ArticleModel> arrayArticleList = new ArrayList<>();
    /**
     * Preferences holder. The holder constructor reads the TEXTSIZE key through it to scale row
     * titles.
     */
    private AppPreferences appPref;
    private RecyclerView mRv_previousIssue;
    private EventListener eventListener;
    /**
     * Response object of the latest issueinfo reply. SaveArticles_DB_allIssue builds the stored
     * issue row from it, so it has to be set before any article save for that issue runs.
     */
    private JSONObject issuejsonObj;
    private ArrayList<IssueModel> issueModelArrayList_DB = new ArrayList<>();
    private String IssueID = "";
    private ArrayList<IssueModel> issueModelArrayList;
    private boolean isSaved = false;
    /**
     * Title text size in pixels, captured from the first holder built while a size preference
     * exists. It is shared by all holders, and 0 means not yet captured.
     */
    private float defaultSize = 0;
    /**
     * Count of stored rows for the issue last checked by getExistIssueID. It keeps its previous
     * value if the query throws.
     */
    private int savedCount = 0;
    private CheckIssueLimit checkIssueLimitinter;
    /**
     * Article ids as ArticleListModel entries; this is the list handed to checkIssueCountLimit.
     */
    private ArrayList<ArticleListModel> articleIssueArrayList = new ArrayList<>();
    /**
     * Row index of the last tapped download icon. getExistIssueID sets it, and it is passed to
     * checkIssueCountLimit when that issue's article list arrives.
     */
    private int position = 0;
    /**
     * Must be assigned before any article request finishes, because SaveArticles_DB_allIssue and a
     * request that saves nothing call it unconditionally.
     */
    public AsyncResponse delegate = null;
    private List<IssueModel> dBList;
    /**
     * Shared by all getExistIssueID calls. Each call creates a new dialog and dismisses it when
     * its count query ends.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Callback used for paging. onBindViewHolder calls onEvent with an empty string when the last
     * row is bound.
     */
    public interface EventListener {
        void onEvent(String error);
    }

    /**
     * Keeps references to the row list, the RecyclerView and both callbacks. setHasStableIds is
     * switched on here, before the adapter can have observers, as RecyclerView requires.
     * onCreateViewHolder inflates R.layout.all_issues_row whatever rowLayout holds.
     */
    public PreviousIssueAdapter1(Context context, int rowLayout, ArrayList<CurrentIssueModel> mPreviousIssueArrList, String mPublication, String mbrandcolor,
                                 String mJournalId, EventListener eventListener, int page, RecyclerView mRv_previousIssue, Activity activityContext, CheckIssueLimit checkIssueLimitinter) {
        this.activityContext = activityContext;
        this.mContext = context;
        this.mPreviousIssueArrList = mPreviousIssueArrList;
        this.mbrandColor = mbrandcolor;
        this.rowLayout = rowLayout;
        this.mPublication = mPublication;
        this.mPage = page;
        this.mJournalId = mJournalId;
        this.mRv_previousIssue = mRv_previousIssue;
        this.eventListener = eventListener;
        authorModelArrayList = new ArrayList<>();
        appPref = AppPreferences.getAppPreferences(mContext);
        this.checkIssueLimitinter = checkIssueLimitinter;
        this.position = position;
        issueModelArrayList = new ArrayList<>();
        setHasStableIds(true);
    }

    @Override
    public PreviousIssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is half the RecyclerView's current height, so two rows fill it: a 1200 px list
        // gives 600 px rows. The list must already be laid out, since getHeight returns 0 before
        // layout.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_issues_row, parent, false);
        ViewGroup.LayoutParams layoutParams = layoutView.getLayoutParams();
        layoutParams.height = mRv_previousIssue.getHeight() / 2;
        layoutView.setLayoutParams(layoutParams);
        return new PreviousIssueViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final PreviousIssueViewHolder holder, int position) {
        final CurrentIssueModel currentIssueModel = mPreviousIssueArrList.get(position);
        holder.tv_PageRangeLeft.setText(currentIssueModel.getIssue_title());
        // The download icon is set later, from a database count for this issue. Each position has
        // its own view type, so the holder receiving the result still shows the same row.
        getDownloadedissue(currentIssueModel.getIssue_Id(), holder, holder.iv_download);

        String webUrlIssue = "";
        // Spaces in the thumbnail URL are escaped before Picasso loads it; the splash drawable
        // shows while loading and on failure.
        webUrlIssue = CommonFunction.escapeSpaceinURL(currentIssueModel.getThumbnail());
        Picasso.get()
                .load(webUrlIssue)
                .placeholder(R.drawable.splash)
                .error(R.drawable.splash)
                .into(holder.iv_issueLeft);


        // INVISIBLE keeps the badge's space, so current and other rows lay out the same way.
        if (currentIssueModel.isCurrent()) {
            holder.tv_current_issue.setVisibility(View.VISIBLE);
        } else {
            holder.tv_current_issue.setVisibility(View.INVISIBLE);
        }

        // A malformed brand colour throws here, so a bad value fails on the first bind rather than
        // silently.
        holder.tv_PageRangeLeft.setTextColor(Color.parseColor(mbrandColor));

        // The whole row opens the issue; the download icon has its own listener below.
        holder.ll_issues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addClick(currentIssueModel);
            }
        });


        // The row position is stored as the icon's tag and read back on click, so the handler gets
        // the index this holder was bound to.
        holder.iv_download.setTag(position);

        holder.iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int mPosition = (int) view.getTag();
                String issueID = currentIssueModel.getIssue_Id();
                // getExistIssueID decides between removing a stored issue and starting a download,
                // based on the database count.
                getExistIssueID(issueID, mPosition, holder.iv_download);
            }
        });

        // Request the next page once the last row is bound
        if (position != 0) {
            // Paging runs only when the listener is PreviousIssueFragment. With one row, position
            // 0 never triggers it. For ten rows, binding position 9 while isLastPage is false
            // fires onEvent(""), and binding it again before the list grows fires it again.
            if (eventListener instanceof PreviousIssueFragment) {
                if ((position + 1) == mPreviousIssueArrList.size() && !PreviousIssueFragment.isLastPage) {
                    eventListener.onEvent("");
                }
            }
        }
    }

    /**
     * Opens the tapped issue as an IssueFragments page with BrowseByIssue true and the journal,
     * publication and brand colour next to the issue id. Any activity other than ArticleActivity
     * is cast to MainActivity, so the adapter must be built with one of those two.
     */
    private void addClick(CurrentIssueModel data) {
        Bundle bundle = new Bundle();
        bundle.putString("journalId", mJournalId);
        bundle.putString("publication", mPublication);
        bundle.putString("current_Issue_Id", data.getIssue_Id());
        bundle.putString("brand_color", mbrandColor);
        bundle.putBoolean("BrowseByIssue", true);

        IssueFragments issue = new IssueFragments();
        issue.setArguments(bundle);
        if (activityContext instanceof ArticleActivity) {
            ((ArticleActivity) activityContext).addFragment(issue);
        } else {
            ((MainActivity) activityContext).addFragment(issue);
        }
    }

    @Override
    public int getItemCount() {
        return mPreviousIssueArrList.size();

    }

    /**
     * Makes the same issueinfo request and parsing as GetArticleID, then runs the limit check. The
     * ids are appended to arrayListID and articleIssueArrayList without clearing them first.
     */
    private void calculateFreeSpace(final String issue_ID, final ImageView imageView_downlaod) {
        String IssueURL = "https://journal-api.example/Content/issueinfo/" + issue_ID;
        Communicator.addNewRequestGetUrlFORcCalculating_space(mContext, IssueURL,
                new Communicator.customCallBack() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        if (result != null) {
                            // Only a 200 reply is parsed. 400, 404 and other codes are dropped
                            // with nothing shown, and a JSON error is only printed.
                            if (result.getHeaders().code() == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result.getResult());
                                    issuejsonObj = jsonObject.optJSONObject("Response");
                                    // getJSONArray throws when "articles" is missing, which skips
                                    // the limit check below.
                                    JSONArray jsonArray = issuejsonObj.getJSONArray("articles");

                                    for (int i = 0; i <= jsonArray.length() - 1; i++) {
                                        ArticleModel articleModel = new ArticleModel();
                                        ArticleListModel articleListModel = new ArticleListModel();
                                        JSONObject articleObject = jsonArray.optJSONObject(i);
                                        String article_id = articleObject.optString("id");
                                        articleModel.setArticle_id(article_id);
                                        articleListModel.setId(article_id);

                                        arrayListID.add(articleModel);
                                        articleIssueArrayList.add(articleListModel);
                                    }

                                    // The position passed is the field saved by getExistIssueID,
                                    // not a value from this request.
                                    CommonFunction.checkIssueCountLimit(mContext, issue_ID, mPublication, mJournalId, articleIssueArrayList, checkIssueLimitinter, position, imageView_downlaod);


                                } catch (Exception error) {
                                    error.printStackTrace();
                                }
                            } else if ((result != null && result.getHeaders().code() == 400) || (result != null && result.getHeaders().code() == 404)) {
                            } else if (result != null) {
                                int statusCode = result.getHeaders().code();
                            }
                        }
                    }

                });
    }

    /**
     * Starts one article request per id in CommonFunction.tempArrayList; an empty list starts
     * nothing. The requests finish independently, so delegate.processFinish is called per
     * completed request, in whatever order they return.
     */
    public void callDownload() {

        for (int i = 0; i < CommonFunction.tempArrayList.size(); i++) {
            makeCallAPIgetARticle(CommonFunction.tempArrayList.get(i).getId());
        }
    }

    public void makeCallAPIgetARticle(final String article_ID) {
        // The task only queues the request. doInBackground returns as soon as Communicator has it,
        // and the real work happens in the callback.
        class GetArticle extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... params) {
                String REST_URL_ARTICLES = "https://journal-api.example/Content/article/" + article_ID;
                Communicator.addNewRequestGetUrlFORSAVE_DB(mContext, REST_URL_ARTICLES,
                        new Communicator.customCallBack() {
                            @Override
                            public void onCompleted(Exception e, Response<String> result) {
                                // saveStarted gives each completed request a single processFinish.
                                // The save task calls it after storing, and this callback calls it
                                // for every other outcome: an error, a null result, a non-200 code
                                // or bad JSON.
                                boolean saveStarted = false;
                                if (e != null) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (result != null && result.getHeaders().code() == 200) {
                                        JSONObject jsonObject = new JSONObject(result.getResult());
                                        // The "Response" member is read as text and parsed again.
                                        // resObj keeps the most recently received article.
                                        resObj = new JSONObject(jsonObject.getString("Response"));
                                        // Saving runs on another task, so processFinish for this
                                        // request comes from its onPostExecute, not from here.
                                        new SaveArticles_DB_allIssue().execute(resObj);
                                        saveStarted = true;
                                    } else if ((result != null && result.getHeaders().code() == 400) || (result != null && result.getHeaders().code() == 404)) {
                                    } else if (result != null) {
                                        int statusCode = result.getHeaders().code();
                                    }

                                } catch (Exception error) {
                                    error.printStackTrace();
                                    // A parse error shows a toast and still reports completion
                                    // below.
                                    CommonFunction.showToast(mContext, "There is some error while processing your request ");
                                }
                                if (!saveStarted) {
                                    delegate.processFinish();
                                }
                            }
                        });

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }
        new GetArticle().execute();
    }

    /**
     * Stores one article from its JSON, plus an issue row built from issuejsonObj, saving the
     * article's figures to external storage first. Tasks started with execute share AsyncTask's
     * serial executor, so these saves run one after another.
     */
    class SaveArticles_DB_allIssue extends AsyncTask<JSONObject, Integer, Void> {

        @Override
        protected Void doInBackground(JSONObject... jsonObjects) {

            JSONObject jsonObject = jsonObjects[0];
            ArticleModel articleModel = new ArticleModel();
            ArticleListModel articleListModel = new ArticleListModel();
            IssueModel issueModel = new IssueModel();
            try {
                // optString and optBoolean yield "" or false for missing keys, so absent article
                // fields become empty values instead of failing.
                articleModel.setArticle_id(jsonObject.optString("id"));
                articleModel.setIssue_id(jsonObject.optString("issue-id"));
                articleModel.setArticle_title(jsonObject.optString("article-title"));
                articleModel.setCategory(jsonObject.optString("category"));
                articleModel.setHtml(jsonObject.optString("content"));
                articleModel.setLocked(jsonObject.optBoolean("isLocked"));
                articleModel.setWeb_url(jsonObject.optString("web-url"));
                articleModel.setPublished_date(jsonObject.optString("published-date"));
                articleModel.setPublicationId(jsonObject.optString("publication"));
                articleModel.setPublication_Name(mPublication);
                articleModel.setBrandColor(mbrandColor);
                articleModel.setCreatedDate(CommonFunction.getCurrentDate());
                articleModel.setUpdatedDate(CommonFunction.getCurrentDate());

                // Save article figures to local storage and point the HTML at the saved files
                if (jsonObject.optString("content").indexOf("img".toLowerCase()) != -1) {
                    try {

                        Document doc = Jsoup.parse(jsonObject.optString("content"));

                        Elements img = doc.select(".article-fig");

                        for (int i = 0; i < img.size(); i++) {
                            Element el = img.get(i);
                            Elements coverElements = el.select(".article-fig");
                            // Jsoup's select on an element includes the element itself, so first()
                            // is el and its src is resolved. Content is parsed with no base URI,
                            // so a relative src resolves to "", and new URL("") then throws.
                            String image = coverElements.first().absUrl("src");
                            Log.d("", "" + image);
                            // Opening and decoding the image sit in the outer try. One unreachable
                            // image therefore ends the loop, and later figures keep their remote
                            // URLs; only writing the file is guarded per image.
                            InputStream in = new URL(image).openStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(in);

                            // Files go to OpenGL/ASH_img under the external storage root, which
                            // needs storage write access on the device.
                            String root = Environment.getExternalStorageDirectory().toString();
                            File myDir = new File(root + "/OpenGL");
                            File myDirImages = new File(myDir + "/ASH_img");
                            if (!myDirImages.exists()) {
                                myDirImages.mkdirs();
                            }

                            // File names run from ASH-0.jpg to ASH-9999.jpg. When that name is
                            // already taken, a fresh unique file with the same prefix is used.
                            Random generator = new Random();
                            int n = 10000;
                            n = generator.nextInt(n);
                            String fname = "ASH-" + n + ".jpg";
                            File imagesToDownload = new File(myDirImages, fname);
                            if (imagesToDownload.exists()) {
                                // createTempFile picks a name not already in the folder, so an
                                // existing figure is never overwritten.
                                imagesToDownload = File.createTempFile("ASH-", ".jpg", myDirImages);
                            }
                            try {

                                FileOutputStream out = new FileOutputStream(imagesToDownload);
                                // Saved as JPEG at quality 90, whatever format the source image
                                // had.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                out.flush();
                                out.close();
                                String url = "file://" + imagesToDownload.getAbsolutePath();
                                String htmlcotent = articleModel.getHtml().replace(image, url);
                                articleModel.setHtml(htmlcotent);
                            } catch (Exception e) {
                                Log.d("", "" + e);
                            }
                        }
                    } catch (Exception e) {
                        Log.d("", "" + e);
                    }
                }

                // The issue row comes from the latest issueinfo reply, not from this article's
                // issue-id. If issuejsonObj is null, the exception lands in the catch below.
                issueModel.setIssue_title(issuejsonObj.optString("issue-title"));
                issueModel.setIssue_id(issuejsonObj.optString("id"));
                issueModel.setPubDate(issuejsonObj.optString("published-date"));
                issueModel.setImg_path(issuejsonObj.optString("thumbnail"));
                issueModel.setPublicationName(mPublication);
                issueModel.setDownloaded(true);

                // getJSONArray and getString throw when "author" or an author "name" is missing,
                // which skips the rest of this block.
                JSONArray authorarray = jsonObject.getJSONArray("author");
                ArrayList<AuthorModel> authorTemModelArrayList = new ArrayList<>();
                // Authors are gathered in a temporary list first. If one fails, the shared list
                // stays empty and setAuthorModelList is never reached.
                authorModelArrayList.clear();

                for (int i = 0; i < authorarray.length(); i++) {
                    JSONObject authorObject = authorarray.getJSONObject(i);

                    AuthorModel authorModel = new AuthorModel();

                    authorModel.setAuthor_name(authorObject.getString("name"));
                    authorModel.setAuthor_Photo(authorObject.optString("Photo"));
                    // "degree" and "affil" are optional string arrays, copied in order into new
                    // lists.
                    if (authorObject.has("degree")) {
                        JSONArray jsonArray2 = authorObject.getJSONArray("degree");
                        String[] str = new String[jsonArray2.length()];
                        ArrayList<String> stringArrayList_d = new ArrayList<String>();
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            str[j] = jsonArray2.getString(j);
                            stringArrayList_d.add(str[j]);
                        }
                        authorModel.setAuthorDegreeList(stringArrayList_d);
                    }

                    if (authorObject.has("affil")) {
                        JSONArray jsonArray2 = authorObject.getJSONArray("affil");
                        String[] str = new String[jsonArray2.length()];
                        ArrayList<String> stringArrayList_d = new ArrayList<String>();
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            str[j] = jsonArray2.getString(j);
                            stringArrayList_d.add(str[j]);
                        }
                        authorModel.setAuthorAffilList(stringArrayList_d);
                    }
                    authorTemModelArrayList.add(authorModel);
                }

                authorModelArrayList.addAll(authorTemModelArrayList);
                articleModel.setAuthorModelList(authorModelArrayList);
            } catch (Exception e) {
                // Fields set before an exception are kept, and both rows below are inserted even
                // after a failure.
                CommonFunction.showToast(mContext, "something went wrong");
            }
            // Each save inserts an issue row as well. An issue with ten articles performs ten
            // issue inserts built from the same issuejsonObj.
            DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase()
                    .articleDao()
                    .insert(articleModel);

            DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase()
                    .dao_issue()
                    .insert(issueModel);

            try {
                // Holds the worker for one second before onPostExecute. With the serial executor,
                // ten articles take at least ten seconds to finish saving.
                Thread.sleep(1000);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This reloads every stored article into arrayArticleList. delegate must be set
            // before the first save completes, or this line throws.
            new GetArticle().execute();
            // The static flag is set before reporting, so it is already true when processFinish
            // runs.
            ArticleLandingFragment.isfromSaevd = true;
            delegate.processFinish();
        }
    }

    /**
     * Confirmation before removing a stored issue; its first argument receives the issue id from
     * getExistIssueID. The removal sits on the negative button labelled "Remove", and "No" is the
     * positive button that only closes the dialog. Back and outside taps cannot dismiss it.
     */
    private void deleteIssuealert(String article_ID, int possition, String Issue_title) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        // set title
        alertDialogBuilder.setTitle(mContext.getString(R.string.dlog_msg_delete_title));

        // set dialog message
        alertDialogBuilder.setMessage(mContext.getString(R.string.dlog_msg_delete));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Removal order: the issue's articles and their notes, an analytics event with the
                // title passed twice, a redraw of the row, then the issue row and download flags.
                // Both delete tasks share the serial executor, so articles go before the issue
                // row.
                deleteArticle_withIssue(article_ID, possition);
                AnalyticsApplication.getInstance().deleteIssue(mPublication, Issue_title, Issue_title);

                notifyItemChanged(possition);
                deleteIssue(article_ID, possition);
            }
        });

        alertDialogBuilder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // just close the dialog box and do nothing
                dialog.cancel();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Removes the notes of one article id on a worker thread.
     */
    private void deleteArticleNote(String articleid) {

        class DeleteTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase()
                        .articleDao()
                        .deleteArticle_Note(articleid);
                return null;

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }
        new DeleteTask().execute();
    }

    /**
     * Removes the notes of every stored article of issueId, then those articles. position is not
     * used.
     */
    private void deleteArticle_withIssue(final String issueId, final int position) {


        class DeleteTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                // Notes are deleted per article while the articles still exist, because
                // getAllIssueWithArticle needs them to list the ids. Deleting the articles first
                // would leave no ids to look up.
                for (ArticleModel article : DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase()
                        .articleDao()
                        .getAllIssueWithArticle(issueId)) {
                    DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase()
                            .articleDao()
                            .deleteArticle_Note(article.getArticle_id());
                }
                DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase()
                        .articleDao()
                        .deleteissue(issueId);
                return null;

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Redraws every row once the articles and notes are gone.
                notifyDataSetChanged();
            }
        }
        new DeleteTask().execute();
    }

    /**
     * Loads every stored article on a worker thread and copies them into arrayArticleList on the
     * main thread.
     */
    class GetArticle extends AsyncTask<Void, Void, List<ArticleModel>> {

        @Override
        protected List<ArticleModel> doInBackground(Void... voids) {


            taskList = DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase()
                    .articleDao()
                    .getAll();

            return taskList;
        }


        @Override
        protected void onPostExecute(List<ArticleModel> tasks) {
            super.onPostExecute(tasks);
            // new ArrayList copies the DAO result, so later changes to arrayArticleList leave
            // taskList unchanged.
            arrayArticleList = new ArrayList<>(taskList);
            Log.d("arrayArticleList", "'" + String.valueOf(arrayArticleList));
        }
    }

    /**
     * Deletes the stored issue row on a worker thread, then fixes download flags in
     * mPreviousIssueArrList and the static PreviousIssueFragment.issueModelArrayList_DB on the
     * main thread before redrawing.
     */
    private void deleteIssue(final String issueId, final int position) {

        class DeleteTask extends AsyncTask<Void, Void, Void> {


            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase()
                        .dao_issue()
                        .deleteIssue(issueId);
                return null;

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (PreviousIssueFragment.issueModelArrayList_DB != null && PreviousIssueFragment.issueModelArrayList_DB.size() > 0) {
                    for (int i = 0; i < PreviousIssueFragment.issueModelArrayList_DB.size(); i++) {
                        IssueID = PreviousIssueFragment.issueModelArrayList_DB.get(i).getIssue_id();
                        // position must still index the row the delete started from, and ids match
                        // case-insensitively. A match is removed from the static list and its row
                        // is marked not downloaded.
                        if (IssueID.equalsIgnoreCase(mPreviousIssueArrList.get(position).getIssue_Id())) {
                            PreviousIssueFragment.issueModelArrayList_DB.remove(i);
                            mPreviousIssueArrList.get(position).setDownload(false);
                        }
                    }
                }

                // This second pass marks every row whose id is still in the stored-issue list as
                // downloaded, so flags follow the snapshot PreviousIssueFragment holds.
                for (int i = 0; i < PreviousIssueFragment.issueModelArrayList_DB.size(); i++) {
                    for (int j = 0; j < mPreviousIssueArrList.size(); j++) {
                        if (PreviousIssueFragment.issueModelArrayList_DB.get(i).getIssue_id().equals(mPreviousIssueArrList.get(j).getIssue_Id())) {
                            mPreviousIssueArrList.get(j).setDownload(true);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }
        new DeleteTask().execute();
    }

    /**
     * Ids equal positions, so an id stays tied to a row only while no rows are inserted or removed
     * before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder at the same
        // position. onCreateViewHolder, and with it the holder setup below, therefore runs once
        // per row shown.
        return position;
    }

    public class PreviousIssueViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeLayout;
        private LinearLayout ll_issues;
        private ImageView iv_issueLeft;
        private TextView tv_current_issue, tv_PageRangeLeft;
        private View viewVerticle;
        private boolean viewAdded = false;
        private ImageView iv_download;


        public PreviousIssueViewHolder(View itemView) {
            super(itemView);
            ll_issues = (LinearLayout) itemView.findViewById(R.id.ll_issues);
            iv_issueLeft = (ImageView) itemView.findViewById(R.id.iv_issueLeft);
            tv_current_issue = (TextView) itemView.findViewById(R.id.tv_current_issue);
            tv_PageRangeLeft = (TextView) itemView.findViewById(R.id.tv_PageRangeLeft);
            iv_download = itemView.findViewById(R.id.iv_download);

            // The icon depends on the publication name. A name other than the four listed keeps
            // the layout's own icon, and a null, "null" or empty name hides and disables the
            // button.
            if (mPublication != null && !mPublication.equalsIgnoreCase("null") && !mPublication.equalsIgnoreCase("")) {

                if (mPublication.equalsIgnoreCase("Blood")) {
                    iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_blood));
                    iv_download.setVisibility(View.VISIBLE);
                }

                if (mPublication.equalsIgnoreCase("Blood Advances")) {
                    iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_bloodadvances));
                    iv_download.setVisibility(View.VISIBLE);
                }

                if (mPublication.equalsIgnoreCase("The Hematologist")) {
                    iv_download.setVisibility(View.VISIBLE);
                    iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_hematologist));
                }

                if (mPublication.equalsIgnoreCase("ASH Clinical News")) {
                    iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_ashclinicalnews));
                    iv_download.setVisibility(View.VISIBLE);
                }
            } else {
                iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_blood));
                iv_download.setEnabled(false);
                iv_download.setVisibility(View.GONE);
            }

            // A stored value of -1 means no size preference, and the title keeps its layout size.
            int mSize = AppPreferences.getAppPreferences(mContext).getInt(appPref.TEXTSIZE, -1);
            if (mSize != -1) {
                // Remember the original text size the first time a size preference is applied
                if (defaultSize == 0) {
                    defaultSize = tv_PageRangeLeft.getTextSize();
                }
                // The holder is built right after inflation, so curSize is the layout's own title
                // size in pixels.
                float curSize = tv_PageRangeLeft.getTextSize();
                float scale = tv_PageRangeLeft.getResources().getDisplayMetrics().scaledDensity;
                // getTextSize returns pixels, while setTextSize(float) takes sp. For a 42 px
                // title at density 3: 0 gives 14, 1 gives 42/3 - 4 = 10, 2 gives 42/3 + 4 = 18, and any other
                // value gives 14.
                if (mSize == 0) {
                    tv_PageRangeLeft.setTextSize(defaultSize / scale);
                } else if (mSize == 1) {
                    // The 12 px check only raises defaultSize for later holders; this row scales
                    // from curSize. A 10 px capture becomes 14 px.
                    if (defaultSize < 12) {
                        defaultSize = defaultSize + 4;
                    }
                    tv_PageRangeLeft.setTextSize((curSize / scale) - 4);
                } else if (mSize == 2) {
                    // Sizes above 48 px fall back to defaultSize before 4 sp are added. For a 60
                    // px title at density 3 with defaultSize 42 px, the result is 18 sp rather
                    // than 24.
                    curSize = (curSize > 48) ? defaultSize : curSize;
                    tv_PageRangeLeft.setTextSize((curSize / scale) + 4);
                } else {
                    tv_PageRangeLeft.setTextSize(defaultSize / scale);
                }
            }
        }
    }

    /**
     * Downloads every article-fig image of htmlContent into OpenGL/ASH_img on a worker thread. The
     * stored article is updated after each image is written.
     */
    private void SaveIMG(final String htmlContent, final ArticleModel articleModel) {
        class SaveIMG extends AsyncTask<Void, Void, Void> {
            Bitmap finalBitmap = null;

            @Override
            protected Void doInBackground(Void... voids) {

                try {

                    Document doc = Jsoup.parse(htmlContent);

                    Elements img = doc.select(".article-fig");

                    for (int i = 0; i < img.size(); i++) {
                        Element el = img.get(i);
                        Elements coverElements = el.select(".article-fig");
                        String image = coverElements.first().absUrl("src");
                        Log.d("", "" + image);
                        InputStream in = new URL(image).openStream();
                        finalBitmap = BitmapFactory.decodeStream(in);

                        String root = Environment.getExternalStorageDirectory().toString();
                        File myDir = new File(root + "/OpenGL");
                        File myDirImages = new File(myDir + "/ASH_img");
                        if (!myDirImages.exists()) {
                            myDirImages.mkdirs();
                        }

                        // Same naming as in SaveArticles_DB_allIssue: ASH-n.jpg with n from 0 to
                        // 9999, or a fresh temp file with that prefix when the name is taken.
                        Random generator = new Random();
                        int n = 10000;
                        n = generator.nextInt(n);
                        String fname = "ASH-" + n + ".jpg";
                        File imagesToDownload = new File(myDirImages, fname);
                        if (imagesToDownload.exists()) {
                            imagesToDownload = File.createTempFile("ASH-", ".jpg", myDirImages);
                        }
                        try {

                            FileOutputStream out = new FileOutputStream(imagesToDownload);
                            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                            out.close();
                            String url = "file://" + imagesToDownload.getAbsolutePath();
                            String htmlcotent = htmlContent.replace(image, url);
                            articleModel.setHtml(htmlcotent);

                            DatabaseClient.getInstance(mContext.getApplicationContext()).getAppDatabase()
                                    .articleDao()
                                    .update(articleModel);

                        } catch (Exception e) {
                            Log.d("", "" + e);
                        }
                    }
                } catch (Exception e) {
                    Log.d("", "" + e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }
        new SaveIMG().execute();
    }

    /**
     * Starts the download toggle. It counts stored rows for the issue id artID off the main thread
     * behind a non-cancelable progress dialog, then either offers removal or starts a download on
     * the main thread.
     */
    private void getExistIssueID(final String artID, final int position, final ImageView imageView_download) {

        // Set before the task starts, so GetArticleID and checkIssueCountLimit find it once the
        // issue info arrives.
        this.position = position;

        class getArticleListExist extends AsyncTask<JSONObject, Void, Void> {
            @Override
            protected Void doInBackground(JSONObject... JSons) {
                try {
                    savedCount = DatabaseClient
                            .getInstance(mContext.getApplicationContext())
                            .getAppDatabase().dao_issue()
                            .getissueExistDB(artID);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = new ProgressDialog(mContext);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressDialog.dismiss();

                // Exactly one stored row means downloaded. 0 or any other count takes the download
                // path. The removal dialog reads the id and title from the row at position.
                if (savedCount == 1) {
                    deleteIssuealert(mPreviousIssueArrList.get(position).getIssue_Id(), position, mPreviousIssueArrList.get(position).getIssue_title());
                } else {
                    // Without a network only a warning dialog is shown. Blood and Blood Advances
                    // ask for confirmation first; other publications fetch straight away.
                    if(CommonFunction.isNetworkAvailable(mContext)) {


                        if (mPublication.equalsIgnoreCase("Blood") || (mPublication.equalsIgnoreCase("Blood Advances"))) {
                            callArticlesDialog_issue(artID, imageView_download);

                        } else {
                            new GetArticleID().execute(artID, imageView_download);
                        }
                    }
                    else
                    {
                        CommonFunction.alertDialog(mContext, "Warning!", "No Internet connection!");
                    }
                }
            }
        }
        new getArticleListExist().execute();
    }


    /**
     * Fetches issueinfo for an issue id and hands its article ids to checkIssueCountLimit. params
     * must be the issue id and then the ImageView, in that order; they are cast without checks.
     */
    class GetArticleID extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            final String issueId = (String) params[0];
            final ImageView imageView_downlaod = (ImageView) params[1];
            String REST_URL_ISSUE = "https://journal-api.example/Content/issueinfo/" + issueId;
            Communicator.addNewRequestGetUrlFORSAVE_DB(mContext, REST_URL_ISSUE,
                    new Communicator.customCallBack() {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            if (result != null) {
                                if (result.getHeaders().code() == 200) {

                                    // The lists are cleared only on a 200 reply, so a failed
                                    // request leaves the previous issue's ids in place.
                                    arrayListID.clear();
                                    articleIssueArrayList.clear();

                                    try {
                                        JSONObject jsonObject = new JSONObject(result.getResult());
                                        // issuejsonObj is replaced here and read later by every
                                        // article save. Starting another issue's download before
                                        // those saves finish changes the issue row they write.
                                        issuejsonObj = jsonObject.optJSONObject("Response");
                                        JSONArray jsonArray = issuejsonObj.getJSONArray("articles");

                                        for (int i = 0; i <= jsonArray.length() - 1; i++) {
                                            ArticleModel articleModel = new ArticleModel();
                                            ArticleListModel articleListModel = new ArticleListModel();
                                            JSONObject articleObject = jsonArray.optJSONObject(i);
                                            String article_id = articleObject.optString("id");
                                            articleModel.setArticle_id(article_id);
                                            articleListModel.setId(article_id);
                                            arrayListID.add(articleModel);
                                            articleIssueArrayList.add(articleListModel);
                                        }
                                        // The field position is used, so the limit check refers to
                                        // the row last tapped in getExistIssueID.
                                        CommonFunction.checkIssueCountLimit(mContext, issueId, mPublication, mJournalId, articleIssueArrayList, checkIssueLimitinter, position, imageView_downlaod);

                                    } catch (Exception error) {
                                        error.printStackTrace();
                                    }
                                } else if ((result != null && result.getHeaders().code() == 400) || (result != null && result.getHeaders().code() == 404)) {
                                } else if (result != null) {
                                    int statusCode = result.getHeaders().code();
                                }
                            }
                        }
                    });
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Checks whether the issue is stored and sets the row's icon to the downloaded or download
     * drawable for the publication once the count returns. The view parameter is not read;
     * holder.iv_download is used instead.
     */
    private void getDownloadedissue(String issueID, final PreviousIssueViewHolder holder, final ImageView view) {

        class getIssueList_DB extends AsyncTask<String, Void, Void> {
            int downloaded = 0;

            @Override
            protected Void doInBackground(String... issueIds) {
                try {
                    downloaded = DatabaseClient
                            .getInstance(mContext.getApplicationContext())
                            .getAppDatabase().dao_issue()
                            .getissueDownloaded(issueID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A count of exactly 1 picks the downloaded icon. 0, more than one, or a failed
                // query (downloaded stays 0) picks the download icon.
                if (downloaded == 1) {

                    // An unrecognised or empty publication leaves the icon as the holder
                    // constructor set it.
                    if (mPublication != null && !mPublication.equalsIgnoreCase("null") && !mPublication.equalsIgnoreCase("")) {

                        if (mPublication.equalsIgnoreCase("Blood")) {
                            holder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                            holder.iv_download.setVisibility(View.VISIBLE);
                        }
                        if (mPublication.equalsIgnoreCase("Blood Advances")) {
                            holder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                            holder.iv_download.setVisibility(View.VISIBLE);
                        }
                        if (mPublication.equalsIgnoreCase("The Hematologist")) {
                            holder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                        }
                        if (mPublication.equalsIgnoreCase("ASH Clinical News")) {
                            holder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                            holder.iv_download.setVisibility(View.VISIBLE);
                        }
                    }
                } else {

                    if (mPublication != null && !mPublication.equalsIgnoreCase("null") && !mPublication.equalsIgnoreCase("")) {
                        if (mPublication.equalsIgnoreCase("Blood")) {
                            holder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_blood));
                            holder.iv_download.setVisibility(View.VISIBLE);
                        }
                        if (mPublication.equalsIgnoreCase("Blood Advances")) {
                            holder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_bloodadvances));
                            holder.iv_download.setVisibility(View.VISIBLE);
                        }
                        if (mPublication.equalsIgnoreCase("The Hematologist")) {
                            holder.iv_download.setVisibility(View.VISIBLE);
                            holder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_hematologist));
                        }
                        if (mPublication.equalsIgnoreCase("ASH Clinical News")) {
                            holder.iv_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download_circle_ashclinicalnews));
                            holder.iv_download.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        new getIssueList_DB().execute();
    }

    /**
     * Yes/No confirmation before downloading. Yes starts GetArticleID with the issue id in param1
     * and the row's icon, and errors while building the dialog are only printed.
     */
    private void callArticlesDialog_issue(final String param1, ImageView imageView_download) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
            // set title
            alertDialogBuilder.setTitle("Confirmation");
            // set dialog message
            alertDialogBuilder.setMessage("Downloading may take few minutes. Do you wish to proceed?");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    new GetArticleID().execute(param1, imageView_download);
                }
            });

            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // just close the dialog box and do nothing
                    dialog.cancel();
                }
            });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
