/*
 * Opens UserRequestActivity with the extras a list screen gives it, after a sign-in, and presses
 * submit. One test checks the fields the server stored for a filled message. The other checks that
 * an empty message shows a toast, queues no Volley request and leaves the screen open.
 */
package dev.raldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import dev.raldeto.app.ui_activities.UserRequestActivity;
import dev.raldeto.app.utility.VolleySingleton;

/** Asking for something a search did not find. */
public class UserRequestTest extends AppTestBase {

    private static UserRequestActivity open() {
        signIn("1001");
        // The "search_striing" key must keep this spelling; the stored SearchString checked below
        // comes from this extra.
        return Robolectric.buildActivity(UserRequestActivity.class, new Intent()
                .putExtra("module_name", "Medicines").putExtra("search_striing", "Azithral 250")).setup().get();
    }

    /** The typed message goes to AddUserRequest with the list screen's module, search text and the city. */
    @Test
    public void requestIsStoredOnServer() {
        UserRequestActivity screen = open();
        ((TextView) screen.findViewById(R.id.edit_UserQuery)).setText("Please list Azithral 250 & its suppliers");
        screen.findViewById(R.id.btn_Submit_Request).performClick();
        // The screen finishes only after the server's answer, so waiting for isFinishing also
        // waits for the request to be stored.
        waitUntil(screen::isFinishing);
        Map<String, String> stored = server.userRequests().get(server.userRequests().size() - 1);
        assertEquals("1001", stored.get("customerId"));
        assertEquals("Medicines", stored.get("module"));
        assertEquals("Azithral 250", stored.get("SearchString"));
        assertEquals("Please list Azithral 250 & its suppliers", stored.get("message"));
        // The city is not among the intent extras, so INDORE here comes from the state set up by
        // the sign-in.
        assertEquals("INDORE", stored.get("city"));
    }

    /** An empty message is refused on the screen and nothing is sent. */
    @Test
    public void emptyMessageIsRefused() {
        UserRequestActivity screen = open();
        int stored = server.userRequests().size();
        // Volley's getSequenceNumber increments the queue's counter on every call, and each
        // request added also takes a number. A later reading of exactly before + 1 therefore means
        // only that second call touched the counter, so the click queued nothing.
        int before = VolleySingleton.getInstance(screen).getRequestQueue().getSequenceNumber();
        screen.findViewById(R.id.btn_Submit_Request).performClick();
        assertEquals("Please enter your search details.", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, VolleySingleton.getInstance(screen).getRequestQueue().getSequenceNumber());
        assertFalse(screen.isFinishing());
        assertEquals(stored, server.userRequests().size());
    }
}
