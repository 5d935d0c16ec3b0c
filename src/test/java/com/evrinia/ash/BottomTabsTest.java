/*
 * Robolectric tests of MainActivity's bottom navigation. They check which screen each tab opens,
 * how choosing a publication on Home changes the colours and the Issue tab's title, and that back
 * presses unwind the visited screens one per press with the matching tab checked. Each test starts
 * the app through TestSupport, then waits for the expected fragment with TestSupport.waitFor and
 * shown(main), since screens appear only after the main looper runs. The helpers tab and back pair
 * one action with that wait. tabTextColors reads colours from the first TabLayout found in a
 * fragment's view.
 */
package com.evrinia.ash;

import static com.evrinia.ash.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evrinia.ash.Fragments.HomeFragment;
import com.evrinia.ash.Fragments.IssueFragments;
import com.evrinia.ash.Fragments.LatestFragment;
import com.evrinia.ash.Fragments.MoreFragment;
import com.evrinia.ash.Fragments.MoreParentTabFragment;
import com.evrinia.ash.Fragments.MultimediaAllTabFragment;
import com.evrinia.ash.Fragments.SavedparentTab;
import com.evrinia.ash.Fragments.SettingFragment;
import com.evrinia.ash.Utils.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** J3: the bottom tabs, their publication theme, back through the screens, and the double back press at Home. */
@RunWith(RobolectricTestRunner.class)
public class BottomTabsTest {

    /**
     * Every test here runs inside this TestSupport rule.
     */
    @Rule
    public final TestRule settles = TestSupport.settlesAfterward();

    /**
     * Selects the bottom item by menu id, then blocks until the shown fragment is an instance of
     * the screen class; the class's simple name labels the wait.
     */
    private static void tab(MainActivity main, int id, Class<?> screen) {
        main.bottomNavigationView.setSelectedItemId(id);
        TestSupport.waitFor(screen.getSimpleName(), () -> screen.isInstance(shown(main)));
    }

    /**
     * One back press, then a wait for the expected screen. The highlight check afterwards fails a
     * press that restores the right screen but leaves another bottom item checked.
     */
    private static void back(MainActivity main, Class<?> screen, int checkedTab) {
        main.onBackPressed();
        TestSupport.waitFor(screen.getSimpleName(), () -> screen.isInstance(shown(main)));
        assertTrue(main.bottomNavigationView.getMenu().findItem(checkedTab).isChecked());
    }

    /** "normal/selected" colours of the tab texts of the first TabLayout in the view. */
    private static String tabTextColors(View screen) {
        // Assumes the view holds a TabLayout, since tabLayout returns null otherwise. The result
        // joins two ints, normal then selected, and the selected one falls back to 0 when no
        // selected state is defined.
        TabLayout tabs = tabLayout(screen);
        return tabs.getTabTextColors().getDefaultColor() + "/"
                + tabs.getTabTextColors().getColorForState(new int[]{android.R.attr.state_selected}, 0);
    }

    private static TabLayout tabLayout(View v) {
        // Depth-first and pre-order: the view itself is tested first, then each child in order, so
        // the first TabLayout in layout order wins and null means none exists.
        if (v instanceof TabLayout) return (TabLayout) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TabLayout t = tabLayout(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void tabsOpenTheirScreensInThePublicationThemeAndBackReturnsTabByTab() {
        MainActivity main = TestSupport.startApp();
        // Before any publication is chosen, the Issue item keeps this title.
        assertEquals("Latest", main.bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).getTitle()); // no publication yet
        // grey comes from the resource, so the expected strings follow whatever the resource
        // defines.
        int grey = main.getResources().getColor(R.color.grey), brand = 0xFF1D5C96; // Blood Advances' brand-color
        RecyclerView home = main.findViewById(R.id.rv_HomeFragment);
        // Home's list must already be laid out here, because findViewHolderForAdapterPosition
        // returns null for a row that has no view; position 1 opens the second tile's publication.
        home.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_publications).performClick();
        TestSupport.waitFor("the issue", () -> shown(main) instanceof IssueFragments);
        assertEquals("Issues", main.bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).getTitle());
        // After the publication is chosen, the checked-state colour of the bottom item texts takes
        // the publication's theme.
        assertEquals(0xFF115284, main.bottomNavigationView.getItemTextColor().getColorForState(new int[]{android.R.attr.state_checked}, 0));

