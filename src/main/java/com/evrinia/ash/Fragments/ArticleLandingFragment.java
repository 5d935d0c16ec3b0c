/*
 * Shows one article in a WebView and lets the reader highlight passages, add notes and save the
 * article to the local database. init sets up the WebView, then either renders HTML already held
 * in the static articleModel (when opened from the saved list) or fetches the article. The fetched
 * JSON fills articleModel and authorModelArrayList, and ExtractHTML splits out figures, tables,
 * references and trial panels into static Elements lists that other screens read. Palette taps go
 * through getExistArticleID, which acts at once for a stored article or first asks for the save
 * limit and resumes in isCheckArticleslimit. Saving downloads figure images, has page JavaScript
 * repoint them, and gets the page HTML back through WebAppInterface.gethtml, which writes
 * articleModel to the database.
 */
package com.evrinia.ash.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Response;
import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.Activity.CommonWebviewActivity;
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.Models.AuthorModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.helper.CheckArticlesLimit;
import com.evrinia.ash.helper.ToolbarListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Each listener role has its own job. The click listener serves the highlight palette and login
 * button, the touch listener and Handler.Callback time taps on the WebView, CheckArticlesLimit
 * receives the save-limit answer, and ToolbarListener is handed to SavedparentTab so it can
 * retitle the host toolbar.
 */
public class ArticleLandingFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, Handler.Callback, CheckArticlesLimit, ToolbarListener {

    /**
     * Message codes for handler. CLICK_ON_WEBVIEW is posted 500 ms after a touch starts and hides
     * the palette. CLICK_ON_URL cancels any pending CLICK_ON_WEBVIEW, so following a link does not
     * also hide it.
     */
    private static final int CLICK_ON_WEBVIEW = 1;
    private static final int CLICK_ON_URL = 2;
    /**
     * Static so other classes can read them through the class. init resets them to empty,
     * ExtractHTML refills them, and articleActivity.notifyDataChanged is called afterwards so
     * readers refresh.
     */
    public static Elements imgArray,refferenceArray,tableArray,clinicalTrialsArray;
    /**
     * Shared, static model of the article on screen. When SavedArticleandIssuedFragment.isFromDB
     * is set, init expects this model to hold the stored article already, because nothing in that
     * branch loads it. The fetch callbacks overwrite its fields, and gethtml inserts it into the
     * database.
     */
    public static ArticleModel articleModel = new ArticleModel();
    /**
     * Set to true only after a save task finishes; nothing in this class reads it.
     */
    public static boolean isfromSaevd = false;
    /**
     * Always true here; callExternalLink puts it into a Bundle.
     */
    private static boolean isfromArticleLanding = true;
    /**
     * True when the article came from the database. It decides where the brand colour is read
     * from, what ExtractHTML parses, whether images are downloaded on save, and which source
     * callDisplayImage and callUUID use. Nothing in this class sets it back to false.
     */
    public static boolean isSaved_DB = false;
    /**
     * Set to true once a login returns a non-empty token.
     */
    public static boolean isToken = false;
    /**
     * Author list that callAuthors checks before opening AuthorsFragment. init assigns a fresh
     * list, and the fetch callbacks add the parsed authors to it.
     */
    public static ArrayList<AuthorModel> authorModelArrayList;
    /**
     * Authors parsed from the latest response; it is also stored on articleModel.
     */
    ArrayList<AuthorModel> authorArrayList;
    /**
     * Blocking progress dialog shown for the whole fetch. It is dismissed when the page finishes,
     * on a load error, or on any non-200 or failed response.
     */
    public ProgressDialog dialog;
    private ProgressBar progressBar;
    private View rootView;
    private ArticleActivity articleActivity;
    public static WebView wv_article;
    private String title;
    boolean isOpen = false;
    private String script = "";
    private TextView tvTitle;
    private Button btn_ambar, btn_blue, btn_green,btn_login;
    private AppCompatTextView tv_Color, tv_notespen;
    private RelativeLayout rel_main, rel_pen_heighlight,rel_loginView;
    private AppPreferences appPref;
    private boolean isTouchWV = false;
    /**
     * Built with this fragment as its callback, so CLICK_ON_WEBVIEW and CLICK_ON_URL are handled
     * in handleMessage on the thread that created the fragment.
     */
    private final Handler handler = new Handler(this);
    private WebViewClient client;
    public static JSONObject extractFigTableObj;
    /**
     * Row count for the article id, written on a background thread in getExistArticleID and read
     * in its onPostExecute. A value of 1 means the article is already stored.
     */
    private int savedCount = 0;
    /**
     * Remember the last palette choice across the asynchronous limit check, so
     * isCheckArticleslimit knows what to apply. A note tap sets btn_Color to "", which lets the
     * note branch be reached.
     */
    private String btn_Color = "", tv_notespenStr = "";
    /**
     * Last parsed "Response" object. ExtractHTML reads it for fetched articles, and
     * callDisplayImage and callUUID read it when isSaved_DB is false.
     */
    private JSONObject resObj;
    public Toolbar toolbar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout. Views are looked up in init, which runs from onActivityCreated
        // after onAttach has set articleActivity.
        rootView = inflater.inflate(R.layout.fragment_article_landing, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an ArticleActivity; any other host throws ClassCastException here.
        articleActivity = (ArticleActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the activity exists, because init needs articleActivity for dialogs,
        // preferences and its flags.
        init();
    }

    /**
     * Sets up the dialog, views and WebView, then chooses the source of the article. WebView setup
     * must come before loading, because the client and the JavaScript bridge have to be in place
     * when the page finishes.
     */
    private void init() {
        // Not cancelable, so the user waits until the page finishes or the request fails.
        dialog = new ProgressDialog(articleActivity);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        Bundle args = this.getArguments();
        // title is only used when callExternalLink opens CommonWebviewActivity.
        if (args != null) {
            title = args.getString("title");
        }
        appPref = AppPreferences.getAppPreferences(articleActivity);

        rel_pen_heighlight = rootView.findViewById(R.id.rel_pen_heighlight);
        progressBar = rootView.findViewById(R.id.progressBar);
        wv_article = rootView.findViewById(R.id.wv_article);
        btn_ambar = rootView.findViewById(R.id.btn_ambar);
        btn_blue = rootView.findViewById(R.id.btn_blue);
        btn_green = rootView.findViewById(R.id.btn_green);
        tv_notespen = rootView.findViewById(R.id.tv_notespen);

        tv_notespen.setTypeface(CommonFunction.getTypeFace(articleActivity));

        rel_loginView = rootView.findViewById(R.id.rel_loginView);
        btn_login = rootView.findViewById(R.id.btn_login);

        btn_green.setOnClickListener(this);
        btn_ambar.setOnClickListener(this);
        btn_blue.setOnClickListener(this);
        tv_notespen.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        wv_article.getSettings().setJavaScriptEnabled(true);
        wv_article.getSettings().setAllowFileAccessFromFileURLs(false);
        wv_article.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wv_article.getSettings().setAllowFileAccess(true);
        wv_article.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_article.setScrollbarFadingEnabled(false);

        wv_article.setVisibility(View.VISIBLE);
        wv_article.setVerticalScrollBarEnabled(true);

        // Fresh empty lists for each init, so lists from a previous article are not shown before
        // ExtractHTML rebuilds them.
        imgArray = new Elements();
        imgArray.clear();
        tableArray=new Elements();
        tableArray.clear();
        refferenceArray = new Elements();
        refferenceArray.clear();
        clinicalTrialsArray = new Elements();
        clinicalTrialsArray.clear();

        wv_article.setOnTouchListener(this);
        // Returning false lets the WebView load the URL itself after CLICK_ON_URL is sent.
        client = new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handler.sendEmptyMessage(CLICK_ON_URL);
                return false;
            }
        };

