/*
 * Runs the app's home screen. onCreate builds the shared Room database if no earlier run did, and
 * derives hashKey from a secret resource and the saved registration id. It then creates one label
 * view per module and restores the saved label through select. select stores the choice, and
 * either fetches a list over Volley into the RecyclerView or starts another activity. load wraps
 * each GsonRequest in a blocking spinner, and show turns a response envelope into rows. Tapping a
 * company or job row opens its detail screen, and the search box filters companies through
 * SupplierAdapter's filter.
 */
package dev.raldeto.app.ui_activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import dev.raldeto.app.R;
import dev.raldeto.app.adapter.JobSummaryAdapter;
import dev.raldeto.app.adapter.SelectableLabelAdapter;
import dev.raldeto.app.adapter.SupplierAdapter;
import dev.raldeto.app.model.Job;
import dev.raldeto.app.model.JobListResponse;
import dev.raldeto.app.model.ProductSummary;
import dev.raldeto.app.model.ProductSummaryListResponse;
import dev.raldeto.app.network.GsonRequest;
import dev.raldeto.app.utility.AppDatabase;
import dev.raldeto.app.utility.DividerItemDecoration;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Main screen: the module labels, and below them the company or job list when that label is
 * chosen. The chosen label is kept in "pager_position". Builds the app's Room database once.
 */
public class MainActivity extends AppCompatActivity implements SupplierAdapter.SupplierListener, JobSummaryAdapter.OnSummaryClickListener {

