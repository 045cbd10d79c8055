/*
 * Follows customer 1001 from the main screen's Companies label to the suppliers of a tapped
 * company. It checks the intent extras that carry the choice and the supplier rows the next screen
 * loads. It also checks that the company request and the supplier request each toast under both
 * failure settings.
 */
package dev.raldeto.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dev.raldeto.app.ui_activities.MainActivity;
import dev.raldeto.app.ui_activities.SupplierSubListActivity;

/** Browse companies from the main screen to their suppliers. */
public class CompanyTest extends AppTestBase {

    /**
     * This reads a laid-out child's name text, so callers run layout first or getChildAt returns
     * null.
     */
    private static String name(RecyclerView rv, int row) {
        return ((TextView) rv.getChildAt(row).findViewById(R.id.name)).getText().toString();
    }

    /** The Companies label lists the city's companies; a tapped one opens the suppliers that stock it. */
    @Test
    public void companiesThenSuppliersOfTappedCompany() {
        MainActivity main = companiesShown();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        layout(list);
        assertEquals("Lupin", name(list, 1));
        list.getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SupplierSubListActivity.class.getName(), next.getComponent().getClassName());
        // The failure test passes these same three extras by hand to open the supplier screen
        // directly.
        assertEquals("2", next.getStringExtra("id"));
        assertEquals("Lupin", next.getStringExtra("name"));
        assertEquals("company", next.getStringExtra("from"));
        SupplierSubListActivity suppliers = Robolectric.buildActivity(SupplierSubListActivity.class, next).setup().get();
        RecyclerView rows = suppliers.findViewById(R.id.recycler_view);
        // The supplier list is counted before layout because it fills from the server answer.
        waitUntil(() -> rows.getAdapter().getItemCount() == 8);
        layout(rows);
        assertEquals("Shree Pharma Agencies", name(rows, 0));
        assertEquals("Mahavir Pharma Traders", name(rows, 1));
    }

    /** An empty answer or no server, for the company list and for a company's suppliers, is told to the user. */
    @Test
    public void failedAnswersAreTold() {
        signIn("1001");
        for (Runnable failure : FAILURES) {
            failure.run();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((ViewGroup) main.findViewById(R.id.labels)).getChildAt(2).performClick();
            expectFailureToast();
            // The supplier screen starts from a hand-built intent with the extras a tap would
            // send, so it needs no company list that loaded.
            Robolectric.buildActivity(SupplierSubListActivity.class, new Intent(RuntimeEnvironment.getApplication(), SupplierSubListActivity.class)
                    .putExtra("id", "2").putExtra("name", "Lupin").putExtra("from", "company")).setup();
            expectFailureToast();
        }
    }
}
