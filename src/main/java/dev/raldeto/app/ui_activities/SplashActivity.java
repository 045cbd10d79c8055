/*
 * Runs the launch sequence. onCreate closes a duplicate launcher start, reads the version name and
 * calls startAnimation. After a delay, startAnimation goes through checkPermissions on API 23+, or
 * straight to checkInternetAndProceed below that. checkInternetAndProceed stops at a dialog when
 * offline; otherwise it calls fetchCities or loginCustomer, depending on whether a reg_id is
 * stored in the shared preferences. Both requests show the HUD kept in progressHud, and every
 * Volley callback dismisses it before acting. On status "0" the callbacks fill HashUtils state and
 * leave for registration or the main screen; any other outcome keeps this screen with a toast.
 */
package dev.raldeto.app.ui_activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;

import dev.raldeto.app.R;
import dev.raldeto.app.model.StringListResponse;
import dev.raldeto.app.model.UserResponse;
import dev.raldeto.app.network.GsonRequest;
import dev.raldeto.app.utility.HashUtils;
import dev.raldeto.app.utility.MyApplication;
import dev.raldeto.app.utility.VolleySingleton;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Launcher entry point. After a short delay it asks for runtime permissions (API 23+) and checks the
 * network. It then either loads cities for registration or logs in a customer who already has a
 * reg_id, and hands off to the next screen.
 */
public class SplashActivity extends AppCompatActivity {
    ImageView logoImage = null;
    TextView messageText = null;

    /**
     * Version name read in onCreate and sent as the version query value on login; it stays null if
     * the package lookup fails.
     */
    String appVersion;

    /**
     * Milliseconds to wait before the permission or network step starts.
     */
    private final int splashDelayMillis = 1000;
    private static final Handler uiHandler = new Handler();
    /**
     * Replaced by showProgress on each request and dismissed by that request's listeners, which
     * first check that it is non-null and showing.
     */
    private KProgressHUD progressHud;

