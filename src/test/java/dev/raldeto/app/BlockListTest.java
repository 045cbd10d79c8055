/*
 * Runs supplier customer 1002 through its block lists: the company list, and the division list of
 * one company, each load three rows from ApiServer. Clicking a row's toggle button sends the
 * change, and the test checks it by reading the server's customer record rather than the button
 * state. Tapping a company row starts the division list with the company name as an extra. Failure
 * cases first bind rows against the working server, then repoint the app and replay each load and
 * each toggle.
 */
package dev.raldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import dev.raldeto.app.ui_activities.BlockedCompanyListActivity;
import dev.raldeto.app.ui_activities.DivisionListActivity;

/** A supplier switches off companies and divisions it does not deal in. */
public class BlockListTest extends AppTestBase {

    private static RecyclerView.ViewHolder row(Activity a, int count, int position) {
        RecyclerView rows = a.findViewById(R.id.recycler_view);
        // Both conditions are needed. The count can already match before layout has bound the row,
        // and findViewHolderForAdapterPosition would then return null.
        waitUntil(() -> rows.getAdapter().getItemCount() == count && rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position);
    }

    /** Toggling Cipla off is stored; its row opens the division list, where a division is switched off and on again. */
    @Test
    public void companyAndDivisionTogglesAreStored() {
        signIn("1002");
        BlockedCompanyListActivity companies = Robolectric.buildActivity(BlockedCompanyListActivity.class).setup().get();
        RecyclerView.ViewHolder cipla = row(companies, 3, 0);
        assertEquals("Cipla", ((TextView) cipla.itemView.findViewById(R.id.txtJobTitle)).getText().toString());
        ToggleButton toggle = cipla.itemView.findViewById(R.id.btnEnableJob);
        // The company starts enabled, so the single click below switches it off.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        waitUntil(() -> server.customer("1002").InactiveCompanies.contains("Cipla"));

        cipla.itemView.performClick();
        // Waiting is needed because the row click may start the next screen only after posted work
        // has run on the looper.
        Intent next = nextStarted(companies);
        assertEquals(DivisionListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Cipla", next.getStringExtra("companyname"));

        DivisionListActivity divisions = Robolectric.buildActivity(DivisionListActivity.class, next).setup().get();
        RecyclerView.ViewHolder vista = row(divisions, 3, 1);
        assertEquals("Cipla Vista", ((TextView) vista.itemView.findViewById(R.id.txtJobTitle)).getText().toString());
        vista.itemView.findViewById(R.id.btnEnableJob).performClick();
        waitUntil(() -> server.customer("1002").InactiveDivisions.contains(12));
        // Exactly one division is inactive after the first click and none after the second, so the
        // toggle both adds to and removes from the server's list.
        assertEquals(1, server.customer("1002").InactiveDivisions.size());
        vista.itemView.findViewById(R.id.btnEnableJob).performClick();
        waitUntil(() -> server.customer("1002").InactiveDivisions.isEmpty());
    }

    /** An empty answer or no server, to both lists and both toggles, is told to the user. */
    @Test
    public void failedAnswersAreTold() {
        signIn("1002");
        RecyclerView.ViewHolder cipla = row(Robolectric.buildActivity(BlockedCompanyListActivity.class).setup().get(), 3, 0);
        // An intent carrying only the company name is enough to open the division list without
        // going through the company screen.
        Intent ciplaDivisions = new Intent().putExtra("companyname", "Cipla");
        RecyclerView.ViewHolder vista = row(Robolectric.buildActivity(DivisionListActivity.class, ciplaDivisions).setup().get(), 3, 1);
        // The two screen loads are rebuilt inside the loop so they request under the current
        // failure setting. The two toggles reuse rows that were bound while the server still
        // answered.
        Runnable[] steps = {() -> Robolectric.buildActivity(BlockedCompanyListActivity.class).setup(),
                () -> Robolectric.buildActivity(DivisionListActivity.class, ciplaDivisions).setup(),
                () -> cipla.itemView.findViewById(R.id.btnEnableJob).performClick(),
                () -> vista.itemView.findViewById(R.id.btnEnableJob).performClick()};
        for (Runnable failure : FAILURES) {
            failure.run();
            for (Runnable step : steps) {
                step.run();
                expectFailureToast();
            }
        }
    }

    /** A company name with a space and an ampersand reaches the division request as one value. */
    @Test
    public void companyNameIsSentWhole() {
        signIn("1002");
        Robolectric.buildActivity(DivisionListActivity.class, new Intent().putExtra("companyname", "Johnson & Johnson")).setup();
        // The raw URL must hold the space as %20 and the ampersand as %26 between literal
        // separators, which shows the name went out as one encoded query value.
        assertTrue(sentUrls.get(0), sentUrls.get(0).contains("&company=Johnson%20%26%20Johnson&"));
    }
}
