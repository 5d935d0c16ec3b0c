/*
 * Shows one remote image full screen with pinch zoom inside ArticleActivity, and hides the
 * activity's toolbar, navigation and search views while it is open. The image URL and the article
 * details arrive in the arguments. init runs once the activity is created and starts an
 * asynchronous Ion bitmap load, whose callback fills the zoomable view. Closing restores most of
 * the hidden views, records in the static isFromExpand flag where the screen was opened from, and
 * leaves through the activity's back press.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.helper.TouchImageView;

// Full image screen
public class DisplayExpandableFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated layout, kept so init can look up its views after onCreateView has run.
     */
    private View rootView;
    private AppPreferences appPref;
    /**
     * Host activity, set in onAttach; its public views are hidden on open and shown again in
     * onClick.
     */
    private ArticleActivity articleActivity;
    private WebView wvImage;
    private TouchImageView ivImage;
    private ProgressBar progbar;
    private ProgressDialog dialog;
    /**
     * Read from the "isFromImgClick" argument; stays false when the caller leaves that key out.
     */
    private boolean isFromImgClick = false;
    private String Article_ID;
    private String Article_Title;
    private String Publication_Name;
    private String Article_Category;
    private TextView tv_btn_close;
    /**
     * Static, so it outlives this fragment; onClick sets it to the opposite of isFromImgClick for
     * other screens to read.
     */
    public static boolean isFromExpand;
    
    public DisplayExpandableFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_displayexpandable, container, false);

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

        // Runs after onCreateView, so rootView is already inflated when init looks up views.
        init();
    }

    private void init() {
        wvImage = (WebView) rootView.findViewById(R.id.wv_DisplayMediaFragment_Image);
        progbar = (ProgressBar) rootView.findViewById(R.id.progbar_DisplayMediaFragment);
        dialog = new ProgressDialog(articleActivity);
        ivImage = (TouchImageView) rootView.findViewById(R.id.iv_DisplayMediaFragment_Image);
        tv_btn_close = (TextView) rootView.findViewById(R.id.tv_DisplayMedia_Cancel);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Hides the activity chrome for a full-screen view; onClick shows the toolbar, bottom
        // navigation, slide menu and arrow again, but not ivFindAll or searchView.
        articleActivity.toolbar.setVisibility(View.GONE);
        articleActivity.bottomNavigationView.setVisibility(View.GONE);
        articleActivity.rv_SlideNavigatioMenu.setVisibility(View.GONE);
        // The arrow is hidden only on phones, and onClick restores it under the same test.
        if (!CommonFunction.isTablet(articleActivity)){
            articleActivity.ll_arrow.setVisibility(View.GONE);
        }
        
        tv_btn_close.setTypeface(CommonFunction.getTypeFace(articleActivity));
        tv_btn_close.setOnClickListener(this);

        appPref = AppPreferences.getAppPreferences(articleActivity);
        Bundle bundle = getArguments();
        wvImage.setVisibility(View.GONE);
        articleActivity.ivFindAll.setVisibility(View.GONE);
        articleActivity.searchView.setVisibility(View.GONE);

        // "isImage" carries the image URL; without it no load starts and the article fields stay
        // null, which onResume still passes to analytics.
        if (bundle != null && bundle.containsKey("isImage")) {
            Article_ID = bundle.getString("Article_ID");
            Article_Title = bundle.getString("Article_Title");
            Publication_Name = bundle.getString("Publication_Name");
            Article_Category = bundle.getString("Article_Category");

            String imgURL = bundle.getString("isImage");
            isFromImgClick = bundle.getBoolean("isFromImgClick");


            // Ion drives progbar during the download and calls back on completion; on failure only
            // the bar is hidden, so the image view stays empty.
            Ion.with(articleActivity).load(imgURL).progressBar(progbar).asBitmap().setCallback(
                    new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, @Nullable Bitmap imageBitmap) {
                            progbar.setVisibility(View.GONE);
                            if (e == null) {
                                ivImage.setImageBitmap(imageBitmap);
                            }
                        }
                    });
        }
        // Caps pinch zoom at four times the fitted size.
        ivImage.setMaxZoom(4f);

        // Stored text size: -1 when unset and 0 keep the default, 1 gives 80%, 2 gives 120%, and
        // any other value also keeps the default.
        int textDiff = AppPreferences.getAppPreferences(articleActivity).getInt(appPref.TEXTSIZE, -1);

        if (textDiff != -1 && textDiff != 0) {
            if ((textDiff) == 1) {
                wvImage.getSettings().setTextZoom(80);
            } else if (textDiff == 2) {
                wvImage.getSettings().setTextZoom(120);
            }
        }
    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onClick(View view) {
        if (view == tv_btn_close) {
            articleActivity.toolbar.setVisibility(View.VISIBLE);
            articleActivity.bottomNavigationView.setVisibility(View.VISIBLE);

            // Example: opened with isFromImgClick true gives isFromExpand false; opened without
            // that flag gives true.
            if (isFromImgClick) {
                isFromExpand = false;
            } else {
                isFromExpand = true;
            }

            articleActivity.rv_SlideNavigatioMenu.setVisibility(View.VISIBLE);
            if (!CommonFunction.isTablet(articleActivity))
                articleActivity.ll_arrow.setVisibility(View.VISIBLE);

            // The views are made visible before the back press removes this screen.
            articleActivity.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (articleActivity != null){
            // Logs an image-zoom event on every resume, including a return from background, with
            // the values taken from the arguments.
            AnalyticsApplication.getInstance().getImage_Zoom(Article_Title, Article_ID, Publication_Name, Article_Category);
        }


    }

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;
    private float oldDist = 1f;
    private float newX;
    private float newY;
    private float rotateX;
    private float rotateY;
    private float d = 0f;
    private float newRot = 0f;
    float scalediff;
    private float centerX;
    private float centerY;
    int direction = 0;
    int degree = 0;
}
