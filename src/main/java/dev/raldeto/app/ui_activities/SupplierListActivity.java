/*
 * Shows a searchable supplier list that pages in more rows as the user scrolls. Typing in the
 * toolbar SearchView sends a query once at least three characters are entered, and each reply
 * replaces the list. Scrolling to the bottom requests the next page, and that reply is appended.
 * Two flags, canSearch and canLoadPage, let only one search and one page request be in flight at a
 * time. When a search reply arrives and the text has changed in the meantime, the listener is
 * re-run so the list catches up with what was typed.
 */
package dev.raldeto.app.ui_activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

/**
 * Passes itself to the adapter as the click listener, so row taps arrive in onSupplierClick.
 */
public class SupplierListActivity extends AppCompatActivity implements SupplierAdapter2.OnSupplierClickListener {
    private static final String logTag = MainActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private  List<FirmDetail> supplierList;
    private  SupplierAdapter2 adapter;

    private KProgressHUD progressHud;

    String seedKey= null;
    /**
     * MD5 of the secret_key resource followed by the stored reg_id, computed once in onCreate and
     * sent as the hashKey parameter on every request; it stays null if MD5 is not available.
     */
    String hashKey= null;

    private SearchView searchView;
    private SearchView.OnQueryTextListener queryListener;

    /**
     * Shared by search and paging and overwritten by each new request; the callbacks compare
     * against their own requestUrl parameter, not this field.
     */
    String requestUrl= null;
    /**
     * Updated on every keystroke, even when no request is sent, so a reply can be checked against
     * the latest text and paging keeps the current filter.
     */
    String searchText = "";
    /**
     * Size of the last non-empty batch received; it starts at 20 so the first scroll to the end is
     * allowed to page.
     */
    int recordCount = 20;
    /**
     * Cleared when a search request goes out and set again when it replies, fails, or cannot be
     * sent because the network is down.
     */
    boolean canSearch = true;
    /**
     * Cleared before a page request is sent and set again in both callbacks, so repeated
     * onScrolled calls at the end of the list do not queue duplicate pages.
     */
    boolean canLoadPage = true;
    /**
     * Offers the user a request screen, and is only shown after a successful search that returned
     * no rows.
     */
    Button requestButton = null;

