/*
 * Drives RegistrationSendSmsActivity and RegistrationSmsVerificationActivity. sendSms types a
 * number, checks the dialog that shows the server's code, confirms it and returns the intent for
 * the verification screen. verify builds that screen from any intent and types a code without
 * submitting. Tests use either the real intent, so the server data matches, or hand-built intents
 * with code "12345" and regId "2999" for the refusal cases. Outcomes are read from prefs "reg_id",
 * HashUtils.firmName and server.customer.
 */
package dev.raldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import dev.raldeto.app.ui_activities.MainActivity;
import dev.raldeto.app.ui_activities.RegistrationSendSmsActivity;
import dev.raldeto.app.ui_activities.RegistrationSmsVerificationActivity;
import dev.raldeto.app.utility.HashUtils;
import standin.ApiServer;

/** Register a phone, verify a new or a known user; the phone and code rules. */
public class RegistrationTest extends AppTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Sends the number from the phone screen, checks the code dialog and taps OK. */
    private static Intent sendSms(String mobile) {
        // A fresh phone screen is built on every call.
        RegistrationSendSmsActivity phone = Robolectric.buildActivity(RegistrationSendSmsActivity.class).setup().get();
        type(phone, R.id.edt_phoneNumber, mobile);
        phone.findViewById(R.id.img_next).performClick();
        // The wait is for an AlertDialog specifically, not just any latest dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The dialog message ends with the code the server generated for this number.
        assertTrue(shown, shown.endsWith(server.smsCode(mobile)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextStarted(phone);
        assertEquals(RegistrationSmsVerificationActivity.class.getName(), next.getComponent().getClassName());
        // The code itself travels in "verification_code", so the next screen can check a typed
        // code against it.
        assertEquals(server.smsCode(mobile), next.getStringExtra("verification_code"));
        assertEquals(mobile, next.getStringExtra("mobileNo"));
        return next;
    }

    /**
     * Types the code but leaves the next tap to the caller.
     */
    private static RegistrationSmsVerificationActivity verify(Intent intent, String code) {
        RegistrationSmsVerificationActivity screen = Robolectric.buildActivity(RegistrationSmsVerificationActivity.class, intent).setup().get();
        type(screen, R.id.edt_verification_code, code);
        return screen;
    }

    /** A new number gets a code; the verification screen gets status 0, code, number and regId. */
    @Test
    public void newPhoneReachesVerification() {
        Intent next = sendSms("9811122233");
        assertEquals("0", next.getStringExtra("status_value"));
        // A new number's regId is all digits.
        assertTrue(next.getStringExtra("regId").matches("\\d+"));
    }

    /** A new user types code, firm, type and city; the server registers them and the main screen opens. */
    @Test
    public void newUserRegistersAndOpensMain() {
        Intent next = sendSms("9822233344");
        String regId = next.getStringExtra("regId");
        // cityList is set before the verification screen is built so its city spinner is filled
        // from it.
        HashUtils.cityList = new ArrayList<>(Arrays.asList("INDORE", "UJJAIN"));
        RegistrationSmsVerificationActivity screen = verify(next, next.getStringExtra("verification_code"));
        type(screen, R.id.edt_firm_name, "Sunrise Medicos");
        ((Spinner) screen.findViewById(R.id.userTypeSpinner)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.citySpinner)).setSelection(2);
        // Idling delivers both spinner selections. Position 0 of the city spinner is the
        // placeholder, so position 2 is "UJJAIN"; user type 1 is "Retailer".
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.img_next).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // The regId from the intent is saved as "reg_id" in prefs.
        assertEquals(regId, prefs().getString("reg_id", ""));
        ApiServer.Customer customer = server.customer(regId);
        assertEquals("Sunrise Medicos", customer.FirmName);
        assertEquals("Retailer", customer.UserRole);
        assertEquals("UJJAIN", customer.City);
        assertEquals("9822233344", customer.MobileNo);
    }

    /** A known number gets status 1; the code logs in customer 1001 and the main screen opens. */
    @Test
    public void knownUserLogsInAndOpensMain() {
        Intent next = sendSms("9876543210");
        assertEquals("1", next.getStringExtra("status_value"));
        assertEquals("1001", next.getStringExtra("regId"));
        // firmName is cleared first, so the assertion below proves that the login itself sets it.
        HashUtils.firmName = null;
        RegistrationSmsVerificationActivity screen = verify(next, next.getStringExtra("verification_code"));
        screen.findViewById(R.id.img_next).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals("1001", prefs().getString("reg_id", ""));
        assertEquals("City Care Pharmacy", HashUtils.firmName);
    }

    /** Empty, short, long and 0-led numbers are refused on the phone screen without a request. */
    @Test
    public void badPhoneNumbersAreRefused() {
        RegistrationSendSmsActivity phone = Robolectric.buildActivity(RegistrationSendSmsActivity.class).setup().get();
        // Empty, nine-digit and eleven-digit numbers share one message; a ten-digit number
        // starting with 0 gets its own.
        String[][] cases = {{"", "Please enter valid Mobile Number"}, {"981112223", "Please enter valid Mobile Number"},
                {"98111222334", "Please enter valid Mobile Number"}, {"0981112223", "Please enter no without 0"}};
        for (String[] c : cases) {
            // Toasts are reset so each case reads only the toast its own click produced.
            ShadowToast.reset();
            type(phone, R.id.edt_phoneNumber, c[0]);
            phone.findViewById(R.id.img_next).performClick();
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowDialog.getLatestDialog());
        // The server holds no code for the 0-led number, so no request was made.
        assertNull(server.smsCode("0981112223"));
    }

    /** A second visit adds the city placeholder to the spinner once, not to the kept list; a placeholder left selected is refused. */
    @Test
    public void placeholdersAreRefused() {
        HashUtils.cityList = new ArrayList<>(Arrays.asList("INDORE", "UJJAIN"));
        Intent intent = new Intent().putExtra("status_value", "0").putExtra("verification_code", "12345")
                .putExtra("mobileNo", "9833344455").putExtra("regId", "2999");
        verify(intent, "12345");
        // Building the screen twice stands for a second visit; the placeholder is added to the
        // spinner (2 cities + 1 = 3 items) but never to the list itself.
        RegistrationSmsVerificationActivity screen = verify(intent, "12345");
        assertEquals(Arrays.asList("INDORE", "UJJAIN"), HashUtils.cityList);
        assertEquals(3, ((Spinner) screen.findViewById(R.id.citySpinner)).getCount());
        // User type is checked before city, so its message comes first while both are on
        // placeholders.
        screen.findViewById(R.id.img_next).performClick();
        assertEquals("Please select user type", ShadowToast.getTextOfLatestToast());
        ((Spinner) screen.findViewById(R.id.userTypeSpinner)).setSelection(1);
        screen.findViewById(R.id.img_next).performClick();
        assertEquals("Please select city", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** An empty or wrong code is refused on both verification layouts without a request. */
    @Test
    public void wrongCodeIsRefused() {
        // Status "0" gives the new-user layout and "1" the known-user layout; both must refuse.
        for (String status : new String[] {"0", "1"}) {
            Intent intent = new Intent().putExtra("status_value", status).putExtra("verification_code", "12345")
                    .putExtra("mobileNo", "9833344455").putExtra("regId", "2999");
            RegistrationSmsVerificationActivity screen = verify(intent, "");
            screen.findViewById(R.id.img_next).performClick();
            assertEquals("Please enter verification code", ShadowToast.getTextOfLatestToast());
            // "12346" differs from the expected "12345" in one digit.
            type(screen, R.id.edt_verification_code, "12346");
            screen.findViewById(R.id.img_next).performClick();
            assertEquals("Verification code is wrong, Please try again.", ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertFalse(screen.isFinishing());
        }
    }
}
