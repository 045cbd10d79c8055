/*
 * Shows the suppliers linked to one company or one medicine, chosen through the intent extras
 * "id", "name" and "from". onCreate builds a single request URL, choosing the company endpoint
 * when "from" is "company" and the medicine endpoint otherwise. fetchSuppliers shows a blocking
 * progress dialog, replaces the list with the reply, and dismisses the dialog in either callback.
 * There is no paging or search; tapping a row opens the detail screen with the supplier serialized
 * as JSON.
 */
package dev.raldeto.app.ui_activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import dev.raldeto.app.R;
import dev.raldeto.app.adapter.SupplierAdapter2;
import dev.raldeto.app.model.FirmDetail;
import dev.raldeto.app.model.RecordListResponse;
import dev.raldeto.app.network.GsonRequest;
import dev.raldeto.app.utility.DividerItemDecoration;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SupplierSubListActivity extends AppCompatActivity implements SupplierAdapter2.OnSupplierClickListener {
    private static final String logTag = MainActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private  List<FirmDetail> supplierList;
    private  SupplierAdapter2 adapter;

    /**
     * Holds the most recent dialog from showProgress, so the callbacks can dismiss the one that is
     * currently showing.
     */
    private KProgressHUD progressHud;

    String seedKey= null;
    String hashKey= null;
    String requestUrl= null;
    String searchText = "";
    /**
     * Set but not read anywhere in this class.
     */
    int recordCount = 20;
String sourceId = null;
String sourceName = null;
/**
 * Compared case-insensitively with "company" to pick the endpoint; any other value selects the
 * medicine endpoint.
 */
String sourceType = null;

    private void applyLightStatusBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * Shows the progress dialog before queuing the request; the reply clears the list in every
     * branch, and only a status of "0" with data refills it.
     */
    private void fetchSuppliers(String requestUrl) {
        showProgress().show();
        JsonRequest request = new GsonRequest<RecordListResponse>(requestUrl, RecordListResponse.class,
                new Response.Listener<RecordListResponse>() {
                    RecordListResponse response;

                    @Override
                    public void onResponse(RecordListResponse response) {
                        if( progressHud != null && progressHud.isShowing()){
                            progressHud.dismiss();
                        }
                        Log.d("Ravi Testing log", "onResponse: "+response);
                        if(response != null) {
                            this.response = response;
                            if(this.response.getStatusCode().equals("0")) {
                                if (this.response.getData() != null && this.response.getData().size() > 0) {
                                    // Clearing before adding makes the list exactly the server's
                                    // rows rather than adding to earlier ones.
                                    supplierList.clear();
                                    supplierList.addAll(this.response.getData());
                                } else {
                                    // Messages of one character or less are not shown, so a blank
                                    // or single-character message produces no toast.
                                    if(this.response.getMessage() != null && this.response.getMessage().length()>1)
                                    showToast(this.response.getMessage());
                                    supplierList.clear();
                                }
                            }else {
                                if(this.response.getMessage() != null && this.response.getMessage().length()>1)
                                 showToast(this.response.getMessage());
                                supplierList.clear();
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast("Something wrong please try again.");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if( progressHud != null && progressHud.isShowing()){
                    progressHud.dismiss();
                }
                Log.d("TAG", "onErrorResponse: "+error.getMessage());
                showToast("Something wrong please try again.");
            }
        });

        // 50-second timeout with one retry, whose timeout Volley doubles because the backoff
        // multiplier is 1.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1));
        // Adding request to volley request queue
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }
    private void goBack(View view) {
        finish();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates a new non-cancellable dialog on each call and stores it in progressHud, replacing
     * the previous reference; the caller must call show() on it.
     */
    private KProgressHUD showProgress() {
        progressHud= KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting supplier list...")
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);

        return progressHud;
    }


    /**
     * Passes the supplier to SupplierDetailActivity as a Gson JSON string under "myjson".
     */
    @Override
    public void onSupplierClick(FirmDetail supplier) {
        Intent intent = new Intent(SupplierSubListActivity.this, SupplierDetailActivity.class);
        Gson gson = new Gson();
        String firmDetailString = gson.toJson(supplier);
        intent.putExtra("myjson", firmDetailString);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_list);

        // All three extras are read before the title and URL are built, since both depend on them.
        sourceId = getIntent().getStringExtra("id");
        sourceName = getIntent().getStringExtra("name");
        sourceType = getIntent().getStringExtra("from");

        Toolbar toolbar = findViewById(R.id.toolbar);
        // use the toolbar as the action bar
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::goBack);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar title is the name passed in by the caller.
        getSupportActionBar().setTitle(sourceName);

        recyclerView = findViewById(R.id.recycler_view);

        supplierList = new ArrayList<>();
        adapter = new SupplierAdapter2(this, supplierList,this);

        applyLightStatusBar(recyclerView);

        // The hash is formed the same way as on the other screens: MD5 of the secret_key resource
        // plus the stored reg_id.
        seedKey = getResources().getString(R.string.secret_key)+ MyApplication.getPreferences().getString("reg_id","");

        try {
            hashKey = HashUtils.md5(seedKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 36));
        recyclerView.setAdapter(adapter);

        if(sourceType.equalsIgnoreCase("company")) {
            requestUrl = "https://api.medsupply.example/api/Company/GetSupplierByCompanyId?";
            requestUrl += "customerId=" + MyApplication.getPreferences().getString("reg_id", "");
            // The id is URL-encoded, so characters such as "&" in it cannot split the query
            // string.
            requestUrl += "&companyId=" + Uri.encode(sourceId);
            requestUrl += "&hashKey=" + hashKey;
            // The city is taken from the stored cityindexvalue preference, defaulting to index 0.
            requestUrl += "&city=" + HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue", 0));
        }
        else {
            requestUrl = "https://api.medsupply.example/api/Supplier/GetSupplierByMedicineId?";
            requestUrl += "customerId=" + MyApplication.getPreferences().getString("reg_id", "");
            requestUrl += "&medicineId=" + Uri.encode(sourceId);
            requestUrl += "&hashKey=" + hashKey;
            requestUrl += "&city=" + HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue", 0));
        }

        // The list is loaded only once, when the activity is created; offline, the screen stays
        // empty with just a toast.
        if (MyApplication.isNetworkAvailable(this)) {
            fetchSuppliers(requestUrl);
        } else {
            showToast("Your internet seems to be disabled, please try again later.");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning false means the inflated menu is not displayed, so the search item never
        // appears on this screen.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
