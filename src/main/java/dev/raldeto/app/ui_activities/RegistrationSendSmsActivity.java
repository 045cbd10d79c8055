/*
 * Collects a ten-digit mobile number, creates a code and asks the server to send it by SMS, then
 * hands everything to the verification screen. onCreate inflates the layout and binds the next
 * button. A click checks connectivity and calls sendVerificationSms, which validates the number,
 * keeps mobileNo and generatedCode in fields, shows a progress HUD and queues a GsonRequest. The
 * response listener reads those fields and passes them to openVerification, which starts
 * RegistrationSmsVerificationActivity, showing a dialog with the code first when the response flag
 * is "0".
 */
package dev.raldeto.app.ui_activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;

import dev.raldeto.app.R;
import dev.raldeto.app.model.StringResponse;
import dev.raldeto.app.network.GsonRequest;
import dev.raldeto.app.utility.CodeGenerator;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;

import java.security.NoSuchAlgorithmException;

public class RegistrationSendSmsActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText phoneInput;
    private ImageView nextButton;
    private KProgressHUD progressDialog;
    /**
     * Set by sendVerificationSms and read later by the asynchronous response listener, so it
     * always holds the number from the most recent send attempt.
     */
    private String mobileNo;
    private String generatedCode;
    /**
     * Must run after setContentView, because findViewById only searches the inflated layout;
     * onCreate keeps that order.
     */
    void initViews() {
        phoneInput = (EditText) findViewById(R.id.edt_phoneNumber);
        nextButton = (ImageView) findViewById(R.id.img_next);
    }

    /**
     * Relies on initViews having set nextButton first.
     */
    void setListeners() {
        nextButton.setOnClickListener(this);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.img_next:

                // Any exception from the connectivity check or from building the request is only
                // logged, so the click neither crashes nor tells the user anything.
                try {
                    if (MyApplication.isNetworkAvailable(RegistrationSendSmsActivity.this)) {
                        sendVerificationSms();
                    } else {
                        showToast("Your internet seems to be disabled, please try again later.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v("Exception String", e.toString());
                }
                break;
        }
    }

    /**
     * statusValue is "0" or "1", as filtered by onResponse; data is expected to hold at least two
     * comma-separated parts, e.g. "123,0" gives regId "123" and flag "0".
     */
    private void openVerification(final String statusValue, final String verificationCode, final String mobile, final String data) {

        // The data holds the registration id and a flag, separated by a comma

        String[] separated = data.split(",");
        final String regId = separated[0];
        // Flag "0" (case ignored) shows the dialog and navigates only after OK; any other flag
        // navigates immediately with the same extras.
        if(separated[1].equalsIgnoreCase("0")){
            AlertDialog.Builder builder = new AlertDialog.Builder
                    (this);

            // Html.fromHtml renders the font tag, so the resource text, two spaces and
            // generatedCode appear in one colour.
            builder.setMessage(Html.fromHtml("<font color='#2C6CF5'>" +
                            getResources().getString(R.string.text_sms_string) + "  "+generatedCode+"</font>"));


            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(RegistrationSendSmsActivity.this, RegistrationSmsVerificationActivity.class);
                    intent.putExtra("status_value", statusValue);
                    intent.putExtra("verification_code", verificationCode);
                    intent.putExtra("mobileNo", mobile);
                    intent.putExtra("regId", regId);

                    startActivity(intent);
                    // finish removes this screen from the back stack, so Back on the verification
                    // screen does not return here.
                    finish();

                }
            });
            builder.create().show();
        }else{

            Intent intent = new Intent(RegistrationSendSmsActivity.this, RegistrationSmsVerificationActivity.class);
            intent.putExtra("status_value", statusValue);
            intent.putExtra("verification_code", verificationCode);
            intent.putExtra("mobileNo", mobile);
            intent.putExtra("regId", regId);

            startActivity(intent);
            finish();
        }

    }

    @SuppressLint("MissingPermission")
    private void sendVerificationSms() {
        // Checks run in order: blank, length not exactly 10, then a leading "0"; e.g. "9876543210"
        // passes and "0987654321" fails only the third check.
        mobileNo = phoneInput.getText().toString();

        if (mobileNo.trim().equals("")) {
            showToast("Please enter valid Mobile Number");
        } else if (mobileNo.length() != 10) {
            showToast("Please enter valid Mobile Number");
        } else if (mobileNo.startsWith("0")) {
            showToast("Please enter no without 0");

        } else {
            // A new code is generated on every valid attempt, replacing the previous one in the
            // field that the listener later reads.
            generatedCode = CodeGenerator.generateCode();
            // Resource key, number and code are joined with no separator before hashing; number
            // and code also go in the query as plain parameters.
            String regString = getResources().getString(R.string.secret_key) + mobileNo + generatedCode;


            String hash = null;

            try {
                // On NoSuchAlgorithmException the trace is printed and hash stays null.
                hash = HashUtils.md5(regString);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }


            String customerRegistrationUrl = null;
            // Always empty here, so deviceId is sent with an empty value.
            String deviceId = "";

            customerRegistrationUrl = "https://api.pharmacy.example/api/Customer/CustomerSMS?mobileNo=" + mobileNo;
            customerRegistrationUrl += "&deviceId=" + Uri.encode(deviceId+"");
            customerRegistrationUrl += "&smsCode=" + Uri.encode(generatedCode + "");
            customerRegistrationUrl += "&hashKey=" + Uri.encode(hash);

            // Uri.encode already turns spaces into %20, so this only affects spaces left in the
            // unencoded mobileNo.
            customerRegistrationUrl = customerRegistrationUrl.replaceAll(" ", "%20");

            // showProgress stores a new non-cancellable HUD in progressDialog; both listeners
            // dismiss it before doing anything else.
            showProgress().show();
            GsonRequest<StringResponse> request = new GsonRequest<StringResponse>
                    (customerRegistrationUrl,
                            StringResponse.class,
                            new Response.Listener<StringResponse>() {


                                @Override
                                public void onResponse(StringResponse response) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Log.d("Jordan Testing log", "onResponse: " + response);
                                    // Only "0" and "1" continue; the next screen treats "1" as a
                                    // login and anything else as a new registration.
                                    if(response != null && (response.getStatusCode().equals("0") || response.getStatusCode().equals("1"))) {
                                        openVerification(response.getStatusCode(), generatedCode, mobileNo, response.getData());
                                    }else{
                                        showToast("Registration Failure");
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
            // 50000 ms timeout, one retry, multiplier 1.0; Volley grows the timeout by itself on
            // retry, so the second attempt waits 100000 ms, up to about 150 seconds before the
            // error listener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    1,
                    1.0f));
            // Uses the shared queue from VolleySingleton; Volley delivers both callbacks on the
            // main thread, so they can touch views and show toasts.
            VolleySingleton.getInstance(this).getRequestQueue().add(request);
        }


    }


    /**
     * Each call replaces progressDialog, so only the most recently created HUD can be dismissed by
     * the listeners.
     */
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
        setContentView(R.layout.activity_registration1);

        initViews();
        setListeners();
    }


}
