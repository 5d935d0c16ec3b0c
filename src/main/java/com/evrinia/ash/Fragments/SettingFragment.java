/*
 * Shows a settings screen as a tabbed pager under a toolbar styled from the stored publication
 * name and brand colour. onAttach picks ArticleActivity or MainActivity as host from the
 * "articleActivity" argument. onActivityCreated finds the toolbar and runs initViews, which reads
 * the publication, publication id and brand colour from AppPreferences, registers a single
 * "Display" page and binds the tab layout. The adapter's getItem creates child fragments on demand
 * and passes those stored values down as arguments. The back icon returns through whichever host
 * was recorded.
 */
package com.evrinia.ash.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private Context context;
    /**
     * Public and static, replaced by each initViews, so it points to the pager of the latest
     * instance.
     */
    public static ViewPager viewPager;
    private ProgressDialog dialog;
    private MainActivity mainActivity;
    private ArticleActivity articleActivity;
    private AppPreferences appPref;
    private TabLayout tabLayout;
    private TabAdapter adapter;
    private Toolbar browseToolbar;
    private TextView tv_ToolBar_Back_Icon,tv_ToolBar_Title,tv_ToolBar_publication;
    /**
     * These strings start empty and are filled in initViews. current_issue_id is never assigned in
     * this class, so children always receive an empty issue id.
     */
    private String publication = "";
    private String brand_color = "";
    private String current_issue_id = "";
    private String journalId = "";
    private ImageView ash_logo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        return rootView;
    }

    /**
     * A true "articleActivity" argument makes the host ArticleActivity; anything else, including
     * no bundle, makes it MainActivity, and the cast fails if the real host differs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = this.getArguments();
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

    /**
     * The toolbar is looked up first because initViews colours it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        browseToolbar=(Toolbar)rootView.findViewById(R.id.include_SettingFragment_toolbar);
        initViews();
    }

    private void initViews() {
        appPref = AppPreferences.getAppPreferences(context);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        publication = appPref.getString(appPref.CURRENT_PUBLICATION, "");
        journalId = appPref.getString(appPref.PUBLICATION_ID, "");
        brand_color = appPref.getString(appPref.BRAND_COLOR, "");

        getArguments();

        adapter = new TabAdapter(getChildFragmentManager());
        tv_ToolBar_Title=(TextView)rootView.findViewById(R.id.tv_ToolBar_Title);
        tv_ToolBar_publication=(TextView)rootView.findViewById(R.id.tv_ToolBar_publication);
        tv_ToolBar_Back_Icon=(TextView)rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        tv_ToolBar_Back_Icon.setTypeface(CommonFunction.getTypeFace(context));
        tv_ToolBar_Back_Icon.setOnClickListener(this);

        // Only one page is registered, so getCount returns 1 and the single tab is labelled
        // "Display".
        adapter.addFragment(new DisplaySettingFragment(), "Display");

        // Toolbar styling is gated on a stored publication name, but the background comes from
        // brand_color. Whenever a publication is stored, brand_color must hold a string
        // Color.parseColor accepts, or it throws.
        if (publication!=null && !publication.equalsIgnoreCase("")){
            browseToolbar.setBackgroundColor(Color.parseColor(brand_color));
            tv_ToolBar_Title.setTextColor(getResources().getColor(R.color.white));
            tv_ToolBar_Back_Icon.setTextColor(getResources().getColor(R.color.white));
            tv_ToolBar_publication.setText(publication);
            tv_ToolBar_publication.setTextColor(getResources().getColor(R.color.white));
            tv_ToolBar_publication.setTypeface(CommonFunction.getTypeFaceRobotoItalic(context));
        }
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Unselected tabs use the blood colour. The selected tab uses the brand colour when set;
        // otherwise it stays blood too and no indicator colour is set.
        if (brand_color!=null && !brand_color.equalsIgnoreCase(""))
        {
            tabLayout.setTabTextColors(getResources().getColor(R.color.blood), Color.parseColor(brand_color));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(brand_color));
        }else
        {
            tabLayout.setTabTextColors(getResources().getColor(R.color.blood), getResources().getColor(R.color.blood));
        }
        viewPager.setCurrentItem(0);
        // Keeps every other page alive: count minus one when there are several pages, else 1.
        // Example: one page gives 1, three pages give 2.
        int OffsetLimit = 0;
        if (adapter.getCount() > 1)
            OffsetLimit = adapter.getCount() - 1;
        else
            OffsetLimit = 1;
        viewPager.setOffscreenPageLimit(OffsetLimit);
    }


    /**
     * Back navigation uses the host recorded in onAttach, chosen by the same "articleActivity"
     * rule.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_ToolBar_Back_Icon:
                Bundle args = getArguments();
                if (args != null) {
                    if (args.containsKey("articleActivity") && args.getBoolean("articleActivity")) {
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
     * Unlike the saved-items adapter, this one owns its fragment and title lists, and their size
     * alone sets the page count.
     */
    public class TabAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 gets a DisplaySettingFragment with an empty bundle. Position 1 gets a
         * MoreFragment carrying journalId, publication, issue id, brand colour and, when set, the
         * articleActivity flag. Position 2 gets a FirstEditionFragment for journal id "1" or "4",
         * otherwise a MoreFragment with the same arguments. Any other position returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle args = getArguments();
            Bundle bundle = null;

            switch (position) {

                case 0:
                    DisplaySettingFragment displaySettingFragment = new DisplaySettingFragment();
                    bundle = new Bundle();
                    displaySettingFragment.setArguments(bundle);
                    return displaySettingFragment;
                case 1:
                    Bundle bundle1 = new Bundle();
                    MoreFragment moreTabFragment = new MoreFragment();
                    if (args != null) {
                        if (args.containsKey("articleActivity") && args.getBoolean("articleActivity")) {
                            bundle1.putBoolean("articleActivity", true);
                        }
                    }
                    bundle1.putString("journalId", journalId);
                    bundle1.putString("publication", publication);
                    bundle1.putString("current_Issue_Id", current_issue_id);
                    bundle1.putString("brand_color", brand_color);
                    moreTabFragment.setArguments(bundle1);
                    return moreTabFragment;

                    case 2:

                        // A null journalId skips the id checks and falls through to a
                        // MoreFragment, so equalsIgnoreCase is never called on null.
                        if (journalId!=null){
                            if (journalId.equalsIgnoreCase("1") || journalId.equals("4")){
                                Bundle bundle3 = new Bundle();
                                FirstEditionFragment firstEditionFragment = new FirstEditionFragment();
                                if (args != null) {
                                    if (args.containsKey("articleActivity") && args.getBoolean("articleActivity")) {
                                        bundle3.putBoolean("articleActivity", true);
                                    }
                                }
                                bundle3.putString("journalId", journalId);
                                bundle3.putString("publication", publication);
                                bundle3.putString("current_Issue_Id", current_issue_id);
                                bundle3.putString("brand_color", brand_color);
                                firstEditionFragment.setArguments(bundle3);
                                return firstEditionFragment;
                            }else {
                                Bundle bundle2 = new Bundle();
                                MoreFragment moreFragment = new MoreFragment();
                                if (args != null) {
                                    if (args.containsKey("articleActivity") && args.getBoolean("articleActivity")) {
                                        bundle2.putBoolean("articleActivity", true);
                                    }
                                }
                                bundle2.putString("journalId", journalId);
                                bundle2.putString("publication", publication);
                                bundle2.putString("current_Issue_Id", current_issue_id);
                                bundle2.putString("brand_color", brand_color);
                                moreFragment.setArguments(bundle2);
                                return moreFragment;
                            }
                        }else {
                            Bundle bundle4 = new Bundle();
                            MoreFragment moreFragment = new MoreFragment();
                            if (args != null) {
                                if (args.containsKey("articleActivity") && args.getBoolean("articleActivity")) {
                                    bundle4.putBoolean("articleActivity", true);
                                }
                            }
                            bundle4.putString("journalId", journalId);
                            bundle4.putString("publication", publication);
                            bundle4.putString("current_Issue_Id", current_issue_id);
                            bundle4.putString("brand_color", brand_color);
                            moreFragment.setArguments(bundle4);
                            return moreFragment;
                        }



                default:
                    return null;
            }
        }

        /**
         * Registers a page title and grows the count; the fragment stored here is never what
         * getItem returns.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Throws IndexOutOfBoundsException for a position that has no registered title.
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