    /**
     * Public and static, so it outlives this activity; only the first onCreate that finds it null
     * builds it.
     */
    public static AppDatabase database;
    /**
     * These are label positions whose lists appear on this screen. They index the same order as
     * modules and the label strings.
     */
    private static final int COMPANIES = 2;
    private static final int JOBS = 4;
    // Screens opened by the labels; Companies and Jobs are shown here instead.
    private static final Class<?>[] modules = {MedicineListActivity.class, SupplierListActivity.class, null,
            NonMovingGoodsListActivity.class, null, PostJobActivity.class, NotificationListActivity.class, ProfileActivity.class};
    /**
     * onCreate fills this in, and params appends it to every query.
     */
    String hashKey = null;
    private SelectableLabelAdapter labelAdapter;
    private SupplierAdapter companyAdapter;
    /**
     * The adapters hold these lists by reference, and show clears and refills them in place so the
     * adapters see each change.
     */
    private List<ProductSummary> companies = new ArrayList<>();
    private List<Job> jobs = new ArrayList<>();
    private RecyclerView recyclerView;
    private KProgressHUD progressHud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // allowMainThreadQueries lets database calls run on the UI thread. The fixed file name
        // means every launch opens the same stored data.
        if (database == null)
            database = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "pharmafinder.db").allowMainThreadQueries().build();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(HashUtils.firmName);
        try {
            // This is the MD5 of the secret-key resource joined with the saved reg_id, and an
            // unset reg_id contributes nothing. If md5 throws, hashKey keeps its null.
            hashKey = HashUtils.md5(getString(R.string.secret_key) + MyApplication.getPreferences().getString("reg_id", ""));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 36));
        // It is built here as well as in select, so companyAdapter is never null when the search
        // box filters before Companies is chosen.
        companyAdapter = new SupplierAdapter(this, companies, this);

        // The label views are made once, in order, so position i is the i-th view the adapter tracks.
        LinearLayout labelsView = (LinearLayout) findViewById(R.id.labels);
        labelAdapter = new SelectableLabelAdapter(new ArrayList<>(Arrays.asList("Medicines", "Suppliers", "Companies",
                "Non Moving Goods", "Jobs", "Post Job", "Notifications", "Profile")));
        for (int i = 0; i < labelAdapter.getCount(); i++) {
            final int position = i;
            View label = labelAdapter.getView(i, null, labelsView);
            // A tap passes open=true, so choosing a screen label starts that screen. The restore
            // below passes false and only marks the label.
            label.setOnClickListener(view -> select(position, true));
            labelsView.addView(label);
        }
        // This restores the last chosen label. With nothing saved, position 0 is marked without
        // opening anything; a saved Companies or Jobs fetches its list again.
        select(MyApplication.getPreferences().getInt("pager_position", 0), false);
    }

    /**
     * Marks the label chosen and keeps it; Companies and Jobs load their list here, the other
     * labels open their screen when open is set.
     */
    private void select(int position, boolean open) {
        labelAdapter.setItemSelected(position, true);
        // apply writes to disk in the background, but the in-memory value is visible at once to
        // the next getInt.
        MyApplication.getPreferences().edit().putInt("pager_position", position).apply();
        if (position == COMPANIES) {
            // Each choice gets a new adapter, and companyAdapter is reassigned so the search box
            // filters the adapter that is actually on screen.
            recyclerView.setAdapter(companyAdapter = new SupplierAdapter(this, companies, this));
            // For example, with reg_id "7" the query reads
            // customerId=7&records=0&companyName=&hashKey=<hash>&city=<city>.
            load("https://api.pharmafinder.example/api/Company/GetCompanyByName?" + params("&records=0&companyName="),
                    ProductSummaryListResponse.class, response -> show(companies, response.getStatusCode(), response.getMessage(), response.getData()));
        } else if (position == JOBS) {
            recyclerView.setAdapter(new JobSummaryAdapter(this, jobs, this));
            // No extra parameters are sent, so the query carries only customerId, hashKey and
            // city.
            load("https://api.pharmafinder.example/api/Job/GetAllJob?" + params(""),
                    JobListResponse.class, response -> show(jobs, response.getStatusCode(), response.getMessage(), response.getData()));
        } else if (open) {
            startActivity(new Intent(this, modules[position]));
        }
    }

    /**
     * The customer, the given parameters, the hashKey and the saved city (index 0 if none saved).
     */
    private String params(String extra) {
        // extra sits between customerId and hashKey, so a non-empty extra must begin with "&". The
        // city name is looked up in HashUtils.cityList at the saved index.
        return "customerId=" + MyApplication.getPreferences().getString("reg_id", "") + extra + "&hashKey=" + hashKey
                + "&city=" + HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue", 0));
    }

    private <T> void load(String url, Class<T> responseClass, Response.Listener<T> listener) {
        // With no network, no spinner appears and the listener never runs, so the rows keep
        // whatever they showed before.
        if (!MyApplication.isNetworkAvailable(this)) {
            showToast("Your internet seems to be disabled, please try again later.");
            return;
        }
        // The spinner is not cancellable, so the screen stays blocked until the success or error
        // callback dismisses it.
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait").setCancellable(false).show();
        // Volley delivers both callbacks on the main thread, so they may touch views and the row
        // lists directly.
        GsonRequest<T> request = new GsonRequest<>(url, responseClass, response -> {
            progressHud.dismiss();
            // A null parsed body is handled like an error, so the listener only ever receives a
            // non-null envelope.
            if (response == null)
                showToast("Something wrong please try again.");
            else
                listener.onResponse(response);
        }, volleyError -> {
            progressHud.dismiss();
            Log.d("TAG", "onErrorResponse: " + volleyError.getMessage());
            showToast("Something wrong please try again.");
        });
        // Volley's DefaultRetryPolicy here means a 50,000 ms timeout, one retry and a backoff
        // multiplier of 1, so the retry waits as long as the first try.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
        // The request goes through the app-wide queue, so VolleySingleton's URL rewriting applies
        // to these addresses too.
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * Replaces the rows; a failing status or empty data clears them and shows a message longer
     * than one character.
     */
    private <T> void show(List<T> rows, String status, String message, List<T> data) {
        // The rows are cleared first, so a failing or empty response leaves an empty list rather
        // than stale rows.
        rows.clear();
        // Success is the exact string "0". For example, status "1" carrying data still falls
        // through to the message branch and shows no rows.
        if ("0".equals(status) && data != null && data.size() > 0)
            rows.addAll(data);
        else if (message != null && message.length() > 1)
            showToast(message);
        // The adapter on screen wraps one of these lists, so notifying it redraws the refilled
        // rows.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onSupplierClick(ProductSummary productSummary) {
        Intent intent = new Intent(this, SupplierSubListActivity.class);
        // The id travels as text; for example, product id 42 becomes "42". "from" marks the
        // company list as where the click came from.
        intent.putExtra("id", String.valueOf(productSummary.getProductId()));
        intent.putExtra("name", productSummary.getCompanyName());
        intent.putExtra("from", "company");
        startActivity(intent);
    }

    @Override
    public void onSummaryClick(Job summary) {
        Intent intent = new Intent(this, JobDetailActivity.class);
        // The Job is serialized to JSON under "myjson", so the detail screen must parse it back
        // with Gson.
        intent.putExtra("myjson", new Gson().toJson(summary));
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // MenuItemCompat.getActionView returns the SearchView that menu_main declares as the
        // search item's action view.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The filter runs on a worker thread and publishes later. Returning false leaves
                // the SearchView's default submit handling in place.
                companyAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every keystroke re-filters, and an empty string brings back all companies.
                companyAdapter.getFilter().filter(s);
                return false;
            }
        });
        return true;
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
