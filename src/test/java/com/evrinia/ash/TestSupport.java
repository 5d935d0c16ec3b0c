/*
 * Holds the steps shared by the Robolectric tests. newProcess starts the stub server, registers
 * Picasso's provider and clears static singletons, so each test starts like a new process.
 * startSplash then answers the camera request and lets the splash's delay pass; startApp builds
 * MainActivity from the intent the splash started and waits until Home lists the publications.
 * waitFor is the polling loop that every wait goes through: it runs the main looper's due tasks,
 * checks the condition, and sleeps between tries so answers from the server's threads can arrive.
 * texts, shown, lastRow and screenshot read the screen that results.
 */
package com.evrinia.ash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.Fragments.HomeFragment;
import com.evrinia.ash.Utils.AppPreferences;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the stub server, the app's start, waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is checked only after the condition, so a condition that holds at the last
        // try still passes.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                // The real sleep gives the server and network threads time to post their results
                // to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * What a new process of the app starts with: the server up, the provider that Picasso's AAR
     * manifest declares, and the app's singletons and flags unset (tests share one JVM).
     */
    public static void newProcess() {
        stubserver.StubServer.start();
        // The provider is set up by hand under the authority formed from the app's package, as the
        // library manifest's declaration gives it.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.evrinia.ash.com.squareup.picasso");
        try {
            // Nulling these static fields makes the next getAppPreferences or DatabaseClient call
            // build a new instance, bound to this test's application.
            unset(AppPreferences.class, "appPreferences");
            synchronized (DatabaseClient.class) {
                unset(DatabaseClient.class, "mInstance");
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The static flag would otherwise carry over from the previous test in the same JVM.
        HomeFragment.boolInit = false;
    }

    private static void unset(Class<?> owner, String field) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        // Passing null as the target sets the static field. A wrong field name ends up as an
        // AssertionError in newProcess.
        f.set(null, null);
    }

    /**
     * A rule that, after each test, runs the main looper for half a second more, so that answers
     * still in flight land while the test's application stands, not in the next test's start.
     */
    public static TestRule settlesAfterward() {
        return (base, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                base.evaluate();
                // 25 tries of 20 ms on the looper's clock plus a 20 ms real sleep give about half
                // a second of each. This runs only when the test body returned normally; if it
                // threw, the loop is skipped.
                for (int i = 0; i < 25; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    Thread.sleep(20);
                }
            }
        };
    }

    /** Starts the launcher activity as Android does, answers the camera request, lets the splash's 3 s pass. */
    public static SplashScreenActivity startSplash(boolean allow) {
        newProcess();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Discards the permission request's intent, so the next started activity a test reads is
        // the splash's own.
        shadowOf(splash).getNextStartedActivity(); // the system's permission request
        // The grant goes on the shadow application, so later permission checks see it. The result
        // array below does not change that state.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int result = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(237, new String[]{Manifest.permission.CAMERA}, new int[]{result});
        // Advancing the looper's clock 3 s runs the splash's delayed step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    /** The app's start through the splash to MainActivity, with Home's publications loaded. */
    public static MainActivity startApp() {
        return startAppControlled().get();
    }

    /** startApp, keeping the controller that pauses, resumes or rebuilds MainActivity as Android would. */
    public static ActivityController<MainActivity> startAppControlled() {
        // MainActivity is built from the very intent the splash started, so it gets the same
        // extras.
        Intent next = shadowOf(startSplash(true)).getNextStartedActivity();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Returns once Home's list shows a publication name loaded from the server.
        waitFor("the publications", () -> !texts(app.get()).isEmpty() && texts(app.get()).contains("Blood Advances"));
        return app;
    }

    /** The texts of every shown TextView of the activity's window. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the shown TextViews under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The screen on top of MainActivity's container. */
    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_MainActivity);
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view skips its whole subtree, and empty texts are left out.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Draws the activity's window into target/screenshots/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws when the window has zero width or height, that is, when it has not
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Scrolls the list to its end until it holds count rows, checks no further page comes, returns the last row. */
    public static View lastRow(RecyclerView rv, int count) {
        waitFor(count + " rows", () -> {
            if (rv.getAdapter() == null) return false;
            // Each try scrolls to the current last row, which asks for the next page, until count
            // rows exist and the last one is laid out.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return rv.getAdapter().getItemCount() == count && rv.findViewHolderForAdapterPosition(count - 1) != null;
        });
        // After the count is reached, this advances the clock 1 s, sleeps 300 ms and idles, so a
        // further page would have arrived. The assert below then proves none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, rv.getAdapter().getItemCount());
        return rv.findViewHolderForAdapterPosition(count - 1).itemView;
    }
}
