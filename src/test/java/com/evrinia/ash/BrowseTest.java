/*
 * Robolectric tests of browsing from a publication's issue screen. On a phone, each tap on a row
 * pushes a new fragment into the main frame: BrowseFragment, then BrowseLevel2Fragment, then an
 * article list, or an IssueFragments or NewAndNoteworthyFragment for special rows. On a tablet
 * (the xlarge qualifier), Browse opens a PopupWindow, and BrowseLevel2Fragment shows a second pane
 * filled from its first entry. The helper tap clicks a row found by title and waits until a new
 * fragment of the expected class is on top with a non-empty list. The list-reading helpers come
 * from IssueFragmentsTest.
 */
package com.evrinia.ash;

import static com.evrinia.ash.IssueFragmentsTest.currentPage;
import static com.evrinia.ash.IssueFragmentsTest.openPublication;
import static com.evrinia.ash.IssueFragmentsTest.pageToEnd;
import static com.evrinia.ash.IssueFragmentsTest.row;
import static com.evrinia.ash.IssueFragmentsTest.text;
import static com.evrinia.ash.IssueFragmentsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.evrinia.ash.Fragments.ArticleListFragment;
import com.evrinia.ash.Fragments.BrowseFragment;
import com.evrinia.ash.Fragments.BrowseLevel2Fragment;
import com.evrinia.ash.Fragments.BrowseLevel2TabletFragment;
import com.evrinia.ash.Fragments.IssueFragments;
import com.evrinia.ash.Fragments.NewAndNoteworthyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J9 browsing on a phone and J10 on a tablet, from the Browse button of a publication's issue screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Rule
    public final TestRule settles = TestSupport.settlesAfterward();

    @Test
    public void phoneBrowsesToALeafWhoseArticleListPagesToTheEnd() {
        MainActivity main = TestSupport.startApp();
        // Opens the first Home tile and waits until the issue page shows this title.
        openPublication(main, 0, "Volume 145, Issue 15");
        RecyclerView level1 = browse(main);
        assertEquals(Arrays.asList("Current Issue", "Highlights", "Subjects"), titles(level1));
        // The level-2 screen reuses the rv_BrowseFragment id for its list, so the same id is
        // passed at every phone level.
        RecyclerView level2 = tap(main, level1, "Subjects", BrowseLevel2Fragment.class, R.id.rv_BrowseFragment);
        assertEquals(Arrays.asList("Hematologic Malignancies", "Non-malignant Hematology", "Transplantation and Cell Therapy"), titles(level2));
        // Tapping a leaf opens an article list whose RecyclerView also has the rv_BrowseFragment
        // id.
        RecyclerView articles = tap(main, level2, "Transplantation and Cell Therapy", ArticleListFragment.class, R.id.rv_BrowseFragment);
        // The article list's header repeats the title of the leaf row that opened it.
        assertEquals("Transplantation and Cell Therapy", text(top(main).getView(), R.id.tv_tab_title));
        pageToEnd(articles, 18); // the leaf's four categories hold 18 of Blood's articles
        // Rows 0 and 17 are the first and last of the 18 rows that pageToEnd just confirmed.
        assertEquals("Mechanisms of CAR T-cell therapy", text(row(articles, 0), R.id.tv_article_brief));
        assertEquals("How I approach graft-versus-host disease", text(row(articles, 17), R.id.tv_article_brief));
    }

    @Test
    public void aRowWithAnIssueOpensThatIssueRatherThanAList() {
        MainActivity main = TestSupport.startApp();
        openPublication(main, 2, "Volume 22, Issue 15");
        RecyclerView level1 = browse(main);
        // The row is clicked directly instead of through tap, because its target is an issue
        // screen whose list sits inside a pager page, not under a list id on the top fragment.
        rowTitled(level1, "Volume 22, Issue 14").findViewById(R.id.ll_brandingLayout).performClick();
        // Waiting for the page's own title shows the new issue is loaded, not just that some
        // IssueFragments is on top.
        TestSupport.waitFor("issue 14", () -> top(main) instanceof IssueFragments && top(main).getView() != null
                && "Volume 22, Issue 14".equals(text(currentPage(main), R.id.tv_issue_type)));
        assertEquals("Nov 16, 2024", text(currentPage(main), R.id.tv_issue_date));
    }

    @Test
    public void aNoteworthyRowOpensNewAndNoteworthyWithItsArticles() {
        MainActivity main = TestSupport.startApp();
        openPublication(main, 0, "Volume 145, Issue 15");
        // The Highlights row leads to a level-2 list of three entries.
        RecyclerView level2 = tap(main, browse(main), "Highlights", BrowseLevel2Fragment.class, R.id.rv_BrowseFragment);
        assertEquals(Arrays.asList("New", "Noteworthy", "All Articles"), titles(level2));
        // NewAndNoteworthyFragment keeps its articles in a list with the rv_PreiousIssueFragment
        // id.
        RecyclerView articles = tap(main, level2, "Noteworthy", NewAndNoteworthyFragment.class, R.id.rv_PreiousIssueFragment);
        assertEquals("Noteworthy Articles", text(top(main).getView(), R.id.tv_tab_title));
        // The count is read without paging, so all twelve rows must arrive in one load.
        assertEquals(12, articles.getAdapter().getItemCount()); // the current issues' noteworthy articles
        assertEquals("A randomized trial in diffuse large B-cell lymphoma", text(row(articles, 0), R.id.tv_article_brief));
    }

    /** J10: the popup, the two panes of BrowseLevel2Fragment, and BrowseLevel2TabletFragment paging its entry. */
    @Test
    @Config(qualifiers = "xlarge")
    public void tabletBrowsesThroughThePopupAndTwoPanesToAThirdLevelThatPages() {
        MainActivity main = TestSupport.startApp();
        openPublication(main, 0, "Volume 145, Issue 15");
        // On a tablet, Browse shows a popup and leaves the issue screen on top; no fragment is
        // pushed.
        PopupWindow popup = popup(main);
        assertTrue(popup.isShowing());
        assertTrue(top(main) instanceof IssueFragments);
        RecyclerView level1 = popup.getContentView().findViewById(R.id.rv_Dialog_Browse);
        // Tapping an entry in the popup's list both pushes the level-2 screen and dismisses the
        // popup.
        RecyclerView left = tap(main, level1, "Subjects", BrowseLevel2Fragment.class, R.id.rv_BrowseFragment);
        assertTrue(!popup.isShowing());
        RecyclerView right = top(main).getView().findViewById(R.id.rv_BrowseFragmentLevel3);
        // The right pane is filled after the left one, from the left list's first entry, so it
        // needs its own wait.
        TestSupport.waitFor("the first entry's level 3", () -> right.getAdapter() != null && right.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Hematologic Malignancies", "Non-malignant Hematology", "Transplantation and Cell Therapy"), titles(left));
        assertEquals(Arrays.asList("All Malignancies", "Myeloid Neoplasia", "Lymphoid Neoplasia"), titles(right));
        // Row backgrounds mark the chosen entry: only the first, which fills the right pane, is
        // grey. The casts assume plain ColorDrawable backgrounds.
        assertEquals(Color.parseColor("#CCCCCC"), ((ColorDrawable) row(left, 0).getBackground()).getColor()); // chosen
        assertEquals(Color.WHITE, ((ColorDrawable) row(left, 1).getBackground()).getColor());

        // A tap in the right pane pushes BrowseLevel2TabletFragment, whose rv_BrowseFragment lists
        // the same entries the right pane showed.
        RecyclerView level3 = tap(main, right, "All Malignancies", BrowseLevel2TabletFragment.class, R.id.rv_BrowseFragment);
        assertEquals(Arrays.asList("All Malignancies", "Myeloid Neoplasia", "Lymphoid Neoplasia"), titles(level3));
        // The third-level screen has its own rv_BrowseFragmentLevel3 pane, which holds articles
        // rather than entries.
        RecyclerView articles = top(main).getView().findViewById(R.id.rv_BrowseFragmentLevel3);
        TestSupport.waitFor("its articles", () -> articles.getAdapter() != null && articles.getAdapter().getItemCount() > 0);
        pageToEnd(articles, 16); // 7 Myeloid and 9 Lymphoid Neoplasia articles
    }

    /** On a tablet a column whose first entry is a leaf shows that entry's articles beside the list. */
    @Test
    @Config(qualifiers = "xlarge")
    public void tabletShowsTheArticlesOfAFirstEntryThatIsALeaf() {
        MainActivity main = TestSupport.startApp();
        openPublication(main, 0, "Volume 145, Issue 15");
        // Highlights' first entry is a leaf, so the right pane shows articles instead of
        // sub-entries.
        tap(main, popup(main).getContentView().findViewById(R.id.rv_Dialog_Browse), "Highlights", BrowseLevel2Fragment.class, R.id.rv_BrowseFragment);
        RecyclerView right = top(main).getView().findViewById(R.id.rv_BrowseFragmentLevel3);
        TestSupport.waitFor("the New articles", () -> right.getAdapter() != null && right.getAdapter().getItemCount() > 0);
        // Pages until exactly twelve rows are loaded and no more arrive.
        pageToEnd(right, 12); // Blood's twelve newest articles
        assertEquals("Mechanisms of acute myeloid leukemia", text(row(right, 0), R.id.tv_article_brief));
    }

    // ---- helpers ----

    /** Taps the issue screen's Browse button and returns the browse list (phone). */
    private static RecyclerView browse(MainActivity main) {
        top(main).getView().findViewById(R.id.tv_ToolBar_Browse).performClick();
        // The adapter is attached after the fragment's view exists, so the wait checks both before
        // the list is returned.
        TestSupport.waitFor("the browse list", () -> top(main) instanceof BrowseFragment && top(main).getView() != null
                && ((RecyclerView) top(main).getView().findViewById(R.id.rv_BrowseFragment)).getAdapter() != null);
        return top(main).getView().findViewById(R.id.rv_BrowseFragment);
    }

    /** Taps the issue screen's Browse button and returns the popup it shows (tablet). */
    private static PopupWindow popup(MainActivity main) {
        top(main).getView().findViewById(R.id.tv_ToolBar_Browse).performClick();
        // The popup is not a fragment, so it is read back through Robolectric's shadow of the
        // application, which keeps the most recently shown popup. No wait is made, so the popup
        // must appear during the click.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the row with the title; waits for the screen of the class on top and returns its list. */
    private static RecyclerView tap(MainActivity main, RecyclerView rv, String title, Class<? extends Fragment> screen, int listId) {
        // Keeping the previous top fragment makes the wait need a new instance, so a screen of the
        // same class already on top cannot satisfy it early.
        Fragment before = top(main);
        rowTitled(rv, title).findViewById(R.id.ll_brandingLayout).performClick();
        // A non-empty adapter is required, so callers can read titles or rows right away.
        TestSupport.waitFor(screen.getSimpleName(), () -> top(main) != before && screen.isInstance(top(main))
                && top(main).getView() != null && ((RecyclerView) top(main).getView().findViewById(listId)).getAdapter() != null
                && ((RecyclerView) top(main).getView().findViewById(listId)).getAdapter().getItemCount() > 0);
        return top(main).getView().findViewById(listId);
    }

    private static View rowTitled(RecyclerView rv, String title) {
        // The rows may still be loading, so the wait ends only when at least one exists.
        TestSupport.waitFor("the rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // row scrolls each position into view, so titles past the first screen are found too.
            View row = row(rv, i);
            if (title.equals(text(row, R.id.tv_row_title))) return row;
        }
        // The failure lists every title the list held, to show what was there instead.
        throw new AssertionError("no row " + title + " in " + titles(rv));
    }

    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Titles come in adapter order, and each row is scrolled into view to be read.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(text(row(rv, i), R.id.tv_row_title));
        return out;
    }
}
