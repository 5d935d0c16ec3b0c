/*
 * Shows a paged list of podcast episodes for a fixed channel and plays a chosen episode in an
 * embedded SoundCloud player. initViews sets up the list, toolbar colour and WebView, starts the
 * first page request through makeAPICall and callApi, then attaches the adapter. Each response is
 * parsed into PodcastModel rows added to one list that the fragment and adapter share. Binding the
 * last row asks for the next page. The page counter, isLoading and isLastPage decide whether that
 * request is made.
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

public class PodCast_Cummunity_ChannelFragment extends Fragment {

    private View rootView;
    private MainActivity mainActivity;
    private RecyclerView rv_podcast;
    private ArrayList<PodcastModel> podcastModelArrayList;
    private AppPreferences appPref;
    private Toolbar browseToolbar;
    private View viewToolbar;
    private RelativeLayout rel_View;

    private TextView tv_ToolBar_Title, tv_ToolBar_Browse, tv_ToolBar_Back_Icon, tv_ToolBar_Search_Icon;
    private WebView wv_sound;
    private String publication = "";
    private String brand_color = "";
    private String current_issue_id = "";
    private String journalId = "";
    /**
     * Channel id placed in the request path built by callApi.
     */
    private String Blood_Communities_Channel_ID = "1";
    private RecyclerViewAdapter adapter;

    /**
     * Pixel text sizes taken from the first row holder created. A value of 0 means they are not
     * yet captured; the text size preferences restore or scale from them.
     */
    private float default_tv_ptitleSize = 0, default_tv_speakarSize = 0, default_tv_playSize = 0;
    /**
     * Index of the last page requested. It starts at -1 so that the first callApi raises it to 0.
     */
    private int page = -1;
    /**
     * True while a page request is waiting for its response.
     */
    private boolean isLoading = false;
    private int page_size = 10;
    /**
     * Static, so shared by every instance of this fragment class. It is set when a response has no
     * items or the list stays below page_size.
     */
    public static boolean isLastPage = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.podcast_recycleview, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        this.mainActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        podcastModelArrayList = new ArrayList<>();
        browseToolbar = (Toolbar) rootView.findViewById(R.id.include_BrowseFragment_toolbar);
        browseToolbar.setVisibility(View.GONE);

        podcastModelArrayList = new ArrayList<>();
        browseToolbar = (Toolbar) rootView.findViewById(R.id.include_BrowseFragment_toolbar);
        browseToolbar.setVisibility(View.GONE);

        // initViews uses rootView, which onCreateView set before this callback ran.
        initViews();
    }

    private void initViews() {
        appPref = AppPreferences.getAppPreferences(mainActivity);

        rv_podcast = (RecyclerView) rootView.findViewById(R.id.rv_BrowseFragment);
        rel_View = (RelativeLayout) rootView.findViewById(R.id.rel_View);
        wv_sound = (WebView) rootView.findViewById(R.id.wv_sound);

        rv_podcast.setVisibility(View.VISIBLE);
        rv_podcast.setLayoutManager(new LinearLayoutManager(getActivity()));

        final DividerItemDecoration itemDecoration = new DividerItemDecoration(
                mainActivity, DividerItemDecoration.VERTICAL
        );
        rv_podcast.addItemDecoration(itemDecoration);

        // The colour comes from another fragment's static field. Color.parseColor throws
        // IllegalArgumentException for a non-empty string it cannot parse.
        brand_color = MultimediaAllTabFragment.brand_color;
        if (brand_color != null && !brand_color.equalsIgnoreCase(""))
            browseToolbar.setBackgroundColor(Color.parseColor(brand_color));

        else {
            browseToolbar.setBackgroundResource(R.color.red);
        }

        String publicationId = appPref.getString(appPref.PUBLICATION_ID, "");
        // JavaScript is needed by the player iframe that the play button loads into this view.
        wv_sound.getSettings().setJavaScriptEnabled(true);
        // Pages loaded from file URLs may not reach other files or origins, though plain file
        // access stays on.
        wv_sound.getSettings().setAllowFileAccessFromFileURLs(false);
        wv_sound.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wv_sound.getSettings().setAllowFileAccess(true);
        wv_sound.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_sound.setScrollbarFadingEnabled(false);
        wv_sound.setVisibility(View.VISIBLE);
        wv_sound.setVerticalScrollBarEnabled(true);
        wv_sound.getSettings().setLoadWithOverviewMode(true);
        wv_sound.getSettings().setUseWideViewPort(true);
        // The request is only started here. setAdapter follows and wraps the same list that the
        // response handler fills.
        loadData(publicationId);
        setAdapter();
    }

    private void loadData(String publication) {
        // Resetting to -1 makes the next request fetch page 0, whose response replaces the list
        // instead of appending.
        page = -1;
        isLastPage = false;

        makeAPICall(publication);
    }

    private void setAdapter() {

        adapter = new RecyclerViewAdapter(mainActivity, podcastModelArrayList, wv_sound, rel_View, brand_color);
        rv_podcast.setAdapter(adapter);
    }


    public void makeAPICall(String publication) {


        // When offline, only the dialog appears and page is not raised, so a later call asks for
        // the same page.
        if (CommonFunction.isNetworkAvailable(mainActivity)) {
            callApi(publication);
        } else {
            CommonFunction.alertDialog(mainActivity, "Warning!", "No Internet connection!");
        }


    }

    public void callApi(String publication) {
        // Raised before the request. From -1 the first call gives page 0 and a path ending in
        // "/1/0/10"; the next gives "/1/1/10".
        page++;


        String pagePath = "2/" + Blood_Communities_Channel_ID + "/" + page + "/" + page_size;
        String PATH_GET_PODCAST = "https://podcast-api.example/Content/podcast/" + pagePath;

        // Copied so the callback knows which page it answers even if page changes before it runs.
        final int finalPage = page;
        isLoading = true;
        Communicator.addNewRequestGetUrl(mainActivity, PATH_GET_PODCAST, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                isLoading = false;
                if (result == null) {
                    // The page was not received, so the next request asks for it again.
                    page = finalPage - 1;
                }
                if (result != null) {
                    if (result.getHeaders().code() == 200) {
                        try {
                            // Page 0 replaces the whole list, so a reload does not duplicate rows.
                            if (finalPage == 0) {
                                podcastModelArrayList.clear();
                            }

                            JSONObject responseJson = new JSONObject(result.getResult());
                            // The body must be an object with a "Response" array. getJSONArray
                            // throws otherwise; the catch below logs it and skips
                            // notifyDataSetChanged.
                            JSONArray array = responseJson.getJSONArray("Response");

                            if (array.length() > 0) {
                                isLastPage = false;
                                for (int i = 0; i < array.length(); i++) {
                                    // assign data to model
                                    PodcastModel podcastModel = new PodcastModel();
                                    JSONObject object = array.optJSONObject(i);
                                    // optString gives an empty string for a missing key, so a
                                    // partial item still becomes a row.
                                    podcastModel.setSound_title(object.optString("title"));
                                    podcastModel.setSpeaker(object.optString("speaker"));
                                    podcastModel.setTrackId(object.optString("trackId"));
                                    podcastModel.setArticle_ID(object.optString("id"));
                                    podcastModelArrayList.add(podcastModel);
                                }

                                // This tests the total list size, not the page. A first page of 7
                                // gives 7 < 10, so paging ends. After a full first page the size
                                // never drops below 10 without a reset, so then only an empty page
                                // ends paging.
                                if (podcastModelArrayList.size() >= 0 && podcastModelArrayList.size() < page_size) {
                                    isLastPage = true;
                                }
                            } else {
                                isLastPage = true;
                            }
                            // Redraws every row after an append, or after the list is replaced for
                            // page 0.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e1) {
                            Log.d("Exception", "Exception" + e1);
                        }

                    } else if (result.getHeaders().code() != 204
                            && result.getHeaders().code() != 400
                            && result.getHeaders().code() != 404) {
                        result.getHeaders().code();
                    }
                }

            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
        // HomeFragment.boolInit decides whether the preferences are read again and the adapter
        // rebuilt on resume.
        if (HomeFragment.boolInit) {
            appPref = AppPreferences.getAppPreferences(mainActivity);
            if (adapter != null && podcastModelArrayList.size() > 0) {
                // A new adapter makes the list build its rows again. The holder constructor
                // rereads the text size preference then.
                setAdapter();
            }
        }

        if (mainActivity != null) {
            // Reports this screen to analytics each time the fragment resumes.
            AnalyticsApplication.getInstance().trackScreenView(getResources().getString(R.string.Community_Conversation_Page));

        }
    }


    /**
     * Binds PodcastModel rows and colours each row's play control. A click loads a player into the
     * one WebView shared by all rows and shows its container. Binding the last row can request the
     * next page.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        MainActivity mContext;
        ArrayList<PodcastModel> mValues;
        private WebView sv_WebView;
        private RelativeLayout rel_webview;
        private String brandColor;

        public RecyclerViewAdapter(MainActivity mContext, ArrayList<PodcastModel> mValues, WebView sv_WebView, RelativeLayout relativeLayout, String brand_color) {

            this.mValues = mValues;
            this.mContext = mContext;
            this.sv_WebView = sv_WebView;
            rel_webview = relativeLayout;
            this.brandColor = brand_color;
        }

        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.podcast_row, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // setData fills in the title only.
            holder.setData(mValues.get(position));

            holder.tv_play.setTypeface(CommonFunction.getTypeFace(mContext));
            // Empty or null brand colour falls back to a fixed colour for the play text and the
            // vertical bar.
            if (brandColor != null && !brandColor.equalsIgnoreCase("")) {
                holder.tv_play.setTextColor(Color.parseColor(brandColor));
                holder.viewVerticle.setBackgroundColor(Color.parseColor(brandColor));
            } else {
                holder.tv_play.setTextColor(Color.parseColor("#115284"));
                holder.viewVerticle.setBackgroundColor(Color.parseColor("#115284"));
            }
            holder.tv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the container around the shared WebView before the player loads.
                    rel_webview.setVisibility(View.VISIBLE);

                    // The track id is URL-encoded before it goes into the player URL inside the
                    // iframe src.
                    String full_WebData = "<html><body>" +
                            "<head><meta name=\"format-detection\" content=\"telephone=no\"/>" +
                            "<meta name=\"viewport\" content=\"width=device-width, " +
                            "initial-scale=1.0\"/></head>" +
                            "<iframe width=\"100%\" height=\"20px\" id=\"sc-widget\" scrolling=\"no\" frameborder=\"no\"" +
                            "src=\"https://w.soundcloud.com/player/?url=https%3A//api.soundcloud.com/tracks/" +
                            Uri.encode(mValues.get(position).getTrackId()) + "&amp;color=%2387040f&amp;auto_play=false&amp;hide_related=false&amp;" +
                            "show_comments=false&amp;show_user=false&amp;show_reposts=false&amp;show_teaser=false&sharing=false&download=false&show_artwork=false&" +
                            "single_active=true\"></iframe></body></html>";
                    // Each click replaces whatever the shared WebView held, so only one player
                    // exists at a time.
                    sv_WebView.loadDataWithBaseURL("file:///android_asset/", full_WebData, "text/html", "utf-8", null);
                }
            });


            // load the next page when the last row is bound
            if (position != 0 && position + 1 == podcastModelArrayList.size() && !isLastPage && !isLoading) {

                // With 10 rows, binding position 9 asks for the next page. Position 0 is excluded,
                // so a one-row list never pages. isLoading blocks a second request while one is
                // pending.
                makeAPICall("2");
            }

        }

        @Override
        public int getItemCount() {
            // mValues is the list the fragment fills, so its size grows as pages arrive.
            return mValues.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            PodcastModel item;
            public RelativeLayout rel_row;
            public TextView tv_play;
            public TextView tv_ptitle, tv_speakar;
            public View viewVerticle;
            public WebView wv_sound;

            public ViewHolder(View view) {
                super(view);

                tv_ptitle = (TextView) view.findViewById(R.id.tv_ptitle);
                tv_speakar = (TextView) view.findViewById(R.id.tv_speakar);
                wv_sound = (WebView) view.findViewById(R.id.wv_sound);
                rel_row = (RelativeLayout) view.findViewById(R.id.rel_row);
                rel_row = (RelativeLayout) view.findViewById(R.id.rel_row);
                tv_play = (TextView) view.findViewById(R.id.tv_play);
                viewVerticle = (View) view.findViewById(R.id.viewVerticle);
                
                // -1 means no preference is stored, and the layout's own sizes are kept. 0
                // restores the captured defaults, 1 shrinks text by 4 px, 2 enlarges it by 4 px,
                // and any other value restores the defaults.
                int TextSize = AppPreferences.getAppPreferences(mContext).getInt(appPref.TEXTSIZE, -1);
                // The defaults live on the fragment, so they come from the first holder created
                // and serve every later row.
                if (default_tv_ptitleSize == 0) {
                    default_tv_ptitleSize = tv_ptitle.getTextSize();
                    default_tv_speakarSize = tv_speakar.getTextSize();
                    default_tv_playSize = tv_play.getTextSize();
                }
                if (TextSize != -1) {
                    float tvTitle_size = tv_ptitle.getTextSize();
                    float tvSpeakar_size = tv_speakar.getTextSize();
                    float tvPlay_size = tv_play.getTextSize();
                    if (TextSize == 0) {
                        tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_ptitleSize);
                        tv_speakar.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_speakarSize);
                        tv_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_playSize);
                    } else if (TextSize == 1) {
                        // A title under 12 px is raised by 4 first, so the net change is zero. For
                        // example, 10 becomes 14, which is then set back to 10.
                        tvTitle_size = tvTitle_size < 12 ? tvTitle_size + 4 : tvTitle_size;
                        tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTitle_size - 4);
                        tv_speakar.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSpeakar_size - 4);
                        tv_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvPlay_size - 4);
                    } else if (TextSize == 2) {
                        // A title over 48 px restarts from the captured default before the 4 px
                        // increase.
                        tvTitle_size = tvTitle_size > 48 ? default_tv_ptitleSize : tvTitle_size;
                        tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTitle_size + 4);
                        tv_speakar.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSpeakar_size + 4);
                        tv_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvPlay_size + 4);
                    } else {
                        tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_ptitleSize);
                        tv_speakar.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_speakarSize);
                        tv_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_playSize);
                    }
                }
            }

            public void setData(PodcastModel item) {

                this.item = item;
                tv_ptitle.setText(item.getSound_title());
                // The speaker line is hidden for every row, although its text is parsed.
                tv_speakar.setVisibility(View.GONE);

            }


        }
    }
}
