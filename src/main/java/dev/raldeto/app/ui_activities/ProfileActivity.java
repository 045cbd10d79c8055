/*
 * Loads the signed-in customer's profile into an edit form and sends the edited fields back to the
 * server. Loading starts from setupToolbar during onCreate: it computes the request hash, shows a
 * HUD and fills only those fields the server returned non-empty, splitting the contacts string
 * into up to three boxes. Update rebuilds every field into one encoded GET request, and on success
 * stores the firm and full names in shared static fields and closes the screen. Other links open
 * the GST update screen and a settings screen from the menu.
 */
package dev.raldeto.app.ui_activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.toolbox.JsonRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;

import dev.raldeto.app.R;
import dev.raldeto.app.model.ObjectResponse;
import dev.raldeto.app.model.StringResponse;
import dev.raldeto.app.network.GsonRequest;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;

import java.security.NoSuchAlgorithmException;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    EditText firmNameEdit = null;
    EditText addressEdit = null;
    EditText areaEdit = null;
    EditText fullNameEdit = null;
    EditText emailEdit = null;
    /**
     * The three contact boxes map in order to the comma-separated entries of the profile's
     * contacts string, both when loading and when saving.
     */
    EditText contact1Edit = null;
    EditText optionalContact1Edit = null;
    EditText optionalContact2Edit = null;
    EditText drugLicenceEdit = null;
    EditText gstinEdit = null;
    EditText estdYearEdit = null;

    Button updateButton;
    Button cancelButton;
    /**
     * Keeps the raw contacts string from the last successful load; saving rebuilds the value from
     * the three boxes instead of reading this.
     */
    String contacts = null;
    TextView gstUpdateLink = null;

    int requestCode = 111;
    /**
     * Shared by the load and update requests: showProgress replaces it each time, and each
     * callback dismisses whichever HUD it holds.
     */
    private KProgressHUD progressHud;
    /**
     * Set by setupToolbar for the profile load; updateProfile computes its own hash and does not
     * read this field.
     */
    String hashKey = null;

    /**
     * Creates and stores a non-cancellable dimmed HUD with the given detail text but does not show
     * it; callers chain show().
     */
    private KProgressHUD showProgress(String label) {
        progressHud =
                KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("Please wait")
                        .setDetailsLabel(label)
                        .setCancellable(false)
                        .setAnimationSpeed(1)
                        .setDimAmount(0.5f);

        return progressHud;
    }

    private void closeActivity(View v) {
        finish();
    }

    private void showToast(String message) {
        // Short toasts here, unlike the long ones on the job screen.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void bindViews() {
        firmNameEdit = (EditText) findViewById(R.id.editFirmName);
        addressEdit = (EditText) findViewById(R.id.editAddress);
        areaEdit = (EditText) findViewById(R.id.editArea);
        fullNameEdit = (EditText) findViewById(R.id.editFullName);
        emailEdit = (EditText) findViewById(R.id.editEmailId);
        contact1Edit = (EditText) findViewById(R.id.editContact1);
        optionalContact1Edit = (EditText) findViewById(R.id.editOptionalContact1);
        optionalContact2Edit = (EditText) findViewById(R.id.editOptionalContact2);
        drugLicenceEdit = (EditText) findViewById(R.id.editDrugLicenceNumber);
        gstinEdit = (EditText) findViewById(R.id.editGSTINNumber);
        estdYearEdit = (EditText) findViewById(R.id.editESTDYear);
        updateButton = (Button) findViewById(R.id.btnUpdateProfile);
        cancelButton = (Button) findViewById(R.id.btnCancelProfile);
        gstUpdateLink = (TextView) findViewById(R.id.txtUpdateGstNo);
    }

    /**
     * Sets up the toolbar and then starts the profile load, so it must run after bindViews, whose
     * fields the response callback writes into.
     */
    private void setupToolbar() throws NoSuchAlgorithmException {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> closeActivity(view));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Profile");

        // Requests are signed with a hash of the app secret and the customer id
        String seedKey = getResources().getString(R.string.secret_key) + MyApplication.getPreferences().getString("reg_id", "");
        // If hashing throws, the trace is printed and hashKey stays null when the URL is built.
        try {
            this.hashKey = HashUtils.md5(seedKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String profileUrl = "https://api.drugstore-portal.example/api/Customer/GetCustomerById?customerId=" + MyApplication.getPreferences().getString("reg_id", "");
        String finalUrl = profileUrl + "&hashKey=" + this.hashKey;

        showProgress("Loading profile...").show();

        JsonRequest request =
                new GsonRequest<ObjectResponse>(
                        finalUrl,
                        ObjectResponse.class,
                        new Response.Listener<ObjectResponse>() {
                            ObjectResponse response;

                            @Override
                            public void onResponse(ObjectResponse response1) {
                                // The HUD is dismissed first so it clears whatever the outcome;
                                // the check covers a HUD that is already gone.
                                if (progressHud != null && progressHud.isShowing()) {
                                    progressHud.dismiss();
                                }
                                Log.d("Jordan Testing log", "onResponse: " + response1);
                                if (response1 != null) {
                                    response = response1;
                                    if (response.getStatusCode().equals("0")) {
                                        // Each field is overwritten only when the server value is
                                        // non-null and non-empty, so missing values leave the
                                        // layout's default text in place.
                                        if(response.getData().getAddress() != null && response.getData().getAddress().length() > 0){
                                            addressEdit.setText(response.getData().getAddress());
                                        }
                                        if(response.getData().getArea() != null && response.getData().getArea().length() > 0){
                                            areaEdit.setText(response.getData().getArea());
                                        }
                                        if(response.getData().getEmailAddress() != null && response.getData().getEmailAddress().length() > 0){
                                            emailEdit.setText(response.getData().getEmailAddress());
                                        }
                                        if(response.getData().getDrugLicenceNo() != null && response.getData().getDrugLicenceNo().length() > 0){
                                            drugLicenceEdit.setText(response.getData().getDrugLicenceNo());
                                        }
                                        if(response.getData().getEstdYear() != null && response.getData().getEstdYear().length() > 0){
                                            estdYearEdit.setText(response.getData().getEstdYear());
                                        }
                                        if(response.getData().getFirmName() != null && response.getData().getFirmName().length() > 0){
                                            firmNameEdit.setText(response.getData().getFirmName());
                                        }
                                        if(response.getData().getFullName() != null && response.getData().getFullName().length() > 0){
                                            fullNameEdit.setText(response.getData().getFullName());
                                        }
                                        if(response.getData().getGstinNo() != null && response.getData().getGstinNo().length() > 0){
                                            gstinEdit.setText(response.getData().getGstinNo());
                                        }
                                        if(response.getData().getContacts() != null && response.getData().getContacts().length() > 0){
                                            // Contacts come as a comma-separated list of up to three numbers
                                            contacts = response.getData().getContacts();
                                            // String.split drops trailing empty entries, so a
                                            // saved value of "555,," splits to one entry and fills
                                            // only the first box, while "555,,777" gives three
                                            // entries with an empty middle one.
                                            String[] array = contacts.split(",");
                                            // Each length from 1 to 3 fills that many boxes in
                                            // order; more than three entries matches no case, and
                                            // then none of the contact boxes are filled.
                                            switch (array.length) {
                                                case 1:
                                                    contact1Edit.setText(array[0]);
                                                    break;

                                                case 2:
                                                    contact1Edit.setText(array[0]);
                                                    optionalContact1Edit.setText(array[1]);
                                                    break;

                                                case 3:
                                                    contact1Edit.setText(array[0]);
                                                    optionalContact1Edit.setText(array[1]);
                                                    optionalContact2Edit.setText(array[2]);
                                                    break;
                                            }
                                        }
                                    } else {
                                        // Any code other than "0" only toasts the server's message
                                        // when it is longer than one character; the form stays as
                                        // it is.
                                        if (response.getMessage() != null && response.getMessage().length() > 1) {
                                            showToast(response.getMessage());
                                        }
                                    }
                                } else {
                                    showToast("Something wrong please try again.");
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (progressHud != null && progressHud.isShowing()) {
                                    progressHud.dismiss();
                                }
                                Log.d("TAG", "onErrorResponse: " + error.getMessage());
                                showToast("Something wrong please try again.");
                            }
                        });

        // 50-second initial timeout with Volley's default retries and backoff multiplier;
        // updateProfile uses the same policy.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        50000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * Sends every form field as it stands, including empty ones. There is no validation step. A
     * status code of "0" publishes the new names and may close the screen, and any other code
     * toasts the server's message.
     */
    private void updateProfile() throws NoSuchAlgorithmException {
        String seedKey = getResources().getString(R.string.secret_key) + MyApplication.getPreferences().getString("reg_id", "");
        String hash = null;
        try {
            hash = HashUtils.md5(seedKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String updateProfileUrl = "https://api.drugstore-portal.example/api/Customer/UpdateProfile?customerId=" + MyApplication.getPreferences().getString("reg_id", "");

        // Each value is trimmed and Uri-encoded so characters such as & or = typed into a field
        // can't break the query into extra parameters.
        String appendedUrl = updateProfileUrl + "&EmailAdd=" + Uri.encode(emailEdit.getText().toString().trim());
        String appendedUrl2 = appendedUrl + "&FirmName=" + Uri.encode(firmNameEdit.getText().toString().trim());
        String appendedUrl3 = appendedUrl2 + "&FullName=" + Uri.encode(fullNameEdit.getText().toString().trim());
        String appendedUrl4 = appendedUrl3 + "&Area=" + Uri.encode(areaEdit.getText().toString().trim());
        String appendedUrl5 = appendedUrl4 + "&Address=" + Uri.encode(addressEdit.getText().toString().trim());
        String appendedUrl6 = appendedUrl5 + "&DrugLicenceNo=" + Uri.encode(drugLicenceEdit.getText().toString().trim());
        String appendedUrl7 = appendedUrl6 + "&GSTINNo=" + Uri.encode(gstinEdit.getText().toString().trim());
        String appendedUrl8 = appendedUrl7 + "&ESTDYear=" + Uri.encode(estdYearEdit.getText().toString().trim());
        // The commas between contacts are literal and not encoded, and empty boxes still add a
        // separator: "555" with both optional boxes empty is sent as "Contacts=555,,", which the
        // loader later reads back as one number.
        String appendedUrl9 = appendedUrl8 + "&Contacts=" + Uri.encode(contact1Edit.getText().toString().trim()) + "," + Uri.encode(optionalContact1Edit.getText().toString().trim()) + "," + Uri.encode(optionalContact2Edit.getText().toString().trim());
        String finalUrl = appendedUrl9 + "&hashKey=" + hash;
        // The values are already encoded, so this only replaces spaces left in the unencoded parts
        // of the URL.
        finalUrl = finalUrl.replaceAll(" ", "%20");

        showProgress("Updating profile...").show();

        JsonRequest request =
                new GsonRequest<StringResponse>(
                        finalUrl,
                        StringResponse.class,
                        new Response.Listener<StringResponse>() {
                            StringResponse response;

                            @Override
                            public void onResponse(StringResponse response1) {
                                if (progressHud != null && progressHud.isShowing()) {
                                    progressHud.dismiss();
                                }
                                Log.d("Jordan Testing log", "onResponse: " + response1);
                                if (response1 != null) {
                                    response = response1;
                                    if (response.getStatusCode().equals("0")) {
                                        // The saved names are copied into shared static fields so
                                        // other code that reads them sees the edited firm and full
                                        // names without reloading the profile.
                                        HashUtils.firmName = firmNameEdit.getText().toString().trim();
                                        HashUtils.fullName = fullNameEdit.getText().toString().trim();
                                        // The screen closes only when the server also returns a
                                        // message longer than one character; with no message it
                                        // stays open and shows nothing, even though the names were
                                        // already updated.
                                        if (response.getMessage() != null && response.getMessage().length() > 1) {
                                            finish();
                                            showToast(response.getMessage());
                                        }
                                    } else {
                                        if (response.getMessage() != null && response.getMessage().length() > 1) {
                                            showToast(response.getMessage());
                                        }
                                    }
                                } else {
                                    showToast("Something wrong please try again.");
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (progressHud != null && progressHud.isShowing()) {
                                    progressHud.dismiss();
                                }
                                Log.d("TAG", "onErrorResponse: " + error.getMessage());
                                showToast("Something wrong please try again.");
                            }
                        });

        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        50000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).getRequestQueue().add(request);

    }

    /**
     * The two buttons and the GST link share onClick, which tells them apart by view id.
     */
    private void bindListeners() {
        updateButton.setOnClickListener(this::onClick);
        cancelButton.setOnClickListener(this::onClick);
        gstUpdateLink.setOnClickListener(this::onClick);
    }

    @Override
    public void onBackPressed() {
        // finish() ends the activity first, and the default back handling that follows takes the
        // same exit path.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnUpdateProfile:
                // The network is checked before any field is read, so the offline toast appears
                // without the request being built.
                if (MyApplication.isNetworkAvailable(this)) {
                    try {
                        updateProfile();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("Please check your internet connection and try again later.");
                }
                break;

            case R.id.btnCancelProfile:
                finish();
                break;

            case R.id.txtUpdateGstNo:
                // Opens the GST update screen on top of this one. The form is not reloaded when
                // the user comes back.
                startActivity(new Intent(ProfileActivity.this, UpdateGstActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before bindViews, and bindViews must run before setupToolbar,
        // whose load callback fills the bound fields. Listeners are attached last, after the load
        // has already been queued.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        bindViews();
        try {
            setupToolbar();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        bindListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile_activity, menu);

        // Returning true lets the inflated profile menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.profile_settings:
                // The settings item opens the settings screen and is consumed here; any other item
                // goes to the default handling.
                startActivity(new Intent(ProfileActivity.this, SettingPopupActivity.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
