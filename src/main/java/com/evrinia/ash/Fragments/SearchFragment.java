/*
 * Runs a paged article search against a remote endpoint and shows the results in a RecyclerView,
 * with an optional filtered variant. A search starts from the keyboard's search action: loadData
 * resets paging, and CallApi posts the journal id, encoded text, page and page size, then parses
 * the response into the static articleListArrayList that the adapter renders. The adapter calls
 * onEvent to load the next page until isLastPage is set. The filter button opens FilterFragment
 * only for text whose last search found articles. When the user comes back with isFilterApplied
 * set, onResume resets paging and callSearchWithFilterApi posts the selections read from
 * FilterFragment.hashMap as Category and Year arrays.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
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
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Response;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.ArticleListModel;
import com.evrinia.ash.Models.AuthorModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.adapters.ArticleListAdapter;
import com.evrinia.ash.helper.CheckArticlesLimit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives clicks on the toolbar buttons, onEvent paging requests from ArticleListAdapter, and the
 * article-limit answer through CheckArticlesLimit.
 */
public class SearchFragment extends Fragment implements View.OnClickListener, ArticleListAdapter.EventListener,CheckArticlesLimit {

	/**
	 * Set in onAttach by casting the host context, so a host that is not a MainActivity throws
	 * ClassCastException there.
	 */
	private MainActivity mainActivity;
	private View rootView;
	private Toolbar searchToolbar;
	/**
	 * ivFilter is a TextView acting as the filter button; its enabled state and text color are set
	 * by enableDisableFilterButton and by the search callbacks.
	 */
	private TextView tvBack, tvClear, tvSearchCount, ivFilter,tv_SearchFragment_Title,tv_Publication,tv_ToolBar_Dash;
	private EditText etSearchText;
	/**
	 * Static, so it is shared by every instance; each initViews call replaces it with the newest
	 * view.
	 */
	public static RecyclerView rlSearch;
	public ArticleListAdapter articleListAdapter;
	private ProgressDialog dialog;
	private AppPreferences appPref;

	/**
	 * An empty publication means no publication context: the toolbar shows only the title and
	 * journalId is forced to "0". brand_color must be a string that Color.parseColor accepts.
	 */
	private String publication = "", brand_color = "";
	private TextView tv_noData;
	public static TextView tv_endOfResult;
	/**
	 * Static list rendered by the adapter; a response for page 0 clears it, and later pages append
	 * to it.
	 */
	public static ArrayList<ArticleListModel> articleListArrayList;
	/**
	 * Sent as the first path segment of the search request; it is "0" for a global search or when
	 * no publication name is set.
	 */
	private String journalId = "";
	public static LinearLayout ll_endResult;

	/**
	 * page starts at -1 because both request methods increment it before building the URL, so the
	 * first request asks for page 0. page_size is sent to the server and is also the threshold for
	 * detecting the last page.
	 */
	private int page = -1, page_size = 10;
	/**
	 * Static guard read by onEvent; once true, scrolling requests no further pages until loadData
	 * or onResume reset it.
	 */
	public static boolean isLastPage = false;
	private boolean browseByColumn = false;
	public boolean isSearch = true;
	/**
	 * True until setAdapter runs for the first time; CallApi uses it to create the adapter on the
	 * first parsed row only.
	 */
	private boolean isAdapterCalled=true;
	/**
	 * Static; onResume reads it to decide whether to run the filtered search, and onEvent reads it
	 * to choose which request loads the next page.
	 */
	public static boolean isFilterApplied = false;

