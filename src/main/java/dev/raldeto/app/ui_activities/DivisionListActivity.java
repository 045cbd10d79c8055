/*
 * Lists the divisions of one company, named by the companyname intent extra, and lets the user
 * switch each division active or inactive on the server. onCreate sets up the list and adapter,
 * derives an MD5 hash key from a string resource plus the stored reg_id, builds the division query
 * URL and fetches once; it does not refresh on resume. Toggles arrive from JobAdapter through
 * onJobToggle, which calls updateDivisionStatus to send the new state. That call only shows the
 * server's message and does not reload the list. Both requests store their HUD in the shared
 * progressHud field, and a callback dismisses whichever HUD was created most recently.
 */
package dev.raldeto.app.ui_activities;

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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;

import dev.raldeto.app.R;
import dev.raldeto.app.adapter.JobAdapter;
import dev.raldeto.app.model.BaseResponse;
import dev.raldeto.app.model.Division;
import dev.raldeto.app.model.DivisionListResponse;
import dev.raldeto.app.network.GsonRequest;
import dev.raldeto.app.utility.DividerItemDecoration;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class DivisionListActivity extends AppCompatActivity implements JobAdapter.JobListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    private RecyclerView recyclerView;

    /**
     * Same instance passed to JobAdapter. fetchDivisions clears and refills it instead of
     * reassigning it, so the adapter sees the change.
     */
    private List<Division> divisions;
    private JobAdapter adapter;
    private KProgressHUD progressHud;

    String hashSource = null;
    String hashKey = null;
    String requestUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Division List");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        divisions = new ArrayList<>();
        adapter = new JobAdapter(DivisionListActivity.this, divisions, DivisionListActivity.this);

        // Hash input is the resource string followed by reg_id, or by nothing if none is stored.
        // The MD5 result becomes the hashKey query parameter.
        hashSource = getResources().getString(R.string.secret_key) + MyApplication.getPreferences().getString("reg_id", "");
        try {
            hashKey = HashUtils.md5(hashSource);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(DivisionListActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 36));
        recyclerView.setAdapter(adapter);

        // Query order is customerId, company, hashKey. Only the company name goes through
        // Uri.encode, so spaces and symbols in it become percent escapes (for example "A & B"
        // becomes "A%20%26%20B"). The other two values are appended as they are.
        requestUrl = "https://api.supply-portal.example/api/Company/GetDivisionByCompany?";

        requestUrl = requestUrl + "customerId=" +
                MyApplication.getPreferences().getString("reg_id", "");
        requestUrl = requestUrl + "&company=" + Uri.encode(getIntent().getStringExtra("companyname"));
        requestUrl = requestUrl + "&hashKey=" + hashKey;

        // The only place the list is loaded, so it runs once per activity creation.
        if (MyApplication.isNetworkAvailable(DivisionListActivity.this)) {
            fetchDivisions(requestUrl);
        } else {
            showToast("Your internet seems to be disabled, please try again later.");
        }
    }

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * Returning false tells the framework not to display the inflated menu, so
     * onOptionsItemSelected only receives items the framework adds, such as Up.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_goodslist, menu);


        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a HUD, then queues a GsonRequest whose reply is parsed into DivisionListResponse.
     * onResponse dismisses the HUD and, depending on status and data, either replaces the contents
     * of divisions or clears them.
     */
    private void fetchDivisions(String url) {

        showProgressHud("Getting goods list..").show();

        GsonRequest<DivisionListResponse> request = new GsonRequest<DivisionListResponse>(
                url,
                DivisionListResponse.class,
                new Response.Listener<DivisionListResponse>() {
                    DivisionListResponse lastResponse;

                    @Override
                    public void onResponse(DivisionListResponse response) {
                        if (progressHud != null && progressHud.isShowing()) {
                            progressHud.dismiss();
                        }
                        Log.d("Alex Testing log", "onResponse: " + response);
                        if (response!=null){

                            lastResponse = response;
                            // Status "0" with a non-empty data list replaces the rows. Status "0"
                            // with no data, or any other status, clears them and toasts the
                            // message when it is longer than one character. Example: status "0"
                            // with 4 divisions gives 4 rows, while status "2" with "Invalid
                            // company" gives that toast and an empty list.
                            if (lastResponse.getStatusCode().equals("0")) {
                                if (lastResponse.getData() != null && lastResponse.getData().size() > 0) {
                                    divisions.clear();
                                    divisions.addAll(lastResponse.getData());
                                }else {
                                    if (lastResponse.getMessage() != null && lastResponse.getMessage().length() > 1)
                                        showToast(lastResponse.getMessage());
                                    divisions.clear();
                                }
                            } else {
                                if (lastResponse.getMessage() != null && lastResponse.getMessage().length() > 1)
                                    showToast(lastResponse.getMessage());
                                divisions.clear();
                            }

                            // Called for every non-null response, so an emptied list is redrawn
                            // too.
                            adapter.notifyDataSetChanged();
                        }else {
                            // A null parsed body keeps the rows that were already shown.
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

        // Volley's DefaultRetryPolicy: 50 s first timeout and one retry. Multiplier 1.0 adds 50 s,
        // so the retry allows up to 100 s.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        VolleySingleton.getInstance(DivisionListActivity.this).getRequestQueue().add(request);

    }

    private void showToast(String message) {
        Toast.makeText(DivisionListActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the hash key locally from the same inputs as onCreate, so it matches the hashKey
     * field unless reg_id has changed since then.
     */
    private void updateDivisionStatus(boolean activeState, String divisionId) {
        String hashSource = getResources().getString(R.string.secret_key)
                + MyApplication.getPreferences().getString("reg_id", "");
        String hashKey = null;

        try {
            hashKey = HashUtils.md5(hashSource);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Query is customerId, divisionId, status and then hashKey, where status is the literal
        // true or false. Example: activeState false with id "D12" gives
        // ...?customerId=<reg_id>&divisionId=D12&status=false&hashKey=<md5>.
        String divisionStatusURL = "https://api.supply-portal.example/api/Company/ActiveInactiveSupplierDivision?customerId=" +
                MyApplication.getPreferences().getString("reg_id", "");
        divisionStatusURL = divisionStatusURL + "&divisionId=" + divisionId;
        if (activeState) {
            divisionStatusURL = divisionStatusURL + "&status=true";
        } else {
            divisionStatusURL = divisionStatusURL + "&status=false";
        }
        divisionStatusURL = divisionStatusURL + "&hashKey=" + hashKey;

        // The new HUD replaces the reference in progressHud. If a division fetch is still in
        // flight, its callback will look at this HUD rather than its own.
        showProgressHud("updating company status..").show();

        GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(
                divisionStatusURL,
                BaseResponse.class,
                new Response.Listener<BaseResponse>() {
                    BaseResponse lastResponse;

                    @Override
                    public void onResponse(BaseResponse response) {
                        if (progressHud != null && progressHud.isShowing()) {
                            progressHud.dismiss();
                        }

                        if (response!=null){

                            lastResponse = response;
                            // Both branches do the same thing: a message longer than one character
                            // is toasted, and the divisions list is neither changed nor reloaded.
                            if (lastResponse.getStatusCode().equals("0")) {
                                if (lastResponse.getMessage() != null && lastResponse.getMessage().length() > 1)
                                    showToast(lastResponse.getMessage());
                            } else {
                                if (lastResponse.getMessage() != null && lastResponse.getMessage().length() > 1)
                                    showToast(lastResponse.getMessage());
                            }


                        }else {
                            // A null parsed body gives only the generic toast.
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

        // Same retry settings as the list fetch: 50 s, then one retry at up to 100 s.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        VolleySingleton.getInstance(DivisionListActivity.this).getRequestQueue().add(request);
    }

    /**
     * Builds a non-cancellable, screen-dimming HUD with the given detail text and stores it for
     * the callbacks to dismiss. The caller still has to call show().
     */
    private KProgressHUD showProgressHud(String message) {
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel(message)
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
        return progressHud;
    }

    @Override
    public void onJobClick(String divisionName) {

    }

    /**
     * Every space is removed from the id before it goes into the URL, so " D 12" is sent as "D12".
     * The network check comes first, so an offline toggle sends nothing and only shows a toast.
     */
    @Override
    public void onJobToggle(String divisionId, boolean activeState) {
        String id = divisionId.replaceAll(" ", "");
        if (MyApplication.isNetworkAvailable(DivisionListActivity.this)) {
            updateDivisionStatus(activeState, id);
        } else {
            showToast("Your internet seems to be disabled, please try again later.");
        }


    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
