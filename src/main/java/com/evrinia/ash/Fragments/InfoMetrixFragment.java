/*
 * Shows an article's citation, its submission, acceptance and publication history, and its DOI,
 * read from the static article model held by ArticleLandingFragment, and hides each label and
 * value pair whose data is missing. onAttach stores the host ArticleActivity and onCreateView
 * inflates the layout into rootView. init then binds the views, fills the text and applies the
 * stored text-size preference; it runs from onActivityCreated and again from every onResume. While
 * the panel is shown it hides the activity's static slide menu and, on phones, its arrow, and the
 * close view shows them again before handing control to the activity's back handling.
 */
package com.evrinia.ash.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;

/**
 * Listens for clicks itself so that the close view can use this fragment as its listener.
 */
public class InfoMetrixFragment extends Fragment implements View.OnClickListener
{
    /**
     * Kept from onCreateView because init looks up every child view through it, which only works
     * after the layout has been inflated.
     */
    private View rootView;
    private TextView tvClose;
    /**
     * Set in onAttach and used as the Context for preferences, the typeface and the tablet check,
     * and as the target of onBackPressed.
     */
    private ArticleActivity articleActivity;


    /**
     * Each label and value pair is shown or hidden together, and all six views are resized
     * together.
     */
    private TextView tv_InfoMetrixFragment_CitationLabel,tvCitation,tv_InfoMetrixFragment_HistoryLabel,tvHistory,tv_InfoMetrixFragment_DOILabel,tvDOI;

    /**
     * Holds the stored TEXTSIZE choice read in init.
     */
    private AppPreferences appPref;

