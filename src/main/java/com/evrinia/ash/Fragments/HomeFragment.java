/*
 * Shows a two-column grid of publications fetched from a remote endpoint and opens a publication's
 * issue screen when its image is tapped. onActivityCreated wires the views, starts the fetch and
 * attaches an adapter; the response callback refills the static publicationArrayList and notifies
 * that adapter, which reads the same list for its rows. A tap stores the chosen publication in
 * AppPreferences and adds an IssueFragments screen to the hosting MainActivity. For the "Blood"
 * publication with no stored token, an authenticate request runs first and navigation follows in
 * its callback. Row heights and text size are recomputed whenever setAdapter builds a fresh
 * adapter.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Response;
import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.PublicationModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Read only in onResume, where it must be true before the adapter is rebuilt; being public
     * static, it is shared by every instance of this fragment.
     */
    public static boolean boolInit = false;
    private View rootView;
    private RecyclerView rv_latestPublication;
    private RecyclerViewAdapter adapter;
    /**
     * Static list shared by the fetch callback, the adapter and the tap handlers; init replaces it
     * with an empty list, and getHome clears and refills it.
     */
    public static ArrayList<PublicationModel> publicationArrayList;
    public ProgressDialog dialog;
    private AppPreferences appPref;
    private MainActivity mainActivity;
    private ArticleActivity articleActivity;
    /**
     * Cleared whenever a publication is tapped; public static so other screens can read it.
     */
    public static boolean isGlobal = false;
    private TextView tv_ToolBar_Title, tv_Toolbar_Search;
    Context context;
    /**
     * Last on-screen text size in pixels measured by any ViewHolder.setData; one value shared by
     * all rows, and onResume skips rebuilding the adapter when it exceeds 60.
     */
    float size = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    /**
     * Chooses the host type from the "articleActivity" argument: true casts the host to
     * ArticleActivity, while false, a missing key or no arguments cast it to MainActivity. context
     * is set in every branch, but only the MainActivity branches set mainActivity, which the tap
     * handlers, search, the offline alert and CallApi dereference.
     */
    @Override
    public void onAttach(Context activity) {
        if (getArguments() != null) {
            if (getArguments().containsKey("articleActivity")) {
                boolean isArticle = getArguments().getBoolean("articleActivity");
                if (isArticle) {
                    super.onAttach(activity);
                    articleActivity = (ArticleActivity) activity;
                    context = articleActivity;
                } else {
                    super.onAttach(activity);
                    mainActivity = (MainActivity) activity;
                    context = mainActivity;
                }
            } else {
                super.onAttach(activity);
                mainActivity = (MainActivity) activity;
                context = mainActivity;
            }
        } else {
            super.onAttach(activity);
            mainActivity = (MainActivity) activity;
            context = mainActivity;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run first, because the fetch callback writes into the list init creates; the
        // callback also notifies the adapter that setAdapter creates right after the request is
        // issued.
        init();
        makeAPICallGetHome();
        setAdapter();
    }

    private void init() {
        appPref = AppPreferences.getAppPreferences(context);
        // Views are looked up on rootView, so onCreateView must have run before this.
        tv_ToolBar_Title = (TextView) rootView.findViewById(R.id.tv_ToolBar_Title);
        tv_Toolbar_Search = (TextView) rootView.findViewById(R.id.tv_HomeToolbar_Search);
        rv_latestPublication = (RecyclerView) rootView.findViewById(R.id.rv_HomeFragment);

        tv_ToolBar_Title.setText(getResources().getString(R.string.splash_title));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL);
        tv_Toolbar_Search.setTypeface(CommonFunction.getTypeFace(context));
        // Two columns, so with rows sized to half the list height four tiles fill the visible
        // area.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        rv_latestPublication.addItemDecoration(dividerItemDecoration);
        rv_latestPublication.setLayoutManager(mLayoutManager);
        // A fresh list on every init, so a recreated view shows nothing until the fetch refills
        // it.
        publicationArrayList = new ArrayList<>();

        tv_Toolbar_Search.setOnClickListener(this);
    }

    /**
     * Builds a new adapter each time, forcing every row to be inflated again so onCreateViewHolder
     * recomputes heights from the list's current size; onResume and onConfigurationChanged rely on
     * this.
     */
    public void setAdapter() {
        adapter = new RecyclerViewAdapter(getActivity());
        if (rv_latestPublication != null)
            rv_latestPublication.setAdapter(adapter);
    }

    private void makeAPICallGetHome() {
        if (CommonFunction.isNetworkAvailable(context)) {
            getHome();
        } else {
            // When offline the fetch is skipped and the list stays empty.
            CommonFunction.alertDialog(mainActivity, getResources().getString(R.string.dialog_msg), getResources().getString(R.string.dialog_msg_desc));
        }
    }

    private void getHome() {
        Communicator.addNewRequestGetUrl(getActivity(), "https://publications-api.example/Content/publicationinfo", new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> response) {
                // After an error the code still falls into the try block; with a null response it
                // reaches the final else and shows a second toast.
                if (e != null) {
                    CommonFunction.showToast(context, "There is some error while processing your request.");
                    e.printStackTrace();
                }

                try {
                    Log.d("Status", "Fetching article :: " + (response == null ? "null" : response.getHeaders().code()));
                    if (response != null && response.getHeaders().code() == 200) {
                        // Banners are requested only on a 200 response, before the body is parsed.
                        CommonFunction.getBanners(mainActivity, "All");
                        JSONObject result = new JSONObject(response.getResult());
                        // The "Response" field holds a string that itself contains a JSON array,
                        // so it is read with getString and parsed a second time.
                        JSONArray results = new JSONArray(result.getString("Response"));
                        // Clearing first keeps a repeated fetch from appending duplicates to the
                        // shared list.
                        publicationArrayList.clear();
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject obj = results.getJSONObject(i);
                            PublicationModel model = new PublicationModel();
                            // The opt getters return 0 or an empty string for a missing key
                            // instead of throwing, so one incomplete entry still produces a model.
                            model.setId(obj.optInt("id"));
                            model.setpName(obj.optString("name"));
                            model.setThumbnail(obj.optString("thumbnail"));
                            model.setCurrent_issue_id(obj.optString("current-issue-id"));
                            model.setBrand_color(obj.optString("brand-color"));
                            model.setDownload_base(obj.optInt("download-base"));
                            model.setDownload_max(obj.optInt("download-max"));

                            publicationArrayList.add(model);
                        }

                        // Redraws the grid from the refilled list; this needs setAdapter to have
                        // created the adapter already.
                        adapter.notifyDataSetChanged();
                    } else if (response != null && response.getHeaders().code() == 204) {
                        CommonFunction.showToast(context, response.getResult());
                    } else if (response != null && response.getHeaders().code() == 400) {
                        // no message for a bad request
                    } else if (response != null && response.getHeaders().code() == 404) {
                        CommonFunction.showToast(context, "");
                    } else if (response != null && response.getHeaders().code() == 401) {
                        // no message for an unauthorized request
                    } else {
                        CommonFunction.showToast(context, "There is some error while processing your request ");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CommonFunction.showToast(context, "There is some error while processing your request ");
                }
            }
        });
    }

    /**
     * Inner class so rows can read the fragment's list, preferences, host activity and
     * RecyclerView directly.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        /**
         * ViewHolder.onClick does nothing while this is null.
         */
        protected ItemListener mListener;
        Context mContext;

        public RecyclerViewAdapter(Context context) {
            mContext = context;
        }

        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_home, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Each row takes half the RecyclerView height read at inflate time; a list 1000 px
            // tall gives 500 px rows, so a new adapter is needed to pick up a changed size.
            layoutParams.height = rv_latestPublication.getHeight() / 2;
            view.setLayoutParams(layoutParams);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewAdapter.ViewHolder holder, final int position) {
            holder.setData(publicationArrayList.get(position));
            // The listener sits on the image, so taps on the rest of the row go to
            // ViewHolder.onClick instead.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click handlers already run on the UI thread, so runOnUiThread executes this
                    // immediately rather than posting it.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.setupTabIcons(publicationArrayList.get(position).getId());
                        }
                    });

                    AnalyticsApplication.getInstance().getPublication(publicationArrayList.get(position).getpName(), publicationArrayList.get(position).getId());
                    isGlobal = false;
                    ArticleActivity.isFromeArticle = false;
                    // The selection is persisted before navigating, so later screens can read
                    // brand color, name, id and current issue from preferences.
                    appPref.putString(appPref.BRAND_COLOR, publicationArrayList.get(position).getBrand_color());
                    appPref.putString(appPref.CURRENT_PUBLICATION, publicationArrayList.get(position).getpName());
                    appPref.putString(appPref.PUBLICATION_ID, String.valueOf(publicationArrayList.get(position).getId()));
                    appPref.putString(appPref.CURRENT_ISSUE_ID, String.valueOf(publicationArrayList.get(position).getCurrent_issue_id()));
                    // Only the "Blood" publication (any case) can need a token; with none stored,
                    // CallApi authenticates and then navigates, otherwise navigation happens right
                    // here.
                    if (publicationArrayList.get(position).getpName().equalsIgnoreCase("Blood")) {
                        if (appPref.getString(appPref.TOKEN, "").equalsIgnoreCase("")) {
                            CallApi(position);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("journalId", "" + publicationArrayList.get(position).getId());
                            bundle.putString("publication", publicationArrayList.get(position).getpName());
                            bundle.putString("current_Issue_Id", publicationArrayList.get(position).getCurrent_issue_id());
                            bundle.putString("brand_color", publicationArrayList.get(position).getBrand_color());
                            // Clears every flag first so exactly one publication ends up selected.
                            for (int i = 0; i < publicationArrayList.size(); i++) {
                                publicationArrayList.get(i).setSelected(false);
                            }
                            publicationArrayList.get(position).setSelected(true);
                            IssueFragments issueFragments = new IssueFragments();
                            issueFragments.setArguments(bundle);
                            mainActivity.addFragment(issueFragments);
                            // Checks the Issue tab so the bottom navigation matches the fragment
                            // just added.
                            mainActivity.bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).setChecked(true);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("journalId", "" + publicationArrayList.get(position).getId());
                        bundle.putString("publication", publicationArrayList.get(position).getpName());
                        bundle.putString("current_Issue_Id", publicationArrayList.get(position).getCurrent_issue_id());
                        bundle.putString("brand_color", publicationArrayList.get(position).getBrand_color());
                        for (int i = 0; i < publicationArrayList.size(); i++) {
                            publicationArrayList.get(i).setSelected(false);
                        }
                        publicationArrayList.get(position).setSelected(true);
                        IssueFragments issueFragments = new IssueFragments();
                        issueFragments.setArguments(bundle);
                        mainActivity.addFragment(issueFragments);
                        mainActivity.bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).setChecked(true);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the shared list directly, so the grid follows whatever the fetch callback
            // last wrote there.
            return publicationArrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView textView;
            public ImageView imageView;
            public RelativeLayout rl_Image;
            public RelativeLayout relativeLayout;
            PublicationModel item;
            /**
             * The text size from the row layout, captured once per holder before any adjustment,
             * which the reset branches in setData restore.
             */
            float defaultSize = 0;

            public ViewHolder(final View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                textView = (TextView) itemView.findViewById(R.id.tv_PublicationName);
                imageView = (AppCompatImageView) itemView.findViewById(R.id.iv_publications);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
                if (CommonFunction.isTablet(mContext)) {
                    imageView.setAdjustViewBounds(true);
                }
                if (defaultSize == 0) defaultSize = textView.getTextSize();
            }

            /**
             * Sets the name, applies the TEXTSIZE preference and loads the thumbnail. Preference
             * -1 (unset) leaves the size alone, 0 restores the default, 1 shrinks by 4 px, 2 grows
             * by 4 px, and any other value restores the default. Because a recycled holder keeps
             * its last size, each rebind with 1 shrinks again: 20 becomes 16, then 12, then 8,
             * after which size < 12 resets only the field and leaves the text unchanged. With 2, a
             * current size above 48 first falls back to the default, so a default of 30 at 50 px
             * becomes 34.
             */
            public void setData(PublicationModel item) {
                this.item = item;
                textView.setText(item.getpName());
                // Reads preferences through the stored context but takes the key constant from the
                // appPref field, so init must have run.
                int textSize = AppPreferences.getAppPreferences(context).getInt(appPref.TEXTSIZE, -1);
                if (textSize != -1) {
                    size = textView.getTextSize();
                    if (textSize == 0) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                    } else if (textSize == 1) {
                        if (size < 12) {
                            size = defaultSize;
                        } else if (!(size < 10)) {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size - 4);
                        }
                    } else if (textSize == 2) {
                        if (size > 48) size = defaultSize;
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size + 4);
                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                    }
                }
                // Spaces in the thumbnail URL are escaped before loading; the splash image shows
                // while loading and on failure.
                String baseUrl = CommonFunction.escapeSpaceinURL(item.getThumbnail());
                Picasso.get().load(baseUrl).placeholder(R.drawable.splash).error(R.drawable.splash).into(imageView);
            }

            @Override
            public void onClick(View v) {
                // Fires only for taps outside the image, and only when mListener has been set.
                if (mListener != null) {
                    mListener.onItemClick(item);
                    CommonFunction.showToast(mContext, "Clicked");
                }
            }
        }
    }

    /**
     * Callback type for whole-row taps, receiving the bound PublicationModel.
     */
    public interface ItemListener {
        public abstract void onItemClick(PublicationModel item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is rebuilt only when boolInit is set, an adapter exists, the list is
        // non-empty and the last measured text size is at most 60 px.
        if (boolInit) {
            if (adapter != null && publicationArrayList.size() > 0) {
                if (size > 60) {
                } else {
                    setAdapter();
                }
            }
        }
        // Screen views are tracked only when hosted by MainActivity.
        if (mainActivity != null) {
            AnalyticsApplication.getInstance().trackScreenView(getResources().getString(R.string.Home_page));
        }
    }

    /**
     * Sends an authenticate request with the device's Wi-Fi IP and then opens the issue screen for
     * the item at position. A 200 response stores a usable token before navigating; any other
     * status navigates without touching the token; a null response does nothing. Unlike the tap
     * handler, the 200 path sets the item selected without clearing the others, and the other path
     * sets no flag. position indexes the shared list when the response arrives.
     */
    private void CallApi(final int position) {
        JsonObject obj = new JsonObject();
        obj.addProperty("Username", "");
        obj.addProperty("Password", "");
        obj.addProperty("IPAddress", CommonFunction.getWifiIPAddress(mainActivity));
        Communicator.addNewRequestPostUrl(mainActivity, "https://auth-api.example/api/authenticate", obj, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> response) {
                if (response != null) {
                    if (response.getHeaders().code() == 200) {
                        try {
                            JSONObject object = new JSONObject(response.getResult().toString());
                            object.optBoolean("AuthenticationValid");

                            // optString yields an empty string for a missing key, which clears the
                            // stored token; a literal "null" is neither stored nor cleared.
                            String TOKEN = object.optString("Token");
                            if (!TOKEN.equalsIgnoreCase("") && TOKEN != null) {
                                if (!TOKEN.equalsIgnoreCase("") && !TOKEN.equalsIgnoreCase("null")) {
                                    appPref.putString(appPref.TOKEN, TOKEN);
                                }
                            } else {
                                appPref.putString(appPref.TOKEN, "");
                            }
                        } catch (Exception x) {
                        }

                        appPref.putString(appPref.BRAND_COLOR, publicationArrayList.get(position).getBrand_color());
                        appPref.putString(appPref.CURRENT_PUBLICATION, publicationArrayList.get(position).getpName());
                        appPref.putString(appPref.PUBLICATION_ID, String.valueOf(publicationArrayList.get(position).getId()));
                        appPref.putString(appPref.CURRENT_ISSUE_ID, String.valueOf(publicationArrayList.get(position).getCurrent_issue_id()));
                        Bundle bundle = new Bundle();
                        bundle.putString("journalId", "" + publicationArrayList.get(position).getId());
                        bundle.putString("publication", publicationArrayList.get(position).getpName());
                        bundle.putString("current_Issue_Id", publicationArrayList.get(position).getCurrent_issue_id());
                        bundle.putString("brand_color", publicationArrayList.get(position).getBrand_color());
                        publicationArrayList.get(position).setSelected(true);
                        IssueFragments issueFragments = new IssueFragments();
                        issueFragments.setArguments(bundle);
                        mainActivity.addFragment(issueFragments);
                        mainActivity.bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).setChecked(true);
                    } else {
                        appPref.putString(appPref.BRAND_COLOR, publicationArrayList.get(position).getBrand_color());
                        appPref.putString(appPref.CURRENT_PUBLICATION, publicationArrayList.get(position).getpName());
                        appPref.putString(appPref.PUBLICATION_ID, String.valueOf(publicationArrayList.get(position).getId()));
                        appPref.putString(appPref.CURRENT_ISSUE_ID, String.valueOf(publicationArrayList.get(position).getCurrent_issue_id()));
                        Bundle bundle = new Bundle();
                        bundle.putString("journalId", "" + publicationArrayList.get(position).getId());
                        bundle.putString("publication", publicationArrayList.get(position).getpName());
                        bundle.putString("current_Issue_Id", publicationArrayList.get(position).getCurrent_issue_id());
                        bundle.putString("brand_color", publicationArrayList.get(position).getBrand_color());
                        IssueFragments issueFragments = new IssueFragments();
                        issueFragments.setArguments(bundle);
                        mainActivity.addFragment(issueFragments);
                        mainActivity.bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).setChecked(true);
                    }
                }
            }
        });
    }


    /**
     * Called only when the host activity handles configuration changes itself; both orientations
     * rebuild the adapter so row heights follow the list's new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setAdapter();
            Log.v("TAG", "Landscape !!!");
        } else {
            Log.v("TAG", "Portrait !!!");
            setAdapter();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar search view registers this listener; it opens the search screen through
        // MainActivity.
        if (v.getId() == R.id.tv_HomeToolbar_Search) {
            SearchFragment searchFragment = new SearchFragment();
            mainActivity.addFragment(searchFragment);
        }
    }
}
