/*
 * Drives the main browse list. Each category row is styled by brand colour and the sub-category
 * flag, and the text size preference is applied once per view holder. A tap closes the tablet
 * popup and then routes the entry. An entry with a current issue id opens the issue screen, a
 * non-leaf entry opens a deeper browse level or goes to browseListener, and a leaf entry opens an
 * article list, the new-and-noteworthy screen or the listener. On tablets the tapped entry is
 * marked selected and the others cleared, and the click handler redraws the list after every tap.
 * The nested BrowseListener interface is how a host receives the taps that the adapter does not
 * turn into fragments itself.
 */
package com.evrinia.ash.adapters;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrinia.ash.Fragments.ArticleListFragment;
import com.evrinia.ash.Fragments.BrowseLevel2Fragment;
import com.evrinia.ash.Fragments.IssueFragments;
import com.evrinia.ash.Fragments.NewAndNoteworthyFragment;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.BrowseModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;

import java.util.ArrayList;

public class BrowseListAdapter extends RecyclerView.Adapter<BrowseListAdapter.BrowseViewHolder> {
    /**
     * Backing list; its entries' selected flags are rewritten in place on tablet taps, so the list
     * passed to the constructor sees the same changes.
     */
    private ArrayList<BrowseModel> mBrowseArrList;
    private MainActivity mMainActivity;
    /**
     * A sub-category value of 1 gives brand-coloured rows with white text and arrow; any other
     * value gives white or grey rows with black text.
     */
    private int rowLayout, mSubCategory;
    /**
     * Passed through unchanged as columnId for leaf taps, while the tapped entry's own id goes out
     * as articleId.
     */
    private String columnId = "";
    private String mbrandColor;
    private String mPublication = "";
    private String mJournalId = "";
    private AppPreferences appPref;
    /**
     * Used only for non-leaf taps on tablets: true pushes a BrowseLevel2Fragment, false calls
     * browseListener.
     */
    boolean isLevel2 = false;
    private PopupWindow mPopupWindow;
    /**
     * Called without a null check on the tablet delegating routes, so it must be set whenever
     * those are reached; its runtime type also picks the tablet leaf route.
     */
    BrowseListener browseListener;

    public BrowseListAdapter(MainActivity mMainActivity,
                             int rowLayout,
                             ArrayList<BrowseModel> browseArrList,
                             String publication,
                             String mbrandColor,
                             int subCategoryId,
                             String mJournalId,
                             String columnId,
                             PopupWindow mPopupWindow,
                             BrowseListener browseListener,
                             boolean isLevel2) {
        this.mMainActivity = mMainActivity;
        this.mBrowseArrList = browseArrList;
        this.mbrandColor = mbrandColor;
        this.rowLayout = rowLayout;
        this.mJournalId = mJournalId;
        this.mSubCategory = subCategoryId;
        this.mPublication = publication;
        this.columnId = columnId;
        appPref = AppPreferences.getAppPreferences(mMainActivity);
        this.mPopupWindow = mPopupWindow;
        this.browseListener = browseListener;
        this.isLevel2 = isLevel2;
    }

