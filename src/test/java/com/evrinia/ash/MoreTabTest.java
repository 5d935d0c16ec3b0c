/*
 * Robolectric tests of MainActivity's More tab and the screens its rows open. Most tests follow
 * one path: startApp, then openPublication taps a Home tile, openMore selects the More tab, and
 * tap clicks a view of the shown screen and waits for the expected fragment class. Going back is
 * onBackPressed plus a wait for MoreFragment, done before the next tap. webPage and serverPage
 * wrap that round trip to read, through the Robolectric shadow, what a MoreOptionsFragment WebView
 * loaded. Text size is read back from AppPreferences, and saved articles are queried from Room on
 * a worker thread.
 */
package com.evrinia.ash;

import static com.evrinia.ash.TestSupport.lastRow;
import static com.evrinia.ash.TestSupport.shown;
import static com.evrinia.ash.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.Activity.CommonWebviewActivity;
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.Fragments.IssueFragments;
import com.evrinia.ash.Fragments.JobCenterASHNewsFragment;
import com.evrinia.ash.Fragments.MoreFragment;
import com.evrinia.ash.Fragments.MoreOptionsFragment;
import com.evrinia.ash.Fragments.MoreParentTabFragment;
import com.evrinia.ash.Fragments.MostReadnCitedFragment;
import com.evrinia.ash.Utils.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

