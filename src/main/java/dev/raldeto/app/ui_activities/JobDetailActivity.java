/*
 * Shows one job, passed in as JSON under the myjson extra, by filling the title, firm, post count,
 * mobile number and description views. Tapping the mobile row places a direct call. onCreate binds
 * the views first, because populateJob writes into them and may finish the activity early when no
 * job can be parsed. The call is placed only when CALL_PHONE is already granted; otherwise the
 * user gets a toast.
 */
package dev.raldeto.app.ui_activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import dev.raldeto.app.R;
import dev.raldeto.app.model.Job;

public class JobDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private Job job = null;

    TextView titleView = null;
    TextView companyNameView = null;
    TextView postView = null;
    LinearLayout mobileLayout = null; // use as button
    TextView mobileView = null;
    TextView descriptionView = null;
    TextView contactLabel = null;
    TextView outletLabel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);

        bindViews();
        populateJob();
        bindClickListeners();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);


        // Returning false tells the framework not to show the inflated menu, so the search branch
        // below is not reached from it.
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

    private void onNavigationClick(View view) {
        finish();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.txtJobTitle);
        companyNameView = (TextView) findViewById(R.id.txtCompanyName);
        postView = (TextView) findViewById(R.id.postValue);
        descriptionView = (TextView) findViewById(R.id.txtJobDescription);
        mobileLayout = (LinearLayout) findViewById(R.id.layout_mobile);
        mobileView = (TextView) findViewById(R.id.txtMobileNo);

        contactLabel = (TextView) findViewById(R.id.lblContact);
        outletLabel = (TextView) findViewById(R.id.txtCompanyTitle);

        contactLabel.setText("CONTACT                  :");
        outletLabel.setText("OUTLET NAME         :");

    }

    private void populateJob() {

        // Gson returns null for a null or empty JSON string, so a missing extra ends the activity
        // before the toolbar is set up.
        job = new Gson().fromJson(getIntent().getStringExtra("myjson"), Job.class);
        if (job == null) {
            finish();
            return;
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(job.getTitle());


        if (job != null) {
            titleView.setText(job.getTitle());
            companyNameView.setText(job.getFirmName());
            // The empty-string prefix selects the CharSequence overload of setText, whatever
            // numeric type getNoOfPost returns, instead of a resource-id overload.
            postView.setText("" + job.getNoOfPost());
            mobileView.setText(job.getMobileNo());
            descriptionView.setText(job.getDescription());
        }
    }

    private void bindClickListeners() {
        mobileLayout.setOnClickListener(JobDetailActivity.this);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_mobile) {
            // The number is read back from the view, so it is whatever populateJob displayed.
            // ACTION_CALL needs CALL_PHONE at runtime, so the permission is checked first. A
            // denial only shows a toast and never requests the permission.
            String mobno = mobileView.getText().toString();
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + mobno));
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                showToast("Sorry phone call permission is denied please clear app data and then restart app to accept call permission");

            } else {
                startActivity(callIntent);
            }
        }
    }
}
