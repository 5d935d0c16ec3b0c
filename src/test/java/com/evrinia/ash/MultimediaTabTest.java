/*
 * Robolectric tests of the Multimedia tab. They check which tabs and page classes it shows with no
 * publication and for each publication, that every list pages to its known last row, and that the
 * podcast player, podcast details bridge and video player respond to taps. Navigation mirrors
 * MoreTabTest: go Home, tap a tile, wait for the issue screen, then select Multimedia. page() gets
 * the page fragments through the ViewPager's adapter, and list() picks whichever list id the page
 * uses. Bridge calls are made from a separate thread, as a WebView makes them, so any main-thread
 * work they need must be posted by the app.
 */
package com.evrinia.ash;

import static com.evrinia.ash.TestSupport.lastRow;
import static com.evrinia.ash.TestSupport.shown;
import static com.evrinia.ash.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.Fragments.IssueFragments;
import com.evrinia.ash.Fragments.MultimediaAllTabFragment;
import com.evrinia.ash.Fragments.PodCast_BloodTalk_Fragment;
import com.evrinia.ash.Fragments.PodCast_Cummunity_ChannelFragment;
import com.evrinia.ash.Fragments.PodcastFragment;
import com.evrinia.ash.Fragments.Podcast_ACNFragment;
import com.evrinia.ash.Fragments.PodcastlearnMore_WV;
import com.evrinia.ash.Fragments.PodcastwvDetailsfragment;
import com.evrinia.ash.Fragments.VideoYoutubeACNFragment;
import com.evrinia.ash.Fragments.VideoYoutubeFragment;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The Multimedia tab: its tabs (J32), podcasts (J33), podcast details (J34) and videos (J35). */
@RunWith(RobolectricTestRunner.class)
public class MultimediaTabTest {

    @Rule
    public final TestRule settles = TestSupport.settlesAfterward();

    /**
     * These are tile positions in the Home list.
     */
    private static final int BLOOD = 0, BLOOD_ADVANCES = 1, HEMATOLOGIST = 2, ACN = 3;

    @Test
    public void tabsFollowThePublication() {
        MainActivity main = TestSupport.startApp();
        assertTabs(openMultimedia(main),
                "Community Conversations", PodCast_Cummunity_ChannelFragment.class, "Blood Advances Talks", PodCast_BloodTalk_Fragment.class,
                "Hematologist Podcasts", PodcastFragment.class, "Hematologist Videos", VideoYoutubeFragment.class,
                "Meeting Coverage", VideoYoutubeACNFragment.class, "Sound Bites", Podcast_ACNFragment.class);
        openPublication(main, BLOOD_ADVANCES);
        assertTabs(openMultimedia(main),
                "Community Conversations", PodCast_Cummunity_ChannelFragment.class, "Blood Advances Talks", PodCast_BloodTalk_Fragment.class);
        openPublication(main, HEMATOLOGIST);
        assertTabs(openMultimedia(main), "Hematologist Podcasts", PodcastFragment.class, "Hematologist Videos", VideoYoutubeFragment.class);
        openPublication(main, ACN);
        assertTabs(openMultimedia(main), "Sound Bites", Podcast_ACNFragment.class, "Meeting Coverage", VideoYoutubeACNFragment.class);
        openPublication(main, BLOOD);
        // For the first publication the Multimedia item is disabled, so the test checks the menu
        // item instead of opening the tab.
        assertFalse(main.bottomNavigationView.getMenu().findItem(R.id.navigation_Multimedia).isEnabled());
    }

    @Test
    public void everyTabPagesToItsLastRow() {
        MainActivity main = TestSupport.startApp();
        MultimediaAllTabFragment multimedia = openMultimedia(main);
        // Prefixes and counts follow the six-tab order used when no publication is chosen.
        String[] last = {"Conversation 12: ", "Talk 14: ", "Episode 12: ", "Hematologist Video 12: ", "Meeting Coverage 40: ", "Sound Bite 13: "};
        int[] count = {12, 14, 12, 12, 40, 13};
        for (int tab = 0; tab < 6; tab++) {
            RecyclerView rv = list(page(multimedia, tab));
            View row = lastRow(rv, count[tab]);
            assertTrue(last[tab] + "...", texts(row).get(0).startsWith(last[tab]));
        }
    }

