/*
 * Shows a list of browse categories as tappable rows and turns each tap into navigation. Rows are
 * styled from the brand colour and the sub-category flag on every bind. Each view holder applies
 * the saved text size preference once, when it is created. A tap closes the tablet popup and then
 * picks a route. An entry with a current issue id opens the issue screen, a non-leaf entry opens a
 * deeper browse level or goes to the listener, and a leaf entry opens a tablet browse screen or an
 * article list. On tablets the tapped entry is marked selected in the shared list and the adapter
 * redraws, so the grey highlight follows the tap.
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
import com.evrinia.ash.Fragments.BrowseLevel2TabletFragment;
import com.evrinia.ash.Fragments.IssueFragments;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.BrowseModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;

import java.util.ArrayList;

public class BrowseLevelThreeAdapter extends RecyclerView.Adapter<BrowseLevelThreeAdapter.BrowseViewHolder> {
    /**
     * mBrowseArrList backs the rows and has its selected flags rewritten in place on tablet taps.
     * mBrowseLevelTwoArrList is only read, to find the selected parent entry whose id becomes the
     * column id for leaf taps on tablets.
     */
    private ArrayList<BrowseModel> mBrowseArrList, mBrowseLevelTwoArrList;
    private MainActivity mMainActivity;
    /**
     * A sub-category value of 1 gives rows a brand-coloured background with white text and arrow;
     * any other value gives a white or grey background with black text.
     */
    private int rowLayout, mSubCategory;
    private String columnId = "";
    /**
     * Parsed with Color.parseColor on every bind, so it must be a colour string that method
     * accepts, or binding throws IllegalArgumentException.
     */
    private String mbrandColor;
    private String mPublication = "";
    private String mJournalId = "";
    private AppPreferences appPref;
    /**
     * Used only for non-leaf taps on tablets: true pushes a BrowseLevel2Fragment directly, false
     * hands the entry to browseListener.
     */
    boolean isLevel2 = false;
    private PopupWindow mPopupWindow;
    /**
     * Shared by every view holder of this adapter, so the title size of the first holder created
     * is captured here and later holders reuse it instead of reading their own.
     */
    private float defaultSize = 0.0f;
    BrowseListAdapter.BrowseListener browseListener;

    public BrowseLevelThreeAdapter(MainActivity mMainActivity,
                                   int rowLayout,
                                   ArrayList<BrowseModel> browseArrList,
                                   ArrayList<BrowseModel> browseLevelTwoArrayList,
                                   String publication,
                                   String mbrandColor,
                                   int subCategoryId,
                                   String mJournalId,
                                   String columnId,
                                   PopupWindow mPopupWindow,
                                   BrowseListAdapter.BrowseListener browseListener,
                                   boolean level2) {
        this.mMainActivity = mMainActivity;
        this.mBrowseArrList = browseArrList;
        this.mbrandColor = mbrandColor;
        this.rowLayout = rowLayout;
        this.mJournalId = mJournalId;
        this.mSubCategory = subCategoryId;
        this.mPublication = publication;
        this.columnId = columnId;
        this.mBrowseLevelTwoArrList = browseLevelTwoArrayList;
        appPref = AppPreferences.getAppPreferences(mMainActivity);
        this.mPopupWindow = mPopupWindow;
        this.browseListener = browseListener;
        this.isLevel2 = level2;
    }

    @NonNull
    @Override
    public BrowseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(rowLayout, viewGroup, false);
        return new BrowseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BrowseLevelThreeAdapter.BrowseViewHolder holder, final int position) {
        // The click listener below captures this model, so a tap acts on the entry bound here.
        final BrowseModel browse = mBrowseArrList.get(position);
        // Both branches set background and colours on every bind because views are rebound; the
        // grey background is how the tablet selection made in addClick becomes visible.
        if (mSubCategory != 1) {
            if (browse.isSelected) {
                holder.ll_brandingLayout.setBackgroundResource(R.color.grey);
            } else {
                holder.ll_brandingLayout.setBackgroundResource(R.color.white);
            }
            holder.tv_row_title.setTextColor(mMainActivity.getResources().getColor(R.color.black));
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
            }
        });
    }

    /**
     * Turns a tapped entry into one destination and adds it through mMainActivity.addFragment,
     * except for a tablet non-leaf tap without isLevel2, which calls browseListener instead. Every
     * Bundle carries publication, journal id and brand colour, so the next screen gets the same
     * branding.
     */
    private void addClick(BrowseModel browse) {
        // On tablets the popup is closed before navigating, and a null popup is skipped; on phones
        // the popup is left untouched.
        if (CommonFunction.isTablet(mMainActivity))
            if (mPopupWindow != null)
                mPopupWindow.dismiss();
        // A non-empty current issue id takes priority over every other route. A null or empty id
        // falls through to the leaf checks in the else branch.
        if (browse.getCurrent_issue_id() != null && browse.getCurrent_issue_id().length() > 0) {
            if (browse.getCurrent_issue_id().length() > 0) {
                Bundle bundle = new Bundle();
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
                    // Marks every entry whose id equals the tapped id as selected and clears all
                    // others, so notifyDataSetChanged then moves the grey highlight to the tapped
                    // row.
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
                    // isLevel2 says, and the selection flags are not touched.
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
                    Bundle bundle = new Bundle();
                    // Same selection pass as for non-leaf entries, so the tapped leaf is
                    // highlighted before the tablet screen opens.
                    for (int i = 0; i < mBrowseArrList.size(); i++) {
                        if (mBrowseArrList.get(i).getId().equals(browse.getId())) {
                            mBrowseArrList.get(i).setSelected(true);
                        } else {
                            mBrowseArrList.get(i).setSelected(false);
                        }
                    }
                    notifyDataSetChanged();
                    bundle.putString("publication", mPublication);
                    bundle.putString("journalId", mJournalId);

                    // The column id comes from the selected level-two entry
                    for (int j = 0; j < mBrowseLevelTwoArrList.size(); j++) {
                        // If several level-two entries are selected, the last one wins; if none
                        // is, the bundle gets no columnId key.
                        if (mBrowseLevelTwoArrList.get(j).isSelected) {
                            bundle.putString("columnId", mBrowseLevelTwoArrList.get(j).getId());
                        }
                    }

                    bundle.putString("columnTitle", browse.getTitle());
                    bundle.putString("brand_color", mbrandColor);
                    // The leaf's own id is not passed on this route; only its title travels with
                    // the parent column id.
                    BrowseLevel2TabletFragment browseFragment1 = new BrowseLevel2TabletFragment();
                    browseFragment1.setArguments(bundle);
                    mMainActivity.addFragment(browseFragment1);

                } else {
                    // On phones the leaf id goes out as articleId, and the adapter's own columnId,
                    // not a level-two selection, names the column, together with browseByColumn
                    // set to true.
                    Bundle bundle = new Bundle();
                    bundle.putString("publication", mPublication);
                    bundle.putString("journalId", mJournalId);
                    bundle.putString("articleId", browse.getId());
                    bundle.putString("columnTitle", browse.getTitle());
                    bundle.putString("brand_color", mbrandColor);
                    bundle.putString("columnId", columnId);
                    bundle.putBoolean("browseByColumn", true);
                    ArticleListFragment articleListFragment = new ArticleListFragment();
                    articleListFragment.setArguments(bundle);
                    mMainActivity.addFragment(articleListFragment);
                }


            }
        }
    }

    @Override
    public int getItemCount() {
        return mBrowseArrList.size();
    }

    /**
     * Returning the position gives each row its own view type, so a holder is only ever rebound to
     * the position it was created for. The text size set in the holder constructor is therefore
     * never carried to another row.
     */
    @Override
    public int getItemViewType(int pos) {
        return pos;
    }

    /**
     * Ids are plain positions, so an item's id changes if the list order changes.
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    public class BrowseViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_row_title;
        public TextView fa_forward_arrow_icon;
        private LinearLayout ll_brandingLayout;

        /**
         * Looks up the three row views and applies the text size preference once; later binds
         * change colours but never the size.
         */
        public BrowseViewHolder(View view) {
            super(view);

            tv_row_title = view.findViewById(R.id.tv_row_title);
            fa_forward_arrow_icon = view.findViewById(R.id.fa_forward_arrow_icon);
            ll_brandingLayout = view.findViewById(R.id.ll_brandingLayout);

            // Apply the saved text size preference: 0 default, 1 smaller, 2 larger
            AppPreferences appPref = AppPreferences.getAppPreferences(mMainActivity);
            // A value of -1 means no preference is saved, and the layout's own size is kept.
            int saved_size = appPref.getInt(appPref.TEXTSIZE, -1);
            // Only the first holder created takes this branch, because defaultSize lives on the
            // adapter. For example, if that first title measures 42px, every later holder uses
            // 42px for preference 0 or for unknown values.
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
                    // Shrinks by 4px but leaves very small sizes as they are: 30px becomes 26px,
                    // while 10px is first raised to 14px and so stays 10px.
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
                    // Grows by 4px but leaves large sizes as they are: 30px becomes 34px, while
                    // 50px is first lowered to 46px and so stays 50px.
                    if (fontSize > 48.0f) {
                        fontSize -= 4.0f;
                    }

                    tv_row_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize + 4.0f);
                    if (mSubCategory == 1) {
                        tv_row_title.setTextColor(mMainActivity.getResources().getColor(R.color.white));
                    } else {
                        tv_row_title.setTextColor(mMainActivity.getResources().getColor(R.color.black));
                    }
                } else {
                    // Any other saved value falls back to the shared default size.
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
