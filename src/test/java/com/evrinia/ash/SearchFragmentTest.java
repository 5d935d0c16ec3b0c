/*
 * Drives the search screen through its UI. It opens the screen from Home's toolbar or from an
 * issue screen's search icon, types words, presses the keyboard's search key, then reads the count
 * label and the list's rows. Every wait goes through settle, which adds to TestSupport.waitFor a
 * 16 ms advance of the main looper's clock per try, so RecyclerView layouts and the page loads
 * that scrolling triggers actually run. The expected numbers come from the stub server's data: 29
 * rows for "leukemia" across all journals arrive in pages of 10, 7 rows arrive in the single
 * journal, and "zebrafish" finds none.
 */
package com.evrinia.ash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.Fragments.IssueFragments;
import com.evrinia.ash.Fragments.SearchFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * J22: the search screen from Home (all journals, journal 0) and from a publication's screen (that
 * journal). The stub server finds 29 articles for "leukemia" in all journals, 7 in Blood Advances.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Lets in-flight answers settle after each test, before the next one starts.
     */
    @Rule
    public final TestRule settles = TestSupport.settlesAfterward();

    @Test
    public void searchFromHomeShowsCountAndRowsAndARowOpensItsArticle() {
        MainActivity main = TestSupport.startApp();
        SearchFragment search = openFromHome(main);
        search(search, "leukemia");
        // The count label is awaited before any row is read.
        settle("the count", () -> TestSupport.texts(main).contains("29 article(s) found"));
        View third = row(list(search), 2);
        assertEquals("Mechanisms of acute myeloid leukemia", text(third, R.id.tv_article_brief));
        // Across all journals each row names its own journal
        assertEquals("Blood Advances", text(third, R.id.tv_PublicationName));
        // Robolectric records the started activity instead of running it, so
        // getNextStartedActivity returns the intent this click produced.
        third.findViewById(R.id.ll_article_list).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        // The article ID travels as a String extra, not as a number.
        assertEquals("209005", article.getStringExtra("articleID"));
        assertEquals("Blood Advances", article.getStringExtra("publicationName"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void searchFromAPublicationSearchesThatJournalOnly() {
        MainActivity main = TestSupport.startApp();
        // Row 1 of Home is the publication whose name the search screen shows below.
        row(main.findViewById(R.id.rv_HomeFragment), 1).findViewById(R.id.iv_publications).performClick();
        settle("the issue screen", () -> shown(main) instanceof IssueFragments && shown(main).getView() != null);
        // The search icon on the issue screen opens a search limited to that journal.
        shown(main).getView().findViewById(R.id.tv_ToolBar_Search_Icon).performClick();
        settle("the search screen", () -> shown(main) instanceof SearchFragment && shown(main).getView() != null);
        SearchFragment search = (SearchFragment) shown(main);
        assertEquals("Blood Advances", text(search.getView(), R.id.tv_SearchFragment_Publication));
        search(search, "leukemia");
        settle("the count", () -> TestSupport.texts(main).contains("7 article(s) found"));
        // One page holds them all: at its end the end-of-results label shows
        row(list(search), 6);
        settle("the end label", () -> TestSupport.texts(main).contains("End of results"));
        // Still 7 rows, so reaching the end added no further page.
        assertEquals(7, list(search).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void scrollingToTheEndLoadsEveryPageThenShowsEndOfResults() {
        MainActivity main = TestSupport.startApp();
        SearchFragment search = openFromHome(main);
        search(search, "leukemia");
        RecyclerView rv = list(search);
        // Exactly 10 rows: the first page alone. A second page that came early would make this
        // check fail.
        settle("page 0", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        assertFalse(TestSupport.texts(main).contains("End of results"));
        // Each time the last row shows, the next page comes, until a page comes back empty
        settle("the end label", () -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return TestSupport.texts(main).contains("End of results");
        });
        assertEquals(29, rv.getAdapter().getItemCount());
    }

    @Test
    public void emptyWordsShowTheDialogAndClearEmptiesTheBox() {
        MainActivity main = TestSupport.startApp();
        SearchFragment search = openFromHome(main);
        // Words that are only spaces count as empty.
        search(search, "   ");
        // No wait is needed: the dialog is checked straight after the editor action.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please enter text to search.", text(dialog.findViewById(R.id.tv_message_desc)));
        EditText box = search.getView().findViewById(R.id.et_SearchFragment_SearchText);
        box.setText("myeloma");
        search.getView().findViewById(R.id.tv_SearchFragment_searchClear).performClick();
        assertEquals("", box.getText().toString());
    }

    @Test
    public void aSearchThatFindsNothingSaysSoAndShowsNoRows() {
        MainActivity main = TestSupport.startApp();
        SearchFragment search = openFromHome(main);
        search(search, "leukemia");
        settle("the count", () -> TestSupport.texts(main).contains("29 article(s) found"));
        // A second search replaces the first, so the count drops from 29 to 0.
        search(search, "zebrafish");
        settle("no match", () -> TestSupport.texts(main).contains("0 article(s) found"));
        // getChildCount counts the rows that are laid out. Zero means the old rows were removed,
        // not only hidden.
        settle("the rows gone", () -> list(search).getChildCount() == 0);
    }

    static SearchFragment openFromHome(MainActivity main) {
        main.findViewById(R.id.tv_HomeToolbar_Search).performClick();
        settle("the search screen", () -> shown(main) instanceof SearchFragment && shown(main).getView() != null);
        return (SearchFragment) shown(main);
    }

    /** Types the words and presses the keyboard's search key. */
    static void search(SearchFragment search, String words) {
        EditText box = search.getView().findViewById(R.id.et_SearchFragment_SearchText);
        box.setText(words);
        // onEditorAction calls the box's editor-action listener as the keyboard's search key
        // would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_MainActivity);
    }

    static RecyclerView list(SearchFragment search) {
        return search.getView().findViewById(R.id.rv_SearchFragment);
    }

    /** Scrolls the row into view and returns it once laid out. */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // The scroll only lands on a later layout pass, so the code waits until the view holder
        // exists.
        settle("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Like TestSupport.waitFor, letting display frames pass too (layouts run on them). */
    static void settle(String what, BooleanSupplier condition) {
        TestSupport.waitFor(what, () -> {
            // idleFor moves the looper's clock ahead, so frame callbacks and delayed messages come
            // due and run. A plain idle runs only tasks that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
