/*
 * Shows one list of article material (tables, figures, references or clinical trial info) in a
 * WebView, chosen by a boolean argument and taken from static jsoup Elements arrays held by
 * ArticleLandingFragment. The elements are joined into one HTML string and loaded against the
 * asset folder, so the stylesheet and script resolve locally. When the page finishes loading, the
 * client injects scripts that highlight the entry named by "refId" and tint links in the brand
 * colour. The "Android" bridge lets page scripts show toasts, open an image in
 * DisplayExpandableFragment or open a link in CommonWebviewActivity. saveArticle_DB separately
 * downloads every figure to external storage and has the article page return its HTML.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.Activity.CommonWebviewActivity;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Random;

import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

// Figures and Tables Reference fragment
public class DisplayFiguresTablesFragment extends Fragment{

    private AppPreferences appPref;
    private View rootView;
    private ArticleActivity articleActivity;
    /**
     * JavaScript is enabled in init because the injected scripts and the Android bridge both
     * depend on it.
     */
    private WebView wv_fig;
    private TextView tvClose;
    private TextView tvTitle;
    /**
     * Publication and brand colour are read in init and written back to preferences by
     * callExternalLink before another activity opens.
     */
    private String publication = "";
    private String brand_color = "";


    public DisplayFiguresTablesFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_display_figurestables, container, false);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast means this fragment works only inside ArticleActivity; any other host throws
        // ClassCastException here.
        articleActivity = (ArticleActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        appPref = AppPreferences.getAppPreferences(articleActivity);
        wv_fig = (WebView) rootView.findViewById(R.id.wv_fig);
        wv_fig.getSettings().setJavaScriptEnabled(true);
        tvClose = (TextView) rootView.findViewById(R.id.tv_DisplayFiguresTablesFragment_Close);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_DisplayFigRefFragment_Title);
        tvClose.setTypeface(CommonFunction.getTypeFaceSolid(articleActivity));

        // Hides the slide menu, the phone-only arrow and search; the close listener restores the
        // menu and arrow under the same tablet test.
        articleActivity.rv_SlideNavigatioMenu.setVisibility(View.GONE);
        if (!CommonFunction.isTablet(articleActivity)){
            articleActivity.tv_arrow.setVisibility(View.GONE);
        }
        articleActivity.searchView.setVisibility(View.GONE);
        publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");

        Elements elements = null;

        Bundle bundle = getArguments();
        // The flags are tested in order, so the first true one wins. The arrays must already be
        // filled by ArticleLandingFragment. If no flag is set, elements stays null and the page
        // holds only the stylesheet link.
        try {

            if (bundle != null) {
                if (bundle.containsKey("isTables") && bundle.getBoolean("isTables")) {

                    tvTitle.setText("Table(s)");
                    // Every branch sets the static isSavedFromFigure to true; only the close
                    // listener resets it.
                    isSavedFromFigure = true;
                    elements = ArticleLandingFragment.tableArray;

                } else if (bundle.containsKey("isFigure") && bundle.getBoolean("isFigure")) {
                    elements = ArticleLandingFragment.imgArray;
                    tvTitle.setText("Figure(s)");
                    isSavedFromFigure = true;
                } else if (bundle.containsKey("isReference") && bundle.getBoolean("isReference")) {
                    tvTitle.setText("Reference(s)");
                    // The same "refId" argument is read again in onPageFinished to choose the
                    // entry to highlight.
                    String ref_json = bundle.getString("refId");
                    elements = ArticleLandingFragment.refferenceArray;
                    isSavedFromFigure = true;
                }  else if (bundle.containsKey("isTrailInfo") && bundle.getBoolean("isTrailInfo")) {
                    tvTitle.setText("Clinical Trial Info");

                    isSavedFromFigure = true;
                    elements = ArticleLandingFragment.clinicalTrialsArray;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same text-size mapping as the image screen: 1 gives 80%, 2 gives 120%, and -1, 0 or any
        // other value keep the default.
        int textDiff = AppPreferences.getAppPreferences(articleActivity).getInt(appPref.TEXTSIZE, -1);

        if (textDiff != -1 && textDiff != 0) {
            if ((textDiff) == 1) {
                wv_fig.getSettings().setTextZoom(80);
            } else if (textDiff == 2) {
                wv_fig.getSettings().setTextZoom(120);
            }
        }

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                articleActivity.rv_SlideNavigatioMenu.setVisibility(View.VISIBLE);
                if (!CommonFunction.isTablet(articleActivity)){
                    articleActivity.tv_arrow.setVisibility(View.VISIBLE);
                }
                // Clears the activity's isclickMenuitem and the static isSavedFromFigure before
                // popping back, so both are false for the next screen.
                articleActivity.isclickMenuitem = false;
                isSavedFromFigure = false;
                articleActivity.onBackPressed();
            }
        });

        String data = "";
        if (elements != null) {
            for (int i = 0; i < elements.size(); i++) {
                // String.valueOf on a jsoup Element gives its outer HTML; for example, two figure
                // elements become their two HTML blocks placed back to back.
                data = data + String.valueOf(elements.get(i));
            }
        }
        String scale_css = "<link rel=\"stylesheet\" type=\"text/css\" href=\"article_slide_menu.css\"/>" + data;
        wv_fig.loadDataWithBaseURL("file:///android_asset/", scale_css, "text/html", "utf-8", null);

        // Page scripts reach WebAppInterface as window.Android.
        wv_fig.addJavascriptInterface(new WebAppInterface(), "Android");
        // Adds article_javascript.js from assets to the head. loadDataWithBaseURL works
        // asynchronously, so onPageFinished injects it again once the document exists.
        wv_fig.loadUrl("javascript:(function() {"
                + "var parent = document.getElementsByTagName('head')[0];"
                + "var script = document.createElement('script');"
                + "script.type = 'text/javascript';"
                + "script.src = 'article_javascript.js';"
                + "parent.appendChild(script); "
                + "})()");

        wv_fig.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String scheme = request.getUrl().getScheme();
                // http and https links go to callExternalLink, and true keeps this WebView on the
                // list; every other scheme gets the default handling.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    new WebAppInterface().callExternalLink(request.getUrl().toString());
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Bundle bundle = getArguments();
                // Only the first element whose class equals the refId argument gets highlight_ref
                // and is scrolled into view; if none match, the page is unchanged.
                wv_fig.loadUrl("javascript:(function(){var list = document.getElementsByClassName(\"" + bundle.getString("refId") + "\");if(list.length > 0){var ele = list[0];ele.classList.add(\"highlight_ref\");ele.scrollIntoView();}})()");

                wv_fig.loadUrl("javascript:(function() {"
                        + "var parent = document.getElementsByTagName('head')[0];"
                        + "var script = document.createElement('script');"
                        + "script.type = 'text/javascript';"
                        + "script.src = 'article_javascript.js';"
                        + "parent.appendChild(script); "
                        + "})()");

                // The colour is read from preferences on each page finish, not from the field
                // captured in init.
                String brand_color = appPref.getString(appPref.BRAND_COLOR, "");

                // Sets the brand colour inline on anchors, the link-like classes, ext-link and
                // email tags and sup elements, so it overrides the stylesheet colours.
                wv_fig.loadUrl("javascript:(function() {" +
                        "var list = document.getElementsByTagName(\"a\");" +
                        "for(var i=0; i<list.length; i++) {" +
                        "list[i].style.color = \"" + brand_color + "\" " +
                        "}" +
                        "list = document.getElementsByClassName(\"issue-title\");" +
                        "for(var i=0; i<list.length; i++) {" +
                        "list[i].style.color = \"" + brand_color + "\" " +
                        "}" +
                        "list = document.getElementsByClassName(\"author\");" +
                        "for(var i=0; i<list.length; i++) {" +
                        "list[i].style.color = \"" + brand_color + "\" " +
                        "}" +
                        "list = document.getElementsByClassName(\"other-xref\");" +
                        "for(var i=0; i<list.length; i++) {" +
                        "list[i].style.color = \"" + brand_color + "\" " +
                        "}" +
                        "list = document.getElementsByClassName(\"external-resource\");" +
                        "for(var i=0; i<list.length; i++) {" +
                        "list[i].style.color = \"" + brand_color + "\" " +
                        "}" +

                        "list = document.getElementsByClassName(\"app-resource\");" +
                        "for(var i=0; i<list.length; i++) {" +
                        "list[i].style.color = \"" + brand_color + "\" " +
                        "}" +

                        "list = document.getElementsByTagName(\"ext-link\");" +
                        "for(var i=0; i<list.length; i++) {" +
                        "list[i].style.color = \"" + brand_color + "\" " +
                        "}" +
                        "list = document.getElementsByTagName(\"email\");" +
                        "for(var i=0; i<list.length; i++) {" +
                        "list[i].style.color = \"" + brand_color + "\" " +
                        "}" +
                        "list = document.getElementsByTagName(\"sup\");" +
                        "for(var i=0; i<list.length; i++) {" +
                        "list[i].style.color = \"" + brand_color + "\" " + "}" +
                        "})()");
            }
        });
    }

    /**
     * Only the methods marked JavascriptInterface are callable from the page, and WebView runs
     * them on its own background thread, not the UI thread.
     */
    public class WebAppInterface {
        @JavascriptInterface
        public void showToast(String toast) {
            Spanned spanned = SpannableString.valueOf(toast);
            String spanText = Html.toHtml(spanned);

            Toast.makeText(articleActivity, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void extractData(String data) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void callDisplayImage(String img) {
            Bundle bundle = new Bundle();
            bundle.putString("isImage", img);

            DisplayExpandableFragment displayExpandableFragment = new DisplayExpandableFragment();
            displayExpandableFragment.setArguments(bundle);
            articleActivity.addFragment(displayExpandableFragment);
        }

        @JavascriptInterface
        public void callExternalLink(String link) {
            Bundle bundle = new Bundle();
            bundle.putString("webURL", link);
            bundle.putBoolean("isfromArticleLanding", true);

            appPref.putString(appPref.BRAND_COLOR, brand_color);
            appPref.putString(appPref.CURRENT_PUBLICATION, publication);
            Intent intent = new Intent(articleActivity, CommonWebviewActivity.class);

            intent.putExtra("webURL", link);
            startActivity(intent);
        }
    }

    /**
     * Static, so other screens can tell while this list is open; set in init and cleared on close.
     */
    public static boolean isSavedFromFigure;

    /**
     * onPreExecute shows a "Saving..." dialog, and doInBackground downloads each figure and then
     * posts work to the article WebView. onPostExecute logs the download and dismisses the dialog
     * 300 ms later.
     */
    public void saveArticle_DB() {
        class SavingArticles_DB extends AsyncTask<JSONObject, Void, Void> {
            File myDir;
            ProgressDialog progressDialog;
            boolean imageFailed;

            @Override
            protected Void doInBackground(JSONObject... voids) {
                try {
                    for (int l = 0; l < ArticleLandingFragment.imgArray.size(); l++) {
                        // Takes the first .article-fig inside each figure element; absUrl resolves
                        // its src against the document's base into an absolute URL.
                        Element element = ArticleLandingFragment.imgArray.get(l).select(".article-fig").first();

                        URL url = new URL(element.absUrl("src"));
                        Bitmap image = BitmapFactory.decodeStream(url.openStream());
                        // The file name is the last path segment of the source, for example
                        // "a/b/fig1.png" gives "fig1.png".
                        String filename = element.absUrl("src").substring(element.absUrl("src").lastIndexOf("/") + 1);
                        // All figures go into one folder under external storage, OpenGL/ASH_img,
                        // which is created on first use.
                        File dir = new File(Environment.getExternalStorageDirectory().toString() + "/OpenGL");

                        myDir = new File(dir + "/" + "ASH_img");
                        if (!myDir.exists()) {
                            myDir.mkdirs();
                        }
                        String fname = filename;

                        Random random = new Random();
                        int num = random.nextInt(10000);
                        File file = new File(myDir, fname);

                        // An existing file is deleted first, so two figures with the same file
                        // name leave only the later one.
                        if (file.exists()) file.delete();
                        try {
                            FileOutputStream out = new FileOutputStream(file);

                            // Every image is re-encoded as JPEG at quality 100 whatever its source
                            // format. A write error is printed and the loop moves on to the next
                            // figure.
                            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (IOException e) {
                    // An IOException from a URL or download ends the whole loop, and the flag then
                    // stops the page from pointing images at local files.
                    imageFailed = true;
                    e.printStackTrace();
                }

                // The work is posted to the article WebView because it may be touched only from
                // the UI thread.
                ArticleLandingFragment.wv_article.post(new Runnable() {
                    @Override
                    public void run() {
                        // Image sources are switched to the local folder only if the article is
                        // not already saved and no download failed; the HTML is sent to
                        // Android.gethtml in either case.
                        if (!ArticleLandingFragment.isSaved_DB && !imageFailed) {
                            ArticleLandingFragment.wv_article.loadUrl("javascript:fnReplaceImgSourceWithLocal('" + myDir + "');");
                        }
                        ArticleLandingFragment.wv_article.loadUrl(
                                "javascript:window.Android.gethtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                String article_title = ArticleLandingFragment.articleModel.getArticle_title();

                if (article_title.length() > 100) {
                    // Titles over 100 characters are cut to their first 99; for example, a
                    // 150-character title is logged as characters 0 to 98.
                    article_title = article_title.substring(0, 99);
                    AnalyticsApplication.getInstance().downloadArticle(
                            ArticleLandingFragment.articleModel.getPublication_Name(), article_title,
                            ArticleLandingFragment.articleModel.getArticle_id(),
                            ArticleLandingFragment.articleModel.getCategory());

                } else {

                    AnalyticsApplication.getInstance().downloadArticle(
                            ArticleLandingFragment.articleModel.getPublication_Name(),
                            ArticleLandingFragment.articleModel.getArticle_title(),
                            ArticleLandingFragment.articleModel.getArticle_id(),
                            ArticleLandingFragment.articleModel.getCategory());
                }
                // Static flag on ArticleLandingFragment marking that a save has run.
                ArticleLandingFragment.isfromSaevd = true;

                // The dialog is dismissed 300 ms after the post-execute work, on a Handler of the
                // current (UI) thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 300);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(articleActivity);
                progressDialog.setMessage("Saving...");
                // The show call is queued on the UI thread through the activity.
                articleActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.show();
                    }
                });
            }
        }
        SavingArticles_DB savingArticles_db = new SavingArticles_DB();
        savingArticles_db.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public ProgressDialog dialog;
}
