/*
 * Shows either the Job Center feed or the ASH News feed as a paged list. The "more_title" argument
 * picks the feed: it sets the toolbar title and becomes a path segment of the request URL.
 * onActivityCreated reads preferences, resets paging and starts the first request, then attaches
 * JobCenterAdapter. callApi appends each page's rows to articleListArrayList, which the inner
 * adapter reads directly. The adapter asks for the next page when the last row is bound, and
 * onEvent can also ask for it, until isLastPage is set.
 */
package com.evrinia.ash.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.koushikdutta.ion.Response;
import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.Activity.CommonWebviewActivity;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.JobCenterModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.adapters.ArticleListAdapter;
import com.evrinia.ash.helper.FragmentLifecycle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobCenterASHNewsFragment extends Fragment implements View.OnClickListener, FragmentLifecycle, ArticleListAdapter.EventListener {

    private View rootView;
    private Context context;
    /**
     * Set only when the host is MainActivity; while the host is ArticleActivity it stays null, so
     * keyboard hiding and screen tracking are skipped.
     */
    private MainActivity mainActivity;
    private AppPreferences appPref;
    private String publication = "", brand_color = "", current_issue_id = "", journalId = "", more_title = "";
    private JobCenterAdapter jobCenterAdapter;
    /**
     * Filled by the callApi callback and read by index in JobCenterAdapter, so both must see the
     * same list and the adapter must be notified after it changes.
     */
    private ArrayList<JobCenterModel> articleListArrayList;
    private RecyclerView rv_EditionFragment;
    private Toolbar browseToolbar;
    private TextView tv_ToolBar_Title, tvBack;
    private ArticleActivity articleActivity;
    private boolean isFragmentLoaded = false;
    /**
     * Per instance, so Job Center and ASH News page apart. loadData resets it, and each response
     * sets it again.
     */
    public boolean isLastPage;
    /**
     * page is -1 before any request because callApi increments it before building the URL, so the
     * first request asks for page 0; page_size is both the rows per request and the last-page
     * threshold.
     */
    private int page = -1, page_size = 10;

    @Override
    public void fragmentBecameVisible() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mostread_cited, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                super.onAttach(context);
                articleActivity = (ArticleActivity) context;
                this.context = articleActivity;
            } else {
                super.onAttach(context);
                mainActivity = (MainActivity) context;
                this.context = mainActivity;
            }
        } else {
            super.onAttach(context);
            mainActivity = (MainActivity) context;
            this.context = mainActivity;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
        setAdapter();
    }

    private void initViews() {
        this.appPref = AppPreferences.getAppPreferences(this.context);
        browseToolbar = (Toolbar) rootView.findViewById(R.id.include_MostReadCitedFragment_toolbar);
        tvBack = (TextView) rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
        journalId = appPref.getString(appPref.PUBLICATION_ID, "");
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");
        current_issue_id = appPref.getString(appPref.CURRENT_ISSUE_ID, "");
        articleListArrayList = new ArrayList<>();
        rv_EditionFragment = (RecyclerView) rootView.findViewById(R.id.rv_MostReadCitedFragment_rss);
        tv_ToolBar_Title = (TextView) rootView.findViewById(R.id.tv_ToolBar_Title);
        tvBack = (TextView) rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        tvBack.setTypeface(CommonFunction.getTypeFace(context));
        // Color.parseColor throws IllegalArgumentException if the stored BRAND_COLOR is not a
        // valid colour string.
        browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
        tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.white));
        tvBack.setTextColor(getResources().getColor(R.color.white));
        rv_EditionFragment.setLayoutManager(new LinearLayoutManager(getActivity()));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The arguments must carry "more_title": a null value throws in equalsIgnoreCase, and
            // any value other than JobCenter is titled as ASH News.
            more_title = bundle.getString("more_title");
            if (more_title.equalsIgnoreCase("JobCenter"))
                tv_ToolBar_Title.setText("Job Center");
            else
                tv_ToolBar_Title.setText("Ash News");
        }
        this.tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JobCenterASHNewsFragment.this.onClick(view);
            }
        });
    }

    private void loadData() {
        // Because callApi pre-increments, resetting page to -1 makes the next request ask for page
        // 0, and that page's response clears the old rows.
        page = -1;
        isLastPage = false;
        makeAPICall();
    }

    public void makeAPICall() {
        // Without a network the request is not sent and page is not advanced, so a later call
        // retries the same page.
        if (CommonFunction.isNetworkAvailable(context)) {
            callApi();
        } else {
            CommonFunction.alertDialog(context,
                    "", "");
        }
    }

    private void setAdapter() {
        jobCenterAdapter = new JobCenterAdapter(context);
        rv_EditionFragment.setAdapter(jobCenterAdapter);
    }

    public void callApi() {
        // Advancing page before the request is sent means a failed or dropped response still moves
        // paging on.
        page++;
        String BASE_URL = "https://feeds-api.example/Content/Feeds/";
        // The path is journalId, then the feed name, then the page, then page_size; for example,
        // the first Job Center request ends in /JobCenter/0/10.
        String execute_URL = BASE_URL + journalId + "/" + more_title + "/" + page + "/" + page_size;
        // The callback captures this copy because page may have been advanced by a later call
        // before this response arrives.
        final int finalPage = page;
        Communicator.addNewRequestGetUrl(context, execute_URL, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                // A null result, such as after a transport error, shows nothing and leaves page
                // advanced.
                if (result != null) {
                    if (result.getHeaders().code() == 200) {
                        try {
                            JSONObject jsonObject = null;
                            // Only the page 0 response replaces the list; responses for later
                            // pages append to it.
                            if (finalPage == 0)
                                articleListArrayList.clear();
                            if (mainActivity != null) {
                                CommonFunction.hideKeyboard(mainActivity,
                                        mainActivity.getCurrentFocus());
                            }
                            jsonObject = new JSONObject(result.getResult());
                            // optJSONArray returns null when "Response" is missing, so the length
                            // check throws, and the catch shows the error toast.
                            JSONArray response = jsonObject.optJSONArray("Response");
                            if (response.length() > 0) {
                                isLastPage = false;
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject responseObj = response.optJSONObject(i);
                                    JobCenterModel articleModel = new JobCenterModel();
                                    // Each key is optional; a missing key leaves that model field
                                    // unset rather than failing the row.
                                    if (responseObj.has("web-url"))
                                        articleModel.setWeb_url(responseObj.optString("web-url"));
                                    if (responseObj.has("content"))
                                        articleModel.setContent(Html.fromHtml(responseObj.optString("content")).toString());
                                    if (responseObj.has("article-title"))
                                        articleModel.setArticle_Title(responseObj.optString("article-title"));
                                    articleListArrayList.add(articleModel);
                                }
                                // The accumulated list size is compared, not this response's size.
                                // If page 0 returns 7 rows, the list holds 7 (fewer than 10) and
                                // paging stops. Once the list holds 10 or more, only an empty
                                // response sets isLastPage.
                                if (articleListArrayList.size() >= 0 && articleListArrayList.size() < page_size) {
                                    isLastPage = true;
                                }
                            } else {
                                isLastPage = true;
                            }
                            // When the list is still empty, the adapter is not notified.
                            if (articleListArrayList.size() > 0)
                                jobCenterAdapter.notifyDataSetChanged();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            CommonFunction.showToast(context, "There is some error while processing your request ");
                        }
                    } else if (result != null && result.getHeaders().code() == 204) {
                        // For a 204 status the response body itself is shown as the toast text.
                        CommonFunction.showToast(context, result.getResult());
                    } else if (result != null && result.getHeaders().code() == 400) {
                        // 400 is ignored silently
                    } else if (result != null && result.getHeaders().code() == 404) {
                        CommonFunction.showToast(context, "");
                    } else if (result != null && result.getHeaders().code() == 401) {
                        // 401 is ignored silently
                    } else {
                        CommonFunction.showToast(context, "There is some error while processing your request ");
                    }
                }
            }
        });
    }

    /**
     * Keeps page and the list as they are, so the next callApi requests the next unloaded page.
     */
    @Override
    public void onResume() {
        super.onResume();
        // When HomeFragment.boolInit is set and rows are already loaded, a new adapter is attached
        // over the same list, which rebinds every visible row.
        if (!HomeFragment.boolInit) {
            if (appPref != null) {
            }
        } else {
            if (jobCenterAdapter != null && articleListArrayList.size() > 0) {
                setAdapter();
            }
        }
        if (mainActivity != null) {
            AnalyticsApplication.getInstance().trackScreenView(getResources().getString(R.string.First_Edition_Page));
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon goes back in whichever activity onAttach recorded, using the same
        // "articleActivity" argument test.
        switch (v.getId()) {
            case R.id.tv_ToolBar_Back_Icon:
                Bundle bundle = getArguments();
                if (bundle != null) {
                    if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                        articleActivity.onBackPressed();
                    } else {
                        mainActivity.onBackPressed();
                    }
                } else {
                    mainActivity.onBackPressed();
                }
                break;
        }
    }

    /**
     * Called by ViewHolder.onClick with the row's model, and only when the adapter's mListener is
     * non-null.
     */
    public interface ItemListener {
        void onItemClick(JobCenterModel item);
    }

    public class JobCenterAdapter extends RecyclerView.Adapter<JobCenterAdapter.ViewHolder> {
        Context mContext;
        protected ItemListener mListener;

        public JobCenterAdapter(Context context) {
            mContext = context;
        }

        @Override
        public JobCenterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.jobcenter_list_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            holder.setData(articleListArrayList.get(position));
            // Setting this listener replaces the one the ViewHolder constructor set, so a row tap
            // opens CommonWebviewActivity with the row's web URL.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, CommonWebviewActivity.class);
                    intent.putExtra("webURL", articleListArrayList.get(position).getWeb_url());
                    intent.putExtra("isFromJobAShnews", true);
                    mContext.startActivity(intent);
                }
            });
            // Load the next page once the last row is bound
            if (!(position == 0)) {
                // Position 0 is excluded, so a list holding a single row never requests more.
                // Otherwise, binding the row at size - 1 starts callApi unless isLastPage is set;
                // for example, binding row 9 of 10 requests page 1.
                if ((position + 1) == articleListArrayList.size()) {
                    if (!isLastPage) {
                        callApi();
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return articleListArrayList.size();
        }

        /**
         * defaultSize is taken from the row title's size when the holder is created. setData
         * applies the TEXTSIZE preference to the row title, starting from defaultSize.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView tvArticleTitle, tvContent;
            float defaultSize = 0;
            JobCenterModel item;

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                tvArticleTitle = (TextView) itemView.findViewById(R.id.tv_Jobcenter_ArticleTitle);
                tvContent = (TextView) itemView.findViewById(R.id.tv_Jobcenter_ArticleContent);
                // getTextSize returns pixels, so defaultSize is the layout's title size in px and
                // is the base for every TEXTSIZE adjustment below.
                if (defaultSize == 0) {
                    defaultSize = tvArticleTitle.getTextSize();
                }
            }

            public void setData(JobCenterModel item) {
                this.item = item;
                tvArticleTitle.setText(item.getArticle_Title());
                tvContent.setText(item.getContent());
                AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
                // Each bind recomputes the size from defaultSize, so recycled holders do not
                // accumulate changes; when TEXTSIZE is absent (-1), the layout size is left as it
                // is. Only the title is resized, not the content.
                int textsize_value = appPreferences.getInt(appPref.TEXTSIZE, -1);
                if (textsize_value != -1) {
                    float textSize = defaultSize;
                    // Worked example with a 42px default: 0 keeps 42, 1 gives 38, 2 gives 46, and
                    // any other stored value keeps 42. Value 1 shrinks the title only when the
                    // default is at least 12px.
                    if (textsize_value == 0) {
                        tvArticleTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                    } else if (textsize_value == 1) {
                        if (textSize >= 12) {
                            tvArticleTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 4);
                        }

                    } else if (textsize_value == 2) {
                        if (textSize > 48) {
                            textSize = defaultSize;
                        }
                        tvArticleTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + 4);
                    } else {
                        tvArticleTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                    }
                }
            }

            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(item);
                }
            }
        }
    }

    @Override
    public void onEvent(String event) {
        if (!isLastPage)
            makeAPICall();
    }
}
