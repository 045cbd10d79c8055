/*
 * Base for the app's Robolectric screen tests. Each test class gets one ApiServer on a free port.
 * Before each test, the app's saved base URL is pointed at that server, and a listener on the
 * shared Volley queue records every queued URL and tracks requests not yet finished. After each
 * test, the main looper runs until nothing is pending, and every recorded URL must start with
 * https. Subclasses repoint the app mid-test through the FAILURES entries. They sync with answers
 * through waitUntil, which alternates looper idling with short sleeps.
 */
package dev.raldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import dev.raldeto.app.ui_activities.MainActivity;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;
import standin.ApiServer;

/**
 * Each test class gets a fresh stand-in API server (seeded from stubs/standin/seed.json); the app
 * is pointed at it through VolleySingleton's setting. Seeded customer 1001 is a retailer in INDORE,
 * 1002 runs supplier firm 1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;
    private static HttpServer emptyServer;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port; server.port() reads it back when the base URL
        // is built.
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // This is null when no test in the class asked for empty answers. It is cleared after
        // stopping so that a later class in the same JVM creates its own server.
        if (emptyServer != null) {
            emptyServer.stop(0);
            emptyServer = null;
        }
    }

    /** The URLs of the requests this test's screens sent, as the screens wrote them. */
    protected final List<String> sentUrls = new ArrayList<>();
    /**
     * Holds requests that were queued and not yet finished; the After method waits until it is
     * empty.
     */
    private final Set<Request<?>> pending = ConcurrentHashMap.newKeySet();
    /**
     * The queue is a singleton that outlives each test instance, so this listener is added per
     * test and removed afterwards; otherwise it would keep filling an old instance's lists.
     */
    private final RequestQueue.RequestEventListener urlRecorder = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
            // The URL is stored as queued, before any network work, which is what lets a test
            // inspect how a screen encoded its parameters.
            sentUrls.add(request.getUrl());
            pending.add(request);
        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
            pending.remove(request);
        }
    };

    @Before
    public void pointAppAtServer() {
        // When the api.url system property is set, it replaces the local server's address for the
        // whole run.
        String url = System.getProperty("api.url", "http://127.0.0.1:" + server.port());
        // commit writes synchronously, so a screen built right after this reads the new base URL.
        prefs().edit().putString(VolleySingleton.API_BASE_URL, url).commit();
        // Cleared so that a database opened by an earlier test is not reused; subclass Before
        // methods run after this one and may set their own.
        MainActivity.database = null;
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener(urlRecorder);
    }

    /**
     * Lets every answer on its way reach its screen within this test, not the next one; then checks
     * that every request a screen sent asked for its server over TLS (only the test setting points
     * it at a local one).
     */
    @After
    public void answersArrivedAndRequestsWentOverHttps() {
        // Draining first means late answers reach this test's screens instead of raising toasts or
        // failures in the next test.
        waitUntil(pending::isEmpty);
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().removeRequestEventListener(urlRecorder);
        for (String url : sentUrls) {
            // The URL doubles as the assertion message, so a failure names the offending request.
            assertTrue(url, url.startsWith("https://"));
        }
    }

    /**
     * Points the app at a server that answers every request with 200 and an empty body, which
     * GsonRequest hands to the screen as a null response. The class starts it once, when first asked.
     */
    protected static void answerEmptyBodies() {
        try {
            if (emptyServer == null) {
                // A port of 0 picks a free port, and a backlog of 0 leaves the queue length to the
                // system default.
                emptyServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                emptyServer.createContext("/", ex -> {
                    // A length of -1 tells HttpServer that no body follows, so the reply is status
                    // 200 with nothing after it.
                    ex.sendResponseHeaders(200, -1);
                    ex.close();
                });
                emptyServer.start();
            }
            // This repoints the app on every call, not only when the server is created. Each
            // FAILURES round therefore switches back from the unreachable port to the empty
            // server.
            prefs().edit().putString(VolleySingleton.API_BASE_URL, "http://127.0.0.1:" + emptyServer.getAddress().getPort()).commit();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Points the app at a port where nothing listens, so every request ends in its error listener. */
    protected static void serverUnreachable() {
        prefs().edit().putString(VolleySingleton.API_BASE_URL, "http://127.0.0.1:1").commit();
    }

    /** The two ways a request fails that a screen must tell of: an empty answer, and no server at all. */
    protected static final Runnable[] FAILURES = {AppTestBase::answerEmptyBodies, AppTestBase::serverUnreachable};

    /** Waits for the message a screen shows when its request failed, then clears it for the next step. */
    protected static void expectFailureToast() {
        // The toast text must match exactly; any other message keeps the loop going until
        // waitUntil times out.
        waitUntil(() -> "Something wrong please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the shadow's toast record stops the next expectFailureToast from passing on
        // this same toast.
        ShadowToast.reset();
    }

    protected static SharedPreferences prefs() {
        return MyApplication.getPreferences();
    }

    /** The state a login leaves: reg_id kept, the profile's cities in HashUtils. */
    protected static void signIn(String customerId) {
        prefs().edit().putString("reg_id", customerId).putInt("cityindexvalue", 0).commit();
        // A fresh mutable list on each sign-in keeps changes one test makes from reaching the
        // next.
        HashUtils.cityList = new ArrayList<>(Arrays.asList("INDORE", "UJJAIN"));
    }

    /** Runs the main looper until the condition holds; server answers arrive on it. */
    protected static void waitUntil(BooleanSupplier condition) {
        // There are at most 500 rounds of idle plus 20 ms sleep, about ten seconds in all. The
        // condition is checked before each round, so one that already holds costs no wait.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idleAndPause();
        }
        // The condition is checked once more so that a change made by the last round still counts.
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    private static void idleAndPause() {
        // This runs every task already posted to the main looper, which is where Volley hands
        // answers to the screens.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The pause lets the local server and Volley's network threads produce the next answer
            // before the looper is idled again.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the main looper for half a second, so answers still on their way arrive. */
    protected static void settle() {
        // Runs 25 rounds of 20 ms with no early exit, so answers arriving late still land before
        // the caller's assertion.
        for (int i = 0; i < 25; i++) {
            idleAndPause();
        }
    }

    /**
     * Drags a list to its end in small steps, as a finger does, before any answer can arrive; then
     * checks that the rows come to exactly the given count once every answer is in.
     */
    protected static void dragToEndThenExpect(RecyclerView rv, int rows) {
        // A 400 px viewport is shorter than the loaded rows, so scrolling can actually reach the
        // end.
        layOutAtHeight(rv, 400);
        // The drag is 300 steps of 10 px, 3000 px in all, with no looper run in between. Any page
        // requests it triggers are therefore all sent before the first answer arrives.
        for (int i = 0; i < 300; i++) {
            rv.scrollBy(0, 10);
        }
        // Using >= ends the wait even when rows overshoot. settle and the exact assertion below
        // then catch a page added twice.
        waitUntil(() -> rv.getAdapter().getItemCount() >= rows);
        settle();
        assertEquals(rows, rv.getAdapter().getItemCount());
    }

    /** The main screen of customer 1001 with its Companies label tapped and the city's five companies in. */
    protected static MainActivity companiesShown() {
        signIn("1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((ViewGroup) main.findViewById(R.id.labels)).getChildAt(2).performClick();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Five is the company count this test expects for the signed-in customer's city.
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        return main;
    }

    /** The search box in a screen's toolbar. */
    protected static SearchView searchOf(Activity screen) {
        // The action view of the search menu item is returned, so setQuery on it drives the
        // screen's own query listener.
        return (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
    }

    /**
     * With an empty answer, then with no server: a page asked for at the end of a list of 20 rows,
     * and then a search, each tell the user of the failure and leave the rows as they were.
     */
    protected static void expectPageAndSearchFailuresTold(RecyclerView list, Runnable search) {
        // Each entry repoints the app; the page request and the search must then each produce
        // exactly one failure toast.
        for (Runnable failure : FAILURES) {
            failure.run();
            // Starting from the top is what makes the drag below reach the end again and ask for a
            // new page.
            scrollToTop(list);
            // 20 is the row count the list already holds, so a failed page must leave the count
            // unchanged.
            dragToEndThenExpect(list, 20);
            expectFailureToast();
            search.run();
            expectFailureToast();
        }
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lays a list out on a phone-sized screen, so its rows are bound. */
    protected static void layout(RecyclerView rv) {
        layOutAtHeight(rv, 1600);
    }

    /**
     * Brings a list back to its first row, as a user who scrolls up does, so that a new search's
     * rows don't arrive with the list still at its end (where the screen rightly asks the next page).
     */
    protected static void scrollToTop(RecyclerView rv) {
        rv.scrollToPosition(0);
        layOutAtHeight(rv, 400);
    }

    private static void layOutAtHeight(RecyclerView rv, int height) {
        // Width is fixed at 480 px with EXACTLY specs so the result does not depend on the
        // emulated display; only the height varies between callers.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Assigning bounds makes RecyclerView create and bind the rows that fit, so getChildAt and
        // findViewHolderForAdapterPosition return views.
        rv.layout(0, 0, 480, height);
    }

    /** Waits for the activity to start another screen and returns its intent. */
    protected static Intent nextStarted(Activity activity) {
        // peek leaves the intent in place, so the wait can re-check it. get then removes it, so a
        // later call sees the next started screen.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
