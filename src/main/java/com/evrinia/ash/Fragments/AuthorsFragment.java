/*
 * Shows the current article's authors one at a time in a horizontal list inside an
 * ArticleActivity, with left and right arrows to step through them and a close button. The author
 * list is copied from ArticleLandingFragment when the activity is created, and count holds the
 * index of the author in view. Each arrow tap moves count, enables or greys out both arrows, and
 * smooth-scrolls the RecyclerView to that index. The nested AuthorAdapter binds each AuthorModel
 * to a row: it scales text from a stored preference, loads the photo with Ion, and opens a
 * full-size image fragment when the photo is tapped.
 */
package com.evrinia.ash.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.Models.AuthorModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;

import java.util.ArrayList;

public class AuthorsFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private RecyclerView rv_authors;
    private TextView tvClose;
    private TextView tvLeftArrow;
    private TextView tvRightArrow;
    private AuthorAdapter authorAdapter;
    private ArticleActivity articleActivity;
    private AppPreferences appPref;
    private RelativeLayout rlAuthors;
    private ArrayList<AuthorModel> authorModelArrayList;
    /**
     * Index of the author the arrows point at. It starts at 0 and is the position passed to
     * smoothScrollToPosition after every arrow tap.
     */
    private int count = 0;
    /**
     * Layout text sizes in pixels, captured from the first row holder built and shared by every
     * row. A value of 0 means they have not been captured yet.
     */
    private float default_tvAuthorName = 0;
    private float default_tvAuthorAffil = 0;



    public AuthorsFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_authors, container, false);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an ArticleActivity, because init and the click handlers call its
        // methods and its static views; any other host throws ClassCastException here.
        articleActivity = (ArticleActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here rather than in onCreateView because it looks up views in rootView and
        // uses articleActivity, which onAttach has set by now.
        init();
    }

    private void init() {
        appPref = AppPreferences.getAppPreferences(articleActivity);
        tvClose = rootView.findViewById(R.id.tv_AuthorsFragment_Close);
        tvLeftArrow = rootView.findViewById(R.id.tv_AuthorsFragment_LeftArrow);
        tvRightArrow = rootView.findViewById(R.id.tv_AuthorsFragment_RightArrow);
        rlAuthors = rootView.findViewById(R.id.rl__ArticleFragment_Authors);
        rv_authors = rootView.findViewById(R.id.rv_AuthorsFragment);
        tvClose.setTypeface(CommonFunction.getTypeFaceSolid(articleActivity));
        tvRightArrow.setTypeface(CommonFunction.getTypeFaceSolid(articleActivity));
        tvLeftArrow.setTypeface(CommonFunction.getTypeFaceSolid(articleActivity));
        tvClose.setOnClickListener(this);
        tvLeftArrow.setOnClickListener(this);
        tvRightArrow.setOnClickListener(this);

        // On tablets the side navigation menu is hidden while this fragment shows; the close
        // button makes it visible again.
        if (CommonFunction.isTablet(articleActivity))
            ArticleActivity.rv_SlideNavigatioMenu.setVisibility(View.GONE);

        // An empty stored brand color falls back to the article's own brand color. Otherwise the
        // stored value is parsed, with "#B62B30" as the getString default.
        if (appPref.getString(appPref.BRAND_COLOR, "").equalsIgnoreCase("")) {
            rlAuthors.setBackgroundColor(Color.parseColor(ArticleLandingFragment.articleModel.getBrandColor()));
        } else {
            rlAuthors.setBackgroundColor(Color.parseColor(appPref.getString(appPref.BRAND_COLOR, "#B62B30")));
        }

        rv_authors.setLayoutManager(new LinearLayoutManager(articleActivity, LinearLayoutManager.HORIZONTAL, false));

        // A new list is filled from the landing fragment's authors, so adding or removing items in
        // that list later does not change what this adapter shows.
        authorModelArrayList = new ArrayList<>();
        authorModelArrayList.addAll(ArticleLandingFragment.authorModelArrayList);
        setAdapter();
        // Navigation starts at index 0, so the left arrow always begins disabled and greyed.
        tvLeftArrow.setEnabled(false);
        tvLeftArrow.setTextColor(getResources().getColor((R.color.white_signup)));
        // With one author, count + 1 == 1 == size and the right arrow is greyed too. With three
        // authors, the second branch enables the right arrow and turns it black. With an empty
        // list neither branch runs, and the right arrow keeps its layout state.
        if (count + 1 == authorModelArrayList.size()) {
            tvRightArrow.setEnabled(false);
            tvRightArrow.setTextColor(getResources().getColor((R.color.white_signup)));
            tvLeftArrow.setEnabled(false);
            tvLeftArrow.setTextColor(getResources().getColor((R.color.white_signup)));
        } else if (count + 1 > 0 && count + 1 < authorModelArrayList.size()) {
            tvLeftArrow.setEnabled(false);
            tvLeftArrow.setTextColor(getResources().getColor((R.color.white_signup)));
            tvRightArrow.setEnabled(true);
            tvRightArrow.setTextColor(getResources().getColor((R.color.black)));
        }

        rv_authors.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

    }

    private void setAdapter() {
        // Each call builds a new adapter over authorModelArrayList, so every row holder is created
        // and bound again; onResume uses this to rebuild the rows.
        authorAdapter = new AuthorAdapter(getActivity());
        rv_authors.setAdapter(authorAdapter);
    }

    @Override
    public void onClick(View view) {
        // Closing restores the navigation menu on tablets, or the activity's arrow on phones,
        // before onBackPressed leaves this fragment.
        if (view == tvClose) {
            if (CommonFunction.isTablet(articleActivity))
                ArticleActivity.rv_SlideNavigatioMenu.setVisibility(View.VISIBLE);
            else
                ArticleActivity.tv_arrow.setVisibility(View.VISIBLE);
            articleActivity.onBackPressed();
        } else if (view == tvRightArrow) {
            // With three authors, count goes from 0 to 1 and both arrows turn active and black. A
            // second tap makes count 2, which equals size - 1, so the right arrow greys out.
            count = count + 1;
            if (count == authorModelArrayList.size() - 1) {
                tvRightArrow.setEnabled(false);
                tvRightArrow.setTextColor(getResources().getColor((R.color.white_signup)));
                tvLeftArrow.setEnabled(true);
                tvLeftArrow.setTextColor(getResources().getColor((R.color.black)));
            } else if (count > 0 && count < authorModelArrayList.size() - 1) {
                tvRightArrow.setEnabled(true);
                tvLeftArrow.setEnabled(true);
                tvRightArrow.setTextColor(getResources().getColor((R.color.black)));
                tvLeftArrow.setTextColor(getResources().getColor((R.color.black)));
            }

            // The horizontal list scrolls to the new index so the chosen author comes into view.
            rv_authors.smoothScrollToPosition(count);

        } else if (view == tvLeftArrow) {
            // Stepping back from index 1 gives 0, which greys out the left arrow and keeps the
            // right one active. From any higher index both arrows stay active.
            count = count - 1;
            if (count > 0) {
                tvLeftArrow.setEnabled(true);
                tvRightArrow.setEnabled(true);
                tvRightArrow.setTextColor(getResources().getColor((R.color.black)));
                tvLeftArrow.setTextColor(getResources().getColor((R.color.black)));
            } else if (count == 0) {
                tvLeftArrow.setEnabled(false);
                tvLeftArrow.setTextColor(getResources().getColor((R.color.white_signup)));
                tvRightArrow.setEnabled(true);
                tvRightArrow.setTextColor(getResources().getColor((R.color.black)));
            }
            rv_authors.smoothScrollToPosition(count);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When HomeFragment.boolInit is set, the rows are rebuilt with a new adapter, but only if
        // init has already created one and there are authors to show.
        if (HomeFragment.boolInit) {
            if (authorAdapter != null && authorModelArrayList.size() > 0)
                setAdapter();
        }
    }

    /**
     * Callback for a tapped row. The ViewHolder passes its bound item to it only when mListener
     * has been set.
     */
    public interface ItemListener {
        void onItemClick(AuthorModel item);

    }

    /**
     * An inner class, so it reads the fragment's authorModelArrayList, articleActivity, appPref
     * and shared text-size fields directly.
     */
    public class AuthorAdapter extends RecyclerView.Adapter<AuthorAdapter.ViewHolder> {

        Context mContext;
        protected ItemListener mListener;


        public AuthorAdapter(Context context) {
            mContext = context;
        }


        @Override
        public AuthorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View view = LayoutInflater.from(mContext).inflate(R.layout.row_author, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull AuthorAdapter.ViewHolder holder, final int position) {

            // position is final so that the photo's click listener below can read the same list
            // entry later.
            holder.setData(authorModelArrayList.get(position));
            // Tapping the photo hides the activity's ivFindAll view and adds a
            // DisplayExpandableFragment. The photo URL is passed to it under the key "isImage".
            holder.ivAuthorPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ArticleActivity.ivFindAll.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    bundle.putString("isImage", authorModelArrayList.get(position).getAuthor_Photo());

                    DisplayExpandableFragment displayExpandableFragment = new DisplayExpandableFragment();
                    displayExpandableFragment.setArguments(bundle);
                    articleActivity.addFragment(displayExpandableFragment);
                }
            });
        }

        @Override
        public int getItemCount() {
            return authorModelArrayList.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView tvAuthorName, tvAuthorAffil;
            public ImageView ivAuthorPic;
            AuthorModel item;
            public RelativeLayout relativeLayout;

            /**
             * Taps on the whole row go to this holder's onClick. The photo gets its own listener
             * in onBindViewHolder.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                tvAuthorName = itemView.findViewById(R.id.tv_AuthorName);
                tvAuthorAffil = itemView.findViewById(R.id.tv_AuthorAffil);


                ivAuthorPic = itemView.findViewById(R.id.iv_authorPic);
                relativeLayout = itemView.findViewById(R.id.relativeLayout);



                // The size preference is read once, when the holder is created. Holders that
                // already exist keep their sizes until a new adapter creates new ones.
                int textSize = AppPreferences.getAppPreferences(mContext).getInt(appPref.TEXTSIZE, -1);
                // Only the first holder records the defaults, before any scaling is applied, so
                // that mode 0 can later restore the layout sizes.
                if (default_tvAuthorName == 0) {
                    default_tvAuthorName = tvAuthorName.getTextSize();
                    default_tvAuthorAffil = tvAuthorAffil.getTextSize();
                }

                // 0 = default, 1 = small, 2 = large, other = layout size
                if (textSize != -1) {
                    // getTextSize returns pixels, while setTextSize(float) takes sp. Each branch
                    // divides the pixel size by the scaled density before setting it. With a 48px
                    // default at density 3, default (0) gives 16.
                    float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
                    float tvAuthorNameSize = tvAuthorName.getTextSize();
                    float tvAuthorAffilSize = tvAuthorAffil.getTextSize();
                    if (textSize == 0) {
                        tvAuthorName.setTextSize(default_tvAuthorName / scale);
                        tvAuthorAffil.setTextSize(default_tvAuthorAffil / scale);
                    } else if (textSize == 1) {
                        // A name below 12px is raised by 4 first. A 48px name at density 3 gives
                        // 48/3 - 4 = 12.
                        tvAuthorNameSize = tvAuthorNameSize < 12 ? (tvAuthorNameSize + 4) : tvAuthorNameSize;
                        tvAuthorName.setTextSize((tvAuthorNameSize / scale) - 4);
                        tvAuthorAffil.setTextSize((tvAuthorAffilSize / scale) - 4);
                    } else if (textSize == 2) {
                        // A name above 48px is reset to the default first. A 48px name at density
                        // 3 gives 48/3 + 4 = 20.
                        tvAuthorNameSize = tvAuthorNameSize > 48 ? (default_tvAuthorName) : tvAuthorNameSize;
                        tvAuthorName.setTextSize((tvAuthorNameSize / scale) + 4);
                        tvAuthorAffil.setTextSize((tvAuthorAffilSize / scale) + 4);
                    } else {
                        tvAuthorName.setTextSize(tvAuthorNameSize / scale);
                        tvAuthorAffil.setTextSize(tvAuthorAffilSize / scale);
                    }
                }


            }

            /**
             * Binding stores the item for onClick and rebuilds both text views from the model's
             * lists.
             */
            public void setData(AuthorModel item) {
                this.item = item;

                String strDegree = "";
                // Degrees are joined with no separator, so "MD" and "PhD" become "MDPhD", and the
                // result is appended to the name after ", ". A name with no degrees is trimmed
                // instead.
                for (int i = 0; i < item.getAuthorDegreeList().size(); i++) {
                    strDegree += item.getAuthorDegreeList().get(i);
                }
                if (item.getAuthorDegreeList().size() > 0)
                    tvAuthorName.setText(item.getAuthor_name() + ", " + strDegree);
                else
                    tvAuthorName.setText(item.getAuthor_name().trim());

                String strAffil = "";
                // Affiliations are concatenated the same way. An empty list leaves the text empty.
                for (int i = 0; i < item.getAuthorAffilList().size(); i++) {
                    strAffil += item.getAuthorAffilList().get(i);
                }
                tvAuthorAffil.setText(strAffil);


                // Ion shows the dark grey placeholder while loading and the same drawable if the
                // load fails. The callback only logs the exception.
                Ion.with(ivAuthorPic)
                        .placeholder(R.drawable.author_profile_darkgrey)
                        .error(R.drawable.author_profile_darkgrey)
                        .load(item.getAuthor_Photo())
                        .setCallback(new FutureCallback<ImageView>() {
                            @Override
                            public void onCompleted(Exception e, ImageView result) {
                                if (e != null) {
                                    e.printStackTrace();
                                }
                            }
                        });


            }


            @Override
            public void onClick(View v) {
                // A row tap does nothing unless mListener is set. If it is, the item is reported
                // and a toast is shown.
                if (mListener != null) {
                    mListener.onItemClick(item);
                    CommonFunction.showToast(mContext,"Clicked");
                }

            }
        }
    }
}
