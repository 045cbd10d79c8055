/*
 * Shows the signed-in customer's goods from a remote API in a vertical RecyclerView, and lets the
 * user open one item's details or go to the add screen. onCreate sets up the list and adapter. It
 * also computes an MD5 hash key from a string resource plus the stored reg_id. onResume then
 * builds the request URL from that same reg_id and hash key and calls fetchGoodsList, so the list
 * reloads every time the screen comes back to the foreground. The Volley callbacks refill the
 * shared goodsList in place and notify the adapter, which holds that same list instance.
 */
package dev.raldeto.app.ui_activities;

import android.content.Intent;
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
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import dev.raldeto.app.R;
import dev.raldeto.app.adapter.JobListAdapter;
import dev.raldeto.app.model.Product;
import dev.raldeto.app.model.ProductListResponse;
import dev.raldeto.app.network.GsonRequest;
import dev.raldeto.app.utility.DividerItemDecoration;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class CustomerGoodsListActivity extends AppCompatActivity implements JobListAdapter.OnJobClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    private RecyclerView recyclerView;

    /**
     * Backing list handed to the adapter in onCreate. The callbacks clear and refill this one
     * instance rather than reassigning it, because the adapter keeps this reference.
     */
    private List<Product> goodsList;
    private JobListAdapter adapter;
    private KProgressHUD progressHud;

    String hashSource = null;
    /**
     * Computed once in onCreate and reused by every request that onResume builds.
     */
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
        getSupportActionBar().setTitle("Non Moving Goods");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        goodsList = new ArrayList<>();
        adapter = new JobListAdapter(this, goodsList, this);

        // Hash input is the resource string followed by reg_id, or by nothing when no reg_id is
        // stored. onResume sends the same reg_id as customerId next to the resulting hashKey.
        hashSource = getResources().getString(R.string.secret_key) + MyApplication.getPreferences().getString("reg_id", "");
        try {
            hashKey = HashUtils.md5(hashSource);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 36));
        recyclerView.setAdapter(adapter);
    }

    private void onNavigationClick(View view) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_goodslist, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add/update item is handled here. It opens AddGoodsActivity with comingfrom set
        // to "addscreen", and every other item falls through to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.add__update_goods) {

            Intent addGoodsIntent = new Intent(CustomerGoodsListActivity.this, AddGoodsActivity.class);
            addGoodsIntent.putExtra("comingfrom", "addscreen");
            startActivity(addGoodsIntent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a new non-cancellable progress HUD, then queues a GsonRequest whose reply is parsed
     * into ProductListResponse. Both the success and the error callback dismiss the HUD before
     * doing anything else.
     */
    private void fetchGoodsList(String url) {

        // showProgressHud only builds the HUD and stores it in progressHud, which is the field
        // both callbacks read to dismiss it, so show() has to be called here.
        showProgressHud().show();

        GsonRequest<ProductListResponse> request = new GsonRequest<ProductListResponse>(
                url,
                ProductListResponse.class,
                new Response.Listener<ProductListResponse>() {
                    ProductListResponse lastResponse;

                    @Override
                    public void onResponse(ProductListResponse response) {
                        if (progressHud != null && progressHud.isShowing()) {
                            progressHud.dismiss();
                        }
                        Log.d("Alex Testing log", "onResponse: " + response);
                        if (response!=null){

                            lastResponse = response;
                            // Status "0" with a non-empty data list replaces the list. Status "0"
                            // with no data, and any other status, both clear it and toast the
                            // server message if it is longer than one character. Example: status
                            // "0" with 3 products gives 3 rows, while status "1" with message "No
                            // goods" shows that toast and an empty list.
                            if (lastResponse.getStatusCode().equals("0")) {
                                if (lastResponse.getData() != null && lastResponse.getData().size() > 0) {
                                    goodsList.clear();
                                    goodsList.addAll(lastResponse.getData());
                                }else {
                                    if (lastResponse.getMessage() != null && lastResponse.getMessage().length() > 1)
                                        showToast(lastResponse.getMessage());
                                    goodsList.clear();
                                }
                            } else {
                                if (lastResponse.getMessage() != null && lastResponse.getMessage().length() > 1)
                                    showToast(lastResponse.getMessage());
                                goodsList.clear();
                            }

                            // Runs for every non-null response, so a clear is drawn just like a
                            // reload.
                            adapter.notifyDataSetChanged();
                        }else {
                            // A null parsed body leaves whatever list was already on screen.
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

        // With Volley's DefaultRetryPolicy this is a 50 s first timeout and at most one retry.
        // Multiplier 1.0 adds 50 s to the timeout, so the retry waits up to 100 s.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        // Uses the app-wide queue from VolleySingleton. Volley delivers callbacks on the main
        // thread, which is why they touch the adapter and toasts directly.
        VolleySingleton.getInstance(CustomerGoodsListActivity.this).getRequestQueue().add(request);

    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates a new HUD on every call and replaces the stored reference to any earlier one. The
     * caller must call show().
     */
    private KProgressHUD showProgressHud() {
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Getting goods list...")
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
        return progressHud;
    }

    @Override
    public void onJobClick(Product product) {
        // The whole Product travels as a JSON string under the myjson key rather than as a
        // Parcelable.
        Intent detailIntent = new Intent(CustomerGoodsListActivity.this, CustomerGoodsDetailActivity.class);
        detailIntent.putExtra("myjson", new Gson().toJson(product));
        startActivity(detailIntent);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The URL is rebuilt on each resume, so the fetch runs on first start right after onCreate
        // and again after returning from the add or detail screens.
        requestUrl = "https://api.supply-portal.example/api/NonMovingGoods/GetCustomersGoods?";

        requestUrl = requestUrl + "customerId=" +
                MyApplication.getPreferences().getString("reg_id", "");
        requestUrl = requestUrl + "&hashKey=" + hashKey;

        // When offline, the previous list stays on screen and only a toast is shown.
        if (MyApplication.isNetworkAvailable(CustomerGoodsListActivity.this)) {
            fetchGoodsList(requestUrl);
        } else {
            showToast("Your internet seems to be disabled, please try again later.");
        }
    }
}