    @Test
    public void playLoadsTheTracksPlayer() {
        MainActivity main = TestSupport.startApp();
        openPublication(main, HEMATOLOGIST);
        Fragment podcasts = page(openMultimedia(main), 0);
        // Positions start at 0, so row 4 holds episode 5.
        View row = row(list(podcasts), 4);
        assertTrue(texts(row).get(0).startsWith("Episode 5: "));
        row.findViewById(R.id.tv_play).performClick();
        // Play reveals the rel_View panel, whose WebView loads the embed page.
        assertEquals(View.VISIBLE, podcasts.getView().findViewById(R.id.rel_View).getVisibility());
        ShadowWebView player = shadowOf((WebView) podcasts.getView().findViewById(R.id.rel_View).findViewById(R.id.wv_sound));
        // Checks that the player's HTML embeds the track of the tapped row.
        assertTrue(player.getLastLoadDataWithBaseURL().data.contains("src=\"https://w.soundcloud.com/player/?url=https%3A//api.soundcloud.com/tracks/300030005&"));
    }

    @Test
    public void podcastDetailsShowTheServersPageAndItsCallsOpenTheirScreens() throws Exception {
        MainActivity main = TestSupport.startApp();
        openPublication(main, HEMATOLOGIST);
        // Opens the first row of the publication's first Multimedia tab.
        PodcastwvDetailsfragment details = openDetails(main, 0);
        assertEquals("Podcast-Article", ((TextView) details.getView().findViewById(R.id.tv_ToolBar_Title)).getText().toString());
        ShadowWebView page = shadowOf((WebView) details.getView().findViewById(R.id.wv_sound));
        assertTrue(page.getLastLoadDataWithBaseURL().data.startsWith("<h1>Episode 1: "));
        PodcastwvDetailsfragment.WebAppInterface bridge = (PodcastwvDetailsfragment.WebAppInterface) page.getJavascriptInterface("Android");

        // The page's calls come from the WebView's own thread
        offMainThread(() -> bridge.showToast("Saved"));
        // The toast is requested off the main thread, so the test waits until it has been shown.
        TestSupport.waitFor("the toast", () -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        // An external link puts the learn-more fragment on screen, and that fragment loads the URL
        // it was given.
        offMainThread(() -> bridge.callExternalLink("https://www.society.example/podcasts/30001"));
        TestSupport.waitFor("learn more", () -> shown(main) instanceof PodcastlearnMore_WV && shown(main).getView() != null);
        WebView learnMore = shown(main).getView().findViewById(R.id.wv_sound);
        assertEquals("https://www.society.example/podcasts/30001", shadowOf(learnMore).getLastLoadedUrl());
        // The article intent carries both the id from the page and the chosen publication's name.
        offMainThread(() -> bridge.callArticlePage("301501"));
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("301501", article.getStringExtra("articleID"));
        assertEquals("The Hematologist", article.getStringExtra("publicationName"));
    }

    @Test
    public void soundBiteDetailsBelongToTheClinicalNews() {
        MainActivity main = TestSupport.startApp();
        openPublication(main, ACN);
        PodcastwvDetailsfragment details = openDetails(main, 0);
        assertEquals("Sound Bites", ((TextView) details.getView().findViewById(R.id.tv_ToolBar_Title)).getText().toString());
        ShadowWebView page = shadowOf((WebView) details.getView().findViewById(R.id.wv_sound));
        assertTrue(page.getLastLoadDataWithBaseURL().data.startsWith("<h1>Sound Bite 1: "));
        ((PodcastwvDetailsfragment.WebAppInterface) page.getJavascriptInterface("Android")).callArticlePage("401501");
        assertEquals("ASH Clinical News", shadowOf(main).getNextStartedActivity().getStringExtra("publicationName"));
    }

    @Test
    public void aVideoTapPlaysItInThePlayer() {
        MainActivity main = TestSupport.startApp();
        openPublication(main, ACN);
        Fragment videos = page(openMultimedia(main), 1);
        View row = row(list(videos), 2);
        assertTrue(texts(row).get(0).startsWith("Meeting Coverage 3: "));
        ImageView thumbnail = row.findViewById(R.id.img_thumnail);
        // Ion fetches an ImageView's picture when the view is first drawn, as the screen does on a device
        row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)));
        TestSupport.waitFor("the thumbnail", () -> thumbnail.getDrawable().getIntrinsicWidth() == 96); // the server's 96 px picture
        // The player frame is hidden until a row is tapped.
        assertEquals(View.GONE, videos.getView().findViewById(R.id.youtubeview_frame).getVisibility());

        row.performClick();
        assertEquals(View.VISIBLE, videos.getView().findViewById(R.id.youtubeview_frame).getVisibility());
        // The player fragment is looked up by its container id in the video page's own child
        // manager.
        YouTubePlayerSupportFragment.Player player = ((YouTubePlayerSupportFragment) videos.getChildFragmentManager()
                .findFragmentById(R.id.youtubeview_frame)).getPlayer();
        assertEquals("stubV200003", player.getVideoId());
        assertTrue(player.isPlaying());
    }

    // ---- helpers ----

    /** Goes Home, taps the publication's tile and waits for its issue screen. */
    private static void openPublication(MainActivity main, int position) {
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_Home);
        // A one-element array lets the lambda store the list it found for use after the wait.
        RecyclerView[] rv = new RecyclerView[1];
        TestSupport.waitFor("tile", () -> (rv[0] = main.findViewById(R.id.rv_HomeFragment)) != null
                && rv[0].findViewHolderForAdapterPosition(position) != null);
        rv[0].findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_publications).performClick();
        TestSupport.waitFor("issue screen", () -> shown(main) instanceof IssueFragments);
    }

    private static MultimediaAllTabFragment openMultimedia(MainActivity main) {
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_Multimedia);
        TestSupport.waitFor("Multimedia", () -> shown(main) instanceof MultimediaAllTabFragment && shown(main).getView() != null);
        return (MultimediaAllTabFragment) shown(main);
    }

    /** The tab titles in order, each with the class of the page it shows. */
    private static void assertTabs(MultimediaAllTabFragment multimedia, Object... titlesAndPages) {
        // Titles and page classes are collected as alternating pairs, so a wrong order, title,
        // class or count fails the single comparison.
        TabLayout tabs = multimedia.getView().findViewById(R.id.tab_Layout);
        List<Object> seen = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            seen.add(tabs.getTabAt(i).getText().toString());
            seen.add(page(multimedia, i).getClass());
        }
        assertEquals(Arrays.asList(titlesAndPages), seen);
    }

    /** The page fragment the pager shows for a tab. */
    private static Fragment page(MultimediaAllTabFragment multimedia, int tab) {
        ViewPager pager = multimedia.getView().findViewById(R.id.view_pager);
        // instantiateItem returns the pager's fragment for that position, creating it if needed.
        // The wait lasts until that fragment has a view.
        TestSupport.waitFor("page " + tab, () -> {
            Fragment f = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, tab);
            return f.getView() != null;
        });
        return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, tab);
    }

    private static RecyclerView list(Fragment page) {
        View rv = page.getView().findViewById(R.id.rv_BrowseFragment);
        // Podcast pages hold their list under rv_BrowseFragment and video pages under rv_youtube.
        return (RecyclerView) (rv != null ? rv : page.getView().findViewById(R.id.rv_youtube));
    }

    /** Taps a podcast row of the publication's first Multimedia tab and waits for its details page. */
    private static PodcastwvDetailsfragment openDetails(MainActivity main, int position) {
        // The tap goes to rel_row, the view inside the row that opens the details.
        row(list(page(openMultimedia(main), 0)), position).findViewById(R.id.rel_row).performClick();
        TestSupport.waitFor("details", () -> shown(main) instanceof PodcastwvDetailsfragment && shown(main).getView() != null);
        PodcastwvDetailsfragment details = (PodcastwvDetailsfragment) shown(main);
        ShadowWebView page = shadowOf((WebView) details.getView().findViewById(R.id.wv_sound));
        // The details HTML arrives asynchronously, so callers get the fragment only once it has
        // loaded.
        TestSupport.waitFor("the page", () -> page.getLastLoadDataWithBaseURL() != null);
        return details;
    }

    /** Runs the call on another thread, as a WebView runs its page's calls, and fails on what it throws. */
    private static void offMainThread(Runnable call) throws InterruptedException {
        // Anything the call throws, assertion errors included, is passed back to the test thread.
        // join() makes the call finish before the next step runs.
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                thrown.set(e);
            }
        });
        t.start();
        t.join();
        assertNull(thrown.get());
    }

    /** Scrolls the list to the row and returns its view. */
    private static View row(RecyclerView rv, int position) {
        TestSupport.waitFor("row " + position, () -> {
            if (rv.getAdapter() == null) return false; // the video lists get theirs with the first page
            // Scrolls only when the adapter holds that position, and repeats until a holder is
            // bound there.
            if (rv.getAdapter().getItemCount() > position) rv.scrollToPosition(position);
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

}
