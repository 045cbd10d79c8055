/*
 * Loads one supplier's medicines grouped by company and shows them as expandable sections, with a
 * cart badge and a button that opens the cart for the supplier's firm. onCreate calls
 * readIntentData, which reads supplier_id and firm_name, computes the MD5 hash key and starts the
 * fetch, all before the adapter is created. The request is asynchronous, so the adapter exists by
 * the time onResponse appends sections and notifies it. On every resume the cart count is read
 * from MainActivity.database and written to the static cartCountView, which onDestroy sets back to
 * null.
 */
package dev.raldeto.app.ui_activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;

import dev.raldeto.app.R;
import dev.raldeto.app.adapter.CartExpandableAdapter;
import dev.raldeto.app.model.CompanyMedicineResponse;
import dev.raldeto.app.model.MedicineSection;
import dev.raldeto.app.network.GsonRequest;
import dev.raldeto.app.utility.DividerItemDecoration;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class ExpandableListActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView backButton = null;
    private List<MedicineSection> supplierItems;
    private CartExpandableAdapter adapter;
    private KProgressHUD progressHud;
    private String supplierId = null;
    private String firmName = "";
    private RelativeLayout cartLayout;
    /**
     * Public and static, so it can be reached without an instance of this activity. It points at
     * the current instance's badge view and is null after onDestroy.
     */
    public static TextView cartCountView;

    String hashKey = null;
    String hashSource = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_list);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        //get all ui element reference
        backButton = (TextView) findViewById(R.id.txtBack);
        cartCountView = (TextView) findViewById(R.id.txtCartItemCount);
        cartLayout = (RelativeLayout) findViewById(R.id.layout_cartList);
        cartLayout.setOnClickListener(ExpandableListActivity.this);

        supplierItems = new ArrayList<>();
        // Must run before the adapter is built below, because the adapter is given firmName. It
        // also starts the network request.
        readIntentData();
        bindBackClick();


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 36));
        // The adapter shares supplierItems, which is still empty here and is filled later by
        // onResponse.
        adapter = new CartExpandableAdapter(this, supplierItems, firmName);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Passes the bundle on so the adapter can restore what it wrote in onSaveInstanceState.
        // The framework calls this after onCreate, so adapter is already set.
        adapter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        adapter.onSaveInstanceState(outState);
    }

    private void readIntentData() {
        supplierId = getIntent().getStringExtra("supplier_id");
        // getStringExtra gives null when the extra is absent, which replaces the empty-string
        // default.
        firmName = getIntent().getStringExtra("firm_name");

        hashSource = getResources().getString(R.string.secret_key) + MyApplication.getPreferences().getString("reg_id", "");
        try {
            hashKey = HashUtils.md5(hashSource);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        Log.e("ExpandableListActivity", "initData: " + firmName);
        // When offline, the list stays empty, and nothing retries the fetch on resume.
        if (MyApplication.isNetworkAvailable(ExpandableListActivity.this)) {

            fetchSupplierMedicines();
        } else
            MyApplication.showToast(ExpandableListActivity.this, "Please check your internet connection and try again later.");

    }

    private void bindBackClick() {
        backButton.setOnClickListener(ExpandableListActivity.this);
    }

    @SuppressLint("MissingPermission")
    private void fetchSupplierMedicines() {


        // Query order is customerId, supplierId, hashKey. All values are appended raw, then spaces
        // are escaped below.
        String url = "https://api.supply-portal.example/api/Supplier/GetSupplierHasMedicine?";
        url += "customerId="
                + MyApplication.getPreferences().getString("reg_id", "");
        url += "&supplierId=" + supplierId;
        url += "&hashKey=" + hashKey;

        // Only spaces are escaped, each becoming %20 (for example supplier id "A B" becomes
        // "A%20B"). Other characters are sent unchanged.
        url = url.replaceAll(" ", "%20");

        showProgressHud().show();

        // The reply is parsed into CompanyMedicineResponse. Both callbacks dismiss the HUD first.
        GsonRequest<CompanyMedicineResponse> request = new GsonRequest<>(
                url,
                CompanyMedicineResponse.class,
                new Response.Listener<CompanyMedicineResponse>() {
                    @Override
                    public void onResponse(CompanyMedicineResponse response) {
                        Log.e("ExpandableListActivity", "onResponse: " + response);
                        if (progressHud != null && progressHud.isShowing()) {
                            progressHud.dismiss();
                        }
                            if (response == null) {
                                MyApplication.showToast(ExpandableListActivity.this, "Something wrong please try again.");
                            } else if (response.getStatusCode().equalsIgnoreCase("0")) {
                                for (int i = 0; i < response.getCompanies().size(); i++) {
                                    Log.e("ExpandableListActivity", "onResponse: " + response.getCompanies().size());
                                    supplierItems.add(new MedicineSection(response.getCompanies().get(i).getCompanyName(),
                                            response.getCompanies().get(i).getMedicineList()));
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // Status "1" toasts a message longer than one character. Any other
                                // non-zero status is ignored without a message.
                                if (response.getStatusCode().equalsIgnoreCase("1")) {
                                    if (response.getMessage() != null && response.getMessage().length() > 1)
                                        MyApplication.showToast(ExpandableListActivity.this, response.getMessage());
                                }
                            }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("ExpandableListActivity", "onErrorResponse: " + error.getMessage());
                        if (progressHud != null && progressHud.isShowing()) {
                            progressHud.dismiss();
                        }
                        MyApplication.showToast(ExpandableListActivity.this, "Something wrong please try again.");
                    }
                });

        // Volley's DefaultRetryPolicy: 50 s first timeout and one retry. Multiplier 1.0 adds 50 s,
        // so the retry allows up to 100 s.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        VolleySingleton.getInstance(ExpandableListActivity.this).getRequestQueue().add(request);

    }


    /**
     * Builds and stores a non-cancellable HUD for the callbacks to dismiss. The caller has to call
     * show().
     */
    private KProgressHUD showProgressHud() {
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Request fetching company list...")
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
        return progressHud;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A click on the cart layout opens MyCartActivity with the same firm_name, a click on the
        // back text finishes, and other ids do nothing.
        if (id != R.id.layout_cartList) {
            if (id == R.id.txtBack) {
                finish();
            }
        } else {
            Intent cartIntent = new Intent(ExpandableListActivity.this, MyCartActivity.class);
            cartIntent.putExtra("firm_name", firmName);
            startActivity(cartIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //get cart item count
        try {
            // Counts the cart rows stored under this firmName, so the badge catches up after
            // returning from the cart. Any exception leaves the badge text as it was.
            long ordersCount = MainActivity.database.medicineDao().findByFirmName(firmName).size();
            cartCountView.setText("" + ordersCount);
        } catch (Exception e) {
            e.getMessage();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it no longer holds a view of the destroyed activity.
        cartCountView = null;
    }


}