    /**
     * Applies only on API 23 and above, where dark status-bar icons are supported; OR-ing the flag
     * keeps the other visibility flags on the view.
     */
    private void applyLightStatusBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * Sends one page request and, on a status code of "0" with data, appends the rows to
     * supplierList. It never clears the list, so paging extends the current search results.
     */
    private void fetchSuppliers(String requestUrl) {
        JsonRequest request = new GsonRequest<RecordListResponse>(requestUrl, RecordListResponse.class,
                new Response.Listener<RecordListResponse>() {
                    RecordListResponse response;

                    @Override
                    public void onResponse(RecordListResponse response) {
                        if( progressHud != null && progressHud.isShowing()){
                            progressHud.dismiss();
                        }
                        // Re-enabled before the body is checked, so an empty or failed page still
                        // lets the next scroll try again.
                        canLoadPage = true;
                        Log.d("Ravi Testing log", "onResponse: "+response);
                        if(response != null) {
                            this.response = response;
                            if(this.response.getStatusCode().equals("0")) {
                                if (this.response.getData() != null && this.response.getData().size() > 0) {
                                    // An empty batch leaves recordCount as it was. A batch of 12,
                                    // for example, drops it below 20 and stops further paging in
                                    // onScrolled.
                                    recordCount = this.response.getData().size();
                                    supplierList.addAll(this.response.getData());
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                showToast(this.response.getMessage());
                            }
                        }else{
                            showToast("Something wrong please try again.");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if( progressHud != null && progressHud.isShowing()){
                    progressHud.dismiss();
                }
                canLoadPage = true;
                Log.d("TAG", "onErrorResponse: "+error.getMessage());
                showToast("Something wrong please try again.");
            }
        });

        // 50-second timeout with one retry; with a backoff multiplier of 1, Volley doubles the
        // timeout, so the retry waits up to 100 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1));
        // Adding request to volley request queue
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }
    private void goBack(View view) {
        finish();
    }

    /**
     * Runs a fresh search for records=0. Its reply replaces supplierList rather than appending to
     * it, and it toggles requestButton depending on whether any rows came back.
     */
    private void searchSuppliers(String requestUrl) {
        JsonRequest request = new GsonRequest<RecordListResponse>(requestUrl, RecordListResponse.class,
                new Response.Listener<RecordListResponse>() {
                    RecordListResponse response;

                    @Override
                    public void onResponse(RecordListResponse response) {
                        if( progressHud != null){
                            progressHud.isShowing();
                        }

                        // Must be re-enabled before the catch-up call at the end, or the re-run
                        // onQueryTextChange would be blocked by its own gate.
                        canSearch = true;

                        Log.d("Ravi Testing log", "onResponse: "+response);
                        if(response != null) {
                            this.response = response;
                            if(this.response.getStatusCode().equals("0")) {
                                if (this.response.getData() != null && this.response.getData().size() > 0) {
                                    // With results present, the request button is hidden and
                                    // recordCount is reset from this batch, which makes paging
                                    // available again.
                                    requestButton.setVisibility(View.GONE);
                                    recordCount = this.response.getData().size();
                                    supplierList.clear();
                                    supplierList.addAll(this.response.getData());
                                } else {
                                    // A successful search with no rows clears the list and shows
                                    // the request button; the server message is only toasted if it
                                    // is longer than one character.
                                    requestButton.setVisibility(View.VISIBLE);
                                    if(this.response.getMessage() != null && this.response.getMessage().length()>1)
                                     showToast(this.response.getMessage());
                                    supplierList.clear();
                                }
                            }else {
                                if(this.response.getMessage() != null && this.response.getMessage().length()>1)
                                 showToast(this.response.getMessage());
                                supplierList.clear();
                            }
                            // Called once for every branch that changed the list, including the
                            // clears.
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast("Something wrong please try again.");
                        }
                        // Re-runs the query if the text changed while this request was in flight.
                        // Example: the request was sent for "para" and the user then deleted a
                        // letter to "par". The check looks for "&supplierName=par&", which is not
                        // found, so a new search starts. The trailing "&" matters here: without
                        // it, "par" would match inside "para".
                        if(!requestUrl.contains("&supplierName="+ Uri.encode(searchText) +"&"))
                            queryListener.onQueryTextChange(searchText);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if( progressHud != null && progressHud.isShowing()){
                    progressHud.dismiss();
                }
                canSearch = true;
                Log.d("TAG", "onErrorResponse: "+error.getMessage());
                showToast("Something wrong please try again.");
                // The same catch-up runs on failure, so the latest text is still searched after an
                // error.
                if(!requestUrl.contains("&supplierName="+ Uri.encode(searchText) +"&"))
                    queryListener.onQueryTextChange(searchText);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1));
        // Adding request to volley request queue
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to close the
     * keyboard against.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Serializes the tapped supplier to JSON with Gson and passes it under "myjson" to
     * SupplierDetailActivity.
     */
    @Override
    public void onSupplierClick(FirmDetail supplier) {
        Intent intent = new Intent(SupplierListActivity.this, SupplierDetailActivity.class);
        Gson gson = new Gson();
        String firmDetailString = gson.toJson(supplier);
        // The JSON is parsed back only to log the firm name; the intent carries the string itself.
        FirmDetail detail = gson.fromJson(firmDetailString,FirmDetail.class);
        Log.e(logTag,"onSupplierSelected: "+detail.getFirmName());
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

        Toolbar toolbar = findViewById(R.id.toolbar);
        // use the toolbar as the action bar
        setSupportActionBar(toolbar);
        // The toolbar's up arrow finishes this activity through goBack.
        toolbar.setNavigationOnClickListener(this::goBack);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_suplier);

        recyclerView = findViewById(R.id.recycler_view);
        requestButton = findViewById(R.id.btn_open_Request_popup);

        supplierList = new ArrayList<>();
        adapter = new SupplierAdapter2(this, supplierList,this);

        applyLightStatusBar(recyclerView);

        // Uses an empty reg_id when the preference is missing, so the hash is then taken over the
        // resource string alone.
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

        // Both hooks live on the RecyclerView: any scroll-state change hides the keyboard, and
        // each scroll step checks whether the end has been reached.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hideKeyboard();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Pages only when the last visible row has reached the end, the list holds at
                // least 20 rows, the last batch had at least 20 rows, and no page is in flight.
                // Example: 20 rows with rows 12 to 19 visible gives 12 + 8 = 20, which is at least
                // 20, so a request is sent.
                if ((firstVisibleItemPosition + visibleItemCount) >= totalItemCount && visibleItemCount >= 0 && totalItemCount>19 && recordCount >19 && canLoadPage) {
                    //End of list
                    requestUrl = "https://api.medsupply.example/api/Supplier/GetSupplierByName?";
                    requestUrl +="customerId="+ MyApplication.getPreferences().getString("reg_id","");
                    // The number of rows already loaded is sent as records, so the request follows
                    // on from what is shown.
                    requestUrl +="&records="+ totalItemCount;
                    // The current search text is sent too, so pages continue the active search.
                    requestUrl +="&supplierName="+ Uri.encode(searchText);
                    requestUrl +="&hashKey="+ hashKey;
                    // The city comes from HashUtils.cityList at the stored cityindexvalue, which
                    // defaults to index 0.
                    requestUrl +="&city="+ HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue",0));
                    if(MyApplication.isNetworkAvailable(SupplierListActivity.this)) {
                        canLoadPage = false;
                        // The flag is only cleared when a request is actually sent; offline, it
                        // stays true and the toast repeats on each scroll at the end.
                        fetchSuppliers(requestUrl);
                    }else{
                        showToast("Your internet seems to be disabled, please try again later.");
                    }
                }
            }
        });

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SupplierListActivity.this, UserRequestActivity.class);
                intent.putExtra("module_name",getSupportActionBar().getTitle());
                // Forwards the title and the current search text, so the request screen knows what
                // was being searched for.
                intent.putExtra("search_striing",searchText);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the search UI; queryListener is kept in a field so searchSuppliers can call it again
     * after a reply.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Get the SearchView and set the searchable configuration
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lets the expanded SearchView take the full toolbar width instead of its default maximum.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setIconified(true);
        searchView.clearFocus();

