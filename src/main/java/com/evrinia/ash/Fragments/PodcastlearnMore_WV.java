/*
 * Shows a web page in a WebView under a branded toolbar, with the page address and the title
 * choice passed in as fragment arguments. onAttach reads the arguments, and onActivityCreated
 * finds the toolbar and runs init. init styles the toolbar, attaches a client that drives the
 * progress bar, loads the URL and applies the stored text size as WebView text zoom. onResume
 * applies that zoom again, so a preference changed elsewhere takes effect on return.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrinia.ash.MainActivity;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;

public class PodcastlearnMore_WV extends Fragment implements View.OnClickListener {

    private View rootView;
    private TextView tv_ToolBar_Back_Icon, tv_ToolBar_Title, tv_ToolBar_Search_Icon, tv_ToolBar_Browse;
    private AppPreferences appPref;
    private MainActivity mainActivity;
    private Toolbar browseToolbar;
    private WebView wv_sound;
    public String brand_color = "";
    private String webURL = "";
    private String publication_id;
    private boolean isFromArticle;
    private ProgressBar progressBar;
    private String article_ID = "";
    public ProgressDialog dialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_podcast_details, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;

        // Arguments are read here, before any view exists; init relies on webURL and
        // publication_id having been set.
        if (getArguments() != null) {
            webURL = getArguments().getString("webURL");
            isFromArticle = getArguments().getBoolean("isfromArticleLanding");
            publication_id = getArguments().getString("publication_ID");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        browseToolbar = (Toolbar) rootView.findViewById(R.id.include_SettingFragment_toolbar);
        init();
    }

    private void init() {

        appPref = AppPreferences.getAppPreferences(mainActivity);

        tv_ToolBar_Back_Icon = (TextView) rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        tv_ToolBar_Search_Icon = (TextView) rootView.findViewById(R.id.tv_HomeToolbar_Search);
        tv_ToolBar_Back_Icon.setTypeface(CommonFunction.getTypeFace(mainActivity));
        tv_ToolBar_Title = (TextView) rootView.findViewById(R.id.tv_ToolBar_Title);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Registers this fragment as the back icon's listener, which onClick matches by view
        // identity.
        tv_ToolBar_Back_Icon.setOnClickListener(this);


        // Requires the publication_ID argument, since equals on a null id throws
        // NullPointerException; id 4 gives the Sound Bites title.
        if (publication_id.equals("4")){
            tv_ToolBar_Title.setText("Sound Bites");
        }else {
            tv_ToolBar_Title.setText("Podcast-Article");
        }

        brand_color = appPref.getString(appPref.BRAND_COLOR, "");
        if (brand_color == null || brand_color.equalsIgnoreCase("")) {
            browseToolbar.setBackgroundResource(R.color.offwhite);
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.red));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.red));

        } else {
            browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.white));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.white));
        }





        wv_sound = (WebView) rootView.findViewById(R.id.wv_sound);

        // The client receives the progress bar made visible above, so it can report page loading.
        wv_sound.setWebViewClient(new CommonFunction.MyWebClient(progressBar));

        wv_sound.getSettings().setJavaScriptEnabled(true);
        wv_sound.getSettings().setBuiltInZoomControls(true);
        wv_sound.getSettings().setDisplayZoomControls(false);


        wv_sound.loadUrl(webURL);
        textSettings();


    }

    @Override
    public void onClick(View view) {
        if (view == tv_ToolBar_Back_Icon) {
            mainActivity.onBackPressed();
        }
    }

    /**
     * Maps the stored preference to text zoom percent: 1 gives 80 and 2 gives 140, while 0, -1 or
     * any other value leaves the current zoom unchanged.
     */
    private void textSettings() {
        int textSizeME = AppPreferences.getAppPreferences(mainActivity).getInt(appPref.TEXTSIZE, -1);
        if (textSizeME != -1) {
            if (textSizeME == 0) {
                // normal size keeps the default zoom
            } else if (textSizeME == 1) {
                wv_sound.getSettings().setTextZoom(80);
            } else if (textSizeME == 2) {
                wv_sound.getSettings().setTextZoom(140);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When HomeFragment.boolInit is set, preferences are fetched again and the zoom is
        // reapplied to the already loaded page.
        if (HomeFragment.boolInit) {
            appPref = AppPreferences.getAppPreferences(mainActivity);
            textSettings();

        }
    }
}
