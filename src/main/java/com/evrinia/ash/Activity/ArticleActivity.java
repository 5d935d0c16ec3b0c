/*
 * Shows one article and the screens stacked over it in R.id.frame_ArticleActivity. onCreate reads
 * the intent extras into instance and static fields and seeds the static article model that
 * ArticleLandingFragment fills or displays. It then styles the toolbar, wires the side menu, find
 * bar and bottom tabs, and puts the article in as the container's root. Side-menu taps and outside
 * callers go through addFragment, which pushes a back stack entry and appends to listBackStack;
 * onBackPressed pops both together and brings back the article's toolbar and menus once the
 * article is on top again. After each back stack change the listener calls onResume on whichever
 * screen currentFragment then names.
 */
package com.evrinia.ash.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinia.ash.Fragments.ArticleLandingFragment;
import com.evrinia.ash.Fragments.AuthorsFragment;
import com.evrinia.ash.Fragments.DisplayFiguresTablesFragment;
import com.evrinia.ash.Fragments.InfoMetrixFragment;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;

import java.util.ArrayList;

/**
 * Host of one article: ArticleLandingFragment is the root of R.id.frame_ArticleActivity, and the
 * article's other screens (figures, tables, references, authors, info, notes, image zoom, saved)
 * are added on top of it. listBackStack mirrors the FragmentManager back stack as in MainActivity.
 * Extras: "articleID" (online), "ArticleModel" (saved copy), "firstEdition", "notesID",
 * "publicationName". The bottom tabs open MainActivity on the chosen screen.
 */