        // A long press shows the highlight palette and calls the page's sethighlightColor, except
        // for first-edition articles where the palette stays hidden. Returning false lets the
        // WebView still handle the press, including text selection.
        wv_article.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                if(ArticleActivity.isFromFirstEdition){
                    rel_pen_heighlight.setVisibility(View.GONE);
                }else {
                    rel_pen_heighlight.setVisibility(View.VISIBLE);
                    wv_article.loadUrl("javascript:sethighlightColor();");
                }
                return false;
            }
        });

        // Exposes WebAppInterface to page scripts as window.Android. Only @JavascriptInterface
        // methods can be called from the page, and such calls run on a WebView background thread,
        // not the UI thread.
        wv_article.addJavascriptInterface(new WebAppInterface(), "Android");

        // This client handles page completion, load errors and link routing for the article.
        wv_article.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                dialog.dismiss();
                wv_article.loadUrl("javascript:(function() {"
                        + "var parent = document.getElementsByTagName('head')[0];"
                        + "var link = document.createElement('link');"
                        + "link.rel = 'stylesheet';"
                        + "link.type = 'text/css';"
                        + "link.href = 'default.css';"
                        + "link.media = 'all';"
                        + "parent.appendChild(link);"
                        + "})()");


                // Stored articles keep the colour saved with them; fetched ones use the current
                // publication colour from preferences. The value is inserted literally into the
                // script below.
                String color;
                if (isSaved_DB){
                    color=articleModel.getBrandColor();
                }else {
                   color=appPref.getString(appPref.BRAND_COLOR, "");
                }

                // Sets the text colour of links and of elements with the listed classes and tags
                // to the brand colour.
                wv_article.loadUrl("javascript:(function() {var list = document.getElementsByTagName(\"a\");for(var i=0; i<list.length; i++) {list[i].style.color = \""+color+"\" }list = document.getElementsByClassName(\"issue-title\");for(var i=0; i<list.length; i++) {list[i].style.color = \""+color+"\" }list = document.getElementsByClassName(\"author\");for(var i=0; i<list.length; i++) {list[i].style.color = \""+color+"\" }list = document.getElementsByClassName(\"other-xref\");for(var i=0; i<list.length; i++) {list[i].style.color = \""+color+"\" }list = document.getElementsByClassName(\"xref\");for(var i=0; i<list.length; i++) {list[i].style.color = \""+color+"\" }list = document.getElementsByClassName(\"external-resource\");for(var i=0; i<list.length; i++) {list[i].style.color = \""+color+"\" }list = document.getElementsByClassName(\"app-resource\");for(var i=0; i<list.length; i++) {list[i].style.color = \""+color+"\" }list = document.getElementsByTagName(\"ext-link\");for(var i=0; i<list.length; i++) {list[i].style.color = \""+color+"\" }list = document.getElementsByTagName(\"email\");for(var i=0; i<list.length; i++) {list[i].style.color = \""+color+"\" }})()");

                // Loads article_javascript.js from the assets base. Functions called by name from
                // this class, such as sethighlightColor, setAshHighlights, InsertNote,
                // scrollToNotes, RemoveNote and fnReplaceImgSourceWithLocal, must be defined by
                // the page's scripts.
                wv_article.loadUrl("javascript:(function() {"
                        + "var parent = document.getElementsByTagName('head')[0];"
                        + "var script = document.createElement('script');"
                        + "script.type = 'text/javascript';"
                        + "script.src = 'article_javascript.js';"
                        + "parent.appendChild(script);"
                        + "})()");

                // When the screen was opened for a note, the page scrolls to that note's id.
                if (ArticleActivity.notesID != null && !(ArticleActivity.notesID.isEmpty())) {
                    wv_article.loadUrl("javascript:scrollToNotes('"+ArticleActivity.notesID+"');");
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Dismissed here too, so a failed resource load does not leave the blocking dialog
                // on screen.
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    error.getDescription();
                }
            }

            // This overload is only called on platform versions that pass a WebResourceRequest.
            // Returning true keeps the WebView from navigating.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // For a mailto link, the scheme is stripped and the rest becomes the single
                // recipient of a plain-text send chooser. For example, "mailto:name" gives the
                // recipient "name". If no app can take the intent, nothing happens.
                if (request.getUrl().toString().startsWith("mailto:")) {
                    String email = request.getUrl().toString().replaceFirst("^mailto:", "");
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    String[] emails = {email};
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                    try {
                        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    } catch (android.content.ActivityNotFoundException ex) {
                        // no mail client installed
                    }
                    return true;
                } else if ("http".equalsIgnoreCase(request.getUrl().getScheme()) || "https".equalsIgnoreCase(request.getUrl().getScheme())) {
                    new WebAppInterface().callExternalLink(request.getUrl().toString());
                    return true;
                } else {
                    // Any other scheme marks the host as primary and falls back to the default
                    // handling.
                    articleActivity.isPrimary = true;
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }
        });

        // Opened from the saved list. The flag is cleared so the next opening fetches again, and
        // the stored HTML is both parsed and rendered.
        if (SavedArticleandIssuedFragment.isFromDB) {
            SavedArticleandIssuedFragment.isFromDB = false;
            isSaved_DB = true;
            // Copied so that clearing or filling the static list later does not change the list
            // held by the model.
            authorModelArrayList = articleModel.authorModelList != null ? new ArrayList<>(articleModel.authorModelList) : new ArrayList<AuthorModel>();

            new ExtractHTML().execute();

            wv_article.loadDataWithBaseURL("file:///android_asset/", articleModel.getHtml(), "text/html", "utf-8", null);

        } else {
            // Each fetch path starts with a fresh author list for its callback to fill.
            if (articleActivity.isFromFirstEdition) {
                authorModelArrayList = new ArrayList<>();
                makeAPICallGetFirstEditionArticle(1);
            } else {
                authorModelArrayList = new ArrayList<>();
                makeAPICallGetArticle(1);
            }
        }
    }

    /**
     * page is not used. The dialog is shown before the network check and dismissed again when
     * there is no connection.
     */
    private void makeAPICallGetArticle(int page) {
        dialog.show();
        if (CommonFunction.isNetworkAvailable(articleActivity)) {
            getArticle();
        } else {
            dialog.dismiss();
            CommonFunction.showToast(articleActivity, "No Internet connection!");
        }
    }

    /**
     * Fetches the article by articleActivity.articleID and, on 200, fills articleModel and renders
     * its content. Every non-200 outcome dismisses the dialog.
     */
    private void getArticle() {
        String url = "https://content-api.example/Content/article/" + articleActivity.articleID;
        Communicator.addNewRequestGetUrl(articleActivity, url, new Communicator.customCallBack() {
            public void onCompleted(Exception e, Response<String> result) {
                // An exception only shows a toast here. result is then usually null, which lands
                // in the final else below, where the dialog is dismissed.
                if (e != null) {
                    CommonFunction.showToast(articleActivity, "There is some error while processing your request.");
                    e.printStackTrace();
                }

                try {
                    Log.d("Status", "Fetching article :: " + (result == null ? "null" : result.getHeaders().code()));
                    if (result != null && result.getHeaders().code() == 200) {
                        JSONObject responseJson = new JSONObject(result.getResult());
                        // The Response value is read as a string and parsed again, so it works
                        // whether it comes as a nested object or as JSON text.
                        resObj = new JSONObject(responseJson.getString("Response"));

                        // A locked article shows the login overlay on top of the content, and the
                        // authenticated-user event is tracked.
                        if(resObj.optBoolean("isLocked")){
                            rel_loginView.setVisibility(View.VISIBLE);
                            AnalyticsApplication.getInstance().trackAuthenticated_user(getResources().getString(R.string.Authenticated_user));
                        }else {
                            rel_loginView.setVisibility(View.GONE);
                        }
                        // optString gives "" and optBoolean gives false for keys that are absent,
                        // so missing fields become empty rather than failing.
                        articleModel.setArticle_id(resObj.optString("id"));
                        articleModel.setIssue_title(resObj.optString("issue-title"));
                        articleModel.setArticle_title(resObj.optString("article-title"));
                        articleModel.setIssue_id(resObj.optString("issue-id"));
                        articleModel.setCategory(resObj.optString("category"));
                        articleModel.setPublished_date(resObj.optString("published-date"));
                        articleModel.setLocked(resObj.optBoolean("isLocked"));
                        articleModel.setHtml(resObj.optString("content"));
                        articleModel.setWeb_url(resObj.optString("web-url"));
                        articleModel.setCitation(resObj.optString("Citation"));
                        articleModel.setDOI(resObj.optString("DOI"));
                        articleModel.setAccepted_date(resObj.optString("accepted-date"));
                        articleModel.setSubmitted_date(resObj.optString("submitted-date"));

                        // The publication name from preferences is set first and then replaced by
                        // the response's publicationName, which is "" when the response lacks it.
                        articleModel.setBrandColor(appPref.getString(appPref.BRAND_COLOR, ""));
                        articleModel.setPublication_Name(appPref.getString(appPref.CURRENT_PUBLICATION, ""));

                        articleModel.setPublicationId(resObj.optString("publication"));
                        articleModel.setPublication_Name(resObj.optString("publicationName"));

                        articleModel.setCreatedDate(CommonFunction.getCurrentDate());
                        articleModel.setUpdatedDate(CommonFunction.getCurrentDate());

                        CommonFunction.getBanners(articleActivity,resObj.optString("publicationName"));
                        AnalyticsApplication.getInstance().getArticlesInfo(
                                articleModel.getArticle_title(),
                                articleModel.getArticle_id(),
                                articleModel.getPublication_Name(),
                                articleModel.getCategory()
                        );

                        // A missing or non-array author value, or an author without "name", throws
                        // into the catch below, so the whole article is not shown.
                        if (resObj.has("author")) {
                            JSONArray authorArray = resObj.optJSONArray("author");
                            authorArrayList = new ArrayList<>();
                            authorArrayList.clear();

                            for (int i = 0; i < authorArray.length(); i++) {
                                JSONObject authorObject = authorArray.getJSONObject(i);
                                AuthorModel authorModel = new AuthorModel();
                                authorModel.setAuthor_name(authorObject.getString("name"));
                                authorModel.setAuthor_Photo(authorObject.optString("Photo"));
                                if (authorObject.has("degree")) {
                                    JSONArray degreeArray = authorObject.getJSONArray("degree");
                                    String[] degreeStr = new String[degreeArray.length()];
                                    ArrayList<String> degreeArrayList = new ArrayList<>();
                                    for (int xx = 0; xx < degreeArray.length(); xx++) {
                                        degreeStr[xx] = degreeArray.getString(xx);
                                        degreeArrayList.add(degreeStr[xx]);
                                    }
                                    authorModel.setAuthorDegreeList(degreeArrayList);
                                }

                                if (authorObject.has("affil")) {
                                    JSONArray affilArray = authorObject.getJSONArray("affil");
                                    String[] affilArrayStr = new String[affilArray.length()];
                                    ArrayList<String> affilArrayList = new ArrayList<>();
                                    for (int xx = 0; xx < affilArray.length(); xx++) {
                                        affilArrayStr[xx] = affilArray.getString(xx);
                                        affilArrayList.add(affilArrayStr[xx]);
                                    }
                                    authorModel.setAuthorAffilList(affilArrayList);
                                }
                                authorArrayList.add(authorModel);
                            }
                            articleModel.setAuthorModelList(authorArrayList);

                            // The static list is cleared before filling, so callAuthors sees only
                            // this article's authors even after a refetch.
                            ArticleLandingFragment.authorModelArrayList.clear();
                            ArticleLandingFragment.authorModelArrayList.addAll(authorArrayList);
                        }

                        // The HTML is rendered and parsed separately: the WebView shows
                        // articleModel's HTML, while ExtractHTML reads resObj because isSaved_DB
                        // is false on this path.
                        wv_article.loadDataWithBaseURL("file:///android_asset/", articleModel.getHtml(), "text/html", "utf-8", null);

                        new ExtractHTML().execute();

                    } else if (result != null && result.getHeaders().code() == 204) {
                        // On 204 the response body is shown as the toast text.
                        dialog.dismiss();
                        CommonFunction.showToast(articleActivity, result.getResult());
                    } else if (result != null && result.getHeaders().code() == 400) {
                        dialog.dismiss();
                    } else if (result != null && result.getHeaders().code() == 404) {
                        dialog.dismiss();
                        // On 404 the toast text is empty.
                        CommonFunction.showToast(articleActivity, "");
                    } else if (result != null && result.getHeaders().code() == 401) {
                        // unauthorized
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        CommonFunction.showToast(articleActivity, "There is some error while processing your request ");
                    }
                } catch (Exception e1) {
                    dialog.dismiss();
                    e1.printStackTrace();
                    CommonFunction.showToast(articleActivity, "There is some error while processing your request ");
                }
            }
        });
    }

    /**
     * Same as makeAPICallGetArticle but for the first-edition endpoint; page is not used.
     */
    private void makeAPICallGetFirstEditionArticle(int page) {
        dialog.show();
        if (CommonFunction.isNetworkAvailable(articleActivity)) {
            getArticleFirstEdition();
        } else {
            dialog.dismiss();
            CommonFunction.showToast(articleActivity, "No Internet connection!");
        }
    }

    /**
     * Mirrors getArticle for first-edition articles, with these differences: no banners or
     * analytics, pdfAvailable is stored, the publication name comes only from preferences, no
     * publication id is set, and authors are added to the static list without clearing it first.
     */
    private void getArticleFirstEdition() {
        String url = "https://content-api.example/Content/FirstEdition//Article/" + articleActivity.articleID;
        Communicator.addNewRequestGetUrl(articleActivity, url, new Communicator.customCallBack() {
            public void onCompleted(Exception e, Response<String> result) {
                if (e != null) {
                    CommonFunction.showToast(articleActivity, "There is some error while processing your request.");
                    e.printStackTrace();
                }

                try {
                    Log.d("Status", "Fetching article :: " + (result == null ? "null" : result.getHeaders().code()));
                    if (result != null && result.getHeaders().code() == 200) {
                        JSONObject responseJson = new JSONObject(result.getResult());

                        resObj = new JSONObject(responseJson.getString("Response"));
                        if(resObj.optBoolean("isLocked")){
                            rel_loginView.setVisibility(View.VISIBLE);
                        }else {
                            rel_loginView.setVisibility(View.GONE);
                        }

                        articleModel.setArticle_id(resObj.optString("id"));
                        articleModel.setIssue_title(resObj.optString("issue-title"));
                        articleModel.setArticle_title(resObj.optString("article-title"));
                        articleModel.setIssue_id(resObj.optString("issue-id"));
                        articleModel.setCategory(resObj.optString("category"));
                        articleModel.setPublished_date(resObj.optString("published-date"));
                        articleModel.setLocked(resObj.optBoolean("isLocked"));
                        articleModel.setHtml(resObj.optString("content"));
                        articleModel.setWeb_url(resObj.optString("web-url"));
                        articleModel.setCitation(resObj.optString("Citation"));
                        articleModel.setDOI(resObj.optString("DOI"));
                        articleModel.setAccepted_date(resObj.optString("accepted-date"));
                        articleModel.setSubmitted_date(resObj.optString("submitted-date"));

                        articleModel.setBrandColor(appPref.getString(appPref.BRAND_COLOR, ""));
                        articleModel.setPublication_Name(appPref.getString(appPref.CURRENT_PUBLICATION, ""));
                        articleModel.setPdfAvailable(resObj.optBoolean("pdfAvailable"));

                        articleModel.setCreatedDate(CommonFunction.getCurrentDate());
                        articleModel.setUpdatedDate(CommonFunction.getCurrentDate());

                        if (resObj.has("author")) {
                            JSONArray authorArray = resObj.optJSONArray("author");
                            authorArrayList = new ArrayList<>();
                            authorArrayList.clear();

                            for (int i = 0; i < authorArray.length(); i++) {
                                JSONObject authorObject = authorArray.getJSONObject(i);
                                AuthorModel authorModel = new AuthorModel();
                                authorModel.setAuthor_name(authorObject.getString("name"));
                                authorModel.setAuthor_Photo(authorObject.optString("Photo"));
                                if (authorObject.has("degree")) {
                                    JSONArray degreeArray = authorObject.getJSONArray("degree");
                                    String[] degreeStr = new String[degreeArray.length()];
                                    ArrayList<String> degreeArrayList = new ArrayList<>();
                                    for (int xx = 0; xx < degreeArray.length(); xx++) {
                                        degreeStr[xx] = degreeArray.getString(xx);
                                        degreeArrayList.add(degreeStr[xx]);
                                    }
                                    authorModel.setAuthorDegreeList(degreeArrayList);
                                }

                                if (authorObject.has("affil")) {
                                    JSONArray affilArray = authorObject.getJSONArray("affil");
                                    String[] affilArrayStr = new String[affilArray.length()];
                                    ArrayList<String> affilArrayList = new ArrayList<>();
                                    for (int xx = 0; xx < affilArray.length(); xx++) {
                                        affilArrayStr[xx] = affilArray.getString(xx);
                                        affilArrayList.add(affilArrayStr[xx]);
                                    }
                                    authorModel.setAuthorAffilList(affilArrayList);
                                }
                                authorArrayList.add(authorModel);
                            }
                            articleModel.setAuthorModelList(authorArrayList);
                            // Adds to whatever authorModelArrayList already holds, unlike
                            // getArticle, which clears it before adding.
                            ArticleLandingFragment.authorModelArrayList.addAll(authorArrayList);
                        }

                        wv_article.loadDataWithBaseURL("file:///android_asset/", articleModel.getHtml(), "text/html", "utf-8", null);

                        new ExtractHTML().execute();

                    } else if (result != null && result.getHeaders().code() == 204) {
                        dialog.dismiss();
                        CommonFunction.showToast(articleActivity, result.getResult());
                    } else if (result != null && result.getHeaders().code() == 400) {
                        dialog.dismiss();
                    } else if (result != null && result.getHeaders().code() == 404) {
                        dialog.dismiss();
                        CommonFunction.showToast(articleActivity, "");
                    } else if (result != null && result.getHeaders().code() == 401) {
                        // unauthorized
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        CommonFunction.showToast(articleActivity, "There is some error while processing your request ");
                    }
                } catch (Exception e1) {
                    dialog.dismiss();
                    e1.printStackTrace();
                    CommonFunction.showToast(articleActivity, "There is some error while processing your request ");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each choice records a flag and defers to getExistArticleID, which applies the highlight
        // and saves once the stored check or the limit check allows it. Amber also applies its
        // highlight and hides the palette right away.
        if (v == btn_ambar) {
            wv_article.loadUrl("javascript:setAshHighlights('ash-amber-highlight');");
            btn_Color = "btn_ambar";
            getExistArticleID(articleModel.getArticle_id(), btn_Color);
            rel_pen_heighlight.setVisibility(View.GONE);
        } else if (v == btn_blue) {
            btn_Color = "btn_blue";
            getExistArticleID(articleModel.getArticle_id(), btn_Color);
        } else if (v == btn_green) {
            btn_Color = "btn_green";
            getExistArticleID(articleModel.getArticle_id(), btn_Color);
        } else if (v == tv_notespen) {
            // Clearing btn_Color makes isCheckArticleslimit skip the colour branches and reach the
            // note branch.
            btn_Color = "";
            tv_notespenStr = "tv_notespen";
            getExistArticleID(articleModel.getArticle_id(), tv_notespenStr);
        }else if(v==btn_login){
            // Tries to authenticate with empty credentials first. A non-200 reply or an empty
            // token then opens the login dialog.
            CallApi("","");

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.wv_article) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Each touch-down schedules the palette to hide 500 ms later. Returning false
                // leaves the event to the WebView for scrolling and selection.
                handler.sendEmptyMessageDelayed(CLICK_ON_WEBVIEW, 500);
            }
        }
        return false;
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        // A link tap cancels the pending hide, so the palette stays as it was.
        if (message.what == CLICK_ON_URL) {
            handler.removeMessages(CLICK_ON_WEBVIEW);
            return true;
        }
        if (message.what == CLICK_ON_WEBVIEW) {
            rel_pen_heighlight.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Callback from CommonFunction.checkArticlesCountLimit. When isLimit is true the chosen action
     * goes ahead; otherwise the limit dialog is shown. articlSize is not read.
     */
    @Override
    public void isCheckArticleslimit(boolean isLimit, int articlSize) {
        if (isLimit) {
            if (btn_Color.equalsIgnoreCase("btn_ambar")) {
                wv_article.loadUrl("javascript:setAshHighlights('ash-amber-highlight');");
                AnalyticsApplication.getInstance().getArticle_Add_Highlight(articleModel.getArticle_title(),articleModel.getArticle_id(),articleModel.getPublication_Name(),articleModel.getCategory());
                saveArticle_DB();
                rel_pen_heighlight.setVisibility(View.GONE);
            } else if (btn_Color.equalsIgnoreCase("btn_blue")) {
                wv_article.loadUrl("javascript:setAshHighlights('ash-blue-highlight');");
                AnalyticsApplication.getInstance().getArticle_Add_Highlight(articleModel.getArticle_title(),articleModel.getArticle_id(),articleModel.getPublication_Name(),articleModel.getCategory());
                saveArticle_DB();
                rel_pen_heighlight.setVisibility(View.GONE);
            } else if (btn_Color.equalsIgnoreCase("btn_green")) {
                wv_article.loadUrl("javascript:setAshHighlights('ash-green-highlight');");
                AnalyticsApplication.getInstance().getArticle_Add_Highlight(articleModel.getArticle_title(),articleModel.getArticle_id(),articleModel.getPublication_Name(),articleModel.getCategory());
                saveArticle_DB();
                rel_pen_heighlight.setVisibility(View.GONE);
            } else if (tv_notespenStr.equalsIgnoreCase("tv_notespen")) {
                wv_article.loadUrl("javascript:InsertNote('" + "img/marker.png" + "');");
                AnalyticsApplication.getInstance().getArticle_Take_Notes(articleModel.getArticle_title(),articleModel.getArticle_id(),articleModel.getPublication_Name(),articleModel.getCategory());
                rel_pen_heighlight.setVisibility(View.GONE);
            } else {
                // No palette choice is pending, so the article is just saved.
                saveArticle_DB();
            }
        } else {
            callArticlesLimitDailog();
        }
    }

    @Override
    public void articleCount(int articleCount) {
        articleActivity.tvTitle.setText("Saved Articles (" + articleCount + ")");
        articleActivity.tv_ArticleToolBar_Dash.setVisibility(View.GONE);
        articleActivity.tv_ArticleToolBar_Article.setVisibility(View.GONE);
        articleActivity.ivFindAll.setVisibility(View.GONE);
    }

    /**
     * Methods called from page JavaScript through the "Android" name. They run off the UI thread,
     * which is why the ones that change views wrap that work in runOnUiThread.
     */
    public class WebAppInterface {

        @JavascriptInterface
        public void showSelectedText(final String toast, final boolean showDialog) {
            Html.toHtml(SpannableString.valueOf(toast));

            articleActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Html.toHtml(SpannableString.valueOf(toast));
            Toast.makeText(articleActivity, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void gethtml(String html) {
            articleModel.setHtml(html);
            if (isSaved_DB) {
                articleModel.setUpdatedDate(CommonFunction.getCurrentDate());
            }
            DatabaseClient.getInstance(articleActivity.getApplicationContext()).getAppDatabase().articleDao().insert(articleModel);
        }

        @JavascriptInterface
        public void callExternalLink(String url) {
            Bundle bundle = new Bundle();
            bundle.putString("webURL", url);
            bundle.putBoolean("isfromArticleLanding", isfromArticleLanding);
            appPref.putString(appPref.BRAND_COLOR,articleModel.getBrandColor());
            appPref.putString(appPref.CURRENT_PUBLICATION,articleModel.getPublication_Name());
            Intent intent = new Intent(articleActivity, CommonWebviewActivity.class);
            intent.putExtra("webURL", url);
            intent.putExtra("title", title);
            startActivity(intent);
        }

        @JavascriptInterface
        public void callArticlePage(String currentArticleId) {
            Intent intent = new Intent(articleActivity, ArticleActivity.class);
            intent.putExtra("articleID", currentArticleId);
            intent.putExtra("publicationName", articleModel.getPublication_Name());

            articleActivity.startActivity(intent);
        }

        @JavascriptInterface
        public void callEmailLink(String EmailID) {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            String[] emails = {EmailID.trim()};
            emailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {
                // no mail client installed
            }
        }

        @JavascriptInterface
        public void extractData(String jsonStr) {
            Bundle data = new Bundle();
            data.putBoolean("isReference", true);
            data.putString("refId", jsonStr);
            DisplayFiguresTablesFragment fragment = new DisplayFiguresTablesFragment();
            fragment.setArguments(data);
            articleActivity.addFragment(fragment);
        }

        @JavascriptInterface
        public void extractTrailInfo(){
            Bundle data = new Bundle();
            data.putBoolean("isTrailInfo", true);
            DisplayFiguresTablesFragment fragment = new DisplayFiguresTablesFragment();
            fragment.setArguments(data);
            articleActivity.addFragment(fragment);
        }

        @JavascriptInterface
        public void callIssue(String currentIssueId) {
            Intent intent = new Intent(articleActivity, MainActivity.class);
            intent.putExtra("current_Issue_Id", currentIssueId);

            if (appPref.getString(appPref.PUBLICATION_ID, "").equalsIgnoreCase("")) {
                appPref.putString(appPref.PUBLICATION_ID, articleModel.getPublicationId());
                appPref.putString(appPref.BRAND_COLOR, articleModel.getBrandColor());
                appPref.putString(appPref.CURRENT_PUBLICATION, articleModel.getPublication_Name());

                intent.putExtra("publicationId", appPref.getString(appPref.PUBLICATION_ID, ""));
            } else {
                intent.putExtra("publicationId", appPref.getString(appPref.PUBLICATION_ID, ""));
            }

            articleActivity.isFromeArticle = true;
            startActivity(intent);
        }

        @JavascriptInterface
        public void callDisplayImage(String imageSrc) {
            Bundle bundle = new Bundle();
            bundle.putString("isImage", imageSrc);

            if (isSaved_DB) {
                bundle.putString("Article_ID", articleModel.getArticle_id());
                bundle.putString("Article_Title",articleModel.getArticle_title());
                bundle.putString("Publication_Name",articleModel.getPublication_Name());
                bundle.putString("Article_Category",articleModel.getCategory());
                bundle.putBoolean("isFromImgClick", true);
            } else {
                bundle.putString("Article_ID",resObj.optString("id"));
                bundle.putString("Article_Title",resObj.optString("article-title"));
                bundle.putString("Article_Category",resObj.optString("category"));
                bundle.putString("Publication_Name",resObj.optString("publicationName"));
                bundle.putBoolean("isFromImgClick", true);
            }

            DisplayExpandableFragment displayImg = new DisplayExpandableFragment();
            displayImg.setArguments(bundle);
            articleActivity.addFragment(displayImg);
        }

        @JavascriptInterface
        public void callUUID(String uuid) {
            Bundle bundle = new Bundle();
            bundle.putString("UUID", uuid);

            if (isSaved_DB) {
                bundle.putString("Article_ID", articleModel.getArticle_id());
                bundle.putString("Article_Title",articleModel.getArticle_title());
                bundle.putString("Publication_Name",articleModel.getPublication_Name());
                bundle.putString("Article_Category",articleModel.getCategory());

            } else {
                bundle.putString("Article_ID",resObj.optString("id"));
                bundle.putString("Article_Title",resObj.optString("article-title"));
                bundle.putString("Article_Category",resObj.optString("category"));
                bundle.putString("Publication_Name",resObj.optString("publicationName"));
            }

            NotesFragment notesFragment = new NotesFragment();
            notesFragment.setArguments(bundle);
            articleActivity.addFragment(notesFragment);
        }

        @JavascriptInterface
        public void callAuthors() {
            if (authorModelArrayList != null) {
                if (authorModelArrayList.size() != 0) {
                    articleActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!CommonFunction.isTablet(articleActivity)) {
                                ArticleActivity.tv_arrow.setVisibility(View.GONE);
                            }
                        }
                    });

                    AuthorsFragment authorFrag = new AuthorsFragment();
                    articleActivity.addFragment(authorFrag);
                }
            }
        }
    }

    /**
     * Applies the text size preference. The values are -1 when unset, 0 for default, 1 for 80% and
     * 2 for 140%. For -1 and 0 the zoom is left as it is, so a zoom set earlier in this WebView
     * remains.
     */
    private void textSettings() {
        int size = AppPreferences.getAppPreferences(articleActivity).getInt(appPref.TEXTSIZE, -1);
        if (size != -1) {
            if (size == 0) { // default: zoom left unchanged
            } else if (size == 1) { // small
                wv_article.getSettings().setTextZoom(80);
            } else if (size == 2) { // large
                wv_article.getSettings().setTextZoom(140);
            }
        }
    }

    /**
     * Saves the article: it downloads figure images for fetched articles, then has the page send
     * its HTML to gethtml, which performs the database insert. Highlights and notes must already
     * be applied in the page, since the stored copy is whatever the page holds at capture time.
     */
    public void saveArticle_DB() {
        class SavingArticles_DB extends AsyncTask<JSONObject, Void, Void> {
            File myDir;
            ProgressDialog progressDialog;
            /**
             * Set to false when an IOException stops the download loop; write failures of single
             * files do not change it.
             */
            boolean imagesSaved = true;
            @Override
            protected Void doInBackground(JSONObject... jsonArrayFigure) {
                try {
                    // Stored articles skip downloading and go straight to capturing the page HTML.
                    if (!isSaved_DB) {
                        for (int i = 0; i < imgArray.size(); i++) {
                            // imgArray entries are the wrapper divs built by ExtractHTML. absUrl
                            // resolves src against the document's base URI, so only absolute
                            // sources come back non-empty.
                            String url =  imgArray.get(i).select(".article-fig").first().absUrl("src");
                            Bitmap bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
                            // The file name is the text after the last slash, for example
                            // ".../fig1.jpg" becomes "fig1.jpg". Images with the same name
                            // overwrite each other.
                            String name = url.substring(url.lastIndexOf("/") + 1);

                            FileOutputStream fOut = null;
                            File file;
                            // All images go into /OpenGL/ASH_img under external storage, created
                            // on first use.
                            String root = Environment.getExternalStorageDirectory().toString();
                            myDir = new File(root + "/OpenGL" + "/ASH_img");
                            if (!myDir.exists()) {
                                myDir.mkdirs();
                            }
                            Random generator = new Random();
                            int n = 10000;
                            n = generator.nextInt(n);

                            file = new File(myDir, name);
                            if (file.exists()) {
                                file.delete();
                            }
                            try {
                                fOut = new FileOutputStream(file);
                                // Written as JPEG at quality 100 whatever the source format. A
                                // failure here is only logged, so the loop moves on to the next
                                // image.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                fOut.flush();
                                fOut.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (IOException e) {
                    imagesSaved = false;
                    e.printStackTrace();
                }

                // loadUrl must run on the WebView's thread, so both scripts are posted to it. The
                // image sources are rewritten first, so the HTML captured by the second script
                // points at the local files.
                wv_article.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isSaved_DB && imagesSaved) {
                            wv_article.loadUrl("javascript:fnReplaceImgSourceWithLocal('file://" + myDir + "');");
                        }
                        wv_article.loadUrl("javascript:window.Android.gethtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                    }
                });

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                String str = articleModel.getArticle_title();
                // Titles over 100 characters are cut before the analytics call; for example, a
                // 150-character title is sent as its first 99 characters.
                if (str.length() > 100) {
                    str = str.substring(0, 99);
                    AnalyticsApplication.getInstance().downloadArticle(articleModel.getPublication_Name(), str, articleModel.getArticle_id(),articleModel.getCategory());
               } else {
                    AnalyticsApplication.getInstance().downloadArticle(articleModel.getPublication_Name(), articleModel.getArticle_title(), articleModel.getArticle_id(),articleModel.getCategory());
                }

                // The saving dialog is closed 300 ms after the background work ends.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 300);

                isfromSaevd = true;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute already runs on the UI thread, so the posted show takes effect
                // straight away.
                progressDialog = new ProgressDialog(articleActivity);
                progressDialog.setMessage("Saving...");
                articleActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.show();
                    }
                });
            }
        }

        new SavingArticles_DB().execute();
    }

    /**
     * Posts the credentials to the authentication service; the login button passes empty ones. A
     * non-empty token is stored, isToken is set and the article is fetched again, so locked
     * content can load. An empty token or a non-200 reply opens the login dialog. A null result
     * does nothing, and parse errors are silently ignored.
     */
    private void CallApi(String userName, String password) {
        JsonObject postObject = new JsonObject();
        postObject.addProperty("Username", userName);
        postObject.addProperty("Password", password);
        CommonFunction.getWifiIPAddress(articleActivity);
        String url = "https://auth-api.example/api/authenticate";

        Communicator.addNewRequestPostUrl(articleActivity, url, postObject, new Communicator.customCallBack() {
            public void onCompleted(Exception e, Response<String> result) {
                if (result != null) {
                    if (result.getHeaders().code() == 200) {
                        try {
                            JSONObject object = new JSONObject(result.getResult().toString());
                            String token = "";
                            // optString never returns null. A JSON null comes back as the text
                            // "null", so {"Token":null} gives an empty token here.
                            if (object.optString("Token") != null && object.optString("Token").equalsIgnoreCase("null")) {
                                token = "";
                            } else {
                                token = object.optString("Token");
                            }

                            object.optBoolean("AuthenticationValid");
                            if (!token.isEmpty()) {
                                appPref.putString(appPref.TOKEN, token);
                                isToken = true;
                                if (articleActivity.isFromFirstEdition) {
                                    makeAPICallGetFirstEditionArticle(1);
                                } else {
                                    makeAPICallGetArticle(1);
                                }
                            } else {
                                showCustomDialog();
                            }
                        } catch (Exception EE) {

                        }
                    } else {
                        showCustomDialog();
                    }
                }
            }
        });
    }

    /**
     * Same exchange as CallApi, used by the login dialog. Failure shows "Invalid Credentials"
     * instead of reopening the dialog.
     */
    private void CallApi_login(String userName, String password) {
        JsonObject postObject = new JsonObject();
        postObject.addProperty("Username", userName);
        postObject.addProperty("Password", password);
        CommonFunction.getWifiIPAddress(articleActivity);
        String url = "https://auth-api.example/api/authenticate";


        Communicator.addNewRequestPostUrl(articleActivity, url, postObject, new Communicator.customCallBack() {
            public void onCompleted(Exception e, Response<String> result) {
                if (result != null) {
                    if (result.getHeaders().code() == 200) {
                        try {
                            JSONObject object = new JSONObject(result.getResult().toString());
                            String token = "";
                            if (object.optString("Token") != null && object.optString("Token").equalsIgnoreCase("null")) {
                                token = "";
                            } else {
                                token = object.optString("Token");
                            }

                            object.optBoolean("AuthenticationValid");
                            if (!token.isEmpty()) {
                                appPref.putString(appPref.TOKEN, token);
                                isToken = true;
                                if (articleActivity.isFromFirstEdition) {
                                    makeAPICallGetFirstEditionArticle(1);
                                } else {
                                    makeAPICallGetArticle(1);
                                }
                            } else {
                                CommonFunction.showToast(articleActivity, "Invalid Credentials");
                            }
                        } catch (Exception EE) {

                        }
                    } else {
                        CommonFunction.showToast(articleActivity, "Invalid Credentials");
                    }
                }
            }
        });
    }

    /**
     * Builds the login dialog from activity_login. Forgot password opens a web page in
     * CommonWebviewActivity. Authenticate validates both fields, needs a connection, dismisses the
     * dialog and calls CallApi_login.
     */
    private void showCustomDialog() {
        final ViewGroup nullParent = rootView.findViewById(android.R.id.content);
        // The parent is used only for layout parameters; false keeps the view from being attached
        // to it.
        View dialogView = LayoutInflater.from(articleActivity).inflate(R.layout.activity_login, nullParent, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(articleActivity);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final RelativeLayout rel_filed = (RelativeLayout) dialogView.findViewById(R.id.rel_filed);
        final RelativeLayout included = (RelativeLayout) dialogView.findViewById(R.id.inludeRel);

        final EditText userName = (EditText) dialogView.findViewById(R.id.editusername);
        final EditText password = (EditText) dialogView.findViewById(R.id.edtpassword);

        final TextView authenticate = (TextView) dialogView.findViewById(R.id.textView_authenticate);
        final TextView forgot = (TextView) dialogView.findViewById(R.id.tv_forgotPWD);

        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(articleActivity, CommonWebviewActivity.class);
                intent.putExtra("webURL", "https://signin.example/ForgotPassword.aspx?vi=8&vt=YOUR_VT_TOKEN");
                startActivity(intent);
            }
        });
        authenticate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = userName.getText().toString().trim();
                String pass = password.getText().toString().trim();
                if (isValidate(username, pass, userName, password)) {
                    if (CommonFunction.isNetworkAvailable(articleActivity)) {
                        alertDialog.dismiss();
                        CallApi_login(username, pass);
                    } else {
                        // Without a connection the dialog stays open and an alert with empty title
                        // and message is shown.
                        CommonFunction.alertDialog(articleActivity, "", "");
                    }
                }
            }
        });
    }

    /**
     * Both values arrive trimmed, so whitespace-only input counts as empty. When both are empty,
     * both fields get an error and false is returned; when only the password is empty, only it
     * gets one.
     */
    private boolean isValidate(String username, String pass, EditText userName, EditText password) {
        if (username.isEmpty()) {
            userName.setError("Email Id/Mobile number is required.");
            if (pass.isEmpty()) {
                password.setError("Password is required.");
            }
            return false;
        }
        if (pass.isEmpty()) {
            password.setError("Password is required.");
            return false;
        }
        return true;
    }

    /**
     * Counts stored rows for artID off the UI thread, then acts on the result. When the count is 1
     * the palette action runs at once, because saving an article already stored does not use up
     * the limit. Any other count asks CommonFunction.checkArticlesCountLimit, which answers
     * through isCheckArticleslimit.
     */
    public void getExistArticleID(final String artID, final String btnColorFlag) {

        class getArticleListExist extends AsyncTask<JSONObject, Void, Void> {


            @Override
            protected Void doInBackground(JSONObject... jsonObjects) {
                try {
                    // If this query throws, savedCount keeps the value from the previous call.
                    savedCount = DatabaseClient.getInstance(articleActivity.getApplicationContext()).getAppDatabase().articleDao().getArticle(artID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (savedCount == 1) {

                    // Colour highlights are applied, tracked and saved; a note only inserts its
                    // marker.
                    if (btnColorFlag.equalsIgnoreCase("btn_ambar")) {
                        wv_article.loadUrl("javascript:setAshHighlights('ash-amber-highlight');");
                        AnalyticsApplication.getInstance().getArticle_Add_Highlight(articleModel.getArticle_title(),articleModel.getArticle_id(),articleModel.getPublication_Name(),articleModel.getCategory());
                        saveArticle_DB();
                        rel_pen_heighlight.setVisibility(View.GONE);
                    } else if (btnColorFlag.equalsIgnoreCase("btn_blue")) {
                        wv_article.loadUrl("javascript:setAshHighlights('ash-blue-highlight');");
                        AnalyticsApplication.getInstance().getArticle_Add_Highlight(articleModel.getArticle_title(),articleModel.getArticle_id(),articleModel.getPublication_Name(),articleModel.getCategory());
                        saveArticle_DB();
                        rel_pen_heighlight.setVisibility(View.GONE);
                    } else if (btnColorFlag.equalsIgnoreCase("btn_green")) {
                        wv_article.loadUrl("javascript:setAshHighlights('ash-green-highlight');");
                        AnalyticsApplication.getInstance().getArticle_Add_Highlight(articleModel.getArticle_title(),articleModel.getArticle_id(),articleModel.getPublication_Name(),articleModel.getCategory());
                        saveArticle_DB();
                        rel_pen_heighlight.setVisibility(View.GONE);
                    } else if (btnColorFlag.equalsIgnoreCase("tv_notespen")) {
                        wv_article.loadUrl("javascript:InsertNote('" + "img/marker.png" + "');");
                        AnalyticsApplication.getInstance().getArticle_Take_Notes(articleModel.getArticle_title(),articleModel.getArticle_id(),articleModel.getPublication_Name(),articleModel.getCategory());
                        rel_pen_heighlight.setVisibility(View.GONE);
                    } else {
                        saveArticle_DB();
                    }
                } else {
                    CommonFunction.checkArticlesCountLimit(articleActivity,articleModel.getPublicationId(), ArticleLandingFragment.this, -1, null, null, null);
                }
            }
        }

        new getArticleListExist().execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplied on every resume, so a text size changed on another screen takes effect when
        // returning.
        textSettings();

        // Flags set by NotesFragment are cleared before acting on them, so each one triggers only
        // once. A saved note saves the article; a deleted note is removed from the page by
        // NotesFragment.Id.
        if (NotesFragment.isfromSaved) {
            NotesFragment.isfromSaved = false;
            saveArticle_DB();
        }
        if (NotesFragment.isDelete) {

            NotesFragment.isDelete = false;
            wv_article.loadUrl("javascript:RemoveNote('" + NotesFragment.Id + "');");
        }
    }

    /**
     * Limit-reached dialog. Its message uses CommonFunction.userLimit and neededSpacesToDelete;
     * for example, 50 and 2 give "limit (50 articles) ... remove 2". The dialog can only be closed
     * with its buttons.
     */
    private void callArticlesLimitDailog() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(articleActivity);
            alertDialogBuilder.setTitle("Information");
            alertDialogBuilder.setMessage("Article can not be saved as the limit (" + CommonFunction.userLimit + " articles) is reached.\n" + "Please remove " + CommonFunction.neededSpacesToDelete + " unwanted saved articles.");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Manage Saved Articles", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Manage hides the palette, checks the Saved tab, and opens SavedparentTab
                    // with this fragment as its toolbar callback.
                    dialogInterface.cancel();
                    rel_pen_heighlight.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    articleActivity.bottomNavigationView.getMenu().findItem(R.id.navigation_Saved).setTitle("Saved").setIcon(R.drawable.tab_saved_blood_selector).setChecked(true);

                    SavedparentTab parentTab = new SavedparentTab();
                    parentTab.setCallback_toolbar(ArticleLandingFragment.this);
                    bundle.putBoolean("articleActivity", true);
                    parentTab.setArguments(bundle);
                    articleActivity.addFragment(parentTab);
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the stored HTML and takes the raw matches for all four lists, without the title
     * wrappers that ExtractHTML adds. It then notifies the host on the UI thread.
     */
    class ExtractHTMLFrom_DB extends AsyncTask<JSONObject, Void, Void> {
        @Override
        protected Void doInBackground(JSONObject... jsonObjects) {
            try {
                Document doc = Jsoup.parse(ArticleLandingFragment.articleModel.getHtml());
                ArticleLandingFragment.imgArray = doc.select(".article-fig");
                ArticleLandingFragment.tableArray= doc.select("table");

                ArticleLandingFragment.refferenceArray=doc.select(".references .reference");
                ArticleLandingFragment.clinicalTrialsArray = doc.select(".panel_show");

                articleActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        articleActivity.notifyDataChanged();
                    }
                });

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

    /**
     * Parses the stored HTML for saved articles, or the response content otherwise. Each figure
     * and table is wrapped in a div holding an h6 header (fig_header or table_header) taken from
     * its title attribute, followed by the element itself. For example, an .article-fig with title
     * "Figure 1" becomes a div with the header "Figure 1" and the figure below it.
     */
    class ExtractHTML extends AsyncTask<JSONObject, Void, Void> {
        @Override
        protected Void doInBackground(JSONObject... jsonObjects) {
            try {
                Document doc;

                if(isSaved_DB){
                    doc = Jsoup.parse(ArticleLandingFragment.articleModel.getHtml());
                }else {
                    doc = Jsoup.parse(resObj.optString("content"));
                }
                // The lists are cleared before refilling, so running this again after a refetch
                // does not duplicate figures or tables.
                ArticleLandingFragment.imgArray.clear();
                ArticleLandingFragment.tableArray.clear();

                Elements elements = doc.select(".article-fig");
                for (Element child : elements) {
                    Element parent = doc.createElement("div");

                    // append parses the string as HTML. An element without a title attribute gets
                    // an empty header.
                    Element title = doc.createElement("div").append("<div><h6 class=\"fig_header\">" + child.attr("title") + "</h6></div>");
                    Element imgContent = doc.createElement("div").append("<div>" + child.outerHtml() + "</div>");

                    parent.appendChild(title);
                    parent.appendChild(imgContent);
                    ArticleLandingFragment.imgArray.add(parent);
                }

                Elements tableEles = doc.select("table");
                for (Element childTable : tableEles) {
                    Element parent = doc.createElement("div");

                    Element title = doc.createElement("div").append("<div><h6 class=\"table_header\">" + childTable.attr("title") + "</h6></div>");
                    Element imgContent = doc.createElement("div").append("<div>" + childTable.outerHtml() + "</div>");

                    parent.appendChild(title);
                    parent.appendChild(imgContent);
                    ArticleLandingFragment.tableArray.add(parent);
                }

                // References and trial panels are replaced by the raw matches rather than wrapped.
                ArticleLandingFragment.refferenceArray = doc.select(".references .reference");

                ArticleLandingFragment.clinicalTrialsArray = doc.select(".panel_show");
                // The host is notified on the UI thread, because notifyDataChanged likely updates
                // views that read these static lists.
                articleActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        articleActivity.notifyDataChanged();
                    }
                });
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
}
