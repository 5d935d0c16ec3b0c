/*
 * These Robolectric tests start MainActivity and act as a user would, tapping row and issue icons,
 * dialog buttons and bottom navigation. They then check the Room database, the figure files on the
 * device and the visible views. The user-step helpers wait through TestSupport.waitFor until a
 * view exists before clicking it, and the view helpers find dialogs through ShadowDialog. Every
 * database read or write goes through db(), which runs the query on one background thread and
 * blocks until it returns. The seeding helpers storeArticle, note and savedIssue insert rows
 * directly, so a test can begin with articles and issues saved earlier.
 */
package com.evrinia.ash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evrinia.ash.App_DB.AppDatabase;
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.Fragments.CurrentIssueFragment;
import com.evrinia.ash.Fragments.HomeFragment;
import com.evrinia.ash.Fragments.IssueArticleFragment_DB;
import com.evrinia.ash.Fragments.IssueFragments;
import com.evrinia.ash.Fragments.MoreParentTabFragment;
import com.evrinia.ash.Fragments.SavedparentTab;
import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.Models.IssueModel;
import com.evrinia.ash.Models.NotesModel;
import com.evrinia.ash.Utils.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * J11, J12, J13, J24 and J29: saving articles and whole issues offline, the save limits, the Saved
 * tab and the Article Saving settings, from the app's start against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OfflineSavingTest {

    /**
     * JUnit applies this rule around every test method in the class.
     */
    @Rule
    public final TestRule settles = TestSupport.settlesAfterward();

    // J11
    @Test
    public void rowIconSavesArticleWithFiguresOnDeviceAndRemoveDeletesOnlyItWithItsNotes() {
        MainActivity main = TestSupport.startApp();
        // Opens the first home tile and returns only once row 0 of the current issue is bound, so
        // the taps below have a view to hit.
        RecyclerView rows = currentIssueRows(main, 0);
        tap(rows, 0, R.id.iv_download);
        // The save finishes asynchronously, so the test polls the database rather than asserting
        // right after the tap.
        TestSupport.waitFor("article saved", () -> article("101501") != null);
        tap(rows, 1, R.id.iv_download);
        TestSupport.waitFor("second article saved", () -> article("101502") != null);
        ArticleModel saved = article("101501");
        assertEquals("Long-term outcomes of hemophilia A", saved.getArticle_title());
        assertEquals("Daniel Okafor", saved.authorModelList.get(0).getAuthor_name());
        assertFiguresStoredOnDevice(saved);
        TestSupport.waitFor("downloaded icon", () -> isIcon(rows, 0, R.drawable.ic_downloaded_circle_blood));
        // A note on each of the two saved articles lets the removal below prove it deletes only
        // the note of 101501.
        note("n1", "101501");
        note("n2", "101502");

        String figure = Jsoup.parse(saved.getHtml()).select("img.article-fig").first().attr("src").substring(7);
        // Tapping the icon of an already saved article asks for confirmation instead of saving
        // again, and "Remove" confirms it.
        tap(rows, 0, R.id.iv_download);
        press("Remove");
        TestSupport.waitFor("article, its note and images removed", () -> article("101501") == null && notes("101501") == 0
                && !new File(figure).exists());
        assertNotNull(article("101502"));
        assertEquals(1, notes("101502"));
        TestSupport.waitFor("download icon", () -> isIcon(rows, 0, R.drawable.ic_download_circle_blood));
    }

    // J12 from the current issue; "No" keeps it, "Remove" takes only this issue's articles and notes
    @Test
    public void currentIssueIconDownloadsTheIssueAndOnlyRemoveDeletesItWithItsNotes() {
        MainActivity main = TestSupport.startApp();
        // A seeded article from issue 1014 with its own note checks that removing issue 1015
        // leaves other issues' data in place.
        storeArticle("101401", "1014", "1", "Blood");
        note("old", "101401");
        RecyclerView rows = currentIssueRows(main, 0);
        CurrentIssueFragment issue = currentIssue(main);
        ImageView icon = issue.getView().findViewById(R.id.iv_download);
        icon.performClick();
        TestSupport.waitFor("confirmation", () -> dialogShowing("Downloading may take few minutes. Do you wish to proceed?"));
        press("Yes");
        // Issue 1015 holds 12 articles, so the wait needs all 12 stored, the issue marked as
        // downloaded and the progress dialog with max 12 finished and closed.
        TestSupport.waitFor("issue stored", () -> db(d -> d.articleDao().getAllIssueWithArticle("1015")).size() == 12
                && db(d -> d.dao_issue().getissueDownloaded("1015")) == 1 && progressDone(12));
        assertFiguresStoredOnDevice(article("101512"));
        assertTrue(isIcon(icon, R.drawable.ic_downloaded_circle_blood));
        note("n1", "101501");

        icon.performClick();
        press("No");
        // Half a second of main-looper work gives any deletion that "No" might start the time to
        // run before the counts are checked.
        idle(500);
        // 13 is the 12 downloaded articles plus the seeded 101401.
        assertEquals(13, (int) db(d -> d.articleDao().getAll().size()));
        assertEquals(1, (int) db(d -> d.dao_issue().getissueExistDB("1015")));
        assertEquals(1, notes("101501"));

        icon.performClick();
        press("Remove");
        TestSupport.waitFor("issue removed", () -> db(d -> d.dao_issue().getissueExistDB("1015")) == 0
                && db(d -> d.articleDao().getAllIssueWithArticle("1015")).isEmpty());
        assertEquals(0, notes("101501"));
        assertNotNull(article("101401"));
        assertEquals(1, notes("101401"));
    }

    // J12 with the connection lost once the download was confirmed: the progress closes, nothing is stored
    @Test
    public void currentIssueDownloadWithoutAConnectionClosesItsProgress() {
        MainActivity main = TestSupport.startApp();
        currentIssueRows(main, 0);
        currentIssue(main).getView().findViewById(R.id.iv_download).performClick();
        press("Yes");
        // The active network is dropped only after "Yes", so the download itself runs without a
        // connection; the test expects the progress dialog still to reach 12 and close, with
        // nothing stored.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestSupport.waitFor("the progress closed", () -> progressDone(12));
        assertEquals(0, (int) db(d -> d.articleDao().getAll().size()));
    }

    // J12 from the All issues grid; "No" keeps it, "Remove" takes only this issue's articles and notes
    @Test
    public void allIssuesIconDownloadsTheIssueAndOnlyRemoveDeletesItWithItsNotes() {
        MainActivity main = TestSupport.startApp();
        storeArticle("101301", "1013", "1", "Blood");
        note("old", "101301");
        RecyclerView grid = allIssuesGrid(main, 0);
        // Grid position 1 is the issue labelled Volume 145, Issue 14, which has issue id 1014 in
        // the checks below.
        assertEquals("Volume 145, Issue 14", text(grid, 1, R.id.tv_PageRangeLeft));
        tap(grid, 1, R.id.iv_download);
        press("Yes");
        // Issue 1014 has 3 articles, hence both the row count and the progress max of 3.
        TestSupport.waitFor("issue stored", () -> db(d -> d.articleDao().getAllIssueWithArticle("1014")).size() == 3
                && progressDone(3));
        assertEquals(1, (int) db(d -> d.dao_issue().getissueDownloaded("1014")));
        assertFiguresStoredOnDevice(article("101402"));
        note("n1", "101401");

        tap(grid, 1, R.id.iv_download);
        press("No");
        idle(500);
        // 4 is the three articles of 1014 plus the seeded 101301.
        assertEquals(4, (int) db(d -> d.articleDao().getAll().size()));
        assertEquals(1, notes("101401"));

        tap(grid, 1, R.id.iv_download);
        press("Remove");
        TestSupport.waitFor("issue removed", () -> db(d -> d.dao_issue().getissueExistDB("1014")) == 0
                && db(d -> d.articleDao().getAllIssueWithArticle("1014")).isEmpty());
        assertEquals(0, notes("101401"));
        assertNotNull(article("101301"));
        assertEquals(1, notes("101301"));
    }

    // J13 and the article limit at and past the cap
    @Test
    public void articleLimitSavesUpToTheCapThenItsDialogOpensTheSavedTab() {
        MainActivity main = TestSupport.startApp();
        AppPreferences prefs = AppPreferences.getAppPreferences(main);
        // The limit is kept as a string under Blood_Count; 5 makes the cap easy to reach.
        prefs.putString(prefs.Blood_Count, "5");
        // Seeds 101301 to 101304, four articles, so that one more save reaches the cap of 5
        // exactly.
        for (int i = 1; i <= 4; i++) storeArticle("10130" + i, "1013", "1", "Blood");
        RecyclerView rows = currentIssueRows(main, 0);
        tap(rows, 0, R.id.iv_download);
        TestSupport.waitFor("fifth article saved", () -> article("101501") != null);
        // A sixth save is refused; the message asks to remove 1 because 6 would exceed 5 by one.
        tap(rows, 1, R.id.iv_download);
        TestSupport.waitFor("limit dialog", () -> dialogShowing("Article can not be saved as the limit (5 articles) is reached.\n"
                + "Please remove 1 unwanted saved articles."));
        assertNull(article("101502"));

        // The dialog's button switches to the Saved tab, which shows the count of 5 and checks its
        // bottom navigation item.
        press("Manage Saved Articles");
        TestSupport.waitFor("Saved tab", () -> top(main) instanceof SavedparentTab
                && TestSupport.texts(main).contains("Saved Articles (5)"));
        assertTrue(main.bottomNavigationView.getMenu().findItem(R.id.navigation_Saved).isChecked());
    }

    // J29 and the issue limit at and past the cap it stores
    @Test
    public void articleSavingPickerStoresTheCapThatTheIssueDownloadsMeet() {
        MainActivity main = TestSupport.startApp();
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_More);
        TestSupport.waitFor("More", () -> main.findViewById(R.id.tv_Settings) != null);
        main.findViewById(R.id.tv_Settings).performClick();
        TestSupport.waitFor("Settings", () -> top(main) instanceof MoreParentTabFragment);
        ((TabLayout) top(main).getView().findViewById(R.id.tab_Layout)).getTabAt(1).select();
        TextView blood = top(main).getView().findViewById(R.id.edit_blood);
        // The field fills in asynchronously, so the click waits until it shows 50, which is also
        // the picker's maximum.
        TestSupport.waitFor("limits from publicationinfo", () -> "50".contentEquals(blood.getText()));
        blood.performClick();
        // The most recent dialog is the picker that the click just opened.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.dialog_number_picker);
        assertEquals(5, picker.getMinValue());
        assertEquals(50, picker.getMaxValue());
        // 12 lies inside the range of 5 to 50; "Done" writes it to both the field and the
        // preference.
        picker.setValue(12);
        press("Done");
        idle(100);
        assertEquals("12", blood.getText().toString());
        AppPreferences prefs = AppPreferences.getAppPreferences(main);
        assertEquals("12", prefs.getString(prefs.Blood_Count, ""));

        main.bottomNavigationView.setSelectedItemId(R.id.navigation_Home);
        currentIssueRows(main, 0);
        currentIssue(main).getView().findViewById(R.id.iv_download).performClick();
        press("Yes");
        // Issue 1015 has 12 articles, exactly the new cap, so all of them are stored.
        TestSupport.waitFor("12 articles, the cap, stored", () -> db(d -> d.articleDao().getAll().size()) == 12 && progressDone(12));
        RecyclerView grid = allIssuesGrid(main, 0);
        tap(grid, 1, R.id.iv_download);
        press("Yes");
        // Issue 1014 adds 3 articles: 12 + 3 = 15 exceeds the cap of 12 by 3, which matches
        // "remove 3".
        TestSupport.waitFor("limit dialog", () -> dialogShowing("Issue can not be saved as the limit (12 articles) is reached.\n"
                + "Please remove 3 unwanted saved articles to save all the articles in this issue."));
        // The refusal stores nothing from issue 1014.
        assertEquals(12, (int) db(d -> d.articleDao().getAll().size()));
    }

    // J24: per publication and for all; a saved issue opens its stored articles
    @Test
    public void savedTabListsThePublicationsOrAllSavedIssuesAndArticles() {
        MainActivity main = TestSupport.startApp();
        currentIssueRows(main, 0);
        currentIssue(main).getView().findViewById(R.id.iv_download).performClick();
        press("Yes");
        TestSupport.waitFor("issue stored", () -> db(d -> d.articleDao().getAll().size()) == 12 && progressDone(12));
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_Home);
        // Tile 1 is the second publication, whose article ids begin with 2.
        RecyclerView rows = currentIssueRows(main, 1);
        tap(rows, 0, R.id.iv_download);
        TestSupport.waitFor("article saved", () -> article("201501") != null);

        main.bottomNavigationView.setSelectedItemId(R.id.navigation_Saved);
        // Opening Saved right after that publication's screen is expected to show only its one
        // saved article and no saved issues.
        TestSupport.waitFor("Blood Advances' saved list", () -> TestSupport.texts(main).contains("Saved Articles (1)"));
        String saved = article("201501").getArticle_title();
        assertEquals(java.util.Collections.singletonList(saved), titles(savedList(main, R.id.rv_BrowseFragment, 1)));
        RecyclerView.Adapter<?> baIssues = ((RecyclerView) top(main).getView().findViewById(R.id.rv_Issue)).getAdapter();
        // A null adapter and an empty one both count as no saved issues.
        assertTrue(baIssues == null || baIssues.getItemCount() == 0);

        main.bottomNavigationView.setSelectedItemId(R.id.navigation_Home);
        // Going to Home and back to Saved is expected to show every publication: 13 is the 12
        // articles of issue 1015 plus 201501.
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_Saved);
        TestSupport.waitFor("everything saved", () -> TestSupport.texts(main).contains("Saved Articles (13)"));
        RecyclerView issues = top(main).getView().findViewById(R.id.rv_Issue);
        TestSupport.waitFor("issue row", () -> issues.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Volume 145, Issue 15", text(issues, 0, R.id.tv_issue_type));
        // The articles list still holds only the individually saved article, while the issue's 12
        // articles are reached through its issue row.
        assertEquals(java.util.Collections.singletonList(saved), titles(savedList(main, R.id.rv_BrowseFragment, 1)));
        // Tapping the issue row opens its stored articles, 12 of them, from the database.
        issues.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_issue).performClick();
        TestSupport.waitFor("the saved issue", () -> top(main) instanceof IssueArticleFragment_DB);
        RecyclerView stored = top(main).getView().findViewById(R.id.rv_IssueFragment);
        TestSupport.waitFor("its articles", () -> stored.getAdapter() != null && stored.getAdapter().getItemCount() == 12);
    }

    // J24: with large text, a stored issue's row keeps its category size bounded as it rebinds
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void savedIssueRowKeepsLargeCategoryTextBoundedAcrossRebinds() throws Exception {
        MainActivity main = TestSupport.startApp();
        AppPreferences p = AppPreferences.getAppPreferences(main);
        // Sets the text-size preference to 2, the large text this test is about.
        p.putInt(p.TEXTSIZE, 2);
        // One saved issue with a single article gives the stored issue screen exactly one row to
        // rebind.
        savedIssue("1013", "101301", "a.jpg");
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_Saved);
        tap(savedList(main, R.id.rv_Issue, 1), 0, R.id.ll_issue);
        TestSupport.waitFor("the saved issue", () -> top(main) instanceof IssueArticleFragment_DB);
        RecyclerView stored = top(main).getView().findViewById(R.id.rv_IssueFragment);
        TestSupport.waitFor("its row", () -> stored.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder row = stored.findViewHolderForAdapterPosition(0);
        // Binding the same holder 12 times means any size change applied per bind would pile up;
        // the raw cast is needed because the adapter's type is a wildcard.
        for (int i = 0; i < 12; i++) ((RecyclerView.Adapter) stored.getAdapter()).bindViewHolder(row, 0);
        // After 12 binds, the category text must still be at most 52 px.
        assertTrue(((TextView) row.itemView.findViewById(R.id.tv_article_Category)).getTextSize() <= 52);
    }

    // J24: removing an issue takes that issue's articles, notes and images, not another's
    @Test
    public void savedTabRemovesTheTappedIssueWithItsNotesAndImages() throws Exception {
        MainActivity main = TestSupport.startApp();
        // Two saved issues, each with one article, one figure file and one note, so removing one
        // can be checked against the other.
        File first = savedIssue("1013", "101301", "a.jpg");
        File second = savedIssue("1012", "101201", "b.jpg");
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_Saved);
        RecyclerView issues = savedList(main, R.id.rv_Issue, 2);
        // The test expects issue 1013 to be listed first.
        assertEquals("Issue 1013", text(issues, 0, R.id.tv_issue_type));
        tap(issues, 0, R.id.iv_download);
        press("Remove");
        TestSupport.waitFor("issue removed", () -> db(d -> d.dao_issue().getissueExistDB("1013")) == 0
                && article("101301") == null && notes("101301") == 0 && !first.exists());
        // Extra main-looper time lets any further deletion run before the second issue is checked
        // as untouched.
        idle(300);
        assertNotNull(article("101201"));
        assertEquals(1, notes("101201"));
        assertTrue(second.exists());
        assertEquals(1, (int) db(d -> d.dao_issue().getissueExistDB("1012")));
    }

    // J24: in one publication's list, removing an article removes that row at once
    @Test
    public void savedTabRemovesTheTappedArticleFromThePublicationsList() {
        MainActivity main = TestSupport.startApp();
        // Seeds one Blood Advances article and two Blood articles; the Blood list is expected to
        // show 101402 before 101401.
        storeArticle("201401", "2014", "2", "Blood Advances");
        storeArticle("101402", "1014", "1", "Blood");
        storeArticle("101401", "1014", "1", "Blood");
        // Opening the first publication before Saved makes the Saved tab show that publication's
        // list, so it holds 2 rows, not 3.
        openPublication(main, 0);
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_Saved);
        RecyclerView list = savedList(main, R.id.rv_BrowseFragment, 2);
        assertEquals(java.util.Arrays.asList("Article 101402", "Article 101401"), titles(list));
        RecyclerView.Adapter<?> before = list.getAdapter();
        tap(list, 0, R.id.iv_download);
        press("Remove");
        // The loop runs main-looper tasks one at a time for at most 15 seconds and stops as soon
        // as the adapter is replaced, so the check below sees the first new list before any later
        // reload.
        long end = System.currentTimeMillis() + 15000;
        while (list.getAdapter() == before && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) sleep(5); else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The removed row must be gone from that first new adapter, the "at once" in the test's
        // name.
        assertFalse(titles(list).contains("Article 101402"));
        // It then waits for the reloaded list to settle on the one remaining Blood article.
        TestSupport.waitFor("Blood's list reloaded", () -> titles(list).equals(java.util.Collections.singletonList("Article 101401")));
        assertNull(article("101402"));
        assertNotNull(article("201401"));
    }

    // --- steps a user takes ---

    private static void openPublication(MainActivity main, int tile) {
        // Home must be the top fragment and have its view before its tiles can be searched.
        TestSupport.waitFor("Home", () -> top(main) instanceof HomeFragment && top(main).getView() != null);
        RecyclerView home = top(main).getView().findViewById(R.id.rv_HomeFragment);
        TestSupport.waitFor("home tiles", () -> home.findViewHolderForAdapterPosition(tile) != null);
        home.findViewHolderForAdapterPosition(tile).itemView.findViewById(R.id.iv_publications).performClick();
        // The wait needs both the issue screen and its current-issue child page with a view,
        // because the callers look up views inside that page.
        TestSupport.waitFor("issue screen", () -> top(main) instanceof IssueFragments && currentIssue(main) != null
                && currentIssue(main).getView() != null);
    }

    private static RecyclerView currentIssueRows(MainActivity main, int tile) {
        openPublication(main, tile);
        RecyclerView rows = currentIssue(main).getView().findViewById(R.id.rv_IssueFragment);
        TestSupport.waitFor("article rows", () -> rows.findViewHolderForAdapterPosition(0) != null);
        return rows;
    }

    private static RecyclerView allIssuesGrid(MainActivity main, int tile) {
        // Reuses the issue screen when it is already on top, so a test can move from the current
        // issue to the grid without reopening it; tab 0 is the all-issues grid.
        if (!(top(main) instanceof IssueFragments)) openPublication(main, tile);
        ((TabLayout) top(main).getView().findViewById(R.id.tabLayout)).getTabAt(0).select();
        RecyclerView grid = top(main).getView().findViewById(R.id.rv_PreiousIssueFragment);
        // Waits for position 1 because the tests tap the second issue, then lets the grid settle
        // for 300 ms.
        TestSupport.waitFor("issues grid", () -> grid.findViewHolderForAdapterPosition(1) != null);
        idle(300);
        return grid;
    }

    private static RecyclerView savedList(MainActivity main, int id, int size) {
        TestSupport.waitFor("Saved tab", () -> top(main) instanceof SavedparentTab);
        RecyclerView list = top(main).getView().findViewById(id);
        // Waits until the adapter holds exactly size rows and the first of them is bound.
        TestSupport.waitFor("saved rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == size
                && list.findViewHolderForAdapterPosition(0) != null);
        idle(300);
        return list;
    }

    private static void tap(RecyclerView list, int row, int view) {
        // Waits for the row to be bound, clicks its view, then runs the main looper for 200 ms so
        // the click's results can post.
        TestSupport.waitFor("row " + row, () -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(view).performClick();
        idle(200);
    }

    private static void press(String label) {
        // Waits until a showing dialog has a positive or negative button with this exact label,
        // then clicks it.
        TestSupport.waitFor("button " + label, () -> button(label) != null);
        button(label).performClick();
    }

    // --- what the user sees ---

    private static Fragment top(MainActivity main) {
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        // The top fragment is the last one in the support manager's list, or null when none is
        // added.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    private static CurrentIssueFragment currentIssue(MainActivity main) {
        if (!(top(main) instanceof IssueFragments)) return null;
        // Searches the issue screen's child fragments for the current-issue page; it returns null
        // if the screen is not on top or the page is not added.
        for (Fragment page : top(main).getChildFragmentManager().getFragments()) {
            if (page instanceof CurrentIssueFragment) return (CurrentIssueFragment) page;
        }
        return null;
    }

    private static String text(RecyclerView list, int row, int view) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(view)).getText().toString();
    }

    private static List<String> titles(RecyclerView list) {
        // A fixed 480 by 1600 measure and layout binds the children even without a window; only
        // the children laid out inside that area are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_article_brief)).getText().toString());
        }
        return out;
    }

    private static boolean isIcon(RecyclerView list, int row, int drawable) {
        return isIcon((ImageView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_download), drawable);
    }

    private static boolean isIcon(ImageView icon, int drawable) {
        // Compares the resource id that Robolectric recorded when the drawable was created.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == drawable;
    }

    private static Button button(String label) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches the newest dialogs first, so a newly shown dialog wins over an older one still
        // showing with the same label; only positive and negative buttons of support and platform
        // AlertDialogs are checked.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (!d.isShowing()) continue;
            for (int which : new int[]{Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEGATIVE}) {
                Button b = d instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) d).getButton(which)
                        : d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which) : null;
                if (b != null && label.contentEquals(b.getText())) return b;
            }
        }
        return null;
    }

    private static boolean dialogShowing(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Matches the standard message view of any showing dialog against the exact text,
            // including the line break.
            TextView m = d.isShowing() ? d.findViewById(android.R.id.message) : null;
            if (m != null && message.contentEquals(m.getText())) return true;
        }
        return false;
    }

    /** The download's progress bar went to its end and closed. */
    private static boolean progressDone(int max) {
        // The first ProgressDialog with this max decides the result: true only once it has closed
        // at its max, and false if none was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && ((ProgressDialog) d).getMax() == max) {
                return !d.isShowing() && ((ProgressDialog) d).getProgress() == max;
            }
        }
        return false;
    }

    private static void assertFiguresStoredOnDevice(ArticleModel article) {
        List<Element> figures = Jsoup.parse(article.getHtml()).select("img.article-fig");
        assertEquals(2, figures.size());
        for (Element figure : figures) {
            String src = figure.attr("src");
            assertTrue(src, src.startsWith("file://") && new File(src.substring(7)).isFile());
        }
    }

    // --- Room, read and written off the main thread as the app does ---

    interface Query<T> {
        T run(AppDatabase d) throws Exception;
    }

    /**
     * One background thread runs every test query in order and keeps them off the main looper.
     */
    private static final java.util.concurrent.ExecutorService ROOM = Executors.newSingleThreadExecutor();

    private static <T> T db(Query<T> q) {
        try {
            AppDatabase d = DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).getAppDatabase();
            // get() blocks until the query ends; any failure, including one inside the query,
            // fails the test as an AssertionError.
            return ROOM.submit(() -> q.run(d)).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static ArticleModel article(String id) {
        return db(d -> {
            // Scans every stored article and returns the one with this id, or null if there is
            // none.
            for (ArticleModel a : d.articleDao().getAll()) if (a.getArticle_id().equals(id)) return a;
            return null;
        });
    }

    private static int notes(String articleId) {
        return db(d -> d.dao_notes().getNotesCount(articleId));
    }

    /** A note as the article screen stores it (J19). */
    private static void note(String id, String articleId) {
        NotesModel n = new NotesModel();
        n.setNote_id(id);
        n.setArticle_id(articleId);
        n.setNotes("a note");
        // The lambda returns null only because Query must return a value.
        db(d -> { d.dao_notes().insert(n); return null; });
    }

    /** An article saved earlier, as the download icons store it. */
    private static ArticleModel storeArticle(String id, String issueId, String pubId, String pubName) {
        ArticleModel a = new ArticleModel();
        a.setArticle_id(id);
        a.setIssue_id(issueId);
        a.setPublicationId(pubId);
        a.setPublication_Name(pubName);
        a.setArticle_title("Article " + id);
        a.setBrandColor("#b62b30");
        a.setUpdatedDate("2025-01-01 " + id);
        a.setHtml("");
        // Figure-free html keeps the seeded article apart from the downloads, whose figures are
        // checked.
        db(d -> { d.articleDao().insert(a); return null; });
        return a;
    }

    /** An issue saved earlier with one article, its figure file and one note. */
    private static File savedIssue(String issueId, String articleId, String image) throws Exception {
        // The figure file goes under the external storage directory; createNewFile must return
        // true, so the file must not exist yet.
        File file = new File(Environment.getExternalStorageDirectory(), "OpenGL/ASH_img/" + image);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        ArticleModel a = storeArticle(articleId, issueId, "1", "Blood");
        // Points the article's figure at the created file, so removing the issue can be checked
        // against the file's existence.
        a.setHtml("<img class=\"article-fig\" src=\"file://" + file.getAbsolutePath() + "\"/>");
        IssueModel issue = new IssueModel();
        issue.setIssue_id(issueId);
        issue.setIssue_title("Issue " + issueId);
        issue.setPublicationName("Blood");
        issue.setImg_path("https://images.example/covers/" + issueId + ".png");
        // Marked as downloaded, so the issue counts as saved.
        issue.setDownloaded(true);
        db(d -> { d.articleDao().insert(a); d.dao_issue().insert(issue); return null; });
        note("note-" + articleId, articleId);
        return file;
    }

    private static void idle(long ms) {
        // Runs the main looper repeatedly for ms milliseconds, sleeping 10 ms between passes, so
        // that work posted from background threads is handled.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    private static void sleep(long ms) {
        try {
            // An interrupt is rethrown as an AssertionError and fails the test.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
