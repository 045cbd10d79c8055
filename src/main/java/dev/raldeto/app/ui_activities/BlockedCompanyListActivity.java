/*
 * Lists the supplier companies of the stored customer and lets each be switched active or inactive
 * on the server. onCreate builds the hashed company-list URL and loads it with loadCompanies.
 * loadCompanies refills the list that BlockListAdapter shares with this activity. The adapter
 * calls back through BlockListListener. A toggle sends the status change with updateCompanyStatus,
 * and a tap opens DivisionListActivity for that company. Every request shows a progress HUD that
 * both Volley callbacks dismiss.
 */
package dev.raldeto.app.ui_activities;

import android.content.Intent;
import android.net.Uri;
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

import com.android.volley.toolbox.JsonRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;

import dev.raldeto.app.R;
import dev.raldeto.app.adapter.BlockListAdapter;
import dev.raldeto.app.model.BaseResponse;
import dev.raldeto.app.model.CompanyInfo;
import dev.raldeto.app.model.CompanyListResponse;
import dev.raldeto.app.network.GsonRequest;
import dev.raldeto.app.utility.DividerItemDecoration;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class BlockedCompanyListActivity extends AppCompatActivity implements BlockListAdapter.BlockListListener {


    /**
     * Log or request TAG
     */
    private static final String logTag = MainActivity.class.getSimpleName();
    /**
     * Filled in onCreate. updateCompanyStatus uses its own local rawKey and hashKey instead of
     * these fields.
     */
    String rawKey = null, hashKey = null, companyUrl = null;


    /**
     * Progress dialog shown while a request is running.
     */
    private KProgressHUD progressHud;

    private RecyclerView recyclerView;

    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place and
     * never reassigned.
     */
    private List<CompanyInfo> companyList;
    private BlockListAdapter companyAdapter;

    /**
     * Creates a fresh non-cancellable HUD on each call and stores it, so the callbacks dismiss the
     * latest one. The caller must call show().
     */
    private KProgressHUD showProgress(String msg) {
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setDetailsLabel(msg).setCancellable(false).setAnimationSpeed(1).setDimAmount(0.5f);
        return progressHud;
    }

    private void closeScreen(View v) {
        finish();
    }

    /**
     * Recomputes the MD5 hash key from the secret_key resource and the "reg_id" preference. It
     * then sends the new status for one company and reports the server's message.
     */
    private void updateCompanyStatus(boolean status, String company) throws NoSuchAlgorithmException {

        String rawKey = getResources().getString(R.string.secret_key) + MyApplication.getPreferences().getString("reg_id", "");
        String hashKey = null;
        try {
            hashKey = HashUtils.md5(rawKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String requestPath = "https://api.pharmaboard.example/api/Company/ActiveInactiveSupplierCompany?customerId=" +
                MyApplication.getPreferences().getString("reg_id", "");

        // The boolean goes into the URL as the text "true" or "false".
        requestPath += (status ? "&status=true" : "&status=false");
        // The company name is appended as passed, because onItemToggle has already encoded it.
        requestPath += "&company=" + company;
        requestPath += "&hashKey=" + hashKey;

        showProgress("updating company status..").show();
        JsonRequest request = new GsonRequest<>(requestPath, BaseResponse.class, new Response.Listener<BaseResponse>() {
            BaseResponse result;

            @Override
            public void onResponse(BaseResponse response) {
                if (progressHud != null) {
                    if (progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                }


                if (response != null) {

                    this.result = response;

                    // Both outcomes only show the server message when it is longer than one
                    // character. The list is not reloaded, so the toggle's displayed state is left
                    // as the adapter set it.
                    if (this.result.getStatusCode().equals("0")) {
                        if (result.getMessage() != null && result.getMessage().length() > 1) {
                            showToast(result.getMessage());
                        }
                    } else {
                        if (result.getMessage() != null && result.getMessage().length() > 1) {
                            showToast(result.getMessage());
                        }
                    }
                } else {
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

        // 50 s timeout with one retry. With multiplier 1.0 Volley doubles the timeout to 100 s for
        // the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));

        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * Fetches the company list from the given URL and replaces the shared list's contents with the
     * result.
     */
    private void loadCompanies(String requestPath) {

        showProgress("Getting division list..").show();
        JsonRequest request = new GsonRequest<>(requestPath, CompanyListResponse.class, new Response.Listener<CompanyListResponse>() {
            CompanyListResponse result;

            @Override
            public void onResponse(CompanyListResponse response) {
                if (progressHud != null) {
                    if (progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                }

                Log.d("Aman Testing log", "onResponse: " + response);

                if (response != null) {

                    this.result = response;

                    // Only status "0" with a non-empty data list fills the list. An empty result
                    // or a failure status clears it and shows any message longer than one
                    // character.
                    if (this.result.getStatusCode().equals("0")) {
                        if (this.result.getData() != null && this.result.getData().size() > 0) {
                            companyList.clear();
                            companyList.addAll(this.result.getData());
                        } else {
                            if (result.getMessage() != null && result.getMessage().length() > 1) {
                                showToast(result.getMessage());
                            }
                            companyList.clear();
                        }
                    } else {
                        if (result.getMessage() != null && result.getMessage().length() > 1) {
                            showToast(result.getMessage());
                        }
                        companyList.clear();
                    }

                    // Runs for every non-null response, so cleared lists are redrawn as well.
                    companyAdapter.notifyDataSetChanged();
                } else {
                    // A null response leaves the current list and display unchanged.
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

        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));

        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(String companyName, int position) {
        // Opens the division screen for the tapped company, passing its name in the "companyname"
        // extra.
        Intent intent = new Intent(BlockedCompanyListActivity.this, DivisionListActivity.class);
        intent.putExtra("companyname", companyName);
        startActivity(intent);
    }

    @Override
    public void onItemToggle(String company, boolean value) {
        try {
            // Encodes the name here because updateCompanyStatus appends it to the URL unchanged.
            String encodedCompany = Uri.encode(company);
            if (MyApplication.isNetworkAvailable(this)) {
                updateCompanyStatus(value, encodedCompany);
            } else {
                showToast("Your internet seems to be disabled, please try again later.");
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_medicine_list layout and its toolbar and recycler_view ids.
        setContentView(R.layout.activity_medicine_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::closeScreen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Company List");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The list must exist before the adapter is built, because the adapter keeps a reference
        // to it.
        companyList = new ArrayList<>();
        companyAdapter = new BlockListAdapter(this, companyList, this);


        // The hash must be ready before companyUrl is built. If MD5 fails, hashKey stays null and
        // the text "null" is sent.
        rawKey = getResources().getString(R.string.secret_key) + MyApplication.getPreferences().getString("reg_id", "");
        try {
            hashKey = HashUtils.md5(rawKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 36));
        recyclerView.setAdapter(companyAdapter);

        // The customer id comes from the stored "reg_id", with "" used when none is saved.
        companyUrl = "https://api.pharmaboard.example/api/Company/GetCompanyByCustomerId?";
        companyUrl += "customerId=" + MyApplication.getPreferences().getString("reg_id", "");
        companyUrl += "&hashKey=" + hashKey;

        // The list is loaded only when a network is available. Otherwise the screen stays empty
        // with a message.
        if (MyApplication.isNetworkAvailable(this)) {
            loadCompanies(companyUrl);
        } else {
            showToast("Your internet seems to be disabled, please try again later.");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_goodslist, menu);


        // Returning false keeps the inflated menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {

            default:
                // No items are handled here, so every selection falls through to the default
                // handling.
                return super.onOptionsItemSelected(item);

        }
    }

}
