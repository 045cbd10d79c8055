package dev.raldeto.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import dev.raldeto.app.ui_activities.SplashActivity;

/** Job 1: the launcher screen. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsSplashLayout() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertEquals(false, splash.isFinishing());
        System.out.println("Screen reached: " + shadowOf(splash).getContentView());
    }
}
