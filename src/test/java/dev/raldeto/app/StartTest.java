/*
 * Drives SplashActivity under Robolectric through a first start with the permission prompt, a
 * login with a stored reg_id, a refused login, failed answers and a missing network, and also
 * checks HashUtils.md5 against fixed digests. Each test first sets shared preferences or HashUtils
 * static fields, then calls launch. After that, it reads the next started activity, a toast or a
 * dialog. HashUtils fields are static and live across tests, so a test that asserts on them resets
 * them first.
 */
package dev.raldeto.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import dev.raldeto.app.ui_activities.MainActivity;
import dev.raldeto.app.ui_activities.RegistrationSendSmsActivity;
import dev.raldeto.app.ui_activities.SplashActivity;
import dev.raldeto.app.utility.HashUtils;

/** The launcher screen, its branches, and the hash every request is signed with. */
public class StartTest extends AppTestBase {

    /**
     * The cities expected in HashUtils.cityList after a login, in order: the login test compares
     * the whole array, so both the count and the order matter.
     */
    private static final String[] CITIES = {"INDORE", "UJJAIN", "DEWAS", "KHANDAWA", "SHAJAPUR", "SHUJALPUR"};

    /**
     * Setup runs the activity through create, start and resume before any permission is granted.
     * The main looper is then idled for one second of virtual time, so work the splash posted with
     * a delay of up to a second runs before the test looks.
     */
    private static SplashActivity launch(boolean grant) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(splash.getRequestedPermissions());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    /**
     * Prints the bare class name by deleting everything up to the last dot, so
     * "dev.raldeto.app.ui_activities.MainActivity" prints as "MainActivity".
     */
    private static Intent reached(SplashActivity splash) {
        Intent next = nextStarted(splash);
        System.out.println("Screen reached: " + next.getComponent().getClassName().replaceAll(".*\\.", ""));
        return next;
    }

    /** A first start asks for the permissions, then loads the cities and opens registration. */
    @Test
    public void launcherOpensNextScreen() {
        // Cleared so that the check at the end sees a city list loaded during this test, not one
        // left by an earlier test.
        HashUtils.cityList = null;
        SplashActivity splash = launch(false);
        // Depends on the title being the first child of the content view, so reordering the splash
        // layout breaks this line.
        TextView title = (TextView) ((ViewGroup) shadowOf(splash).getContentView()).getChildAt(0);
        assertEquals(splash.getString(R.string.app_name), title.getText().toString());
        assertEquals(1234, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Pops and discards any start recorded before the permission answer, so that reached sees
        // only what the splash starts after it.
        shadowOf(splash).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(splash.getRequestedPermissions());
        // The permissions are granted on the application just before this call, and grantResults
        // is left empty, so the test does not depend on the splash reading the results array.
        splash.onRequestPermissionsResult(1234, splash.getRequestedPermissions(), new int[0]);
        Intent next = reached(splash);
        assertEquals(RegistrationSendSmsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(HashUtils.cityList.containsAll(Arrays.asList("INDORE", "UJJAIN")));
        assertTrue(splash.isFinishing());
    }

    /** Permissions denied for good: the splash still goes on after the answer, asking once. */
    @Test
    public void deniedPermissionsStillOpenNextScreen() {
        SplashActivity splash = launch(false);
        // The denial array has the same length as the permissions actually requested, all
        // PERMISSION_DENIED, as a final refusal would arrive.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(splash).getNextStartedActivity();
        splash.onRequestPermissionsResult(1234, asked, denied);
        assertEquals(RegistrationSendSmsActivity.class.getName(), reached(splash).getComponent().getClassName());
    }

    /** An empty answer or no server, at login and at the city list: the splash says so and stays. */
    @Test
    public void failedAnswersShowMessage() {
        // Each FAILURE sets up one broken server answer. The description names two paths: reg_id
        // "1001" takes the login path and "" takes the city-list path, so each failure is tried on
        // both.
        for (Runnable failure : FAILURES) {
            failure.run();
            for (String regId : new String[] {"1001", ""}) {
                prefs().edit().putString("reg_id", regId).commit();
                SplashActivity splash = launch(true);
                expectFailureToast();
                assertNull(shadowOf(splash).getNextStartedActivity());
            }
        }
    }

    /** A kept reg_id logs in and opens the main screen with the profile in HashUtils. */
    @Test
    public void registeredCustomerLogsInToMainScreen() {
        // pager_position is seeded with 5 so that the last check can show login resets it to 0.
        // The default of -1 there would reveal a removed key.
        prefs().edit().putString("reg_id", "1001").putInt("pager_position", 5).commit();
        HashUtils.cityList = null;
        SplashActivity splash = launch(true);
        assertEquals(MainActivity.class.getName(), reached(splash).getComponent().getClassName());
        assertEquals("City Care Pharmacy", HashUtils.firmName);
        assertEquals("Amit Sharma", HashUtils.fullName);
        assertFalse(HashUtils.companyManagementEnabled);
        assertArrayEquals(CITIES, HashUtils.cityList.toArray());
        assertEquals(12, HashUtils.monthList.size());
        assertEquals(0, prefs().getInt("pager_position", -1));
    }

    /** An unknown reg_id: the server's message is shown and the splash stays. */
    @Test
    public void refusedLoginShowsServerMessage() {
        prefs().edit().putString("reg_id", "999").commit();
        // Seeded so that the last check proves a refused login clears firmName to "" rather than
        // leaving the old value.
        HashUtils.firmName = "Old Firm";
        SplashActivity splash = launch(true);
        // The refusal arrives asynchronously, so the test waits for a toast before reading its
        // text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("User not found, please register again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertEquals("", HashUtils.firmName);
    }

    /** Without a network the splash shows the no-internet dialog and goes nowhere. */
    @Test
    public void noNetworkShowsDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection to the splash.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = launch(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.text_no_internet),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** HashUtils.md5 gives the standard lowercase hex digest, zero-padded to 32 characters. */
    @Test
    public void md5MatchesKnownVectors() throws Exception {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", HashUtils.md5(""));
        // This expected digest starts with eight zero hex digits. A plain BigInteger-to-hex
        // conversion would drop them and give 24 characters, so this vector checks the zero
        // padding.
        assertEquals("0000000018e6137ac2caab16074784a6", HashUtils.md5("jk8ssl"));
    }
}
