/*
 * Shows a web page in a WebView under a branded toolbar. initViews reads the URL, a title and two
 * flags from the launching intent, and reads the current publication and brand color from
 * AppPreferences. It then decides which toolbar labels show, colors the toolbar and starts loading
 * the page. onResume reapplies the saved text-size setting each time the screen returns, and
 * tapping the back label finishes the activity.
 */
package com.evrinia.ash.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrinia.ash.Fragments.ArticleLandingFragment;
import com.evrinia.ash.Fragments.SavedArticleandIssuedFragment;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;

public class CommonWebviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * publication and brand_color come from the preferences that SplashScreenActivity resets to
     * empty strings, so an empty value here means nothing has been chosen since launch.
     */
    private String publication = "", brand_color = "", current_issue_id = "", journalId = "";
    private Context context;
    private View rootView;
    private WebView wv_article;
    private AppPreferences appPref;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private TextView tv_ToolBar_Title, tv_ToolBar_Browse, tv_ToolBar_Back_Icon,
            tv_ToolBar_publication, tv_Toolbar_Search, tv_ArticleToolBar_Article, tv_ArticleToolBar_Dash;
    private String titlePublication = "";
    private String webURL = "";
    private boolean  isFromArticle;
    /**
     * isFromJobAShnews hides the Article and dash labels; isCommonfunction hides those two and the
     * publication label as well, and because it is applied later it overrides the first flag.
     */
    private boolean isFromJobAShnews = false,isCommonfunction=false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_common_webview);
        initViews();

    }

    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, so webURL and titlePublication
            // may be null after this block.
            webURL = intent.getStringExtra("webURL");
            titlePublication = intent.getStringExtra("title");
            isFromJobAShnews = intent.getExtras().getBoolean("isFromJobAShnews");
            isCommonfunction = intent.getExtras().getBoolean("Commonfunction");
        }
        appPref = AppPreferences.getAppPreferences(context);
        toolbar = (Toolbar) findViewById(R.id.include_ArticleLanding_toolbar);
        publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
        journalId = appPref.getString(appPref.PUBLICATION_ID, "");
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");
        tv_ToolBar_publication = (TextView) findViewById(R.id.tv_ArticleToolBar_Title);
        tv_ArticleToolBar_Article = (TextView) findViewById(R.id.tv_ArticleToolBar_Article);
        tv_ArticleToolBar_Dash = (TextView) findViewById(R.id.tv_ArticleToolBar_Dash);
        // Both labels are set in both branches so their visibility never depends on the layout
        // default.
        if (isFromJobAShnews) {
            tv_ArticleToolBar_Article.setVisibility(View.GONE);
            tv_ArticleToolBar_Dash.setVisibility(View.GONE);
        } else {
            tv_ArticleToolBar_Article.setVisibility(View.VISIBLE);
            tv_ArticleToolBar_Dash.setVisibility(View.VISIBLE);
        }

        if (publication != null) {
            // This branch runs after the isFromJobAShnews branch and can only hide labels, so when
            // both flags are true all three labels end up GONE.
            if(isCommonfunction){
                tv_ToolBar_publication.setVisibility(View.GONE);
                tv_ArticleToolBar_Article.setVisibility(View.GONE);
                tv_ArticleToolBar_Dash.setVisibility(View.GONE);
            }else {
                tv_ToolBar_publication.setVisibility(View.VISIBLE);
                // Falls back to the intent title when no publication is stored; e.g. publication
                // "" with title "Journal X" shows "Journal X".
                if (publication != null && !publication.equalsIgnoreCase("")) {
                    tv_ToolBar_publication.setText(publication);
                } else {
                    tv_ToolBar_publication.setText(titlePublication);
                }
            }
        }

        // When isFromDB is set, the color comes from the shared static
        // ArticleLandingFragment.articleModel, and a null brand color leaves the layout's toolbar
        // color in place. Otherwise the stored preference color is used, or the fixed fallback
        // when it is empty. Color.parseColor throws IllegalArgumentException on a string it cannot
        // parse.
        if (SavedArticleandIssuedFragment.isFromDB) {
            if (ArticleLandingFragment.articleModel.getBrandColor() != null) {
                toolbar.setBackgroundColor(Color.parseColor(ArticleLandingFragment.articleModel.getBrandColor()));
            }
        } else {
            if (!appPref.getString(appPref.BRAND_COLOR, "").equalsIgnoreCase("")) {
                toolbar.setBackgroundColor(Color.parseColor(appPref.getString(appPref.BRAND_COLOR, "#B62B30")));
            } else {
                toolbar.setBackgroundColor(Color.parseColor("#B62B30"));
            }
        }
        tv_ToolBar_Back_Icon = (TextView) findViewById(R.id.tv_Article_Back);
        tv_ToolBar_Back_Icon.setTypeface(CommonFunction.getTypeFace(this));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar is shown before loading starts and is handed to CommonFunction.MyWebClient
        // below.
        progressBar.setVisibility(View.VISIBLE);
        wv_article = (WebView) findViewById(R.id.wv_article);
        // JavaScript is enabled, and pages loaded from file URLs may not read other files or other
        // origins, while plain file access stays allowed.
        wv_article.getSettings().setJavaScriptEnabled(true);
        wv_article.getSettings().setAllowFileAccessFromFileURLs(false);
        wv_article.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wv_article.getSettings().setAllowFileAccess(true);
        wv_article.setVisibility(View.VISIBLE);
        wv_article.setWebViewClient(new CommonFunction.MyWebClient(progressBar));
        wv_article.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_article.setScrollbarFadingEnabled(false);
        wv_article.setVerticalScrollBarEnabled(true);
        // The client is attached before loadUrl so it sees this load from the start.
        wv_article.loadUrl(webURL);
        tv_ToolBar_Back_Icon.setOnClickListener(this);

    }

    /**
     * Maps the stored size code to a text zoom: -1 (never set) and 0 change nothing, 1 sets 80
     * percent, 2 sets 140 percent, and any other value is ignored. Because 0 does not reset the
     * zoom, a value set earlier on this same WebView stays in effect.
     */
    private void textSettings() {
        int textSize = AppPreferences.getAppPreferences(context).getInt(appPref.TEXTSIZE, -1);
        if (textSize != -1) {
            if (textSize == 0) {

            } else if (textSize == 1) {
                wv_article.getSettings().setTextZoom(80);
            } else if (textSize == 2) {
                wv_article.getSettings().setTextZoom(140);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_Article_Back) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume always follows onCreate, so wv_article is already assigned when textSettings
        // runs.
        textSettings();
    }
}
