/*
 * Holds the one Volley RequestQueue that the activities share, created lazily by the first
 * getInstance call. Its HurlStack rewrites each URL just before sending, reading the preference
 * each time, so changing "api_base_url" affects later requests without rebuilding the queue.
 */
package dev.raldeto.app.utility;

import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * One Volley RequestQueue for the app. When the preference "api_base_url" holds a base URL such
 * as http://127.0.0.1:8080, every request's scheme and host are replaced by it; without it URLs
 * go out as written.
 */
public class VolleySingleton {

    public static final String API_BASE_URL = "api_base_url";

    private static VolleySingleton instance;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                String base = MyApplication.getPreferences().getString(API_BASE_URL, "");
                if (base.isEmpty()) {
                    return originalUrl;
                }
                // Only the scheme and the authority (host and port) come from the base. The
                // original path and query are kept as they are.
                Uri url = Uri.parse(originalUrl);
                Uri server = Uri.parse(base);
                // Android's HTTP stack sends a space in a query as %20; the JVM's would send it raw.
                return url.buildUpon().scheme(server.getScheme()).encodedAuthority(server.getEncodedAuthority()).build().toString().replace(" ", "%20");
            }
        });
        requestQueue = Volley.newRequestQueue(context, stack);
    }

    /**
     * synchronized, so two threads calling at once cannot each build a queue.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the queue never holds an activity alive.
            instance = new VolleySingleton(context.getApplicationContext());
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