public class ArticleActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set when the article sends the user to an issue; IssueFragments reads it, and MainActivity
     * clears it when the user goes Home.
     */
    public static boolean isFromeArticle = false;
    /**
     * Copied from the "firstEdition" extra in each onCreate, so it describes the article opened
     * last; false when the extra is absent.
     */
    public static boolean isFromFirstEdition = false;
    /**
     * Note to scroll to once the page has loaded, or null.
     */
    public static String notesID;
    // Side menu, its arrow and the find icon, shown over the article and hidden by its screens.
    public static LinearLayout rv_SlideNavigatioMenu;
    public static TextView tv_arrow;
    public static ImageView ivFindAll;

    /**
     * The raw "articleID" extra; null when the intent does not carry it.
     */
    public String articleID;
    public boolean isPrimary = false;
    /**
     * True while a side-menu screen is open. onClick ignores further menu taps until
     * showArticleViews clears it on the way back to the article, so two quick taps open one
     * screen.
     */
    public boolean isclickMenuitem = false;
    public Toolbar toolbar;
    public BottomNavigationView bottomNavigationView;
    public LinearLayout ll_arrow;
    public SearchView searchView;
    public TextView tvTitle, tv_ArticleToolBar_Dash, tv_ArticleToolBar_Article;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> listBackStack;
    /**
     * The screen on top of the container: addFragment compares against it to skip a repeat, and
     * the back stack listener calls its onResume.
     */
    private Fragment currentFragment;
    private AppPreferences appPref;
    /**
     * Toolbar title: the extra, else the saved model's publication, else the stored current
     * publication, else an empty string.
     */
    private String publicationName;
    private TextView tv_Article_Back, tv_SlideMenu_Figures, tv_SlideMenu_Tables, tv_SlideMenu_Authors, tv_SlideMenu_Info;
    private LinearLayout ll_SlideMenu_Items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        listBackStack = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
        appPref = AppPreferences.getAppPreferences(this);

        //Lock phones to portrait orientation
        if (!CommonFunction.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent i = getIntent();
        articleID = i.getStringExtra("articleID");
        isFromFirstEdition = i.getBooleanExtra("firstEdition", false);
        notesID = i.getStringExtra("notesID");
        publicationName = i.getStringExtra("publicationName");
        // A saved article travels whole; an online one starts from an empty model that
        // ArticleLandingFragment fills from the server.
        ArticleLandingFragment.isSaved_DB = false;
        // The model and isSaved_DB are static on the fragment and outlive this activity, so both
        // are set again for every article; otherwise the previous article's data would carry over.
        if (i.hasExtra("ArticleModel")) {
            ArticleLandingFragment.articleModel = (ArticleModel) i.getSerializableExtra("ArticleModel");
            if (publicationName == null) {
                publicationName = ArticleLandingFragment.articleModel.getPublication_Name();
            }
        } else {
            ArticleLandingFragment.articleModel = new ArticleModel();
        }
        if (publicationName == null) {
            publicationName = appPref.getString(appPref.CURRENT_PUBLICATION, "");
        }

        initViews();
        // Registered before the first transaction. The root replace below adds no back stack
        // entry, so it does not fire the listener.
        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
        // The article is the root of the container, with no back stack entry.
        currentFragment = new ArticleLandingFragment();
        fragmentManager.beginTransaction().replace(R.id.frame_ArticleActivity, currentFragment).commitAllowingStateLoss();
        // The list's first entry is the article. onBackPressed only trims while the list holds
        // more than one entry, so this entry is never removed.
        listBackStack.add(currentFragment);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.include_ArticleLanding_toolbar);
        tv_Article_Back = (TextView) findViewById(R.id.tv_Article_Back);
        tvTitle = (TextView) findViewById(R.id.tv_ArticleToolBar_Title);
        tv_ArticleToolBar_Dash = (TextView) findViewById(R.id.tv_ArticleToolBar_Dash);
        tv_ArticleToolBar_Article = (TextView) findViewById(R.id.tv_ArticleToolBar_Article);
        ivFindAll = (ImageView) findViewById(R.id.iv_ArticleToolBar_FindAll);
        searchView = (SearchView) findViewById(R.id.searchView_ArticleActivity);
        rv_SlideNavigatioMenu = (LinearLayout) findViewById(R.id.rv_SlideNavigatioMenu);
        ll_arrow = (LinearLayout) findViewById(R.id.ll_arrow);
        tv_arrow = (TextView) findViewById(R.id.tv_arrow);
        ll_SlideMenu_Items = (LinearLayout) findViewById(R.id.ll_SlideMenu_Items);
        tv_SlideMenu_Figures = (TextView) findViewById(R.id.tv_SlideMenu_Figures);
        tv_SlideMenu_Tables = (TextView) findViewById(R.id.tv_SlideMenu_Tables);
        tv_SlideMenu_Authors = (TextView) findViewById(R.id.tv_SlideMenu_Authors);
        tv_SlideMenu_Info = (TextView) findViewById(R.id.tv_SlideMenu_Info);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigationView);

        tvTitle.setText(publicationName);
        // Brand colour precedence: the saved model's colour when the intent has "ArticleModel" and
        // that colour is non-null, else the stored BRAND_COLOR. An empty string keeps the layout's
        // background; any other value must be a colour Color.parseColor accepts, such as
        // "#RRGGBB", or it throws IllegalArgumentException and onCreate fails.
        String brand_color = appPref.getString(appPref.BRAND_COLOR, "");
        if (getIntent().hasExtra("ArticleModel") && ArticleLandingFragment.articleModel.getBrandColor() != null) {
            brand_color = ArticleLandingFragment.articleModel.getBrandColor();
        }
        if (!brand_color.equalsIgnoreCase("")) {
            toolbar.setBackgroundColor(Color.parseColor(brand_color));
        }

        // Tablets always show the menu items; phones open them with the arrow.
        if (CommonFunction.isTablet(this)) {
            ll_arrow.setVisibility(View.GONE);
            ll_SlideMenu_Items.setVisibility(View.VISIBLE);
        }

        tv_Article_Back.setOnClickListener(this);
        tv_arrow.setOnClickListener(this);
        ivFindAll.setOnClickListener(this);
        tv_SlideMenu_Figures.setOnClickListener(this);
        tv_SlideMenu_Tables.setOnClickListener(this);
        tv_SlideMenu_Authors.setOnClickListener(this);
        tv_SlideMenu_Info.setOnClickListener(this);

        // Find in page acts on ArticleLandingFragment's static WebView, so that fragment's view
        // must already exist. Each text change restarts an asynchronous highlight of every match,
        // and submit steps forward to the next one.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ArticleLandingFragment.wv_article.findNext(true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                ArticleLandingFragment.wv_article.findAllAsync(newText);
                return true;
            }
        });

        // A null tint list keeps the icons' own colours.
        bottomNavigationView.setItemIconTintList(null);
        // With no publication chosen, the Issue tab leads to the latest content, hence its title.
        if (appPref.getString(appPref.CURRENT_PUBLICATION, "").equalsIgnoreCase("")) {
            bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).setTitle("Latest");
        } else {
            bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).setTitle("Issues");
        }
        bottomNavigationView.setOnNavigationItemSelectedListener(itemSelectedListener);
        // Reselecting the highlighted tab runs the same handler, so it still leaves for
        // MainActivity.
        bottomNavigationView.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                itemSelectedListener.onNavigationItemSelected(item);
            }
        });
    }

    /**
     * Fills the side menu from what ArticleLandingFragment extracted from the article's HTML.
     */
    public void notifyDataChanged() {
        // Example: 3 images and no tables show "Figures (3)" and hide "Tables (0)". The Info item
        // is not touched here and keeps its layout visibility.
        int figures = ArticleLandingFragment.imgArray.size();
        int tables = ArticleLandingFragment.tableArray.size();
        tv_SlideMenu_Figures.setText("Figures (" + figures + ")");
        tv_SlideMenu_Figures.setVisibility(figures > 0 ? View.VISIBLE : View.GONE);
        tv_SlideMenu_Tables.setText("Tables (" + tables + ")");
        tv_SlideMenu_Tables.setVisibility(tables > 0 ? View.VISIBLE : View.GONE);
        if (ArticleLandingFragment.authorModelArrayList != null && ArticleLandingFragment.authorModelArrayList.size() > 0) {
            tv_SlideMenu_Authors.setVisibility(View.VISIBLE);
        } else {
            tv_SlideMenu_Authors.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Back, arrow and find work at any time; only the menu items below are gated by
        // isclickMenuitem.
        if (v == tv_Article_Back) {
            onBackPressed();
        } else if (v == tv_arrow) {
            // The arrow points the way the panel will move next: "<" while it is closed, ">" while
            // it is open.
            if (ll_SlideMenu_Items.getVisibility() == View.VISIBLE) {
                ll_SlideMenu_Items.setVisibility(View.GONE);
                tv_arrow.setText("<");
            } else {
                ll_SlideMenu_Items.setVisibility(View.VISIBLE);
                tv_arrow.setText(">");
            }
        } else if (v == ivFindAll) {
            if (searchView.getVisibility() == View.VISIBLE) {
                searchView.setVisibility(View.GONE);
                // Hiding the bar also clears the highlights it left in the page.
                ArticleLandingFragment.wv_article.clearMatches();
            } else {
                searchView.setVisibility(View.VISIBLE);
                // Expands the SearchView so the query field is ready for typing at once.
                searchView.setIconified(false);
            }
        } else if (!isclickMenuitem) {
            // Analytics receive the title, id, publication and category of the static model; the
            // Authors item sends no event.
            ArticleModel model = ArticleLandingFragment.articleModel;
            Fragment fragment = null;
            if (v == tv_SlideMenu_Figures || v == tv_SlideMenu_Tables) {
                Bundle bundle = new Bundle();
                if (v == tv_SlideMenu_Figures) {
                    bundle.putBoolean("isFigure", true);
                    AnalyticsApplication.getInstance().getFigures_option_selected(model.getArticle_title(), model.getArticle_id(), model.getPublication_Name(), model.getCategory());
                } else {
                    bundle.putBoolean("isTables", true);
                    AnalyticsApplication.getInstance().getTABLES_PAGE(model.getArticle_title(), model.getArticle_id(), model.getPublication_Name(), model.getCategory());
                }
                fragment = new DisplayFiguresTablesFragment();
                fragment.setArguments(bundle);
            } else if (v == tv_SlideMenu_Authors) {
                // On phones the arrow is hidden under the authors screen; showArticleViews shows
                // it again.
                if (!CommonFunction.isTablet(this)) {
                    tv_arrow.setVisibility(View.GONE);
                }
                fragment = new AuthorsFragment();
            } else if (v == tv_SlideMenu_Info) {
                AnalyticsApplication.getInstance().getSide_BarInfo(model.getArticle_title(), model.getArticle_id(), model.getPublication_Name(), model.getCategory());
                fragment = new InfoMetrixFragment();
            }
            if (fragment != null) {
                // Set right away, before the posted transaction runs, so a second tap that comes
                // before the screen appears is ignored.
                isclickMenuitem = true;
                // Phones close the panel so it does not stay open over the new screen; tablets
                // keep it open.
                if (!CommonFunction.isTablet(this)) {
                    ll_SlideMenu_Items.setVisibility(View.GONE);
                    tv_arrow.setText("<");
                }
                searchView.setVisibility(View.GONE);
                addFragment(fragment);
            }
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener itemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // MainActivity reads one of these extras in onCreate; CLEAR_TOP makes it start again
            // with this intent instead of resuming the instance below the article.
            Intent intent = new Intent(ArticleActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            switch (item.getItemId()) {
                case R.id.navigation_Home:
                    //Reset current publication
                    appPref.putString(appPref.CURRENT_PUBLICATION, "");
                    // The ID and brand colour are cleared with the publication. A later article
                    // then gets no toolbar colour unless its saved model carries one.
                    appPref.putString(appPref.PUBLICATION_ID, "");
                    appPref.putString(appPref.BRAND_COLOR, "");
                    isFromeArticle = false;
                    break;
                case R.id.navigation_Issue:
                    if (appPref.getString(appPref.CURRENT_PUBLICATION, "").equalsIgnoreCase("")) {
                        intent.putExtra("isFromArticleLanding_ToLatest", true);
                    } else {
                        // The stored issue wins; only when it is empty does the open article's
                        // issue id take its place.
                        String issueId = appPref.getString(appPref.CURRENT_ISSUE_ID, "");
                        if (issueId.equalsIgnoreCase("")) {
                            issueId = ArticleLandingFragment.articleModel.getIssue_id();
                        }
                        intent.putExtra("isFromArticleLanding_ToIssue", true);
                        intent.putExtra("current_Issue_Id", issueId);
                        intent.putExtra("publicationId", appPref.getString(appPref.PUBLICATION_ID, ""));
                        // Only this branch sets isFromeArticle; the Latest branch leaves it
                        // unchanged.
                        isFromeArticle = true;
                    }
                    break;
                case R.id.navigation_Saved:
                    intent.putExtra("iFromArticle_Saved", true);
                    break;
                case R.id.navigation_Multimedia:
                    intent.putExtra("isFromMultimedia", true);
                    break;
                case R.id.navigation_More:
                    intent.putExtra("isMoreFromArticle", true);
                    break;
                default:
                    // An unknown item stays unselected and nothing is started.
                    return false;
            }
            startActivity(intent);
            return true;
        }
    };

    /**
     * Pushes a screen over the article, as MainActivity.addFragment does. Page scripts call this
     * from the WebView's bridge thread, so the transaction is made on the UI thread.
     */
    public void addFragment(final Fragment fragment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The keyboard, for example from the find bar, is hidden first so it does not stay
                // up over the new screen.
                CommonFunction.hideKeyboard(ArticleActivity.this, getCurrentFocus());
                try {
                    // A screen of the same class as the top one is dropped, so repeated calls for
                    // the authors screen open it once; any other class is pushed.
                    if (currentFragment != null && currentFragment.getClass() == fragment.getClass()) {
                        return;
                    }
                    // currentFragment changes before the asynchronous commit runs, so when the
                    // back stack listener fires for this add, it resumes the new screen.
                    currentFragment = fragment;
                    // The screen is added, not replaced, so the article's WebView stays alive
                    // beneath it. The four animations are enter and exit, then the pair played on
                    // a pop.
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).add(R.id.frame_ArticleActivity, fragment).addToBackStack(null).commitAllowingStateLoss();
                    listBackStack.add(fragment);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        CommonFunction.hideKeyboard(ArticleActivity.this, getCurrentFocus());
        // Zero entries means only the root article is shown, and the default back handling
        // finishes the activity.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // popBackStack runs asynchronously. currentFragment moves down the list at once, so
            // the listener resumes the revealed screen when it fires. Example: [article, figures]
            // becomes [article], currentFragment becomes the article, and its toolbar and menus
            // come back.
            fragmentManager.popBackStack();
            if (listBackStack.size() > 1) {
                listBackStack.remove(listBackStack.size() - 1);
                currentFragment = listBackStack.get(listBackStack.size() - 1);
            }
            if (currentFragment instanceof ArticleLandingFragment) {
                showArticleViews();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Back on the article: the toolbar, tabs, side menu, arrow and find icon its screens hid are
     * shown again, and the toolbar title the saved list replaced is put back.
     */
    private void showArticleViews() {
        isclickMenuitem = false;
        toolbar.setVisibility(View.VISIBLE);
        bottomNavigationView.setVisibility(View.VISIBLE);
        rv_SlideNavigatioMenu.setVisibility(View.VISIBLE);
        // Tablets never show the arrow; initViews hides it on them.
        if (!CommonFunction.isTablet(this)) {
            ll_arrow.setVisibility(View.VISIBLE);
            tv_arrow.setVisibility(View.VISIBLE);
        }
        ivFindAll.setVisibility(View.VISIBLE);
        tvTitle.setText(publicationName);
        tv_ArticleToolBar_Dash.setVisibility(View.VISIBLE);
        tv_ArticleToolBar_Article.setVisibility(View.VISIBLE);
    }

    /**
     * As in MainActivity: screens are added, not replaced, so the one revealed by a pop gets its
     * onResume here (ArticleLandingFragment saves or removes a note in it).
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

    @Override
    protected void onResume() {
        super.onResume();
        // The static views belong to the article on top; coming back from another article
        // screen they are this one's again.
        rv_SlideNavigatioMenu = (LinearLayout) findViewById(R.id.rv_SlideNavigatioMenu);
        tv_arrow = (TextView) findViewById(R.id.tv_arrow);
        ivFindAll = (ImageView) findViewById(R.id.iv_ArticleToolBar_FindAll);
    }
}
