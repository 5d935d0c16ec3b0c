/*
 * Hosts one fragment container and a bottom navigation bar, and turns tab taps, launch intent
 * extras and notification JSON payloads into fragment transactions on R.id.frame_MainActivity.
 * addFragment stacks a fragment by pushing a back-stack entry and appending it to listBackStack.
 * displayView resets navigation by popping everything and replacing the container; both methods
 * keep currentFragment pointing at the top. onBackPressed pops one entry, shrinks listBackStack,
 * checks the tab that matches the new top, and clears the stored publication when it lands on
 * HomeFragment. The publication stored in AppPreferences drives both setupTabIcons and the Issue
 * tab's choice between IssueFragments and LatestFragment, while static flags on several fragment
 * classes are shared state that this activity sets and clears.
 */
package com.evrinia.ash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.Fragments.BrowseLevel2Fragment;
import com.evrinia.ash.Fragments.BrowseLevel2TabletFragment;
import com.evrinia.ash.Fragments.FilterFragment;
import com.evrinia.ash.Fragments.HomeFragment;
import com.evrinia.ash.Fragments.IssueFragments;
import com.evrinia.ash.Fragments.LatestFragment;
import com.evrinia.ash.Fragments.MoreFragment;
import com.evrinia.ash.Fragments.MultimediaAllTabFragment;
import com.evrinia.ash.Fragments.SavedArticleandIssuedFragment;
import com.evrinia.ash.Fragments.SavedparentTab;
import com.evrinia.ash.Fragments.SearchFragment;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * listBackStack and currentFragment are updated together by addFragment, displayView and
 * onBackPressed; changing one without the other makes back navigation restore and highlight the
 * wrong screen.
 */
public class MainActivity extends AppCompatActivity {

    public static final String TAG = "ASH Application";
    public BottomNavigationView bottomNavigationView;
    /**
     * Time in milliseconds of the last back press on Home with an empty back stack; it starts at
     * 0, so the first such press always shows the toast.
     */
    private long back_pressed;
    private TextView tvTab4;
    public FragmentManager fragmentManager;
    /**
     * Fragment treated as on screen: addFragment compares its exact class with each request,
     * onBackPressed resets it from listBackStack, and the back-stack listener calls onResume on
     * it.
     */
    private Fragment currentFragment;
    private AppPreferences appPref;
    /**
     * Fragments added through this activity, in push order; the element before the last becomes
     * current when onBackPressed pops, and displayView cuts the list down to a single root.
     */
    public ArrayList<Fragment> listBackStack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Created before any navigation call, since displayView and addFragment both append to it.
        listBackStack = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();

        // Holds the current publication name, its id, brand color and issue id, which are read and
        // rewritten throughout the class.
        appPref = AppPreferences.getAppPreferences(this);

        //Lock phones to portrait orientation
        if(!CommonFunction.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigationView);
        //Disable effect of image color
        bottomNavigationView.setItemIconTintList(null);
        // Taps go to itemSelectedListener, a field initializer that has already run by the time
        // onCreate executes.
        bottomNavigationView.setOnNavigationItemSelectedListener(itemSelectedListener);
        // Each back-stack change calls onResume on currentFragment, so the fragment now on top
        // refreshes after both pushes and pops.
        getSupportFragmentManager().addOnBackStackChangedListener(getListener());

        // On a fresh start, Home is installed as the root before the intent is read, so any fragment
        // opened below sits on top of it and back returns to Home. This also makes currentFragment
        // non-null before the addFragment calls that follow.
        if (savedInstanceState == null) {
            displayView(new HomeFragment());
        } else {
            // Fragments restored with saved state are kept, and the mirror list is rebuilt from them.
            for (Fragment f : fragmentManager.getFragments()) {
                if (f != null) listBackStack.add(f);
            }
            // The last fragment the manager reports is taken as the one on screen.
            if (!listBackStack.isEmpty()) currentFragment = listBackStack.get(listBackStack.size() - 1);
            try {
                // Reapplies the stored publication's tab colors; an empty or non-numeric id makes
                // parseInt throw, and the empty catch leaves the bar as inflated.
                setupTabIcons(Integer.parseInt(appPref.getString(appPref.PUBLICATION_ID, "")));
            } catch (Exception ex) {
            }
        }

