/*
 * Covers the city's non-moving goods list and the signed-in customer's own goods against
 * ApiServer. Its goodsOf lists are used both to size the expected counts and to read back what a
 * form stored. The city list comes in pages of 20 rows and is searched through the toolbar
 * SearchView. The own-goods list opens an add form, and a tapped row opens a detail whose menu
 * reopens that form for updating. signInWithExpiry fills the month, year and flag fields in
 * HashUtils that a login would leave. Failure tests repoint the app through FAILURES and expect
 * one toast per request.
 */
package dev.raldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;

import dev.raldeto.app.ui_activities.AddGoodsActivity;
import dev.raldeto.app.ui_activities.CustomerGoodsDetailActivity;
import dev.raldeto.app.ui_activities.CustomerGoodsListActivity;
import dev.raldeto.app.ui_activities.NonMovingGoodsDetailActiivty;
import dev.raldeto.app.ui_activities.NonMovingGoodsListActivity;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.VolleySingleton;
import standin.ApiServer;

/** Non-moving goods of the city, and the customer's own goods. */
public class GoodsTest extends AppTestBase {

    private static RecyclerView rows(Activity a) {
        return a.findViewById(R.id.recycler_view);
    }

    private static void tapRow(Activity a, int position) {
        // A row outside the viewport has no view holder, so the list is scrolled to it before
        // waiting and clicking.
        rows(a).scrollToPosition(position);
        waitUntil(() -> rows(a).findViewHolderForAdapterPosition(position) != null);
        rows(a).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void signInWithExpiry(String id) {
        signIn(id);
        HashUtils.monthList = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"));
        int y = Year.now().getValue();
        // The years are built from the current year so the lists stay current whenever the tests
        // run.
        HashUtils.yearList = new ArrayList<>(Arrays.asList("" + y, "" + (y + 1), "" + (y + 2)));
        HashUtils.allowNonMovingGood = true;
    }

    private static ApiServer.Goods goods(String customer, String title) {
        // Returns null when no goods carry that title, so callers reading fields fail at that
        // point.
        return server.goodsOf(customer).stream().filter(g -> title.equals(g.Title)).findFirst().orElse(null);
    }

    private static void fill(Activity a, String title, String qty, String mrp, String discount) {
        ((TextView) a.findViewById(R.id.editTitle)).setText(title);
        ((TextView) a.findViewById(R.id.editQuantity)).setText(qty);
        ((TextView) a.findViewById(R.id.editMrp)).setText(mrp);
        ((TextView) a.findViewById(R.id.editDiscountValue)).setText(discount);
    }

    /** The city's goods page in, a page a drag; a search narrows them, a row opens its detail, which calls the owner;
     *  clearing the search pages again. */
    @Test
    public void goodsListPagesSearchesAndOpensDetailThatCalls() {
        signIn("1001");
        // Granted up front because tapping the detail's phone row must start an ACTION_CALL
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        NonMovingGoodsListActivity list = Robolectric.buildActivity(NonMovingGoodsListActivity.class).setup().get();
        waitUntil(() -> rows(list).getAdapter().getItemCount() >= 20);
        // The expected total is every goods item of both seeded customers, so the drag must page
        // through the whole city exactly once.
        int city = server.goodsOf("1001").size() + server.goodsOf("1002").size();
        dragToEndThenExpect(rows(list), city);

        // Passing true submits the query, which runs the screen's submit handler rather than just
        // changing the text.
        searchOf(list).setQuery("Asthalin", true);
        waitUntil(() -> rows(list).getAdapter().getItemCount() == 1);
        tapRow(list, 0);
        Intent detail = nextStarted(list);
        assertEquals(NonMovingGoodsDetailActiivty.class.getName(), detail.getComponent().getClassName());
        // The detail receives its goods as a JSON string in the myjson extra.
        assertTrue(detail.getStringExtra("myjson").contains("Asthalin Inhaler"));

        NonMovingGoodsDetailActiivty screen = Robolectric.buildActivity(NonMovingGoodsDetailActiivty.class, detail).setup().get();
        assertEquals("Shree Pharma Agencies", text(screen, R.id.txtCompanyName));
        assertEquals("57", text(screen, R.id.txtMrpValue));
        screen.findViewById(R.id.layout_mobile).performClick();
        Intent call = nextStarted(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9123456780", call.getDataString());

        // Clearing without submitting must still return the list to its first page of 20, which
        // the drag then pages through again.
        searchOf(list).setQuery("", false);
        waitUntil(() -> rows(list).getAdapter().getItemCount() == 20);
        dragToEndThenExpect(rows(list), city);
    }

    /** The list menu adds goods, then the new row's detail menu updates them on the server. */
    @Test
    public void myGoodsAreAddedAndThenUpdated() {
        signInWithExpiry("1002");
        // The controller is kept so that pause and resume can later re-run the list's resume-time
        // load.
        ActivityController<CustomerGoodsListActivity> controller = Robolectric.buildActivity(CustomerGoodsListActivity.class).setup();
        CustomerGoodsListActivity list = controller.get();
        // 22 is the customer's seeded goods count; one add below brings it to 23.
        waitUntil(() -> rows(list).getAdapter().getItemCount() == 22);
        shadowOf(list).clickMenuItem(R.id.add__update_goods);
        Intent add = nextStarted(list);
        assertEquals(AddGoodsActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("addscreen", add.getStringExtra("comingfrom"));

        AddGoodsActivity form = Robolectric.buildActivity(AddGoodsActivity.class, add).setup().get();
        String title = "Dolo 650 Tab strips x 100";
        fill(form, title, "15", "30", "12");
        ((Spinner) form.findViewById(R.id.monthSpinner)).setSelection(2);
        // Idling lets the spinner's posted selection callback run before submit reads the choice.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btnSubmitPost).performClick();
        // The form finishes only after the server accepts the goods, so waiting on isFinishing
        // also waits for the answer.
        waitUntil(form::isFinishing);
        ApiServer.Goods added = goods("1002", title);
        assertEquals("15", added.Qty);
        assertEquals(Integer.valueOf(3), added.ExpiryMonth);
        assertEquals(Integer.valueOf(Year.now().getValue()), added.ExpiryYear);

        // Pausing and resuming reloads the list, which must now show the added row.
        controller.pause().resume();
        waitUntil(() -> rows(list).getAdapter().getItemCount() == 23);
        // The new goods come last, at position 22.
        tapRow(list, 22);
        Intent show = nextStarted(list);
        assertEquals(CustomerGoodsDetailActivity.class.getName(), show.getComponent().getClassName());
        CustomerGoodsDetailActivity detail = Robolectric.buildActivity(CustomerGoodsDetailActivity.class, show).setup().get();
        assertEquals(title, text(detail, R.id.txtJobTitle));
        shadowOf(detail).clickMenuItem(R.id.add__update_goods);
        Intent update = nextStarted(detail);
        assertEquals("updatescreen", update.getStringExtra("comingfrom"));

        AddGoodsActivity edit = Robolectric.buildActivity(AddGoodsActivity.class, update).setup().get();
        assertEquals("30", text(edit, R.id.editMrp));
        ((TextView) edit.findViewById(R.id.editQuantity)).setText("8");
        edit.findViewById(R.id.btnSubmitPost).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("8", goods("1002", title).Qty);
        // The update keeps the same Id and expiry month and adds no goods, so the count stays at
        // 23.
        assertEquals(added.Id, goods("1002", title).Id);
        assertEquals(Integer.valueOf(3), goods("1002", title).ExpiryMonth);
        assertEquals(23, server.goodsOf("1002").size());
    }

    /** My goods, on an empty answer or no server: the list and the add form say so and the form stays; a detail
     *  started without goods closes. */
    @Test
    public void myGoodsScreensTellOfFailedAnswers() {
        signInWithExpiry("1002");
        for (Runnable failure : FAILURES) {
            failure.run();
            // The list is built again under each failure setting; its load must toast and leave
            // the adapter empty.
            CustomerGoodsListActivity list = Robolectric.buildActivity(CustomerGoodsListActivity.class).setup().get();
            expectFailureToast();
            assertEquals(0, rows(list).getAdapter().getItemCount());
            AddGoodsActivity form = Robolectric.buildActivity(AddGoodsActivity.class,
                    new Intent().putExtra("comingfrom", "addscreen")).setup().get();
            fill(form, "Crocin", "5", "10", "5");
            form.findViewById(R.id.btnSubmitPost).performClick();
            expectFailureToast();
            // A refused or failed submit keeps the form open so the entries are not lost.
            assertFalse(form.isFinishing());
        }
        // A detail started without any goods extra closes itself at once.
        assertTrue(Robolectric.buildActivity(CustomerGoodsDetailActivity.class).setup().get().isFinishing());
    }

    /** AddGoodsActivity refuses an empty or too long title and a missing quantity, MRP or discount, sending nothing. */
    @Test
    public void addGoodsRefusesIncompleteFormsWithoutSending() {
        signInWithExpiry("1001");
        int stored = server.goodsOf("1001").size();
        AddGoodsActivity form = Robolectric.buildActivity(AddGoodsActivity.class,
                new Intent().putExtra("comingfrom", "addscreen")).setup().get();
        // The second title is 26 characters, one more than the 25 the message allows. Each later
        // case leaves exactly one field empty.
        String[][] cases = {
                {"", "5", "10", "5", "Please enter goods title"},
                {"Paracetamol 500 Tab strips", "5", "10", "5", "Title text is too long, text limit is up 25 characters"},
                {"Crocin", "", "10", "5", "Please enter quantity"},
                {"Crocin", "5", "", "5", "Please enter mrp value"},
                {"Crocin", "5", "10", "", "Please enter discount percentage"}};
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2], c[3]);
            // getSequenceNumber advances on each call, and also once per added request. Reading it
            // again gives before + 1 only when the click queued nothing; one request would give
            // before + 2.
            int before = VolleySingleton.getInstance(form).getRequestQueue().getSequenceNumber();
            form.findViewById(R.id.btnSubmitPost).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            assertEquals(c[4], before + 1, VolleySingleton.getInstance(form).getRequestQueue().getSequenceNumber());
        }
        assertFalse(form.isFinishing());
        assertEquals(stored, server.goodsOf("1001").size());
    }

