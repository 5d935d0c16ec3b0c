/*
 * Shows one podcast article's HTML in a WebView and tints the toolbar with the stored brand color.
 * onAttach reads the article and publication ids from the arguments, and onActivityCreated then
 * runs init, which sets up the toolbar and WebView and calls callApi last. callApi fetches the
 * article HTML and loads it against the asset base URL. When the page finishes, the WebView client
 * injects a stylesheet, a script and link colors. Page script reaches WebAppInterface as "Android"
 * to show toasts, open links in a PodcastlearnMore_WV fragment or open ArticleActivity.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.ion.Response;
import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;

import org.json.JSONObject;

/**
 * Handles clicks only for the toolbar back icon, which init registers; every other view is
 * ignored.
 */
public class PodcastwvDetailsfragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private TextView tv_ToolBar_Back_Icon, tv_ToolBar_Title, tv_ToolBar_Browse, tv_ToolBar_Search_Icon;
    private Toolbar browseToolbar;
    private AppPreferences appPref;
    private MainActivity mainActivity;
    /**
     * Starts empty, but onAttach overwrites it from the arguments; Bundle.getString yields null
     * when the "Article_ID" key is missing.
     */
    private String article_ID="";
    /**
     * Has no default, and init and callArticlePage call equals on it, so the "publication_ID"
     * argument must be supplied; the value "4" selects the Sound Bites title and the first
     * publication name.
     */
    private String publication_id;
    public ProgressDialog dialog;
    /**
     * Read from preferences in init; an empty or null value selects the off-white toolbar with red
     * text instead of the brand color.
     */
    public String brand_color = "";
    private WebView wv_sound;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView  = inflater.inflate(R.layout.fragment_podcast_details,container,false);
        return rootView ;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is MainActivity; the arguments are
        // read here so the ids are set before init and callApi use them.
        mainActivity = (MainActivity) context;
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            article_ID = mBundle.getString("Article_ID");
            publication_id = mBundle.getString("publication_ID");
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so rootView is already inflated when init looks up views in it.
        super.onActivityCreated(savedInstanceState);
        browseToolbar = rootView.findViewById(R.id.include_SettingFragment_toolbar);
        init();
    }
    /**
     * Order matters: the WebView's settings, zoom and client are in place before callApi loads
     * content, so onPageFinished sees the first load.
     */
    private void init() {
        appPref = AppPreferences.getAppPreferences(mainActivity);
        //toolbar
        this.tv_ToolBar_Back_Icon = (TextView) rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        this.tv_ToolBar_Search_Icon = (TextView) rootView.findViewById(R.id.tv_HomeToolbar_Search);
        this.tv_ToolBar_Back_Icon.setTypeface(CommonFunction.getTypeFace(mainActivity));
        this.tv_ToolBar_Title = (TextView) rootView.findViewById(R.id.tv_ToolBar_Title);
        this.tv_ToolBar_Back_Icon.setOnClickListener(this);
        if(publication_id.equals("4")){
            this.tv_ToolBar_Title.setText("Sound Bites");
        }else{
            this.tv_ToolBar_Title.setText("Podcast-Article");
        }
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");
        if (brand_color == null || brand_color.equalsIgnoreCase("")) {
            browseToolbar.setBackgroundResource(R.color.offwhite);
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.red));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.red));
        } else {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for any other stored text.
            browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.white));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.white));
        }
        wv_sound=(WebView)rootView.findViewById(R.id.wv_sound);
        wv_sound.getSettings().setJavaScriptEnabled(true);
        wv_sound.getSettings().setAllowFileAccessFromFileURLs(false);
        wv_sound.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wv_sound.getSettings().setAllowFileAccess(false);
        wv_sound.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_sound.setScrollbarFadingEnabled(false);
        wv_sound.setVisibility(View.VISIBLE);
        wv_sound.setVerticalScrollBarEnabled(true);
        // Exposes a WebAppInterface as window.Android, so page script can call Android.showToast,
        // Android.callExternalLink or Android.callArticlePage, the methods marked
        // @JavascriptInterface.
        wv_sound.addJavascriptInterface(new PodcastwvDetailsfragment.WebAppInterface(), "Android");
        // Applies the saved text zoom before any content is loaded.
        textSettings();
        wv_sound.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String scheme = request.getUrl().getScheme();
                // Web links never navigate inside this WebView; returning true cancels the load
                // and opens the URL in the learn-more fragment instead.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    new WebAppInterface().callExternalLink(request.getUrl().toString());
                    return true;
                }
                // Every other scheme falls back to the default WebViewClient handling, which
                // returns false and lets the WebView proceed.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                wv_sound.loadUrl("javascript:(function() {var parent = document.getElementsByTagName('head')[0];var link = document.createElement('link');link.rel = 'stylesheet';link.type = 'text/css';link.href = 'default.css';link.media = 'all';parent.appendChild(link);})()");
                wv_sound.loadUrl("javascript:(function() {var parent = document.getElementsByTagName('head')[0];var script = document.createElement('script');script.type = 'text/javascript';script.src = 'article_javascript.js';parent.appendChild(script);})()");
                String linkColor;
                // In global mode links get a fixed color; otherwise they use the stored brand
                // color. linkColor is spliced into a JavaScript string literal, so it must not
                // contain a double quote.
                if(HomeFragment.isGlobal){
                    linkColor = "#b62b30";
                }else {
                    linkColor = appPref.getString(appPref.BRAND_COLOR, "");
                }
                // Recolors every anchor and every element of the listed class and tag names after
                // each finished load; with global mode off and no brand color stored, linkColor is
                // empty.
                wv_sound.loadUrl("javascript:(function() {var list = document.getElementsByTagName(\"a\");for(var i=0; i<list.length; i++) {list[i].style.color = \"" + linkColor + "\" }list = document.getElementsByClassName(\"issue-title\");for(var i=0; i<list.length; i++) {list[i].style.color = \"" + linkColor + "\" }list = document.getElementsByClassName(\"author\");for(var i=0; i<list.length; i++) {list[i].style.color = \"" + linkColor + "\" }list = document.getElementsByClassName(\"other-xref\");for(var i=0; i<list.length; i++) {list[i].style.color = \"" + linkColor + "\" }list = document.getElementsByClassName(\"xref\");for(var i=0; i<list.length; i++) {list[i].style.color = \"" + linkColor + "\" }list = document.getElementsByClassName(\"external-resource\");for(var i=0; i<list.length; i++) {list[i].style.color = \"" + linkColor + "\" }list = document.getElementsByClassName(\"app-resource\");for(var i=0; i<list.length; i++) {list[i].style.color = \"" + linkColor + "\" }list = document.getElementsByTagName(\"ext-link\");for(var i=0; i<list.length; i++) {list[i].style.color = \"" + linkColor + "\" }list = document.getElementsByTagName(\"email\");for(var i=0; i<list.length; i++) {list[i].style.color = \"" + linkColor + "\" }})()");
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, final WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    error.getDescription();
                }
            }
        });
        callApi();
    }
    /**
     * For publication "4" and article "123" this requests .../podcastInfo/4/123. Only a 200 reply
     * loads anything; it must hold {"Response": {"content": ...}}, and optString gives an empty
     * page when content is absent.
     */
    public void callApi(){
        String url="https://api.example/Content/podcastInfo/" + publication_id + "/" + article_ID;
        Communicator.addNewRequestGetUrl(mainActivity, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception exc, Response<String> result) {
                if (result != null) {
                    if (result.getHeaders().code() == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getResult());
                            JSONObject mData = jsonObject.getJSONObject("Response");
                            String content = mData.optString("content");
                            // The asset base URL lets relative resources in the article and the
                            // injected CSS and script resolve from the app assets; finishing this
                            // load triggers onPageFinished.
                            wv_sound.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", null);
                        } catch (Exception e) {
                            // A malformed body or missing "Response" object ends up here, is only
                            // logged, and leaves the WebView empty.
                            Log.d("Exception", "" + e);
                        }
                    } else if (result != null && result.getHeaders().code() == 204) {

                    } else if (result != null && result.getHeaders().code() == 400) {

                    } else if (result != null && result.getHeaders().code() == 404) {

                    }else if (result != null) {
                        result.getHeaders().code();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == tv_ToolBar_Back_Icon) {
            mainActivity.onBackPressed();
        }
    }
    /**
     * Maps the stored TEXTSIZE to a zoom: 1 gives 80 percent and 2 gives 140 percent. Missing
     * (-1), 0 or any other value leaves the current zoom untouched, so it does not undo an earlier
     * 80 or 140.
     */
    private void textSettings(){
        AppPreferences appPref =AppPreferences.getAppPreferences(mainActivity);

        int textSize=appPref.getInt(appPref.TEXTSIZE,-1);
        if(textSize==-1||textSize==0){
            // default zoom is kept
        }else if(textSize==1){
            wv_sound.getSettings().setTextZoom(80);
        }else if(textSize==2){
            wv_sound.getSettings().setTextZoom(140);
        }
    }
    /**
     * WebView calls these methods on its own background thread, not the UI thread, so the toast
     * and the fragment they start are handed to the UI thread.
     */
    public class WebAppInterface {
        @JavascriptInterface
        public void showToast(final String content) {
            String text = Html.toHtml(SpannableString.valueOf(content));
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mainActivity, content, Toast.LENGTH_SHORT).show();
                }
            });
        }
        @JavascriptInterface
        public void callExternalLink(String url) {
            // The learn-more fragment receives the URL as "webURL" and the current publication id.
            // When called from shouldOverrideUrlLoading this already runs on the UI thread, where
            // runOnUiThread runs the Runnable at once.
            Bundle mBundle = new Bundle();
            mBundle.putString("webURL", url);
            mBundle.putString("publication_ID", publication_id);
            final PodcastlearnMore_WV  learnMoreFragment = new PodcastlearnMore_WV();
            learnMoreFragment.setArguments(mBundle);
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainActivity.addFragment(learnMoreFragment);
                }
            });
        }
        @JavascriptInterface
        public void callArticlePage(String articleID) {
            // Opens ArticleActivity for the given id, labelled with the first publication name for
            // publication "4" and the second name for any other id.
            Intent intent = new Intent(mainActivity, ArticleActivity.class);
            intent.putExtra("articleID", articleID);
            if(publication_id.equals("4")){
                intent.putExtra("publicationName", "ASH Clinical News");
            }else{
                intent.putExtra("publicationName", "The Hematologist");
            }
            mainActivity.startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the zoom preference on each resume, but only while HomeFragment.boolInit is
        // set, so a size changed elsewhere reaches the WebView.
        if(HomeFragment.boolInit){
            appPref = AppPreferences.getAppPreferences(mainActivity);
            textSettings();
        }
    }
}
