/*
 * Covers ordering into the local cart as customer 1001. A supplier's catalog screen adds a
 * medicine through a quantity-and-packing dialog, the rows land in Room, and the cart screen
 * lists, shares and deletes them. Each test gets a Room database placed in MainActivity.database,
 * which both the screens and the dao helper read, so rows inserted directly are the rows the
 * screens show. The failure case repoints the app and expects the catalog load to toast.
 */
package dev.raldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import dev.raldeto.app.data.Medicine;
import dev.raldeto.app.data.MedicineDao;
import dev.raldeto.app.ui_activities.ExpandableListActivity;
import dev.raldeto.app.ui_activities.MainActivity;
import dev.raldeto.app.ui_activities.MyCartActivity;
import dev.raldeto.app.utility.AppDatabase;

/** Order from a supplier into the cart, then the cart; the dialog and the Room DAO. */
public class CartTest extends AppTestBase {

    private static final String FIRM = "Shree Pharma Agencies";
    /**
     * Kept from addToCartDialog so the test can read the cart count and open the cart from the
     * same screen.
     */
    private ExpandableListActivity screen;

    @Before
    public void openDatabase() {
        signIn("1001");
        // This runs after the base class's Before, which clears MainActivity.database, so this
        // instance is the one the test uses. Room rejects queries on the main thread unless
        // allowMainThreadQueries is set, and both the screens and these assertions run there.
        MainActivity.database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class,
                "pharmafinder.db").allowMainThreadQueries().build();
    }

    private static MedicineDao dao() {
        return MainActivity.database.medicineDao();
    }

    private static Medicine row(String firm, String medicine, String quantity) {
        Medicine m = new Medicine();
        m.setFirmName(firm);
        m.setCompanyName("Cipla");
        // Every helper row shares this medicine id, so rows can only be told apart by the id Room
        // generates.
        m.setMedicineId("101");
        m.setMedicineName(medicine);
        m.setMedicineQuantity(quantity);
        m.setMedicinePacking("10x10");
        return m;
    }

    /** Opens the supplier's catalog, expands Cipla and taps add-to-cart on its second medicine. */
    private Dialog addToCartDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpandableListActivity.class)
                .putExtra("supplier_id", "1").putExtra("firm_name", FIRM);
        screen = Robolectric.buildActivity(ExpandableListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The adapter fills from the server answer, so the rows are counted before anything is
        // laid out.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Layout binds rows so that getChildAt works. It is repeated after the click because
        // expanding the first row adds rows that are not laid out yet.
        layout(list);
        assertEquals("Cipla", ((TextView) list.getChildAt(0).findViewById(R.id.mobile_os)).getText().toString());
        // After the first row expands, its items follow directly below it, so child 2 is its
        // second item.
        list.getChildAt(0).performClick();
        layout(list);
        assertEquals("Azee 500 Tab", ((TextView) list.getChildAt(2).findViewById(R.id.phone_name)).getText().toString());
        list.getChildAt(2).findViewById(R.id.btnAddCart).performClick();
        // The screen shows the dialog without returning it, so the test takes the latest dialog
        // from the shadow.
        return ShadowDialog.getLatestDialog();
    }

    /** Quantity and packing typed in the dialog store the medicine in Room and the cart count shows it. */
    @Test
    public void addToCartStoresRowAndCount() {
        Dialog dialog = addToCartDialog();
        ((EditText) dialog.findViewById(R.id.edt_quantity)).setText("5");
        ((EditText) dialog.findViewById(R.id.edt_packing)).setText("10x10");
        dialog.findViewById(R.id.btn_okay).performClick();
        // The dialog closes only when both fields hold text, as dialogNeedsQuantityAndPacking
        // checks from the other side.
        assertFalse(dialog.isShowing());
        List<Medicine> rows = dao().findByFirmName(FIRM);
        assertEquals(1, rows.size());
        assertEquals("Cipla", rows.get(0).getCompanyName());
        // medicineId is read as a field because the assertions use it directly rather than through
        // a getter.
        assertEquals("101", rows.get(0).medicineId);
        assertEquals("Azee 500 Tab", rows.get(0).getMedicineName());
        assertEquals("5", rows.get(0).getMedicineQuantity());
        assertEquals("10x10", rows.get(0).getMedicinePacking());
        // One stored row makes the cart badge read 1.
        assertEquals("1", ((TextView) screen.findViewById(R.id.txtCartItemCount)).getText().toString());
        screen.findViewById(R.id.layout_cartList).performClick();
        // The cart starts straight from the click, with no server round-trip, so the intent is
        // read without waiting.
        Intent cart = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyCartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(FIRM, cart.getStringExtra("firm_name"));
    }

    /** The dialog keeps open and stores nothing while quantity or packing is empty; cancel stores nothing. */
    @Test
    public void dialogNeedsQuantityAndPacking() {
        Dialog dialog = addToCartDialog();
        // Three refused clicks follow: first with both fields empty, then with only quantity, then
        // with only packing.
        dialog.findViewById(R.id.btn_okay).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edt_quantity)).setText("5");
        dialog.findViewById(R.id.btn_okay).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edt_quantity)).setText("");
        ((EditText) dialog.findViewById(R.id.edt_packing)).setText("10x10");
        dialog.findViewById(R.id.btn_okay).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Neither the refused clicks nor cancel may leave a row in Room.
        assertEquals(0, dao().findByFirmName(FIRM).size());
    }

    /** The cart lists that firm's rows, shares them as order text and deletes a row from Room. */
    @Test
    public void cartSharesAndDeletes() {
        dao().insert(row(FIRM, "Azee 500 Tab", "5"));
        dao().insert(row(FIRM, "Asthalin Inhaler", "2"));
        // A row for a second firm shows that the cart lists only rows whose firm matches the
        // firm_name extra.
        dao().insert(row("Jain Pharma Distributors", "Pan 40 Tab", "9"));
        MyCartActivity cart = Robolectric.buildActivity(MyCartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCartActivity.class).putExtra("firm_name", FIRM)).setup().get();
        RecyclerView list = cart.findViewById(R.id.rv_cart_list);
        layout(list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Asthalin Inhaler", ((TextView) list.getChildAt(1).findViewById(R.id.txt_medicine_name)).getText().toString());
        cart.findViewById(R.id.tv_share_medicine_list).performClick();
        // The share click starts a chooser, and the text to send sits in the intent carried as its
        // EXTRA_INTENT.
        Intent send = shadowOf(cart).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is a header, then three lines per row in insertion order, with blank-line
        // separators after the header and after each row.
        assertEquals("Pharma Hub Order \n \n Medicine Name = Azee 500 Tab\n Quantity = 5\n Packing = 10x10\n \n"
                + " Medicine Name = Asthalin Inhaler\n Quantity = 2\n Packing = 10x10\n \n", send.getStringExtra(Intent.EXTRA_TEXT));
        // Deleting the first listed row must update the adapter and Room together while leaving
        // the other firm's row alone.
        list.getChildAt(0).findViewById(R.id.img_delete_cart_item).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        List<Medicine> left = dao().findByFirmName(FIRM);
        assertEquals(1, left.size());
        assertEquals("Asthalin Inhaler", left.get(0).getMedicineName());
        assertEquals(1, dao().findByFirmName("Jain Pharma Distributors").size());
    }

    /** The DAO deletes by row id only: the row passed goes, an unsaved entity removes nothing. */
    @Test
    public void daoDeletesOnlyThePassedRow() {
        dao().insert(row(FIRM, "Azee 500 Tab", "5"));
        dao().insert(row(FIRM, "Asthalin Inhaler", "2"));
        List<Medicine> rows = dao().findByFirmName(FIRM);
        // The row read back from Room carries its generated id, so this delete removes exactly
        // that row.
        dao().delete(rows.get(1));
        // An entity with the same field values that was never inserted matches no stored row, so
        // delete does not match on field values.
        dao().delete(row(FIRM, "Asthalin Inhaler", "2"));
        rows = dao().findByFirmName(FIRM);
        assertEquals(1, rows.size());
        assertEquals("Azee 500 Tab", rows.get(0).getMedicineName());
    }

    /** An empty answer or no server, for the supplier's medicines, is told to the user. */
    @Test
    public void failedAnswersAreTold() {
        for (Runnable failure : FAILURES) {
            failure.run();
            // The catalog screen is rebuilt each round so its medicines request goes out under the
            // current failure setting.
            Robolectric.buildActivity(ExpandableListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExpandableListActivity.class)
                    .putExtra("supplier_id", "1").putExtra("firm_name", FIRM)).setup();
            expectFailureToast();
        }
    }
}