    /** Text typed while a search runs is searched when it answers and goes whole ("&" too); a search
     *  without network leaves searching on. */
    @Test
    public void goodsSearchTakesLatestWholeTextAndSurvivesNoNetwork() {
        signIn("1001");
        NonMovingGoodsListActivity list = Robolectric.buildActivity(NonMovingGoodsListActivity.class).setup().get();
        waitUntil(() -> rows(list).getAdapter().getItemCount() == 20);
        // The second query arrives while the first search is still running. The single row
        // expected afterwards proves the later text was searched once the first answered.
        searchOf(list).setQuery("Tab", true);
        searchOf(list).setQuery("Asthalin", true);
        waitUntil(() -> rows(list).getAdapter().getItemCount() == 1);
        // The & must reach the server inside the search value; that text matches no goods, so zero
        // rows come back.
        searchOf(list).setQuery("Asthalin & Azee", true);
        waitUntil(() -> rows(list).getAdapter().getItemCount() == 0);

        ConnectivityManager net = list.getSystemService(ConnectivityManager.class);
        NetworkInfo up = net.getActiveNetworkInfo();
        // A search made while no network is active must not stop the same search, repeated after
        // the network is restored, from being sent and answered.
        shadowOf(net).setActiveNetworkInfo(null);
        searchOf(list).setQuery("Asthalin", true);
        shadowOf(net).setActiveNetworkInfo(up);
        searchOf(list).setQuery("Asthalin", true);
        waitUntil(() -> rows(list).getAdapter().getItemCount() == 1);
    }

    /** An empty answer or no server, to a page or a search, is told to the user. */
    @Test
    public void goodsFailedAnswersAreTold() {
        signIn("1001");
        NonMovingGoodsListActivity list = Robolectric.buildActivity(NonMovingGoodsListActivity.class).setup().get();
        waitUntil(() -> rows(list).getAdapter().getItemCount() == 20);
        // The lambda resubmits one search, so expectPageAndSearchFailuresTold can run it after
        // each failed page.
        expectPageAndSearchFailuresTold(rows(list), () -> searchOf(list).setQuery("Asthalin", true));
    }
}
