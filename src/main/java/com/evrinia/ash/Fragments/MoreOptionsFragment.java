/*
 * Shows one extra content page (contact details or another titled static page) in a WebView,
 * choosing between opening a fixed website and fetching HTML from a content API. The choice
 * depends on the stored publication name, the journal id and the "more_title" argument. onAttach
 * records the host activity, and onActivityCreated runs init, which reads preferences, styles the
 * toolbar, configures the WebView, starts the load and installs a WebViewClient. API responses are
 * loaded with the asset folder as base URL, and the stylesheet injected after each page finishes
 * is resolved against that base. currentPageUrl, written as each page starts, decides whether the
 * JavaScript bridge may act, and webGoBack lets the toolbar back icon step back one WebView page.
 */
package com.evrinia.ash.Fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.koushikdutta.ion.Response;
import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.Activity.CommonWebviewActivity;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.MoreModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;

import org.json.JSONObject;

public class MoreOptionsFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private MainActivity mainActivity;
    private ArticleActivity articleActivity;
    private AppPreferences appPref;
    private ProgressBar progressBar;
    private ImageView ash_logo;
    private WebView wv_more_options;
    private TextView tv_ToolBar_Title, tv_ToolBar_Back_Icon, tv_Toolbar_Search;
    private String publication = "", brand_color = "", current_issue_id = "", journalId = "", more_title = "";
    private Toolbar browseToolbar;
    public static NestedScrollView nestedScrollView;
    private RecyclerView rv_latestPublication;
    /**
     * Set when the WebView follows a non-mailto link; the back icon then goes back one WebView
     * page and clears it, so only one step of link history is tracked.
     */
    private boolean webGoBack = false;
    /**
     * Written on the UI thread in onPageStarted and read by the JavaScript bridge methods, which
     * the WebView calls on a different thread; volatile makes the latest page address visible
     * there.
     */
    private volatile String currentPageUrl;
    /**
     * The host activity recorded in onAttach; used for preferences, dialogs, toasts and intents.
     */
    Context context;
    /**
     * Recreated by each makeAPICall method, then dismissed by the API callback or by
     * onReceivedError.
     */
    public ProgressDialog dialog;

    public MoreOptionsFragment() {}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_more_options, container, false);
        return rootView;
    }

    /**
     * Casts the host to ArticleActivity when the "articleActivity" argument is true, otherwise to
     * MainActivity, so a different host throws ClassCastException. Only one of the two activity
     * fields is set, and onClick depends on that when it compares against context.
     */
    @Override
    public void onAttach(Context context) {
        Bundle bundle1 = getArguments();
        if(bundle1 != null) {
            if(bundle1.containsKey("articleActivity") && bundle1.getBoolean("articleActivity")){
                super.onAttach(context);
                articleActivity = (ArticleActivity) context;
                this.context = articleActivity;
            } else {
                super.onAttach(context);
                mainActivity = (MainActivity) context;
                this.context = mainActivity;
            }
        }else{
            super.onAttach(context);
            mainActivity = (MainActivity) context;
            this.context = mainActivity;
        }
    }

    /**
     * The toolbar lookup needs rootView from onCreateView, so init runs here, after the view has
     * been inflated.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        browseToolbar = (Toolbar) rootView.findViewById(R.id.include_MoreFragment_toolbar);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "ClickableViewAccessibility"})
    private void init() {

        appPref = AppPreferences.getAppPreferences(context);
        publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
        journalId = appPref.getString(appPref.PUBLICATION_ID, "");
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");

        //..........Tool Bar...........
        tv_ToolBar_Title = (TextView) rootView.findViewById(R.id.tv_ToolBar_Title);
        tv_ToolBar_Back_Icon = (TextView) rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        tv_ToolBar_Back_Icon.setTypeface(CommonFunction.getTypeFace(context));
        tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.blood));
        ash_logo = (ImageView)rootView.findViewById(R.id.ash_logo);
        ash_logo.setVisibility(View.GONE);
        rv_latestPublication = (RecyclerView) rootView.findViewById(R.id.rv_HomeFragment);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Runs only when a publication is stored; Color.parseColor throws IllegalArgumentException
        // on an empty or malformed string, so a stored publication needs a valid stored brand
        // color.
        if (publication != null && !publication.equalsIgnoreCase("")) {
            browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.white));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.white));
            tv_ToolBar_Title.setText(publication);
            tv_ToolBar_Title.setTypeface(CommonFunction.getTypeFaceRobotoItalic(context));


        }
        wv_more_options = (WebView) rootView.findViewById(R.id.wv_article);
        // JavaScript must be on for the script injected in onPageFinished and for the "Android"
        // bridge. File access stays on so pages based on the asset folder can load local files,
        // but pages opened from file URLs cannot read other files or other origins.
        wv_more_options.getSettings().setJavaScriptEnabled(true);
        wv_more_options.getSettings().setAllowFileAccessFromFileURLs(false);
        wv_more_options.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wv_more_options.getSettings().setAllowFileAccess(true);
        wv_more_options.setVisibility(View.VISIBLE);
        wv_more_options.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_more_options.setScrollbarFadingEnabled(false);
        wv_more_options.setVerticalScrollBarEnabled(true);

        // Bridge for links and e-mail addresses tapped in the displayed HTML
        wv_more_options.addJavascriptInterface(new WebAppInterface(), "Android");

        // more_title keeps its empty default when there are no arguments; when arguments exist
        // they must contain "more_title", because the comparisons below call equals on it.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            more_title = bundle.getString("more_title");
        }

        // For "Contact" there are two routes. With no stored publication, or journal id "3", the
        // page is either the fixed society contact site (no journal and no publication stored) or
        // publication content from the API. Otherwise journal "4" gets its own contact site, and
        // any other journal gets the society contact site.
        if(more_title.equals("Contact"))
        {
            if (publication == null || publication.equalsIgnoreCase("") || journalId.equalsIgnoreCase("3")) {

                // && binds tighter than ||, so this reads "both null, or both empty". Example:
                // journalId "" and publication "" take the first branch, while journalId "3" with
                // publication "X" goes to the API.
                if(journalId == null && publication == null || journalId.equals("") && publication.equals("")){
                    tv_ToolBar_Title.setText(getResources().getString(R.string.splash_title));
                    wv_more_options.loadUrl("http://www.society.example/About/Contact-Us.aspx");
                }else{
                    tv_ToolBar_Title.setText(publication);
                    tv_ToolBar_Title.setTypeface(CommonFunction.getTypeFaceRobotoItalic(context));
                    makeAPICallPublication();
                }
            }
            else {

                if (journalId.equals("4"))
                {
                    wv_more_options.loadUrl("https://www.clinicalnews.example/contact-us/");
                }
                else
                {
                    wv_more_options.loadUrl("http://www.society.example/About/Contact-Us.aspx");
                }
            }
        }
        else {
            // For every title except "Contact": with no journal and no publication stored, content
            // comes from the global API path. Otherwise "Image Bank" and "Annual Meeting
            // Abstracts" open fixed sites, and any other title is fetched for the stored journal.
            if(journalId == null && publication == null || journalId.equals("") && publication.equals("")){
                tv_ToolBar_Title.setText(getResources().getString(R.string.splash_title));
                makeAPICallGlobal();

            } else {
                if(more_title.equals("Image Bank"))
                {
                    wv_more_options.loadUrl("https://imagebank.society.example/");
                }else if(more_title.equals("Annual Meeting Abstracts")){
                    wv_more_options.loadUrl("http://www.journal.example/page/annual-meeting-abstracts");
                }else{
                    tv_ToolBar_Title.setText(publication);
                    tv_ToolBar_Title.setTypeface(CommonFunction.getTypeFaceRobotoItalic(context));
                    makeAPICallPublication();
                }
            }

        }


        //.....Setting up ToolBar.......//

        tv_ToolBar_Back_Icon.setOnClickListener(this);

        wv_more_options.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Remote sites opened with loadUrl report an http or https address here, which
                // makes isDisplayedContent turn the bridge off for them.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner and appends a stylesheet link with a relative href to the page
                // head. For API HTML the href resolves against the asset base URL; on remote sites
                // it resolves against that site. This runs after every finished page, including
                // pages reached through links.
                progressBar.setVisibility(View.GONE);
                wv_more_options.loadUrl("javascript:(function() {" +
                        "var parent = document.getElementsByTagName('head')[0];" +
                        "var link = document.createElement('link');" +
                        "link.rel = 'stylesheet';" +
                        "link.type = 'text/css';" +
                        "link.href = 'staticmorepage.css';" +
                        "link.media = 'all';" +
                        "parent.appendChild(link);" +
                        "})()");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Dismisses a pending API dialog so a load error cannot leave the non-cancelable
                // dialog on screen.
                if(dialog!=null)
                {
                    dialog.dismiss();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    error.getDescription();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto links open an email chooser instead of loading in the WebView, and
                // returning true stops the WebView. Only the "mailto:" prefix is stripped, so
                // "mailto:name?subject=x" gives the recipient "name?subject=x".
                if (url.startsWith("mailto:")) {
                    String urlTemp = url;
                    String to = urlTemp.replaceFirst("^mailto:", "");

                    String[] TO = {to};
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                    // If no app can handle the send intent, the exception is swallowed and nothing
                    // is shown.
                    try {
                        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                    }
                    return true;
                } else {
                    // Any other link is loaded by the WebView itself (super returns false), and
                    // the flag lets the back icon return from it.
                    webGoBack = true;
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

        });
    }


    /**
     * Creates the dialog before the network check, so callApiGlobal has a dialog to show. With no
     * connection only an alert appears, and nothing is loaded.
     */
    private void makeAPICallGlobal() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        if (CommonFunction.isNetworkAvailable(context)) {
            callApiGlobal();
        } else {
            CommonFunction.alertDialog(context,"Warning!","No Internet connection!");
        }
    }
    private void makeAPICallPublication() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        if (CommonFunction.isNetworkAvailable(context)) {
            callApiPublication();
        } else {
            CommonFunction.alertDialog(context,"Warning!","No Internet connection!");
        }
    }

    /**
     * Fetches shared static content by appending more_title directly to the global path; the
     * callback renders the "content" field of the JSON "Response" object as HTML.
     */
    public void callApiGlobal() {
        String url="https://api-prod.example/Content/Static/All/"+more_title;
        dialog.show();
        Communicator.addNewRequestGetUrl(context, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                // Dismissed first so the dialog closes on every outcome, including a null result
                // when the request fails.
                dialog.dismiss();
                if(result!=null) {
                    if (result.getHeaders().code() == 200) {
                        try {
                            JSONObject responseObject = new JSONObject(result.getResult());
                            MoreModel moreModel = new MoreModel();
                            // A body without a "Response" object makes optJSONObject return null.
                            // The next line then throws, and the catch turns this into the error
                            // toast.
                            JSONObject jsonObjResponse = responseObject.optJSONObject("Response");
                            moreModel.setTitle(jsonObjResponse.optString("Title"));
                            moreModel.setContent(jsonObjResponse.optString("content"));
                            // The asset base URL lets relative links in the HTML, and the injected
                            // stylesheet, resolve to files bundled with the app.
                            wv_more_options.loadDataWithBaseURL("file:///android_asset/", moreModel.getContent(), "text/html", "utf-8", null);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            CommonFunction.showToast(context, "There is some error while processing your request ");
                        }
                    } else if (result != null && result.getHeaders().code() == 204) {
                        CommonFunction.showToast(context, result.getResult());

                    } else if (result != null && result.getHeaders().code() == 400) {

                    } else if (result != null && result.getHeaders().code() == 404) {
                        CommonFunction.showToast(context, "There is some error while processing your request");
                    } else if (result != null && result.getHeaders().code() == 401) {

                    } else {
                        CommonFunction.showToast(context, "There is some error while processing your request ");
                    }
                }
            }
        });
    }

    /**
     * Same flow as callApiGlobal, but the stored journalId is inserted in the path before
     * more_title, and a 404 shows the response body instead of the generic message.
     */
    public void callApiPublication() {
        String url="https://api-prod.example/Content/Static/"+journalId+"/"+more_title;
        dialog.show();
        Communicator.addNewRequestGetUrl(context, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                dialog.dismiss();
                if(result!=null) {
                    if (result.getHeaders().code() == 200) {
                        try {
                            JSONObject responseObject = new JSONObject(result.getResult());
                            MoreModel moreModel = new MoreModel();
                            JSONObject jsonObjResponse = responseObject.optJSONObject("Response");
                            moreModel.setTitle(jsonObjResponse.optString("Title"));
                            moreModel.setContent(jsonObjResponse.optString("content"));
                            wv_more_options.loadDataWithBaseURL("file:///android_asset/", moreModel.getContent(), "text/html", "utf-8", null);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            CommonFunction.showToast(context, "There is some error while processing your request ");
                        }
                    } else if (result != null && result.getHeaders().code() == 204) {
                        CommonFunction.showToast(context, result.getResult());

                    } else if (result != null && result.getHeaders().code() == 400) {

                    } else if (result != null && result.getHeaders().code() == 404) {
                        CommonFunction.showToast(context, result.getResult());
                    } else if (result != null && result.getHeaders().code() == 401) {

                    } else {
                        CommonFunction.showToast(context, "There is some error while processing your request ");
                    }
                }
            }
        });
    }

    /**
     * The first back tap after following a link steps the WebView back one page. Later taps go to
     * the host activity; articleActivity is null when MainActivity hosts, so the identity check
     * then selects mainActivity.
     */
    @Override
    public void onClick(View view) {
            if (view.getId() == R.id.tv_ToolBar_Back_Icon) {
                if (webGoBack) {

                    wv_more_options.goBack();

                    webGoBack = false;
                } else {
                    if (context == articleActivity) {
                        articleActivity.onBackPressed();
                    } else {
                        mainActivity.onBackPressed();
                    }
                }
        }
    }

    /**
     * Exposed to page JavaScript under the name "Android"; its methods are called off the UI
     * thread.
     */
    public class WebAppInterface {
        @JavascriptInterface
        public void showToast(String html) {
            SpannableString spanned = new SpannableString(html);
            String html1 = Html.toHtml(spanned);
        }
        @JavascriptInterface
        public void callAnchorLink(String html){
            if (!isDisplayedContent()) {
                return;
            }
            Intent linkIntent = new Intent(context, CommonWebviewActivity.class);
            linkIntent.putExtra("webURL", html);
            linkIntent.putExtra("title", publication);
            startActivity(linkIntent);
        }

        @JavascriptInterface
        public void callEmailLink(String mailto){
            if (!isDisplayedContent()) {
                return;
            }
            // The address is trimmed before use, so surrounding whitespace from the page does not
            // become part of the recipient.
            String[] TO = {mailto.trim()};
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
            }
        }
    }

    private boolean isDisplayedContent() {
        String url = currentPageUrl;
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(java.util.Locale.US);
        return !lower.startsWith("http:") && !lower.startsWith("https:");
    }

    /**
     * Maps the stored TEXTSIZE to WebView text zoom: 1 gives 80 percent and 2 gives 140 percent.
     * Unset (-1), 0 and any other value leave the current zoom unchanged.
     */
    private void textSettings(){
        int textSize = AppPreferences.getAppPreferences(context).getInt(appPref.TEXTSIZE, -1);
        if(textSize != -1){
            if(textSize == 0){

            }else if(textSize == 1){
                wv_more_options.getSettings().setTextZoom(80);
            }else if(textSize == 2){
                wv_more_options.getSettings().setTextZoom(140);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on each resume, so a text size changed elsewhere takes effect on return.
        textSettings();
    }
}
