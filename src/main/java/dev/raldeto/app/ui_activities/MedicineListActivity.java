/*
 * Shows a searchable, paged list of medicines fetched with Volley and parsed into
 * GroupListResponse, either from all suppliers or for the one supplier given in the supplier_id
 * extra. onCreate builds the list, the scroll pager and the hashKey that every request carries.
 * onCreateOptionsMenu wires the SearchView, whose listener builds a query URL and calls
 * searchMedicines, which replaces the list. Scrolling to the end calls loadMedicines, which
 * appends the next page. The shared medicines list, adapter and medicineName, plus the canSearch
 * and canLoadPage flags, tie these paths together; each flag allows only one request of its kind
 * in flight at a time.
 */
package dev.raldeto.app.ui_activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.kaopiz.kprogresshud.KProgressHUD;

import dev.raldeto.app.R;
import dev.raldeto.app.adapter.UserListAdapter;
import dev.raldeto.app.model.Medicine;
import dev.raldeto.app.model.GroupListResponse;
import dev.raldeto.app.network.GsonRequest;
import dev.raldeto.app.utility.DividerItemDecoration;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the adapter's item click listener, passed to UserListAdapter in onCreate.
 */
public class MedicineListActivity extends AppCompatActivity implements UserListAdapter.OnUserClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; loadMedicines appends to it and searchMedicines clears
     * and refills it, each followed by notifyDataSetChanged.
     */
    private List<Medicine> medicines;
    private UserListAdapter adapter;
    private SearchView searchView;
    /**
     * Kept so the search callbacks can re-run the newest query; set only in onCreateOptionsMenu,
     * which is also the only place searches start from.
     */
    private SearchView.OnQueryTextListener queryListener;
    String rawKey = null;
    /**
     * MD5 of rawKey, computed once in onCreate and sent as hashKey on every request; stays null if
     * the digest cannot be made.
     */
    String hashKey = null;
    String requestUrl = null;
    /**
     * Newest query text, updated on every change even while a search is in flight, so the search
     * callbacks can tell whether their results are stale.
     */
    String medicineName = "";
    /**
     * Size of the last non-empty page. The pager needs it above 19, so a short page ends paging: a
     * page of 7 sets this to 7 and no further page is requested.
     */
    int pageSize = 20;
    /**
     * False while a search request is in flight; query changes in that window only update
     * medicineName.
     */
    boolean canSearch = true;
    /**
     * False while a page request is in flight, so the many onScrolled calls at the bottom of the
     * list send only one request.
     */
    boolean canLoadPage = true;
    Button requestButton = null;
    private KProgressHUD progressHud;
    /**
     * From the supplier_id extra; when it has more than one character, requests go to the supplier
     * endpoint with a SupplierId parameter.
     */
    String supplierId = null;

    /**
     * On API 23 and up, switches to dark status bar icons on a white bar; on older versions it
     * does nothing.
     */
    private void setLightStatusBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }


    /**
     * Fetches one more page and appends it to medicines. Both the success and error paths set
     * canLoadPage back to true, so the pager can fire again.
     */
    private void loadMedicines(String requestUrl) {
        JsonRequest myReq = new GsonRequest<GroupListResponse>(requestUrl, GroupListResponse.class, new Response.Listener<GroupListResponse>() {
            GroupListResponse cachedResponse;

            @Override
            public void onResponse(GroupListResponse response) {
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                    progressHud.dismiss();
                }
                canLoadPage = true;

                Log.d("Alex Testing log", "onResponse: " + response);
                if (response != null) {
                    cachedResponse = response;
                    // Status code "0" means success; any other code leaves the list untouched and
                    // may show the server's message.
                    if (cachedResponse.getStatusCode().equals("0")) {
                        if (cachedResponse.getData() != null &&
                                cachedResponse.getData().size() > 0) {
                            // Recording the page size here is what ends paging, since a short page
                            // drops pageSize below 20.
                            pageSize = cachedResponse.getData().size();
                            medicines.addAll(cachedResponse.getData());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Server messages of one character or less are not shown.
                        if (cachedResponse.getMessage() != null &&
                                cachedResponse.getMessage().length() > 1) {
                            showToast(cachedResponse.getMessage());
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
                canLoadPage = true;
                Log.d("TAG", "onErrorResponse: " + error.getMessage());
                showToast("Something wrong please try again.");
            }
        });

        // 50000 ms initial timeout, one retry and backoff multiplier 1.0; the matching flag stays
        // false until a callback runs, so a slow server blocks further requests of that kind until
        // then.
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0F));
        // Volley delivers the response on the main thread, so the callbacks can touch the adapter
        // and views directly.
        VolleySingleton.getInstance(this).getRequestQueue().add(myReq);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Runs a search from the start (records=0) and replaces medicines with the result. Afterwards
     * it re-issues the query if the text changed while this request was in flight.
     */
    private void searchMedicines(final String requestUrl) {
        JsonRequest myReq = new GsonRequest<GroupListResponse>(requestUrl,
                GroupListResponse.class, new Response.Listener<GroupListResponse>() {
            GroupListResponse cachedResponse;

            @Override
            public void onResponse(GroupListResponse response) {

                if (progressHud != null) {
                    if (progressHud.isShowing()) {
                        canSearch = true;
                    }
                }
                // Must be reset before the catch-up call at the end, or that call would be
                // ignored.
                canSearch = true;
                Log.d("Alex Testing log", "onResponse: " + response);
                if (response != null) {
                    cachedResponse = response;
                    if (cachedResponse.getStatusCode().equals("0")) {
                        if (cachedResponse.getData() != null &&
                                cachedResponse.getData().size() > 0) {
                            // Results found: the request button is hidden and the list is
                            // replaced.
                            requestButton.setVisibility(View.GONE);
                            pageSize = cachedResponse.getData().size();
                            medicines.clear();
                            medicines.addAll(cachedResponse.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            // No results: the list is cleared and the request button shown, so the
                            // user can ask for the medicine by name.
                            requestButton.setVisibility(View.VISIBLE);
                            if (cachedResponse.getMessage() != null &&
                                    cachedResponse.getMessage().length() > 1) {
                                showToast(cachedResponse.getMessage());
                            }
                            medicines.clear();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (cachedResponse.getMessage() != null &&
                                cachedResponse.getMessage().length() > 1) {
                            showToast(cachedResponse.getMessage());
                        }
                    }
                } else {
                    showToast("Something wrong please try again.");
                }
                // The URL holds the encoded name followed by "&hashKey", so the trailing "&" makes
                // this an exact match. Example: a search for "par" is in flight and the user types
                // "para", which is only stored. When the reply comes, the URL lacks
                // "&medicineName=para&", so the search runs again for "para".
                if (!requestUrl.contains("&medicineName=" + encodeParam(medicineName) + "&")) {
                    queryListener.onQueryTextChange(medicineName);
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
                canSearch = true;
                Log.d("TAG", "onErrorResponse: " + error.getMessage());
                showToast("Something wrong please try again.");
                // Same catch-up as on success, so a failed request does not leave the newest text
                // unsearched.
                if (!requestUrl.contains("&medicineName=" + encodeParam(medicineName) + "&")) {
                    queryListener.onQueryTextChange(medicineName);
                }
            }
        });
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0F));
        VolleySingleton.getInstance(this).getRequestQueue().add(myReq);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // Encodes a user-entered value for use as a URL query parameter
    private static String encodeParam(String value) {
        // A null value comes back as null, which string concatenation writes as "null".
        if (value == null) {
            return null;
        }
        // Spaces and "&" are escaped, so the name cannot break the query. searchMedicines matches
        // the name in this same encoded form.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Closes the soft keyboard using the focused view's window token. It is called on every scroll
     * state change, so scrolling dismisses the search keyboard.
     */
    private void hideKeyboard() {
        // Only hide when a view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens SupplierSubListActivity for the tapped medicine only when no supplier id was given; in
     * a supplier's list, taps do nothing. The id is sent as a string, with "from" set to
     * "medicine".
     */
    @Override
    public void onUserClick(Medicine medicine) {
        if (supplierId == null || supplierId.length() <= 0) {
            Intent intent = new Intent(MedicineListActivity.this, SupplierSubListActivity.class);
            intent.putExtra("id", "" + medicine.getMedicineId());
            intent.putExtra("name", medicine.getMedicineName());
            intent.putExtra("from", "medicine");
            startActivity(intent);
        }
    }

    /**
     * finish() followed by the default back handling; both close this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Order matters: views, list and adapter must exist before the RecyclerView is configured, and
     * hashKey is computed before any request can be built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_medicine);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        requestButton = findViewById(R.id.btn_open_Request_popup);
        medicines = new ArrayList<>();
        adapter = new UserListAdapter(this, medicines, this);

        setLightStatusBar(recyclerView);

        // A missing extra leaves supplierId null, which selects the all-suppliers endpoint and
        // enables item taps.
        supplierId = getIntent().getStringExtra("supplier_id");

        // The hash input is a resource string followed by the stored reg_id, which is also sent as
        // customerId.
        rawKey = getResources().getString(R.string.secret_key) + MyApplication.getPreferences().getString("reg_id", "");
        try {
            hashKey = HashUtils.md5(rawKey);

        } catch (NoSuchAlgorithmException e) {
            // On failure only the stack trace is printed, and hashKey stays null.
            e.printStackTrace();
        }


        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 36));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hideKeyboard();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                final int totalItemCount = layoutManager.getItemCount();
                final int visibleItemCount = layoutManager.getChildCount();

                // Fires when the last item is visible, the list holds more than 19 items, the
                // previous page was full and no page request is pending. Example: with 20 items
                // and items 12 to 19 visible, 12 + 8 >= 20, so records=20 asks for the rows after
                // the first 20.
                if (firstVisibleItemPosition + visibleItemCount >= totalItemCount && visibleItemCount >= 0 && totalItemCount > 19
                        && pageSize > 19 && canLoadPage) {
                    if (supplierId != null && supplierId.length() > 1) {
                        requestUrl = "https://api.pharmacy.example/api/Medicine/GetSupplierMedicine?";
                        requestUrl += "customerId=" + MyApplication.getPreferences().getString("reg_id", "");
                        // records is the current item count, used as the offset of the next page;
                        // searches send 0 instead.
                        requestUrl += "&records=" + totalItemCount;
                        requestUrl += "&medicineName=" + encodeParam(medicineName);
                        requestUrl += "&hashKey=" + hashKey;
                        requestUrl += "&SupplierId=" + supplierId;
                        // The city name is looked up in HashUtils.cityList at the stored
                        // cityindexvalue, with index 0 as the default.
                        requestUrl += "&city=" + HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue", 0));
                    } else {
                        requestUrl = "https://api.pharmacy.example/api/Medicine/GetMedicineByName?";
                        requestUrl += "customerId=" + MyApplication.getPreferences().getString("reg_id", "");
                        requestUrl += "&records=" + totalItemCount;
                        requestUrl += "&medicineName=" + encodeParam(medicineName);
                        requestUrl += "&hashKey=" + hashKey;
                        requestUrl += "&city=" + HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue", 0));
                    }
                    if (MyApplication.isNetworkAvailable(MedicineListActivity.this)) {
                        // Cleared before sending so later scroll callbacks skip. When offline it
                        // stays true, so the next scroll tries again.
                        canLoadPage = false;
                        loadMedicines(requestUrl);
                    } else {
                        showToast("Your internet seems to be disabled, please try again later.");
                    }
                }
            }
        });

        // Passes the toolbar title and the current query to UserRequestActivity under the keys
        // module_name and search_striing.
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MedicineListActivity.this, UserRequestActivity.class);
                i.putExtra("module_name", getSupportActionBar().getTitle());
                i.putExtra("search_striing", medicineName);
                startActivity(i);
            }
        });

    }

    /**
     * Builds the SearchView and stores its listener in queryListener, which the search callbacks
     * later call back into.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Collapsed, with focus cleared, so the keyboard does not open when the screen appears.
        searchView.setIconified(true);
        searchView.clearFocus();

        // listening to search query text change
        searchView.setOnQueryTextListener(queryListener = new SearchView.OnQueryTextListener() {
            // Submit and text change run the same logic. Each stores the text; if no search is
            // pending and the text has more than two characters, it sends a search from the start.
            @Override
            public boolean onQueryTextSubmit(String query) {
                medicineName = query;
                if (canSearch) {
                    // Queries of one or two characters are stored but not sent, and the current
                    // list stays as it is.
                    if (medicineName.length() > 2) {
                        canSearch = false;
                        if (supplierId != null && supplierId.length() > 1) {
                            requestUrl = "https://api.pharmacy.example/api/Medicine/GetSupplierMedicine?";
                            requestUrl += "customerId=" + MyApplication.getPreferences().getString("reg_id", "");
                            requestUrl += "&records=0";
                            requestUrl += "&medicineName=" + encodeParam(medicineName);
                            requestUrl += "&hashKey=" + hashKey;
                            requestUrl += "&SupplierId=" + supplierId;
                            requestUrl += "&city=" + HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue", 0));

                        } else {
                            requestUrl = "https://api.pharmacy.example/api/Medicine/GetMedicineByName?";
                            requestUrl += "customerId=" + MyApplication.getPreferences().getString("reg_id", "");
                            requestUrl += "&records=0";
                            requestUrl += "&medicineName=" + encodeParam(medicineName);
                            requestUrl += "&hashKey=" + hashKey;
                            requestUrl += "&city=" + HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue", 0));
                        }
                        if (MyApplication.isNetworkAvailable(MedicineListActivity.this)) {
                            searchMedicines(requestUrl);
                        } else {
                            // Reset here because no Volley callback will run to clear the flag.
                            canSearch = true;
                            showToast("Your internet seems to be disabled, please try again later.");
                        }
                    }
                }
                // Returning false lets the SearchView also perform its default submit action.
                return false;
            }

            // Called on every keystroke. While a search is pending, the text is only saved and is
            // picked up later by the catch-up in searchMedicines.
            @Override
            public boolean onQueryTextChange(String query) {
                medicineName = query;
                if (canSearch) {
                    if (medicineName.length() > 2) {
                        canSearch = false;
                        if (supplierId != null && supplierId.length() > 1) {
                            requestUrl = "https://api.pharmacy.example/api/Medicine/GetSupplierMedicine?";
                            requestUrl += "customerId=" + MyApplication.getPreferences().getString("reg_id", "");
                            requestUrl += "&records=0";
                            requestUrl += "&medicineName=" + encodeParam(medicineName);
                            requestUrl += "&hashKey=" + hashKey;
                            requestUrl += "&SupplierId=" + supplierId;
                            requestUrl += "&city=" + HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue", 0));

                        } else {
                            requestUrl = "https://api.pharmacy.example/api/Medicine/GetMedicineByName?";
                            requestUrl += "customerId=" + MyApplication.getPreferences().getString("reg_id", "");
                            requestUrl += "&records=0";
                            requestUrl += "&medicineName=" + encodeParam(medicineName);
                            requestUrl += "&hashKey=" + hashKey;
                            requestUrl += "&city=" + HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue", 0));
                        }
                        if (MyApplication.isNetworkAvailable(MedicineListActivity.this)) {
                            searchMedicines(requestUrl);
                        } else {
                            canSearch = true;
                            showToast("Your internet seems to be disabled, please try again later.");
                        }
                    }
                }
                return false;
            }
        });

        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * Consumes taps on the search item, whose action view handles them itself; every other item
     * goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
