package dev.raldeto.app.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Making a web request and convert to a POJO using GSON.
 */
public class GsonRequest<T> extends JsonRequest<T> {

    private final Gson gson = new Gson();
    private final Class<T> responseClass;
    private final Map<String, String> params;
    private boolean rawResponse = false; // when set, 2xx responses succeed without a parsed body

    /**
     * Construct a request and respond with a POJO.
     *
     * @param method        Request method, e.g. {@link com.android.volley.Request.Method}
     * @param responseClass POJO to convert to
     * @param url           Service endpoint
     * @param params        Request body
     * @param listener      Response handler
     * @param errorListener Error handler
     * @param headers       Map returned as the request parameters
     */
    private GsonRequest(int method, Class<T> responseClass, String url,
                        String params,
                        Response.Listener<T> listener, Response.ErrorListener errorListener, Map<String, String> headers) {
        // The params string becomes the raw request body; an empty string sends an empty body.
        super(method, url,params, listener, errorListener);
        this.responseClass = responseClass;
        // The map given as headers is what getParams returns; it is never sent as HTTP headers.
        this.params = headers;
        initialize();
    }

    public GsonRequest(int method, String url, Class<T> responseClass, String params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Always an empty map, so getParams never falls back to the base implementation here.
        this(method, responseClass, url,params, listener, errorListener, new HashMap<String, String>());
    }

    public GsonRequest(String url, Class<T> responseClass,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Request.Method.GET, url, responseClass, "", listener, errorListener);
    }

    private void initialize() {
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        if (rawResponse) {
            if(response.statusCode >= 200 && response.statusCode <= 299) {
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return null;
            }
        }
        try {
            // Decoded with the charset named in Content-Type, or Volley's default when none is
            // named.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // An empty body parses to null, which is delivered as a successful null result.
            return Response.success(
                    gson.fromJson(json, responseClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Decoding and syntax failures reach the error listener as ParseError.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return params != null ? params : super.getParams();
    }
}
