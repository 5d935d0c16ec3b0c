/*
 * Checks the banner dialogs that CommonFunction.getBanners shows against the stub server. That
 * covers the text and its styled spans, the link it opens, and showing again only when the stored
 * last-shown time is older than the banner's frequency. banner() waits for every progress dialog
 * to close, then returns the shown dialog that has a message-text view. bannerOf asks for one
 * publication's banner and closes it at once, so each check starts with no dialog up. Tests move
 * time by writing backdated stamps into the publication's date preferences.
 */
package com.evrinia.ash;

import static com.evrinia.ash.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrinia.ash.Activity.CommonWebviewActivity;
import com.evrinia.ash.Fragments.IssueFragments;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** J4: the banner of "All" on Home and of a publication, by its frequency, with styled text and a link. */
@RunWith(RobolectricTestRunner.class)
public class BannersTest {

    @Rule
    public final TestRule settles = TestSupport.settlesAfterward();

    /** The banner dialog on screen once the server has answered, or null. */
    private static Dialog banner() {
        TestSupport.waitFor("the server's answers", () -> {
            // Each check moves the main looper 100 ms ahead, so a dialog dismissed on a delay gets
            // its chance to close.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // some screens close their dialog 300 ms late
            // The wait ends only when no progress dialog is still showing.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return false;
            return true;
        });
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The message-text view tells the banner apart from any other dialog still showing.
            if (d.isShowing() && d.findViewById(R.id.tv_message_desc) != null) return d;
        }
        return null;
    }

    /** Closes the banner shown, if any, and returns its title. */
    private static String close(Dialog d) {
        if (d == null) return null;
        d.findViewById(R.id.btn_dialog).performClick();
        // Returns the title, so callers can assert on it while still closing the dialog.
        return ((TextView) d.findViewById(R.id.tv_Dialog_message)).getText().toString();
    }

    /** Asks for the publication's banner; returns the title shown (closing it), or null for none. */
    private static String bannerOf(MainActivity main, String publication) {
        // Asks directly, rather than through a screen, so the stored frequency stamps alone decide
        // whether a banner shows.
        CommonFunction.getBanners(main, publication);
        return close(banner());
    }

    /** A stored "last shown" stamp, in the app's own format, some hours ago. */
    private static String hoursAgo(int hours) {
        // The long literal keeps the arithmetic in long: in int, hours * 3600000 overflows above
        // 596 hours. For example, 25 hours becomes 90,000,000 ms before now.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - hours * 3600000L));
    }

    @Test
    public void homeShowsTheAllBannerOnceWithStyledTextWhoseLinkOpensItsPage() {
        MainActivity main = TestSupport.startApp();
        Dialog d = banner();
        assertNotNull(d);
        assertEquals("Welcome", ((TextView) d.findViewById(R.id.tv_Dialog_message)).getText().toString());
        TextView text = d.findViewById(R.id.tv_message_desc);
        assertEquals("Hello bold part and slanted\nunder go there", text.getText().toString());
        // Each style covers exactly its own segment: bold, italic (both typeface spans), underline
        Spanned styled = (Spanned) text.getText();
        List<String> covered = new ArrayList<>();
        for (CharacterStyle span : styled.getSpans(0, styled.length(), CharacterStyle.class)) {
            covered.add(span.getClass().getSimpleName() + ":" + styled.subSequence(styled.getSpanStart(span), styled.getSpanEnd(span)));
        }
        // Each span's class name joined to the exact text it covers, in the order getSpans returns
        // them.
        assertEquals(Arrays.asList("CustomTypefaceSpan:bold part", "CustomTypefaceSpan:slanted", "UnderlineSpan:under"), covered);

        text.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), web.getComponent().getClassName());
        CommonWebviewActivity page = Robolectric.buildActivity(CommonWebviewActivity.class, web).setup().get();
        WebView view = page.findViewById(R.id.wv_article);
        // Tapping the message opens the banner's link in the app's web screen.
        assertEquals("https://www.society.example/app-help", shadowOf(view).getLastLoadedUrl());

        // "Once": Home loaded again asks for the banner again, and none shows.
        close(d);
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_Home);
        TestSupport.waitFor("Home again", () -> TestSupport.texts(main).contains("Blood Advances"));
        // A second Home load asks again, and the frequency rule holds the banner back.
        assertNull(banner());
    }

    @Test
    public void dailyAndWeeklyBannersShowAgainOnlyOnceTheirPeriodHasPassed() {
        MainActivity main = TestSupport.startApp();
        AppPreferences prefs = AppPreferences.getAppPreferences(main);
        assertEquals("Welcome", close(banner()));                             // Home's
        RecyclerView home = main.findViewById(R.id.rv_HomeFragment);
        home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_publications).performClick();
        TestSupport.waitFor("Blood's issue", () -> shown(main) instanceof IssueFragments);
        // The first tile's screen shows its daily banner, and an immediate second ask shows none.
        assertEquals("New in Blood", close(banner()));                         // Daily, on Blood's screen
        assertNull(bannerOf(main, "Blood"));
        // A stamp 25 hours old is past the daily period, so the banner shows again.
        prefs.putString(prefs.DATE_Blood, hoursAgo(25));
        assertEquals("New in Blood", bannerOf(main, "Blood"));

        assertEquals("Blood Advances Talks", bannerOf(main, "Blood Advances")); // Weekly
        // Two days is within the weekly period, so nothing shows; eight days is past it, so the
        // banner shows.
        prefs.putString(prefs.DATE_Blood_Advances, hoursAgo(48));
        assertNull(bannerOf(main, "Blood Advances"));
        prefs.putString(prefs.DATE_Blood_Advances, hoursAgo(8 * 24));
        assertEquals("Blood Advances Talks", bannerOf(main, "Blood Advances"));

        // A publication whose banner is inactive shows nothing even on its first ask.
        assertNull(bannerOf(main, "ASH Clinical News"));                        // not active
    }

    @Test
    public void aBannerWithoutALinkOpensNothingAfterOneWithALinkWasShown() {
        MainActivity main = TestSupport.startApp();
        assertEquals("Welcome", close(banner()));                             // Home's, with a link
        RecyclerView home = main.findViewById(R.id.rv_HomeFragment);
        home.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_publications).performClick();
        TestSupport.waitFor("Blood Advances' issue", () -> shown(main) instanceof IssueFragments);
        Dialog d = banner();
        assertEquals("Blood Advances Talks", ((TextView) d.findViewById(R.id.tv_Dialog_message)).getText().toString());
        // Tapping the text of a banner without a link must start nothing, even after a linked
        // banner was shown earlier in the same session.
        d.findViewById(R.id.tv_message_desc).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
