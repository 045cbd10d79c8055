/*
 * Tests MedicineListActivity's search against the server fixture. openSearch signs in customer
 * 1001 and builds a fresh screen before each test, and search submits text through the screen's
 * search view. Results are read from the recycler, and taps are followed by the intent they start
 * into SupplierSubListActivity or UserRequestActivity. The paging checks expect a first page of 20
 * rows and 25 after a drag to the end.
 */
package dev.raldeto.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import dev.raldeto.app.ui_activities.MedicineListActivity;
import dev.raldeto.app.ui_activities.SupplierSubListActivity;
import dev.raldeto.app.ui_activities.UserRequestActivity;

/** Find a medicine, its suppliers, the request button, and paging by records. */
public class MedicineTest extends AppTestBase {

    /**
     * Both fields are rebuilt by openSearch before every test.
     */
    private MedicineListActivity screen;
    private RecyclerView list;

    @Before
    public void openSearch() {
        signIn("1001");
        screen = Robolectric.buildActivity(MedicineListActivity.class).setup().get();
        list = screen.findViewById(R.id.recycler_view);
    }

    private void search(String text) {
        // Passing true submits the query, as pressing search would, instead of only typing it.
        searchOf(screen).setQuery(text, true);
    }

    /** A tapped medicine opens the suppliers that stock it in the customer's city. */
    @Test
    public void searchThenSuppliersOfTappedMedicine() {
        search("azee");
        // "azee" matches exactly one medicine, Azee 500 Tab.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        // After layout(list), child 0 is the single result row.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SupplierSubListActivity.class.getName(), next.getComponent().getClassName());
        // The medicine id travels as the string "101", together with its name and "medicine" as
        // the source screen.
        assertEquals("101", next.getStringExtra("id"));
        assertEquals("Azee 500 Tab", next.getStringExtra("name"));
        assertEquals("medicine", next.getStringExtra("from"));
        SupplierSubListActivity suppliers = Robolectric.buildActivity(SupplierSubListActivity.class, next).setup().get();
        RecyclerView rows = suppliers.findViewById(R.id.recycler_view);
        // Medicine 101 is stocked by four suppliers in the customer's city.
        waitUntil(() -> rows.getAdapter().getItemCount() == 4);
        layout(rows);
        assertEquals("Shree Pharma Agencies", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    /** A search without rows shows the request button, which opens UserRequestActivity with the search. */
    @Test
    public void emptyResultOffersRequest() {
        // The button is looked up before the search so its visibility can be polled.
        View button = screen.findViewById(R.id.btn_open_Request_popup);
        search("zzzz");
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserRequestActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Medicines", next.getStringExtra("module_name"));
        // The search text travels under the key "search_striing".
        assertEquals("zzzz", next.getStringExtra("search_striing"));
    }

    /** A page is asked only at the end, from records = rows shown, once a drag; a new search pages again. */
    @Test
    public void pagesOnceADragAtTheEndAndAgainAfterANewSearch() {
        search("tab");
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // After settle, the count is checked again to show that no second page was asked for
        // without a drag.
        settle();
        assertEquals(20, list.getAdapter().getItemCount());
        // One drag to the end adds five records: 20 becomes 25.
        dragToEndThenExpect(list, 25);

        scrollToTop(list);
        // "Tab" differs from "tab" only in case, yet it counts as a new search: the list drops
        // back to 20 rows and can page again.
        search("Tab");
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        dragToEndThenExpect(list, 25);
    }

    /** Text typed while a search runs is searched when it answers; a search without network leaves searching on. */
    @Test
    public void latestTextIsSearchedAndNoNetworkLeavesSearchOn() {
        // The second search is submitted while the first is still running; ending at one row shows
        // that the latest text, "azee", was the one searched.
        search("tab");
        search("azee");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        ConnectivityManager net = screen.getSystemService(ConnectivityManager.class);
        NetworkInfo up = net.getActiveNetworkInfo();
        // With no active network, the search is refused with a toast.
        shadowOf(net).setActiveNetworkInfo(null);
        search("tab");
        assertEquals("Your internet seems to be disabled, please try again later.", ShadowToast.getTextOfLatestToast());
        // The saved NetworkInfo is restored; the next search still runs, so searching was left on.
        shadowOf(net).setActiveNetworkInfo(up);
        search("tab");
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
    }

    /** An empty answer or no server, to a page or a search, is told to the user. */
    @Test
    public void failedAnswersAreTold() {
        search("tab");
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // The runnable is the search that is repeated under each failure mode.
        expectPageAndSearchFailuresTold(list, () -> search("azee"));
    }
}
