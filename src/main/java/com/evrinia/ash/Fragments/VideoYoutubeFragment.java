/*
 * Shows the videos of one playlist in a list under an embedded YouTube player, fetched by a single
 * request with no further pages. onActivityCreated creates an empty list and runs initViews, which
 * sets up the RecyclerView, adds the player as a child fragment and calls callApi. A successful
 * response appends up to 25 rows to the shared list and sets a new adapter over it. Tapping a row
 * shows the player frame and loads that row's video once the player has initialized.
 */
package com.evrinia.ash.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.YoutubeInfo;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.Utils.YoutubeServices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Youtube video list fragment.
 */
public class VideoYoutubeFragment extends Fragment {

    private static final int RECOVERY_REQUEST = 1;

    private AppPreferences appPref;
    private RecyclerView rv_youtube;
    private RecyclerViewAdapter adapter;
    private ArrayList<YoutubeInfo> youtubeInfoArrayList;
    /**
     * Stays null until the player reports success. Until then a row tap only makes the player
     * frame visible.
     */
    private YouTubePlayer YPlayer;
    private YoutubeServices youtubeServices = new YoutubeServices();
    private FragmentActivity myContext;
    private MainActivity mainActivity;
    private Toolbar browseToolbar ;
    private FrameLayout youtubeview_frame;
    private TextView tv_ToolBar_Back_Icon, tv_ToolBar_Title, tv_ToolBar_Search_Icon, tv_ToolBar_Browse;
    private View rootView,viewToolbar;
    /**
     * Title text size in pixels, taken from the first view holder before it is resized. A value of
     * 0 means it has not been captured yet. It is shared by all holders so that choice 0 can
     * restore it.
     */
    private float default_tv_titleSize = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_youtube_view_fragment, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other activity makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) context;
        if (mainActivity instanceof FragmentActivity) {
            myContext = mainActivity;
        }
        super.onAttach(mainActivity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh list is made each time the activity is created, so the request in initViews
        // fills an empty list.
        youtubeInfoArrayList = new ArrayList<>();
        initViews();
    }

    /**
     * Initialize the view and instances.
     */
    private void initViews() {
        appPref = AppPreferences.getAppPreferences(mainActivity);
        rv_youtube = (RecyclerView) rootView.findViewById(R.id.rv_youtube);
        youtubeview_frame = (FrameLayout)rootView.findViewById(R.id.youtubeview_frame);
        rv_youtube.setLayoutManager(new LinearLayoutManager(getActivity()));

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(mainActivity,
                DividerItemDecoration.VERTICAL);
        rv_youtube.addItemDecoration(mDividerItemDecoration);

        // The player is added as a child fragment inside youtubeview_frame. initialize reports
        // asynchronously through the listener, so a row tapped before success finds YPlayer null.
        YouTubePlayerSupportFragment youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
        getChildFragmentManager().beginTransaction().add(R.id.youtubeview_frame, youTubePlayerFragment).commit();
        youTubePlayerFragment.setUserVisibleHint(true);
        youTubePlayerFragment.initialize(youtubeServices.getPlayerKey(), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // The player is stored whether it is freshly initialized or restored.
                YPlayer = player;
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
            }
        });
        // Called with no network check, so when offline the outcome depends only on what
        // Communicator passes to the callback.
        callApi();
    }

    /**
     * call api to get youtube videos list.
     */
    public void callApi() {
        // There is no page token, so only the first page of at most 25 items is ever fetched.
        String url = "https://www.googleapis.com/youtube/v3/playlistItems/?part=snippet%2CcontentDetails&maxResults=25&playlistId=PL4C8vBKsIWMo1vsnTRJKDzRRxzE7HxpQn&key=YOUR_API_KEY";
        Communicator.addNewRequestGetUrl(mainActivity, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception error, Response<String> result) {
                if (result != null) {
                    if (result.getHeaders().code() == 200) {
                        try {
                            JSONObject jobject = new JSONObject(result.getResult());
                            JSONArray youtubeArray = jobject.getJSONArray("items");
                            for (int i = 0; i < youtubeArray.length(); i++) {
                                YoutubeInfo youtubeInfo = new YoutubeInfo();
                                JSONObject jsonYoutubeObject = youtubeArray.optJSONObject(i);
                                // A missing snippet or contentDetails throws. The remaining items
                                // and setAdapter are then skipped, but rows already added stay in
                                // the list. A missing thumbnail leaves the url empty.
                                youtubeInfo.setYotubeTitle(jsonYoutubeObject.getJSONObject("snippet").optString("title"));
                                youtubeInfo.setVideo_ID(jsonYoutubeObject.getJSONObject("contentDetails").optString("videoId"));
                                JSONObject thumbnails = jsonYoutubeObject.getJSONObject("snippet").optJSONObject("thumbnails");
                                JSONObject thumbDefault = thumbnails != null ? thumbnails.optJSONObject("default") : null;
                                youtubeInfo.setUrl_thumnail(thumbDefault != null ? thumbDefault.optString("url") : "");
                                youtubeInfoArrayList.add(youtubeInfo);
                            }
                            // Runs only when every item parsed. The new adapter wraps the
                            // fragment's own list, so all appended rows are shown.
                            setAdapter();
                        } catch (Exception e) {
                            // Parse errors are only logged. Rows already appended stay in the list
                            // but are not shown until onResume sets an adapter again.
                            Log.d("Exception", "Exception" + e);
                        }
                    } else if (result != null && result.getHeaders().code() == 204) {

                    } else if (result != null && result.getHeaders().code() == 400) {

                    } else if (result != null && result.getHeaders().code() == 404) {

                    } else if (result != null) {
                        int responseCode = result.getHeaders().code();
                    }
                }
            }
        });
    }

    /**
     * Set youtube video list adapter.
     */
    public void setAdapter() {
        adapter = new RecyclerViewAdapter(mainActivity, youtubeInfoArrayList);
        rv_youtube.setAdapter(adapter);
    }

    /**
     * Refresh the list and track the screen view.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Rows are rebuilt only when HomeFragment.boolInit is set and a non-empty list was already
        // loaded. The fresh adapter's holders read the TEXTSIZE preference again in their
        // constructor.
        if (HomeFragment.boolInit) {
            appPref = AppPreferences.getAppPreferences(mainActivity);
            if (adapter != null) {
                if (youtubeInfoArrayList.size() > 0) {
                    setAdapter();
                }
            }
        }
        if (mainActivity != null) {
            // A screen view is recorded on every resume while the fragment is attached.
            AnalyticsApplication.getInstance().trackScreenView(getResources().getString(R.string.Hematology_videos_page));
        }
    }

    /**
     * Recycler view adapter to display the video list with thumnail.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        MainActivity mContext;
        /**
         * The same list object the fragment fills, not a copy.
         */
        ArrayList<YoutubeInfo> mValues;

        public RecyclerViewAdapter(
                MainActivity mContext, ArrayList<YoutubeInfo> items) {
            mValues = items;
            this.mContext = mContext;
        }

        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_youtube, parent, false);
            return new RecyclerViewAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewAdapter.ViewHolder holder, final int position) {
            holder.setData(mValues.get(position));
            // The tap listener is set on rel_row. The item view's own listener is the holder's
            // onClick.
            holder.rel_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    youtubeview_frame.setVisibility(View.VISIBLE);
                    // The video id is looked up at tap time, using the position captured when the
                    // row was bound.
                    String id = mValues.get(position).getVideo_ID();
                    if (YPlayer != null) {
                        YPlayer.loadVideo(id);
                        YPlayer.play();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        /**
         * View holder class to set the youtube video views values.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView tv_title, tv_speakar;
            public ImageView img_thumnail;
            YoutubeInfo item;
            public RelativeLayout rel_row;

            /**
             * View holder view init method.
             */
            public ViewHolder(View mView) {
                super(mView);
                // Taps on the whole item view go to the holder's own onClick, which does nothing.
                // Playback is started by the rel_row listener.
                mView.setOnClickListener(this);
                tv_title = (TextView) mView.findViewById(R.id.tv_title);
                img_thumnail = (ImageView) mView.findViewById(R.id.img_thumnail);
                rel_row = (RelativeLayout) mView.findViewById(R.id.rel_row);
                // TEXTSIZE chooses the title size. -1, meaning not set, keeps the layout size. 1
                // makes it smaller, 2 makes it larger, and 0 or any other value uses the captured
                // default.
                int selected_text_size = appPref.getInt(appPref.TEXTSIZE, -1);
                if (default_tv_titleSize == 0) {
                    default_tv_titleSize = tv_title.getTextSize();
                }
                if (selected_text_size != -1) {
                    float mselected_tv_titleSize = tv_title.getTextSize();
                    if (selected_text_size == 0) {
                        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_titleSize);
                    } else if (selected_text_size == 1) {
                        // Smaller: a size below 12 px is raised by 4 before 4 is taken off, so 10
                        // px stays 10 and 30 px becomes 26.
                        mselected_tv_titleSize = mselected_tv_titleSize < 12 ? mselected_tv_titleSize + 4 : mselected_tv_titleSize;
                        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mselected_tv_titleSize - 4);
                    } else if (selected_text_size == 2) {
                        // Larger: a size above 48 px falls back to the captured default before 4
                        // is added. So 40 px becomes 44, and 50 px with a 40 px default also
                        // becomes 44.
                        mselected_tv_titleSize = mselected_tv_titleSize > 48 ? default_tv_titleSize : mselected_tv_titleSize;
                        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mselected_tv_titleSize + 4);
                    } else {
                        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_titleSize);
                    }
                }
            }

            /**
             * Set view holder data.
             */
            public void setData(YoutubeInfo item) {
                this.item = item;
                tv_title.setText(item.getYotubeTitle());

                // Ion loads the thumbnail into the view asynchronously, after passing the URL
                // through CommonFunction.escapeSpaceinURL. If loading fails, including for the
                // empty URL given when a thumbnail is missing, the splash drawable is shown.
                Ion.with(img_thumnail).
                        error(R.drawable.splash).load(CommonFunction.escapeSpaceinURL(item.getUrl_thumnail())).setCallback(new FutureCallback<ImageView>() {
                    @Override
                    public void onCompleted(Exception e, ImageView result) {
                        // A load failure is only printed. The error drawable is already in place.
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onClick(View v) {
            }
        }
    }
}
