/*
 * Shows a list of offers fetched from a goods-by-name endpoint, with search in the toolbar and
 * paging on scroll. onCreate sends an unfiltered first request and the search listener sends
 * filtered ones, both through loadGoods, which replaces the list; the scroll listener asks for
 * further pages through appendGoods, which adds to it. The handlers share url, searchTitle and
 * resultCount, plus searchAllowed and pageAllowed, which are cleared while a search or a page
 * request is pending. Every request carries the stored reg_id, a hash key built in onCreate and a
 * city from HashUtils.cityList. Tapping a row opens a detail screen with the offer as JSON.
 */
package dev.raldeto.app.ui_activities;

import android.app.SearchManager;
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
import dev.raldeto.app.adapter.ExpiringJobAdapter;
import dev.raldeto.app.model.Offer;
import dev.raldeto.app.model.OfferListResponse;
import dev.raldeto.app.network.GsonRequest;
import dev.raldeto.app.utility.DividerItemDecoration;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class NonMovingGoodsListActivity extends AppCompatActivity implements ExpiringJobAdapter.OnExpiringJobClickListener {

    private final static String logTag = MainActivity.class.getSimpleName();
    /**
     * seed is the secret_key resource followed by the stored reg_id, and hashKey is its MD5; both
     * are computed once in onCreate, and hashKey is added to every request URL.
     */
    String seed = null;
    String hashKey = null;
    /**
     * Holds the last URL built by any request path; each path rebuilds it from scratch before
     * sending.
     */
    String url = null;
    /**
     * Tracks the latest search text even when no request is sent, so a pending search can compare
     * it with the title it was sent for.
     */
    String searchTitle = "";
    /**
     * This holds the size of the last page loaded, a search's first page or an appended one, and
     * starts at 20, so the first scroll to the bottom may fetch more. A page of fewer than 20 items
     * stops further paging. An empty page leaves this value unchanged.
     */
    int resultCount = 20;
    /**
     * Cleared when a search goes out, and set again when loadGoods gets a response or an error, or
     * when the network check fails; while it is false, typing only updates searchTitle.
     */
    boolean searchAllowed = true;
    /**
     * This flag allows only one page request at a time. It is cleared when a page is requested and
     * set again when appendGoods gets a response or an error.
     */
    boolean pageAllowed = true;
    private SearchView searchView;
    private SearchView.OnQueryTextListener queryListener;
    private List<Offer> goodsList;
    private ExpiringJobAdapter adapter;
    private RecyclerView recyclerView;
    private KProgressHUD progressHud;

    @Override
    public void onExpiringJobClick(Offer item) {
        // The tapped offer travels to the detail screen as a Gson JSON string in the myjson extra.
        Intent intent = new Intent(NonMovingGoodsListActivity.this, NonMovingGoodsDetailActiivty.class);
        Gson gson = new Gson();
        String myjson = gson.toJson(item); // Java object to JSON, and save into a string.
        intent.putExtra("myjson", myjson);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * On API 23 and above, adds the light-status-bar flag to the view's system UI flags, so status
     * bar icons are drawn dark, and paints the status bar white; older versions keep the default
     * look.
     */
    private void applyLightStatusBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The adapter is built over goodsList itself, so the later clear and addAll calls on that
        // list appear once notifyDataSetChanged runs. The hash key is computed before any URL is
        // built, because every URL embeds it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_goods_list);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        goodsList = new ArrayList<>();
        adapter = new ExpiringJobAdapter(this, goodsList, this);
        applyLightStatusBar(recyclerView);
        seed = this.getResources().getString(R.string.secret_key)+MyApplication.getPreferences()
                .getString("reg_id", "");
        try {
            hashKey = HashUtils.md5(seed);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 36));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                // Another page is fetched when the last loaded item is visible, at least 20 items
                // are loaded, the last page was full and no page is on its way. Example: 20 loaded,
                // first visible at 14, 6 visible, so 14 + 6 >= 20 and the request goes out with
                // records=20.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && visibleItemCount >= 0 && totalItemCount > 19 && resultCount > 19 && pageAllowed) {
                    // The page URL keeps the current searchTitle, so the next page follows the
                    // active filter, and sends the number of items already loaded as records.
                    // pageAllowed is cleared only when the request really goes out; with no
                    // network it stays true, so the next scroll tries again.
                    url = "https://api.pharmacy.example/api/NonMovingGoods/GetGoodsByName?";
                    url = url + "customerId=" + MyApplication.getPreferences()
                            .getString("reg_id", "");
                    url = url + "&records=" + totalItemCount;
                    url = url + "&title=" + Uri.encode(searchTitle);
                    url = url + "&hashKey=" + hashKey;
                    // The stored city index, 0 by default, picks the entry of HashUtils.cityList
                    // sent as city.
                    url = url + "&city=" + HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue", 0));

                    if (MyApplication.isNetworkAvailable(NonMovingGoodsListActivity.this)) {
                        pageAllowed = false;
                        appendGoods(url);
                    } else {
                        showToast("Your internet seems to be disabled, please try again later.");
                    }
                }
            }
        });
        // The first load asks for records=0 with an empty title, which is the unfiltered list. It
        // does not clear searchAllowed, so a search typed before it answers is sent straight away.
        url = "https://api.pharmacy.example/api/NonMovingGoods/GetGoodsByName?";
        url = url + "customerId=" + MyApplication.getPreferences().getString("reg_id", "");
        url = url + "&records=0";
        url = url + "&title=";
        url = url + "&hashKey=" + hashKey;
        url = url + "&city=" + HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue", 0));
        if (MyApplication.isNetworkAvailable(NonMovingGoodsListActivity.this)) {
            loadGoods(url);
        } else {
            showToast("Your internet seems to be disabled, please try again later.");
        }
    }
    private void onNavigationClicked(View view) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The search view is the action_search item's action view, tied to this activity's
        // searchable configuration through SearchManager. A max width of Integer.MAX_VALUE lets
        // the expanded field span the toolbar, and it starts collapsed without focus. The listener
        // is also kept in queryListener, so loadGoods can rerun the latest text once a search
        // answers.
        final SearchManager searchManager =
                (SearchManager) getSystemService(SEARCH_SERVICE);

        // Retrieve the SearchView and plug it into SearchManager
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.
                getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setIconified(true);
        searchView.clearFocus();

        searchView.setOnQueryTextListener(queryListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // searchTitle is updated even when nothing is sent, so a submit made during a
                // pending search is picked up by the recheck in loadGoods.
                searchTitle = query;
                // Submitting needs at least three characters, the same limit as typing; shorter
                // queries do nothing.
                if (searchAllowed && searchTitle.length() > 2) {
                    searchAllowed = false;
                    url = "https://api.pharmacy.example/api/NonMovingGoods/GetGoodsByName?";
                    url = url + "customerId=" + MyApplication.getPreferences().getString("reg_id", "");
                    url = url + "&records=0";
                    url = url + "&title=" + Uri.encode(searchTitle);
                    url = url + "&hashKey=" + hashKey;
                    url = url + "&city=" + HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue", 0));
                    if (MyApplication.isNetworkAvailable(NonMovingGoodsListActivity.this)) {
                        loadGoods(url);
                    } else {
                        // With no network the flag is restored at once, since no response will
                        // come to restore it.
                        searchAllowed = true;
                        showToast("Your internet seems to be disabled, please try again later.");
                    }
                }

                // Returning false lets the SearchView perform its default action as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchTitle = s;
                // Typing sends a search once the text reaches 3 characters. Clearing the field
                // reloads the unfiltered list. One or two characters send nothing; changes made
                // while a search is pending are sent when it answers.
                if (searchAllowed) {
                    if (searchTitle.length() > 2) {
                        searchAllowed = false;
                        url = "https://api.pharmacy.example/api/NonMovingGoods/GetGoodsByName?";
                        url = url + "customerId=" + MyApplication.getPreferences().getString("reg_id", "");
                        url = url + "&records=0";
                        url = url + "&title=" + Uri.encode(searchTitle);
                        url = url + "&hashKey=" + hashKey;
                        url = url + "&city=" + HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue", 0));
                        if (MyApplication.isNetworkAvailable(NonMovingGoodsListActivity.this)) {
                            loadGoods(url);
                        } else {
                            searchAllowed = true;
                            showToast("Your internet seems to be disabled, please try again later.");
                        }
                    } else if (searchTitle.length() < 1) {
                        // A cleared search sends the same URL as the first load in onCreate:
                        // records=0 and an empty title.
                        searchAllowed = false;
                        url = "https://api.pharmacy.example/api/NonMovingGoods/GetGoodsByName?";
                        url = url + "customerId=" + MyApplication.getPreferences().getString("reg_id", "");
                        url = url + "&records=0";
                        url = url + "&title=";
                        url = url + "&hashKey=" + hashKey;
                        url = url + "&city=" + HashUtils.cityList.get(MyApplication.getPreferences().getInt("cityindexvalue", 0));
                        if (MyApplication.isNetworkAvailable(NonMovingGoodsListActivity.this)) {
                            loadGoods(url);
                        } else {
                            searchAllowed = true;
                            showToast("Your internet seems to be disabled, please try again later.");
                        }
                    }
                }

                return false;
            }
        });

        return true;
    }
    /**
     * Fetches a first page and replaces goodsList with it, for the first load, a search or a
     * cleared search. After a response or an error it compares the URL it sent with the current
     * searchTitle and, if the text has changed, runs onQueryTextChange again. Example: "asp" is
     * sent and the user types "aspi" meanwhile; the URL holds "&title=asp&" but not
     * "&title=aspi&", so a search for "aspi" follows.
     */
    private void loadGoods(String url) {
        JsonRequest request;
        request = new GsonRequest<>(url, OfferListResponse.class, new Response.Listener<OfferListResponse>() {
            OfferListResponse response;

            @Override
            public void onResponse(OfferListResponse respons) {
                if (progressHud != null && progressHud.isShowing()) {
                    searchAllowed = true;
                }
                // The flag is restored on every response, so the next search can be sent.
                searchAllowed = true;
                Log.d("Jordan Testing log", "onResponse: " + respons);
                if (respons != null) {
                    response = respons;
                    // Status "0" is taken as success; any other status shows the server message
                    // when it is longer than one character, and empties the list.
                    if (response.getStatusCode().equals("0")) {
                        if (response.getData() != null && response.getData().size() > 0) {
                            // The first page size decides whether scrolling may page: a page of 20
                            // keeps paging on, and a page of 12 stops it, since the scroll check
                            // needs more than 19.
                            resultCount = response.getData().size();
                            goodsList.clear();
                            goodsList.addAll(response.getData());
                        } else {
                            if (response.getMessage() != null && response.getMessage().length() > 1) {
                                showToast(response.getMessage());
                            }

                            // An empty result clears the list but leaves resultCount at its old
                            // value.
                            goodsList.clear();
                        }
                    } else {
                        if (response.getMessage() != null && response.getMessage().length() > 1) {
                            showToast(response.getMessage());
                        }

                        goodsList.clear();
                    }
                    // Refreshed in every non-null case, because each one changed goodsList.
                    adapter.notifyDataSetChanged();
                } else {
                    // A null response leaves the list as it was.
                    showToast("Something wrong please try again.");


                }
                // url here is this method's parameter, the URL of this very request, not the field
                // that may have been rebuilt since. The trailing & keeps "asp" from matching a URL
                // sent for "aspi".
                if (!url.contains("&title=" + Uri.encode(searchTitle) + "&")) {
                    queryListener.onQueryTextChange(searchTitle);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                searchAllowed = true;

                Log.d("TAG", "onErrorResponse: " + volleyError.getMessage());
                showToast("Something wrong please try again.");
                // The latest text is retried on error too, so a change typed during a failed
                // search is not lost.
                if (!url.contains("&title=" + Uri.encode(searchTitle) + "&")) {
                    queryListener.onQueryTextChange(searchTitle);
                }
            }
        });
        // Each list request gets a 50-second initial timeout, one retry and a backoff multiplier
        // of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
        VolleySingleton.getInstance(NonMovingGoodsListActivity.this).
                getRequestQueue().add(request);
    }


    /**
     * Adds the next page to the end of the list. An empty page changes nothing, and a failing
     * status shows the message but keeps the rows already loaded. searchAllowed is not touched
     * here; pageAllowed is set back to true on both response and error.
     */
    private void appendGoods(String url) {
        JsonRequest request;
        request = new GsonRequest<>(url, OfferListResponse.class, new Response.Listener<OfferListResponse>() {
            OfferListResponse response;

            @Override
            public void onResponse(OfferListResponse respons) {
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                // The flag is restored before the body is read, so every outcome, a null or failed
                // response included, lets the next scroll request again.
                pageAllowed = true;
                Log.d("Jordan Testing log", "onResponse: " + respons);
                if (respons != null) {
                    response = respons;
                    if (response.getStatusCode().equals("0")) {
                        if (response.getData() != null && response.getData().size() > 0) {
                            // A short page, for example 7 items, sets resultCount below 20, and
                            // the scroll check then stops asking for more.
                            resultCount = response.getData().size();
                            goodsList.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (response.getMessage() != null && response.getMessage().length() > 1) {
                            showToast(response.getMessage());
                        }
                    }
                } else {
                    showToast("Something wrong please try again.");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                pageAllowed = true;
                Log.d("TAG", "onErrorResponse: " + volleyError.getMessage());
                showToast("Something wrong please try again.");
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
        VolleySingleton.getInstance(NonMovingGoodsListActivity.this).
                getRequestQueue().add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item's tap is reported as handled here instead of being passed to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
