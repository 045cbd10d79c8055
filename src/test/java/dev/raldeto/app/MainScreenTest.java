/*
 * Checks MainActivity's row of module labels. LABELS and OPENS pair each label with the activity
 * it should start, where null means it starts none. Each click is checked for its started intent,
 * for the index saved under "pager_position" in prefs, and for exactly one selected label. A
 * second MainActivity then restores the saved index.
 */
package dev.raldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import dev.raldeto.app.ui_activities.MainActivity;
import dev.raldeto.app.ui_activities.MedicineListActivity;
import dev.raldeto.app.ui_activities.NonMovingGoodsListActivity;
import dev.raldeto.app.ui_activities.NotificationListActivity;
import dev.raldeto.app.ui_activities.PostJobActivity;
import dev.raldeto.app.ui_activities.ProfileActivity;
import dev.raldeto.app.ui_activities.SupplierListActivity;
import dev.raldeto.app.utility.HashUtils;

/** The main screen's module labels. */
public class MainScreenTest extends AppTestBase {

    /**
     * LABELS and OPENS are parallel: index i in both describes child i of R.id.labels.
     */
    private static final String[] LABELS = {"Medicines", "Suppliers", "Companies", "Non Moving Goods", "Jobs",
            "Post Job", "Notifications", "Profile"};
    private static final Class<?>[] OPENS = {MedicineListActivity.class, SupplierListActivity.class, null,
            NonMovingGoodsListActivity.class, null, PostJobActivity.class, NotificationListActivity.class, ProfileActivity.class};

    /**
     * Returns the index of the only selected child, -1 when none is selected and -2 once a second
     * one is found; for example, children 0 and 3 selected gives 0 and then -2, so any index
     * assertion fails when two labels are lit.
     */
    private static int selected(LinearLayout labels) {
        int found = -1;
        for (int i = 0; i < labels.getChildCount(); i++)
            if (labels.getChildAt(i).isSelected()) found = found == -1 ? i : -2;
        return found;
    }

    /** Firm name in the toolbar, eight labels; each opens its module, and the choice is kept and restored. */
    @Test
    public void labelsOpenModulesAndChoiceIsKept() {
        signIn("1001");
        HashUtils.firmName = "City Care Pharmacy";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The static database has to be set once setup has run.
        assertNotNull(MainActivity.database);
        assertEquals("City Care Pharmacy", main.getSupportActionBar().getTitle());
        LinearLayout labels = main.findViewById(R.id.labels);
        assertEquals(LABELS.length, labels.getChildCount());
        // Before any click, the first label is the selected one.
        assertEquals(0, selected(labels));
        for (int i = 0; i < LABELS.length; i++) {
            assertEquals(LABELS[i], ((TextView) labels.getChildAt(i)).getText().toString());
            labels.getChildAt(i).performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only the start caused
            // by its own click.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (OPENS[i] == null) assertNull(LABELS[i], next);
            else assertEquals(LABELS[i], OPENS[i].getName(), next.getComponent().getClassName());
            assertEquals(i, prefs().getInt("pager_position", -1));
            assertEquals(i, selected(labels));
        }
        // The last click is on label 3 rather than the loop's final 7, so a restored selection of
        // 3 can only come from the saved preference.
        labels.getChildAt(3).performClick();
        LinearLayout restored = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.labels);
        assertEquals(3, selected(restored));
    }
}
