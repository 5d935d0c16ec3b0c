/*
 * Robolectric tests of IssueFragments opened from a Home tile. Each test starts the app through
 * TestSupport and taps a publication with openPublication, which waits until the visible pager
 * page shows the expected issue title. It then reads that page, found by currentPage inside the
 * fragment that top returns. Lists are read with row and pageToEnd, which scroll the RecyclerView
 * and poll with TestSupport.waitFor until the views exist, since pages load asynchronously. Tests
 * that open articles check the intent recorded by the activity's shadow, or build ArticleActivity
 * from it.
 */
package com.evrinia.ash;

import static com.evrinia.ash.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.Fragments.IssueFragments;
import com.evrinia.ash.Models.NotesModel;
import com.evrinia.ash.Utils.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J6 current issue, J7 all issues, J8 First Edition: the tabs of IssueFragments, from a Home tile. */
@RunWith(RobolectricTestRunner.class)
public class IssueFragmentsTest {

    @Rule
    public final TestRule settles = TestSupport.settlesAfterward();

    @Test
    public void currentIssueShowsHeaderAndRowsAndARowOpensItsArticle() throws Exception {
        MainActivity main = TestSupport.startApp();
        AppPreferences prefs = AppPreferences.getAppPreferences(main);
        prefs.putString(prefs.TOKEN, ""); // not signed in (the preferences object outlives a test)
        // The note is tied to the article the first row opens, so that row shows a notes badge.
        NotesModel note = new NotesModel();
        note.setNote_id("issue5-note");
        note.setArticle_id("201501");
        note.setNotes("a note");
        room(() -> DatabaseClient.getInstance(main).getAppDatabase().dao_notes().insert(note));
        // The finally block deletes the note even when an assertion fails, so the note cannot
        // reach later tests.
        try {
            View page = openPublication(main, 1, "Volume 9, Issue 15");
            TabLayout tabs = top(main).getView().findViewById(R.id.tabLayout);
            assertEquals("Issue", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
            assertEquals("Feb 11, 2025", text(page, R.id.tv_issue_date));
            assertEquals(View.VISIBLE, page.findViewById(R.id.iv_issue_ribbon).getVisibility());
            RecyclerView rv = page.findViewById(R.id.rv_IssueFragment);
            assertEquals(12, rv.getAdapter().getItemCount());
            View row0 = row(rv, 0), row1 = row(rv, 1);
            TestSupport.waitFor("the notes badge", () -> row0.findViewById(R.id.rl_notes).getVisibility() == View.VISIBLE);
            // The row texts come in view order: two heading lines, each author, the date, and for
            // row 0 a trailing "1" that matches the one note inserted above; row 1 has no such
            // entry.
            assertEquals(Arrays.asList("Red Cells, Iron, and Erythropoiesis", "Long-term outcomes of iron deficiency anemia",
                    "Yuki Tanabe, PhD", "Hannah Whitfield, PhD", "Marc Delacroix, MD, PhD", "Feb 11, 2025", "1"), texts(row0));
            // With four authors the row names two and adds " +2 More Authors", that is 4 - 2.
            assertEquals(Arrays.asList("Platelets and Thrombopoiesis", "A randomized trial in thrombotic thrombocytopenic purpura",
                    "Priya Raman, MBBS, MD", "Chen Wei, MD, PhD", " +2 More Authors", "Feb 11, 2025"), texts(row1)); // 4 authors
            assertEquals(View.VISIBLE, row0.findViewById(R.id.iv_unlock).getVisibility());
            assertEquals(View.GONE, row1.findViewById(R.id.iv_unlock).getVisibility()); // 201502 is locked

            row0.findViewById(R.id.ll_article_list).performClick();
            Intent article = shadowOf(main).getNextStartedActivity();
            // The tap starts ArticleActivity and passes the article's id and the publication name
            // as extras.
            assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
            assertEquals("201501", article.getStringExtra("articleID"));
            assertEquals("Blood Advances", article.getStringExtra("publicationName"));
        } finally {
            room(() -> DatabaseClient.getInstance(main).getAppDatabase().dao_notes().deleteNotes("issue5-note"));
        }
    }

    @Test
    public void anIssueScreenAddedOverAnArticleShowsTheIssueThere() {
        MainActivity main = TestSupport.startApp();
        View page = openPublication(main, 1, "Volume 9, Issue 15");
        row(page.findViewById(R.id.rv_IssueFragment), 0).findViewById(R.id.ll_article_list).performClick();
        // setup() runs create, start and resume, so addFragment below has a working fragment
        // manager.
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Copies the Home issue screen's arguments, leaving that fragment's own bundle unchanged,
        // and adds the "articleActivity" flag.
        Bundle args = new Bundle(top(main).getArguments());
        args.putBoolean("articleActivity", true);
        IssueFragments issue = new IssueFragments();
        issue.setArguments(args);
        article.addFragment(issue);
        // The same twelve rows must load inside the article's container.
        TestSupport.waitFor("the issue's rows over the article", () -> issue.getView() != null
                && issue.getView().findViewById(R.id.rv_IssueFragment) != null
                && ((RecyclerView) issue.getView().findViewById(R.id.rv_IssueFragment)).getAdapter() != null
                && ((RecyclerView) issue.getView().findViewById(R.id.rv_IssueFragment)).getAdapter().getItemCount() == 12);
    }

    @Test
    public void allIssuesPagesToTheEndAndAnIssueOpensItsOwnScreen() {
        MainActivity main = TestSupport.startApp();
        openPublication(main, 0, "Volume 145, Issue 15");
        TabLayout tabs = top(main).getView().findViewById(R.id.tabLayout);
        // Tab 0 is All Issues. The pager changes page asynchronously, hence the wait.
        tabs.getTabAt(0).select();
        TestSupport.waitFor("the All Issues tab", () -> currentPage(main) != null
                && currentPage(main).findViewById(R.id.rv_PreiousIssueFragment) != null);
        RecyclerView grid = currentPage(main).findViewById(R.id.rv_PreiousIssueFragment);
        // The newest issue comes first, and it alone is marked current.
        assertEquals("Volume 145, Issue 15", text(row(grid, 0), R.id.tv_PageRangeLeft));
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.tv_current_issue).getVisibility());
        pageToEnd(grid, 15); // pages of 10: the 15 issues, newest first
        // Newest first, index 12 of the 15 issues is Issue 3 (15 - 12). It is not current, so its
        // marker is INVISIBLE and keeps its space.
        View issue3 = row(grid, 12);
        assertEquals("Volume 145, Issue 3", text(issue3, R.id.tv_PageRangeLeft));
        assertEquals(View.INVISIBLE, issue3.findViewById(R.id.tv_current_issue).getVisibility());

