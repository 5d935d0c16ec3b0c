package com.evrinia.ash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the app as Android does, under
 * Robolectric as its host, against the stub server, and writes a screenshot of the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = TestSupport.startApp();
        System.out.println("Screen reached: " + main.getClass().getSimpleName());
        System.out.println("Texts: " + TestSupport.texts(main));
        System.out.println("Screenshot: " + TestSupport.screenshot(main, "start").getAbsolutePath());
    }
}
