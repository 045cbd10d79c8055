/*
 * Lets a customer create or edit a single job posting and switch it on or off through three signed
 * GET requests. On creation the form is bound, the post-count spinner is filled and the customer's
 * existing job is fetched; that response fills the fields and sets jobId, or hides the status
 * toggle if no job exists yet. Tapping the toggle sends the new status for jobId, and Submit
 * checks the title and description and then sends the whole job. All requests share one progress
 * HUD field, sign with the same hash, and report results only through toasts, except that a
 * successful submit also closes the screen.
 */
package dev.raldeto.app.ui_activities;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.toolbox.JsonRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;

import dev.raldeto.app.R;
import dev.raldeto.app.model.BaseResponse;
import dev.raldeto.app.model.SingleItemResponse;
import dev.raldeto.app.model.StringResponse;
import dev.raldeto.app.network.GsonRequest;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;

import java.security.NoSuchAlgorithmException;

public class PostJobActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Offers post counts 1 to 15; each change is copied as a label string into selectedPostCount
     * rather than read back from the spinner at submit time.
     */
    private Spinner postCountSpinner = null;
    /**
     * Written only by onItemSelected and sent unchanged as noOfPost by submitJob, so it holds the
     * label (for example "7"), not the spinner position.
     */
    String selectedPostCount = null;

    EditText titleEdit = null;
    EditText descriptionEdit = null;
    ToggleButton enableJobToggle = null;
    Button submitButton = null;
    Button cancelButton = null;
    TextView enableJobLabel = null;
    /**
     * Set from the loaded job's post id in loadExistingJob and appended to the status request in
     * updateJobStatus; it stays null when the customer has no job yet.
     */
    Integer jobId = null;
    /**
     * Shared by every request on this screen: showProgress replaces it each time, and each
     * callback dismisses whichever HUD it holds when the response arrives.
     */
    private KProgressHUD progressHud;

    private void closeActivity(View v) {
        finish();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a non-cancellable, half-dimmed spinner HUD with the given detail text and stores it
     * in progressHud. It does not show the HUD, so every caller chains show() on the result.
     */
    private KProgressHUD showProgress(String label) {
        progressHud =
                KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("Please wait")
                        .setDetailsLabel(label)
                        .setCancellable(false)
                        .setAnimationSpeed(1)
                        .setDimAmount(0.5f);

        return progressHud;
    }

    /**
     * Must run before setupToolbar and bindListeners, which both use these fields, and before any
     * network callback writes into the views.
     */
    private void bindViews() {
        postCountSpinner = (Spinner) findViewById(R.id.numberOfPostSpinner);
        titleEdit = (EditText) findViewById(R.id.editTitle);
        descriptionEdit = (EditText) findViewById(R.id.editDescription);
        enableJobToggle = (ToggleButton) findViewById(R.id.btnEnableJob);
        submitButton = (Button) findViewById(R.id.btnSubmitPost);
        cancelButton = (Button) findViewById(R.id.btnCancelPost);
        enableJobLabel = (TextView) findViewById(R.id.txtEnableJob);
    }

    /**
     * Besides setting up the toolbar, this fills the spinner and starts the initial job load. The
     * spinner adapter is set before the request goes out, because the load callback calls
     * setSelection on it.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> closeActivity(view));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Post Job");

        // Position p holds the label for count p + 1. loadExistingJob depends on this when it
        // selects position noOfPost - 1.
        String[] postList = {
                "1",
                "2",
                "3",
                "4",
                "5",
                "6",
                "7",
                "8",
                "9",
                "10",
                "11",
                "12",
                "13",
                "14",
                "15"
        };
        ArrayAdapter<String> spinnerArrayAdapter =
                new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, postList);
        spinnerArrayAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        postCountSpinner.setAdapter(spinnerArrayAdapter);

        // With no network the screen closes at once after a toast, so the form is never shown
        // unfilled. The exception is declared by loadExistingJob; its hashing failure is already
        // caught inside, so this handler only prints a trace.
        try {
            if (MyApplication.isNetworkAvailable(this)) {
                loadExistingJob();
            } else {
                showToast("Your internet seems to be disabled, please try again later.");
                finish();
            }
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The two buttons and the toggle share onClick, which tells them apart by view id. The spinner
     * reports through onItemSelected instead.
     */
    private void bindListeners() {
        submitButton.setOnClickListener(this::onClick);
        cancelButton.setOnClickListener(this::onClick);
        enableJobToggle.setOnClickListener(this::onClick);
        postCountSpinner.setOnItemSelectedListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, or every findViewById lookup in it returns
        // null.
        setContentView(R.layout.activity_post_job);
        bindViews();
        setupToolbar();
        bindListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Returning false keeps the inflated menu from being shown on this screen.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The search item is consumed here with no action; every other item goes to the default
        // handling.
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
        // Reads the label at the chosen position, e.g. position 4 gives "5", so later spinner
        // changes always overwrite the count that submitJob will send.
        selectedPostCount = (String) adapterView.getItemAtPosition(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onBackPressed() {
        // finish() already ends the activity, and the default back handling that follows takes the
        // same exit path.
        finish();
        super.onBackPressed();
    }

    /**
     * Sends the toggle's checked state as the job's new status. ToggleButton flips its state
     * before the click listener runs, so this is the state the user has just chosen. The reply
     * only produces a toast; the toggle is not reverted on failure.
     */
    private void updateJobStatus() throws NoSuchAlgorithmException {
        // Requests are signed with a hash of the app secret and the customer id
        String seedKey = getResources().getString(R.string.secret_key) + MyApplication.getPreferences().getString("reg_id", "");
        String hash = null;
        try {
            hash = HashUtils.md5(seedKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The query is customerId, then jobId, then status, then hashKey; for a checked toggle and
        // job 42 the middle part is "&jobId=42&status=true".
        String statusUrl = "https://api.drugstore-portal.example/api/Job/ActiveInactiveJob?customerId=" + MyApplication.getPreferences().getString("reg_id", "");
        String appendedUrl = statusUrl + "&jobId=" + jobId;
        if (enableJobToggle.isChecked()) {
            appendedUrl += "&status=" + true;
        } else {
            appendedUrl += "&status=" + false;
        }
        String finalUrl = appendedUrl + "&hashKey=" + hash;

        showProgress("updating job status..").show();

        JsonRequest request =
                new GsonRequest<BaseResponse>(
                        finalUrl,
                        BaseResponse.class,
                        new Response.Listener<BaseResponse>() {
                            BaseResponse response;

                            @Override
                            public void onResponse(BaseResponse response1) {
                                // The HUD may already have been dismissed, so it is checked before
                                // dismissing, and dismissal comes first so the HUD clears whatever
                                // the outcome.
                                if (progressHud != null && progressHud.isShowing()) {
                                    progressHud.dismiss();
                                }
                                if (response1 != null) {
                                    response = response1;
                                    // A status code of "0" and any other code are handled alike:
                                    // the server's message is toasted when it is longer than one
                                    // character, and nothing is shown otherwise.
                                    if (response.getStatusCode().equals("0")) {
                                        if (response.getMessage() != null && response.getMessage().length() > 1) {
                                            showToast(response.getMessage());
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

        // Uses a 50-second initial timeout with Volley's default retry count and backoff
        // multiplier; the other two requests use the same policy.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        50000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes to the app-wide queue and the method returns at once; the result
        // arrives later on one of the two listeners.
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * Fetches the customer's current job. A status code of "0" with data fills the form, shows the
     * toggle and records jobId; "0" without data means no job exists yet. Any other code only
     * toasts the server's message.
     */
    private void loadExistingJob() throws NoSuchAlgorithmException {
        String seedKey = getResources().getString(R.string.secret_key) + MyApplication.getPreferences().getString("reg_id", "");
        String hash = null;
        try {
            hash = HashUtils.md5(seedKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String jobUrl = "https://api.drugstore-portal.example/api/Job/GetJobByCustomer?customerId=" + MyApplication.getPreferences().getString("reg_id", "");
        String finalUrl = jobUrl + "&hashKey=" + hash;

        showProgress("getting your existing job..").show();

        JsonRequest request =
                new GsonRequest<SingleItemResponse>(
                        finalUrl,
                        SingleItemResponse.class,
                        new Response.Listener<SingleItemResponse>() {
                            SingleItemResponse response;

                            @Override
                            public void onResponse(SingleItemResponse response1) {
                                if (progressHud != null && progressHud.isShowing()) {
                                    progressHud.dismiss();
                                }
                                // Logs the parsed response object for debugging; the log output
                                // depends on that class's toString.
                                Log.d("Jordan Testing log", "onResponse: " + response1);
                                if (response1 != null) {
                                    response = response1;
                                    if (response.getStatusCode().equals("0")) {
                                        if(response.getData() != null){
                                            enableJobLabel.setVisibility(View.VISIBLE);
                                            enableJobToggle.setVisibility(View.VISIBLE);
                                            enableJobToggle.setChecked(response.getData().getStatus());
                                            titleEdit.setText(response.getData().getTitle());
                                            descriptionEdit.setText(response.getData().getDescription());
                                            // The spinner position is one less than the post
                                            // count, so noOfPost 3 selects position 2, whose label
                                            // is "3". A count outside 1 to 15 gives a position the
                                            // adapter does not have.
                                            postCountSpinner.setSelection(response.getData().getNoOfPost() - 1);
                                            // From here on the toggle can send status updates for
                                            // this job id.
                                            jobId = response.getData().getPostId();
                                        } else {
                                            // No job posted yet: new jobs start enabled
                                            enableJobToggle.setChecked(true);
                                            enableJobLabel.setVisibility(View.GONE);
                                            enableJobToggle.setVisibility(View.GONE);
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

        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        50000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).getRequestQueue().add(request);

    }

    /**
     * Checks that the title and description are filled in, then sends the post count, title,
     * description, AllowPostJob flag and hash. A status code of "0" toasts the server's message
     * and closes the screen; any other code toasts the message and keeps the form open.
     */
    private void submitJob() throws NoSuchAlgorithmException {
        String seedKey = getResources().getString(R.string.secret_key) + MyApplication.getPreferences().getString("reg_id", "");
        String hash = null;
        try {
            hash = HashUtils.md5(seedKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String updateUrl = "https://api.drugstore-portal.example/api/Job/UpdateJobDetail?customerId=" + MyApplication.getPreferences().getString("reg_id", "");

        // Whitespace-only text counts as empty. The title is checked first, so a form missing both
        // shows only the title message and no request is sent.
        if(titleEdit.getText().toString().trim().equals("")) {
            showToast("Please enter job title");
        } else if(descriptionEdit.getText().toString().trim().equals("")) {
            showToast("Please enter job description");
        } else {
            String appendedUrl = updateUrl + "&noOfPost=" + selectedPostCount;
            // Title and description are Uri-encoded so characters such as & or = in user text stay
            // inside their own parameter instead of starting a new one.
            String appendedUrl2 = appendedUrl + "&title=" + Uri.encode(titleEdit.getText().toString().trim());
            String appendedUrl3 = appendedUrl2 + "&description=" + Uri.encode(descriptionEdit.getText().toString().trim());
            // AllowPostJob takes the shared HashUtils.allowPostJob value as it stands when Submit
            // is tapped.
            String appendedUrl4 = appendedUrl3 + "&AllowPostJob=" + HashUtils.allowPostJob;
            String finalUrl = appendedUrl4 + "&hashKey=" + hash;
            // Uri.encode already turns spaces in the user text into %20, so this replacement only
            // affects spaces left in the unencoded parts of the URL.
            finalUrl = finalUrl.replaceAll(" ", "%20");

            showProgress("Posting your job...").show();

            JsonRequest request =
                    new GsonRequest<StringResponse>(
                            finalUrl,
                            StringResponse.class,
                            new Response.Listener<StringResponse>() {
                                StringResponse response;

                                @Override
                                public void onResponse(StringResponse response1) {
                                    if (progressHud != null && progressHud.isShowing()) {
                                        progressHud.dismiss();
                                    }
                                    Log.d("Jordan Testing log", "onResponse: " + response1);
                                    if (response1 != null) {
                                        response = response1;
                                        if (response.getStatusCode().equals("0")) {
                                            // The message is toasted before finish(), and the
                                            // toast stays visible after the activity closes.
                                            showToast(response.getMessage());
                                            finish();
                                        } else {
                                            showToast(response.getMessage());
                                        }
                                    } else {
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

            request.setRetryPolicy(
                    new DefaultRetryPolicy(
                            50000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(this).getRequestQueue().add(request);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; ids that are not handled fall through to the
        // empty default.
        switch (view.getId()) {
            case R.id.btnEnableJob:
                // Both toggle states take the same path: when the network is available,
                // updateJobStatus sends whatever state the toggle now shows, and otherwise only a
                // toast appears.
                if (enableJobToggle.isChecked() == true) {
                    try {
                        if (MyApplication.isNetworkAvailable(this)) {
                            updateJobStatus();
                        } else {
                            showToast("Your internet seems to be disabled, please try again later.");
                        }
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (MyApplication.isNetworkAvailable(this)) {
                            updateJobStatus();
                        } else {
                            showToast("Your internet seems to be disabled, please try again later.");
                        }
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }

                break;

            case R.id.btnSubmitPost:
                try {
                    if (MyApplication.isNetworkAvailable(this)) {
                        // The network is checked before anything is built or validated, so the
                        // offline toast appears even when the form is empty.
                        submitJob();
                    } else {
                        showToast("Your internet seems to be disabled, please try again later.");
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btnCancelPost:
                // Cancel closes the screen without sending anything; text typed into the form is
                // lost.
                finish();
                break;

            default:
                break;
        }
    }
}
