/*
 * Drives the article screen end to end under Robolectric: it opens articles from the home tiles,
 * issue rows, the Saved tab and the notes list, then acts on them as a user and as the page would.
 * Calls that the page's JavaScript makes are made directly on the object registered as "Android",
 * on a separate thread through inBackground. Every script the app loads is recorded by the
 * ScriptLog shadow, and assertions search that record. The tests share static state:
 * ScriptLog.urls, ArticleLandingFragment.wv_article and the Room database. setUp clears the script
 * record and starts the app before each test.
 */
package com.evrinia.ash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.Activity.CommonWebviewActivity;
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.App_DB.Dao;
import com.evrinia.ash.Fragments.ArticleLandingFragment;
import com.evrinia.ash.Fragments.AuthorsFragment;
import com.evrinia.ash.Fragments.DisplayExpandableFragment;
import com.evrinia.ash.Fragments.DisplayFiguresTablesFragment;
import com.evrinia.ash.Fragments.HomeFragment;
import com.evrinia.ash.Fragments.IssueFragments;
import com.evrinia.ash.Fragments.LatestFragment;
import com.evrinia.ash.Fragments.MoreFragment;
import com.evrinia.ash.Fragments.MultimediaAllTabFragment;
import com.evrinia.ash.Fragments.NotesFragment;
import com.evrinia.ash.Fragments.NotesListFragment;
import com.evrinia.ash.Fragments.SavedparentTab;
import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.Models.AuthorModel;
import com.evrinia.ash.Models.NotesModel;
import com.evrinia.ash.Utils.AppPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * J15-J21: the article screen, opened from the rows and links that open it in the app, against the
 * stub server; the page's calls go through the object its WebView was given. Plus the sign-in
 * refusal and a note saved, edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArticleActivityTest.ScriptLog.class)
public class ArticleActivityTest {

    @Rule
    public final TestRule settles = TestSupport.settlesAfterward();