        tab(main, R.id.navigation_Saved, SavedparentTab.class);
        // Saved and Multimedia both show grey for unselected tabs and the brand colour for the
        // selected one.
        assertEquals(grey + "/" + brand, tabTextColors(shown(main).getView()));
        tab(main, R.id.navigation_Multimedia, MultimediaAllTabFragment.class);
        assertTrue(TestSupport.texts(main).contains("Blood Advances Talks"));
        assertEquals(grey + "/" + brand, tabTextColors(shown(main).getView()));
        tab(main, R.id.navigation_More, MoreFragment.class);
        main.findViewById(R.id.rl_setting).performClick();
        // The settings row inside More replaces the shown fragment with a MoreParentTabFragment,
        // not a fragment of the settings class.
        TestSupport.waitFor("the settings", () -> shown(main) instanceof MoreParentTabFragment);
        assertEquals(grey + "/" + 0xFFB62B30, tabTextColors(shown(main).getView()));
        // The parent's first child fragment is the settings page. It has its own TabLayout, whose
        // normal and selected colours appear in the opposite roles from its parent's.
        Fragment display = shown(main).getChildFragmentManager().getFragments().get(0);
        assertTrue(display instanceof SettingFragment);
        assertEquals(0xFFB62B30 + "/" + brand, tabTextColors(display.getView()));

        // The back order mirrors the forward order. The first press leaves settings for More, then
        // each press restores one earlier tab, ending at Home.
        back(main, MoreFragment.class, R.id.navigation_More);
        back(main, MultimediaAllTabFragment.class, R.id.navigation_Multimedia);
        back(main, SavedparentTab.class, R.id.navigation_Saved);
        back(main, IssueFragments.class, R.id.navigation_Issue);
        back(main, HomeFragment.class, R.id.navigation_Home);
        AppPreferences prefs = AppPreferences.getAppPreferences(main);
        // Concatenating both values with a "?" default passes only if both keys exist and hold
        // empty strings; a missing key would leave a "?" in the result.
        assertEquals("", prefs.getString(prefs.CURRENT_PUBLICATION, "?") + prefs.getString(prefs.PUBLICATION_ID, "?"));
        assertEquals("Latest", main.bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).getTitle());

        // With no publication stored, the Issue item opens LatestFragment instead of
        // IssueFragments.
        tab(main, R.id.navigation_Issue, LatestFragment.class);
    }

    @Test
    public void aPublicationsScreenAndThemeOutliveTheActivityBeingRebuilt() {
        // The controller, rather than a bare activity, lets the test rebuild the activity below.
        ActivityController<MainActivity> app = TestSupport.startAppControlled();
        RecyclerView home = app.get().findViewById(R.id.rv_HomeFragment);
        home.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_publications).performClick();
        TestSupport.waitFor("the issue", () -> shown(app.get()) instanceof IssueFragments);
        // recreate makes a new MainActivity instance, so views and fragments must be read again
        // through app.get(), not from the old instance.
        app.recreate(); // e.g. a tablet turned
        MainActivity main = app.get();
        // The restored activity must show the issue screen again and keep the publication's Issue
        // title.
        TestSupport.waitFor("the issue again", () -> shown(main) instanceof IssueFragments);
        assertEquals("Issues", main.bottomNavigationView.getMenu().findItem(R.id.navigation_Issue).getTitle());
        back(main, HomeFragment.class, R.id.navigation_Home);
    }

    @Test
    public void backAtHomeExitsOnlyWhenPressedTwiceWithinTwoSeconds() throws InterruptedException {
        MainActivity main = TestSupport.startApp();
        // The first press at Home only shows the toast and leaves the activity running.
        main.onBackPressed();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Press once again to exit!"));
        assertFalse(main.isFinishing());
        // This sleeps past the two-second window, so the next press is treated as a first press
        // again and shows a second toast rather than exiting.
        Thread.sleep(2100); // the app reads the wall clock
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // This third press follows the second inside the window, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
