/*
 * Second registration step: reads the status, expected code, mobile number and registration id
 * from the launching intent, picks one of two layouts by status and checks the typed code before
 * any request. Status "1" shows only a code field and an email link and sends a login request; any
 * other status also asks for firm name, user type and city and sends a registration request.
 * Spinner selections update userType and city through onItemSelected, and verifyCode reads them
 * when building the URL. On a server status of "0", the profile is kept through HashUtils, the
 * user id and number are saved to preferences, and MainActivity replaces this screen.
 */
package dev.raldeto.app.ui_activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;

import dev.raldeto.app.R;
import dev.raldeto.app.model.UserResponse;
import dev.raldeto.app.network.GsonRequest;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class RegistrationSmsVerificationActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {
    private EditText codeInput;
    private EditText firmNameInput;
    private KProgressHUD progressDialog;
    private ImageView nextButton;
    private LinearLayout emailLayout;
    /**
     * These four are set once in onCreate from intent extras before initViews and setListeners,
     * which both branch on statusValue.
     */
    private String statusValue;
    private String verificationCode;
    private String mobileNo;
    private String regId;
    String appVersion;
    private Spinner userTypeSpinner = null;
    private Spinner citySpinner = null;
    /**
     * Updated by onItemSelected and appended unencoded to the registration URL; while position 0
     * is selected it holds the prompt text.
     */
    public String userType = null;
    public String city = null;
    /**
     * Built only when HashUtils.cityList has entries; otherwise the fixed array in setListeners is
     * used.
     */
    public ArrayList<String> cities = null;
    /**
     * For status "1" firmNameInput and both spinners stay null and emailLayout is bound; otherwise
     * emailLayout stays null, so every later use must follow the same status branch.
     */
    void initViews() {
        if (statusValue.equalsIgnoreCase("1")) {

            codeInput = (EditText) findViewById(R.id.edt_verification_code);
            nextButton = (ImageView) findViewById(R.id.img_next);
            emailLayout = (LinearLayout) findViewById(R.id.layoutEmail);
        } else {
            codeInput = (EditText) findViewById(R.id.edt_verification_code);
            firmNameInput = (EditText) findViewById(R.id.edt_firm_name);
            userTypeSpinner = (Spinner)findViewById(R.id.userTypeSpinner);
            citySpinner = (Spinner)findViewById(R.id.citySpinner);
            nextButton = (ImageView) findViewById(R.id.img_next);

            }

        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    void setListeners() {
        nextButton.setOnClickListener(this);

        // emailLayout exists only in the status "1" layout, hence the guard.
        if (statusValue.equalsIgnoreCase("1")) {
            emailLayout.setOnClickListener(this);
        }
        if (statusValue.equalsIgnoreCase("0"))
        {
            // Index 0 of both lists is a prompt; verifyCode rejects position 0, so each prompt
            // must stay first.
            String[] userTypes = {"Select user type", "Retailer", "Supplier", "Company", "Other"} ;
            ArrayAdapter userTypeDropdown = new ArrayAdapter(this, android.R.layout.simple_spinner_item, userTypes);
            userTypeDropdown.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            userTypeSpinner.setAdapter(userTypeDropdown);
            userTypeSpinner.setOnItemSelectedListener(this);
            // Fallback list when HashUtils.cityList is null or empty; otherwise a copy gets the
            // prompt inserted at index 0, e.g. [A, B] becomes ["Select city", A, B].
            String[] cityNames =  {"Select city","INDORE", "UJJAIN", "KHANDAWA", "DEWAS", "SHAJAPUR","SHUJALPUR"} ;
            if (HashUtils.cityList != null &&  HashUtils.cityList.size() > 0) {
                cities = new ArrayList<>();
                cities.addAll(HashUtils.cityList);
                cities.add(0,"Select city");
                cityNames = cities.toArray(new String[cities.size()]);
            }
            ArrayAdapter<String> cityDropdown = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cityNames ) {
                @Override
                public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    view.setVisibility(View.VISIBLE);
                    final ViewGroup.LayoutParams params = view.getLayoutParams();

                    // Fixed height for every drop-down row
                    final int itemHeight;
                    itemHeight = (100);

                    params.height = itemHeight;
                    view.setLayoutParams(params);
                    return view;
                }
            };
            cityDropdown.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            citySpinner.setAdapter(cityDropdown);
            citySpinner.setOnItemSelectedListener(this);
        }


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.img_next:

                // verifyCode catches hashing failures itself, so this catch only prints the trace.
                try {
                    if (MyApplication.isNetworkAvailable(RegistrationSmsVerificationActivity.this)) {
                        verifyCode();
                    } else {
                        showToast("Your internet seems to be disabled, please try again later.");
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                break;
            // Only reachable for status "1", since the email layout gets a listener only then.
            case R.id.layoutEmail:

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@pharmacy.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Issue while getting OTP verification");

                // The message/rfc822 type limits the chooser to apps that handle email, and
                // createChooser always shows the picker.
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                break;
        }
    }

    /**
     * Both branches trim the typed code and compare it with the verification_code extra; a blank
     * or different code shows a toast and returns before the HUD or any request.
     */
    private void verifyCode() throws NoSuchAlgorithmException {
        String hash;
        String customerRegistrationUrl = null;

        if (statusValue.equalsIgnoreCase("1")) {
            // The login hash covers key plus regId, while the registration branch below hashes key
            // plus mobileNo.
            final String regString = getResources().getString(R.string.secret_key) + regId;
            customerRegistrationUrl = "https://api.pharmacy.example/api/Customer/CustomerLogin?" + "userId=" + regId;

            if (codeInput.getText().toString().trim().equals("")) {
                showToast("Please enter verification code");
                return;
            } else if (codeInput.getText().toString().trim().equals(verificationCode)) {

                try {
                    hash = HashUtils.md5(regString);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    hash = null;
                }
                customerRegistrationUrl += "&hashKey=" + Uri.encode(hash);
                // appVersion is appended unencoded; any space in it is turned into %20 on the next
                // line.
                customerRegistrationUrl += "&version=" + appVersion;

                customerRegistrationUrl = customerRegistrationUrl.replaceAll(" ", "%20");

            } else {
                showToast("Verification code is wrong, Please try again.");
                return;
            }
        } else {
            final String regString = getResources().getString(R.string.secret_key) + mobileNo;
            // Query parameters are built before the code check and simply discarded on an early
            // return.
            customerRegistrationUrl = "https://api.pharmacy.example/api/Customer/RegisterCustomer?" + "Id=" + regId;
            customerRegistrationUrl += "&userRole=" + userType;
            // EditText.length() counts the untrimmed text, so an empty field sends firmName with
            // an empty value.
            if (firmNameInput != null && firmNameInput.length() > 0) {
                customerRegistrationUrl += "&firmName=" + Uri.encode(firmNameInput.getText().toString().trim());
            } else {
                customerRegistrationUrl += "&firmName=";
            }
            customerRegistrationUrl += "&city=" + city;
            if (codeInput.getText().toString().trim().equals("")) {
                showToast("Please enter verification code");
                return;
            } else if (codeInput.getText().toString().trim().equals(verificationCode)) {
                // Spinner checks run only after the code matches, so a wrong code is reported
                // before a missing selection.
                if (userTypeSpinner.getSelectedItemPosition() == 0) {
                    showToast("Please select user type");
                    return;
                } else if (citySpinner.getSelectedItemPosition() == 0) {
                    showToast("Please select city");
                    return;
                }

                try {
                    hash = HashUtils.md5(regString);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    hash = null;
                }

                customerRegistrationUrl += "&hashKey=" + Uri.encode(hash);

                // Spaces left in the unencoded userType and city become %20 here, e.g. "A B"
                // becomes "A%20B".
                customerRegistrationUrl = customerRegistrationUrl.replaceAll(" ", "%20");

            } else {
                showToast("Verification code is wrong, Please try again.");
                return;
            }
        }

        // The HUD appears only once every check above has passed.
        showProgress().show();
        GsonRequest<UserResponse> request = null;
        // Both branches use identical listeners except for the id that is saved: login saves regId
        // from the intent, registration saves the user id the server returns.
        if (statusValue.equalsIgnoreCase("1")) {
            request = new GsonRequest<UserResponse>
                    (customerRegistrationUrl,
                            UserResponse.class,
                            new Response.Listener<UserResponse>() {
                                UserResponse userResponse;

                                @Override
                                public void onResponse(UserResponse response) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Log.d("Jordan Testing log", "onResponse: " + response);
                                    if (response != null) {
                                        userResponse = response;
                                        if (userResponse.getStatusCode().equals("0")) {

                                            // Messages of three characters or fewer are not shown.
                                            if (userResponse.getMessage() != null && userResponse.getMessage().length() > 3) {
                                                showToast(userResponse.getMessage());
                                            }

                                            // The profile is handed to HashUtils before
                                            // MainActivity starts, so it is in place when the next
                                            // screen opens.
                                            HashUtils.keepProfile(userResponse.getData());

                                            saveSessionAndOpenMain(regId);
                                        } else {
                                            if (userResponse.getMessage() != null && userResponse.getMessage().length() > 3) {
                                                showToast(userResponse.getMessage());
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
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Log.d("TAG", "onErrorResponse: " + error.getMessage());
                                    showToast("Something wrong please try again.");

                                }
                            });

        } else {
            request = new GsonRequest<UserResponse>
                    (customerRegistrationUrl,
                            UserResponse.class,
                            new Response.Listener<UserResponse>() {
                                UserResponse userResponse;

                                @Override
                                public void onResponse(UserResponse response) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Log.d("Jordan Testing log", "onResponse: " + response);
                                    if (response != null) {
                                        userResponse = response;
                                        if (userResponse.getStatusCode().equals("0")) {

                                            if (userResponse.getMessage() != null && userResponse.getMessage().length() > 3) {
                                                showToast(userResponse.getMessage());
                                            }

                                            HashUtils.keepProfile(userResponse.getData());

                                            saveSessionAndOpenMain(userResponse.getData().getUserId());

                                        } else {
                                            if (userResponse.getMessage() != null && userResponse.getMessage().length() > 3) {
                                                showToast(userResponse.getMessage());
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
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Log.d("TAG", "onErrorResponse: " + error.getMessage());
                                    showToast("Something wrong please try again.");

                                }
                            });

        }

        // Same policy as the SMS request: a 50000 ms first attempt and one retry whose timeout
        // Volley doubles.
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));
        VolleySingleton.getInstance(this).getRequestQueue().add(request);

    }

    /**
     * commit writes synchronously, so reg_id and mobile_no are stored before MainActivity starts;
     * finish then removes this screen from the back stack.
     */
    private void saveSessionAndOpenMain(String appUserId) {
        // Resets the stored pager position to 0 before MainActivity starts.
        MyApplication.getPreferences().edit().putInt("pager_position",0).commit();
        Intent intent = new Intent(RegistrationSmsVerificationActivity.this, MainActivity.class);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                RegistrationSmsVerificationActivity.this).edit();
        editor.putString("reg_id", appUserId);
        editor.putString("mobile_no", mobileNo);
        editor.commit();
        startActivity(intent);
        finish();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private KProgressHUD showProgress() {
        progressDialog = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Request sending to server...")
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
        return progressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        // Extras are read before setContentView because statusValue decides the layout and every
        // later branch.
        statusValue = in.getStringExtra("status_value");
        verificationCode = in.getStringExtra("verification_code");
        mobileNo = in.getStringExtra("mobileNo");
        regId = in.getStringExtra("regId");
        if (statusValue.equalsIgnoreCase("1")) {
            setContentView(R.layout.activity_registration_verify_user);
        } else {
            setContentView(R.layout.activity_registration_verify_user2);
        }

        initViews();
        setListeners();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // One listener serves both spinners, so the adapter view id tells them apart.
        if (adapterView.getId() == R.id.userTypeSpinner) {
             userType = (String) adapterView.getItemAtPosition(position);
        } else if (adapterView.getId() == R.id.citySpinner) {
            city = (String) adapterView.getItemAtPosition(position);
            // Every selection is saved, the prompt included; cityindexvalue stores position minus
            // one, so position 3 stores 2, while position 0 also stores 0, the same value as the
            // first real city.
            MyApplication.getPreferences().edit().putString("workingcity",city).commit();
            if (position == 0) {
                MyApplication.getPreferences().edit().putInt("cityindexvalue",0).commit();
            } else {
                MyApplication.getPreferences().edit().putInt("cityindexvalue",position-1).commit();
            }
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
