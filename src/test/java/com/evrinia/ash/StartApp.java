/*
 * Runs the app's start once under its own runner and prints the class of the screen reached and
 * its texts. When native graphics are available, it also writes a PNG screenshot.
 */
package com.evrinia.ash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts the app as Android does, under
 * Robolectric as its host, against the stub server, and writes a screenshot of the screen reached.
 */
@RunWith(StartApp.Host.class)
public class StartApp {

    /** Robolectric's native graphics exist for x86_64 only; elsewhere the texts are printed alone. */
    static final boolean NATIVE_GRAPHICS = System.getProperty("os.arch").matches("amd64|x86_64");

    public static class Host extends RobolectricTestRunner {
        static {
            // This static block runs when Host is loaded, before any test environment is built, so
            // the graphics mode is already set when Robolectric starts.
            if (NATIVE_GRAPHICS) System.setProperty("robolectric.graphicsMode", "NATIVE");
        }

        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void start() throws Exception {
        MainActivity main = TestSupport.startApp();
        System.out.println("Screen reached: " + main.getClass().getSimpleName());
        System.out.println("Texts: " + TestSupport.texts(main));
        // Without native graphics, the screenshot is skipped and only the texts are printed.
        if (NATIVE_GRAPHICS) {
            System.out.println("Screenshot: " + TestSupport.screenshot(main, "start").getAbsolutePath());
        }
    }
}
