/*
 * Lets the user move a sample text size one step down or up from its layout default, or reset it,
 * and saves the choice as a mode under TEXTSIZE in AppPreferences. onAttach keeps the host
 * MainActivity and onCreateView inflates the layout. onActivityCreated then calls initViews, which
 * measures the sample's default pixel size, reapplies any saved mode and wires the click listener.
 * onClick reads the current mode from the enabled state of the icons: a disabled minus means
 * smaller and a disabled plus means larger, so only one 4px step either way can be reached. Each
 * change also sets HomeFragment.boolInit.
 */
package com.evrinia.ash.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinia.ash.MainActivity;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;

public class DisplaySettingFragment extends Fragment implements View.OnClickListener {
    private TextView tv_ToolBar_Back_Icon;
    private Toolbar browseToolbar;
    private View rootView;
    private TextView tv_Reset;
    private ImageView iv_plus,iv_minus;
    private MainActivity mainActivity;
    private TextView tv_textSize;
    private AppPreferences appPref;
    /**
     * size is filled in initViews with the sample's measured pixel size, and clicks never change
     * it, so each step is worked out from that measured size.
     */
    private int size=10,resetSize=16;
    private String publication = "";
    private String brand_color = "";
    private String current_issue_id = "";
    private String journalId="";
    private float previousSize=0;

    TextView pTextView;
    Context mContext;

    public DisplaySettingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView= inflater.inflate(R.layout.fragment_display_setting, container, false);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mainActivity=((MainActivity)context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so rootView is already inflated when views are looked up.
        browseToolbar=(Toolbar) rootView.findViewById(R.id.include_SettingFragment_toolbar);

        initViews();

    }