        Intent i = getIntent();
        // Extras are acted on only for a fresh start; on recreation the restored fragments are
        // already in place, and acting again would stack duplicates on top of them.
        if (i != null && savedInstanceState == null) {
            // The branches are tested in order, so an intent carrying several flags takes only the
            // first match; for example, isMoreFromArticle together with iFromArticle_Saved opens
            // MoreFragment alone.
            if (i.hasExtra("current_Issue_Id") || i.hasExtra("isFromArticleLanding_ToIssue") ) {
                // If the extra is absent this is null, and parseInt(null) throws
                // NumberFormatException, which is caught below so the tabs keep their current
                // colors.
                String publicationId = i.getStringExtra("publicationId");
                Bundle bundle = new Bundle();
                // Only the issue id is forwarded; when only isFromArticleLanding_ToIssue is
                // present, the value stored in the bundle is null.
                bundle.putString("current_Issue_Id", i.getStringExtra("current_Issue_Id"));
                IssueFragments fragmentIssue = new IssueFragments();
                fragmentIssue.setArguments(bundle);
                // Pushed on top of the Home root installed above, so back returns to Home.
                addFragment(fragmentIssue);
                // Highlights the Issue tab to match the pushed fragment; marking the item this way
                // does not go through itemSelectedListener, so no second fragment is added.
                bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).setChecked(true);

                //Change color theme of publication
                try {
                    setupTabIcons(Integer.parseInt(publicationId));
                } catch (Exception ex) {
                }
            } else if (i.hasExtra("isMoreFromArticle")) {
                addFragment(new MoreFragment());
                bottomNavigationView.getMenu().findItem(R.id.navigation_More).setChecked(true);
            } else if (i.hasExtra("iFromArticle_Saved")) {
                addFragment(new SavedparentTab());
                bottomNavigationView.getMenu().findItem(R.id.navigation_Saved).setChecked(true);
            } else if (i.hasExtra("isFromMultimedia")) {
                addFragment(new MultimediaAllTabFragment());
                bottomNavigationView.getMenu().findItem(R.id.navigation_Multimedia).setChecked(true);
            } else if (i.hasExtra("isFromArticleLanding_ToLatest")) {
                // LatestFragment shares the Issue tab slot, which setupTabIcons titles Latest when
                // no publication is chosen.
                addFragment(new LatestFragment());
                bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).setChecked(true);
            } else if (i.hasExtra("data")) {
                try {
                    JSONObject notificationObject = new JSONObject(i.getStringExtra("data"));
                    // These statics are set before any fragment is created here, so a fragment
                    // that reads them sees a publication-specific session that did not come from
                    // an article.
                    HomeFragment.isGlobal = false;
                    ArticleActivity.isFromeArticle = false;
                    // Add brand_Color
                    appPref.putString(appPref.BRAND_COLOR, notificationObject.getString("brand-color"));
                    // Add publication name
                    appPref.putString(appPref.CURRENT_PUBLICATION, notificationObject.getString("publicationName"));
                    // Add publication id
                    appPref.putString(appPref.PUBLICATION_ID, notificationObject.getString("publication"));
                    // Add current issue id
                    appPref.putString(appPref.CURRENT_ISSUE_ID, notificationObject.getString("id"));
                    Bundle bundle = new Bundle();
                    // The empty-string prefix leaves the value unchanged, since getString already
                    // returns a String.
                    bundle.putString("journalId", "" + notificationObject.getString("publication"));
                    bundle.putString("publication", notificationObject.getString("publicationName"));
                    bundle.putString("current_Issue_Id", notificationObject.getString("id"));
                    bundle.putString("brand_color", notificationObject.getString("brand-color"));

                    // Clears every publication's selection in HomeFragment's shared list, so only
                    // the one matched below ends up selected.
                    if (HomeFragment.publicationArrayList != null && HomeFragment.publicationArrayList.size() != 0)
                        for (int j = 0; j < HomeFragment.publicationArrayList.size(); j++) {
                            HomeFragment.publicationArrayList.get(j).setSelected(false);
                        }
                    // Both id and name must match. Each branch selects list position id minus one,
                    // for example id 2 selects index 1. A payload whose id and name disagree falls
                    // through every branch and opens nothing, although the preferences above were
                    // already updated.
                    if (notificationObject.getString("publication").equals("1") && notificationObject.getString("publicationName").equals("Blood")) {
                        // Only payloads of type Issue open a screen; other types leave every
                        // publication deselected and stay on Home.
                        if (notificationObject.getString("type").equals("Issue")) {
                            if (HomeFragment.publicationArrayList != null && HomeFragment.publicationArrayList.size() != 0)
                                HomeFragment.publicationArrayList.get(0).setSelected(true);
                            IssueFragments fragmentIssue = new IssueFragments();
                            fragmentIssue.setArguments(bundle);
                            addFragment(fragmentIssue);
                        }
                    } else if (notificationObject.getString("publication").equals("2") && notificationObject.getString("publicationName").equals("Blood Advances")) {
                        if (notificationObject.getString("type").equals("Issue")) {
                            if (HomeFragment.publicationArrayList != null && HomeFragment.publicationArrayList.size() != 0)
                                HomeFragment.publicationArrayList.get(1).setSelected(true);
                            IssueFragments fragmentIssue = new IssueFragments();
                            fragmentIssue.setArguments(bundle);
                            addFragment(fragmentIssue);
                        }

                    } else if (notificationObject.getString("publication").equals("3") && notificationObject.getString("publicationName").equals("The Hematologist")) {
                        if (notificationObject.getString("type").equals("Issue")) {
                            if (HomeFragment.publicationArrayList != null && HomeFragment.publicationArrayList.size() != 0)
                                HomeFragment.publicationArrayList.get(2).setSelected(true);
                            IssueFragments fragmentIssue = new IssueFragments();
                            fragmentIssue.setArguments(bundle);
                            addFragment(fragmentIssue);
                        }
                    }
                } catch (Exception ex) {
                    // Parse or key errors are logged, and the activity stays on the Home root
                    // installed above.
                    ex.printStackTrace();
                }
            }
        }

        // Raises a system font scale below 1.0 to 1.0; larger scales are left alone.
        adjustFontScale(getResources().getConfiguration());
    }

    /**
     * Handles notification payloads that arrive while this activity already exists, repeating the
     * data branch of onCreate; other extras are ignored here. setIntent is not called, so
     * getIntent, which displayView reads, still returns the launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Unlike onCreate, no displayView call runs first, so the issue screen is pushed on top of
        // whatever is currently shown.
        if (intent.hasExtra("data")) {
            try {
                JSONObject notificationObject = new JSONObject(intent.getStringExtra("data"));
                HomeFragment.isGlobal = false;
                ArticleActivity.isFromeArticle = false;
                // Add brand_Color
                appPref.putString(appPref.BRAND_COLOR, notificationObject.getString("brand-color"));
                // Add publication name
                appPref.putString(appPref.CURRENT_PUBLICATION, notificationObject.getString("publicationName"));
                // Add publication id
                appPref.putString(appPref.PUBLICATION_ID, notificationObject.getString("publication"));
                // Add current issue id
                appPref.putString(appPref.CURRENT_ISSUE_ID, notificationObject.getString("id"));
                Bundle bundle = new Bundle();
                bundle.putString("journalId", "" + notificationObject.getString("publication"));
                bundle.putString("publication", notificationObject.getString("publicationName"));
                bundle.putString("current_Issue_Id", notificationObject.getString("id"));
                bundle.putString("brand_color", notificationObject.getString("brand-color"));
                //Select appropriate journal on home screen
                if (HomeFragment.publicationArrayList != null && HomeFragment.publicationArrayList.size() != 0)
                    for (int j = 0; j < HomeFragment.publicationArrayList.size(); j++) {
                        HomeFragment.publicationArrayList.get(j).setSelected(false);
                    }
                if (notificationObject.getString("publication").equals("1") && notificationObject.getString("publicationName").equals("Blood")) {
                    if (notificationObject.getString("type").equals("Issue")) {
                        if (HomeFragment.publicationArrayList != null && HomeFragment.publicationArrayList.size() != 0)
                            HomeFragment.publicationArrayList.get(0).setSelected(true);
                        IssueFragments fragmentIssue = new IssueFragments();
                        fragmentIssue.setArguments(bundle);
                        addFragment(fragmentIssue);
                    }
                } else if (notificationObject.getString("publication").equals("2") && notificationObject.getString("publicationName").equals("Blood Advances")) {
                    if (notificationObject.getString("type").equals("Issue")) {
                        if (HomeFragment.publicationArrayList != null && HomeFragment.publicationArrayList.size() != 0)
                            HomeFragment.publicationArrayList.get(1).setSelected(true);
                        IssueFragments fragmentIssue = new IssueFragments();
                        fragmentIssue.setArguments(bundle);
                        addFragment(fragmentIssue);
                    }

                } else if (notificationObject.getString("publication").equals("3") && notificationObject.getString("publicationName").equals("The Hematologist")) {
                    if (notificationObject.getString("type").equals("Issue")) {
                        if (HomeFragment.publicationArrayList != null && HomeFragment.publicationArrayList.size() != 0)
                            HomeFragment.publicationArrayList.get(2).setSelected(true);
                        IssueFragments fragmentIssue = new IssueFragments();
                        fragmentIssue.setArguments(bundle);
                        addFragment(fragmentIssue);
                    }
                }
            } catch (Exception ex) {
                // Errors are logged and the current screen stays as it is.
                ex.printStackTrace();
            }
        }


    }

    /**
     * Clamps font scale to at least 1.0 by changing the passed Configuration and pushing it into
     * the base context's resources with updateConfiguration. Example: a fontScale of 0.85 becomes
     * 1.0, and scaledDensity becomes 1.0 × density, which is 2.0 on a density-2.0 screen; a scale
     * of 1.3 is left untouched. A null configuration is ignored.
     */
    public void adjustFontScale(Configuration configuration) {
        if (configuration != null && configuration.fontScale < 1.0) {
            configuration.fontScale = (float) 1.0;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Refills the metrics from the default display before scaledDensity is recomputed from
            // the new scale.
            wm.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            getBaseContext().getResources().updateConfiguration(configuration, metrics);
        }
    }

    /**
     * Retitles and re-icons all five tabs and installs one ColorStateList used for both item text
     * and icon tint. The argument is a publication id: 1 to 4 each select their own drawables and
     * checked color, and any other value gives the default set, including the 0 passed for Home or
     * an unknown id. In that default set the Issue slot is titled Latest. Only case 1 disables the
     * Multimedia tab; every other case enables it again.
     */
    public void setupTabIcons(int position) {
        switch (position) {
            case 1:
                bottomNavigationView.getMenu().findItem(R.id.navigation_Home).setTitle("Home").setIcon(R.drawable.tab_home_selector);
                bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).setTitle("Issues").setIcon(R.drawable.tab_issues_blood_selector);
                bottomNavigationView.getMenu().findItem(R.id.navigation_Saved).setTitle("Saved").setIcon(R.drawable.tab_saved_blood_selector);
                // A disabled item ignores taps until a later call with any other value enables it
                // again.
                bottomNavigationView.getMenu().findItem(R.id.navigation_Multimedia).setTitle("Multimedia").setIcon(R.drawable.tab_multimedia_blood_selector).setEnabled(false);
                bottomNavigationView.getMenu().findItem(R.id.navigation_More).setTitle("More").setIcon(R.drawable.tab_more_blood_selector);

                // ColorStateList uses the first state set that matches, so unchecked items take
                // the first color, checked items take the second, and the empty set is reached
                // only as a fallback.
                int[][] states1 = new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked},
                        new int[]{} // default
                };

                int[] colors1 = new int[]{
                        Color.parseColor("#000000"),
                        Color.parseColor("#B62B30"),
                        Color.parseColor("#b62b30")
                };
                ColorStateList list1 = new ColorStateList(states1, colors1);
                bottomNavigationView.setItemTextColor(list1);
                // This replaces the null tint set in onCreate, so from now on the selector icons
                // are drawn in these colors.
                bottomNavigationView.setItemIconTintList(list1);
                break;
            case 2:
                bottomNavigationView.getMenu().findItem(R.id.navigation_Home).setTitle("Home").setIcon(R.drawable.tab_home_bloodadvance_selector);
                bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).setTitle("Issues").setIcon(R.drawable.tab_issues_bloodadvances_selector);
                bottomNavigationView.getMenu().findItem(R.id.navigation_Saved).setTitle("Saved").setIcon(R.drawable.tab_saved_bloodadvances_selector);
                bottomNavigationView.getMenu().findItem(R.id.navigation_Multimedia).setTitle("Multimedia").setIcon(R.drawable.tab_multimedia_bloodadvances_selector).setEnabled(true);
                bottomNavigationView.getMenu().findItem(R.id.navigation_More).setTitle("More").setIcon(R.drawable.tab_more_bloodadvances_selector);

                int[][] states2 = new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked},
                        new int[]{} // default
                };

                int[] colors2 = new int[]{
                        Color.parseColor("#000000"),
                        Color.parseColor("#115284"),
                        Color.parseColor("#b62b30")
                };
                ColorStateList list2 = new ColorStateList(states2, colors2);
                bottomNavigationView.setItemTextColor(list2);
                bottomNavigationView.setItemIconTintList(list2);
                break;
            case 3:
                bottomNavigationView.getMenu().findItem(R.id.navigation_Home).setTitle("Home").setIcon(R.drawable.tab_home_hemotologist_selector);
                bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).setTitle("Issues").setIcon(R.drawable.tab_issues_hematology_selector);
                bottomNavigationView.getMenu().findItem(R.id.navigation_Saved).setTitle("Saved").setIcon(R.drawable.tab_saved_hematology_selector);
                bottomNavigationView.getMenu().findItem(R.id.navigation_Multimedia).setTitle("Multimedia").setIcon(R.drawable.tab_multimedia_hematologist_selector).setEnabled(true);
                bottomNavigationView.getMenu().findItem(R.id.navigation_More).setTitle("More").setIcon(R.drawable.tab_more_hematologist_selector);

                int[][] states3 = new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked},
                        new int[]{} // default
                };

                int[] colors3 = new int[]{
                        Color.parseColor("#000000"),
                        Color.parseColor("#80121B"),
                        Color.parseColor("#b62b30")
                };
                ColorStateList list3 = new ColorStateList(states3, colors3);
                bottomNavigationView.setItemTextColor(list3);
                bottomNavigationView.setItemIconTintList(list3);
                break;
            case 4:
                bottomNavigationView.getMenu().findItem(R.id.navigation_Home).setTitle("Home").setIcon(R.drawable.tab_home_acn_selector);
                bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).setTitle("Issues").setIcon(R.drawable.tab_issues_acn_selector);
                bottomNavigationView.getMenu().findItem(R.id.navigation_Saved).setTitle("Saved").setIcon(R.drawable.tab_saved_acn_selector);
                bottomNavigationView.getMenu().findItem(R.id.navigation_Multimedia).setTitle("Multimedia").setIcon(R.drawable.tab_multimedia_acn_selector).setEnabled(true);
                bottomNavigationView.getMenu().findItem(R.id.navigation_More).setTitle("More").setIcon(R.drawable.tab_more_acn_selector);

                int[][] states4 = new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked},
                        new int[]{} // default
                };

                int[] colors4 = new int[]{
                        Color.parseColor("#000000"),
                        Color.parseColor("#C14545"),
                        Color.parseColor("#b62b30")
                };
                ColorStateList list4 = new ColorStateList(states4, colors4);
                bottomNavigationView.setItemTextColor(list4);
                bottomNavigationView.setItemIconTintList(list4);
                break;
            default:
                bottomNavigationView.getMenu().findItem(R.id.navigation_Home).setTitle("Home").setIcon(R.drawable.tab_home_selector);
                // The Latest title matches itemSelectedListener, which opens LatestFragment from
                // this slot when no known publication name is stored.
                bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).setTitle("Latest").setIcon(R.drawable.tab_latest_blood_selector);
                bottomNavigationView.getMenu().findItem(R.id.navigation_Saved).setTitle("Saved").setIcon(R.drawable.tab_saved_blood_selector);
                bottomNavigationView.getMenu().findItem(R.id.navigation_Multimedia).setTitle("Multimedia").setIcon(R.drawable.tab_multimedia_blood_selector).setEnabled(true);
                bottomNavigationView.getMenu().findItem(R.id.navigation_More).setTitle("More").setIcon(R.drawable.tab_more_blood_selector);

                int[][] states5 = new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked},
                        new int[]{} // default
                };

                int[] colors5 = new int[]{
                        Color.parseColor("#000000"),
                        Color.parseColor("#b62b30"),
                        Color.parseColor("#b62b30")
                };
                ColorStateList list5 = new ColorStateList(states5, colors5);
                bottomNavigationView.setItemTextColor(list5);
                bottomNavigationView.setItemIconTintList(list5);
                break;

        }
    }

    /**
     * The Home tab resets navigation to a fresh root, while every other tab pushes a new fragment
     * through addFragment, so switching between tabs builds up a back stack instead of replacing
     * the screen.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener itemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            switch (item.getItemId()) {
                case R.id.navigation_Home:
                    //Reset current publication
                    appPref.putString(appPref.CURRENT_PUBLICATION, "");
                    appPref.putString(appPref.PUBLICATION_ID, "");
                    appPref.putString(appPref.BRAND_COLOR, "");
                    //For manage default theme
                    ArticleActivity.isFromeArticle=false;
                    // The value 0 falls to the default tab set in setupTabIcons.
                    setupTabIcons(0);

                    HomeFragment homeFragment = new HomeFragment();
                    displayView(homeFragment);
                    return true;
                case R.id.navigation_Issue:
                    // Any of the four known publication names gives an IssueFragments without
                    // arguments; an empty or unrecognized name gives LatestFragment.
                    if (appPref.getString(appPref.CURRENT_PUBLICATION, "").equals("Blood")) {
                        IssueFragments fragmentIssue = new IssueFragments();
                        // addFragment allows same-class pushes for IssueFragments, so tapping
                        // Issue while an issue screen is current still stacks another one.
                        addFragment(fragmentIssue);
                    } else if (appPref.getString(appPref.CURRENT_PUBLICATION, "").equals("Blood Advances")) {
                        IssueFragments fragmentIssue = new IssueFragments();
                        addFragment(fragmentIssue);
                    } else if (appPref.getString(appPref.CURRENT_PUBLICATION, "").equals("The Hematologist")) {
                        IssueFragments fragmentIssue = new IssueFragments();
                        addFragment(fragmentIssue);
                    } else if (appPref.getString(appPref.CURRENT_PUBLICATION, "").equals("ASH Clinical News")) {
                        IssueFragments fragmentIssue = new IssueFragments();
                        addFragment(fragmentIssue);
                    } else {
                        LatestFragment latestFragment = new LatestFragment();
                        addFragment(latestFragment);
                    }
                    return true;
                case R.id.navigation_Saved:
                    SavedparentTab saveParenttFragment = new SavedparentTab();
                    // Tapping Saved while SavedparentTab is current commits no transaction,
                    // because addFragment drops same-class requests other than
                    // BrowseLevel2Fragment and IssueFragments; the same holds for Multimedia and
                    // More.
                    addFragment(saveParenttFragment);
                    return true;
                case R.id.navigation_Multimedia:
                    MultimediaAllTabFragment multimediaTabsFragment = new MultimediaAllTabFragment();
                    addFragment(multimediaTabsFragment);
                    return true;
                case R.id.navigation_More:
                    MoreFragment moreFragment = new MoreFragment();
                    addFragment(moreFragment);
                    return true;
            }
            // Returning false for an unknown id leaves that item unselected.
            return false;
        }
    };

    /**
     * Pushes fragment into the container with a back-stack entry and appends it to listBackStack.
     * A request of the same class as currentFragment is pushed only for BrowseLevel2Fragment and
     * IssueFragments. commitAllowingStateLoss lets calls made after state is saved still commit,
     * but such a transaction can be lost if the activity is recreated.
     */
    public void addFragment(Fragment fragment) {
        CommonFunction.hideKeyboard(MainActivity.this, getCurrentFocus());
        try {
            // Null only when no root exists yet, such as after a recreation that restored no
            // fragments; the first fragment is then pushed with animation.
            if (currentFragment == null) {
                currentFragment = fragment;
                // The first animation pair plays on push, with enter from right and exit to left,
                // and the second pair plays when the entry is popped.
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).add(R.id.frame_MainActivity, fragment).addToBackStack(null).commitAllowingStateLoss();
                listBackStack.add(fragment);
            } else if (currentFragment.getClass() == fragment.getClass()) {
                currentFragment = fragment;
                if (currentFragment instanceof BrowseLevel2Fragment || currentFragment instanceof IssueFragments) {
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).add(R.id.frame_MainActivity, fragment).addToBackStack(null).commitAllowingStateLoss();
                    listBackStack.add(fragment);
                }
            } else if (currentFragment.getClass() != fragment.getClass()) {
                if (currentFragment instanceof FilterFragment && fragment instanceof MoreFragment) {
                    MoreFragment.blnForMoreSearchFilter = true;
                } else if (currentFragment instanceof SearchFragment && fragment instanceof MoreFragment) {
                    MoreFragment.blnForMoreSearchFilter = true;
                } else if (currentFragment instanceof FilterFragment && fragment instanceof MultimediaAllTabFragment) {
                    MultimediaAllTabFragment.blnForMultimediaSearchFilter = true;
                } else if (currentFragment instanceof SearchFragment && fragment instanceof MultimediaAllTabFragment) {
                    MultimediaAllTabFragment.blnForMultimediaSearchFilter = true;
                } else if (currentFragment instanceof FilterFragment && fragment instanceof SavedArticleandIssuedFragment) {
                    SavedArticleandIssuedFragment.blnForSavedSearchFilter = true;
                } else if (currentFragment instanceof SearchFragment && fragment instanceof SavedArticleandIssuedFragment) {
                    SavedArticleandIssuedFragment.blnForSavedSearchFilter = true;
                } else if (currentFragment instanceof FilterFragment && fragment instanceof LatestFragment) {
                    LatestFragment.blnForLatestSearchFilter = true;
                } else if (currentFragment instanceof SearchFragment && fragment instanceof LatestFragment) {
                    LatestFragment.blnForLatestSearchFilter = true;
                }

                currentFragment = fragment;
                // BrowseLevel2TabletFragment and FilterFragment appear without animations, while
                // every other class slides in from the right.
                if (currentFragment instanceof BrowseLevel2TabletFragment || currentFragment instanceof FilterFragment) {
                    fragmentManager.beginTransaction().add(R.id.frame_MainActivity, fragment).addToBackStack(null).commitAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).add(R.id.frame_MainActivity, fragment).addToBackStack(null).commitAllowingStateLoss();
                }
                listBackStack.add(fragment);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Resets navigation to a single root. It queues a pop for every existing back-stack entry,
     * clears listBackStack, and replaces the container's contents with fragment without adding a
     * back-stack entry, so back with an empty stack reaches the exit handling in onBackPressed. A
     * null fragment is ignored.
     */
    public void displayView(Fragment fragment) {
        if (fragment != null) {
            // With no current fragment, as on first launch, there is nothing to pop.
            if (currentFragment != null) {
                // popBackStack only queues the pop, so getBackStackEntryCount does not drop inside
                // the loop and one pop is queued per entry; for example, three entries queue three
                // pops, all ahead of the replace committed below.
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                    fragmentManager.popBackStack();
                }
            }
            listBackStack.clear();
            // Without addToBackStack the root itself cannot be popped.
            fragmentManager.beginTransaction().replace(R.id.frame_MainActivity, fragment).commitAllowingStateLoss();
            listBackStack.add(fragment);
            currentFragment = fragment;

            // Sets HomeFragment.isGlobal to false when the launch intent has isMoreFromArticle and
            // the flag is already false, or when a publication name is stored; otherwise it sets
            // true. Example: an empty stored name and no such extra give true.
            if (currentFragment instanceof HomeFragment) {
                if (getIntent().hasExtra("isMoreFromArticle") && !HomeFragment.isGlobal)
                    HomeFragment.isGlobal = false;
                else if(!appPref.getString(appPref.CURRENT_PUBLICATION, "").equalsIgnoreCase(""))
                    HomeFragment.isGlobal = false;
                else HomeFragment.isGlobal = true;
            }
        }
    }

    /**
     * With back-stack entries, pops one, moves currentFragment to the previous element of
     * listBackStack and checks the matching tab. With an empty stack on Home, a second press
     * within 2000 ms exits; on any other screen the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        CommonFunction.hideKeyboard(MainActivity.this, getCurrentFocus());

        //back will clear the appPreferences related to current publication in case of Global
        if (fragmentManager.getBackStackEntryCount() > 0) {
            if (currentFragment != null) {
                fragmentManager.popBackStack();
                // listBackStack always keeps at least one element, so its root is never removed
                // here.
                if (listBackStack.size() > 1) {
                    listBackStack.remove(listBackStack.size() - 1);
                    // Example: [Home, Issue, Search] becomes [Home, Issue], and the IssueFragments
                    // instance becomes current.
                    currentFragment = listBackStack.get(listBackStack.size() - 1);
                }
            }

            //For manage selected tab issue page
            try {
                // Reaching Home clears the stored publication, id, brand color and issue id,
                // resets the four search-filter flags and restores the default tab set.
                if (currentFragment instanceof HomeFragment) {
                    appPref.putString(appPref.CURRENT_PUBLICATION, "");
                    appPref.putString(appPref.PUBLICATION_ID, "");
                    appPref.putString(appPref.BRAND_COLOR, "");
                    appPref.putString(appPref.CURRENT_ISSUE_ID, "");
                    MoreFragment.blnForMoreSearchFilter = false;
                    MultimediaAllTabFragment.blnForMultimediaSearchFilter = false;
                    SavedArticleandIssuedFragment.blnForSavedSearchFilter = false;
                    LatestFragment.blnForLatestSearchFilter = false;
                    setupTabIcons(0);
                    bottomNavigationView.getMenu().findItem(R.id.navigation_Home).setChecked(true);

                } else if (currentFragment instanceof IssueFragments) {
                    bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).setChecked(true);
                } else if (currentFragment instanceof LatestFragment) {
                    bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).setChecked(true);
                } else if (currentFragment instanceof SavedparentTab) {
                    bottomNavigationView.getMenu().findItem(R.id.navigation_Saved).setChecked(true);
                } else if (currentFragment instanceof MultimediaAllTabFragment) {
                    bottomNavigationView.getMenu().findItem(R.id.navigation_Multimedia).setChecked(true);
                } else if (currentFragment instanceof MoreFragment) {
                    bottomNavigationView.getMenu().findItem(R.id.navigation_More).setChecked(true);
                } else if (currentFragment instanceof FilterFragment) {
                    if (HomeFragment.isGlobal)
                        bottomNavigationView.getMenu().findItem(R.id.navigation_Home).setChecked(true);
                    else
                        bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).setChecked(true);
                } else if (currentFragment instanceof SearchFragment) {
                    if (HomeFragment.isGlobal)
                        bottomNavigationView.getMenu().findItem(R.id.navigation_Home).setChecked(true);
                    else
                        bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).setChecked(true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            // With an empty back stack, only Home uses the double-press exit.
            if (currentFragment instanceof HomeFragment) {
                // Example: a press at 10 000 ms is stored; a press at 11 500 exits because 10 000
                // + 2000 > 11 500, while a press at 12 500 shows the toast again and restarts the
                // window from 12 500.
                if (back_pressed + 2000 > System.currentTimeMillis()) {
                    super.onBackPressed();
                }
                else {
                        Toast.makeText(getBaseContext(), "Press once again to exit!",
                                Toast.LENGTH_SHORT).show();
                    // HomeFragment.boolInit is reset on each warning press, not on the exiting
                    // press.
                    HomeFragment.boolInit = false;
                    back_pressed = System.currentTimeMillis();
               }
            } else {
                // The default handling runs with no fragment entries left to pop, so it finishes
                // the activity.
                super.onBackPressed();
            }
        }
    }

    /**
     * Builds the listener registered in onCreate. It runs when a queued transaction executes,
     * after addFragment or onBackPressed have already updated currentFragment, so onResume reaches
     * the fragment that is now current.
     */
    private FragmentManager.OnBackStackChangedListener getListener() {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                if (getSupportFragmentManager() != null) {
                    currentFragment.onResume();
                }
            }
        };
        return result;
    }

    /**
     * Only calls the superclass; no navigation state is saved or released here.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