        searchView.setOnQueryTextListener(queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchText = query;
                if(canSearch)
                    if(searchText.length()>2) {
                        canSearch = false;
                        requestUrl = "https://api.medsupply.example/api/Supplier/GetSupplierByName?";
                        requestUrl +="customerId="+ MyApplication.getPreferences().getString("reg_id","");
                        requestUrl +="&records=0";
                        requestUrl +="&supplierName="+ Uri.encode(searchText);
                        requestUrl +="&hashKey="+ hashKey;
                        requestUrl +="&city="+ HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue",0));

                        if(MyApplication.isNetworkAvailable(SupplierListActivity.this)) {
                            searchSuppliers(requestUrl);
                        }else{
                            canSearch = true;
                            showToast("Your internet seems to be disabled, please try again later.");
                        }
                    }
                // Returning false lets SearchView carry out its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Shares the same rules as submit: it fires on each change of three or more
                // characters whenever no search is in flight.
                searchText = newText;
                if(canSearch)
                    if(searchText.length()>2) {
                        canSearch = false;
                        requestUrl = "https://api.medsupply.example/api/Supplier/GetSupplierByName?";
                        requestUrl +="customerId="+ MyApplication.getPreferences().getString("reg_id","");
                        requestUrl +="&records=0";
                        requestUrl +="&supplierName="+ Uri.encode(searchText);
                        requestUrl +="&hashKey="+ hashKey;
                        requestUrl +="&city="+ HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue",0));

                        if(MyApplication.isNetworkAvailable(SupplierListActivity.this)) {
                            searchSuppliers(requestUrl);
                        }else{
                            canSearch = true;
                            showToast("Your internet seems to be disabled, please try again later.");
                        }
                    }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The search item is consumed here; its action view handles the expansion.
        if (id == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