        // Kept to prove the tap put a new IssueFragments on top instead of updating this one.
        Fragment allIssues = top(main);
        issue3.findViewById(R.id.ll_issues).performClick();
        TestSupport.waitFor("the chosen issue", () -> top(main) != allIssues && top(main) instanceof IssueFragments
                && top(main).getView() != null && "Volume 145, Issue 3".equals(text(currentPage(main), R.id.tv_issue_type)));
        assertEquals("Jun 06, 2024", text(currentPage(main), R.id.tv_issue_date));
        RecyclerView rows = currentPage(main).findViewById(R.id.rv_IssueFragment);
        // The chosen issue's rows load after its header, so the count is polled.
        TestSupport.waitFor("its three articles", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
    }

    @Test
    public void firstEditionPagesToTheEndAndARowOpensTheFirstEditionArticle() {
        MainActivity main = TestSupport.startApp();
        openPublication(main, 0, "Volume 145, Issue 15");
        TabLayout tabs = top(main).getView().findViewById(R.id.tabLayout);
        // Tab 2 is First Edition.
        tabs.getTabAt(2).select();
        assertEquals("First Edition", tabs.getTabAt(2).getText().toString());
        TestSupport.waitFor("the First Edition tab", () -> currentPage(main) != null
                && currentPage(main).findViewById(R.id.rv_EditionFragment) != null);
        RecyclerView list = currentPage(main).findViewById(R.id.rv_EditionFragment);
        pageToEnd(list, 12);
        // Index 11 is the last of 12 rows, the oldest entry.
        View oldest = row(list, 11);
        assertEquals("Biomarkers predicting response in graft-versus-host disease", text(oldest, R.id.tv_article_brief));
        assertEquals("Feb 14, 2025", text(oldest, R.id.tv_article_date));

        oldest.findViewById(R.id.ll_article_list).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("109001", article.getStringExtra("articleID"));
        // A First Edition row passes both flags to the article.
        assertTrue(article.getBooleanExtra("firstEdition", false));
        assertTrue(article.getBooleanExtra("pdfAvailable", false));
        assertEquals("Blood", article.getStringExtra("publicationName"));
    }

