/*
 * Robolectric tests of the Latest screen that the Issue item of the bottom navigation shows when
 * no publication has been chosen. The first test selects each of the four tabs in turn, finds the
 * list inside the child page fragment of the expected class, pages it to its known end and checks
 * which article heads it. The second test drives the activity through a stop-and-restart cycle
 * between two scroll checks, to show paging still continues afterwards. list() finds a page's
 * RecyclerView among Latest's child fragments, and scrollOn waits for the rows to settle before
 * scrolling to the last one.
 */
package com.evrinia.ash;

import static com.evrinia.ash.IssueFragmentsTest.pageToEnd;
import static com.evrinia.ash.IssueFragmentsTest.row;
import static com.evrinia.ash.IssueFragmentsTest.text;
import static com.evrinia.ash.IssueFragmentsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.evrinia.ash.Fragments.ACNFragment;
import com.evrinia.ash.Fragments.BloodAdvancesFragment;
import com.evrinia.ash.Fragments.BloodFragment;
import com.evrinia.ash.Fragments.HematolistFragment;
import com.evrinia.ash.Fragments.LatestFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J14: with no publication chosen, the Issue tab shows Latest, whose four tabs page through each journal's articles. */
@RunWith(RobolectricTestRunner.class)
public class LatestFragmentTest {

    @Rule
    public final TestRule settles = TestSupport.settlesAfterward();

    @Test
    public void eachTabPagesThroughItsJournalsLatestArticles() throws Exception {
        MainActivity main = TestSupport.startApp();
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_Issue);
        // Both conditions are needed: the fragment can be on top before its view exists, and the
        // findViewById below would then fail.
        TestSupport.waitFor("Latest", () -> top(main) instanceof LatestFragment && top(main).getView() != null);
        Fragment latest = top(main);
        TabLayout tabs = latest.getView().findViewById(R.id.tab_Layout);
        // The three arrays are indexed by tab position, so their order must match the order of the
        // tabs.
        Class<?>[] pages = {BloodFragment.class, BloodAdvancesFragment.class, HematolistFragment.class, ACNFragment.class};
        int[] counts = {54, 54, 53, 53}; // each journal's issue articles
        String[] newest = {"Long-term outcomes of hemophilia A", "Long-term outcomes of iron deficiency anemia",
                "Long-term outcomes of chronic lymphocytic leukemia", "Long-term outcomes of clonal hematopoiesis"};
        for (int i = 0; i < 4; i++) {
            tabs.getTabAt(i).select();
            Class<?> page = pages[i];
            // A page's fragment and view appear only after its tab is selected, so this waits
            // until list() stops returning null.
            TestSupport.waitFor(page.getSimpleName(), () -> list(latest, page) != null);
            RecyclerView rv = list(latest, page);
            // pageToEnd receives the expected total for this tab, taken from counts.
            pageToEnd(rv, counts[i]);
            // Row 0 must be the newest article, so this checks the ordering as well as the
            // content.
            assertEquals(newest[i], text(row(rv, 0), R.id.tv_article_brief));
        }
    }

    @Test
    public void aListGoesOnWithItsNextPageWhenTheUserComesBack() throws Exception {
        // The controlled start returns the ActivityController, which the lifecycle calls below
        // need.
        ActivityController<MainActivity> app = TestSupport.startAppControlled();
        MainActivity main = app.get();
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_Issue);
        TestSupport.waitFor("Latest", () -> top(main) instanceof LatestFragment && top(main).getView() != null);
        Fragment latest = top(main);
        TestSupport.waitFor("Blood's list", () -> list(latest, BloodFragment.class) != null);
        RecyclerView rv = list(latest, BloodFragment.class);
        // This first check proves paging works before the activity goes through its lifecycle.
        scrollOn(rv);
        // Restarting does not destroy the activity, so rv still points to the same list, and the
        // second scrollOn checks that it still loads a further page.
        app.pause().stop().restart().start().resume(); // back from an article
        scrollOn(rv);
    }

    /** Once the rows stop coming, scrolls to the last one and checks the next page is added to them. */
    private static void scrollOn(RecyclerView rv) throws InterruptedException {
        // The loop reads the count, lets half a second of real time pass, runs pending main-looper
        // work, and then compares again. It ends only when the count is non-zero and did not
        // change over that round. Example: 10 rows, then 20 after idling, keeps looping; 20 again
        // ends it.
        int loaded;
        do {
            loaded = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } while (loaded == 0 || loaded != rv.getAdapter().getItemCount());
        int before = loaded;
        // Scrolling to the last row, index before - 1, is what should make the app fetch the next
        // page.
        rv.scrollToPosition(before - 1);
        // Any change ends the wait, so the assertion after it also checks that the rows grew
        // rather than shrank.
        TestSupport.waitFor("the next page", () -> rv.getAdapter().getItemCount() != before);
        assertTrue(rv.getAdapter().getItemCount() + " rows after " + before, rv.getAdapter().getItemCount() > before);
    }

    /**
     * Returns null while the page fragment is missing or has no view. All four page classes use
     * the same list id.
     */
    private static RecyclerView list(Fragment latest, Class<?> page) {
        for (Fragment f : latest.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.rv_PreiousIssueFragment);
        }
        return null;
    }
}
