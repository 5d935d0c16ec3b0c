/*
 * Shows a paged list of podcast episodes for one channel and plays a chosen episode in an embedded
 * web player. onActivityCreated creates the shared list and calls initViews. initViews sets up the
 * RecyclerView and WebView, starts the first request through loadData, makeAPICall and callApi,
 * then attaches the adapter. Each response with status 200 is parsed into PodcastModel items that
 * are added to the same list the adapter shows. Binding the last row asks for the next page unless
 * isLastPage or isLoading is set. page, isLoading and isLastPage are read by both the request
 * callback and the adapter, so changes to one side must keep the other in step.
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

public class PodCast_BloodTalk_Fragment extends Fragment
{
    private View rootView;
    private MainActivity mainActivity;
    private ArrayList<PodcastModel> podcastModelArrayList;
    private Toolbar browseToolbar;

    private RecyclerView rv_podcast;

    private View viewToolbar;
    private TextView tv_ToolBar_Title, tv_ToolBar_Search_Icon, tv_ToolBar_Browse, tv_ToolBar_Back_Icon;
    private AppPreferences appPref;
    private final String Blood_Talk_Channel_ID = "2";
    /**
     * Static, so every instance of this fragment reads and writes the same flag; loadData resets
     * it to false before the first page.
     */
    public static boolean isLastPage;

    private RelativeLayout rel_View;
    private WebView  wv_sound;
    private RecyclerViewAdapter adapter;
    private String publication = "";
    private String brand_color = "";
    private String current_issue_id ="";
    private String journalId="";
    private float default_tv_ptitleSize =0;
    private float default_tv_speakarSize =0;
    private float default_tv_playSize =0;

    /**
     * Starts at -1 because callApi increments before building the URL, so the first request asks
     * for page 0.
     */
    private int page = -1;
    /**
     * True while a page request is waiting for its response.
     */
    private boolean isLoading = false;
    private int page_size = 10;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.podcast_recycleview, container, false);

        return rootView;
    }



    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);


        // Created before initViews because both setAdapter and the request callback hold this same
        // list instance.
        podcastModelArrayList = new ArrayList<>();
        // The toolbar is hidden, yet initViews still colours it, so it must be looked up before
        // initViews runs.
        browseToolbar = (Toolbar) rootView.findViewById(R.id.include_BrowseFragment_toolbar);
        browseToolbar.setVisibility(View.GONE);
        initViews();

    }


    private void initViews()
    {
        appPref = AppPreferences.getAppPreferences(mainActivity);
        rv_podcast = (RecyclerView) rootView.findViewById(R.id.rv_BrowseFragment);
        rv_podcast.setVisibility(View.VISIBLE);
        rel_View = (RelativeLayout)rootView.findViewById(R.id.rel_View);
        rv_podcast.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mainActivity, DividerItemDecoration.VERTICAL);
        rv_podcast.addItemDecoration(dividerItemDecoration);
        wv_sound = (WebView)rootView.findViewById(R.id.wv_sound);
        publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");
        // The colour read from preferences just above is replaced by
        // MultimediaAllTabFragment.brand_color, and that value is what the toolbar and the adapter
        // receive.
        brand_color = MultimediaAllTabFragment.brand_color;

        // An empty or null colour falls back to the red resource; a non-empty string that
        // Color.parseColor cannot read throws IllegalArgumentException.
        if (brand_color!=null &&  !brand_color.equalsIgnoreCase("")) {
            browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
        }
        else
        {
            browseToolbar.setBackgroundResource(R.color.red);
        }
        String publicationId  = appPref.getString(appPref.PUBLICATION_ID, "");
        // JavaScript is needed for the player iframe that the adapter loads into this WebView.
        wv_sound.getSettings().setJavaScriptEnabled(true);
        wv_sound.getSettings().setAllowFileAccessFromFileURLs(false);
        wv_sound.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wv_sound.getSettings().setAllowFileAccess(true);
        wv_sound.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_sound.setScrollbarFadingEnabled(false);
        wv_sound.setVisibility(View.VISIBLE);
        wv_sound.setVerticalScrollBarEnabled(true);
        wv_sound.getSettings().setLoadWithOverviewMode(true);
        wv_sound.getSettings().setUseWideViewPort(true);


        // The request callback calls adapter.notifyDataSetChanged, and setAdapter assigns adapter
        // only on the next line.
        loadData(publicationId);
        setAdapter();

    }



    private void loadData(String publicationId) {
        // Resetting page to -1 makes the next callApi fetch page 0, and that response clears the
        // list instead of adding to it.
        page = -1;
        isLastPage = false;
        makeAPICall(publicationId);
    }

    public void makeAPICall(String publicationId)
    {

        // Without a network only an alert is shown; callApi is not reached, so page and isLoading
        // keep their values.
        if (CommonFunction.isNetworkAvailable(mainActivity)) {
            callApi(publicationId);
        } else {
            CommonFunction.alertDialog(mainActivity, "Warning!", "No Internet connection!");

        }
    }


    public void callApi(String publicationId)
    {

        page++;
        // For the first call page goes from -1 to 0, giving "2/2/0/10". The publicationId argument
        // is never put into the URL.
        String url_Parms = "2/"+Blood_Talk_Channel_ID+"/"+page+"/"+page_size;
        String url = "https://podcast-api.example/Content/podcast/"+url_Parms;
        // The callback uses this captured value rather than the field, because page can move again
        // before the response arrives.
        final int finalPage = page;
        // Set before the request so the adapter's bind does not start a second request for the
        // same page.
        isLoading = true;
        Communicator.addNewRequestGetUrl(mainActivity, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result)
            {
                isLoading = false;
                // A null result adds nothing, and the next request asks for the same page again.
                if (result == null) {
                    page = finalPage - 1;
                }
                if(result != null)
                {
                    if ((result.getHeaders().code() == 200))
                    {
                        try
                        {
                            // Only a response for page 0 clears the list, so a reload replaces the
                            // rows while later pages are added after them.
                            if (finalPage == 0)
                            {
                                podcastModelArrayList.clear();
                            }
                            // getJSONArray throws if "Response" is absent; the catch below only
                            // logs it, and for page 0 the list has already been cleared. optString
                            // returns an empty string for missing keys.
                            JSONObject jsonObject = new JSONObject(result.getResult());
                            JSONArray jsonArray = jsonObject.getJSONArray("Response");
                            if(jsonArray.length() >0)

                            {
                                isLastPage = false;
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    PodcastModel podcastModel = new PodcastModel();
                                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                    podcastModel.setSound_title(jsonObject1.optString("title"));
                                    podcastModel.setSpeaker(jsonObject1.optString("speaker"));
                                    podcastModel.setTrackId(jsonObject1.optString("trackId"));
                                    podcastModel.setArticle_ID(jsonObject1.optString("id"));
                                    podcastModelArrayList.add(podcastModel);
                                }

                                // size() counts every item loaded so far, not just this page. With
                                // page_size 10, page 0 with 10 items gives 10 (not last), and page
                                // 1 with 3 items gives 13 (still not last). The following empty
                                // page then sets isLastPage through the branch below.
                                if(podcastModelArrayList.size() < 0 || podcastModelArrayList.size() >= page_size)
                                {
                                    isLastPage = false;
                                }
                                else
                                {
                                    isLastPage = true;
                                }
                            }

                            else
                            {
                                // An empty "Response" array marks the end, so the adapter stops
                                // asking for more pages.
                                isLastPage = true;
                            }
                            // Called for any parsed 200 response, including an empty page, so rows
                            // cleared for page 0 disappear from the screen.
                            adapter.notifyDataSetChanged();
                        }
                        catch (Exception ex) {
                                Log.d("Exception", "Exception" + ex);
                            }
                    }


                    else if ((result!=null && result.getHeaders().code() == 204) ||(result!=null && result.getHeaders().code() == 400) || (result!=null && result.getHeaders().code() == 404) )
                    {

                    }
                    else if (result!=null && result.getHeaders().code() != 200)
                    {

                    }
                }
            }

        });


    }

    private void setAdapter()
    {

        // The adapter keeps the fragment's list rather than a copy, so items the callback adds
        // appear after notifyDataSetChanged.
        adapter = new RecyclerViewAdapter(mainActivity, podcastModelArrayList,wv_sound,rel_View,brand_color);
        rv_podcast.setAdapter(adapter);
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // When HomeFragment.boolInit is set and rows are already loaded, a new adapter is built
        // over the same list. This rebinds every row with the current brand_color.
        if(HomeFragment.boolInit)
        {
            appPref = AppPreferences.getAppPreferences(mainActivity);

            if ( adapter != null && podcastModelArrayList.size() > 0)
            {
                setAdapter();
            }
       }

        // Screen tracking runs only once onAttach has stored the activity.
        if (mainActivity !=null)
        AnalyticsApplication.getInstance().trackScreenView(getResources().getString(R.string.Blood_advances_talk));

	}
    /**
     * An inner class, so it reads the fragment's isLoading, isLastPage, list and default text
     * sizes directly.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>
    {

        ArrayList<PodcastModel> mValues;
        MainActivity mContext;
        private  String brandColor;
        private WebView sv_WebView;
        private  RelativeLayout rel_webview;


        public RecyclerViewAdapter(MainActivity context, ArrayList<PodcastModel> values, WebView sound_svwebview,RelativeLayout Rel_webView, String brand_color)
        {
            mValues = values;
            mContext = context;
            sv_WebView = sound_svwebview;
            rel_webview = Rel_webView;
            brandColor = brand_color;

        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {

            View view = LayoutInflater.from(mContext).inflate(R.layout.podcast_row, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        /**
         * Fills the row, colours it and wires the play button. It also pages: when the bound row
         * is the last one, is not row 0, isLastPage is false and no request is pending, it calls
         * makeAPICall. A list holding a single row therefore never triggers a second page from
         * here.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position)
        {

            holder.setData(mValues.get(position));
            holder.tv_play.setTypeface(CommonFunction.getTypeFace(mContext));
            // Same rule as the toolbar colour. Without a brand colour, the play label and the
            // vertical bar share the fixed fallback colour.
            if (brandColor!= null && !brandColor.equalsIgnoreCase(""))
            {
                holder.tv_play.setTextColor(Color.parseColor(brandColor));
                holder.viewVerticle.setBackgroundColor(Color.parseColor(brandColor));
            }
            else
            {
                holder.tv_play.setTextColor(Color.parseColor("#115284"));
                holder.viewVerticle.setBackgroundColor(Color.parseColor("#115284"));
            }

            holder.tv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The container is shown first so the player becomes visible when the HTML
                    // loads.
                    rel_webview.setVisibility(View.VISIBLE);
                    // The track id is passed through Uri.encode, so characters such as & or # in
                    // it cannot split the player's query string. The position used is the one
                    // captured when this row was bound.
                    String mVideoSource = "<html><body><head><meta name=\"format-detection\" content=\"telephone=no\"/><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/></head><iframe width=\"100%\" height=\"20px\" id=\"sc-widget\" scrolling=\"no\" frameborder=\"no\"src=\"https://w.soundcloud.com/player/?url=https%3A//api.soundcloud.com/tracks/" +Uri.encode(mValues.get(position).getTrackId())+ "&amp;color=%2387040f&amp;auto_play=false&amp;hide_related=false&amp;show_comments=false&amp;show_user=false&amp;show_reposts=false&amp;show_teaser=false&sharing=false&download=false&show_artwork=false&single_active=true\"></iframe></body></html>";
                    // Loaded as a string with an asset base URL, so the page's relative references
                    // would resolve against the app's assets.
                    sv_WebView.loadDataWithBaseURL("file:///android_asset/", mVideoSource, "text/html", "utf-8", null);
                }
            });


            // Load the next page when the last row is bound
            if (position !=0  && (position+1 == podcastModelArrayList.size()) && !isLastPage && !isLoading)
                makeAPICall("2");
        }


        @Override
        public int getItemCount()
        {

            return mValues.size();
        }



        /**
         * Each holder adjusts its text sizes once, when it is created, from the stored TEXTSIZE
         * setting. A recycled holder keeps its sizes, and setData changes only its content.
         */
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public TextView tv_ptitle,tv_speakar,tv_play;
            public WebView wv_sound;
            public  View viewVerticle;
            PodcastModel item;
            public RelativeLayout rel_row;

            public ViewHolder(View itemView)
            {
                super(itemView);
                tv_ptitle = (TextView) itemView.findViewById(R.id.tv_ptitle);
                tv_speakar = (TextView)itemView.findViewById(R.id.tv_speakar);
                wv_sound = (WebView)itemView.findViewById(R.id.wv_sound);
                rel_row = (RelativeLayout)itemView.findViewById(R.id.rel_row);
                tv_play = (TextView) itemView.findViewById(R.id.tv_play);
                viewVerticle = (View) itemView.findViewById(R.id.viewVerticle);

                AppPreferences appPreferences = AppPreferences.getAppPreferences(mContext);
                // -1 means no setting is stored, and the sizes from the row layout are left as
                // they are.
                int textSizeType = appPreferences.getInt(appPref.TEXTSIZE, -1);

                // 0 in the fragment fields means not yet captured. The first holder's layout sizes
                // become the defaults that later holders restore.
                if (default_tv_ptitleSize == 0) {
                    default_tv_ptitleSize = tv_ptitle.getTextSize();
                    default_tv_speakarSize = tv_speakar.getTextSize();
                    default_tv_playSize = tv_play.getTextSize();

                }
                if (textSizeType != -1)
                {
                    float tv_ptitlesize = tv_ptitle.getTextSize();
                    float tv_speakarTextsize = tv_speakar.getTextSize();
                    float tv_playTextSize = tv_play.getTextSize();

                    // 0 restores the default sizes, 1 makes each view 4 px smaller, 2 makes each
                    // view 4 px larger, and any other value restores the defaults.
                    if (textSizeType == 0) {

                        tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_ptitleSize);
                        tv_speakar.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_speakarSize);
                        tv_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_playSize);


                    } else if (textSizeType == 1) {
                        // A title under 12 px is first raised by 4 so the following subtraction
                        // leaves it unchanged, e.g. 10 becomes 14 and is set back to 10. The
                        // speaker and play labels have no such floor.
                        if (tv_ptitlesize < 12) {
                            tv_ptitlesize = tv_ptitlesize + 4;
                        }
                        tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_ptitlesize - 4);
                        tv_speakar.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_speakarTextsize- 4);

                        tv_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_playTextSize - 4);
                    } else if (textSizeType == 2) {
                        // A title over 48 px restarts from the default before the 4 px increase.
                        // With a default of 42, a 50 px title becomes 46.
                        if (tv_ptitlesize > 48) {
                            tv_ptitlesize = default_tv_ptitleSize;
                        }
                        tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_ptitlesize + 4);
                        tv_speakar.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_speakarTextsize + 4);

                        tv_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_playTextSize + 4);


                    } else {
                        tv_ptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_ptitleSize);
                        tv_speakar.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_speakarSize);
                        tv_play.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_playSize);

                    }
                }
            }

            /**
             * The speaker line is always hidden even though the callback fills the speaker field.
             * Only the title is shown.
             */
            public void setData(PodcastModel data)
            {
                this.item = data;
                tv_ptitle.setText(data.getSound_title());
                tv_speakar.setVisibility(View.GONE);
            }
        }
    }
}