    /**
     * This is measured once per fragment instance. It is only filled while still 0, so a later
     * initViews on a recreated view keeps the first measured size as the default.
     */
    private float defaultSize = 0;
    private void initViews() {
        appPref = AppPreferences.getAppPreferences(mainActivity);
        publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
        journalId=appPref.getString(appPref.PUBLICATION_ID,"");
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");

        // pTextView and tv_textSize both resolve R.id.tv_textSize, so they refer to the same view.
        pTextView = (TextView)  rootView.findViewById(R.id.tv_textSize);

        iv_plus =(ImageView) rootView.findViewById(R.id.iv_plus);
        iv_minus =(ImageView) rootView.findViewById(R.id.iv_minus);
        tv_textSize =(TextView) rootView.findViewById(R.id.tv_textSize);
        tv_Reset =(TextView) rootView.findViewById(R.id.tv_Reset);

        // Truncates the pixel size to an int, e.g. 42.7px becomes 42.
        size=(int)pTextView.getTextSize();

        // Stored text size mode: 0 = default, 1 = smaller, 2 = larger, -1 = never set
        int textSize = AppPreferences.getAppPreferences(mainActivity).getInt(appPref.TEXTSIZE, -1);

        if (defaultSize == 0)
            defaultSize = tv_textSize.getTextSize();

        if (textSize != -1) {
            CommonFunction.isTablet(mainActivity);

            // This local copy shadows the field, so the -4 and +4 adjustments below leave the
            // stored default unchanged.
            float defaultSize = this.defaultSize;
            float currentSize = tv_textSize.getTextSize();

            if (textSize == 0) {
                tv_textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
            }
            else if (textSize == 1) {
                // Mode 1 restores the smaller step: 4px below the current size, or below the
                // default when the current size is under 12px, e.g. 40px becomes 36px. Minus is
                // disabled so that onClick reads the state as smaller.
                if (currentSize < 12) {
                    defaultSize -= 4;

                    iv_minus.setAlpha(0.1f);
                    iv_minus.setEnabled(false);

                    tv_textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);

                } else {

                    currentSize -= 4;

                    iv_minus.setAlpha(0.1f);
                    iv_minus.setEnabled(false);

                    tv_textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
                }
            }
            else if (textSize == 2) {
                // Mode 2 mirrors mode 1: 4px above the current size, or above the default when the
                // current size is over 48px, e.g. 40px becomes 44px, and plus is disabled.
                if (currentSize > 48) {

                    defaultSize += 4;

                    iv_plus.setAlpha(0.1f);
                    iv_plus.setEnabled(false);

                    tv_textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);

                } else {

                    currentSize += 4;

                    iv_plus.setAlpha(0.1f);
                    iv_plus.setEnabled(false);

                    tv_textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
                }
            } else {
                // Any other stored value falls back to the default size.
                tv_textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
            }
        }

        iv_plus.setOnClickListener(this);
        iv_minus.setOnClickListener(this);
        tv_Reset.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Divisor for the reset label size: 3 on phones, 2 on tablets. A 48px default gives 16 on
        // a phone and 24 on a tablet. The one-argument setTextSize reads this value as scaled
        // pixels.
        int resetTextSize = 3;
        if (CommonFunction.isTablet(mainActivity)) {
            resetTextSize=2;
        }

        switch (v.getId()) {
            case R.id.tv_ToolBar_Back_Icon:
                mainActivity.onBackPressed();
                break;

            case R.id.iv_minus:
                // This returns with no change only when size is exactly 12.
                if (size == 12 && size != 14 && size != 16 && size != 18 && size != 20) {
                    break;
                }

                previousSize = size;

                HomeFragment.boolInit = true;

                AppPreferences.getAppPreferences(mainActivity).putInt(appPref.TEXTSIZE, 1);

                // A disabled plus means the sample is currently larger, so minus returns it to the
                // default. The stored mode becomes 0, replacing the 1 written just above.
                if (!iv_plus.isEnabled()) {

                    // Text was enlarged: step back to the default size
                    iv_plus.setEnabled(true);
                    iv_plus.setAlpha(1.0f);

                    iv_minus.setEnabled(true);
                    iv_minus.setAlpha(1.0f);

                    AppPreferences.getAppPreferences(mainActivity).putInt(appPref.TEXTSIZE, 0);

                    tv_Reset.setTextSize(this.defaultSize / resetTextSize);
                    tv_textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.defaultSize);
                }
                else {

                    // Otherwise the sample moves to the smaller step, which is size minus 4, e.g.
                    // 42 becomes 38px. Minus is disabled to block a second step.
                    iv_plus.setEnabled(true);
                    iv_minus.setEnabled(false);

                    iv_plus.setAlpha(1.0f);
                    iv_minus.setAlpha(0.1f);

                    float newSize = size;
                    newSize -= 4;

                    tv_Reset.setTextSize(this.defaultSize / resetTextSize);
                    tv_textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
                }
                break;

            case R.id.iv_plus:
                if (size <= 12 && size != 14 && size != 16 && size != 18 && size < 20 && size > 32) {
                    break;
                }

                previousSize = size;

                HomeFragment.boolInit = true;

                AppPreferences.getAppPreferences(mainActivity).putInt(appPref.TEXTSIZE, 2);

                // A disabled minus means the sample is currently smaller, so plus returns it to
                // the default and stores mode 0.
                if (!iv_minus.isEnabled()) {

                    // Text was reduced: step back to the default size
                    iv_minus.setEnabled(true);
                    iv_minus.setAlpha(1.0f);

                    iv_plus.setEnabled(true);
                    iv_plus.setAlpha(1.0f);

                    tv_Reset.setTextSize(this.defaultSize / resetTextSize);

                    AppPreferences.getAppPreferences(mainActivity).putInt(appPref.TEXTSIZE, 0);

                    tv_textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.defaultSize);
                }
                else {

                    // Otherwise the sample moves to the larger step, which is size plus 4, e.g. 42
                    // becomes 46px. Plus is disabled to block a second step.
                    iv_minus.setEnabled(true);
                    iv_plus.setEnabled(false);

                    iv_minus.setAlpha(1.0f);
                    iv_plus.setAlpha(0.1f);

                    float newSize = size;
                    newSize += 4;

                    tv_Reset.setTextSize(this.defaultSize / resetTextSize);
                    tv_textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
                }
                break;

            case R.id.tv_Reset:

                iv_plus.setEnabled(true);
                iv_minus.setEnabled(true);

                iv_plus.setAlpha(1.0f);
                iv_minus.setAlpha(1.0f);

                HomeFragment.boolInit = true;

                AppPreferences.getAppPreferences(mainActivity).putInt(appPref.TEXTSIZE, 0);

                // The int cast makes this integer division. A 50px default on a phone gives 16
                // here, not the 16.67 set by the plus and minus branches.
                tv_Reset.setTextSize((int)defaultSize / resetTextSize);
                tv_textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                break;
        }
    }
}
