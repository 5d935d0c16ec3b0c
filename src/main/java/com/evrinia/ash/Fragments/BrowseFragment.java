/*
 * Loads the top level of the current journal's browse categories from the content API and lists
 * them with BrowseListAdapter at subcategory level 1. initViews reads the publication name,
 * journal id and brand color from AppPreferences, styles the toolbar and tab with that color, then
 * starts the request. The callback parses each entry into a BrowseModel and builds the adapter
 * only if at least one entry arrived. The back icon returns through the activity, and the
 * adapter's click callbacks are accepted but do nothing here.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.koushikdutta.ion.Response;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.BrowseModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.adapters.BrowseListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowseFragment extends Fragment implements View.OnClickListener, BrowseListAdapter.BrowseListener {
    private View rootView;
    private MainActivity mainActivity;
    private AppPreferences appPref;
    private ArrayList<BrowseModel> browseArrayList;
    private Toolbar browseToolbar;


    private TextView tv_ToolBar_Title, tv_ToolBar_publication, tv_ToolBar_Back_Icon, tv_ToolBar_Search_Icon;
    private RecyclerView rv_browsecategory;
    private ProgressDialog dialog;
    /**
     * Created only by setAdapter, so it stays null until a non-empty response has been shown.
     */
    BrowseListAdapter browseListAdapter;

    /**
     * These three values are filled from preferences in initViews and keep their initial values
     * when the fragment has no arguments.
     */
    private String publication = "";
    private String brand_color = "";
    private String journalId = "";
    /**
     * Passed to the adapter as the depth of this list; this fragment always shows level 1.
     */
    private int subcategoryLevel = 1;
    boolean is_tablet = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_browse, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        browseToolbar = rootView.findViewById(R.id.include_BrowseFragment_toolbar);
        initViews();
    }

    private void initViews() {
        appPref = AppPreferences.getAppPreferences(mainActivity);

        // Preferences are read only when an arguments bundle is present; nothing inside the bundle
        // is used.
        if (getArguments() != null) {
            publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
            journalId = appPref.getString(appPref.PUBLICATION_ID, "");
            brand_color = appPref.getString(appPref.BRAND_COLOR, "");
            // Color.parseColor accepts forms such as "#B62B30" and throws IllegalArgumentException
            // for text it cannot parse.
            browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
        }
        dialog = new ProgressDialog(mainActivity);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        TextView tv_ToolBar_Browse = rootView.findViewById(R.id.tv_ToolBar_Browse);
        tv_ToolBar_Browse.setVisibility(View.INVISIBLE);

        // viewTab serves as the colored underline beneath the tab title.
        View view = rootView.findViewById(R.id.viewTab);
        view.setBackgroundColor(Color.parseColor(brand_color));
        View view1 = rootView.findViewById(R.id.viewToolbar);
        view1.setVisibility(View.GONE);
        TextView tv = rootView.findViewById(R.id.tv_tab_title);
        tv.setTextColor(Color.parseColor(brand_color));
        // A measure spec of 0 means UNSPECIFIED on both axes, so the title reports its natural
        // text size before layout; that width then sizes the underline.
        tv.measure(0, 0);
        int tv_width = tv.getMeasuredWidth();
        int tv_height = tv.getMeasuredHeight();

        // Underline under the tab title, as wide as the title text
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = tv_width;
        // The height comes from the dl dimension resource, converted to whole pixels.
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dl);
        view.setLayoutParams(layoutParams);


        browseArrayList = new ArrayList<>();
        tv_ToolBar_Title = rootView.findViewById(R.id.tv_ToolBar_Title);
        tv_ToolBar_publication = rootView.findViewById(R.id.tv_ToolBar_publication);
        rv_browsecategory = rootView.findViewById(R.id.rv_BrowseFragment);
        // Draws a vertical-list divider between category rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mainActivity,
                DividerItemDecoration.VERTICAL);
        rv_browsecategory.addItemDecoration(dividerItemDecoration);

        rv_browsecategory.setLayoutManager(new LinearLayoutManager(getActivity()));

        tv_ToolBar_publication.setText(publication);
        // Only the publication name appears in the toolbar; the generic title is hidden.
        tv_ToolBar_Title.setVisibility(View.GONE);

        tv_ToolBar_Back_Icon = rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        tv_ToolBar_Back_Icon.setTypeface(CommonFunction.getTypeFace(mainActivity));
        tv_ToolBar_Back_Icon.setOnClickListener(this);

        tv_ToolBar_Search_Icon = rootView.findViewById(R.id.tv_ToolBar_Search_Icon);
        tv_ToolBar_Search_Icon.setTypeface(CommonFunction.getTypeFace(mainActivity));
        tv_ToolBar_Search_Icon.setOnClickListener(this);
        // The search icon has a listener but is hidden, and its click case does nothing.
        tv_ToolBar_Search_Icon.setVisibility(View.GONE);


        view1.setVisibility(View.GONE);

        loadData();
    }

    private void loadData() {
        makeAPICall();
    }

    private void setAdapter() {
        // An empty result shows a toast and leaves any earlier adapter in place.
        if (browseArrayList.size() > 0) {
            browseListAdapter = new BrowseListAdapter(mainActivity, R.layout.browse_level1_row,
                    browseArrayList, publication, brand_color, subcategoryLevel, journalId,
                    "1", null, this, true);
            rv_browsecategory.setAdapter(browseListAdapter);

        } else {
            CommonFunction.showToast(mainActivity, "No Data to show.");
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the back icon has an action.
        switch (v.getId()) {
            case R.id.tv_ToolBar_Back_Icon:
                mainActivity.onBackPressed();
                break;

            case R.id.tv_ToolBar_Search_Icon:

                break;
        }
    }

    private void makeAPICall() {
        // Offline, no request is made and the list stays empty; a dialog built from string
        // resources is shown instead.
        if (CommonFunction.isNetworkAvailable(mainActivity)) {
            CallApi();
        } else {
            CommonFunction.simpleAlert(mainActivity, getResources().getString(R.string.dialog_msg), getResources().getString(R.string.dialog_msg_desc));
        }
    }

    private void CallApi() {
        String url = "https://api.journal.example/Content/browse/v2/" + journalId;
        Communicator.addNewRequestGetUrl(mainActivity, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                if (result != null) {
                    // Only status 200 is parsed. A 204 shows the body as a toast, 400 and 401 are
                    // silent, and other codes show a generic error; a null result gives no
                    // feedback.
                    if (result.getHeaders().code() == 200) {
                        try {
                            CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());
                            JSONObject resObj = new JSONObject(result.getResult());
                            // getJSONArray and getJSONObject throw when the key is missing or an
                            // entry is not an object, which lands in the catch and shows the
                            // generic toast.
                            JSONArray resArray = resObj.getJSONArray("Response");
                            for (int i = 0; i < resArray.length(); i++) {
                                JSONObject dataObj = resArray.getJSONObject(i);
                                BrowseModel browseModel = new BrowseModel();
                                // opt getters return an empty string or false for missing keys, so
                                // every entry still yields a model; current-issue-id is set only
                                // when present.
                                browseModel.setId(dataObj.optString("id"));
                                browseModel.setTitle(dataObj.optString("title"));
                                browseModel.setType(dataObj.optString("type"));
                                browseModel.setLeaf(dataObj.optBoolean("leaf"));
                                if (dataObj.has("current-issue-id")) {
                                    browseModel.setCurrent_issue_id(dataObj.optString("current-issue-id"));
                                }
                                // Entries are appended to the existing list; nothing clears it
                                // before a request.
                                browseArrayList.add(browseModel);
                            }

                            // The adapter is built once, after the whole array is parsed.
                            setAdapter();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                        }
                    } else if (result != null && result.getHeaders().code() == 204) {
                        CommonFunction.showToast(mainActivity, result.getResult());
                    } else if (result != null && result.getHeaders().code() == 400) {
                        // No message for a bad request.
                    } else if (result != null && result.getHeaders().code() == 404) {
                        CommonFunction.showToast(mainActivity, "");
                    } else if (result != null && result.getHeaders().code() == 401) {
                        // No message for an unauthorized request.
                    } else {
                        CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return, if HomeFragment's static boolInit is set and data was already shown, a fresh
        // adapter is built over the same list.
        if (HomeFragment.boolInit == true) {
            if (browseListAdapter != null && browseArrayList.size() > 0) {
                setAdapter();
            }
        }
    }

    /**
     * Required by BrowseListener; clicks on second-level rows reach here and have no effect.
     */
    @Override
    public void onClickBrowseLevelTwo(BrowseModel browseModel) {
    }

    /**
     * Required by BrowseListener; taps meant to open an article list reach here and have no
     * effect.
     */
    @Override
    public void onClickBrowseArticleList(BrowseModel browseModel) {
    }
}