    @NonNull
    @Override
    public BrowseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(rowLayout, viewGroup, false);
        return new BrowseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BrowseListAdapter.BrowseViewHolder holder, final int position) {
        final BrowseModel browse = mBrowseArrList.get(position);
        if (mSubCategory != 1) {
            if (browse.isSelected) {
                holder.ll_brandingLayout.setBackgroundResource(R.color.grey);
            } else {
                holder.ll_brandingLayout.setBackgroundResource(R.color.white);
            }
            holder.tv_row_title.setTextColor(mMainActivity.getResources().getColor(R.color.black));
            // Parsed on every bind, so mbrandColor must be a string Color.parseColor accepts, or
            // binding throws IllegalArgumentException.
            holder.fa_forward_arrow_icon.setTextColor(Color.parseColor(mbrandColor));
        } else {
            holder.ll_brandingLayout.setBackgroundColor(Color.parseColor(mbrandColor));
            holder.tv_row_title.setTextColor(mMainActivity.getResources().getColor(R.color.white));
            holder.fa_forward_arrow_icon.setTextColor(mMainActivity.getResources().getColor(R.color.white));
        }
        holder.tv_row_title.setText(browse.getTitle());
        holder.tv_row_title.setTypeface(CommonFunction.getTypeFaceRobotoLight(mMainActivity));
        holder.fa_forward_arrow_icon.setTypeface(CommonFunction.getTypeFace(mMainActivity));

        holder.ll_brandingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addClick(browse);
                // Runs after every tap, so selection changes made in addClick are redrawn even on
                // routes that do not call notifyDataSetChanged themselves.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Resolves a tapped entry into a fragment pushed through mMainActivity.addFragment, or into a
     * browseListener call. Each Bundle carries publication, journal id and brand colour for the
     * next screen.
     */
    private void addClick(BrowseModel browse) {
        if (CommonFunction.isTablet(mMainActivity)) {
            // A null popup is skipped; on phones the popup is never dismissed here.
            if (mPopupWindow != null)
                mPopupWindow.dismiss();
        }
        // A non-empty current issue id takes priority. A null or empty id falls through to the
        // leaf checks in the else branch.
        if (browse.getCurrent_issue_id() != null && browse.getCurrent_issue_id().length() > 0) {
            if (browse.getCurrent_issue_id().length() > 0) {
                Bundle bundle = new Bundle();
                // A null journal id skips the check; a journal id of "3", compared ignoring case,
                // adds the BrowseByIssue flag, and any other id leaves it out.
                if (mJournalId != null) {
                    if (mJournalId.equalsIgnoreCase("3")) {
                        bundle.putBoolean("BrowseByIssue", true);
                    }
                }
                bundle.putString("journalId", mJournalId);
                bundle.putString("publication", mPublication);
                bundle.putString("current_Issue_Id", browse.getCurrent_issue_id());
                bundle.putString("brand_color", mbrandColor);
                IssueFragments issuesFragment = new IssueFragments();
                issuesFragment.setArguments(bundle);
                mMainActivity.addFragment(issuesFragment);
            }
        } else {
            if (!browse.isLeaf()) {
                if (CommonFunction.isTablet(mMainActivity)) {
                    // Marks every entry whose id equals the tapped id as selected and clears the
                    // rest, so the grey highlight moves to the tapped row.
                    for (int i = 0; i < mBrowseArrList.size(); i++) {
                        if (mBrowseArrList.get(i).getId().equals(browse.getId())) {
                            mBrowseArrList.get(i).setSelected(true);
                        } else {
                            mBrowseArrList.get(i).setSelected(false);
                        }
                    }
                    notifyDataSetChanged();

                    if (isLevel2) {
                        Bundle bundle = new Bundle();
                        bundle.putString("publication", mPublication);
                        bundle.putString("journalId", mJournalId);
                        bundle.putString("columnId", browse.getId());
                        bundle.putString("columnTitle", browse.getTitle());
                        bundle.putString("brand_color", mbrandColor);
                        BrowseLevel2Fragment browseFragment1 = new BrowseLevel2Fragment();
                        browseFragment1.setArguments(bundle);
                        mMainActivity.addFragment(browseFragment1);
                    } else {
                        browseListener.onClickBrowseLevelTwo(browse);
                    }

                } else {
                    // On phones a non-leaf entry always opens a BrowseLevel2Fragment, whatever
                    // isLevel2 says, with no selection change.
                    Bundle bundle = new Bundle();
                    bundle.putString("publication", mPublication);
                    bundle.putString("journalId", mJournalId);
                    bundle.putString("columnId", browse.getId());
                    bundle.putString("columnTitle", browse.getTitle());
                    bundle.putString("brand_color", mbrandColor);
                    BrowseLevel2Fragment browseFragment1 = new BrowseLevel2Fragment();
                    browseFragment1.setArguments(bundle);
                    mMainActivity.addFragment(browseFragment1);
                }

            } else {
                if (CommonFunction.isTablet(mMainActivity)) {
                    // The selection is updated here, but only the listener route redraws inside
                    // addClick; the IssueFragments route relies on the click handler's redraw.
                    for (int i = 0; i < mBrowseArrList.size(); i++) {
                        if (mBrowseArrList.get(i).getId().equals(browse.getId())) {
                            mBrowseArrList.get(i).setSelected(true);
                        } else {
                            mBrowseArrList.get(i).setSelected(false);
                        }
                    }
                    // When the listener is an IssueFragments, the adapter opens the leaf itself
                    // with the same bundle and type check as on phones, but without the analytics
                    // call.
                    if (browseListener instanceof IssueFragments) {
                        Bundle bundle = new Bundle();
                        bundle.putString("publication", mPublication);
                        bundle.putString("journalId", mJournalId);
                        bundle.putString("articleId", browse.getId());
                        bundle.putString("columnTitle", browse.getTitle());
                        // The type is read with equalsIgnoreCase just below, so a leaf reaching
                        // this point needs a non-null type.
                        bundle.putString("columnType", browse.getType());
                        bundle.putString("brand_color", mbrandColor);
                        bundle.putString("columnId", columnId);
                        bundle.putBoolean("browseByColumn", true);
                        // The types "new" and "noteworthy", in any letter case, open
                        // NewAndNoteworthyFragment; every other type opens an ArticleListFragment.
                        if (browse.getType().equalsIgnoreCase("new") || browse.getType().equalsIgnoreCase("noteworthy")) {
                            NewAndNoteworthyFragment newAndNoteworthyFragment = new NewAndNoteworthyFragment();
                            newAndNoteworthyFragment.setArguments(bundle);
                            mMainActivity.addFragment(newAndNoteworthyFragment);
                        } else {

                            ArticleListFragment articleListFragment = new ArticleListFragment();
                            articleListFragment.setArguments(bundle);
                            mMainActivity.addFragment(articleListFragment);
                        }
                    } else {
                        // Any other listener gets a redraw, then the static
                        // BrowseLevel2Fragment.level3 flag cleared, and only then the callback, so
                        // the flag is already false while the callback runs.
                        notifyDataSetChanged();
                        BrowseLevel2Fragment.level3 = false;
                        browseListener.onClickBrowseArticleList(browse);

                    }
                } else {
                    // The phone leaf route builds the same bundle as the tablet IssueFragments
                    // route.
                    Bundle bundle = new Bundle();
                    bundle.putString("publication", mPublication);
                    bundle.putString("journalId", mJournalId);
                    bundle.putString("articleId", browse.getId());
                    bundle.putString("columnTitle", browse.getTitle());
                    bundle.putString("columnType", browse.getType());
                    bundle.putString("brand_color", mbrandColor);
                    bundle.putString("columnId", columnId);
                    bundle.putBoolean("browseByColumn", true);
                    if (browse.getType().equalsIgnoreCase("new") || browse.getType().equalsIgnoreCase("noteworthy")) {
                        NewAndNoteworthyFragment newAndNoteworthyFragment = new NewAndNoteworthyFragment();
                        newAndNoteworthyFragment.setArguments(bundle);
                        mMainActivity.addFragment(newAndNoteworthyFragment);
                    } else {
                        // Only phone taps on ordinary leaf types are reported to analytics, with
                        // the entry's title and id.
                        AnalyticsApplication.getInstance().trackBrowse_Category_Page(browse.getTitle(), browse.getId());
                        ArticleListFragment articleListFragment = new ArticleListFragment();
                        articleListFragment.setArguments(bundle);
                        mMainActivity.addFragment(articleListFragment);
                    }

                }


            }
        }
    }

    @Override
    public int getItemCount() {
        return mBrowseArrList.size();
    }

    @Override
    public long getItemId(int pos) {
        // Ids are plain positions, so an item's id changes whenever the list order changes.
        return pos;
    }

    /**
     * Implemented by the host screen to take the taps the adapter does not resolve into a fragment
     * itself. onClickBrowseLevelTwo gets tablet non-leaf taps when isLevel2 is false, and
     * onClickBrowseArticleList gets tablet leaf taps when the listener is not an IssueFragments.
     */
    public interface BrowseListener {
        void onClickBrowseLevelTwo(BrowseModel browse);

        void onClickBrowseArticleList(BrowseModel browse);
    }


    /**
     * No view type is overridden here, so holders are recycled across positions, and the text size
     * set in the constructor stays with the holder; binds never recompute it.
     */
    public class BrowseViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_row_title;
        public TextView fa_forward_arrow_icon;
        private LinearLayout ll_brandingLayout;
        /**
         * Per holder, so it is 0 in every constructor and is always set to this holder's own title
         * size; preference 0 therefore keeps the layout size.
         */
        float defaultSize = 0.0f;

        /**
         * Looks up the row views and applies the saved text size preference once.
         */
        public BrowseViewHolder(View view) {
            super(view);
            tv_row_title = view.findViewById(R.id.tv_row_title);
            fa_forward_arrow_icon = view.findViewById(R.id.fa_forward_arrow_icon);
            ll_brandingLayout = view.findViewById(R.id.ll_brandingLayout);

            // Apply the saved text size preference: 0 default, 1 smaller, 2 larger
            AppPreferences appPref = AppPreferences.getAppPreferences(mMainActivity);
            // A value of -1 means no preference is saved, and the layout size is kept unchanged.
            int saved_size = appPref.getInt(appPref.TEXTSIZE, -1);
            if (defaultSize == 0.0f) {
                defaultSize = tv_row_title.getTextSize();
            }
            if (saved_size != -1) {
                float fontSize = tv_row_title.getTextSize();
                if (saved_size == 0) {
                    tv_row_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                    // These colours match what onBindViewHolder sets, and each bind overwrites
                    // them.
                    if (mSubCategory == 1) {
                        tv_row_title.setTextColor(mMainActivity.getResources().getColor(R.color.white));
                    } else {
                        tv_row_title.setTextColor(mMainActivity.getResources().getColor(R.color.black));
                    }
                } else if (saved_size == 1) {
                    // Shrinks by 4px but leaves small sizes alone: 30px becomes 26px, while 10px
                    // is first raised to 14px and so stays 10px.
                    if (fontSize < 12.0f) {
                        fontSize += 4.0f;
                    }
                    tv_row_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 4.0f);
                    if (mSubCategory == 1) {
                        tv_row_title.setTextColor(mMainActivity.getResources().getColor(R.color.white));
                    } else {
                        tv_row_title.setTextColor(mMainActivity.getResources().getColor(R.color.black));
                    }
                } else if (saved_size == 2) {
                    // Above 48px, fontSize is replaced by defaultSize, which here equals the size
                    // just read, so 50px still grows to 54px; 30px grows to 34px.
                    if (fontSize > 48.0f) {
                        fontSize = defaultSize;
                    }

                    tv_row_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize + 4.0f);
                    if (mSubCategory == 1) {
                        tv_row_title.setTextColor(mMainActivity.getResources().getColor(R.color.white));
                    } else {
                        tv_row_title.setTextColor(mMainActivity.getResources().getColor(R.color.black));
                    }
                } else {
                    // Any other saved value falls back to this holder's own default size.
                    tv_row_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                    if (mSubCategory == 1) {
                        tv_row_title.setTextColor(mMainActivity.getResources().getColor(R.color.white));
                    } else {
                        tv_row_title.setTextColor(mMainActivity.getResources().getColor(R.color.black));
                    }
                }


            }
        }
    }
}
