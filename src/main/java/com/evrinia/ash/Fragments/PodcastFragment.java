/*
 * Shows a paged list of podcasts fetched from a JSON endpoint, with one embedded WebView that
 * plays the chosen track. onAttach stores the host activity, onCreateView inflates the layout, and
 * onActivityCreated creates the shared list, hides the toolbar and calls initViews, which styles
 * the toolbar, configures the WebView, requests page 0 and attaches the adapter. callApi turns
 * each response's "Response" array into PodcastModel items appended to the list the adapter also
 * holds. Binding the last row asks for the next page unless a request is pending or the last page
 * was reached.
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

/**
 * Also acts as a click listener; onClick only handles the toolbar back icon.
 */
public class PodcastFragment extends Fragment implements View.OnClickListener
{


    /**
     * Looked up and hidden in onActivityCreated, then colored in initViews, so it must be set
     * before initViews runs.
     */
    private Toolbar browseToolbar;
    private View viewToolbar;
    private AppPreferences appPref;
    private String publication = "";
    private String brand_color = "";
    private String current_issue_id = "";
    private String journalId = "";

    // RecyclerView
    private RecyclerView rv_podcast;

    /**
     * Static, so its value is shared by every instance; loadData sets it false, and callApi sets
     * it true when a page comes back empty or short.
     */
    public static boolean isLastPage;
    private RecyclerViewAdapter adapter;
    private View rootView;
    /**
     * The adapter receives this same reference, so items appended by callApi appear once
     * notifyDataSetChanged runs.
     */
    private ArrayList<PodcastModel> podcastModelArrayList;

    private MainActivity mainActivity;
    private WebView wv_sound;
    private RelativeLayout rel_View;

    /**
     * Zero means "not yet captured"; the first ViewHolder stores the layout's pixel sizes here,
     * and later holders reuse them as the default size.
     */
    private float default_tv_ptitleSize = 0;
    private float default_tv_speakarSize = 0;
    private float default_tv_playSize = 0;
    private TextView tv_ToolBar_Back_Icon,tv_ToolBar_Search_Icon, tv_ToolBar_Title, tv_ToolBar_Browse;



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.podcast_recycleview,container,false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the host to be a MainActivity; any other host throws ClassCastException here.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created before initViews so that setAdapter and the API callback share one list.
        podcastModelArrayList = new ArrayList<>();

        // Depends on rootView from onCreateView, which the fragment lifecycle runs first.
        browseToolbar = (Toolbar) rootView.findViewById(R.id.include_BrowseFragment_toolbar);
        browseToolbar.setVisibility(View.GONE);

