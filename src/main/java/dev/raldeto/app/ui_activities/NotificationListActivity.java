/*
 * Loads the user's notifications once, when the screen is created, and shows them in a list;
 * tapping a row opens NotificationDetailActivity with that notification's title and message as
 * extras. onCreate builds the request URL from the stored reg_id, a hash key and the stored city,
 * then loadNotifications sends it while a blocking progress HUD is shown. The response handler
 * replaces the list contents, and the HUD is dismissed on response or error. There is no paging,
 * search or reload after that first request.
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
import com.android.volley.toolbox.JsonRequest;
import com.kaopiz.kprogresshud.KProgressHUD;

import dev.raldeto.app.R;
import dev.raldeto.app.adapter.NotificationAdapter;
import dev.raldeto.app.model.Notification;
import dev.raldeto.app.model.NotificationResponse;
import dev.raldeto.app.network.GsonRequest;
import dev.raldeto.app.utility.DividerItemDecoration;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class NotificationListActivity extends AppCompatActivity implements NotificationAdapter.OnNotificationClickListener {
    String seed = null;
    /**
     * The MD5 of the secret_key resource plus the stored reg_id; it is computed before the URL is
     * built, because the URL embeds it.
     */
    String hashKey = null;
    String url = null;
    private List<Notification> notifications;
    private NotificationAdapter adapter;
    private RecyclerView recyclerView;
    private KProgressHUD progressHud;

    @Override
    public void onNotificationClick(Notification item) {
        // Only the title and message travel to the detail screen, as the title and description
        // extras it reads.
        Intent intent = new Intent(NotificationListActivity.this, NotificationDetailActivity.class);
        intent.putExtra("title",item.getTitle());
        intent.putExtra("description",item.getMessage());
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
        // The list layout shared with the goods list supplies the toolbar and recycler_view used
        // here.
        setContentView(R.layout.activity_medicine_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_notification_list);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        notifications = new ArrayList<>();
        // The adapter wraps the notifications list itself, so later clear and addAll calls on it
        // appear once notifyDataSetChanged runs.
        adapter = new NotificationAdapter(this, notifications, this);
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

        url = "https://api.pharmacy.example/api/Notification/GetNotification?";
        url = url + "customerId=" + MyApplication.getPreferences().getString("reg_id", "");
        url = url + "&hashKey=" + hashKey;
        // The stored city index, 0 by default, selects the entry of HashUtils.cityList sent as
        // city.
        url = url + "&city=" + HashUtils.cityList.get(MyApplication.getPreferences().
                getInt("cityindexvalue", 0));
        // Without a network no request is made, so the list stays empty until the screen is opened
        // again.
        if (MyApplication.isNetworkAvailable(NotificationListActivity.this)) {
            loadNotifications(url);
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
        // Returning false keeps the inflated menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadNotifications(String url) {
        // A new HUD is created and stored in progressHud on every call, so both callbacks dismiss
        // the one that is showing.
        createProgressHud().show();
        JsonRequest request;
        request = new GsonRequest<>(url, NotificationResponse.class, new Response.Listener<NotificationResponse>() {
            NotificationResponse response;

            @Override
            public void onResponse(NotificationResponse respons) {
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                Log.d("Jordan Testing log", "onResponse: " + respons);
                if (respons != null) {
                    response = respons;
                    // Status "0" is treated as success; an empty result or any other status shows
                    // the server message when it is longer than one character, and empties the
                    // list.
                    if (response.getStatusCode().equals("0")) {
                        if (response.getData() != null && response.getData().size() > 0) {

                            notifications.clear();
                            notifications.addAll(response.getData());
                        } else {
                            if (response.getMessage() != null && response.getMessage().length() > 1) {
                                showToast(response.getMessage());
                            }
                            notifications.clear();
                        }
                    } else {
                        if (response.getMessage() != null && response.getMessage().length() > 1) {
                            showToast(response.getMessage());
                        }
                        notifications.clear();
                    }
                    // Refreshed in every non-null case, since each one cleared or refilled the
                    // list.
                    adapter.notifyDataSetChanged();
                } else {
                    // A null response keeps whatever the list held.
                    showToast("Something wrong please try again.");


                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The HUD is dismissed on errors too; because it cannot be cancelled, it would
                // otherwise keep covering the screen.
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                Log.d("TAG", "onErrorResponse: " + volleyError.getMessage());
                showToast("Something wrong please try again.");
            }
        });
        // A 50-second initial timeout, one retry and a backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
        VolleySingleton.getInstance(NotificationListActivity.this).
                getRequestQueue().add(request);
    }

    private void showToast(String msg) {
        // Server and network messages stay on screen for the long toast duration.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private KProgressHUD createProgressHud() {
        // The spinner HUD cannot be cancelled by the user and dims the screen behind it by half
        // until the request ends.
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).
                setLabel("Please wait").
                setDetailsLabel("Getting notifications...").
                setCancellable(false).
                setAnimationSpeed(1).
                setDimAmount(0.5F);
        return progressHud;
    }
}
