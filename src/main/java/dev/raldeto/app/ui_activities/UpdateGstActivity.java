/*
 * Collects a drug licence number and an optional GSTIN in a dialog-like screen and sends them as a
 * profile-update request. onCreate binds the views, then wires them to onClick, which either
 * submits (after a network check) or closes the screen. submitUpdateRequest rejects an empty
 * licence, builds a hashed GET URL, shows a progress dialog, and closes the activity when the
 * server replies with status "0".
 */
package dev.raldeto.app.ui_activities;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.JsonRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;

import dev.raldeto.app.R;
import dev.raldeto.app.model.StringResponse;
import dev.raldeto.app.network.GsonRequest;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;

/**
 * Acts as the click handler for both the back text and the submit button, telling them apart by
 * view id.
 */
public class UpdateGstActivity extends AppCompatActivity implements View.OnClickListener {

    EditText gstEdit = null;
    EditText drugLicenceEdit = null;

    TextView backText = null;
    Button submitButton = null;

    private KProgressHUD progressHud;

    /**
     * Each call creates a new non-cancellable dialog and stores it in progressHud, so the response
     * callbacks dismiss the latest one.
     */
    private KProgressHUD showProgress(String message) {
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel(message)
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
        return progressHud;
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Must run after setContentView and before setListeners, since the listeners are attached to
     * these fields.
     */
    private void bindViews(){
        backText = findViewById(R.id.txt_back);
        gstEdit = findViewById(R.id.editGst);
        drugLicenceEdit = findViewById(R.id.editDrug);
        submitButton = findViewById(R.id.btn_Submit_Gst);
    }

    /**
     * Only the licence field is required; the GSTIN may be empty and is then sent as an empty
     * parameter. Both values are trimmed and URL-encoded before they are appended.
     */
    private void submitUpdateRequest() {
        String requestUrl = null;
        if (drugLicenceEdit.getText().toString().length() == 0){
            Toast.makeText(this, "Please Enter Drug Licence Number", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            String seedKey = getResources().getString(R.string.secret_key) + MyApplication.getPreferences().getString("reg_id", "");
            // HashUtils.md5 can throw NoSuchAlgorithmException, which the broad catch below
            // handles by logging it; in that case no request is sent.
            String hashKey = HashUtils.md5(seedKey);

            requestUrl = "https://api.medsupply.example/api/Customer/ProfileUpdateReq?";
            requestUrl += "customerId=" + MyApplication.getPreferences().getString("reg_id", "");
            requestUrl += "&DrugLicenceNo=" + Uri.encode(drugLicenceEdit.getText().toString().trim());
            requestUrl += "&gstinNo=" + Uri.encode(gstEdit.getText().toString().trim());
            requestUrl += "&hashKey=" + hashKey;
            // Any spaces still left anywhere in the URL, including in customerId or hashKey, are
            // turned into %20.
            requestUrl = requestUrl.replaceAll(" ","%20");

            showProgress("Sending update request..").show();
            JsonRequest submitRequest = new GsonRequest<StringResponse>(requestUrl, StringResponse.class,
                    new Response.Listener<StringResponse>() {

                        @Override
                        public void onResponse(StringResponse response) {
                            if (progressHud != null && progressHud.isShowing()) {
                                progressHud.dismiss();
                            }
                            Log.d("Ravi Testing log", "onResponse: " + response);
                            if (response != null) {
                                // Success shows the server's message and closes the screen; a
                                // failure keeps it open so the user can correct the input.
                                if (response.getStatusCode().equals("0")) {
                                    showToast(response.getMessage());
                                    finish();
                                }else{
                                    if(response.getMessage() != null && response.getMessage().length()>1)
                                        showToast(response.getMessage());
                                }
                            } else {
                                showToast("Something wrong please try again.");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                    Log.d("TAG", "onErrorResponse: " + error.getMessage());
                    showToast("Something wrong please try again.");
                }
            });


            // 50-second timeout with one retry, and Volley doubles the retry timeout because the
            // multiplier is 1.
            submitRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1));
            // Adding request to volley request queue
            VolleySingleton.getInstance(this).getRequestQueue().add(submitRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setListeners(){
        backText.setOnClickListener(this::onClick);
        submitButton.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        // The case labels compare against the two bound ids; clicks from any other view fall
        // through and do nothing.
        switch (v.getId()){
            case R.id.btn_Submit_Gst:
                if(MyApplication.isNetworkAvailable(this)) {
                    submitUpdateRequest();
                }else{
                    showToast("Your internet seems to be disabled, please try again later.");
                }
                break;
            case R.id.txt_back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_update_gst);
        // Touching outside the window does not close the activity; only the back text or a
        // successful submit finishes it.
        this.setFinishOnTouchOutside(false);

        bindViews();
        setListeners();
    }
}