        initViews();

    }

    /**
     * Starts at -1 because callApi increments before building the URL, so the first request asks
     * for page 0.
     */
    private int page = -1;
    /**
     * True while a page request is waiting for its response.
     */
    private boolean isLoading = false;
    /**
     * Used both as the page size in the URL and as the threshold for detecting the last page.
     */
    private int page_size = 10;

    private void initViews()
    {
        appPref = AppPreferences.getAppPreferences(mainActivity);

        rv_podcast = rootView.findViewById(R.id.rv_BrowseFragment);
        wv_sound = rootView.findViewById(R.id.wv_sound);
        rel_View = rootView.findViewById(R.id.rel_View);
        rv_podcast.setVisibility(View.VISIBLE);

        //Set Layout Manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rv_podcast.setLayoutManager(mLayoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(mainActivity, DividerItemDecoration.VERTICAL);
        rv_podcast.addItemDecoration(itemDecoration);

        String publicationId = appPref.getString(appPref.PUBLICATION_ID, "");
        publication=appPref.getString(appPref.CURRENT_PUBLICATION,"");
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");

        brand_color = MultimediaAllTabFragment.brand_color;

        tv_ToolBar_Title = rootView.findViewById(R.id.tv_ToolBar_Title);
        tv_ToolBar_Back_Icon = rootView.findViewById(R.id.tv_ToolBar_Back_Icon);

        /// Podcasts always use a fixed brand color
        appPref.putString(appPref.BRAND_COLOR, "#80121B");
        // Reads back the value stored just above, so the first branch runs with that fixed color;
        // the else branch runs only if the preference comes back null or empty.
        brand_color=appPref.getString(appPref.BRAND_COLOR,"");
        if (brand_color!=null && !brand_color.equalsIgnoreCase("")) {
            // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
            // color.
            browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.white));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.white));

        } else {
            browseToolbar.setBackgroundResource(R.color.offwhite);
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.red));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.red));
        }


        // JavaScript is needed by the player iframe that the adapter loads into this view.
        wv_sound.getSettings().setJavaScriptEnabled(true);
        wv_sound.getSettings().setAllowFileAccessFromFileURLs(false);
        wv_sound.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wv_sound.getSettings().setAllowFileAccess(true);

        // custom scroller bar
        wv_sound.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_sound.setScrollbarFadingEnabled(false);

        wv_sound.setVisibility(View.VISIBLE);

        //vertical scroller enabling
        wv_sound.setVerticalScrollBarEnabled(true);

        // Together with the viewport meta tag in the player HTML, these fit the page to the view's
        // width.
        wv_sound.getSettings().setLoadWithOverviewMode(true);
        wv_sound.getSettings().setUseWideViewPort(true);


        // The request is asynchronous and its callback calls adapter.notifyDataSetChanged, so
        // setAdapter on the next line must run before a response arrives.
        loadData(publicationId);

        setAdapter();

    }

    /**
     * Resets paging so that the next callApi fetches page 0, which also clears the list before new
     * items are added.
     */
    private void loadData(String publicationId) {
        page = -1;
        isLastPage = false;
        makeAPICall(publicationId);
    }

    /**
     * Without a network, only an alert is shown and no request is made; page stays as it was, so a
     * later call asks for the same page.
     */
    public void makeAPICall(String publicationId) {

        boolean isInternetPresent = CommonFunction.isNetworkAvailable(mainActivity);
        if (isInternetPresent) {
            callApi(publicationId);
        } else {
            CommonFunction.alertDialog(mainActivity, "Warning!", "No Internet connection!");
        }
    }

    /**
     * Example: page -1 becomes 0, giving the path "3/0/0/10"; the next call gives "3/0/1/10".
     */
    public void callApi(String publicationId) {
        page = page + 1;
        final String current_publication = "3";
        String param = current_publication + "/" + "0" + "/" + page + "/" + page_size;
        String url = "https://podcast-api.example/Content/podcast/" + param;

        // Captures this request's page number, because the field can change before the callback
        // runs.
        final int finalPage = page;
        // Blocks the adapter's scroll trigger from starting a second request until this one
        // answers.
        isLoading = true;
        Communicator.addNewRequestGetUrl(mainActivity, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> response) {
                // Cleared first, on every outcome, so a failed request does not stop later page
                // loads.
                isLoading = false;
                if (response == null) {
                    // The page was not received, so the next request asks for it again.
                    page = finalPage - 1;
                }
                if (response != null) {
                    // Only a 200 response is parsed; every other status leaves the list and paging
                    // flags unchanged.
                    if (response.getHeaders().code() == 200) {
                        try {
                            // Page 0 replaces the list instead of appending to it, so a reload
                            // does not duplicate rows.
                            if (finalPage == 0)
                                podcastModelArrayList.clear();
                            JSONObject jsonObject = new JSONObject(response.getResult());
                            // A missing "Response" key throws JSONException, which jumps to the
                            // catch and skips notifyDataSetChanged.
                            JSONArray jsonArray = jsonObject.getJSONArray("Response");
                            if (jsonArray.length() > 0) {
                                isLastPage = false;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PodcastModel podcastModel = new PodcastModel();
                                    JSONObject jsonObjectp = jsonArray.optJSONObject(i);
                                    // optString gives "" for a missing key and "null" for a JSON
                                    // null, which setData checks for the speaker.
                                    podcastModel.setSound_title(jsonObjectp.optString("title"));
                                    podcastModel.setSpeaker(jsonObjectp.optString("speaker"));
                                    podcastModel.setTrackId(jsonObjectp.optString("trackId"));
                                    podcastModel.setArticle_ID(jsonObjectp.optString("id"));
                                    podcastModelArrayList.add(podcastModel);

                                }
                                // Compares the whole list's size, not this page's count: if page 0
                                // returns 7 items, 7 < 10 marks the last page; if page 1 brings
                                // the total to 20, it does not.
                                if (podcastModelArrayList.size() >= 0 && podcastModelArrayList.size() < page_size) {
                                    isLastPage = true;
                                }
                            } else {
                                // An empty page means there is nothing more to fetch.
                                isLastPage = true;

                            }


                            // Called once after all items of the page are added, so rows refresh
                            // in a single pass.
                            adapter.notifyDataSetChanged();
                        } catch (Exception excep) {
                            // Parse errors are only logged; rows already shown stay as they were.
                            Log.d("Exception", "Exception" + excep);

                        }


                    } else if (response != null && response.getHeaders().code() == 204) {


                    } else if (response != null && response.getHeaders().code() == 400) {


                    } else if (response != null && response.getHeaders().code() == 404) {


                    } else if (response != null && response.getHeaders().code() != 204 && response.getHeaders().code() != 400 && response.getHeaders().code() != 404) {


                    }
                }
            }
        });


    }


    /**
     * Builds a new adapter from the current list, the shared WebView, its container and the brand
     * color read at this moment.
     */
    private void setAdapter()
    {
        adapter = new RecyclerViewAdapter(mainActivity,podcastModelArrayList, wv_sound,rel_View,brand_color);
        rv_podcast.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Pops the current screen through the activity's back handling.
            case R.id.tv_ToolBar_Back_Icon:
                getArguments();
                mainActivity.onBackPressed();
                break;
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Only when this flag is set and a non-empty list already has an adapter is the adapter
        // replaced, which makes new ViewHolders run the text-size logic again with the current
        // preference.
        if (HomeFragment.boolInit)
        {
            appPref = AppPreferences.getAppPreferences(mainActivity);
            if(adapter != null){
                if(podcastModelArrayList.size()>0)
                    setAdapter();
            }



        }

        // Reports the screen view each time the fragment resumes.
        if(mainActivity!=null)
            AnalyticsApplication.getInstance().trackScreenView(getResources().getString(R.string.Hematology_Podast_page));

    }

    //RecyclerView Adapter For PodCast

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>
    {
        /**
         * The same list object as the fragment's podcastModelArrayList, which is what lets the
         * scroll trigger compare position with that list's size.
         */
        ArrayList<PodcastModel> mValues;
        MainActivity mContext;
        private String brandColor;
        private WebView sv_WebView;
        private RelativeLayout rel_webview;

        public RecyclerViewAdapter(MainActivity mContext, ArrayList<PodcastModel> mValues, WebView sv_WebView, RelativeLayout rel_webview,String brandColor)
        {
            this.mValues = mValues;
            this.mContext = mContext;
            this.sv_WebView=sv_WebView;
            this.rel_webview=rel_webview;
            this.brandColor=brandColor;

        }

        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(mContext).inflate(R.layout.podcast_row, parent, false);
            return new ViewHolder(v);

        }

        @Override
        public void onBindViewHolder(final RecyclerViewAdapter.ViewHolder holder, final int position) {
            holder.setData(mValues.get(position));
            holder.tv_play.setTypeface( CommonFunction.getTypeFace(mContext));
            // The color is fixed when the adapter is built; an empty or null value falls back to a
            // fixed red.
            if (brandColor!=null && !brandColor.equalsIgnoreCase("")) {
                holder.tv_play.setTextColor(Color.parseColor(brandColor));
                holder.viewVerticle.setBackgroundColor(Color.parseColor(brandColor));
            }
            else
            {
                holder.tv_play.setTextColor(Color.parseColor("#b62b30"));
                holder.viewVerticle.setBackgroundColor(Color.parseColor("#b62b30"));
            }
            // A new listener is set on every bind, capturing this row's position.
            holder.tv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {


                    // Reveals the container that holds the shared WebView before the player loads.
                    rel_webview.setVisibility(View.VISIBLE);

                    String mimeType = "text/html";
                    String encoding = "utf-8";
                    // An asset base URL makes any relative reference in the HTML resolve against
                    // the app's assets.
                    String baseUrl = "file:///android_asset/";

                    // Uri.encode keeps characters such as & or spaces in the track id from
                    // breaking the player URL's query string.
                    String html="<html><body><head><meta name=\"format-detection\" content=\"telephone=no\"/><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/></head><iframe width=\"100%\" height=\"20px\" id=\"sc-widget\" scrolling=\"no\" frameborder=\"no\"src=\"https://w.soundcloud.com/player/?url=https%3A//api.soundcloud.com/tracks/"+Uri.encode(mValues.get(position).getTrackId())+"&amp;color=%2387040f&amp;auto_play=false&amp;hide_related=false&amp;show_comments=false&amp;show_user=false&amp;show_reposts=false&amp;show_teaser=false&sharing=false&download=false&show_artwork=false&single_active=true\"></iframe></body></html>";

                    // Every row loads into the same WebView, so pressing play on another row
                    // replaces the current player.
                    sv_WebView.loadDataWithBaseURL(baseUrl, html, mimeType, encoding, null);

                }
            });

            holder.rel_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The details fragment receives the row's article id and a fixed publication
                    // id under these keys.
                    Bundle bundle = new Bundle();
                    bundle.putString("Article_ID",mValues.get(position).getArticle_ID());
                    bundle.putString("publication_ID","3");
                    PodcastwvDetailsfragment newFragment =new PodcastwvDetailsfragment();
                    newFragment.setArguments(bundle);
                    mContext.addFragment(newFragment);
                }
            });

            // Load the next page when the last row is bound
            if(position!=0){
                // With 10 rows, binding position 9 requests the next page; position 0 is excluded,
                // so a one-row list never triggers a load.
                if((position+1) == podcastModelArrayList.size() ) {
                    if (!isLastPage && !isLoading) {
                        // Goes through the network check, and callApi moves page forward by one.
                        makeAPICall("2");
                    }
                }
            }


        }

        @Override
        public int getItemCount()
        {
            return mValues.size();
        }


        /**
         * Each holder reads the text-size preference once, when it is created, so a change applies
         * only to holders created later.
         */
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public TextView tv_ptitle,tv_speakar,tv_play;
            public WebView wv_sound;

            public RelativeLayout rel_row;
            public View viewVerticle;

            public ViewHolder(View view)
            {
                super(view);
                tv_ptitle = (TextView) view.findViewById(R.id.tv_ptitle);
                tv_speakar = (TextView) view.findViewById(R.id.tv_speakar);
                wv_sound = (WebView) view.findViewById(R.id.wv_sound);
                rel_row=view.findViewById(R.id.rel_row);
                tv_play = view.findViewById(R.id.tv_play);
                viewVerticle = view.findViewById(R.id.viewVerticle);

                AppPreferences prefs = AppPreferences.getAppPreferences(mContext);
                // -1 means no preference was stored, leaving the layout's own sizes.
                int font_size_pos = prefs.getInt(appPref.TEXTSIZE, -1);

                // The first holder records the unchanged layout sizes as defaults for all later
                // holders.
                if (default_tv_ptitleSize == 0) {
                    default_tv_ptitleSize = tv_ptitle.getTextSize();
                    default_tv_speakarSize=tv_speakar.getTextSize();
                    default_tv_playSize=tv_play.getTextSize();
                }

                if (font_size_pos!=-1) {

                    // Read from a freshly inflated row, so each adjustment is relative to the
                    // layout size and does not build up across holders.
                    float menu_item_1Size = tv_ptitle.getTextSize();
                    float menu_item_2Size = tv_speakar.getTextSize();
                    float menu_item_3Size = tv_play.getTextSize();

                    // 0 restores defaults, 1 shrinks each text by 4 px, 2 enlarges each by 4 px,
                    // and any other value restores defaults.
                    if (font_size_pos == 0) {
                        tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_ptitleSize);
                        tv_speakar.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_speakarSize);
                        tv_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_playSize);
                    } else if (font_size_pos == 1) {
                        // A title under 12 px gets 4 px added before the subtraction, so it stays
                        // the same: 10 becomes 14, then 10.
                        if (menu_item_1Size < 12)
                            menu_item_1Size += 4;
                        tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, menu_item_1Size - 4);
                        tv_speakar.setTextSize(TypedValue.COMPLEX_UNIT_PX, menu_item_2Size - 4);
                        tv_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, menu_item_3Size - 4);

                    } else if (font_size_pos == 2) {

                        // A title above 48 px is reset to the default before adding 4 px: a 50 px
                        // title becomes default + 4.
                        if (menu_item_1Size > 48)
                            menu_item_1Size = default_tv_ptitleSize;
                        tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, menu_item_1Size + 4);
                        tv_speakar.setTextSize(TypedValue.COMPLEX_UNIT_PX, menu_item_2Size + 4);
                        tv_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, menu_item_3Size + 4);

                    } else {
                        tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_ptitleSize);
                        tv_speakar.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_speakarSize);
                        tv_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_playSize);
                    }
                }

            }

            PodcastModel item;

            public void setData(PodcastModel item) {
                this.item=item;
                tv_ptitle.setText(item.getSound_title());
               // Skips speakers that came back as the string "null" from a JSON null.
               if(!item.getSpeaker().equalsIgnoreCase("null"))
                    tv_speakar.setText(item.getSpeaker());
            }
        }

    }


}
