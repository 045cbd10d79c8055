/*
 * Collects the details of a goods entry in a form and sends them to the server, either as a new
 * entry or as an edit of an existing one. The "comingfrom" intent extra picks the mode. Update
 * mode decodes a Product from the "myjson" extra and fills the fields and expiry spinners from it.
 * The spinners report their choice through onItemSelected into expMonth and expYear. The submit
 * button runs through onClick, a network check and then submitGoods. submitGoods checks the
 * fields, builds a query-string GET URL with an MD5 hash key and queues a Volley request. Its
 * callbacks close the progress HUD and finish the screen only when the server answers with status
 * "0".
 */
package dev.raldeto.app.ui_activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.toolbox.JsonRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import dev.raldeto.app.R;
import dev.raldeto.app.model.Product;
import dev.raldeto.app.model.StringResponse;
import dev.raldeto.app.network.GsonRequest;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;

import java.security.NoSuchAlgorithmException;

public class AddGoodsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Spinner monthSpinner = null, yearSpinner = null;
    /**
     * expMonth and expYear hold the strings the spinners last reported through onItemSelected, and
     * they go into the request URL without encoding.
     */
    String expMonth = null, expYear = null, extraValue = null;
    EditText titleField = null, descriptionField = null, quantityField = null, mrpField = null, discountField = null;
    Button submitButton = null;
    private KProgressHUD progressHud;
    /**
     * Set only in update mode; submitGoods reads its product id to build the update URL.
     */
    private Product goods = null;
    /**
     * Read once in populateForm and checked again in submitGoods, so both use the same
     * add-or-update decision.
     */
    String comingFrom = null;
    RelativeLayout topLayout = null;
    Integer spareValue = null;
    /**
     * Both indexes start at 0, so the first month and year entries are selected unless update mode
     * finds a match.
     */
    int spareIndex = 0, monthIndex = 0, yearIndex = 0;

    /**
     * Takes a View so it can be passed as the toolbar navigation listener by method reference.
     */
    private void closeScreen(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, and setListeners and populateForm use the views
        // that bindViews looks up.
        setContentView(R.layout.activity_add_goods);
        bindViews();
        setListeners();
        populateForm();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new HUD on every call and replaces the field, so the request callbacks dismiss the
     * most recent one. The caller still has to call show().
     */
    private KProgressHUD showProgress(String msg) {
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setDetailsLabel(msg).setCancellable(false).setAnimationSpeed(1).setDimAmount(0.5f);
        return progressHud;
    }

    private void bindViews() {
        monthSpinner = (Spinner) findViewById(R.id.monthSpinner);
        titleField = (EditText) findViewById(R.id.editTitle);
        descriptionField = (EditText) findViewById(R.id.editDescription);
        quantityField = (EditText) findViewById(R.id.editQuantity);
        mrpField = (EditText) findViewById(R.id.editMrp);
        discountField = (EditText) findViewById(R.id.editDiscountValue);
        yearSpinner = (Spinner) findViewById(R.id.yearSpinner);
        submitButton = (Button) findViewById(R.id.btnSubmitPost);

        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
    }

    private void populateForm() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::closeScreen);

        comingFrom = getIntent().getStringExtra("comingfrom");

        // A case-insensitive "updatescreen" selects edit mode, and any other value gives the blank
        // add form.
        if (comingFrom.equalsIgnoreCase("updatescreen")) {

            goods = new Gson().fromJson(getIntent().getStringExtra("myjson"), Product.class);

            getSupportActionBar().setTitle("Update Goods");
            // A null or empty title becomes an empty field instead of the text "null".
            titleField.setText((goods.getTitle() != null && goods.getTitle().length() > 0 ? goods.getTitle() :
                    ""));
            descriptionField.setText((goods.getDescription() != null && goods.getDescription().length() > 0 ? goods.getDescription() :
                    ""));
            // Null numeric values leave their fields empty. Values that are present are turned
            // into text by concatenation.
            quantityField.setText((goods.getQuantity() != null ? "" + goods.getQuantity() : ""));
            mrpField.setText((goods.getMrp() != null ? "" + goods.getMrp() : ""));
            discountField.setText((goods.getDiscountPercent() != null ? "" + goods.getDiscountPercent() : ""));

            // Concatenation turns a null expiry into the text "null", which matches no list entry,
            // so that spinner stays at index 0.
            String tempMonth = "" + goods.getExpiryMonth(), tempYear = "" + goods.getExpiryYear();


            // Scans the whole list and keeps the last case-insensitive match. If the stored month
            // text equals the entry at position 4, monthIndex becomes 4.
            for (int i = 0; i < HashUtils.monthList.size(); i++) {
                if (HashUtils.monthList.get(i).equalsIgnoreCase(tempMonth)) {
                    monthIndex = i;
                }
            }
            for (int i = 0; i < HashUtils.yearList.size(); i++) {
                if (HashUtils.yearList.get(i).equalsIgnoreCase(tempYear)) {
                    yearIndex = i;
                }
            }
        } else {
            getSupportActionBar().setTitle("Add Goods");
            titleField.setText("");
            descriptionField.setText("");
            quantityField.setText("");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The adapters use the same HashUtils lists that the index search scanned, so the
        // positions found above point at the matching entries.
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(AddGoodsActivity.this,
                android.R.layout.simple_spinner_item, HashUtils.monthList);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(AddGoodsActivity.this,
                android.R.layout.simple_spinner_item, HashUtils.yearList);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);

        // Runs after the adapters are attached. The spinners report these positions through
        // onItemSelected, which fills expMonth and expYear before any submit.
        monthSpinner.setSelection(monthIndex);
        yearSpinner.setSelection(yearIndex);
    }

    private void setListeners() {
        // The submit button and the top layout both go to onClick, which tells them apart by view
        // id.
        submitButton.setOnClickListener(this::onClick);
        // Both spinners share one listener, and onItemSelected tells them apart by their ids.
        monthSpinner.setOnItemSelectedListener(this);
        yearSpinner.setOnItemSelectedListener(this);

        topLayout.setOnClickListener(this::onClick);
    }

    private void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void submitGoods() throws NoSuchAlgorithmException {

        // The hash is computed from the secret_key string resource joined to the stored "reg_id",
        // with "" used when no id is saved. If MD5 is unavailable, hashKey stays null and the text
        // "null" is sent.
        String rawKey = getResources().getString(R.string.secret_key) + MyApplication.getPreferences().getString("reg_id", "");
        String hashKey = null;
        try {
            hashKey = HashUtils.md5(rawKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The checks run in order and only the first failure is shown. The description is the only
        // optional text field.
        if (titleField.getText().toString().trim().equals("")) {
            showToast("Please enter goods title");
        } else if (titleField.getText().toString().trim().length() > 25) {
            showToast("Title text is too long, text limit is up 25 characters");
        } else if (quantityField.getText().toString().trim().equals("")) {
            showToast("Please enter quantity");
        } else if (mrpField.getText().toString().trim().equals("")) {
            showToast("Please enter mrp value");
        } else if (discountField.getText().toString().trim().equals("")) {
            showToast("Please enter discount percentage");
        } else {

            String requestPath = "";

            // The update URL puts customerId and goodsId into the path's query. The add URL ends
            // in "?" so that the customerId appended next starts the query. Either way, every
            // later parameter can begin with "&".
            if (comingFrom.equalsIgnoreCase("updatescreen")) {

                requestPath = "https://api.pharmaboard.example/api/NonMovingGoods/UpdateNonMovingGoodsDetail?customerId=" +
                        MyApplication.getPreferences().getString("reg_id", "") + "&goodsId=" + goods.getProductId();

            } else {

                requestPath = "https://api.pharmaboard.example/api/NonMovingGoods/AddNonMovingGoodsDetail?";
                requestPath += "customerId=" + MyApplication.getPreferences().getString("reg_id", "");
            }

            // Only the title and description go through Uri.encode. The numbers, the expiry values
            // and the quantity are appended as typed.
            requestPath += "&title=" + Uri.encode(titleField.getText().toString().trim());
            requestPath += "&expMonth=" + expMonth;
            requestPath += "&expYear=" + expYear;
            requestPath += "&discountPercent=" + discountField.getText().toString().trim();
            requestPath += "&mrp=" + mrpField.getText().toString().trim();
            requestPath += "&description=" + (descriptionField.getText().toString().trim().length() > 0 ?
                    Uri.encode(descriptionField.getText().toString().trim()) : "");
            requestPath += "&AllowNonMovingGood=" + HashUtils.allowNonMovingGood;
            requestPath += "&hashKey=" + hashKey;
            requestPath += "&QTY=" + quantityField.getText().toString().trim();

            // Replaces any spaces left in the fields that were not encoded, for example in expiry
            // values or numbers, so the URL holds no raw spaces.
            String encodedPath = requestPath.replaceAll(" ", "%20");


            // Shown before the request is queued. Both callbacks dismiss it before acting on the
            // result.
            showProgress("Posting goods details...").show();
            JsonRequest request = new GsonRequest<>(encodedPath, StringResponse.class, new Response.Listener<StringResponse>() {
                StringResponse result;

                @Override
                public void onResponse(StringResponse response) {
                    if (progressHud != null) {
                        if (progressHud.isShowing()) {
                            progressHud.dismiss();
                        }
                    }
                    Log.d("Aman Testing log", "onResponse: " + response);
                    if (response != null) {
                        this.result = response;
                        // Status "0" means success: the server message is shown and the form
                        // closes. Any other code shows the message and keeps the input for another
                        // try.
                        if (this.result.getStatusCode().equals("0")) {
                            showToast(this.result.getMessage());
                            finish();
                        } else {
                            showToast(this.result.getMessage());
                        }
                    } else {
                        // A null parsed response gets a generic message, and the form stays open.
                        showToast("Something wrong please try again.");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressHud != null) {
                        if (progressHud.isShowing()) {
                            progressHud.dismiss();
                        }
                    }
                    Log.d("TAG", "onErrorResponse: " + error.getMessage());
                    showToast("Something wrong please try again.");
                }
            });

            // 50000 ms timeout, one retry and a backoff multiplier of 1.0. Volley adds timeout
            // times multiplier on each retry, so the retry waits 100000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    1,
                    1.0f));

            // The request runs asynchronously, and submitGoods returns before any callback runs.
            VolleySingleton.getInstance(this).getRequestQueue().add(request);
        }
    }

    @Override
    public void onBackPressed() {
        // finish() is called before the default back handling, which closes the activity as well.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmitPost:
                try {
                    // Submission is skipped with a message when MyApplication reports no network.
                    // Otherwise submitGoods validates and sends.
                    if (MyApplication.isNetworkAvailable(this)) {
                        submitGoods();
                    } else {
                        showToast("Your internet seems to be disabled, please try again later.");
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.topLayout:
                // Tapping the background layout hides the soft keyboard.
                hideKeyboard();
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);


        // Returning false keeps the inflated menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // The search item is consumed with no action, and other items go to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Tells the spinners apart by id and stores the selected item's text. Selections from any
        // other view are ignored.
        if (parent.getId() == R.id.monthSpinner) {
            expMonth = (String) parent.getItemAtPosition(position);
        } else {
            if (parent.getId() == R.id.yearSpinner) {
                expYear = (String) parent.getItemAtPosition(position);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }
}