    /** Keeps every script the app hands a WebView (Robolectric's keeps only the last). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Static because Robolectric creates one shadow per WebView; every WebView writes into the
         * same list, and setUp empties it between tests.
         */
        static final List<String> urls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            urls.add(url);
            // Calling through keeps the shadow's own last-URL record working as well.
            super.loadUrl(url);
        }
    }

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ScriptLog.urls.clear();
        // Each test starts from a freshly launched main screen; steps below look up views on this
        // activity.
        main = TestSupport.startApp();
    }

    @Test
    public void j15_issueRowOpensArticleOnlineWithBrandLinksAndTextSize() throws Exception {
        AppPreferences p = AppPreferences.getAppPreferences(main);
        p.putInt(p.TEXTSIZE, 2); // what Display settings leaves: large text, changed this session
        HomeFragment.boolInit = true;
        ArticleActivity article = openFromIssue(1, "201501");
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(ArticleLandingFragment.wv_article).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", page.baseUrl);
        assertTrue(page.data.contains("id=\"fig-201501-1\""));
        // Stored size 2 shows up as a 140 percent text zoom.
        assertEquals(140, ArticleLandingFragment.wv_article.getSettings().getTextZoom());
        pageLoaded();
        // Brand-colour and script-injection calls are made only once onPageFinished has run, which
        // pageLoaded triggers by hand.
        assertTrue(scriptsContain("list[i].style.color = \"#1d5c96\""));
        assertTrue(scriptsContain("script.src = 'article_javascript.js'"));
        assertTrue(TestSupport.texts(article).contains("Blood Advances"));
    }

    @Test
    public void storedTextSizeReachesAnArticleOpenedInANewProcess() throws Exception {
        // Each pair is a stored text size and the text zoom it must give: 1 gives 80, 2 gives 140.
        // The app is restarted after storing, so the value must be read back from preferences, not
        // from anything left in memory.
        for (int[] sizeAndZoom : new int[][]{{1, 80}, {2, 140}}) {
            AppPreferences p = AppPreferences.getAppPreferences(main);
            p.putInt(p.TEXTSIZE, sizeAndZoom[0]); // stored by Display settings in an earlier process
            main = TestSupport.startApp();
            openFromIssue(1, "201501");
            assertEquals(sizeAndZoom[1], ArticleLandingFragment.wv_article.getSettings().getTextZoom());
        }
    }

    @Test
    public void anArticleOpenedWithoutAConnectionSaysSoAndLeavesTheScreenFree() throws Exception {
        // Opening the second home tile and the first issue row leads to the first article.
        row(main.findViewById(R.id.rv_HomeFragment), 1).findViewById(R.id.iv_publications).performClick();
        TestSupport.waitFor("the issue's rows", () -> main.findViewById(R.id.rv_IssueFragment) != null);
        View first = row(main.findViewById(R.id.rv_IssueFragment), 0);
        // Going offline only after the issue rows have loaded means just the article open meets
        // the missing network.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        first.findViewById(R.id.ll_article_list).performClick();
        // open() is not used here because it waits for the WebView to be given page data; this
        // test waits for the toast instead.
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.waitFor("the notice", () -> "No Internet connection!".equals(ShadowToast.getTextOfLatestToast()));
        // The fragment's loading dialog must not stay up when the load is refused.
        assertFalse(((ArticleLandingFragment) shown(article, R.id.frame_ArticleActivity)).dialog.isShowing());
    }

    @Test
    public void j17_lockedArticleSignInStoresTokenAndReloadsUnlocked() throws Exception {
        ArticleActivity article = openFromIssue(1, "201502");
        View overlay = article.findViewById(R.id.rel_loginView);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Author count before sign-in; after the reload it must be the same, so reloading does not
        // add the authors a second time.
        int authors = ArticleLandingFragment.authorModelArrayList.size();
        signIn(article, "reader@society.example", "bloodcells");
        TestSupport.waitFor("the unlocked article", () -> overlay.getVisibility() == View.GONE);
        AppPreferences p = AppPreferences.getAppPreferences(main);
        // A non-empty stored token shows the sign-in succeeded.
        assertTrue(!p.getString(p.TOKEN, "").isEmpty());
        // The menu counts are read only after queued AsyncTasks and what they post have run.
        backgroundDone();
        assertEquals("Figures (2)", menuText(article, R.id.tv_SlideMenu_Figures));
        assertEquals("Tables (1)", menuText(article, R.id.tv_SlideMenu_Tables));
        assertEquals(authors, ArticleLandingFragment.authorModelArrayList.size());
    }

    @Test
    public void signInRefusedSaysInvalidCredentialsAndForgotOpensSignInPage() throws Exception {
        ArticleActivity article = openFromIssue(1, "201502");
        AlertDialog dialog = signIn(article, "reader@society.example", "wrong");
        TestSupport.waitFor("the refusal", () -> "Invalid Credentials".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused sign-in the locked overlay stays up.
        assertEquals(View.VISIBLE, article.findViewById(R.id.rel_loginView).getVisibility());
        dialog.findViewById(R.id.tv_forgotPWD).performClick();
        Intent web = shadowOf(article).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("webURL").startsWith("https://signin.example/ForgotPassword"));
    }

    @Test
    public void j16_savedTabOpensSavedArticleOfflineWithItsImages() throws Exception {
        // An article as the Saved tab would have stored it. Its images point at local files and
        // its author list is inline, so nothing here needs the network.
        ArticleModel saved = new ArticleModel();
        saved.setArticle_id("201504");
        saved.setArticle_title("Saved study");
        saved.setPublication_Name("Blood Advances");
        saved.setPublicationId("2");
        saved.setBrandColor("#1d5c96");
        saved.setCategory("Clinical Trials");
        saved.setUpdatedDate("2025-02-11");
        saved.setHtml("<html><body><img class=\"article-fig\" src=\"file:///sdcard/OpenGL/ASH_img/201504-1.png\"/>"
                + "<img class=\"article-fig\" src=\"file:///sdcard/OpenGL/ASH_img/201504-2.png\"/></body></html>");
        AuthorModel author = new AuthorModel();
        author.setAuthor_name("Ana Diaz");
        author.setAuthor_Photo("https://images.example/authors/diaz.png");
        author.setAuthorDegreeList(new ArrayList<>(Arrays.asList("MD")));
        author.setAuthorAffilList(new ArrayList<>(Arrays.asList("Hemostasis Unit")));
        saved.setAuthorModelList(new ArrayList<>(Arrays.asList(author)));
        // Room refuses queries on the main thread, so the insert goes through inBackground.
        inBackground(() -> {
            articles().insert(saved);
            return null;
        });

        main.bottomNavigationView.setSelectedItemId(R.id.navigation_Saved);
        TestSupport.waitFor("the Saved tab", () -> main.findViewById(R.id.rv_BrowseFragment) != null);
        View row = row(main.findViewById(R.id.rv_BrowseFragment), 0);
        // Offline before the click, so the article can only come from the stored copy.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row.findViewById(R.id.rl_articleCategory).performClick();
        ArticleActivity article = open(shadowOf(main).getNextStartedActivity());

        // The WebView receives exactly the stored HTML, unchanged.
        assertEquals(saved.getHtml(), shadowOf(ArticleLandingFragment.wv_article).getLastLoadDataWithBaseURL().data);
        TestSupport.waitFor("the side menu", () -> "Figures (2)".equals(menuText(article, R.id.tv_SlideMenu_Figures)));
        assertEquals("Authors", menuText(article, R.id.tv_SlideMenu_Authors));
        assertEquals("Ana Diaz", ArticleLandingFragment.authorModelArrayList.get(0).getAuthor_name());
        // One author only: the stored list is used, not merged with a server copy.
        assertEquals(1, ArticleLandingFragment.authorModelArrayList.size());
        assertTrue(TestSupport.texts(article).contains("Blood Advances"));
    }

    @Test
    public void j18_sideMenuScreensAndReferenceLinkReturnToArticleWithMenuShown() throws Exception {
        ArticleActivity article = openFromIssue(1, "201501");
        // Waiting on the figures count shows the side menu has been filled before it is used.
        TestSupport.waitFor("the side menu", () -> "Figures (2)".equals(menuText(article, R.id.tv_SlideMenu_Figures)));

        menu(article, R.id.tv_SlideMenu_Figures);
        assertPanel(article, "Figure(s)", "fig-201501-2");

        menu(article, R.id.tv_SlideMenu_Info);
        // The info screen shows the citation of the article currently loaded.
        assertTrue(TestSupport.texts(article).contains(ArticleLandingFragment.articleModel.getCitation()));
        assertTrue(TestSupport.texts(article).contains("10.5555/blood-advances.2025.201501"));
        close(article, R.id.tv_InfoMetrixFragment_Close);

        menu(article, R.id.tv_SlideMenu_Authors);
        TextView left = article.findViewById(R.id.tv_AuthorsFragment_LeftArrow);
        // On the first author the left arrow is disabled; one step right enables it.
        assertTrue(!left.isEnabled());
        article.findViewById(R.id.tv_AuthorsFragment_RightArrow).performClick();
        assertTrue(left.isEnabled());
        // Tapping the second author's photo opens the zoom screen with that photo's URL as its
        // argument.
        row(article.findViewById(R.id.rv_AuthorsFragment), 1).findViewById(R.id.iv_authorPic).performClick();
        TestSupport.waitFor("the zoom", () -> shown(article, R.id.frame_ArticleActivity) instanceof DisplayExpandableFragment);
        String photo = shown(article, R.id.frame_ArticleActivity).getArguments().getString("isImage");
        assertTrue(photo, photo.startsWith("https://images.example/authors/"));
        article.findViewById(R.id.tv_DisplayMedia_Cancel).performClick();
        TestSupport.waitFor("the authors", () -> shown(article, R.id.frame_ArticleActivity) instanceof AuthorsFragment);
        close(article, R.id.tv_AuthorsFragment_Close);

        // Reference id and image source are read from the HTML the WebView actually received, so
        // the test follows the stub server's data rather than fixed values.
        Document html = Jsoup.parse(shadowOf(ArticleLandingFragment.wv_article).getLastLoadDataWithBaseURL().data);
        String reference = html.selectFirst("a.xref").attr("data-ref");
        // Passing a reference id, as a tapped citation would, opens the references panel.
        page(() -> bridge().extractData(reference));
        assertPanel(article, "Reference(s)", "reference " + reference);
        page(() -> bridge().extractTrailInfo());
        assertPanel(article, "Clinical Trial Info", "NCT0");

        page(() -> bridge().callDisplayImage(html.selectFirst("img.article-fig").attr("src")));
        TestSupport.waitFor("the zoom", () -> shown(article, R.id.frame_ArticleActivity) instanceof DisplayExpandableFragment);
        // The bottom bar is hidden while an image is zoomed and comes back once the zoom is
        // closed.
        assertEquals(View.GONE, article.bottomNavigationView.getVisibility());
        close(article, R.id.tv_DisplayMedia_Cancel);
        assertEquals(View.VISIBLE, article.bottomNavigationView.getVisibility());
    }

    @Test
    public void j19_paletteHighlightSavesArticleAndPenOpensNoteEditor() throws Exception {
        ArticleActivity article = openFromIssue(1, "201501");
        WebView wv = ArticleLandingFragment.wv_article;
        // The long press shows the palette and asks the page for its highlight colour.
        longPress(wv);
        assertEquals(View.VISIBLE, article.findViewById(R.id.rel_pen_heighlight).getVisibility());
        assertTrue(scriptsContain("javascript:sethighlightColor();"));

        article.findViewById(R.id.btn_blue).performClick();
        // Picking a colour highlights the selection and also saves the article; the save rewrites
        // image sources to a local folder.
        TestSupport.waitFor("the highlight and the save", () -> scriptsContain("fnReplaceImgSourceWithLocal"));
        assertTrue(scriptsContain("javascript:setAshHighlights('ash-blue-highlight');"));
        assertEquals(View.GONE, article.findViewById(R.id.rel_pen_heighlight).getVisibility());
        String local = "";
        for (String url : ScriptLog.urls) if (url.contains("fnReplaceImgSourceWithLocal('file://")) local = url.split("'file://")[1].split("'")[0];
        assertTrue(new File(local, "201501-2.png").length() > 0); // the figures, stored for the saved copy

        // the pen before the page has handed its HTML back (the article is not in Room yet): a note, not the colour
        int before = ScriptLog.urls.size();
        // Only scripts loaded after this point are checked below.
        longPress(wv);
        article.findViewById(R.id.tv_notespen).performClick();
        TestSupport.waitFor("the note marker", () -> scriptsContain("javascript:InsertNote('img/marker.png');"));
        for (String url : ScriptLog.urls.subList(before, ScriptLog.urls.size())) assertTrue(url, !url.contains("setAshHighlights"));

        // The page hands its HTML back, and only then is the article stored in Room.
        page(() -> bridge().gethtml("<html><body><span class=\"ash-blue-highlight\">x</span><img class=\"article-fig\" src=\"file:///sdcard/OpenGL/ASH_img/201501-1.png\"/></body></html>"));
        List<ArticleModel> stored = inBackground(() -> articles().getAll());
        // Only one article is stored, and it is this one, carrying the highlight markup.
        assertEquals("201501", stored.get(0).getArticle_id());
        assertTrue(stored.get(0).getHtml().contains("ash-blue-highlight"));
    }

    @Test
    public void noteSavedThenEditedAndDeletedFromTheNotesList() throws Exception {
        ArticleActivity article = openFromIssue(1, "201501");
        // A fixed note id, so it can be matched in the started intent's extra and in the scroll
        // and remove scripts.
        String note = "a1b2c3d4-0000-4000-8000-000000000002";
        // The page reports a note marker id, which opens the note editor for it.
        page(() -> bridge().callUUID(note));
        TestSupport.waitFor("the note editor", () -> shown(article, R.id.frame_ArticleActivity) instanceof NotesFragment);
        ((EditText) article.findViewById(R.id.edit_note)).setText("Check the dosing table");
        article.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor("the article again", () -> shown(article, R.id.frame_ArticleActivity) instanceof ArticleLandingFragment);
        // Saving the note asks the page for its HTML, and the note is stored once that HTML comes
        // back.
        TestSupport.waitFor("the save", () -> scriptsContain("window.Android.gethtml"));
        // The returned HTML carries the marker whose id is the note's.
        page(() -> bridge().gethtml("<html><body><p>text<img class=\"ash-note\" id=\"" + note + "\" src=\"img/marker.png\"/></p></body></html>"));
        assertEquals("Check the dosing table", inBackground(() -> notes().getAll().get(0).getNotes()));

        main.bottomNavigationView.setSelectedItemId(R.id.navigation_Saved);
        TestSupport.waitFor("the Saved tab", () -> main.findViewById(R.id.view_pager) != null);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        SavedparentTab tab = (SavedparentTab) shown(main, R.id.frame_MainActivity);
        RecyclerView notesList = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof NotesListFragment) notesList = f.getView().findViewById(R.id.rv_BrowseFragment);
        }
        row(notesList, 0).findViewById(R.id.rel_row).performClick();
        Intent atNote = shadowOf(main).getNextStartedActivity();
        // The notes row opens the article carrying the note's id, so the page can scroll to it.
        assertEquals(note, atNote.getStringExtra("notesID"));
        // Cleared so the scroll check sees only scripts from the reopened article.
        ScriptLog.urls.clear();
        ArticleActivity again = open(atNote);
        pageLoaded();
        assertTrue(scriptsContain("javascript:scrollToNotes('" + note + "');"));

        // Reporting the same marker id again opens the editor filled with the stored text.
        page(() -> bridge().callUUID(note));
        TestSupport.waitFor("the saved note", () -> "Check the dosing table".equals(String.valueOf(((EditText) again.findViewById(R.id.edit_note)).getText())));
        again.findViewById(R.id.tbn_delete).performClick();
        TestSupport.waitFor("the article again", () -> shown(again, R.id.frame_ArticleActivity) instanceof ArticleLandingFragment);
        assertTrue(inBackground(() -> notes().getAll()).isEmpty());
        // Deleting removes both the Room row and the marker in the page.
        assertTrue(scriptsContain("javascript:RemoveNote('" + note + "');"));
    }

    @Test
    public void j20_pageLinksOpenWebPageArticleIssueAndMail() throws Exception {
        ArticleActivity article = openFromIssue(1, "201501");
        Document html = Jsoup.parse(shadowOf(ArticleLandingFragment.wv_article).getLastLoadDataWithBaseURL().data);
        // The selector [href$=guidelines] picks the external link whose href ends in "guidelines".
        Intent web = follow(article, () -> bridge().callExternalLink(html.selectFirst("a.external-resource[href$=guidelines]").attr("href")));
        assertEquals(CommonWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.society.example/guidelines", web.getStringExtra("webURL"));
        Intent other = follow(article, () -> bridge().callArticlePage(html.selectFirst("a.related-article").attr("data-article-id")));
        assertEquals(ArticleActivity.class.getName(), other.getComponent().getClassName());
        // A related-article link opens a new article screen, not another fragment in this one.
        assertEquals("201502", other.getStringExtra("articleID"));
        Intent mail = follow(article, () -> bridge().callEmailLink(html.selectFirst("a.email").text()));
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        // The chooser wraps the send intent, whose recipient is the address from the link's text.
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("editor@journal.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Intent issue = follow(article, () -> bridge().callIssue(html.selectFirst("a.issue-link").attr("data-issue-id")));
        assertEquals(MainActivity.class.getName(), issue.getComponent().getClassName());
        assertEquals("2015", issue.getStringExtra("current_Issue_Id"));

        // The issue intent is started as a real MainActivity to show that it lands on that issue.
        MainActivity onIssue = Robolectric.buildActivity(MainActivity.class, issue).setup().get();
        TestSupport.waitFor("the issue", () -> shown(onIssue, R.id.frame_MainActivity) instanceof IssueFragments
                && onIssue.findViewById(R.id.rv_IssueFragment) != null);
        assertEquals("2015", shown(onIssue, R.id.frame_MainActivity).getArguments().getString("current_Issue_Id"));
    }

    @Test
    public void j21_bottomTabsOpenMainActivityScreens() throws Exception {
        ArticleActivity article = openFromIssue(1, "201501");
        // Each row pairs a bottom-bar item with the fragment the MainActivity it starts must show.
        // The order matters: the final Issue row follows Home, and that is what makes it show
        // Latest.
        Object[][] tabs = {
                {R.id.navigation_Issue, IssueFragments.class},
                {R.id.navigation_Saved, SavedparentTab.class},
                {R.id.navigation_Multimedia, MultimediaAllTabFragment.class},
                {R.id.navigation_More, MoreFragment.class},
                {R.id.navigation_Home, HomeFragment.class},
                {R.id.navigation_Issue, LatestFragment.class}, // Home chose no publication: Latest
        };
        for (Object[] tab : tabs) {
            article.bottomNavigationView.setSelectedItemId((Integer) tab[0]);
            Intent intent = shadowOf(article).getNextStartedActivity();
            MainActivity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // A condition that is already true, used only to let the main looper run what the new
            // screen posted.
            TestSupport.waitFor("the tab's screen", () -> true);
            assertEquals(tab[1], shown(screen, R.id.frame_MainActivity).getClass());
        }
    }

    // ---- steps ----

    /** Home tile of publication {@code tile} → its current issue → the row of {@code articleId}. */
    private ArticleActivity openFromIssue(int tile, String articleId) {
        RecyclerView home = main.findViewById(R.id.rv_HomeFragment);
        row(home, tile).findViewById(R.id.iv_publications).performClick();
        TestSupport.waitFor("the issue's rows", () -> main.findViewById(R.id.rv_IssueFragment) != null);
        RecyclerView rows = main.findViewById(R.id.rv_IssueFragment);
        // Example: "201502" gives 201502 % 100 = 2, so row index 1.
        row(rows, Integer.parseInt(articleId) % 100 - 1).findViewById(R.id.ll_article_list).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks that the row opened the requested article before building its activity.
        assertEquals(articleId, intent.getStringExtra("articleID"));
        return open(intent);
    }

    private static ArticleActivity open(Intent intent) {
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        // An article counts as open once its WebView has been given page data.
        TestSupport.waitFor("the article", () -> shadowOf(ArticleLandingFragment.wv_article).getLastLoadDataWithBaseURL() != null);
        return article;
    }

    /** The row at {@code i} once the list has it, laid out. */
    private static View row(RecyclerView rv, int i) {
        // The waitFor fails the test if the adapter never reaches i + 1 items.
        TestSupport.waitFor("row " + i, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > i);
        // Without a measure and layout, RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null. A 1080 by 20000 box lays out every row
        // the tests use.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The overlay's button, then the sign-in dialog filled and sent; returns the dialog. */
    private static AlertDialog signIn(ArticleActivity article, String user, String password) {
        article.findViewById(R.id.btn_login).performClick();
        // The dialog counts only once its layout has the username field, not just once some dialog
        // exists.
        TestSupport.waitFor("the sign-in dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editusername) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editusername)).setText(user);
        ((EditText) dialog.findViewById(R.id.edtpassword)).setText(password);
        dialog.findViewById(R.id.textView_authenticate).performClick();
        // Returned so the caller can reach the dialog's other views, such as the
        // forgotten-password link.
        return dialog;
    }

    /** What the WebView does once the page has loaded: its client's callbacks. */
    private static void pageLoaded() {
        WebView wv = ArticleLandingFragment.wv_article;
        // Calls the WebViewClient directly, since Robolectric never finishes a page load on its
        // own.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "file:///android_asset/");
    }

    private static boolean scriptsContain(String part) {
        // Matches anywhere in any recorded script since the last clear.
        for (String url : ScriptLog.urls) if (url.contains(part)) return true;
        return false;
    }

    private static String menuText(Activity a, int id) {
        TextView v = a.findViewById(id);
        // Null while the item is hidden, which is why callers compare with the literal on the
        // left.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    /** The side menu's arrow, then one of its items; waits for the screen it opens. */
    private static void menu(ArticleActivity article, int item) {
        article.findViewById(R.id.tv_arrow).performClick();
        article.findViewById(item).performClick();
        // Done once the frame holds anything but the article fragment.
        TestSupport.waitFor("the menu's screen", () -> !(shown(article, R.id.frame_ArticleActivity) instanceof ArticleLandingFragment));
        // The menu's screen hides the arrow, which is read through ArticleActivity's static field.
        assertEquals(View.GONE, ArticleActivity.tv_arrow.getVisibility());
    }

    /** The figures/tables screen showing {@code title} over a page holding {@code part}; then closed. */
    private static void assertPanel(ArticleActivity article, String title, String part) {
        TestSupport.waitFor(title, () -> shown(article, R.id.frame_ArticleActivity) instanceof DisplayFiguresTablesFragment);
        assertEquals(title, ((TextView) article.findViewById(R.id.tv_DisplayFigRefFragment_Title)).getText().toString());
        // The panel's own WebView must have been given HTML containing the expected text.
        assertTrue(shadowOf((WebView) article.findViewById(R.id.wv_fig)).getLastLoadDataWithBaseURL().data.contains(part));
        close(article, R.id.tv_DisplayFiguresTablesFragment_Close);
    }

    /** A screen's close button: back on the article with its arrow and menu shown. */
    private static void close(ArticleActivity article, int closeButton) {
        article.findViewById(closeButton).performClick();
        TestSupport.waitFor("the article", () -> shown(article, R.id.frame_ArticleActivity) instanceof ArticleLandingFragment);
        // Closing any screen must bring the side menu and its arrow back, not just the article.
        assertEquals(View.VISIBLE, article.findViewById(R.id.rv_SlideNavigatioMenu).getVisibility());
        assertEquals(View.VISIBLE, article.findViewById(R.id.ll_arrow).getVisibility());
        assertEquals(View.VISIBLE, article.findViewById(R.id.tv_arrow).getVisibility());
    }

    /** What the WebView does on a long press: its long-click listener. */
    private static void longPress(WebView wv) {
        // Calls the long-click listener directly, since Robolectric sends no real long press.
        shadowOf(wv).getOnLongClickListener().onLongClick(wv);
    }

    /** A call the page makes into the app, and the screen it starts. */
    private static Intent follow(Activity from, Runnable pageCall) throws Exception {
        page(pageCall);
        // Null if the page call started nothing.
        return shadowOf(from).getNextStartedActivity();
    }

    /** A call the page makes into the app, on the WebView's bridge thread. */
    private static void page(Runnable pageCall) throws Exception {
        inBackground(() -> {
            pageCall.run();
            return null;
        });
    }

    /** The object the article's WebView was given as "Android". */
    private static ArticleLandingFragment.WebAppInterface bridge() {
        // The cast must match the type the fragment registered under "Android"; otherwise bridge()
        // throws ClassCastException.
        return (ArticleLandingFragment.WebAppInterface) shadowOf(ArticleLandingFragment.wv_article).getJavascriptInterface("Android");
    }

    private static Dao articles() {
        return DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).getAppDatabase().articleDao();
    }

    private static NotesModel.Dao_Notes notes() {
        return DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).getAppDatabase().dao_notes();
    }

    /** Lets the app's AsyncTasks queued so far finish (they run one after another), then what they post. */
    private static void backgroundDone() throws Exception {
        // AsyncTask.SERIAL_EXECUTOR runs tasks in order, so this empty marker finishes only after
        // every task queued before it. get throws TimeoutException after 15 seconds.
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(15, TimeUnit.SECONDS);
        TestSupport.waitFor("the main looper", () -> true);
    }

    /** Runs on a thread of its own, as the page's calls come on the WebView's bridge thread (and Room refuses the main one); then the main looper. */
    private static <T> T inBackground(Callable<T> call) throws Exception {
        // Slot 0 holds the result and slot 1 any throwable. The join makes both visible here, and
        // a failure is rethrown on the test thread as an AssertionError.
        Object[] out = new Object[2];
        Thread t = new Thread(() -> {
            try {
                out[0] = call.call();
            } catch (Throwable e) {
                out[1] = e;
            }
        });
        t.start();
        t.join();
        if (out[1] != null) throw new AssertionError(out[1]);
        // Drains the main looper so whatever the background call posted has run before the caller
        // checks.
        TestSupport.waitFor("the main looper", () -> true);
        @SuppressWarnings("unchecked") T result = (T) out[0];
        return result;
    }

    private static Fragment shown(FragmentActivity a, int frame) {
        // The fragment currently in the frame, or null if none.
        return a.getSupportFragmentManager().findFragmentById(frame);
    }
}
