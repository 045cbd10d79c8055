/*
 * Tests ProfileActivity, UpdateGstActivity and SettingPopupActivity for customer 1001, who is
 * signed in before each test. follow asserts an intent's target class and builds that activity
 * from the intent, which is how each test moves from one screen to the next. Stored results are
 * read back from the server fixture, through customer and profileRequests, and from HashUtils
 * statics. The failure test repeats load, update and GST request under each FAILURES mode and
 * expects every screen to stay open.
 */
package dev.raldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import dev.raldeto.app.ui_activities.BlockedCompanyListActivity;
import dev.raldeto.app.ui_activities.CustomerGoodsListActivity;
import dev.raldeto.app.ui_activities.ProfileActivity;
import dev.raldeto.app.ui_activities.SettingPopupActivity;
import dev.raldeto.app.ui_activities.UpdateGstActivity;
import dev.raldeto.app.utility.HashUtils;
import standin.ApiServer;

/** The profile form, the GST update request and the settings popup. */
public class ProfileTest extends AppTestBase {

    @Before
    public void signInRetailer() {
        signIn("1001");
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Asserts the intent's target class first, then builds that activity with the intent as its
     * launch intent.
     */
    private static <T extends Activity> T follow(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The form is filled from the server, and an edit is stored there and in HashUtils. */
    @Test
    public void profileLoadsAndUpdates() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // A non-empty firm name shows that the load answer has been applied to the form.
        waitUntil(() -> field(profile, R.id.editFirmName).length() > 0);
        assertEquals("City Care Pharmacy", field(profile, R.id.editFirmName).getText().toString());
        assertEquals("MP-IND-21B-4411", field(profile, R.id.editDrugLicenceNumber).getText().toString());
        assertEquals("citycare@example.com", field(profile, R.id.editEmailId).getText().toString());
        assertEquals("9876543210", field(profile, R.id.editContact1).getText().toString());
        field(profile, R.id.editFirmName).setText("City Care Pharmacy & Co");
        field(profile, R.id.editOptionalContact1).setText("9876500000");
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        waitUntil(profile::isFinishing);
        ApiServer.Customer saved = server.customer("1001");
        assertEquals("City Care Pharmacy & Co", saved.FirmName);
        // Contacts are stored comma-joined, main contact first, for example
        // "9876543210,9876500000"; startsWith allows further entries after these.
        assertTrue(saved.Contacts.startsWith("9876543210,9876500000"));
        // FullName is not on the edited fields and keeps its stored value.
        assertEquals("Amit Sharma", saved.FullName);
        // HashUtils.firmName is the same value MainActivity shows as its toolbar title.
        assertEquals("City Care Pharmacy & Co", HashUtils.firmName);
    }

    /** The profile's link opens the GST screen, whose request the server stores. */
    @Test
    public void gstLinkSendsUpdateRequest() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.txtUpdateGstNo).performClick();
        UpdateGstActivity gst = follow(nextStarted(profile), UpdateGstActivity.class);
        // The size taken before the submit is the index of the new request, even if earlier
        // requests are stored.
        int before = server.profileRequests().size();
        field(gst, R.id.editDrug).setText("MP-IND-21B-9999");
        field(gst, R.id.editGst).setText("23ABCDE9999F1Z5");
        gst.findViewById(R.id.btn_Submit_Gst).performClick();
        waitUntil(() -> server.profileRequests().size() > before);
        Map<String, String> request = server.profileRequests().get(before);
        assertEquals("1001", request.get("customerId"));
        assertEquals("MP-IND-21B-9999", request.get("DrugLicenceNo"));
        assertEquals("23ABCDE9999F1Z5", request.get("GSTINNo"));
        waitUntil(gst::isFinishing);
    }

    /** An empty answer or no server, to the profile load, its update and the GST request, is shown as a failure. */
    @Test
    public void failedAnswersShowMessage() {
        // Each FAILURES entry switches the server's failure mode before the three actions below.
        for (Runnable failure : FAILURES) {
            failure.run();
            ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
            expectFailureToast();
            profile.findViewById(R.id.btnUpdateProfile).performClick();
            expectFailureToast();
            // Only the drug licence is typed, so the request is still sent: the GST number is not
            // required.
            UpdateGstActivity gst = Robolectric.buildActivity(UpdateGstActivity.class).setup().get();
            field(gst, R.id.editDrug).setText("MP-IND-21B-9999");
            gst.findViewById(R.id.btn_Submit_Gst).performClick();
            expectFailureToast();
            // No screen finishes on a failed answer.
            assertFalse(profile.isFinishing() || gst.isFinishing());
        }
    }

    /** The GST screen refuses an empty drug licence number without a request. */
    @Test
    public void gstNeedsDrugLicence() {
        UpdateGstActivity gst = Robolectric.buildActivity(UpdateGstActivity.class).setup().get();
        field(gst, R.id.editGst).setText("23ABCDE9999F1Z5");
        gst.findViewById(R.id.btn_Submit_Gst).performClick();
        assertEquals("Please Enter Drug Licence Number", ShadowToast.getTextOfLatestToast());
        // No dialog appears, so nothing got as far as the request.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(gst.isFinishing());
    }

    /** The profile menu opens settings, whose manage-goods button opens the goods list. */
    @Test
    public void settingsOpenManageGoods() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // clickMenuItem delivers the menu selection directly, without opening the menu.
        shadowOf(profile).clickMenuItem(R.id.profile_settings);
        SettingPopupActivity settings = follow(nextStarted(profile), SettingPopupActivity.class);
        settings.findViewById(R.id.btnmanageGoods).performClick();
        assertEquals(CustomerGoodsListActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        // The settings popup finishes after it opens the goods list.
        assertTrue(settings.isFinishing());
    }

    /** Manage company is hidden from non-suppliers and opens the block list for suppliers; each button is one line high. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void manageCompanyOnlyForSuppliers() {
        // companyManagementEnabled is read when a settings popup is built, so each value gets its
        // own activity.
        HashUtils.companyManagementEnabled = false;
        SettingPopupActivity retailer = Robolectric.buildActivity(SettingPopupActivity.class).setup().get();
        assertEquals(View.GONE, retailer.findViewById(R.id.btnManageCompany).getVisibility());
        HashUtils.companyManagementEnabled = true;
        SettingPopupActivity supplier = Robolectric.buildActivity(SettingPopupActivity.class).setup().get();
        assertEquals(View.VISIBLE, supplier.findViewById(R.id.btnManageCompany).getVisibility());
        // Under NATIVE graphics, idling runs a real layout, so the heights and line counts below
        // are actually measured.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.btnmanageGoods, R.id.btnManageCompany}) {
            Button button = supplier.findViewById(id);
            assertTrue(button.getHeight() > 0);
            // A line count of 1 means the button label does not wrap.
            assertEquals(1, button.getLineCount());
        }
        supplier.findViewById(R.id.btnManageCompany).performClick();
        assertEquals(BlockedCompanyListActivity.class.getName(), nextStarted(supplier).getComponent().getClassName());
    }
}