    private final int maxRetries =  6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // If this instance is not the task root and came from a MAIN/LAUNCHER intent, the app is
        // already running. It is closed at once, and the return skips setContentView and the whole
        // startup chain.
        if(!isTaskRoot()) {
            // Has already been started once
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        setContentView(R.layout.splash_activity);

        try {
            // Flag 0 asks for no extra package data; only versionName is read.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        startAnimation();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void startAnimation() {
        // Created in onCreate on the main thread, so this Handler posts to the main looper, and
        // the dialogs and requests started from the runnable begin on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This condition will be satisfied on devices running marshmallow or above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions();
                }
                else {
                    // Below API 23 permissions are granted at install time, so no request is
                    // needed.
                    checkInternetAndProceed();
                }

            }
        }, splashDelayMillis);
    }

    /**
     * Asks once for every requested permission still missing. onRequestPermissionsResult goes on
     * to checkInternetAndProceed after the answer, whatever it is.
     */
    private void checkPermissions()
    {
        String[] missing = getMissingPermissions();
        if(missing.length == 0) {
            checkInternetAndProceed();
        }
        else {
            // Repeats the API check so requestPermissions, an API 23 method, is called only where
            // it exists. The code 1234 must match the case in onRequestPermissionsResult, or the
            // chain stops here.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(missing, 1234);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private String[] getMissingPermissions()
    {
        // A set drops duplicate manifest entries. For example, requested {CALL_PHONE, INTERNET}
        // with INTERNET already granted returns just {CALL_PHONE}.
        Set<String> missing = new HashSet<>();

        String[] permissions = getRequestedPermissions();
        for(String p : permissions)
            missing.add(p);
        // Items are removed through the iterator, which avoids a ConcurrentModificationException
        // while looping over the HashSet.
        for (Iterator<String> iterator = missing.iterator(); iterator.hasNext();) {
            if (checkSelfPermission(iterator.next()) == PackageManager.PERMISSION_GRANTED) {
                // Current permission is already granted, remove it from list
                iterator.remove();
            }
        }

        // The array follows HashSet order, not manifest order.
        return missing.toArray(new String[missing.size()]);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not read: a denied permission (or one not grantable at runtime) must not
        // ask again forever. Screens that place calls check CALL_PHONE again there.
        switch(requestCode)
        {
            case 1234: {
                checkInternetAndProceed();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reads the permissions declared in the manifest through GET_PERMISSIONS. requestedPermissions
     * is null when none are declared; that case and a failed lookup both give an empty array,
     * which checkPermissions treats as nothing to ask.
     */
    public String[] getRequestedPermissions()
    {
        String[] permissions;
        try {
            permissions = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS)
                    .requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            permissions = null;
        }

        if(permissions == null)
            return new String[] {};
        else
            return permissions.clone();
    }    

    /**
     * Called after the delay or after the permission answer. Any NoSuchAlgorithmException from
     * either branch is only printed, so nothing further happens and the splash stays on screen.
     */
    public void checkInternetAndProceed()
    {
        // check for network availability
        if (!MyApplication.isNetworkAvailable(SplashActivity.this))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The text is wrapped in a font tag and passed through Html.fromHtml so the message
            // appears in that color.
            builder.setMessage(Html.fromHtml("<font color='#2C6CF5'>" + getResources().getString(R.string.text_no_internet) + "</font>"));

            String positiveText = "OK";
            builder.setPositiveButton(positiveText
                    , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // OK ends the app's own process, so there is no retry of the network
                            // check from here.
                            Process.killProcess(Process.myPid());
                            finish();
                        }
                    });

            builder.create().show();
        }
        else {
            if(needsRegistration()) {

                try {
                    fetchCities();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

            }
            else {
                try {
                    loginCustomer();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a new non-cancellable spinning HUD, stores it in progressHud and returns it; callers
     * must call show() themselves.
     */
    private KProgressHUD showProgress() {
        return progressHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setDetailsLabel("Request sending to server...")
                    .setCancellable(false)
                    .setAnimationSpeed(1)
                    .setDimAmount(0.5f);
    }

    private void loginCustomer() throws NoSuchAlgorithmException {

        // The hash input is this string resource followed by the stored reg_id. Its MD5 is sent as
        // hashKey next to userId.
        String hashString = getResources().getString(R.string.secret_key);
        String uId = MyApplication.getPreferences().getString("reg_id", "");
        hashString +=uId;
        // hash stays null when hashing throws.
        String hash = null;
        try {
            hash = HashUtils.md5(hashString);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String url = "https://api.pharmafinder.example/api/Customer/CustomerLogin?userId=" + MyApplication.getPreferences().getString("reg_id", "");
        // Uri.encode escapes characters not allowed in a query value; userId and version are
        // appended as they are.
        url += "&hashKey=" + Uri.encode(hash);
        url += "&version=" + appVersion;

        showProgress().show();

        GsonRequest<UserResponse> request = new GsonRequest<UserResponse>(url, UserResponse.class,
                new Response.Listener<UserResponse>() {
                    UserResponse response;

                    @Override
                    public void onResponse(UserResponse usrResponse) {

                        if (progressHud != null && progressHud.isShowing()) {
                            progressHud.dismiss();
                        }

                        Log.d("Sample Testing log", "onResponse: " + usrResponse);
                        if (usrResponse != null) {
                            response = usrResponse;
                            // Status "0" means success: the profile from getData is kept in
                            // HashUtils before openMain leaves this screen.
                            if(response.getStatusCode().equals("0")) {
                                HashUtils.keepProfile(response.getData());

                                openMain();
                            }
                            else {
                                // On any other status the cached profile is reset and the
                                // splash stays on screen.
                                HashUtils.firmName = "";
                                HashUtils.fullName = "";
                                HashUtils.allowNonMovingGood = false;
                                HashUtils.allowPostJob = false;
                                HashUtils.companyManagementEnabled = false;
                                HashUtils.monthList = null;
                                HashUtils.yearList = null;
                                HashUtils.cityList = null;

                                // A null message, or one of one character or fewer, shows no
                                // toast.
                                if (response.getMessage() != null && response.getMessage().length() > 1) {
                                    showToast(response.getMessage());
                                }
                            }
                        }
                        else {
                            showToast("Something wrong please try again.");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        if (progressHud != null && progressHud.isShowing()) {
                            progressHud.dismiss();
                        }
                        // Failures are logged and shown after the HUD is handled; no navigation
                        // follows.
                        Log.d("TAG", "onErrorResponse: " + volleyError.getMessage());
                        showToast("Something wrong please try again.");
                    }
                });

        // The first attempt waits up to 50 000 ms, then one retry is made with backoff multiplier
        // 1.0. After that the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        // Volley delivers both listeners on the main thread, so they may touch views and show
        // toasts directly.
        VolleySingleton.getInstance(SplashActivity.this).getRequestQueue().add(request);
    }

    /**
     * Used when there is no reg_id. Loads the city list into HashUtils.cityList and opens
     * RegistrationSendSmsActivity only on status "0".
     */
    private void fetchCities() throws NoSuchAlgorithmException {

        // This call sends no user id or hash, since no reg_id exists yet.
        String url = "https://api.pharmafinder.example/api/Common/GetAllCities";

        showProgress().show();

        GsonRequest<StringListResponse> cityRequest = new GsonRequest<StringListResponse>(url, StringListResponse.class,
                new Response.Listener<StringListResponse>() {

                    StringListResponse response;

                    @Override
                    public void onResponse(StringListResponse stringListResponse) {

                        if (progressHud != null && progressHud.isShowing()) {
                            progressHud.dismiss();
                        }

                        Log.d("Sample Testing log", "onResponse: " + stringListResponse);

                        if (stringListResponse != null) {
                            response = stringListResponse;
                            if(response.getStatusCode().equals("0")) {
                                // A new list is made on each success, so the stored cities replace
                                // any earlier list instead of adding to it.
                                HashUtils.cityList = new ArrayList<>();
                                HashUtils.cityList.addAll(response.getData());
                                openRegistration();
                            }
                            else {
                                // Failure leaves no city list at all, not an empty one.
                                HashUtils.cityList = null;
                                if (response.getMessage() != null && response.getMessage().length() > 1) {
                                    showToast(response.getMessage());
                                }
                            }
                        }
                        else {
                            showToast("Something wrong please try again.");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        if (progressHud != null && progressHud.isShowing()) {
                            progressHud.dismiss();
                        }

                        Log.d("TAG", "onErrorResponse: " + volleyError.getMessage());
                        showToast("Something wrong please try again.");
                    }
                });

        cityRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        VolleySingleton.getInstance(SplashActivity.this).getRequestQueue().add(cityRequest);
    }


    private boolean needsRegistration() {
        // A reg_id that is missing, empty or only whitespace counts as not registered. For
        // example, " " trims to "" and returns true.
        if(MyApplication.getPreferences().getString("reg_id","").trim().equalsIgnoreCase("")) {
            return true;
        }

        return false;
    }

    private void openRegistration() {
        Intent registrationIntent = new Intent(SplashActivity.this, RegistrationSendSmsActivity.class);
        startActivity(registrationIntent);
        // finish removes the splash from the back stack, so Back on the next screen does not come
        // here. The transition override is applied after startActivity and finish.
        finish();
        overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
    }

    private void openMain() {
        // Reset the saved pager position
        MyApplication.getPreferences().edit().putInt("pager_position", 0).commit();
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(mainIntent);
        finish();
        overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
    }
}
