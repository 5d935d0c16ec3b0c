/*
 * Checks what tapping the first publication tile on Home does. With no stored token, the app signs
 * in by IP before the issue screen shows, then stores the token and the publication's details in
 * AppPreferences and themes the issue screen. When the stub server's list of allowed IPs is
 * emptied, the sign-in is refused, no token is stored and the locked article stays locked. Both
 * tests start through TestSupport.startApp, reach the issue screen through openBlood, and read the
 * lock state through lockedArticleOpen.
 */
package com.evrinia.ash;

import static com.evrinia.ash.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evrinia.ash.Fragments.HomeFragment;
import com.evrinia.ash.Fragments.IssueFragments;
import com.evrinia.ash.Utils.AppPreferences;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.StubServer;

/** J5: a publication tile on Home; for Blood with no token, the IP sign-in first (accepted and refused). */
@RunWith(RobolectricTestRunner.class)
public class PublicationTileTest {

    /**
     * Runs the main looper on after each test, so late server answers land in this test and not in
     * the next one's start.
     */
    @Rule
    public final TestRule settles = TestSupport.settlesAfterward();

    /** Blood's tile on Home. */
    private static ImageView bloodTile(MainActivity main) {
        RecyclerView home = main.findViewById(R.id.rv_HomeFragment);
        // Position 0 of Home's list is this tile. findViewHolderForAdapterPosition returns null
        // until that row is laid out, so callers first wait for Home to load, as startApp does.
        return home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_publications);
    }

    /** Taps Blood's tile and waits for its issue screen. */
    private static IssueFragments openBlood(MainActivity main) {
        bloodTile(main).performClick();
        // The tap starts the sign-in and the issue load asynchronously. Waiting first keeps the
        // cast below from meeting the previous fragment.
        TestSupport.waitFor("Blood's issue", () -> shown(main) instanceof IssueFragments);
        return (IssueFragments) shown(main);
    }

    /** Whether the current issue's row of the locked article 101503 (its third) shows as open to the reader. */
    private static boolean lockedArticleOpen(MainActivity main) {
        RecyclerView rows = main.findViewById(R.id.rv_IssueFragment);
        // Needs at least three rows, or scrolling to position 2 would have nothing to bring into
        // view.
        TestSupport.waitFor("the issue's articles", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 2);
        rows.scrollToPosition(2);
        // The scroll only takes effect on a later layout pass, which the looper runs during this
        // wait.
        TestSupport.waitFor("the third row", () -> rows.findViewHolderForAdapterPosition(2) != null);
        // The article counts as open when the row's unlock icon is visible.
        return rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_unlock).getVisibility() == View.VISIBLE;
    }

    @Test
    public void bloodWithNoTokenSignsInByIpThenOpensItsThemedIssueSendingTheToken() {
        MainActivity main = TestSupport.startApp();
        AppPreferences prefs = AppPreferences.getAppPreferences(main);
        // A fresh start holds no token, so the tap must take the sign-in path.
        assertEquals("", prefs.getString(prefs.TOKEN, ""));
        // Waiting for the loaded thumbnail means the tile is fully bound before it is tapped.
        TestSupport.waitFor("Blood's thumbnail", () -> bloodTile(main).getDrawable() instanceof BitmapDrawable);
        IssueFragments issue = openBlood(main);

        String token = prefs.getString(prefs.TOKEN, "");
        assertFalse(token.isEmpty());
        // The four stored values are compared as one list, so a failure shows all of them at once.
        assertEquals(Arrays.asList("Blood", "1", "#b62b30", "1015"), Arrays.asList(prefs.getString(prefs.CURRENT_PUBLICATION, ""),
                prefs.getString(prefs.PUBLICATION_ID, ""), prefs.getString(prefs.BRAND_COLOR, ""), prefs.getString(prefs.CURRENT_ISSUE_ID, "")));
        assertTrue(main.bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).isChecked());
        assertEquals("Issues", main.bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).getTitle());
        assertFalse(main.bottomNavigationView.getMenu().findItem(R.id.navigation_Multimedia).isEnabled());
        assertTrue(TestSupport.texts(main).containsAll(Arrays.asList("All Issues", "Issue", "First Edition")));
        TabLayout tabs = issue.getView().findViewById(R.id.tabLayout);
        assertEquals(main.getResources().getColor(R.color.grey), tabs.getTabTextColors().getDefaultColor());
        // The locked third row shows open only when the issue request carried the token.
        assertTrue(lockedArticleOpen(main)); // the server knew the token sent with the issue's request

        // With a token stored, Blood opens straight away: no second sign-in replaces it.
        main.onBackPressed();
        // Back returns to Home. The second tap then finds the stored token, and the token must
        // come out unchanged.
        TestSupport.waitFor("Home", () -> shown(main) instanceof HomeFragment);
        openBlood(main);
        assertEquals(token, prefs.getString(prefs.TOKEN, ""));
    }

    @Test
    public void refusedIpSignInStoresNoTokenAndTheIssueOpensLocked() {
        MainActivity main = TestSupport.startApp();
        // allowedIps returns the list it replaced. The finally block puts it back, so later tests
        // in the same JVM get accepted sign-ins even if openBlood fails.
        JsonArray allowed = StubServer.allowedIps(new JsonArray());
        try {
            openBlood(main);
        } finally {
            StubServer.allowedIps(allowed);
        }
        AppPreferences prefs = AppPreferences.getAppPreferences(main);
        assertEquals("", prefs.getString(prefs.TOKEN, ""));
        assertEquals("Blood", prefs.getString(prefs.CURRENT_PUBLICATION, ""));
        // With no token, the locked row stays locked.
        assertFalse(lockedArticleOpen(main));
    }
}
