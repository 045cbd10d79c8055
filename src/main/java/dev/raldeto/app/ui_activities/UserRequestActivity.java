/*
 * A popup screen where the user types a free-text request and sends it to the server. onCreate
 * binds the views and then attaches the click listeners. Tapping submit first checks for a
 * network, then builds a GET URL and sends it through Volley as a GsonRequest parsed into
 * StringResponse. The URL carries the stored reg_id, the intent extras "module_name" and
 * "search_striing", the typed message, a city taken from HashUtils.cityList, and an MD5 hashKey. A
 * non-cancellable progress dialog covers the wait, and both response listeners dismiss it.
 */
package dev.raldeto.app.ui_activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.net.URLEncoder;

import dev.raldeto.app.R;
import dev.raldeto.app.model.StringResponse;
import dev.raldeto.app.network.GsonRequest;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;

public class UserRequestActivity extends Activity implements View.OnClickListener{


    EditText queryEditText = null;

    TextView backButton = null;

    Button submitButton = null;

    /**
     * One dialog is shared by the request and both listeners. createProgressDialog replaces it on
     * each submit, so the listeners always dismiss the most recent one.
     */
    private KProgressHUD progressDialog;


    /**
     * Not cancellable, so the user cannot dismiss the wait while a request is still in flight.
     */
    private KProgressHUD createProgressDialog(String message){
        progressDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel(message)
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
        return progressDialog;
    }

    private void bindViews(){
        backButton = findViewById(R.id.txt_back);

        queryEditText = findViewById(R.id.edit_UserQuery);

        submitButton = findViewById(R.id.btn_Submit_Request);
    }

    private void submitRequest(){

        // Only a zero-length text is rejected. A message of spaces alone passes and is sent as
        // "%20" sequences.
        if(queryEditText.getText().toString().length() == 0){
            Toast.makeText(this, "Please enter your search details.", Toast.LENGTH_LONG).show();
        }else{

            try{

                // The signature is md5(secret string resource + reg_id). If no reg_id is stored,
                // both the hash and the customerId parameter fall back to the empty string.
                String hashKey = HashUtils.md5(getResources().getString(R.string.secret_key) +MyApplication.getPreferences().getString("reg_id",""));

                String url = "https://api.shop-directory.example/api/Customer/AddUserRequest?";

                String customerID = "customerId="+ MyApplication.getPreferences().getString("reg_id","");

                url = url + customerID;

                String moduleName = "&module="+ Uri.encode(getIntent().getStringExtra("module_name"));

                url = url+moduleName;

                String searchString = "&SearchString="+Uri.encode(getIntent().getStringExtra("search_striing"));

                url = url+searchString;

                // URLEncoder turns spaces into '+', so they are rewritten to %20; for example
                // "need 2 boxes" becomes "need%202%20boxes". A '+' the user typed is already
                // "%2B", so the replace leaves it alone.
                String msg = "&message="+URLEncoder.encode(queryEditText.getText().toString(), "UTF-8").replace("+", "%20");

                url = url + msg;

                // Reads the city at the stored index, defaulting to 0. A null list or an
                // out-of-range index throws here, lands in the catch below, and sends nothing.
                String city  = "&city=" + HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue",0));

                url = url + city;

                String hash = "&hashKey="+hashKey;

                url = url + hash;

                // Catches raw spaces that came in through reg_id or the city name, which were
                // appended without encoding.
                url = url.replaceAll(" ","%20");

                // The dialog is shown only after the URL is fully built, so a failure while
                // building it never leaves a dialog on screen.
                createProgressDialog("Sending your request..").show();

                JsonRequest request = new GsonRequest<StringResponse>(url, StringResponse.class, new Response.Listener<StringResponse>() {
                    // Called with the parsed server response
                    @Override
                    public void onResponse(StringResponse response) {

                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        Log.d("Dev Testing log", "onResponse: "+response);

                        if(response != null){

                            // Status "0" means success: the server's message is shown and the
                            // popup closes. Any other status keeps the popup open so the user can
                            // retry.
                            if(response.getStatusCode().equals("0")){

                                showToast(response.getMessage());

                                finish();
                            }else{

                                // Messages of zero or one character are ignored, so a failed
                                // request may show nothing.
                                if(response.getMessage() != null && response.getMessage().length() >1){
                                    showToast(response.getMessage());
                                }
                            }
                        }else{
                            showToast("Something wrong please try again.");
                        }
                    }
                }, new Response.ErrorListener() {
                    // Called when the request fails
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        Log.d("TAG", "onErrorResponse: "+error.getMessage());
                        showToast("Something wrong please try again.");
                    }
                });

                // Each attempt waits 50 s. With one retry and a backoff multiplier of 1, the
                // second attempt also waits 50 s, so the error listener can fire after about 100
                // s.
                request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));

                VolleySingleton.getInstance(this).getRequestQueue().add(request);

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private void showToast(String message){
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void setListeners(){
        backButton.setOnClickListener(this::onClick);
        submitButton.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.txt_back:
                finish();
                break;

            case R.id.btn_Submit_Request:
                // Skips the request when no active network is reported, instead of waiting for
                // Volley to time out.
                if(MyApplication.isNetworkAvailable(this)){
                    submitRequest();
                }else{
                    showToast("Your internet seems to be disabled, please try again later.");
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_user_request_popup);
        // Taps outside the popup do not close it. Only the back text or a successful submit calls
        // finish.
        setFinishOnTouchOutside(false);

        bindViews();
        setListeners();
    }
}