    // ---- helpers ----

    /** Scrolls to the last row until the list holds the count, then checks no more come. */
    static void pageToEnd(RecyclerView rv, int count) {
        // Scrolling to the last row asks for the next page, and the loop repeats until the count
        // is reached. Example: with pages of 10 and a count of 15, the first page gives 10 rows
        // and one scroll brings the last 5.
        TestSupport.waitFor(count + " rows", () -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return rv.getAdapter().getItemCount() >= count;
        });
        // The last row must be laid out as well, since a scroll that reaches it could ask for
        // another page.
        TestSupport.waitFor("the last row", () -> {
            rv.scrollToPosition(count - 1);
            return rv.findViewHolderForAdapterPosition(count - 1) != null;
        });
        // Real time passes and the main looper is drained, so any further page the list asks for
        // has arrived; an extra row then fails the final assert.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(count, rv.getAdapter().getItemCount());
    }

    /** Taps the Home tile at the position and waits for the Issue tab to show the issue's title. */
    static View openPublication(MainActivity main, int position, String issueTitle) {
        RecyclerView home = main.findViewById(R.id.rv_HomeFragment);
        // The tile at the position must already be laid out; nothing waits for it here.
        home.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_publications).performClick();
        // Matching the title guards against an earlier issue screen still being on top.
        TestSupport.waitFor("the issue " + issueTitle, () -> top(main) instanceof IssueFragments
                && top(main).getView() != null && issueTitle.equals(text(currentPage(main), R.id.tv_issue_type)));
        return currentPage(main);
    }

    static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_MainActivity);
    }

    /** The view of the pager page shown by the top IssueFragments, or null. */
    static View currentPage(MainActivity main) {
        for (Fragment f : top(main).getChildFragmentManager().getFragments()) {
            // The ViewPager keeps neighbouring pages alive, and the user-visible hint picks the
            // one on screen.
            if (f.getView() != null && f.getUserVisibleHint()) return f.getView();
        }
        return null;
    }

    /** The item view at the position, once the list has laid it out. */
    static View row(RecyclerView rv, int position) {
        TestSupport.waitFor("row " + position, () -> {
            // Scrolls only while the holder is missing, so a row already laid out is not moved.
            if (rv.findViewHolderForAdapterPosition(position) == null) rv.scrollToPosition(position);
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        // Returns null for a null parent, a missing id or a view that is not text, so poll
        // conditions can call it before the page exists.
        View v = parent == null ? null : parent.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** Room refuses the main thread: runs the call on another one. */
    private static void room(Runnable call) throws InterruptedException {
        // join makes the database call finish before the test goes on.
        Thread t = new Thread(call);
        t.start();
        t.join();
    }
}
