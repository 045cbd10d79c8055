/*
 * An application class that loads the default SharedPreferences once in onCreate. It exposes them
 * statically, together with toast and connectivity helpers that any screen can call without
 * holding a reference.
 */
package dev.raldeto.app.utility;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class MyApplication extends Application {

    /**
     * Assigned in Application.onCreate, which runs before any activity, so screens can call
     * getPreferences at any point in their lifecycle.
     */
    private static SharedPreferences sharedPreferences;

    private static ConnectivityManager connectivityManager;

    public boolean initialized = false;

    public static SharedPreferences getPreferences() {
        return sharedPreferences;
    }

    public static void showToast(Activity activity,String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context){
        connectivityManager =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Any active network counts as available. Its connected state is not checked, so a request
        // can still fail later and reach Volley's error path.
        if (networkInfo != null) { // connected to the internet
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }
}