	/**
	 * searchText holds the text of the last keyboard search, and it is used by both request URLs.
	 */
	private String searchText = "";
	/**
	 * Recorded in onResume when a filtered search runs; the filter button compares against it to
	 * decide whether earlier selections may be kept.
	 */
	private String old_searchText = "";
	/**
	 * Text of the last search whose first page reported articles; the filter button is enabled
	 * only while the field matches it.
	 */
	private String last_correctSearchText = "";

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_search, container, false);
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
		// Lookups happen here rather than in onAttach because rootView exists only after
		// onCreateView has run.
		searchToolbar = rootView.findViewById(R.id.include_searchFragment_toolbar);
		initViews();
	}

	private void initViews() {
		appPref = AppPreferences.getAppPreferences(mainActivity);
		// A global search targets journal "0" with no publication name; otherwise the values come
		// from the stored preferences.
		if (HomeFragment.isGlobal) {
			journalId ="0";
			publication = "";
		} else {
			publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
			journalId = appPref.getString(appPref.PUBLICATION_ID, "0");
			brand_color = appPref.getString(appPref.BRAND_COLOR, "");
		}

		// When no brand color is stored, the first publication's color is used; if that list is
		// empty, a fixed hex default is used instead.
		if (brand_color.isEmpty()) {
			if (HomeFragment.publicationArrayList.size() > 0)
				brand_color = HomeFragment.publicationArrayList.get(0).getBrand_color();
			else
				brand_color = "#b62b30";
		}

		tvBack = rootView.findViewById(R.id.tv_SearchFragment_Back);
		tvBack.setTypeface(CommonFunction.getTypeFace(mainActivity));
		tv_SearchFragment_Title = rootView.findViewById(R.id.tv_SearchFragment_Title);
		tv_Publication = rootView.findViewById(R.id.tv_SearchFragment_Publication);
		tv_ToolBar_Dash = rootView.findViewById(R.id.tv_ToolBar_Dash);
		tv_noData = rootView.findViewById(R.id.tv_noData);
		tv_endOfResult = rootView.findViewById(R.id.tv_endOfResult);
		ivFilter = rootView.findViewById(R.id.iv_SearchFragment_Filter);
		ivFilter.setTypeface(CommonFunction.getTypeFace(mainActivity));

		rlSearch = rootView.findViewById(R.id.rv_SearchFragment);
		// With a publication, the toolbar takes the brand color and its text turns white. Without
		// one, journalId is reset to "0" even if preferences held another id.
		if (publication != null && !publication.isEmpty()) {
			tv_Publication.setText(publication);
			tv_SearchFragment_Title.setVisibility(View.VISIBLE);
			tv_ToolBar_Dash.setVisibility(View.VISIBLE);
			tv_Publication.setTextColor(getResources().getColor(R.color.white));
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
			// brand_color must be a valid color string at this point.
			searchToolbar.setBackgroundColor(Color.parseColor(brand_color));
			tv_SearchFragment_Title.setTextColor(getResources().getColor(R.color.white));
			tv_ToolBar_Dash.setTextColor(getResources().getColor(R.color.white));
			ivFilter.setTextColor(getResources().getColor(R.color.white));
			tvBack.setTextColor(getResources().getColor(R.color.white));
		} else {
			journalId="0";
			tv_Publication.setVisibility(View.GONE);
			tv_SearchFragment_Title.setVisibility(View.VISIBLE);
		}

		// A fresh list for each view creation; setAdapter later hands this list to the adapter, so
		// rows added to it appear after a notify call.
		articleListArrayList = new ArrayList<>();
		dialog = new ProgressDialog(mainActivity);
		dialog.setMessage("Loading...");
		dialog.setCancelable(false);
		// Cleared here so that a filter flag left over from an earlier visit does not start a
		// filtered search on the first onResume.
		isFilterApplied = false;
		tvBack = rootView.findViewById(R.id.tv_SearchFragment_Back);
		tvClear = rootView.findViewById(R.id.tv_SearchFragment_searchClear);
		tvSearchCount = rootView.findViewById(R.id.tv_SearchFragment_searchCount);
		etSearchText = rootView.findViewById(R.id.et_SearchFragment_SearchText);
		// Opens the keyboard and focuses the field so the user can type at once.
		CommonFunction.showKeyboard(mainActivity, mainActivity.getCurrentFocus());
		etSearchText.requestFocus();

		tvBack.setTypeface(CommonFunction.getTypeFace(mainActivity));
		tvClear.setTypeface(CommonFunction.getTypeFace(mainActivity));

		tvBack.setOnClickListener(this);
		ivFilter.setOnClickListener(this);
		tvClear.setOnClickListener(this);

		rlSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mainActivity, DividerItemDecoration.VERTICAL);
		rlSearch.addItemDecoration(dividerItemDecoration);

		// Sets the starting state: the field is empty, so the filter button starts disabled and
		// grey.
		enableDisableFilterButton();
		// Re-evaluating on every edit means that changing the text away from the last successful
		// search greys out the filter button at once.
		etSearchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				enableDisableFilterButton();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				enableDisableFilterButton();
			}

			@Override
			public void afterTextChanged(Editable editable) {
				enableDisableFilterButton();
			}
		});

		etSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is handled; any other action returns false so the
				// system's default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The trimmed text becomes searchText and is sent to analytics even when
					// empty; an empty query shows a dialog and sends no request.
					searchText = etSearchText.getText().toString().trim();
					AnalyticsApplication.getInstance().trackSearchtext(searchText);
					enableDisableFilterButton();
					if (searchText.isEmpty()) {
						CommonFunction.alertDialogCustom(mainActivity, "Message", getResources().getString(R.string.dialog_search_textEmpty));
					} else {
						loadData();
					}
					return true;
				}
				return false;
			}
		});
	}

	// The filter is only enabled when the typed text matches the last search that returned results.
	private void enableDisableFilterButton() {
		String currentText = etSearchText.getText().toString().trim();
		if (currentText.isEmpty()) {
			ivFilter.setEnabled(false);
			ivFilter.setTextColor(getResources().getColor(R.color.darkGrey));
		} else {
			// The comparison ignores case after trimming. For example, if the last successful
			// search was "Cancer", typing "cancer " trims to "cancer" and enables the button. The
			// color is white on a brand-colored toolbar and red otherwise.
			if (currentText.equalsIgnoreCase(last_correctSearchText)) {
				ivFilter.setEnabled(true);
				if (publication != null && !publication.equalsIgnoreCase("")) {
					ivFilter.setTextColor(getResources().getColor(R.color.white));
				} else {
					ivFilter.setTextColor(getResources().getColor(R.color.red));
				}
			} else {
				ivFilter.setEnabled(false);
				ivFilter.setTextColor(getResources().getColor(R.color.darkGrey));
			}
		}
	}

	/**
	 * Starting a new search resets paging so the first response replaces the old list, and drops
	 * an applied filter, which the new search does not send.
	 */
	private void loadData() {
		// page is reset to -1 so that CallApi requests page 0, and that response replaces the old
		// list. isLastPage is cleared so scrolling can load more pages.
		page = -1;
		isLastPage = false;
		isFilterApplied = false;
		makeAPICall();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_SearchFragment_Back:
				// Leaving the screen clears every selection in FilterFragment.hashMap. Entries are
				// reached through FilterFragment.title.get(i), so title needs an entry for each
				// index below hashMap.size().
				for (int i = 0; i < FilterFragment.hashMap.size(); i++) {
					if (FilterFragment.hashMap.get(FilterFragment.title.get(i)).getItemsModelArrayList() != null) {
						for (int j = 0; j < FilterFragment.hashMap.get(FilterFragment.title.get(i)).getItemsModelArrayList().size(); j++) {
							FilterFragment.hashMap.get(FilterFragment.title.get(i)).getItemsModelArrayList().get(j).setSelected(false);
						}
					}
				}
				isFilterApplied = false;
				mainActivity.onBackPressed();
				break;

			case R.id.iv_SearchFragment_Filter:
				String jur_Id = journalId;

				// These checks use searchText, the last submitted query, not the text currently in
				// the field.
				if (searchText.isEmpty()) {
					CommonFunction.alertDialogCustom(mainActivity, "Message", getResources().getString(R.string.dialog_search_textEmpty));
				} else {
					// If the last submitted search never produced results, a no-match dialog is
					// shown instead of opening the filter screen.
					if (!searchText.equalsIgnoreCase(last_correctSearchText)) {
						CommonFunction.alertDialogCustom(mainActivity, "Message", getResources().getString(R.string.no_match_found));
					} else {
						// When the text equals the query of the last filtered search, the earlier
						// selections stay in place. For any other text, every selection is cleared
						// first, so filters chosen for one query do not carry over to another.
						if (searchText.equalsIgnoreCase(old_searchText)) {
							FilterFragment filterFragment = new FilterFragment();
							Bundle bundle = new Bundle();
							bundle.putString("searchText", searchText);
							filterFragment.setArguments(bundle);
							mainActivity.addFragment(filterFragment);
						} else {
							// New search text: reset any previously selected filters
							for (int i = 0; i < FilterFragment.hashMap.size(); i++) {
								if (FilterFragment.hashMap.get(FilterFragment.title.get(i)).getItemsModelArrayList() != null) {
									for (int j = 0; j < FilterFragment.hashMap.get(FilterFragment.title.get(i)).getItemsModelArrayList().size(); j++) {
										if (FilterFragment.hashMap.get(FilterFragment.title.get(i)).getItemsModelArrayList().get(j).isSelected) {
											FilterFragment.hashMap.get(FilterFragment.title.get(i)).getItemsModelArrayList().get(j).setSelected(false);
										}
									}
								}
							}
							FilterFragment filterFragment = new FilterFragment();
							Bundle bundle = new Bundle();
							bundle.putString("searchText", searchText);
							filterFragment.setArguments(bundle);
							mainActivity.addFragment(filterFragment);
						}
					}
				}
				break;

			case R.id.tv_SearchFragment_searchClear:
				// Clearing the field disables the filter button but leaves the current result list
				// on screen.
				etSearchText.setText("");
				enableDisableFilterButton();
				CommonFunction.showKeyboard(mainActivity, mainActivity.getCurrentFocus());
				break;
		}
	}

	private void setAdapter() {
		// Clearing the flag stops CallApi from rebuilding the adapter for every later row.
		isAdapterCalled =false;
		// The fragment is passed both as the paging EventListener and as the CheckArticlesLimit
		// callback.
		articleListAdapter = new ArticleListAdapter(mainActivity, R.layout.article_list_row, articleListArrayList,
				publication, brand_color, browseByColumn, this, false,true, this);
		rlSearch.setAdapter(articleListAdapter);
	}

	public void makeAPICall() {
		// When offline, no request is made and page is not incremented, so a later retry asks for
		// the same page.
		if (CommonFunction.isNetworkAvailable(mainActivity)) {
			CallApi();
		} else {
			CommonFunction.alertDialog(mainActivity, "Warning!", "No Internet connection!");
		}
	}

	public void CallApi() {
		// page is advanced before the request. For example, a new search goes from -1 to 0, and
		// the first scroll event then requests page 1.
		page = page + 1;
		String url = "https://api.example/Content/search/" + journalId + "/" + Uri.encode(searchText) + "/" + page + "/" + page_size;

		// An empty JSON body marks an unfiltered search; the filtered variant sends Category and
		// Year arrays instead.
		JsonObject jsonObject = new JsonObject();
		// The page is captured at request time so that the callback can tell whether this response
		// is the first page, even if page has moved on.
		final int finalPage = page;
		Communicator.addNewRequestPostUrl(mainActivity, url, jsonObject, new Communicator.customCallBack() {
			@Override
			public void onCompleted(Exception e, Response<String> result) {
				// A null result, for example after a failed request, is ignored, and the exception
				// passed in is not examined.
				if (result != null) {
					if (result.getHeaders().code() == 200) {
						try {
							// A first-page response replaces the list; later pages append to it.
							if (finalPage == 0) {
								articleListArrayList.clear();
							}
							CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());
							JSONObject Json = new JSONObject(result.getResult());
							// optJSONObject returns null when "Response" is missing. The
							// NullPointerException that follows is caught below and shown as the
							// generic error toast.
							JSONArray jsonArray = Json.optJSONObject("Response").optJSONArray("articles");
							if (jsonArray.length() > 0) {
								enableDisableFilterButton();
								tv_noData.setVisibility(View.GONE);
								ivFilter.setVisibility(View.VISIBLE);
								ivFilter.setEnabled(true);
								isLastPage = false;
								// This reads the field page, not finalPage, so the count header is
								// set only while page still equals 0.
								if (page == 0) {
									tvSearchCount.setVisibility(View.VISIBLE);
									// count arrives as a string; if it does not parse,
									// NumberFormatException is caught below like any other parse
									// error.
									int count = Integer.parseInt(Json.optJSONObject("Response").getString("count"));
									tvSearchCount.setText(Json.optJSONObject("Response").getString("count") + " article(s) found");
									if (count > 0) {
										// This is the only place the unfiltered search sets
										// last_correctSearchText, which is what enables the filter
										// button.
										last_correctSearchText = searchText;
										enableDisableFilterButton();
									}
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject1 = jsonArray.optJSONObject(i);
									ArticleListModel articleListModel = new ArticleListModel();
									// Every article field is optional; a missing key leaves that
									// property of the model unset.
									if (jsonObject1.has("id")) {
										String articleId = jsonObject1.optString("id");
										articleListModel.setId(articleId);
									}

									if (jsonObject1.has("category")) {
										articleListModel.setCategory(jsonObject1.optString("category"));
									}

									if (jsonObject1.has("article-title")) {
										// Html.fromHtml turns markup and entities in the title
										// into plain text.
										articleListModel.setTitle(Html.fromHtml(jsonObject1.optString("article-title")).toString());
									}

									if (jsonObject1.has("isLocked")) {
										articleListModel.setLocked(jsonObject1.optBoolean("isLocked"));
									}

									// Each author has a name plus optional degree and affiliation
									// lists, which are copied string by string into the
									// AuthorModel.
									if (jsonObject1.has("author")) {
										ArrayList<AuthorModel> authorModelArrayList = new ArrayList<>();
										JSONArray authorArray = jsonObject1.optJSONArray("author");
										for (int j = 0; j < authorArray.length(); j++) {
											JSONObject authorObj = authorArray.optJSONObject(j);
											AuthorModel authorModel = new AuthorModel();
											authorModel.setAuthor_name(authorObj.optString("name"));
											if (authorObj.has("degree")) {
												JSONArray degreeArray = authorObj.optJSONArray("degree");
												String[] str_degree = new String[degreeArray.length()];
												ArrayList<String> strDegreeList = new ArrayList<>();
												for (int z = 0; z < degreeArray.length(); z++) {
													str_degree[z] = degreeArray.optString(z);
													strDegreeList.add(str_degree[z]);
												}
												authorModel.setAuthorDegreeList(strDegreeList);
											}
											if (authorObj.has("affil")) {
												JSONArray affilArray = authorObj.optJSONArray("affil");
												String[] str_affil = new String[affilArray.length()];
												ArrayList<String> strAffilList = new ArrayList<>();
												for (int z = 0; z < affilArray.length(); z++) {
													str_affil[z] = affilArray.optString(z);
													strAffilList.add(str_affil[z]);
												}
												authorModel.setAuthorAffilList(strAffilList);
											}
											authorModelArrayList.add(authorModel);
										}
										articleListModel.setAuthorList(authorModelArrayList);
									}

									if (jsonObject1.has("published-date")) {
										articleListModel.setPublish_date(jsonObject1.optString("published-date"));
									}

									if (jsonObject1.has("publication")) {
										articleListModel.setPublicationId(jsonObject1.optString("publication"));
									}

									if (jsonObject1.has("publicationName")) {
										articleListModel.setPublication(jsonObject1.optString("publicationName"));
									}

									articleListArrayList.add(articleListModel);
									// The first parsed row creates the adapter over
									// articleListArrayList; rows added later are shown by the
									// notify call after the loop.
									if(isAdapterCalled) {
										setAdapter();
									}
								}
								// The test uses the whole list size, not the size of this page.
								// For example, page 0 returns 10 rows, so the size is 10 and more
								// pages are allowed. Page 1 then returns 4, making the size 14, so
								// isLastPage stays false until a later page comes back empty.
								if (articleListArrayList.size() < page_size) {
									isLastPage = true;
								}
							} else {
								// An empty page ends paging.
								isLastPage = true;
							}

							// With rows present, the existing adapter is refreshed; with none, an
							// adapter over the empty list is installed and "0 article(s) found" is
							// shown.
							if (articleListArrayList.size() > 0) {
								articleListAdapter.notifyDataSetChanged();
							} else {
								setAdapter();
								tvSearchCount.setVisibility(View.VISIBLE);
								tvSearchCount.setText("0 article(s) found");
								enableDisableFilterButton();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
							CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
						}
					} else if (result != null && result.getHeaders().code() == 204) {
						CommonFunction.showToast(mainActivity, result.getResult());
					} else if (result != null && result.getHeaders().code() == 400) {
						CommonFunction.showToast(mainActivity, result.getHeaders().message());
					} else if (result != null && result.getHeaders().code() == 404) {
						CommonFunction.showToast(mainActivity, result.getHeaders().message());
					} else if (result != null && result.getHeaders().code() == 401) {
						CommonFunction.showToast(mainActivity, result.getHeaders().message());
					} else {
						CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
					}
				}
			}
		});
	}

	public void makeAPICallWithFilter() {
		// Same offline handling as makeAPICall: nothing is sent and page is left unchanged.
		if (CommonFunction.isNetworkAvailable(mainActivity)) {
			callSearchWithFilterApi();
		} else {
			CommonFunction.alertDialog(mainActivity, "Warning!", "No Internet connection!");
		}
	}

	private void callSearchWithFilterApi() {
		// Selected items that have an id count as categories, and their names go to analytics;
		// selected items without an id but with a non-empty name count as years.
		ArrayList<String> filterCategoryList = new ArrayList<>();
		ArrayList<String> filtered_category_name = new ArrayList<>();
		ArrayList<String> filterYear = new ArrayList<>();
		String categoryName = "";
		String year = "";
		// Selected items with an id are categories; those without an id are years
		for (int i = 0; i < FilterFragment.hashMap.size(); i++) {
			if (FilterFragment.hashMap.get(FilterFragment.title.get(i)).getItemsModelArrayList() != null) {
				for (int j = 0; j < FilterFragment.hashMap.get(FilterFragment.title.get(i)).getItemsModelArrayList().size(); j++) {
					if (FilterFragment.hashMap.get(FilterFragment.title.get(i)).getItemsModelArrayList().get(j).isSelected) {
						if (FilterFragment.hashMap.get(FilterFragment.title.get(i)).getItemsModelArrayList().get(j).getId() != null) {
							filterCategoryList.add(FilterFragment.hashMap.get(FilterFragment.title.get(i)).getItemsModelArrayList().get(j).getId());
							filtered_category_name.add(FilterFragment.hashMap.get(FilterFragment.title.get(i)).getItemsModelArrayList().get(j).getiName());
						}
						if (FilterFragment.hashMap.get(FilterFragment.title.get(i)).getItemsModelArrayList().get(j).getId() == null && FilterFragment.hashMap.get(FilterFragment.title.get(i)).getItemsModelArrayList().get(j).getiName().length() > 0) {
							filterYear.add(FilterFragment.hashMap.get(FilterFragment.title.get(i)).getItemsModelArrayList().get(j).getiName());
						}
					}
				}
			}
		}

		// The names are joined with a trailing comma, for example ["A","B"] becomes "A,B,". These
		// strings go only to analytics, not to the request.
		for (String str : filtered_category_name) {
			categoryName = categoryName + str + ",";
		}

		for (String str1 : filterYear) {
			year = year + str1 + ",";
		}

		AnalyticsApplication.getInstance().getSearch_With_filteredData(categoryName, year);
		// The request body has the form {"Category":[ids...],"Year":[years...]}; Gson turns each
		// ArrayList of strings into a JsonArray.
		JsonObject jObject = new JsonObject();
		JsonElement elementCategory = new Gson().toJsonTree(filterCategoryList);
		JsonArray jArrayCategory = elementCategory.getAsJsonArray();

		JsonElement elementYear = new Gson().toJsonTree(filterYear);
		JsonArray jArrayYear = elementYear.getAsJsonArray();
		jObject.add("Category", jArrayCategory);
		jObject.add("Year", jArrayYear);

		// This uses the same paging scheme as CallApi; onResume sets page to -1 first, so the
		// first filtered request asks for page 0.
		page = page + 1;
		String url = "https://api.example/Content/search/" + journalId + "/" + Uri.encode(searchText) + "/" + page + "/" + page_size;
		final int finalPage = page;
		Communicator.addNewRequestPostUrl(mainActivity, url, jObject, new Communicator.customCallBack() {
			@Override
			public void onCompleted(Exception e, Response<String> result) {
				// Only a 200 response is handled here; other codes and a null result leave the
				// list unchanged and show no message.
				if (result != null) {
					if (result.getHeaders().code() == 200) {
						try {
							// The first page replaces the list and re-evaluates the filter button
							// right away.
							if (finalPage == 0) {
								articleListArrayList.clear();
								enableDisableFilterButton();
							}
							CommonFunction.hideKeyboard(mainActivity, mainActivity.getCurrentFocus());
							JSONObject Json = new JSONObject(result.getResult());
							JSONArray jsonArray = Json.optJSONObject("Response").optJSONArray("articles");
							if (jsonArray.length() > 0) {
								isLastPage = false;
								if (page == 0) {
									tvSearchCount.setVisibility(View.VISIBLE);
									int count = Integer.parseInt(Json.optJSONObject("Response").getString("count"));
									tvSearchCount.setText(Json.optJSONObject("Response").getString("count") + " article(s) found");
									// Unlike CallApi, the text is also accepted as searched when
									// FilterFragment.hashMap has entries, even if count is 0.
									if (count > 0 || FilterFragment.hashMap.size() > 0) {
										last_correctSearchText = searchText;
									}
									enableDisableFilterButton();
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject1 = jsonArray.optJSONObject(i);
									ArticleListModel articleListModel = new ArticleListModel();
									if (jsonObject1.has("id")) {
										String articleId = jsonObject1.optString("id");
										articleListModel.setId(articleId);
									}
									if (jsonObject1.has("category")) {
										articleListModel.setCategory(jsonObject1.optString("category"));
									}
									if (jsonObject1.has("article-title")) {
										articleListModel.setTitle(Html.fromHtml(jsonObject1.optString("article-title")).toString());
									}
									if (jsonObject1.has("isLocked")) {
										articleListModel.setLocked(jsonObject1.optBoolean("isLocked"));
									}
									if (jsonObject1.has("author")) {
										ArrayList<AuthorModel> authorModelArrayList = new ArrayList<>();
										JSONArray authorArray = jsonObject1.optJSONArray("author");
										for (int j = 0; j < authorArray.length(); j++) {
											JSONObject authorObj = authorArray.optJSONObject(j);
											AuthorModel authorModel = new AuthorModel();
											authorModel.setAuthor_name(authorObj.optString("name"));
											if (authorObj.has("degree")) {
												JSONArray degreeArray = authorObj.optJSONArray("degree");
												String[] str_degree = new String[degreeArray.length()];
												ArrayList<String> strDegreeList = new ArrayList<>();
												for (int z = 0; z < degreeArray.length(); z++) {
													str_degree[z] = degreeArray.optString(z);
													strDegreeList.add(str_degree[z]);
												}
												authorModel.setAuthorDegreeList(strDegreeList);
											}
											if (authorObj.has("affil")) {
												JSONArray affilArray = authorObj.optJSONArray("affil");
												String[] str_affil = new String[affilArray.length()];
												ArrayList<String> strAffilList = new ArrayList<>();
												for (int z = 0; z < affilArray.length(); z++) {
													str_affil[z] = affilArray.optString(z);
													strAffilList.add(str_affil[z]);
												}
												authorModel.setAuthorAffilList(strAffilList);
											}
											authorModelArrayList.add(authorModel);
										}
										articleListModel.setAuthorList(authorModelArrayList);
									}
									if (jsonObject1.has("published-date")) {
										articleListModel.setPublish_date(jsonObject1.optString("published-date"));
									}
									if (jsonObject1.has("publication")) {
										articleListModel.setPublicationId(jsonObject1.optString("publication"));
									}
									if (jsonObject1.has("publicationName")) {
										articleListModel.setPublication(jsonObject1.optString("publicationName"));
									}
									// Rows are appended without creating an adapter, so
									// articleListAdapter must already have been set by an earlier
									// setAdapter call.
									articleListArrayList.add(articleListModel);
								}

								if (articleListArrayList.size() >= 0) {
									// This uses the same total-size rule as CallApi for detecting
									// the last page.
									if (articleListArrayList.size() < page_size) {
										isLastPage = true;
									}
								}
							} else {
								isLastPage = true;
							}
							if (articleListArrayList.size() > 0) {
								articleListAdapter.notifyDataSetChanged();
							} else {
								setAdapter();
								tvSearchCount.setVisibility(View.VISIBLE);
								tvSearchCount.setText("0 article(s) found");
								enableDisableFilterButton();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
							CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
						}
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// When HomeFragment.boolInit is set and rows exist, a new adapter is built over the
		// current list.
		if (HomeFragment.boolInit && articleListAdapter != null) {
			if (articleListArrayList.size() > 0) {
				setAdapter();
			}
		}
		// FilterFragment.backpress marks a return from the filter screen without applying it; in
		// that case no new request is made.
		if (!FilterFragment.backpress) {
			if (isFilterApplied) {
				// The query is recorded so that pressing the filter button again with the same
				// text keeps the current selections.
				old_searchText = searchText;
				if (HomeFragment.isGlobal) {
					journalId ="0";
					publication ="";
				}
				// Paging is reset and the visible list is emptied before the filtered request, so
				// page 0 of the filtered results replaces the unfiltered ones.
				page = -1;
				isLastPage = false;
				cleanUpAdapter();
				makeAPICallWithFilter();
			}
		}
		if (articleListAdapter != null)
			articleListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onEvent(String event) {
		// The adapter calls this to load more rows. Once isLastPage is set it does nothing;
		// otherwise the next page is fetched with the same kind of request, filtered or not.
		if (!isLastPage) {
			if (isFilterApplied) {
				makeAPICallWithFilter();
			} else {
				makeAPICall();
			}
		}
	}

	public void cleanUpAdapter() {
		// The list is cleared only when it has rows and an adapter exists to be notified;
		// otherwise it is left as it is.
		if (articleListArrayList.size() > 0) {
			if (articleListAdapter != null) {
				articleListArrayList.clear();
				enableDisableFilterButton();
				articleListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void isCheckArticleslimit(boolean isArticles, int pos) {
		// When the limit check allows it, the adapter fetches the article at pos; otherwise the
		// article-limit dialog is shown.
		if (isArticles)
			articleListAdapter.makeAPICallGetArticle(articleListArrayList.get(pos).getId(), articleListArrayList.get(pos));
		else {
			CommonFunction.callArticlesLimitDailog(mainActivity);
		}
	}
}