/** The More tab: its rows (J26), static pages (J27), text size (J28), Job Center / News (J30), Most Read / Most Cited (J31). */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    @Rule
    public final TestRule settles = TestSupport.settlesAfterward();

    /**
     * Home tile positions. heads is offset by one, so tile p reads heads[p + 1].
     */
    private static final int BLOOD = 0, HEMATOLOGIST = 2, ACN = 3;

    @Test
    public void rowsFollowThePublication() {
        // Row titles before the shared footer: entry 0 is More before any publication is chosen,
        // then one entry for each tile from 0 to 3. Only tile 0 lists Most Read and Most Cited.
        String[][] heads = {
                {"More", "Settings", "About ASH"},
                {"Blood", "Settings", "Image Bank", "Job Center", "Annual Meeting Abstracts", "News", "Most Read", "Most Cited", "About Blood"},
                {"Blood Advances", "Settings", "Image Bank", "Job Center", "Annual Meeting Abstracts", "News", "About Blood Advances"},
                {"The Hematologist", "Settings", "About The Hematologist"},
                {"ASH Clinical News", "Settings", "About ASH Clinical News"}};
        MainActivity main = TestSupport.startApp();
        // p = -1 checks the app as it starts; each later pass goes Home first so the next tile can
        // be tapped.
        for (int p = -1; p <= ACN; p++) {
            if (p >= 0) {
                goHome(main);
                openPublication(main, p);
            }
            List<String> rows = new ArrayList<>(Arrays.asList(heads[p + 1]));
            rows.addAll(Arrays.asList("Privacy Policy", "Terms of Use", "Contact Us"));
            assertEquals(rows, texts(openMore(main).getView()));
        }
    }

    @Test
    public void eachRowOpensItsScreen() {
        MainActivity main = TestSupport.startApp();
        openPublication(main, BLOOD);
        openMore(main);
        // Each entry holds the row id, the fragment class it opens and the toolbar title. Most
        // pages show the publication as their title; Settings, Job Center, News, Most Read and
        // Most Cited use their own.
        Object[][] rows = {
                {R.id.rl_setting, MoreParentTabFragment.class, "Settings"},
                {R.id.rl_imagebank, MoreOptionsFragment.class, "Blood"},
                {R.id.rl_jobCenter, JobCenterASHNewsFragment.class, "Job Center"},
                {R.id.rl_annualMeeting, MoreOptionsFragment.class, "Blood"},
                {R.id.rl_ASHNews, JobCenterASHNewsFragment.class, "Ash News"},
                {R.id.rl_mostRead, MostReadnCitedFragment.class, "Most Read"},
                {R.id.rl_mostCited, MostReadnCitedFragment.class, "Most Cited"},
                {R.id.rl_About, MoreOptionsFragment.class, "Blood"},
                {R.id.rl_privacy, MoreOptionsFragment.class, "Blood"},
                {R.id.rl_terms, MoreOptionsFragment.class, "Blood"},
                {R.id.rl_Contact, MoreOptionsFragment.class, "Blood"}};
        for (Object[] row : rows) {
            Fragment opened = (Fragment) tap(main, (Integer) row[0], (Class<?>) row[1]);
            TextView title = opened.getView().findViewById(R.id.tv_ToolBar_Title);
            assertEquals(row[2], title.getText().toString());
            // Back to More before the next tap, since tap clicks in whichever screen is shown.
            main.onBackPressed();
            TestSupport.waitFor("More again", () -> shown(main) instanceof MoreFragment);
        }
    }

    @Test
    public void staticPageLoadsFromServerAndItsLinksOpen() {
        MainActivity main = TestSupport.startApp();
        openMore(main);
        MoreOptionsFragment about = tap(main, R.id.rl_About, MoreOptionsFragment.class);
        WebView wv = about.getView().findViewById(R.id.wv_article);
        ShadowWebView page = shadowOf(wv);
        // The about page comes from the server and is loaded as data with a base URL, so it is
        // polled.
        TestSupport.waitFor("the page", () -> page.getLastLoadDataWithBaseURL() != null);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("Read the society's journals"));
        assertEquals("ASH Publications", ((TextView) about.getView().findViewById(R.id.tv_ToolBar_Title)).getText().toString());
        // What the WebView reports once it starts showing that content
        page.getWebViewClient().onPageStarted(wv, page.getLastLoadDataWithBaseURL().baseUrl, null);

        // The page bridge is registered as "Android". With the local content started, an anchor
        // call opens CommonWebviewActivity on the link.
        MoreOptionsFragment.WebAppInterface bridge = (MoreOptionsFragment.WebAppInterface) page.getJavascriptInterface("Android");
        bridge.callAnchorLink("https://www.society.example/about");
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://www.society.example/about", link.getStringExtra("webURL"));

        // The address is trimmed before it goes into the mail intent.
        bridge.callEmailLink(" help@society.example ");
        assertMailTo("help@society.example", shadowOf(main).getNextStartedActivity());
        // A mailto link in the page is handled by the app: the method returns true and a chooser
        // opens for the address.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(wv, "mailto:privacy@society.example"));
        assertMailTo("privacy@society.example", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pagesPerPublication() {
        MainActivity main = TestSupport.startApp();
        openMore(main);
        // With no publication chosen, Contact Us loads a URL. The WebView is read after going
        // back, and its shadow still holds the last URL it loaded.
        assertEquals("http://www.society.example/About/Contact-Us.aspx", shadowOf(webPage(main, R.id.rl_Contact)).getLastLoadedUrl());

        goHome(main);
        openPublication(main, BLOOD);
        openMore(main);
        WebView imageBank = webPage(main, R.id.rl_imagebank);
        assertEquals("https://imagebank.society.example/", shadowOf(imageBank).getLastLoadedUrl());
        // A remote page is on screen: calls from its scripts open nothing
        shadowOf(imageBank).getWebViewClient().onPageStarted(imageBank, "https://imagebank.society.example/", null);
        ((MoreOptionsFragment.WebAppInterface) shadowOf(imageBank).getJavascriptInterface("Android")).callAnchorLink("https://elsewhere.example/");
        // null means no activity was started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // Tile 0 has its own annual meeting page but shares the Contact Us page seen before any
        // choice.
        assertEquals("http://www.journal.example/page/annual-meeting-abstracts", shadowOf(webPage(main, R.id.rl_annualMeeting)).getLastLoadedUrl());
        assertEquals("http://www.society.example/About/Contact-Us.aspx", shadowOf(webPage(main, R.id.rl_Contact)).getLastLoadedUrl());

        goHome(main);
        openPublication(main, HEMATOLOGIST);
        openMore(main);
        // For HEMATOLOGIST, Contact Us is server content loaded as data instead of a URL.
        assertTrue(serverPage(main, R.id.rl_Contact).contains("<h1>Contact The Hematologist</h1>"));

        goHome(main);
        openPublication(main, ACN);
        openMore(main);
        // For ACN, Contact Us is a URL while the privacy page is server content.
        assertEquals("https://www.clinicalnews.example/contact-us/", shadowOf(webPage(main, R.id.rl_Contact)).getLastLoadedUrl());
        assertTrue(serverPage(main, R.id.rl_privacy).contains("<h1>ASH Clinical News Privacy Policy</h1>"));
    }

    @Test
    public void jobCenterPagesToItsEndAndARowOpensItsWebPage() {
        MainActivity main = TestSupport.startApp();
        openPublication(main, BLOOD);
        openMore(main);
        JobCenterASHNewsFragment jobs = tap(main, R.id.rl_jobCenter, JobCenterASHNewsFragment.class);
        RecyclerView rv = jobs.getView().findViewById(R.id.rv_MostReadCitedFragment_rss);
        // lastRow is given 14, and the row it returns is posting 14, so the second page arrived.
        View last = lastRow(rv, 14);
        assertEquals("Postdoctoral Researcher, Erythropoiesis", texts(last).get(0));
        assertTrue(texts(last).get(1).startsWith("Postdoctoral Researcher, Erythropoiesis (posting 14)."));

        // Advances the main looper by a second so work posted earlier runs before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        last.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("https://www.society.example/jobs/14", web.getStringExtra("webURL"));
        // Building the started activity shows it loads the same URL and takes the publication as
        // its title.
        CommonWebviewActivity screen = Robolectric.buildActivity(CommonWebviewActivity.class, web).setup().get();
        assertEquals("https://www.society.example/jobs/14", shadowOf((WebView) screen.findViewById(R.id.wv_article)).getLastLoadedUrl());
        assertEquals("Blood", ((TextView) screen.findViewById(R.id.tv_ArticleToolBar_Title)).getText().toString());
    }

    /**
     * Job Center opened from a More screen inside ArticleActivity must land in that activity's
     * container and page on to 14 rows.
     */
    @Test
    public void aRowOfMoreAddedOverAnArticleOpensItsScreenThere() {
        MainActivity main = TestSupport.startApp();
        openPublication(main, BLOOD);
        TestSupport.waitFor("the issue's rows", () -> main.findViewById(R.id.rv_IssueFragment) != null);
        row(main.findViewById(R.id.rv_IssueFragment), 0).findViewById(R.id.ll_article_list).performClick();
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Bundle args = new Bundle();
        // Only the "articleActivity" flag is passed; MoreFragment gets no publication arguments
        // here.
        args.putBoolean("articleActivity", true);
        MoreFragment more = new MoreFragment();
        more.setArguments(args);
        article.addFragment(more);
        TestSupport.waitFor("More over the article", () -> more.getView() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        more.getView().findViewById(R.id.rl_jobCenter).performClick();
        TestSupport.waitFor("Job Center", () -> article.getSupportFragmentManager().findFragmentById(R.id.frame_ArticleActivity) instanceof JobCenterASHNewsFragment);
        Fragment jobs = article.getSupportFragmentManager().findFragmentById(R.id.frame_ArticleActivity);
        TestSupport.waitFor("its view", () -> jobs.getView() != null);
        lastRow(jobs.getView().findViewById(R.id.rv_MostReadCitedFragment_rss), 14);
    }

    /**
     * Job Center loads its first page of 10, then News is opened over it and paged to its end at
     * 13. The two backs leave News and the second More screen, and Job Center must still reach 14,
     * so the end of News does not stop its paging.
     */
    @Test
    public void jobCenterGoesOnPagingAfterAshNewsReachedItsEnd() {
        MainActivity main = TestSupport.startApp();
        openPublication(main, BLOOD);
        openMore(main);
        JobCenterASHNewsFragment jobs = tap(main, R.id.rl_jobCenter, JobCenterASHNewsFragment.class);
        RecyclerView rv = jobs.getView().findViewById(R.id.rv_MostReadCitedFragment_rss);
        TestSupport.waitFor("the first page", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        openMore(main);
        JobCenterASHNewsFragment news = tap(main, R.id.rl_ASHNews, JobCenterASHNewsFragment.class);
        lastRow(news.getView().findViewById(R.id.rv_MostReadCitedFragment_rss), 13);
        main.onBackPressed();
        main.onBackPressed();
        TestSupport.waitFor("Job Center again", () -> shown(main) == jobs);
        lastRow(rv, 14);
    }

    @Test
    public void mostReadPagesOpensRowsAndSavesAnArticle() {
        MainActivity main = TestSupport.startApp();
        openPublication(main, BLOOD);
        openMore(main);
        MostReadnCitedFragment mostRead = tap(main, R.id.rl_mostRead, MostReadnCitedFragment.class);
        RecyclerView rv = mostRead.getView().findViewById(R.id.rv_MostReadCitedFragment_rss);

        // The first row is a web page, the third an article
        View editorial = row(rv, 0);
        assertTrue(texts(editorial).contains("Editorial: the year in hematology"));
        // The web row opens CommonWebviewActivity on its URL.
        editorial.findViewById(R.id.ll_article_list).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.journal.example/editorials/year-in-review", web.getStringExtra("webURL"));
        // A second of looper time passes before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View article = row(rv, 2);
        article.findViewById(R.id.ll_article_list).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        // The article row's id is kept to look the article up after saving.
        String id = open.getStringExtra("articleID");

        // The download icon saves the article, and Room is polled until getArticle returns 1.
        article.findViewById(R.id.iv_download).performClick();
        TestSupport.waitFor("the saved article", () -> saved(id) == 1);

        // Scrolling on loads the next page after the first
        TestSupport.waitFor("page 2", () -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return rv.getAdapter().getItemCount() >= 20;
        });
        // Row 10 is the first of page 2, and the editorial row does not return there.
        assertFalse(texts(row(rv, 10)).contains("Editorial: the year in hematology"));
    }

    /**
     * One plus step in Settings' Display page is stored, and the same text zoom must reach a
     * static page, an article and a web screen.
     */
    @Test
    public void largerTextReachesStaticArticleAndWebScreens() {
        MainActivity main = TestSupport.startApp();
        openPublication(main, BLOOD);
        openMore(main);
        tap(main, R.id.rl_setting, MoreParentTabFragment.class);
        displayControl(main, R.id.iv_plus).performClick();
        main.onBackPressed();
        TestSupport.waitFor("More again", () -> shown(main) instanceof MoreFragment);

        // The About page opens after the change, so its WebView reads the stored size.
        WebView about = webPage(main, R.id.rl_About);
        assertEquals(140, about.getSettings().getTextZoom());

        MostReadnCitedFragment mostRead = tap(main, R.id.rl_mostRead, MostReadnCitedFragment.class);
        RecyclerView rv = mostRead.getView().findViewById(R.id.rv_MostReadCitedFragment_rss);
        row(rv, 2).findViewById(R.id.ll_article_list).performClick();
        // ArticleActivity and CommonWebviewActivity are built from the started intents so that
        // their WebViews exist to be checked.
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(140, ((WebView) article.findViewById(R.id.wv_article)).getSettings().getTextZoom());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(rv, 0).findViewById(R.id.ll_article_list).performClick();
        CommonWebviewActivity web = Robolectric.buildActivity(CommonWebviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(140, ((WebView) web.findViewById(R.id.wv_article)).getSettings().getTextZoom());
    }

    @Test
    public void textSizeStepsOnceEachWayAndResets() {
        MainActivity main = TestSupport.startApp();
        openMore(main);
        tap(main, R.id.rl_setting, MoreParentTabFragment.class);
        View minus = displayControl(main, R.id.iv_minus), plus = displayControl(main, R.id.iv_plus);
        TextView sample = displayControl(main, R.id.tv_textSize);
        // The sample's pixel size at stored step 0.
        float base = sample.getTextSize();

        // Step 0 is the base, 1 is 4 px smaller and 2 is 4 px larger, and each button is disabled
        // at its end. Trace: minus gives 1 and turns minus off, plus returns to 0, plus again
        // gives 2 and turns plus off, and Reset gives 0.
        minus.performClick();
        assertTextSize(1, base - 4, false, true, sample, minus, plus);
        plus.performClick();
        assertTextSize(0, base, true, true, sample, minus, plus);
        plus.performClick();
        assertTextSize(2, base + 4, true, false, sample, minus, plus);
        displayControl(main, R.id.tv_Reset).performClick();
        assertTextSize(0, base, true, true, sample, minus, plus);

        // The stored step shows again when the screen is opened anew
        plus.performClick();
        main.onBackPressed();
        TestSupport.waitFor("More again", () -> shown(main) instanceof MoreFragment);
        tap(main, R.id.rl_setting, MoreParentTabFragment.class);
        // The reopened screen has new views, so the controls are fetched again.
        minus = displayControl(main, R.id.iv_minus);
        plus = displayControl(main, R.id.iv_plus);
        assertTextSize(2, base + 4, true, false, displayControl(main, R.id.tv_textSize), minus, plus);
        // From step 2, one minus returns to 0, not to 1.
        minus.performClick();
        assertTextSize(0, base, true, true, displayControl(main, R.id.tv_textSize), minus, plus);
    }

    // ---- helpers ----

    /** A view of Settings' Display page, once the pages are in place. */
    @SuppressWarnings("unchecked")
    private static <V extends View> V displayControl(MainActivity main, int id) {
        // Polls the shown screen for the id. The cast is unchecked, so a view of another type
        // fails with ClassCastException where the result is assigned.
        TestSupport.waitFor("Display", () -> shown(main).getView().findViewById(id) != null);
        return (V) shown(main).getView().findViewById(id);
    }

    private static void assertTextSize(int stored, float px, boolean minusOn, boolean plusOn, TextView sample, View minus, View plus) {
        AppPreferences prefs = AppPreferences.getAppPreferences(RuntimeEnvironment.getApplication());
        // A default of -1 makes a missing TEXTSIZE fail instead of passing as 0.
        assertEquals(stored, prefs.getInt(prefs.TEXTSIZE, -1));
        // Pixel sizes are compared within 0.01.
        assertEquals(px, sample.getTextSize(), 0.01);
        assertEquals(minusOn, minus.isEnabled());
        assertEquals(plusOn, plus.isEnabled());
    }

    private static void assertMailTo(String address, Intent chooser) {
        // The app starts a chooser wrapping an ACTION_SEND intent, and the wrapped intent must
        // address exactly this one recipient.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList(address), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    /** Taps a More row opening a MoreOptionsFragment, returns its WebView and goes back. */
    private static WebView webPage(MainActivity main, int row) {
        // The WebView object stays readable after its screen is popped.
        WebView page = tap(main, row, MoreOptionsFragment.class).getView().findViewById(R.id.wv_article);
        main.onBackPressed();
        TestSupport.waitFor("More again", () -> shown(main) instanceof MoreFragment);
        return page;
    }

    /** The server content a More row's page shows. */
    private static String serverPage(MainActivity main, int row) {
        MoreOptionsFragment page = tap(main, row, MoreOptionsFragment.class);
        ShadowWebView wv = shadowOf((WebView) page.getView().findViewById(R.id.wv_article));
        // The content arrives after the tap, so it is awaited before going back.
        TestSupport.waitFor("the page", () -> wv.getLastLoadDataWithBaseURL() != null);
        main.onBackPressed();
        TestSupport.waitFor("More again", () -> shown(main) instanceof MoreFragment);
        return wv.getLastLoadDataWithBaseURL().data;
    }

    /** Scrolls the list to the row and returns its view. */
    private static View row(RecyclerView rv, int position) {
        TestSupport.waitFor("row " + position, () -> {
            // Scrolls only once the adapter holds the row, so the wait also covers pages still
            // loading.
            if (rv.getAdapter().getItemCount() > position) rv.scrollToPosition(position);
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** How many saved copies of the article Room holds (queried off the main thread, as the app does). */
    private static int saved(String id) {
        try {
            // Room queries run off the main thread. FutureTask carries the result back, get()
            // blocks until it is ready, and any failure becomes an AssertionError.
            FutureTask<Integer> query = new FutureTask<>(() -> DatabaseClient.getInstance(RuntimeEnvironment.getApplication())
                    .getAppDatabase().articleDao().getArticle(id));
            new Thread(query).start();
            return query.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the publication's tile on Home and waits for its issue screen. */
    private static void openPublication(MainActivity main, int position) {
        RecyclerView rv = main.findViewById(R.id.rv_HomeFragment);
        // Waits for the tile to be laid out before clicking it.
        TestSupport.waitFor("tile", () -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_publications).performClick();
        TestSupport.waitFor("issue screen", () -> shown(main) instanceof IssueFragments);
    }

    private static void goHome(MainActivity main) {
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_Home);
        // Tile 3, the highest position the tests tap, must be laid out before Home counts as
        // ready.
        TestSupport.waitFor("home", () -> main.findViewById(R.id.rv_HomeFragment) != null
                && ((RecyclerView) main.findViewById(R.id.rv_HomeFragment)).findViewHolderForAdapterPosition(3) != null);
    }

    private static Fragment openMore(MainActivity main) {
        // Selecting the item goes through the bottom navigation listener, as a user tap would.
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_More);
        TestSupport.waitFor("More", () -> shown(main) instanceof MoreFragment);
        return shown(main);
    }

    /** Taps the view of the shown screen and waits for the screen it opens. */
    @SuppressWarnings("unchecked")
    private static <T> T tap(MainActivity main, int id, Class<T> opens) {
        // A second of looper time first lets pending main-thread work finish, so the click reaches
        // the screen now shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shown(main).getView().findViewById(id).performClick();
        // The fragment must be of the class and have a view; the cast to T is unchecked.
        TestSupport.waitFor(opens.getSimpleName(), () -> opens.isInstance(shown(main)) && shown(main).getView() != null);
        return (T) shown(main);
    }
}
