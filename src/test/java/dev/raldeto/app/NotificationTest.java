/*
 * Builds NotificationListActivity for customer 1001, taps its third row and follows the resulting
 * intent into NotificationDetailActivity to read the title and message. A second test builds the
 * list under each FAILURES mode and expects the failure toast each time.
 */
package dev.raldeto.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import dev.raldeto.app.ui_activities.NotificationDetailActivity;
import dev.raldeto.app.ui_activities.NotificationListActivity;

/** Notifications of the customer's city and their detail. */
public class NotificationTest extends AppTestBase {

    /** The list holds the general and the city's notifications; a tapped one shows its title and message. */
    @Test
    public void notificationListOpensDetail() {
        signIn("1001");
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Three rows hold the general and city notifications; waiting for the holder at position 2
        // makes sure the third row can be clicked.
        waitUntil(() -> rows.getAdapter().getItemCount() == 3 && rows.findViewHolderForAdapterPosition(2) != null);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = nextStarted(list);
        assertEquals(NotificationDetailActivity.class.getName(), next.getComponent().getClassName());

        // The detail screen is built from the captured intent alone.
        Activity detail = Robolectric.buildActivity(NotificationDetailActivity.class, next).setup().get();
        assertEquals("Indore distributors meet", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Distributors meet at Brilliant Convention Centre on Sunday, 11 am.",
                ((TextView) detail.findViewById(R.id.txtDescription)).getText().toString());
    }

    /** An empty answer or no server is told to the user. */
    @Test
    public void failedAnswersAreTold() {
        signIn("1001");
        // A new list is built after each failure mode is set, because the failure is expected on
        // the list's load.
        for (Runnable failure : FAILURES) {
            failure.run();
            Robolectric.buildActivity(NotificationListActivity.class).setup();
            expectFailureToast();
        }
    }
}