    // Default text sizes of the views, captured once and used to reset or clamp the text size
    private float default_tv_InfoMetrixFragment_CitationLabelSize=0,default_tv_InfoMetrixFragment_HistoryLabelSize=0,default_tv_InfoMetrixFragment_DOILabelSize=0,default_tvHistory,default_tvCitationSize,default_tvDOI;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_infometrix, container, false);

        return rootView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        articleActivity = (ArticleActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView so that both rootView and articleActivity are set
        // before init uses them.
        init();
    }

    /**
     * Initializing variables
     */
    private void init()
    {
        appPref= AppPreferences.getAppPreferences(articleActivity);

        tvClose = (TextView) rootView.findViewById(R.id.tv_InfoMetrixFragment_Close);
        tv_InfoMetrixFragment_CitationLabel = (TextView) rootView.findViewById(R.id.tv_InfoMetrixFragment_CitationLabel);
        tvCitation = (TextView) rootView.findViewById(R.id.tv_InfoMetrixFragment_Citation);


        tv_InfoMetrixFragment_HistoryLabel = (TextView) rootView.findViewById(R.id.tv_InfoMetrixFragment_HistoryLabel);
        tvHistory = (TextView) rootView.findViewById(R.id.tv_InfoMetrixFragment_History);


        tv_InfoMetrixFragment_DOILabel = (TextView) rootView.findViewById(R.id.tv_InfoMetrixFragment_DOILabel);
        tvDOI = (TextView) rootView.findViewById(R.id.tv_InfoMetrixFragment_DOI);

        // Only the close view gets the solid typeface.
        tvClose.setTypeface(CommonFunction.getTypeFaceSolid(articleActivity));

        // The menu and arrow are static fields on ArticleActivity, so this reaches the activity's
        // widgets directly; onClick restores them under the same tablet condition.
        ArticleActivity.rv_SlideNavigatioMenu.setVisibility(View.GONE);
        if (!CommonFunction.isTablet(articleActivity))
        {
            ArticleActivity.tv_arrow.setVisibility(View.GONE);
        }

        //setting listener
        tvClose.setOnClickListener(this);

        // ArticleLandingFragment.articleModel must already be set, because a null model throws
        // NullPointerException here.
        String citation= ArticleLandingFragment.articleModel.getCitation();
        // INVISIBLE rather than GONE keeps the empty rows' space, so the other sections stay in
        // place.
        if(citation!=null && !citation.equalsIgnoreCase(""))
        {
            tvCitation.setText(ArticleLandingFragment.articleModel.getCitation());
        }
        else
        {
            tv_InfoMetrixFragment_CitationLabel.setVisibility(View.INVISIBLE);
            tvCitation.setVisibility(View.INVISIBLE);
        }

        // A line is added only for each date whose converted form is non-empty. For example, with
        // the submitted and published dates present and the accepted date empty, the text becomes
        // "Submitted <date>\nPublished online <date>"; the last entry has no trailing newline.
        String history="";
        if(!CommonFunction.changeDateFormat(ArticleLandingFragment.articleModel.getSubmitted_date()).isEmpty())
        {
            history+="Submitted "+ CommonFunction.changeDateFormat(ArticleLandingFragment.articleModel.getSubmitted_date())+"\n";

        }
        if(!CommonFunction.changeDateFormat(ArticleLandingFragment.articleModel.getAccepted_date()).isEmpty())
        {
            history+="Accepted "+ CommonFunction.changeDateFormat(ArticleLandingFragment.articleModel.getAccepted_date())+"\n";
        }
        if(!CommonFunction.changeDateFormat(ArticleLandingFragment.articleModel.getPublished_date()).isEmpty())
        {
            history+="Published online "+ CommonFunction.changeDateFormat(ArticleLandingFragment.articleModel.getPublished_date());
        }
        // history is empty only when all three date conversions return empty strings.
        if(history!=null && !history.equalsIgnoreCase(""))
        {
            tvHistory.setText(history);
        }
        else
        {
            tv_InfoMetrixFragment_HistoryLabel.setVisibility(View.INVISIBLE);
            tvHistory.setVisibility(View.INVISIBLE);
        }


        // A null or empty DOI hides both the DOI label and its value.
        if((ArticleLandingFragment.articleModel.getDOI()!=null && !ArticleLandingFragment.articleModel.getDOI().isEmpty()))
        {
            String DOI=ArticleLandingFragment.articleModel.getDOI();
            tvDOI.setText(DOI);
        }
        else
        {
            tv_InfoMetrixFragment_DOILabel.setVisibility(View.INVISIBLE);
            tvDOI.setVisibility(View.INVISIBLE);
        }


        // -1 is returned when no size has been stored, and in that case none of the setTextSize
        // calls below run.
        int textSize=appPref.getInt(appPref.TEXTSIZE, -1);
        // These are local, so every init run starts again from the defaults instead of from sizes
        // applied on an earlier run.
        float current_tv_InfoMetrixFragment_CitationLabelSize=0;
        float current_tv_InfoMetrixFragment_HistoryLabelSize=0;
        float current_tv_InfoMetrixFragment_DOILabelSize=0;
        float current_tvCitationSize=0,current_tvHistorySize=0,current_tvDOISize=0;

        if(default_tv_InfoMetrixFragment_CitationLabelSize==0) // default sizes are captured only once
        {
            // getTextSize returns pixels, which is why every setTextSize call below passes
            // COMPLEX_UNIT_PX.
            default_tv_InfoMetrixFragment_CitationLabelSize=tv_InfoMetrixFragment_CitationLabel.getTextSize();
            default_tv_InfoMetrixFragment_DOILabelSize=tv_InfoMetrixFragment_DOILabel.getTextSize();
            default_tv_InfoMetrixFragment_HistoryLabelSize=tv_InfoMetrixFragment_HistoryLabel.getTextSize();

            default_tvHistory= tvHistory.getTextSize();
            default_tvCitationSize=tvCitation.getTextSize();
            default_tvDOI=tvDOI.getTextSize();
        }
        // 0 resets to default, 1 decreases and 2 increases the text size by 4px
        if(textSize!=-1)
        {
            // Every branch below starts from the captured defaults.
            current_tv_InfoMetrixFragment_CitationLabelSize=default_tv_InfoMetrixFragment_CitationLabelSize;
            current_tv_InfoMetrixFragment_DOILabelSize=default_tv_InfoMetrixFragment_DOILabelSize;
            current_tv_InfoMetrixFragment_HistoryLabelSize=default_tv_InfoMetrixFragment_HistoryLabelSize;

            current_tvHistorySize= default_tvHistory;
            current_tvCitationSize=default_tvCitationSize;
            current_tvDOISize=default_tvDOI;

            if(textSize==0)
            {
                tv_InfoMetrixFragment_CitationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_InfoMetrixFragment_CitationLabelSize);
                tv_InfoMetrixFragment_DOILabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_InfoMetrixFragment_DOILabelSize);
                tv_InfoMetrixFragment_HistoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_InfoMetrixFragment_HistoryLabelSize);

                tvHistory.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tvHistory);
                tvDOI.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tvDOI);
                tvCitation.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tvCitationSize);


            }
            else if(textSize==1)
            {


                // Only the citation label's size is tested, and the result applies to all six
                // views. With a 40px default the views get 36px; with a 10px default the +4 here
                // and the -4 below cancel, so they stay at 10px.
                if(current_tv_InfoMetrixFragment_CitationLabelSize<(12))  // lower limit: keep the size from shrinking further
                {
                    current_tv_InfoMetrixFragment_CitationLabelSize=current_tv_InfoMetrixFragment_CitationLabelSize+4;
                    current_tv_InfoMetrixFragment_DOILabelSize=current_tv_InfoMetrixFragment_DOILabelSize+4;
                    current_tv_InfoMetrixFragment_HistoryLabelSize=current_tv_InfoMetrixFragment_HistoryLabelSize+4;

                    current_tvHistorySize=current_tvHistorySize+4;
                    current_tvDOISize=current_tvDOISize+4;
                    current_tvCitationSize=current_tvCitationSize+4;
                }
                // Each view gets its current size minus 4px, using the value that the check above
                // may have raised.
                tv_InfoMetrixFragment_CitationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, current_tv_InfoMetrixFragment_CitationLabelSize-4);
                tv_InfoMetrixFragment_DOILabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, current_tv_InfoMetrixFragment_DOILabelSize-4);
                tv_InfoMetrixFragment_HistoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, current_tv_InfoMetrixFragment_HistoryLabelSize-4);

                tvHistory.setTextSize(TypedValue.COMPLEX_UNIT_PX, current_tvHistorySize-4);
                tvDOI.setTextSize(TypedValue.COMPLEX_UNIT_PX, current_tvDOISize-4);
                tvCitation.setTextSize(TypedValue.COMPLEX_UNIT_PX, current_tvCitationSize-4);


            }
            else if(textSize==2)
            {
                // As in the decrease branch, only the citation label's size decides this for all
                // six views.
                if(current_tv_InfoMetrixFragment_CitationLabelSize>(48)) // upper limit: start again from the default sizes
                {
                    current_tv_InfoMetrixFragment_CitationLabelSize=default_tv_InfoMetrixFragment_CitationLabelSize;
                    current_tv_InfoMetrixFragment_DOILabelSize=default_tv_InfoMetrixFragment_DOILabelSize;
                    current_tv_InfoMetrixFragment_HistoryLabelSize=default_tv_InfoMetrixFragment_HistoryLabelSize;

                    current_tvHistorySize=default_tvHistory;
                    current_tvDOISize=default_tvDOI;
                    current_tvCitationSize=default_tvCitationSize;
                }
                // Each view gets 4px more than its current size; for example, a 40px default
                // becomes 44px.
                tv_InfoMetrixFragment_CitationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, current_tv_InfoMetrixFragment_CitationLabelSize+4);
                tv_InfoMetrixFragment_DOILabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, current_tv_InfoMetrixFragment_DOILabelSize+4);
                tv_InfoMetrixFragment_HistoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, current_tv_InfoMetrixFragment_HistoryLabelSize+4);

                tvHistory.setTextSize(TypedValue.COMPLEX_UNIT_PX, current_tvHistorySize+4);
                tvDOI.setTextSize(TypedValue.COMPLEX_UNIT_PX, current_tvDOISize+4);
                tvCitation.setTextSize(TypedValue.COMPLEX_UNIT_PX, current_tvCitationSize+4);
            }
            else
            {
                // Any stored value other than -1, 0, 1 or 2 also falls back to the default sizes.
                tv_InfoMetrixFragment_CitationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_InfoMetrixFragment_CitationLabelSize);
                tv_InfoMetrixFragment_DOILabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_InfoMetrixFragment_DOILabelSize);
                tv_InfoMetrixFragment_HistoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tv_InfoMetrixFragment_HistoryLabelSize);

                tvHistory.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tvHistory);
                tvDOI.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tvDOI);
                tvCitation.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_tvCitationSize);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // The close view is the only view that uses this listener, so other clicks are ignored.
        if(v==tvClose)
        {
            ArticleActivity.rv_SlideNavigatioMenu.setVisibility(View.VISIBLE);
            if (!CommonFunction.isTablet(articleActivity))
            {
                ArticleActivity.tv_arrow.setVisibility(View.VISIBLE);
            }
            // Closing is left to the activity's back handling after the menu and arrow are made
            // visible again.
            articleActivity.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        // Calls the superclass first, as Fragment lifecycle methods require, before rebinding and
        // resizing through init.
        super.onResume();
        // init() also runs from onActivityCreated, so it runs twice on first display and again on
        // every resume. Each run computes the sizes from the defaults, so repeated runs give the
        // same sizes.
        init();
    }
}
