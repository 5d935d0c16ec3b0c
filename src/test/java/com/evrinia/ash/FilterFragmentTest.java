/*
 * Robolectric tests of the search filter screen. searched opens search from Home and waits for the
 * count of an unfiltered query. openFilter taps the filter icon and waits until FilterFragment's
 * ExpandableListView shows its last group. tick and box expand a group, find a child check box by
 * its label and collapse the group again. Apply returns to the same SearchFragment instance with a
 * narrowed count, while Back returns without a new count. The tall h1000dp screen matters because
 * the helpers read only rows already laid out as children of the list.
 */
package com.evrinia.ash;

import static com.evrinia.ash.SearchFragmentTest.openFromHome;
import static com.evrinia.ash.SearchFragmentTest.search;
import static com.evrinia.ash.SearchFragmentTest.settle;
import static com.evrinia.ash.SearchFragmentTest.shown;
import static com.evrinia.ash.SearchFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.evrinia.ash.Fragments.FilterFragment;
import com.evrinia.ash.Fragments.SearchFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J23: the filter of a search. For "leukemia" in all journals the stub server finds 29 articles;
 * Blood's Myeloid Neoplasia articles of 2025 are 2 of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FilterFragmentTest {

    @Rule
    public final TestRule settles = TestSupport.settlesAfterward();

    @Test
    public void applyNarrowsTheCountToTheChosenCategoryAndYearAndClearAllWidensItAgain() {
        MainActivity main = TestSupport.startApp();
        SearchFragment search = searched(main);
        ExpandableListView groups = openFilter(main, search);
        // groupNames lists the laid-out group rows in display order, and this needs all five on
        // screen at once.
        assertEquals(Arrays.asList("Blood", "Blood Advances", "The Hematologist", "ASH Clinical News", "Year"), groupNames(groups));
        // A category inside one journal's group plus a year narrows the results to 2.
        tick(groups, "Blood", "Myeloid Neoplasia");
        tick(groups, "Year", "2025");
        shown(main).getView().findViewById(R.id.tv_FilterFragment_Apply).performClick();
        // The identity check requires Apply to return to the same SearchFragment instance, not a
        // new search screen.
        settle("the filtered count", () -> shown(main) == search && TestSupport.texts(main).contains("2 article(s) found"));
        // The list holds exactly as many rows as the count text reports.
        assertEquals(2, SearchFragmentTest.list(search).getAdapter().getItemCount());

        // Reopened, the filter keeps the choice; Clear All unchecks it and Apply finds all again
        groups = openFilter(main, search);
        assertTrue(box(groups, "Blood", "Myeloid Neoplasia").isChecked());
        shown(main).getView().findViewById(R.id.tv_FilterFragment_ClearAll).performClick();
        // Clear All unchecks the boxes at once, before Apply.
        assertFalse(box(groups, "Blood", "Myeloid Neoplasia").isChecked());
        shown(main).getView().findViewById(R.id.tv_FilterFragment_Apply).performClick();
        // After Clear All, Apply drops the filter, and the count returns to the unfiltered 29.
        settle("the whole count", () -> shown(main) == search && TestSupport.texts(main).contains("29 article(s) found"));
    }

    @Test
    public void backLeavesWithoutSearchingAndDropsTheEdits() {
        MainActivity main = TestSupport.startApp();
        SearchFragment search = searched(main);
        tick(openFilter(main, search), "Blood", "Myeloid Neoplasia");
        shown(main).getView().findViewById(R.id.tv_FilterFragment_Apply).performClick();
        // The category alone, without a year, gives 4.
        settle("the filtered count", () -> shown(main) == search && TestSupport.texts(main).contains("4 article(s) found"));
        // This edit is made but never applied.
        tick(openFilter(main, search), "Blood", "Lymphoid Neoplasia");
        shown(main).getView().findViewById(R.id.tv_SearchFragment_Back).performClick();
        long later = System.currentTimeMillis() + 1000;
        // The test stays on the search screen for a full second of wall time, so a search started
        // by leaving the filter would have time to change the count.
        settle("a second", () -> shown(main) == search && System.currentTimeMillis() > later);
        assertTrue(TestSupport.texts(main).contains("4 article(s) found"));
        ExpandableListView groups = openFilter(main, search);
        // Reopened, the filter still holds the applied choice and has dropped the unapplied one.
        assertTrue(box(groups, "Blood", "Myeloid Neoplasia").isChecked());
        assertFalse(box(groups, "Blood", "Lymphoid Neoplasia").isChecked());
    }

    @Test
    public void aNewSearchAfterAFilterIsNotFiltered() {
        MainActivity main = TestSupport.startApp();
        SearchFragment search = searched(main);
        tick(openFilter(main, search), "Blood", "Myeloid Neoplasia");
        shown(main).getView().findViewById(R.id.tv_FilterFragment_Apply).performClick();
        settle("the filtered count", () -> shown(main) == search && TestSupport.texts(main).contains("4 article(s) found"));
        // A new query runs unfiltered, so its count ignores the category chosen before.
        search(search, "myeloma");
        settle("the new count", () -> TestSupport.texts(main).contains("15 article(s) found"));
        RecyclerView rv = SearchFragmentTest.list(search);
        // Scrolling to the last row loads each following page, and the end label appears only once
        // no page is left.
        settle("the end label", () -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return TestSupport.texts(main).contains("End of results");
        });
        // The end label shows no page is left, so the 15 rows must match the count text.
        assertEquals(15, rv.getAdapter().getItemCount());
    }

    private static SearchFragment searched(MainActivity main) {
        SearchFragment search = openFromHome(main);
        search(search, "leukemia");
        // Later asserts compare against this 29, so the unfiltered count must be on screen before
        // the helper returns.
        settle("the count", () -> TestSupport.texts(main).contains("29 article(s) found"));
        return search;
    }

    private static ExpandableListView openFilter(MainActivity main, SearchFragment search) {
        // Opening the filter replaces the shown fragment, and the search screen comes back after
        // Apply or Back.
        search.getView().findViewById(R.id.iv_SearchFragment_Filter).performClick();
        settle("the filter screen", () -> shown(main) instanceof FilterFragment && shown(main).getView() != null);
        ExpandableListView groups = shown(main).getView().findViewById(R.id.elv_FilterFragment_filterList);
        // Groups load after the screen; Year is the last group, so its presence means all groups
        // are shown.
        settle("the groups", () -> groupNames(groups).contains("Year"));
        return groups;
    }

    private static List<String> groupNames(ExpandableListView groups) {
        List<String> names = new ArrayList<>();
        // Only laid-out rows are visited. Child rows lack the group-name view and are skipped, so
        // expanded items never appear as group names.
        for (int i = 0; i < groups.getChildCount(); i++) {
            View name = groups.getChildAt(i).findViewById(R.id.tv_listitemGroupRow_FilterName);
            if (name != null) names.add(text(name));
        }
        return names;
    }

    /** Ticks the item in its group, then taps the group closed. */
    private static void tick(ExpandableListView groups, String group, String item) {
        // Collapsing the group after the click keeps the list short, so the remaining groups stay
        // among the laid-out rows the helpers can see.
        box(groups, group, item).performClick();
        tapGroup(groups, group, false);
    }

    /** Taps the group open (unless it is) and returns the item's check box. */
    private static CheckBox box(ExpandableListView groups, String group, String item) {
        // Item rows exist only while their group is expanded.
        tapGroup(groups, group, true);
        CheckBox[] found = new CheckBox[1];
        // find returns null until the child rows are laid out; the one-slot array carries the
        // match out of the lambda, which cannot assign a local.
        settle(item, () -> (found[0] = find(groups, item)) != null);
        return found[0];
    }

    private static void tapGroup(ExpandableListView groups, String group, boolean open) {
        for (int i = 0; i < groups.getChildCount(); i++) {
            View row = groups.getChildAt(i);
            View name = row.findViewById(R.id.tv_listitemGroupRow_FilterName);
            if (name != null && text(name).equals(group)) {
                // getChildAt counts only laid-out rows, so the first visible position is added to
                // get the flat list position, which is then unpacked to a group index.
                int position = groups.getFirstVisiblePosition() + i;
                int index = ExpandableListView.getPackedPositionGroup(groups.getExpandableListPosition(position));
                // A click happens only when the state differs from the wanted one, so calling with
                // the current state does nothing.
                if (groups.isGroupExpanded(index) != open) {
                    groups.performItemClick(row, position, groups.getItemIdAtPosition(position));
                    // Expanding or collapsing requests a layout, and the new child rows exist only
                    // after it runs.
                    settle("the list laid out", () -> !groups.isLayoutRequested());
                }
                return;
            }
        }
        // Also thrown when the group exists but its row is scrolled out of view.
        throw new AssertionError("no group " + group);
    }

    private static CheckBox find(View view, String item) {
        // findViewById searches the view and its descendants, so a match whose label differs still
        // leads into the child-by-child search below.
        View name = view.findViewById(R.id.tv_listitem_FilterSubTypeName);
        if (name != null && name.getParent() instanceof ViewGroup && text(name).equals(item)) {
            // The check box is looked up in the label's parent, which assumes both sit in the same
            // row layout.
            return ((View) name.getParent()).findViewById(R.id.cb_FilterSubSelection);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox box = find(((ViewGroup) view).getChildAt(i), item);
                if (box != null) return box;
            }
        }
        return null;
    }
}
