/*
 * Exercises the supplier search list, with its paging and repeated searches, and the supplier
 * detail screen, with its contact rows, call, share and medicine-list buttons. Detail screens are
 * built directly from a JSON row passed as the "myjson" extra. List tests sign in through the base
 * class, type into the SearchView, and wait until the adapter count reaches the expected value as
 * answers arrive.
 */
package dev.raldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dev.raldeto.app.ui_activities.ExpandableListActivity;
import dev.raldeto.app.ui_activities.SupplierDetailActivity;
import dev.raldeto.app.ui_activities.SupplierListActivity;

/** Find a supplier and its detail screen. */
public class SupplierTest extends AppTestBase {

    /**
     * One supplier row with three comma-separated contacts. Other tests derive their variants by
     * string replace, so these exact substrings must stay as they are.
     */
    private static final String SHREE = "{\"Id\":1,\"FirmName\":\"Shree Pharma Agencies\",\"Area\":\"Rajwada\","
            + "\"Address\":\"10 MG Road, Indore\",\"Contacts\":\"9826000010,9826000011,9826000012\"}";

    /**
     * Builds the detail screen straight from a JSON row, without going through the list, and runs
     * setup without making it visible.
     */
    private static SupplierDetailActivity detail(String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplierDetailActivity.class).putExtra("myjson", json);
        return Robolectric.buildActivity(SupplierDetailActivity.class, intent).setup().get();
    }

    /** A search lists the firms, a page a drag, and a new search pages again; a tapped firm opens its detail. */
    @Test
    public void searchPagesThenDetailOfTappedFirm() {
        signIn("1001");
        // visible() attaches the window so the RecyclerView can lay out real children, which the
        // later tap on child 0 needs.
        SupplierListActivity screen = Robolectric.buildActivity(SupplierListActivity.class).setup().visible().get();
        SearchView search = searchOf(screen);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The second query runs after the first one has already paged, so it checks that a new
        // search starts again from a first page of 20 instead of appending to the old rows.
        // scrollToTop puts the list back at its start before each query.
        for (String firms : new String[]{"Pharma", "Pharm"}) {
            scrollToTop(list);
            search.setQuery(firms, true);
            waitUntil(() -> list.getAdapter().getItemCount() == 20);
            // Dragging to the end must load the next page, taking the count from 20 to 24.
            dragToEndThenExpect(list, 24);
        }
        search.setQuery("Shree", true);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The single result must be laid out before getChildAt(0) returns a view that can be
        // clicked.
        layout(list);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SupplierDetailActivity.class.getName(), next.getComponent().getClassName());
        // Building the detail screen from the intent the tap produced checks that the list passed
        // the tapped firm's row, not just the right class.
        SupplierDetailActivity shown = Robolectric.buildActivity(SupplierDetailActivity.class, next).setup().get();
        assertEquals("Shree Pharma Agencies", shown.getSupportActionBar().getTitle().toString());
        assertEquals("Rajwada", text(shown, R.id.txtArea));
    }

    /** The detail shows three contacts, calls one, shares a screenshot and opens the medicine list. */
    @Test
    public void detailCallsSharesAndOpensMedicines() {
        // CALL_PHONE is granted so that the contact tap can start ACTION_CALL directly.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        SupplierDetailActivity screen = detail(SHREE);
        assertEquals("9826000012", text(screen, R.id.txtContact3));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_contact3).getVisibility());
        // The second contact row dials the second number in the Contacts string, 9826000011.
        screen.findViewById(R.id.layout_contact2).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9826000011", call.getDataString());
        screen.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser, and the actual send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("dev.raldeto.app.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        screen.findViewById(R.id.btnMedicineList).performClick();
        Intent medicines = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExpandableListActivity.class.getName(), medicines.getComponent().getClassName());
        // The numeric Id 1 from the JSON reaches the medicine list as the string "1".
        assertEquals("1", medicines.getStringExtra("supplier_id"));
        assertEquals("Shree Pharma Agencies", medicines.getStringExtra("firm_name"));
    }

    /** One contact hides the other rows; without CALL_PHONE a tap places no call and says why. */
    @Test
    public void oneContactAndNoCallPermission() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // With a single contact, only row one is filled, and rows two and three are hidden.
        SupplierDetailActivity screen = detail(SHREE.replace("9826000010,9826000011,9826000012", "9826000030"));
        assertEquals("9826000030", text(screen, R.id.txtContact1));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_contact2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_contact3).getVisibility());
        screen.findViewById(R.id.layout_contact1).performClick();
        // No call intent is started; the user gets a toast instead.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("permission is denied"));
    }

    /** Text typed while a search runs is searched when it answers, and goes to the server whole ("&" too). */
    @Test
    public void latestWholeTextIsSearched() {
        signIn("1001");
        SupplierListActivity screen = Robolectric.buildActivity(SupplierListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        searchOf(screen).setQuery("Pharma", true);
        // "Shree" is typed while the "Pharma" search may still be running, and the single-result
        // count shows that the later text is the one whose answer ends in the list.
        searchOf(screen).setQuery("Shree", true);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // An unencoded "&" would cut the name to "Shree", which returns one firm, so only an empty
        // list shows that the whole text reached the server.
        searchOf(screen).setQuery("Shree & Sons", true);
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    /** An empty answer or no server, to a page or a search, is told to the user. */
    @Test
    public void failedAnswersAreTold() {
        signIn("1001");
        SupplierListActivity screen = Robolectric.buildActivity(SupplierListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        searchOf(screen).setQuery("Pharma", true);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // A first page is loaded first, so the base helper can break both the next page and a
        // fresh search and check that each failure is told to the user.
        expectPageAndSearchFailuresTold(list, () -> searchOf(screen).setQuery("Shree", true));
    }

    /** Four or more contacts show the first three. */
    @Test
    public void fourContactsShowTheFirstThree() {
        // Appends a fourth number after the third, and only the first three numbers appear.
        SupplierDetailActivity screen = detail(SHREE.replace("9826000012", "9826000012,9826000013"));
        assertEquals("9826000010", text(screen, R.id.txtContact1));
        assertEquals("9826000012", text(screen, R.id.txtContact3));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_contact3).getVisibility());
    }
}
