/*
 * Builds a filter screen for the current search: it fetches category and year options for the
 * search text and selected publication, stores them in the static title list and hashMap, and
 * shows them as an expandable list in which each group expands into one RecyclerView of checkable
 * items. Selection state lives on the ItemsModel objects inside hashMap, so ticking a box changes
 * the shared map directly, and the outcome is passed on through SearchFragment.isFilterApplied and
 * the static flags here. When a filter is already applied, the network call is skipped, the list
 * is rebuilt from the existing map, and a Gson deep copy is kept so Back can restore the earlier
 * selection. Apply sets the flag and pops back; Clear All unticks every item in place.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Response;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.CategoryFilterModel;
import com.evrinia.ash.Models.ItemsModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Group names in display order: categories in response order, then "Year" last. The adapters
     * turn a group position into a hashMap key through this list, so both must be filled together;
     * a repeated publication name appears twice here but only once in the map.
     */
    public static ArrayList<String> title = new ArrayList<>();
    /**
     * Keyed by group name, including the fixed "Year" group. It is static, so it and the
     * selections on its items outlive this fragment instance.
     */
    public static HashMap<String,CategoryFilterModel> hashMap=new HashMap<>();


    private View rootView;
    private MainActivity mainActivity;
    private TextView tvApply, tvClearAll;
    private ProgressDialog dialog;
    private ImageView img_back;
    private ImageView img_menu;
    private TextView tv_SearchFragment_Title;
    private TextView tv_Publication;
    private TextView tv_ToolBar_Dash;

    /**
     * Set to true only by the back control and reset to false in init.
     */
    public static boolean backpress = false;
    private Toolbar searchToolbar;
    private String strSearchText = "",journalId="0";
    private String brand_color="";
    private String publication="";
    private TextView tv_SearchFragment_Back;
    private TextView ivFilter;
    private RecyclerView.Adapter mAdapter;
    /**
     * Starts at -1 so that the first CallApi increments it to 0.
     */
    private int page=-1;
    private int page_size=10;
    private ExpandableListView expandableListView;
    private ExpandableListAdapter expandableListAdapter;
    /**
     * The text size of the first group or child label seen is kept as the baseline for text-size
     * preference 0 and for any value outside 0 to 2.
     */
    private float defaultChildSize = 0,defaultGroupSize = 0;
    private AppPreferences appPref;
    /**
     * Snapshot of hashMap taken in init when a filter is already applied; Back restores from it so
     * that unapplied edits are discarded.
     */
    private static HashMap<String,CategoryFilterModel> filterHashmapCopy;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_filter, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity, otherwise this cast throws ClassCastException.
        mainActivity = ((MainActivity) context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar must be found before init, because init may colour it.
        searchToolbar = (Toolbar) rootView.findViewById(R.id.include_FilterFragment_toolbar);

        init();

        // With no filter applied the options are fetched fresh; otherwise hashMap and title from
        // the earlier visit are reused, so the earlier ticks stay visible.
        if (!SearchFragment.isFilterApplied)
            makeAPICall();
        else
        {
            expandableListAdapter = new CustomExpandableListAdapter(mainActivity);
            expandableListView.setAdapter(expandableListAdapter);
        }
    }

    private void init() {
        appPref = AppPreferences.getAppPreferences(mainActivity);
        backpress = false;
        // The snapshot is taken before the user can change anything, so it holds the state as it
        // was last applied.
        if (!SearchFragment.isFilterApplied)
            filterHashmapCopy=new HashMap<>();
        else
        {filterHashmapCopy=deepCopyHashMap(hashMap);
        }

        // A journalId of "0" stands for no publication and is also used when none is selected
        // below.
        journalId =  appPref.getString(appPref.PUBLICATION_ID, "0");
        publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");
        // The brand colour is taken from the preference, then from the first known publication,
        // then from a fixed value.
        if(brand_color.isEmpty())
         {
            if (HomeFragment.publicationArrayList.size()>0)
             {
                brand_color=HomeFragment.publicationArrayList.get(0).getBrand_color();
            }
            else {
                brand_color="#b62b30";
            }
        }

        tv_SearchFragment_Title = (TextView) rootView.findViewById(R.id.tv_SearchFragment_Title);
        tv_SearchFragment_Title = (TextView) rootView.findViewById(R.id.tv_SearchFragment_Title);
        tv_Publication = (TextView) rootView.findViewById(R.id.tv_SearchFragment_Publication);
        tv_ToolBar_Dash = (TextView) rootView.findViewById(R.id.tv_ToolBar_Dash);
        tvApply = (TextView) rootView.findViewById(R.id.tv_FilterFragment_Apply);
        tvClearAll = (TextView) rootView.findViewById(R.id.tv_FilterFragment_ClearAll);
        tv_SearchFragment_Back = (TextView) rootView.findViewById(R.id.tv_SearchFragment_Back);
        tv_SearchFragment_Back.setTypeface(CommonFunction.getTypeFace(mainActivity));

        ivFilter = (TextView) rootView.findViewById(R.id.iv_SearchFragment_Filter);
        ivFilter.setTypeface(CommonFunction.getTypeFace(mainActivity));
        tv_SearchFragment_Title.setText("Filter");

        // With no current publication name, the request goes out with journalId "0" and the
        // publication label is hidden.
        if (publication == null || publication.isEmpty()) {
            this.journalId = "0";
            tv_Publication.setVisibility(View.GONE);
            tv_SearchFragment_Title.setVisibility(View.VISIBLE);
        } else {
            // The first selected publication sets journalId, the label text and the toolbar
            // colour, then stops the loop. Each unselected one before it resets journalId to "0"
            // and hides the label, so if none is selected the result is "0" with the label hidden.
            for(int i=0;i<HomeFragment.publicationArrayList.size();i++){
                if(HomeFragment.publicationArrayList.get(i).isSelected()){
                    // Color.parseColor throws IllegalArgumentException if the brand colour string
                    // is malformed.
                    searchToolbar.setBackgroundColor(Color.parseColor(brand_color));
                    tv_Publication.setVisibility(View.VISIBLE);
                    journalId=""+HomeFragment.publicationArrayList.get(i).getId();
                    publication=""+HomeFragment.publicationArrayList.get(i).getpName();
                    tv_Publication.setText(publication);
                    tv_SearchFragment_Title.setVisibility(View.VISIBLE);
                    tv_ToolBar_Dash.setVisibility(View.VISIBLE);
                    tv_Publication.setTextColor(getResources().getColor(R.color.white));
                    tv_ToolBar_Dash.setTextColor(getResources().getColor(R.color.white));
                    tv_SearchFragment_Title.setTextColor(getResources().getColor(R.color.white));
                    ivFilter.setTextColor(getResources().getColor(R.color.white));
                    tv_SearchFragment_Back.setTextColor(getResources().getColor(R.color.white));
                    break;
                }else {
                    this.journalId = "0";
                    tv_Publication.setVisibility(View.GONE);
                    tv_SearchFragment_Title.setVisibility(View.VISIBLE);
                }
            }

        }

        ivFilter.setVisibility(View.GONE);

        // Without arguments, strSearchText keeps its initial empty value.
        Bundle bundle = getArguments();
        if (bundle != null) {
            strSearchText = bundle.getString("searchText");
        }
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.elv_FilterFragment_filterList);

        dialog = new ProgressDialog(mainActivity);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        tv_SearchFragment_Back.setOnClickListener(this);
        tvApply.setOnClickListener(this);
        tvClearAll.setOnClickListener(this);
    }

    /**
     * Set to true by Clear All and back to false by Apply.
     */
    public static boolean isClearAll = false;

    /**
     * A new adapter is built on each call so the list reads title and hashMap again. It is called
     * after a successful fetch and from onResume.
     */
    private void setAdapter() {
        expandableListAdapter =
                new CustomExpandableListAdapter(mainActivity);

        expandableListView.setAdapter(expandableListAdapter);
    }

    /**
     * mAdapter only keeps the adapter of the child row bound most recently, so Clear All refreshes
     * that row at once. Other rows get a new adapter showing the cleared state when they are next
     * bound.
     */
    private void setChildAdapter(RecyclerView recycler_filtertype, CategoryFilterModel mCategoryFilterModel) {
        mAdapter = new ColorAdapter(mainActivity, mCategoryFilterModel);
        recycler_filtertype.setAdapter(mAdapter);
    }

    /**
     * Without a network connection, an alert is shown and no request is made.
     */
    public void makeAPICall() {
        if (CommonFunction.isNetworkAvailable(mainActivity)) {
            CallApi();
        } else {
            CommonFunction.alertDialog(mainActivity, "", "");
        }
    }
    public static String strArticleCount = "";

    /**
     * The request path is built from journalId and the URL-encoded search text; for example,
     * journalId "0" and text "red car" give a path ending in /0/red%20car.
     */
    public void CallApi() {
        page++;

        String url = "https://filter-api.example/Content/searchfilter/" + journalId + "/" + Uri.encode(strSearchText);
        Communicator.addNewRequestGetUrl(mainActivity, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                // A null result gets no response at all, and the previous list stays on screen.
                if (result != null) {
                    if (result.getHeaders().code() == 200) {
                        try {

                            ArrayList<ItemsModel> itemsModelYearArrayList=new ArrayList<>();

                            // The shared map and title list are emptied only after a 200 arrives,
                            // so older data stays until a successful reply replaces it.
                            hashMap.clear();
                            title.clear();
                            CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());
                            JSONObject jsonObject = new JSONObject(result.getResult());
                            // If "Response" or "category" is missing, the null leads to an
                            // exception, which the catch below reports as a generic toast.
                            JSONArray categoryArray = jsonObject.optJSONObject("Response").optJSONArray("category");
                            for (int i = 0; i < categoryArray.length(); i++) {
                                ArrayList<ItemsModel> itemsModelArrayList=new ArrayList<>();
                                JSONObject categoryObj = categoryArray.optJSONObject(i);

                                CategoryFilterModel mCategoryFilterModel = new CategoryFilterModel();
                                mCategoryFilterModel.setPublication(categoryObj.optString("publication"));
                                title.add(categoryObj.optString("publication"));

                                JSONArray itemsArray = categoryObj.optJSONArray("items");

                                // Missing "id" or "Name" fields become empty strings, because
                                // optString returns "" by default.
                                for(int j=0;j<itemsArray.length();j++){
                                    JSONObject itemsObj=itemsArray.optJSONObject(j);
                                    ItemsModel mItemsModel=new ItemsModel();
                                    mItemsModel.setId(itemsObj.optString("id"));
                                    mItemsModel.setiName(itemsObj.optString("Name"));
                                    itemsModelArrayList.add(mItemsModel);
                                }

                                mCategoryFilterModel.setItemsModelArrayList(itemsModelArrayList);
                                // A repeated publication name replaces the earlier map entry,
                                // while title keeps both entries.
                                hashMap.put(categoryObj.optString("publication"),
                                        mCategoryFilterModel
                                );


                            }


                            // Years come as plain values, so each one becomes an item with only
                            // its name set and no id.
                            JSONArray yearArray = jsonObject.optJSONObject("Response").optJSONArray("year");

                            for(int i=0;i<yearArray.length();i++){
                                ItemsModel mItemsModel = new ItemsModel();
                                // Each year value, whether a number or a string, is stored as its
                                // text form.
                                mItemsModel.setiName(yearArray.get(i).toString());
                                itemsModelYearArrayList.add(mItemsModel);

                            }
                            title.add("Year");
                            CategoryFilterModel mCategoryFilterModel_year = new CategoryFilterModel();
                            mCategoryFilterModel_year.setPublication("Year");
                            mCategoryFilterModel_year.setItemsModelArrayList(itemsModelYearArrayList);

                            hashMap.put(mCategoryFilterModel_year.getPublication(),
                                    mCategoryFilterModel_year
                            );

                            // The adapter is set only after both the categories and the "Year"
                            // group are in the map.
                            setAdapter();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                        }
                    } else if (result != null && result.getHeaders().code() == 204) {
                        CommonFunction.showToast(mainActivity, result.getResult());
                    } else if (result != null && result.getHeaders().code() == 400) {
                    } else if (result != null && result.getHeaders().code() == 404) {

                        CommonFunction.showToast(mainActivity, "");
                    } else if (result != null && result.getHeaders().code() == 401) {

                    } else {
                        CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                    }
                }
            }
        });
    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_SearchFragment_Back:
                // With a filter already applied, Back discards edits by restoring the snapshot.
                // Without one, the ticks stay in hashMap for the next visit.
                backpress = true;
                if(SearchFragment.isFilterApplied){
                    hashMap=deepCopyHashMap(filterHashmapCopy);
                }
                mainActivity.onBackPressed();
                break;
            case R.id.tv_FilterFragment_Apply:
                // The selections already live in hashMap, so Apply only needs to change the flags
                // before leaving.
                SearchFragment.isFilterApplied=true;
                isClearAll = false;
                mainActivity.onBackPressed();
                break;
            case R.id.tv_FilterFragment_ClearAll:
                isClearAll = true;
                AnalyticsApplication.getInstance().trackClearFilter(publication);
                // The ticks are cleared in place on the shared items, and isFilterApplied is left
                // unchanged. The loop walks title by map size, so it relies on both holding the
                // same entries.
                for (int groupIndex = 0; groupIndex < hashMap.size(); groupIndex++) {
                    if(hashMap.get(title.get(groupIndex)).getItemsModelArrayList()!=null) {
                        for (int itemIndex = 0; itemIndex < hashMap.get(title.get(groupIndex)).getItemsModelArrayList().size(); itemIndex++) {
                            hashMap.get(title.get(groupIndex)).getItemsModelArrayList().get(itemIndex).setSelected(false);
                        }
                    }
                }
                // mAdapter is still null if no group has been expanded yet.
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                break;
        }
    }

    // Deep copy through a JSON round trip
    private HashMap<String,CategoryFilterModel> deepCopyHashMap(HashMap<String,CategoryFilterModel> hashmap){
        // Gson serialises the map and parses it back, so the returned map, models and items are
        // new objects. Edits to one copy do not show in the other.
        Gson gson=new Gson();
        String json=gson.toJson(hashmap);
        return hashmap = gson.fromJson(json,
                new TypeToken<HashMap<String,CategoryFilterModel>>(){}.getType());

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on resume only when HomeFragment.boolInit is set, an adapter already
        // exists and the map holds data.
        if(HomeFragment.boolInit && expandableListAdapter!=null && hashMap.size()>0)
            setAdapter();
    }
    /**
     * Groups come from title, and each group has exactly one child row, which lists all of that
     * group's items.
     */
    private class CustomExpandableListAdapter extends BaseExpandableListAdapter {

        private Context context;

        public CustomExpandableListAdapter(Context context) {
            this.context = context;
        }



        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // childPosition is not used, because the single child row shows the whole
            // CategoryFilterModel of the group.
            CategoryFilterModel filteredmodelArrayList = hashMap.get(title.get(groupPosition));
            return filteredmodelArrayList;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call instead of reusing convertView, so the divider
            // added below is never added twice to the same RecyclerView.
            View view = null;

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.listitem_filter_subcategory, null);
            CategoryFilterModel mCategoryFilterModel = (CategoryFilterModel) getChild(groupPosition, childPosition);
            final RecyclerView recycler_filtertype = (RecyclerView) view.findViewById(R.id.recycler_FilterType);
            recycler_filtertype.setLayoutManager(new LinearLayoutManager(context));
            recycler_filtertype.addItemDecoration(new DividerItemDecoration(mainActivity,
                    DividerItemDecoration.VERTICAL));

            // Each bind creates a new ColorAdapter and replaces mAdapter with it.
            setChildAdapter(recycler_filtertype, mCategoryFilterModel);

            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group always has one child row.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return FilterFragment.title.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return FilterFragment.title.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            // Group rows reuse convertView when the list offers one.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listitem_group_filter, null);
            }
            TextView groupname = (TextView) convertView
                    .findViewById(R.id.tv_listitemGroupRow_FilterName);

            groupname.setTypeface(CommonFunction.getTypeFaceRobotoItalic(context));
            TextView selection = (TextView) convertView
                    .findViewById(R.id.tv_listitemGroupRow_selection);
            selection.setTypeface(CommonFunction.getTypeFace(context));
            groupname.setText(getGroup(groupPosition).toString());
            if (isExpanded)
                selection.setText(getResources().getText(R.string.font_up_arrow));
            else
                selection.setText(getResources().getText(R.string.font_down_arrow));

            AppPreferences appPreferences = AppPreferences.getAppPreferences(mainActivity);
            // A stored value of -1 means no preference, and the size is left as it is. Sizes are
            // read in pixels and set in sp, divided by 3 on phones and 2 on tablets. For example,
            // preference 1 with a 30px label on a phone gives 30/3-4 = 6, and preference 2 gives
            // 30/3+4 = 14.
            int textsize = appPreferences.getInt(appPref.TEXTSIZE, -1);
            if (defaultGroupSize == 0)
                defaultGroupSize = groupname.getTextSize();
            if (textsize != -1) {
                float currentGroupSize = groupname.getTextSize();
                int deviceFactor = 3;
                if (CommonFunction.isTablet(mainActivity))
                    deviceFactor = 2;
                if (textsize == 0) {
                    groupname.setTextSize(defaultGroupSize / deviceFactor);
                } else if (textsize == 1) {

                    // A size below 12 is raised by 4 before shrinking; for example, 10 becomes 14,
                    // giving 14/3-4 on a phone.
                    if (currentGroupSize < 12)
                        currentGroupSize = currentGroupSize + 4;
                    groupname.setTextSize((currentGroupSize / deviceFactor) - 4);
                } else if (textsize == 2) {

                    // A size above 48 is reset to the baseline before growing.
                    if (currentGroupSize > 48)
                        currentGroupSize = defaultGroupSize;

                    groupname.setTextSize((currentGroupSize / deviceFactor) + 4);
                } else {
                    groupname.setTextSize(defaultGroupSize / deviceFactor);
                }
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // The ids are the group and child positions themselves.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


    }


    /**
     * Shows one row per item of a single CategoryFilterModel, with each checkbox bound to that
     * item's selected flag.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
        private Context mContext;
       HashMap<String,ItemsModel> mHashmap;
        CategoryFilterModel mCategoryFilterModel;

        public ColorAdapter(Context mContext, CategoryFilterModel mCategoryFilterModel) {
            this.mContext = mContext;
            this.mCategoryFilterModel = mCategoryFilterModel;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_filter_subfiltertype, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The item is the shared model object, so any change made here shows up directly in
            // hashMap.
            final ItemsModel itemsModel=mCategoryFilterModel.getItemsModelArrayList().get(position);
            holder.mTextView.setText(itemsModel.getiName());

            // The old listener is removed before setChecked. Otherwise, restoring a recycled row's
            // state would fire the listener of the item it showed before and overwrite that item's
            // selection.
            holder.cbSelection.setOnCheckedChangeListener(null);
            if(itemsModel.isSelected()){
                holder.cbSelection.setChecked(true);
            }else {
                holder.cbSelection.setChecked(false);
            }
                // Ticking or unticking writes the new state straight onto this row's item.
                holder.cbSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                itemsModel.setSelected(true);
                            } else {
                                itemsModel.setSelected(false);
                                if (mCategoryFilterModel.getPublication().equalsIgnoreCase("Year")) {
                                    itemsModel.setiName(mCategoryFilterModel.getItemsModelArrayList().get(position).getiName());
                                } else {
                                    itemsModel.setId(mCategoryFilterModel.getItemsModelArrayList().get(position).getId());
                                }

                            }

                }
                    });
        }

        @Override
        public int getItemCount() {
            // The row count is the number of items in this group.
            return mCategoryFilterModel.getItemsModelArrayList().size();
        }


        /**
         * Applies the same text-size rules as the group rows, with defaultChildSize taken from the
         * first holder created.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;
            CheckBox cbSelection;
            public ViewHolder(final View view) {
                super(view);
                mTextView = (TextView) view.findViewById(R.id.tv_listitem_FilterSubTypeName);
                cbSelection = (CheckBox) view.findViewById(R.id.cb_FilterSubSelection);
                AppPreferences appPreferences=AppPreferences.getAppPreferences(mContext);
                // The key comes from the appPref field, which init sets, so holders can only be
                // created after init has run.
                int textsize = appPreferences.getInt(appPref.TEXTSIZE, -1);
                if(defaultChildSize==0)
                    defaultChildSize=mTextView.getTextSize();
                if(textsize!=-1){
                    float currentChildSize = mTextView.getTextSize() ;
                    int deviceFactor=3;
                    if(CommonFunction.isTablet(mContext))
                        deviceFactor=2;
                    if(textsize==0){
                        mTextView.setTextSize(defaultChildSize / deviceFactor);
                    }else if(textsize==1){

                        if(currentChildSize<12)
                            currentChildSize=currentChildSize+4;
                        mTextView.setTextSize((currentChildSize / deviceFactor) - 4);
                    }else  if(textsize==2){

                        if(currentChildSize>48)
                            currentChildSize=defaultChildSize;

                        mTextView.setTextSize((currentChildSize / deviceFactor) + 4);
                    }else {
                        mTextView.setTextSize(defaultChildSize / deviceFactor);
                    }
                }

            }
        }
    }
}
