/*
 * Feeds the service RemoteMessages built from a map with a "data" entry holding JSON and a "body"
 * entry, then reads the notifications that Robolectric's NotificationManager shadow recorded. tap
 * imitates a tap by building MainActivity from the intent saved in the notification's
 * PendingIntent. An "Issue" message opens that issue in its brand colour, a message marked
 * "silent" posts nothing, and a message of another type only stores the journal and leaves Home
 * shown. Each test builds a fresh service after newProcess.
 */
package com.evrinia.ash.service;

import static com.evrinia.ash.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.evrinia.ash.Fragments.HomeFragment;
import com.evrinia.ash.Fragments.IssueFragments;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.R;
import com.evrinia.ash.TestSupport;
import com.evrinia.ash.Utils.AppPreferences;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J36: a push message given to the service, its notification, and the tap on it. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Rule
    public final TestRule settles = TestSupport.settlesAfterward();

    private MyFirebaseMessagingService service;

    @Before
    public void startService() {
        // startApp is not used here, so newProcess brings up the server and clears singletons
        // before the service and the tapped activity use them.
        TestSupport.newProcess();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @Test
    public void anIssueMessagePostsItsBodyAndTheTapOpensThatIssueInItsJournalsColour() {
        service.onMessageReceived(message("{\"publication\":\"2\",\"publicationName\":\"Blood Advances\",\"id\":\"2014\","
                + "\"type\":\"Issue\",\"brand-color\":\"#1d5c96\"}", "Volume 9, Issue 14 is out"));
        // Also asserts that exactly one notification was posted.
        Notification posted = theOnlyNotification();
        assertEquals("Volume 9, Issue 14 is out", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        MainActivity main = tap(posted);
        // This waitFor also advances the looper's clock, so the issue screen's layout runs.
        waitFor("the issue", () -> TestSupport.texts(main).contains("Volume 9, Issue 14"));
        IssueFragments issue = (IssueFragments) shown(main);
        assertEquals("Blood Advances", ((TextView) issue.getView().findViewById(R.id.tv_ToolBar_publication)).getText().toString());
        Toolbar bar = issue.getView().findViewById(R.id.include_BrowseFragment_toolbar);
        // The toolbar's background must be a ColorDrawable holding the message's brand-color; any
        // other drawable fails the cast.
        assertEquals(Color.parseColor("#1d5c96"), ((ColorDrawable) bar.getBackground()).getColor());
        AppPreferences prefs = AppPreferences.getAppPreferences(main);
        assertEquals("2", prefs.getString(prefs.PUBLICATION_ID, ""));
    }

    @Test
    public void aSilentMessagePostsNothing() {
        service.onMessageReceived(message("{\"publication\":\"1\",\"publicationName\":\"Blood\",\"id\":\"1015\","
                + "\"type\":\"Issue\",\"brand-color\":\"#b62b30\",\"silent\":\"True\"}", "not shown"));
        // The silent flag means nothing is recorded at all.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aMessageOfAnotherTypeStoresTheJournalAndStaysHome() {
        service.onMessageReceived(message("{\"publication\":\"1\",\"publicationName\":\"Blood\",\"id\":\"101501\","
                + "\"type\":\"Article\",\"brand-color\":\"#b62b30\"}", "A new article"));
        MainActivity main = tap(theOnlyNotification());
        // The last publication name showing means Home has loaded.
        waitFor("home", () -> TestSupport.texts(main).contains("ASH Clinical News"));
        assertTrue(shown(main) instanceof HomeFragment);
        AppPreferences prefs = AppPreferences.getAppPreferences(main);
        assertEquals("Blood", prefs.getString(prefs.CURRENT_PUBLICATION, ""));
        assertEquals("1", prefs.getString(prefs.PUBLICATION_ID, ""));
    }

    private static RemoteMessage message(String data, String body) {
        Map<String, String> payload = new HashMap<>();
        payload.put("data", data);
        payload.put("body", body);
        return new RemoteMessage(payload);
    }

    private static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Notification theOnlyNotification() {
        List<Notification> all = notifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** Starts the activity the notification's tap starts, with the intent it carries. */
    private static MainActivity tap(Notification notification) {
        // getSavedIntent returns the Intent that the PendingIntent wraps.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Confirms the PendingIntent was made to start an activity, so a real tap would open
        // MainActivity.
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Adds a 16 ms clock advance to each try, so layouts and delayed tasks come due.
     */
    private static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        TestSupport.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }
}
