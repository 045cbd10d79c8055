/*
 * Robolectric tests drive MainActivity's job list, JobDetailActivity and PostJobActivity against
 * the server fixture inherited from AppTestBase. Each test first signs in a customer id, so every
 * screen loads that customer's data. Screens are linked only by the intent captured from the
 * previous one, which is then used to build the next activity. The form tests set
 * HashUtils.allowPostJob before building PostJobActivity, then compare what the form sends with
 * what server.jobOf records for that customer.
 */
package dev.raldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dev.raldeto.app.ui_activities.JobDetailActivity;
import dev.raldeto.app.ui_activities.MainActivity;
import dev.raldeto.app.ui_activities.PostJobActivity;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.VolleySingleton;

/** The job list of the main screen, and posting the customer's own job. */
public class JobsTest extends AppTestBase {

    /** The Jobs label lists the city's open jobs; a tapped job shows its detail, whose contact calls;
     *  started without a job, the detail closes. */
    @Test
    public void jobsLabelListsJobsAndDetailCalls() {
        // Customer 1001's city has three open jobs on the server, so the counts and the row at
        // position 1 depend on this id.
        signIn("1001");
        // CALL_PHONE is granted before any screen is built, so the contact tap further down is
        // expected to start an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.labels)).getChildAt(4).performClick();
        // The Jobs label at index 4 starts no activity (see OPENS in MainScreenTest), so the job
        // rows are read from this same screen's recycler_view.
        RecyclerView rows = main.findViewById(R.id.recycler_view);
        // Waiting for the holder at position 1 as well as the count ensures the row is bound, so
        // its views can be read and clicked on the next lines.
        waitUntil(() -> rows.getAdapter().getItemCount() == 3 && rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Pharmacist", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtJobTitle)).getText().toString());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = nextStarted(main);
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());

        // The detail screen is built from the captured intent, so everything it shows must come
        // from the extras the tapped row put there.
        JobDetailActivity screen = Robolectric.buildActivity(JobDetailActivity.class, detail).setup().get();
        assertEquals("Pharmacist", text(screen, R.id.txtJobTitle));
        assertEquals("Apollo Pharmacy Palasia", text(screen, R.id.txtCompanyName));
        // postValue holds the number of posts as text, which is "1" for this job.
        assertEquals("1", text(screen, R.id.postValue));
        screen.findViewById(R.id.layout_mobile).performClick();
        Intent call = nextStarted(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9827011111", call.getDataString());
        // A JobDetailActivity built with no intent at all finishes itself during setup.
        assertTrue(Robolectric.buildActivity(JobDetailActivity.class).setup().get().isFinishing());
    }

    /** The customer's job loads into the form, an edit is stored, and the toggle switches it off and on. */
    @Test
    public void postJobLoadsSavesAndTogglesTheJob() {
        // Customer 1002 already has a stored job titled "Sales Executive", which the form loads
        // into editTitle.
        signIn("1002");
        // The flag is set before the activity is built.
        HashUtils.allowPostJob = true;
        PostJobActivity form = Robolectric.buildActivity(PostJobActivity.class).setup().get();
        waitUntil(() -> text(form, R.id.editTitle).equals("Sales Executive"));
        ToggleButton active = form.findViewById(R.id.btnEnableJob);
        // The toggle starts checked because the stored job is active.
        assertTrue(active.isChecked());

        // The test waits for each stored Status change before clicking again, so the second
        // request is sent only after the first has been stored.
        active.performClick();
        waitUntil(() -> !server.jobOf("1002").Status);
        active.performClick();
        waitUntil(() -> server.jobOf("1002").Status);

        ((TextView) form.findViewById(R.id.editTitle)).setText("Sales Manager");
        ((TextView) form.findViewById(R.id.editDescription)).setText("Lead the Indore sales team.");
        ((Spinner) form.findViewById(R.id.numberOfPostSpinner)).setSelection(4);
        // Idling the main looper delivers the spinner selection before submit reads it.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btnSubmitPost).performClick();
        waitUntil(form::isFinishing);
        assertEquals("Sales Manager", server.jobOf("1002").Title);
        assertEquals("Lead the Indore sales team.", server.jobOf("1002").Description);
        // Spinner position 4 is stored as NoOfPost 5.
        assertEquals(5, server.jobOf("1002").NoOfPost);
        // Id stays 1, which shows that the submit updated the existing job rather than adding a
        // new one.
        assertEquals(1, server.jobOf("1002").Id);
    }

    /** Posting a job, on an empty answer or no server: toggling, submitting and loading the job tell of the failure. */
    @Test
    public void postJobTellsOfFailedAnswers() {
        signIn("1002");
        HashUtils.allowPostJob = true;
        PostJobActivity form = Robolectric.buildActivity(PostJobActivity.class).setup().get();
        waitUntil(() -> text(form, R.id.editTitle).equals("Sales Executive"));
        // Each FAILURES entry puts the server into one failure mode before the same three actions
        // are repeated.
        for (Runnable failure : FAILURES) {
            failure.run();
            form.findViewById(R.id.btnEnableJob).performClick();
            expectFailureToast();
            form.findViewById(R.id.btnSubmitPost).performClick();
            expectFailureToast();
            // A fresh form is built only to make its load request fail; the instance itself is
            // dropped.
            Robolectric.buildActivity(PostJobActivity.class).setup();
            expectFailureToast();
        }
        // No failure closes the original form.
        assertFalse(form.isFinishing());
    }

    /** PostJobActivity requires a title and a description, and sends nothing without them; Cancel leaves it. */
    @Test
    public void postJobRequiresTitleAndDescription() {
        signIn("1001");
        PostJobActivity form = Robolectric.buildActivity(PostJobActivity.class).setup().get();
        // For customer 1001, who has no job, the enable toggle ends up GONE, so this wait marks
        // the moment the load answer has arrived.
        waitUntil(() -> form.findViewById(R.id.btnEnableJob).getVisibility() == View.GONE);
        // Each case holds a title, a description and the expected toast; a description of a single
        // space is refused like an empty one.
        String[][] cases = {{"", "Day shift", "Please enter job title"}, {"Pharmacist", " ", "Please enter job description"}};
        for (String[] c : cases) {
            ((TextView) form.findViewById(R.id.editTitle)).setText(c[0]);
            ((TextView) form.findViewById(R.id.editDescription)).setText(c[1]);
            // Volley's getSequenceNumber increments on every call, so reading before + 1 on the
            // second call proves that no request took a number in between.
            int before = VolleySingleton.getInstance(form).getRequestQueue().getSequenceNumber();
            form.findViewById(R.id.btnSubmitPost).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertEquals(c[2], before + 1, VolleySingleton.getInstance(form).getRequestQueue().getSequenceNumber());
        }
        assertFalse(form.isFinishing());
        // Nothing was stored for 1001 by either refused submit.
        assertEquals(null, server.jobOf("1001"));
        form.findViewById(R.id.btnCancelPost).performClick();
        assertTrue(form.isFinishing());
    }
}
