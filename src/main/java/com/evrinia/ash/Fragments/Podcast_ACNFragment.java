/*
 * Shows a paged list of podcast episodes and plays a chosen episode in an embedded SoundCloud
 * player. After the host activity is attached and the view inflated, onActivityCreated builds the
 * empty list. initViews then styles the toolbar and WebView, requests page 0 and hands the same
 * list to RecyclerViewAdapter. Each successful response is parsed into PodcastModel rows appended
 * to that shared list, and then the adapter is notified. Binding the last row asks for the next
 * page unless a request is pending or isLastPage is set. Tapping play loads a player for that
 * row's track into the fragment's single WebView, while tapping the row opens a detail fragment.
 */
package com.evrinia.ash.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Response;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.PodcastModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Podcast_ACNFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private MainActivity mainActivity;
    private RecyclerView rv_podcast;
    private RecyclerViewAdapter adapter;
    private ArrayList<PodcastModel> podcastModelArrayList;
    private AppPreferences appPref;
    private TextView tv_ToolBar_Back_Icon, tv_ToolBar_Title, tv_ToolBar_Search_Icon, tv_ToolBar_Browse;
    private Toolbar browseToolbar;
    private WebView wv_sound;
    private RelativeLayout rel_View;
    private View viewToolbar;
    private String publication = "", brand_color = "", current_issue_id = "", journalId = "";
    /**
     * Pixel sizes of the three row texts as the layout defines them, captured by the first
     * ViewHolder built and reused by later ones as the normal size; 0 means not yet captured.
     */
    private float default_tv_ptitleSize = 0;
    private float default_tv_speakarSize = 0;
    private float default_tv_playSize = 0;
    /**
     * Index of the last page requested; -1 before any request, so the first callApi increments it
     * to 0.
     */
    private int page = -1;
    private int page_size = 10;
    /**
     * True while a page request is waiting for its response.
     */
    private boolean isLoading = false;
    /**
     * Static, so every instance of this fragment shares it; it is set when a response is empty or
     * leaves the list shorter than page_size, and loadData resets it.
     */
    public static boolean isLastPage = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.podcast_recycleview, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The adapter holds this same list object, so filling it and notifying the adapter is what
        // updates the rows.
        podcastModelArrayList = new ArrayList<PodcastModel>();

        browseToolbar = (Toolbar) rootView.findViewById(R.id.include_BrowseFragment_toolbar);
        browseToolbar.setVisibility(View.GONE);


        initViews();
    }

    private void initViews() {

        appPref = AppPreferences.getAppPreferences(mainActivity);
        rv_podcast = (RecyclerView) rootView.findViewById(R.id.rv_BrowseFragment);
        wv_sound = (WebView) rootView.findViewById(R.id.wv_sound);
        rel_View = (RelativeLayout) rootView.findViewById(R.id.rel_View);

        rv_podcast.setVisibility(View.VISIBLE);
        rv_podcast.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mainActivity,
                DividerItemDecoration.VERTICAL);
        rv_podcast.addItemDecoration(dividerItemDecoration);

        String publication_id = appPref.getString(appPref.PUBLICATION_ID, "");
        publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");
        brand_color = MultimediaAllTabFragment.brand_color;

        tv_ToolBar_Title = (TextView) rootView.findViewById(R.id.tv_ToolBar_Title);
        tv_ToolBar_Back_Icon = (TextView) rootView.findViewById(R.id.tv_ToolBar_Back_Icon);

        brand_color = appPref.getString(appPref.BRAND_COLOR, "");
        // With no stored brand colour the toolbar falls back to off-white with red text; otherwise
        // the string goes through Color.parseColor, which throws IllegalArgumentException for a
        // value it cannot parse.
        if (brand_color == null || brand_color.equalsIgnoreCase("")) {
            browseToolbar.setBackgroundResource(R.color.offwhite);
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.red));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.red));

        } else {
            browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.white));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.white));
        }
        // JavaScript is on so the embedded player widget can run, while pages loaded from file
        // URLs get no access to other file or universal origins.
        wv_sound.getSettings().setJavaScriptEnabled(true);
        wv_sound.getSettings().setAllowFileAccessFromFileURLs(false);
        wv_sound.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wv_sound.getSettings().setAllowFileAccess(true);
        wv_sound.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_sound.setScrollbarFadingEnabled(false);

        wv_sound.setVisibility(View.VISIBLE);
        wv_sound.setVerticalScrollBarEnabled(true);
        wv_sound.getSettings().setLoadWithOverviewMode(true);
        wv_sound.getSettings().setUseWideViewPort(true);


        // Only issues the request; rows arrive later in the callback, so the adapter set up next
        // starts with an empty list.
        loadData(publication_id);
        setAdapter();

    }

    private void loadData(String contentType) {

        // Restarts paging: page goes to -1 so callApi asks for page 0, and the response to page 0
        // clears the list before adding rows.
        page = -1;
        isLastPage = false;
        makeAPICall(contentType);
    }

    public void makeAPICall(String contentType) {
        // Without a network the user gets a warning dialog and page is not advanced, so a later
        // call asks for the same page.
        if (CommonFunction.isNetworkAvailable(mainActivity)) {
            callApi(contentType);
        } else {
            CommonFunction.alertDialog(mainActivity, "Warning!", "No Internet connection!");
        }
    }

    public void callApi(String contentType) {
        // Advances the page before building the path, e.g. page -1 becomes 0 giving 4/0/0/10, and
        // the next call gives 4/0/1/10.
        page++;
        String body = "4/0/" + page + "/" + page_size;
        String URL = "https://podcast-api.example/Content/podcast/" + body;
        // Copy of the page number for the callback, which can run after page has already moved on.
        final int finalPage = page;
        // Stays true until the callback runs, which stops onBindViewHolder from firing a second
        // request for the next page.
        isLoading = true;
        Communicator.addNewRequestGetUrl(mainActivity, URL, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {

                isLoading = false;
                if (result == null) {
                    // The page was not received, so the next request asks for it again.
                    page = finalPage - 1;
                }
                if (result != null) {
                    // Only HTTP 200 is parsed; other status codes leave the list, page and
                    // isLastPage as they were.
                    if (result.getHeaders().code() == 200) {
                        try {
                            // The first page replaces the list contents, so a reload does not
                            // duplicate rows.
                            if (finalPage == 0) {
                                podcastModelArrayList.clear();
                            }
                            JSONObject responseJson = new JSONObject(result.getResult());
                            // The body must be an object with a Response array of objects;
                            // getJSONArray throws if that key is missing, which the catch below
                            // only logs, and optString yields an empty string for any absent
                            // field.
                            JSONArray responseArray = responseJson.getJSONArray("Response");
                            if (responseArray.length() > 0) {

                                isLastPage = false;
                                for (int i = 0; i < responseArray.length(); i++) {
                                    PodcastModel podcastModel = new PodcastModel();
                                    JSONObject podcastJson                   = responseArray.optJSONObject(i);
                                    String title                    = podcastJson.optString("title");
                                    String speaker                  = podcastJson.optString("speaker");
                                    String Track_ID                 = podcastJson.optString("trackId");
                                    String id                       = podcastJson.optString("id");

                                    podcastModel.setSound_title(title);
                                    podcastModel.setSpeaker(speaker);
                                    podcastModel.setTrackId(Track_ID);
                                    podcastModel.setArticle_ID(id);
                                    podcastModelArrayList.add(podcastModel);

                                }
                                // Compares the accumulated list size, not this response's count,
                                // with page_size: a first response of 7 rows gives 7 < 10 and
                                // marks the last page, while after two full pages the list holds
                                // 20 and the flag stays false.
                                if (podcastModelArrayList.size() >= 0 && podcastModelArrayList.size() < page_size) {
                                    isLastPage = true;
                                }
                            } else {
                                // An empty array means there are no further pages.
                                isLastPage = true;
                            }
                            // A full refresh, since appended rows and a cleared first page are not
                            // tracked separately.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e1) {
                            Log.d("Exception", "Exception" + e1);
                        }
                    } else {
                        if (result == null || result != null && result.getHeaders().code() == 204) {

                        } else if (result == null || result != null && result.getHeaders().code() == 400) {

                        } else if (result == null || result != null && result.getHeaders().code() == 404) {

                        } else if (result != null) {
                            result.getHeaders().code();
                        }
                    }
                }

            }
        });
    }

    private void setAdapter() {
        // The adapter shares the fragment's list, WebView and container, so play taps drive the
        // fragment's own player.
        adapter = new RecyclerViewAdapter(mainActivity, podcastModelArrayList, wv_sound,rel_View, brand_color);
        rv_podcast.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ToolBar_Back_Icon) {
            Bundle bundle = this.getArguments();
            mainActivity.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When HomeFragment.boolInit is set and rows exist, the adapter is rebuilt so new
        // ViewHolders are created, because the text size preference is applied only in the
        // ViewHolder constructor.
        if (HomeFragment.boolInit) {

            appPref = AppPreferences.getAppPreferences(mainActivity);

            if (adapter != null && podcastModelArrayList.size() > 0) {
                setAdapter();
            }

        }
        //add GA
        if (mainActivity != null) {
            // Reports the screen view on every resume, not only the first display.
            AnalyticsApplication.getInstance().trackScreenView(getResources().getString(R.string.ACN_Podast_page));
        }
    }


    //adapter
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        /**
         * The fragment's podcastModelArrayList itself, so the adapter sees rows added by callApi.
         */
        ArrayList<PodcastModel> mValues;
        MainActivity mContext;
        private WebView sv_WebView;
        private String brandColor;
        private RelativeLayout rel_webview;

        public RecyclerViewAdapter(MainActivity context, ArrayList<PodcastModel> values, WebView sv_WebView, RelativeLayout rel_webview,String brandColor) {
            mValues = values;
            mContext = context;
            this.sv_WebView = sv_WebView;
            this.rel_webview=rel_webview;
            this.brandColor = brandColor;
        }

        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.podcast_row, parent, false);
            Podcast_ACNFragment.RecyclerViewAdapter.ViewHolder viewHolder = new Podcast_ACNFragment.RecyclerViewAdapter.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewAdapter.ViewHolder holder, final int position) {

            // Listeners are set again on each bind, so a recycled holder always acts on its
            // current position.
            holder.setData(mValues.get(position));
            holder.tv_play.setTypeface(CommonFunction.getTypeFace(mContext));
            holder.tv_play.setTextColor(Color.parseColor("#C14545"));
            holder.viewVerticle.setBackgroundColor(Color.parseColor("#C14545"));

            holder.tv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    rel_webview.setVisibility(View.VISIBLE);
                    // Wraps the player iframe in a minimal page; the track id is passed through
                    // Uri.encode before going into the player's url parameter.
                    String html = "<html><body><head><meta name=\"format-detection\" content=\"telephone=no\"/>" +
                            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/></head>" +
                            "<iframe width=\"100%\" height=\"20px\" id=\"sc-widget\" scrolling=\"no\" frameborder=\"no\"" +
                            "src=\"https://w.soundcloud.com/player/?" +
                            "url=https%3A//api.soundcloud.com/tracks/" + Uri.encode(mValues.get(position).getTrackId()) + "" +
                            "&amp;color=%2387040f" +
                            "&amp;auto_play=false" +
                            "&amp;hide_related=false" +
                            "&amp;show_comments=false" +
                            "&amp;show_user=false" +
                            "&amp;show_reposts=false" +
                            "&amp;show_teaser=false&sharing=false&download=false" +
                            "&show_artwork=false&single_active=true\"></iframe>" +
                            "</body></html>";

                    // Uses the asset folder as base URL and replaces whatever the shared WebView
                    // held, so one track is loaded at a time.
                    sv_WebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
                }
            });

            holder.rel_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // Passes the row's article id together with a fixed publication id of 4 to the
                    // detail fragment.
                    bundle.putString("Article_ID", mValues.get(position).getArticle_ID());
                    bundle.putString("publication_ID", "4");
                    PodcastwvDetailsfragment podcast = new PodcastwvDetailsfragment();
                    podcast.setArguments(bundle);
                    mContext.addFragment(podcast);
                }
            });

            // load the next page when the last row is bound
            if (position != 0) {
                // Position 0 is excluded, so a one-row list never triggers paging; with 10 rows,
                // binding position 9 requests the next page.
                if (position + 1 == podcastModelArrayList.size()) {
                    if (!isLastPage && !isLoading) {
                        makeAPICall("2");
                    }
                }
            }

        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_ptitle;
            public TextView tv_speakar;
            public WebView wv_sound;
            public RelativeLayout rel_row;
            public TextView tv_play;
            public View viewVerticle;

            PodcastModel item;

            public ViewHolder(View view) {
                super(view);
                tv_ptitle = (TextView) view.findViewById(R.id.tv_ptitle);
                tv_speakar = (TextView) view.findViewById(R.id.tv_speakar);
                wv_sound = (WebView) view.findViewById(R.id.wv_sound);
                rel_row = (RelativeLayout) view.findViewById(R.id.rel_row);
                tv_play = (TextView) view.findViewById(R.id.tv_play);
                viewVerticle = (View) view.findViewById(R.id.viewVerticle);

                // -1 means no stored preference, and the layout sizes are then left as they are.
                int textSizeME = AppPreferences.getAppPreferences(mContext).getInt(appPref.TEXTSIZE, -1);

                // Only the first holder captures the defaults, and because the fields belong to
                // the fragment, later holders reuse them.
                if (default_tv_ptitleSize == 0) {
                    default_tv_ptitleSize = tv_ptitle.getTextSize();
                    default_tv_speakarSize = tv_speakar.getTextSize();
                    default_tv_playSize = tv_play.getTextSize();
                }
                if (textSizeME != -1) {
                    float tv_ptitle_size = tv_ptitle.getTextSize();
                    float tv_speakar_size = tv_speakar.getTextSize();
                    float tv_play_size = tv_play.getTextSize();


                    if (textSizeME == 0) {//normal
                        tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_ptitleSize);
                        tv_speakar.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_speakarSize);
                        tv_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_playSize);
                    } else if (textSizeME == 1) {//small


                        // Small shrinks each size by 4 px, but a title under 12 px is raised by 4
                        // first so it ends unchanged: 10 becomes 14 then 10, whereas 30 becomes
                        // 26.
                        if (tv_ptitle_size < 12)
                            tv_ptitle_size = tv_ptitle_size + 4;
                        tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_ptitle_size - 4);
                        tv_speakar.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_speakar_size - 4);
                        tv_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_play_size - 4);

                    } else if (textSizeME == 2) {//large
                        // Large adds 4 px to each size; a title above 48 px is first reset to its
                        // default, so 52 ends as default + 4.
                        if (tv_ptitle_size > 48)
                            tv_ptitle_size = default_tv_ptitleSize;

                        tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_ptitle_size + 4);
                        tv_speakar.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_speakar_size + 4);
                        tv_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_play_size + 4);

                    } else {//normal
                        tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_ptitleSize);
                        tv_speakar.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_speakarSize);
                        tv_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_playSize);

                    }
                }


            }

            public void setData(PodcastModel item) {
                this.item = item;
                tv_ptitle.setText(item.getSound_title());

            }

        }
    }
}
